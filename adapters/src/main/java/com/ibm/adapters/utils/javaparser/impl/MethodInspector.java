/*
 * Reads facts about one method declaration from an XML parse-tree node: its name, return type,
 * parameters and local variables with their types, thrown exception names, modifiers, invoked call
 * chains and the identifier chains in local variable initializers. Most getters compute their
 * value on first call by running an ImplConst path through XMLUtils, then cache it in a field so
 * later calls return the same object without reading the node again. getDeclaredField builds its
 * map from getDeclaredFields, and getDeclaredIdentifiers asks getDeclaredField for each variable's
 * type, so these three share cached state. The node must be set, by the two-argument constructor
 * or setXML, before any getter runs.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.MethodInterface;
import com.ibm.adapters.utils.javaparser.ParameterInterface;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Inspects a method declaration node of the XML parse tree.
 * 
 */
public class MethodInspector implements MethodInterface
	{
	protected ClassInterface declaringClass;
	protected Node xmlNode;
	protected String name;
	protected String returnType;
	/**
	 * Zero doubles as "not yet computed", so a method whose node yields no modifiers is read again
	 * on every getModifiers call.
	 */
	protected int modifiers;
	protected ParameterInterface[] parameters;
	protected String[] thrownExceptions;
	protected ParameterInterface[] declaredFields;
	/**
	 * Keyed by local variable name; built once by getDeclaredField from the getDeclaredFields
	 * array.
	 */
	protected Hashtable declaredFieldMap;
	protected String[] invokedMethods;
	/**
	 * Maps a local variable name to the qualified identifier chains found in its declaration;
	 * filled in one pass by getDeclaredIdentifiers.
	 */
	protected Hashtable declaredIdentifiers;

	/**
	 * Leaves every field null, so setXML must be called before any getter reads the node.
	 */
	protected MethodInspector()
		{
		}
		
	protected MethodInspector(ClassInterface declaring, Node xmlNode)
		{
		setDeclaringClass(declaring);
		setXML(xmlNode);
		}
	
	protected void setXML(Node xmlNode)
		{
		this.xmlNode = xmlNode;
		}
	
	protected Node getXML()
		{
		return this.xmlNode;
		}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getReturnType()
	 */
	public String getReturnType()
		{
		if (this.returnType == null)
			{
			// first lookup return type of the method of a class
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getReturnType()");
			
			// The array size is read before the type name, and any value above zero adds exactly
			// one "[]": ArraySize "2" on Name "String" gives "String[]".
			int arraySize = 0;
			// determine the return arraySize on the result type node in the xml tree
			String[] temp = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETRETURNTYPEARRAYSIZE);
			if (temp != null && temp.length > 0)
				{
				// Integer.parseInt throws NumberFormatException if the attribute is not a decimal
				// integer.
				arraySize = Integer.parseInt(temp[0]);  //capture the return array size 
				}
				
			//get return type with full package hierachy for reference types
			temp = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETRETURNTYPECLASS);
			// A class name is tried before a primitive type; the first value found wins.
			if (temp != null && temp.length >= 1)
				{
				this.returnType = temp[0];
				}
			else
				{
				temp = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETRETURNTYPEPRIMITIVE);
				if (temp != null && temp.length >= 1)
					{
					this.returnType = temp[0];
					}
				else
					{
					// Neither a class nor a primitive result type was found, so the method is
					// reported as returning void.
					this.returnType = "void";
					}
				}
			
			if (arraySize > 0)
				{
				this.returnType = this.returnType + "[]";
				}
			}
		
		return this.returnType;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getParameters()
	 */
	public ParameterInterface[] getParameters()
		{
		if (this.parameters == null)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getParameters()");
			
			String temp[] = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETPARAMETERS);
			if (temp != null && temp.length >= 1)
				{
				// One ParameterInspector per name, in the order the names were returned; the
				// second pass below fills in the types.
				this.parameters = new ParameterInspector[temp.length];
				for (int i = 0; i < temp.length; i++)
					{
					this.parameters[i] = new ParameterInspector(temp[i]);
					}
				// now that all the parameters are set, get their types
				NodeList children = 
					XMLUtils.getNestedNodes(this.xmlNode, "MethodDeclarator" +
					ImplConst.ELEMDELIM + 
					"FormalParameter");
				if (children != null)
					{
					// Types are matched to names by position: the i-th FormalParameter node
					// supplies the type of the i-th name, so this relies on both lists having the
					// same order and count.
					for (int i = 0; i < children.getLength(); i++)
						{
						Node child = children.item(i);
						// The type string comes from ClassInspector.getNodeType and is stored on
						// the parameter at the same index.
						String type = ClassInspector.getNodeType(child);
						((ParameterInspector) this.parameters[i]).setType(type);
						}
					}
				else
					{
					// parameter names were found but no parameter nodes to take their types from
					throw (new IllegalArgumentException(
						LogAndTrace.getMessage(60025, 6, this.getName(), Integer.toString(this.parameters.length))));
					}
				}
			else
				{
				// An empty array, not null, records that the lookup ran and found no parameters,
				// so the node is not searched again.
				this.parameters = new ParameterInspector[0];
				}
			}
		return this.parameters;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getExceptionTypes()
	 */
	public String[] getExceptionTypes()
		{
		if (this.thrownExceptions == null)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getExceptionTypes()");
			
			String temp[] = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETEXCEPTIONTYPES);
			if (temp != null && temp.length >= 1)
				{
				// The array from XMLUtils is cached as it is and is the same array returned on
				// later calls.
				this.thrownExceptions = temp;
				}
			else
				{
				// Empty rather than null, so a method with no thrown types is looked up only once.
				this.thrownExceptions = new String[0];
				}
			}
		return this.thrownExceptions;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getDeclaredFields()
	 */
	public ParameterInterface[] getDeclaredFields()
		{
		if (this.declaredFields == null)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getDeclaredFields()");
			
			String temp[] = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETDECLAREDFIELDS);
			if (temp != null && temp.length >= 1)
				{
				// Local variables are held as ParameterInspector objects so they carry the same
				// name and type pair as parameters.
				this.declaredFields = new ParameterInspector[temp.length];
				for (int i = 0; i < temp.length; i++)
					{
					this.declaredFields[i] = new ParameterInspector(temp[i]);
					}
				// now that all the local variables are set, get their types
				NodeList children = 
					XMLUtils.getNestedNodes(this.xmlNode, 
						"Block" + ImplConst.ELEMDELIM + 
						"LocalVariableDeclaration");
				if (children != null)
					{
					// Same positional pairing as getParameters: the i-th LocalVariableDeclaration
					// supplies the type of the i-th variable name.
					for (int i = 0; i < children.getLength(); i++)
						{
						Node child = children.item(i);
						String type = ClassInspector.getNodeType(child);
						((ParameterInspector) this.declaredFields[i]).setType(type);
						}
					}
				else
					{
					// local variable names were found but no declaration nodes to take their types from
					throw (new IllegalArgumentException(
						LogAndTrace.getMessage(60026, 6, this.getName(), Integer.toString(this.declaredFields.length))));
					}
				}
			else
				{
				this.declaredFields = new ParameterInspector[0];
				}
			}
		return this.declaredFields;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getDeclaredField(java.lang.String)
	 */
	public ParameterInterface getDeclaredField(String name)
		{
		if (this.declaredFieldMap == null)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getDeclaredFieldMap()");
			// The map is created before it is filled, so it is built only once; if two
			// declarations share a name, Hashtable.put keeps the later one.
			this.declaredFieldMap = new Hashtable();
			ParameterInterface[] declaredFields = getDeclaredFields();
			if (declaredFields != null)
				{
				// setup keys
				for (int i = 0; i < declaredFields.length; i++)
					{
					this.declaredFieldMap.put(declaredFields[i].getName(), declaredFields[i]);
					}
				}
			}
		
		// Returns null when no local variable has that name; a null name makes Hashtable.get throw
		// NullPointerException.
		return (ParameterInterface) this.declaredFieldMap.get(name); 
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getInvokedMethods()
	 */
	public String[] getInvokedMethods()
		{
		if (this.invokedMethods == null)
			{
			if (this.xmlNode == null)
				throw (new IllegalArgumentException(LogAndTrace.getMessage(60027, 6)));
					
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getInvokedMethods()");
			
			// extract invocations from the method body and any return statements
			ArrayList methodList = new ArrayList();
			
			// Statement expressions are gathered before return statements, so every statement
			// entry comes ahead of every return entry whatever their order in the body.
			NodeList children = 
				XMLUtils.getNestedNodes(this.xmlNode, 
					ImplConst.XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_STATEMENTEXPRESSION);
			
			if (children != null)
				{
				for (int i = 0; i < children.getLength(); i++)
					{
					Node child = children.item(i);
					StringBuffer sb = new StringBuffer();
					
					// All PrimaryExpression values under the statement go into one buffer with
					// IDENTDELIM as the separator, giving one entry per statement.
					String[] values = XMLUtils.deepSearch(child, 
						ImplConst.XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_PRIMARYEXPRESSION);
					XMLUtils.appendValues(sb, values, ImplConst.IDENTDELIM);
					methodList.add(sb.toString());
					}
				}
			
			children = 
				XMLUtils.getNestedNodes(this.xmlNode, 
					ImplConst.XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_RETURNSTATEMENT);
			
			if (children != null)
				{
				for (int i = 0; i < children.getLength(); i++)
					{
					Node child = children.item(i);
					StringBuffer sb = new StringBuffer();
					
					String[] values = XMLUtils.deepSearch(child, 
						ImplConst.XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_PRIMARYEXPRESSION);
					XMLUtils.appendValues(sb, values, ImplConst.IDENTDELIM);
					methodList.add(sb.toString());
					}
				}
			// Copied into a String[] that is cached, so later calls return the same array.
			this.invokedMethods = new String[methodList.size()];
			for (int i = 0; i < methodList.size(); i++)
				{
				this.invokedMethods[i] = (String) methodList.get(i);
				}
			}
		return this.invokedMethods;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getDeclaredIdentifiers(java.lang.String)
	 */
	public String[] getDeclaredIdentifiers(String declaredLocalIdentifier)
		{
		if (this.declaredIdentifiers == null)
			{
			if (this.xmlNode == null)
				throw (new IllegalArgumentException(LogAndTrace.getMessage(60027, 6)));
					
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getDeclaredIdentifiers()");
			// The map is created before the scan, so the scan runs once and later calls with other
			// names only look up.
			this.declaredIdentifiers = new Hashtable();
			
			// extract declared identifiers from the method body
			NodeList localVariables = 
				XMLUtils.getNestedNodes(this.xmlNode, 
					ImplConst.XPATH_METHODINSPECTOR_LOCALVARIABLE);
			// only add declared variables
			if ((localVariables != null) && (localVariables.getLength() > 0))
			{			
			for (int i = 0; i < localVariables.getLength(); i++)
				{
				Node localVariableNode = localVariables.item(i);
				
				// find out the type, then tokenize the fully qualified name (java:lang,Integer:valueOf,Integer:...)
				String[] identifier = 
					XMLUtils.getValues(localVariableNode, 
					ImplConst.XPATH_METHODINSPECTOR_VARIABLEIDENTIFIER);
				if ((identifier != null) && (identifier.length > 0))
				{
					String varName = identifier[0];
					
					// The type comes from getDeclaredFields; a variable without an entry there, or
					// with a null type, gets no map entry, and a lookup of that name returns null.
					ParameterInterface param = getDeclaredField(varName);
					if (null != param)
					{			
						String varType = param.getType();
						
						if (varType != null)
						{
					
						int index = -1;  //default prior to search
						// Only the text before the first "[]" is kept: "Integer[]" becomes
						// "Integer" and "int[][]" becomes "int".
						String baseType = new String(varType);
						// special case for arrays, get the base type
						if (-1 != (index = baseType.indexOf("[]")))
							{
							//have an array, strip off the closing braces
							baseType = baseType.substring(0, index);
							}					

						String[] primaryExpression = 
							XMLUtils.deepSearch(localVariableNode, 
								ImplConst.XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_PRIMARYEXPRESSION);
						
						Vector tempList = new Vector();
						int j = 0;
						if ((primaryExpression != null) && (primaryExpression.length > 0))
							{			
							StringBuffer qualifiedName = new StringBuffer();
							for (j = 0; j < primaryExpression.length; j++)
								{
								String token = primaryExpression[j];
								// Each later token equal to the base type starts a new chain; j !=
								// 0 keeps the first token from adding an empty chain. With base
								// "Integer" and tokens Integer, valueOf, Integer, parseInt the
								// result is "Integer:valueOf" and "Integer:parseInt".
								if (j != 0 && baseType.equals(token))
									{
									// a new occurrence of the base type starts the next qualified identifier
									tempList.add(qualifiedName.toString());
									qualifiedName = new StringBuffer();
									}
								if (qualifiedName.length() > 0)
									qualifiedName.append(ImplConst.IDENTDELIM);
								qualifiedName.append(token);
								}
							tempList.add(qualifiedName.toString());
							}

						// A variable with no PrimaryExpression values maps to an empty array, not
						// null.
						String[] declaredIdentifierList = new String[tempList.size()];				
						tempList.copyInto(declaredIdentifierList);
						
						this.declaredIdentifiers.put(varName, declaredIdentifierList);
						}
					}
					}
				}
			}
			}
		// Null for any name without a stored entry; a null argument makes Hashtable.get throw
		// NullPointerException.
		return  (String[]) this.declaredIdentifiers.get(declaredLocalIdentifier);
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getModifiers()
	 */
	public int getModifiers()
		{
		if (this.modifiers == 0)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getModifiers()");
			// The attribute names and values read from the method node are combined into one int
			// by ClassInspector.mapToModifier.
			this.modifiers = 
				ClassInspector.mapToModifier(XMLUtils.getNameValues(this.xmlNode, 
					ImplConst.XPATH_METHODINSPECTOR_GETMODIFIERS));
			}
		return this.modifiers;
		}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#setDeclaringClass(com.ibm.adapters.utils.javaparser.ClassInterface)
	 */
	public void setDeclaringClass(ClassInterface clazz)
		{
		this.declaringClass = clazz;
		}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getDeclaringClass()
	 */
	public ClassInterface getDeclaringClass()
		{
		return this.declaringClass;
		}
	
	/* (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getName()
	 */
	public String getName()
		{
		if (this.name == null)
			{
			LogAndTrace.traceMessage(5, 60023, 4, "MethodInspector.getName()");

			// The null-node check runs only while the name is uncached.
			if (this.xmlNode == null)
				throw (new IllegalArgumentException(LogAndTrace.getMessage(60040, 6)));

			String temp[] = XMLUtils.getValues(this.xmlNode, ImplConst.XPATH_METHODINSPECTOR_GETNAME);

			if (temp != null && temp.length >= 1)
				{
				this.name = temp[0];
				}
			else
				{
				// An empty string, not null, is cached when no MethodDeclarator identifier is
				// found, and this value is what the error messages in getParameters and
				// getDeclaredFields include.
				this.name = "";
				}
			}
		return this.name;
		}
		
	/* (non-Javadoc)
	 * @see com.ibm.adapters.utils.javaparser.MethodInterface#getType()
	 */
	public String getType()
		{
		// Returns the same cached value as getReturnType.
		return this.getReturnType();
		}

	}
