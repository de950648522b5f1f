/*
 * Maps a connector business object onto a OneWorld business-function data structure, runs the
 * business function and copies the results back. callMethod drives the sequence.
 * constructArguments loads the data structure class named in the business object's
 * application-specific info and fills it through reflective setters, or, for math numerics with no
 * setter, through the numeric its getter returns. objectInvoke then runs the function with
 * ExecuteBSFN on the context's session, and updateBO reads each getter back into string
 * attributes. Input values come from getSimpleAttribute, which boxes an attribute's string by the
 * type map; ignored attributes may instead be resolved by getValueForBO, which finds an
 * "object.attribute" key in the object pool or by walking parent and child business objects.
 * Methods that take no context argument read the shared thisContext field, so that field must be
 * set before they run.
 */
package com.ibm.adapters.oneworld.utils;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.ibm.adapters.oneworld.OneWorldAppSpecInfo;
import com.ibm.adapters.oneworld.OneWorldObjectInspector;
import com.ibm.adapters.oneworld.OneWorldSessionPool;
import com.ibm.adapters.oneworld.exceptions.OneWorldInvokerException;
import com.jdedwards.system.connector.CallObjectRetryException;
import com.jdedwards.system.connector.Connector;
import com.jdedwards.system.connector.FatalException;
import com.jdedwards.system.connector.JDEDate;
import com.jdedwards.system.connector.JDEMathNumeric;
import com.jdedwards.system.connector.OneWorldInterface;
import com.jdedwards.system.kernel.DSInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Invoker {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	/**
	 * Context read by callMethod, invokeSetter, invokeGetter, setSimpleAttribute and
	 * setValueForMathNumeric; objectInvoke and getBoxedValueForAttribute use the context passed to
	 * them instead.
	 */
	private VerbProcessingContext thisContext = null;

	public Invoker(VerbProcessingContext context)
	{
		this.thisContext = context;
	}

	/**
	 * Replaces the shared context so one instance can serve another verb; every later call that
	 * reads the field sees the new value.
	 */
	public void setVerbProcessingContext(VerbProcessingContext context)
	{
		this.thisContext = context;
	}

	/**
	 * The three steps must run in this order: the data structure is built from busObj, the
	 * business function named by methodName runs against it, and only then are its outputs copied
	 * back into busObj. The argument object is never null here, so objectInvoke takes its
	 * ExecuteBSFN path and returns the Integer return code; theObject is not touched on that path.
	 */
	public Object callMethod(Object theObject, Class theObjectClass,
			String methodName , CWConnectorBusObj busObj)
	throws CWException, OneWorldInvokerException  
	{
		LogAndTrace.traceMethodEntrance();

		// A null business object is rejected before any context, type map or session work is done.
		if ( busObj==null )
		{
			String msg = CWConnectorUtil.generateMsg(60015, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			throw new OneWorldInvokerException(msg);
		}

		TypedObject arguments = this.constructArguments(busObj, this.thisContext);

		Object result = this.objectInvoke(theObject, theObjectClass, 
				methodName, arguments, thisContext);

		this.updateBO(busObj, arguments, this.thisContext);

		LogAndTrace.traceMethodExit();

		return result;
	}

	/**
	 * Runs after the business function: for each simple attribute that has a getter, it calls the
	 * getter on the data structure and writes the result back as a string. A failure on any single
	 * attribute aborts the remaining ones and is rewrapped with only its message.
	 */
	private void updateBO(CWConnectorBusObj busObj, TypedObject arguments,
			VerbProcessingContext verbContext)
	throws OneWorldInvokerException 
	{
		LogAndTrace.traceMethodEntrance();

		try 
		{
			Object defObject = arguments.getValue();
			Class  defObjectClass = arguments.getType();
			OneWorldAppSpecInfo appSpecInfo = verbContext.getCurrentBOHandler().
			getASIRetriever().retrieve(busObj.getName());
			// The bound getAttrCount()-1 leaves the last attribute index unvisited, the same range
			// as constructArguments. Attributes holding business objects are skipped because only
			// simple values map onto data structure members.
			for (int i=0; i<busObj.getAttrCount()-1; i++) {
				if (!busObj.isObjectType(i)) { 
					String getterMethod = appSpecInfo.getGetterMethod(i);
					String CWattrType = appSpecInfo.getAttributeType(i);
					// An attribute without a getter is treated as input only and keeps its current
					// value in busObj.
					if (getterMethod != null && !getterMethod.equals("")) 
						this.invokeGetter(defObject, 
								defObjectClass, 
								busObj, i, 
								getterMethod,
								CWattrType);
				}
			}
		} 
		catch(Exception ex) 
		{
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}
		LogAndTrace.traceMethodExit();
	}


	/**
	 * Instantiates the data structure class named by getObjectName and fills it from busObj. It
	 * returns the instance paired with its class, so objectInvoke can pass the value and updateBO
	 * can look getters up on the class.
	 */
	private TypedObject constructArguments(CWConnectorBusObj busObj,
			VerbProcessingContext context) 
	throws CWException, OneWorldInvokerException 
	{	
		LogAndTrace.traceMethodEntrance();

		TypedObject result = null;
		Class defObjectClass = null;
		Object defObject = null;
		TypeMapDatabase tmdb = context.getTypeMapDatabase();

		try 
		{
			OneWorldAppSpecInfo appSpecInfo = context.getCurrentBOHandler().
			getASIRetriever().retrieve(busObj.getName());
			String oneWorldArgument = appSpecInfo.getObjectName();
			defObjectClass = Loader.loadClass(oneWorldArgument);
			defObject = Loader.getInstance(defObjectClass);

			// Same attribute range as updateBO, so every member set here can later be read back
			// there.
			for (int i=0; i<busObj.getAttrCount()-1; i++) 
			{
				if(busObj.isObjectType(i))
					continue;

				String CWattrType = appSpecInfo.getAttributeType(i);
				Class  primitiveClass = tmdb.javaASItoPrimitiveClass(CWattrType);
				// For an ignored attribute this may be a value found elsewhere through its
				// persistence key, or null.
				Object  inputValue = getBoxedValueForAttribute(busObj, i, CWattrType, 
						appSpecInfo, context);
				String setterMethodName = appSpecInfo.getSetterMethod(i);

				// We give precedence for the setter method, if null/empty
				// we will retrieve the Getter method and treat as object.	

				if (inputValue != null) 
				{
					if (setterMethodName!= null && !setterMethodName.equals(""))
					{
						this.invokeSetter(defObject,
								defObjectClass, 
								setterMethodName,
								CWattrType,
								inputValue);	
					}
					else if (CWattrType.equals("JDEMathNumeric"))
					{
						String getterMethodName = appSpecInfo.getGetterMethod(i);
						setValueForMathNumeric(getterMethodName, defObjectClass, 
								defObject, inputValue);
					}
				}
					
			}

			result = new TypedObject(defObjectClass, defObject);
		}
		catch(AttributeNotFoundException ex)
		{
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}
		catch(Exception ex)
		{
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}

		LogAndTrace.traceMethodExit();

		return result;		
	}

	/**
	 * Calls the no-argument getter methodName reflectively, through objectInvoke with a null
	 * argument object, and sets inputValue on the numeric it returns. inputValue must be a String,
	 * which is what getSimpleAttribute produces for math numerics; a null return or another value
	 * type ends in the catch and is rewrapped.
	 */
	private void setValueForMathNumeric(String methodName , 
			Class theArgClass, 
			Object theArg,
			Object inputValue)		throws OneWorldInvokerException	
	{
		LogAndTrace.traceMethodEntrance();

		JDEMathNumeric tmpNumeric;

		try
		{
			tmpNumeric = (JDEMathNumeric) this.objectInvoke(theArg, theArgClass, 
					methodName, null, this.thisContext);
			tmpNumeric.setValue( (String) inputValue );
		}
		catch(Exception ex)
		{
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Works only at trace level 5: traces the method name, declaring class and parameter types,
	 * then one message per argument. Parameter class names are joined with no separator, so three
	 * short parameters appear as shortshortshort; a null argument is traced as NULL instead of
	 * calling toString on it.
	 */
	private void traceMethodToFind(Class theArgClass , 
			Class[] argSignature, 
			Object[] argObjects , String theMethod)
	{
		if (CWConnectorUtil.isTraceEnabled(5))
		{
			String argSignatureStr = "" ;
			
			for (int i=0; i<argSignature.length; i++)
				argSignatureStr = argSignatureStr + argSignature[i].getName();
			
			CWConnectorUtil.generateAndTraceMsg(5, 600016, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod, theArgClass.getName(), 
					argSignatureStr);

			for (int i=0; i<argObjects.length; i++)
			{
				if (argObjects[i] != null)
					CWConnectorUtil.generateAndTraceMsg(5, 600017, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE , Integer.toString(i),  
							argObjects[i].toString());
				else
					CWConnectorUtil.generateAndTraceMsg(5, 600017, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE , Integer.toString(i),  
					"NULL");
			}
		}
	}

	/**
	 * Has two modes, chosen by inDefObject. Null means a reflective call of a public no-argument
	 * method on theArg, returning whatever that method returns; this is how getters are read.
	 * Otherwise theMethod is taken as a business function name and run through ExecuteBSFN on the
	 * context's session against the data structure, and the return code is boxed as an Integer.
	 * Every failure is logged and rethrown as OneWorldInvokerException.
	 */
	public Object objectInvoke(Object theArg , 
			Class theArgClass , 
			String theMethod , 
			TypedObject inDefObject, 
			VerbProcessingContext context)
	throws OneWorldInvokerException  
	{
		LogAndTrace.traceMethodEntrance();

		Method actualMethod = null ; 
		Object result = null ;
		Class[] argSignature = null ; 
		Object[] argObjects = null ; 
		Object[] dataStructure = null ;
		String returnStr = "";

		try 
		{
			// When inDefObject is null a method without arguments is invoked by reflection
			if ( inDefObject == null )
			{
				argSignature = new Class[0];
				argObjects = new Object[0];
				traceMethodToFind(theArgClass, argSignature, argObjects , theMethod);
				// getMethod finds only public methods, inherited ones included; a missing or
				// non-public method ends in NoSuchMethodException.
				actualMethod = theArgClass.getMethod(theMethod, argSignature);
				CWConnectorUtil.generateAndTraceMsg(5, 600018, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod );
				result = actualMethod.invoke(theArg, argObjects) ;
			}
			else
			{
				// The session and connector both come from the context, and the session must still
				// be logged in, or the call is refused before execution.
				OneWorldSessionPool.SessionInfo sessionInfo = context.getConnection();
				Connector handle = context.getCurrentBOHandler().getConnectorProxy();
				OneWorldInterface oneWorldInterface = sessionInfo.getOneWorldInterface();
				int sessionHandle = sessionInfo.getSessionId();

				if (!handle.IsLoggedIn(sessionHandle))
				{
					LogAndTrace.logError(60024, "");
					String msg = CWConnectorUtil.generateMsg(60024, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					throw new OneWorldInvokerException(msg);
				}

				int ret = 0;

				// The data structure must implement DSInterface; otherwise the cast fails and the
				// general catch below rewraps the failure.
				ret = oneWorldInterface.ExecuteBSFN(theMethod, sessionHandle, (DSInterface)inDefObject.getValue() , handle);

				if(ret == 1) // warning
				{
					for (int i=0; i< oneWorldInterface.GetWarningCount(); i++) 
						CWConnectorUtil.generateAndTraceMsg(5, 60018, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE , oneWorldInterface.GetWarningAt(i) );
				}
				else if(ret == 2) // error
				{
					for (int i=0; i< oneWorldInterface.GetErrorCount(); i++) 
						CWConnectorUtil.generateAndTraceMsg(5, 60019, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE , oneWorldInterface.GetErrorAt(i) );

					// When errors are listed, the last one becomes the exception message: with
					// three errors GetErrorAt(2) is used. The generic message is used only when
					// the error list is empty.
					if (oneWorldInterface.GetErrorCount() > 0)
						throw new OneWorldInvokerException(oneWorldInterface.GetErrorAt(oneWorldInterface.GetErrorCount()-1));

					CWConnectorUtil.generateAndTraceMsg(1, 600022, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod );
					String msg = CWConnectorUtil.generateMsg(600022, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod );
					throw new OneWorldInvokerException(msg);
				}

				// at this point the business function was called 
				CWConnectorUtil.generateAndTraceMsg(3, 600019, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  
						OneWorldObjectInspector.dumpObject(inDefObject.getValue())
				);

				// Any return code other than 2 reaches this point, including 1 once its warnings
				// are traced, and is handed back to the caller as the result.
				result = new Integer(ret);
			}

			CWConnectorUtil.generateAndTraceMsg(3, 600019, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, theMethod  );
		} 
		catch (NoSuchMethodException noSuchMethodExc) 
		{
			LogAndTrace.logError(60011, theMethod, theArgClass.getName());
			LogAndTrace.logException(noSuchMethodExc);
			throw new OneWorldInvokerException(noSuchMethodExc.getMessage());
		} 
		catch (InvocationTargetException invoTargetExc)
		{
			LogAndTrace.logException(invoTargetExc);
			throw new OneWorldInvokerException(invoTargetExc.getMessage());

		} 
		catch (IllegalAccessException illegalAccessExc) 
		{
			LogAndTrace.logException(illegalAccessExc);
			throw new OneWorldInvokerException(illegalAccessExc.getMessage());
		} 
		catch (FatalException fe) {
			LogAndTrace.logException(fe);
			throw new OneWorldInvokerException(fe.getMessage(), fe);
		} 
		catch (CallObjectRetryException e) 
		{
			LogAndTrace.logException(e);
			throw new OneWorldInvokerException(e.getMessage(), e);
		}
		catch (Exception ex) {
			// Any other exception
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}

		LogAndTrace.traceMethodExit();

		return result;
	}

	/**
	 * Resolves the input value for one attribute as the boxed class that the type map gives for
	 * its type, and fails when the type has no boxed class. Ignored attributes are not read
	 * directly: their persistence key, if any, is searched across related business objects, and
	 * with no key the result is null.
	 */
	public Object getBoxedValueForAttribute(CWConnectorBusObj busObj, int index,
			String attributeType, OneWorldAppSpecInfo appSpecInfo, VerbProcessingContext context)
	throws CWException, OneWorldInvokerException 
	{
		LogAndTrace.traceMethodEntrance();

		Object attrBoxedValue = null;
		TypeMapDatabase tmdb = context.getTypeMapDatabase();

		Class primitiveClass = tmdb.javaASItoPrimitiveClass(attributeType);
		Class boxedClass  = tmdb.primitiveClasstoBoxedClass(primitiveClass);

		if (boxedClass == null) 
		{
			String msg = CWConnectorUtil.generateMsg(60014, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(msg);
			throw new OneWorldInvokerException(msg);
		}

		if ( busObj.isIgnore(index) )
		{
			String persistanceKey = appSpecInfo.getPersistanceKey(index);

			if (persistanceKey!=null)
			{
				// A null visited table marks this as the entry call, so getValueForBO tries the
				// object pool first.
				attrBoxedValue = getValueForBO(busObj, persistanceKey, null, boxedClass, context);
				// Found and not-found cases trace different messages, and only when trace level 4
				// is enabled.
				if (attrBoxedValue!= null && CWConnectorUtil.isTraceEnabled(4))
					CWConnectorUtil.generateAndTraceMsg(4, 600020, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE , persistanceKey);		
				else
					if (attrBoxedValue== null && CWConnectorUtil.isTraceEnabled(4))
						CWConnectorUtil.generateAndTraceMsg(4, 600021, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE , persistanceKey);		
			}
		}
		else 
			attrBoxedValue = getSimpleAttribute(busObj, index, boxedClass, context);		

		LogAndTrace.traceMethodExit();

		return attrBoxedValue;
	}

	/**
	 * Finds the value of attributeName, written as an object name and an attribute name joined by
	 * one dot, among related business objects. With hashPrevBO null this is the entry call: the
	 * named object is taken from the object pool if present, otherwise the search restarts with an
	 * empty visited table. The recursive form records visited object names in hashPrevBO so each
	 * name is searched at most once, which stops cycles through parent and child links. It returns
	 * null when no object of that name is reached.
	 */
	public Object getValueForBO(CWConnectorBusObj busObj, String attributeName,
			Hashtable hashPrevBO, Class boxedClass, VerbProcessingContext context) 
	throws OneWorldInvokerException 
	{
		CWConnectorBusObj tempBO;
		String objectName = "";
		String retrievedAttributeName = "";

		Object valueObject = null;
		try
		{
			if(hashPrevBO == null) 
			{
				StringTokenizer st = new StringTokenizer (attributeName, "."); 
				// Exactly two tokens are required: Order.Number gives object Order and attribute
				// Number, while a name with no dot or with two dots is rejected. Adjacent dots
				// count as one delimiter, so Order..Number still passes.
				if (st.countTokens()==2) 
				{
					objectName = st.nextToken();
					retrievedAttributeName = st.nextToken();
				} 
				else 
				{
					String msg = CWConnectorUtil.generateMsg(60022, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					throw new OneWorldInvokerException(msg);
				}

				//Try getting the object from the object pool.
				tempBO = context.getObjectPool().retrieve(objectName);
				// A pooled object answers the lookup directly, with no graph search.
				if (tempBO != null) 
					valueObject = getSimpleAttribute(tempBO, tempBO.getAttrIndex(retrievedAttributeName), boxedClass, context);
				else 
				{
					Hashtable newHashPrevBO = new Hashtable();
					valueObject = getValueForBO(busObj, attributeName, newHashPrevBO, boxedClass, context);
				}
			}
			else 
			{
				StringTokenizer st = new StringTokenizer (attributeName, "."); 
				if (st.countTokens()==2) 
				{
					objectName = st.nextToken();
					retrievedAttributeName = st.nextToken();
				} 
				else 
				{
					String msg = CWConnectorUtil.generateMsg(60022, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					throw new OneWorldInvokerException(msg);
				}

				//If the object name is same as the name of the business object passed to us
				//then simply returned the attribute value.
				if (objectName.equals(busObj.getName())) 
					valueObject = getSimpleAttribute(busObj, busObj.getAttrIndex(retrievedAttributeName), boxedClass, context);
				else 
				{
					//Got this objectname from the jdeObject attribute.
					//Was not same as the passed jdeObject. 
					//2 scenarios here:
					//1. The parent name is same as the objectname - return attributevalue of parent
					//2. The objectname is not the parent. Iterate over the jdeattributes to 
					//	 find business objects and call this methods on the business objects recursively
					//	 till you find the object.

					hashPrevBO.put(busObj.getName(), "");
					CWConnectorBusObj parent = busObj.getParentBusinessObject();

					//We do not have an unvisited parent for this business object, iterate over the attributes for
					//this object to find business objects.
					if ( parent == null || hashPrevBO.containsKey(parent.getName())) 
					{
						for (int jdeAttrCount=0; jdeAttrCount<busObj.getAttrCount()-1; jdeAttrCount++)
						{
							// type number 0 marks an attribute holding a business object
							if ( busObj.getTypeNum(jdeAttrCount) == 0)
							{
								CWConnectorBusObj tempJDEBusObj=null;
								// For a multiple-cardinality attribute only the first child is
								// searched; when it holds no children, the single-value getter is
								// used instead.
								if ( busObj.isMultipleCard(jdeAttrCount) && busObj.getObjectCount(jdeAttrCount)>0)
									tempJDEBusObj = busObj.getBusObjValue(jdeAttrCount,0);
								else
									tempJDEBusObj = busObj.getBusObjValue(jdeAttrCount);

								if (tempJDEBusObj!=null && hashPrevBO.containsKey(tempJDEBusObj.getName())==false) 
								{
									//This is a business object and we have not visited this object yet.
									hashPrevBO.put(tempJDEBusObj.getName(), "");
									if (tempJDEBusObj.getName().equals(objectName)) //we got the BO we are looking for. 
									{
										valueObject = getSimpleAttribute(tempJDEBusObj, tempJDEBusObj.getAttrIndex(retrievedAttributeName), 
												boxedClass, context);
									}
									else if (valueObject == null)
										valueObject = getValueForBO(tempJDEBusObj, attributeName, hashPrevBO, boxedClass, context);
								} 
							}
						}
					}
					else 
					{
						// The parent is marked visited before use, so a recursive call from one of
						// its children does not climb back to it; from here the search continues
						// through the parent's child attributes only.
						hashPrevBO.put(parent.getName(), "");
						if (parent.getName().equals(objectName)) 
							valueObject = getSimpleAttribute(parent, parent.getAttrIndex(retrievedAttributeName), boxedClass, context);
						else 
						{
							for (int jdeAttrCount=0; jdeAttrCount<parent.getAttrCount()-1; jdeAttrCount++)
							{
								// type number 0 marks an attribute holding a business object
								if ( parent.getTypeNum(jdeAttrCount) == 0)
								{
									CWConnectorBusObj tempJDEBusObj=null;
									if ( parent.isMultipleCard(jdeAttrCount) && parent.getObjectCount(jdeAttrCount)>0)
										tempJDEBusObj = parent.getBusObjValue(jdeAttrCount,0);
									else
										tempJDEBusObj = parent.getBusObjValue(jdeAttrCount);
									if (tempJDEBusObj!=null && hashPrevBO.containsKey(tempJDEBusObj.getName())==false) 
									{
										hashPrevBO.put(tempJDEBusObj.getName(), "");
										if (tempJDEBusObj.getName().equals(objectName)) //we got the BO we are looking for. 
											valueObject = getSimpleAttribute(tempJDEBusObj, tempJDEBusObj.getAttrIndex(retrievedAttributeName), boxedClass, context);
										else if (valueObject == null)
											valueObject = getValueForBO(tempJDEBusObj, attributeName, hashPrevBO, boxedClass, context);
									} 
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new OneWorldInvokerException(e.getMessage());
		}

		return valueObject;
	}

	/**
	 * Calls a public setter on the data structure with theInArg in the form that the type map
	 * expects. Dates arrive as a month/day/year string and are split into three shorts; every
	 * other type is passed as a single argument whose declared type is the primitive class from
	 * the type map, so the setter must be declared with exactly that parameter type.
	 */
	public void invokeSetter(Object theArg, 
			Class theArgClass, 
			String theSetterMethod, 
			String dataType , 
			Object theInArg)
	throws CWException, OneWorldInvokerException  
	{
		LogAndTrace.traceMethodEntrance();
		try
		{
			if ( CWConnectorUtil.isTraceEnabled(5) )				
				CWConnectorUtil.generateAndLogMsg(600014, 1, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theSetterMethod, theArgClass.getName ());

			TypeMapDatabase tmdb = this.thisContext.getTypeMapDatabase();
			Class primitiveClass = tmdb.javaASItoPrimitiveClass(dataType);
			TypedObject[] structuredData = null;

			if (dataType.equals("JDEDate"))
			{
				String strVal = ((String) theInArg );		
				StringTokenizer toksMM = new StringTokenizer(strVal, "/"); 
				// A string that does not have exactly three slash-separated parts is refused; a
				// month and a day alone give two tokens.
				if ( toksMM.countTokens() != 3)
				{
					String msg = CWConnectorUtil.generateMsg(60016, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					throw new OneWorldInvokerException(msg);
				}
				try 
				{
					// Each part must parse as a short; text or a value above 32767 raises
					// NumberFormatException, which is reported with the same message.
					Short m = new Short(toksMM.nextToken());
					Short d = new Short(toksMM.nextToken());
					Short y = new Short(toksMM.nextToken());
					structuredData = new TypedObject[3];
					// The stored order is year, month, day, which fixes the parameter order the
					// date setter must have.
					structuredData[0] = new TypedObject(short.class, y);
					structuredData[1] = new TypedObject(short.class, m);
					structuredData[2] = new TypedObject(short.class, d);
				}
				catch(Exception e)
				{
					String msg = CWConnectorUtil.generateMsg(60016, 6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					throw new OneWorldInvokerException(msg + e.getMessage());
				}
			}
			else
			{
				structuredData = new TypedObject[1];
				structuredData[0] = new TypedObject(primitiveClass, theInArg);
			}
			this.voidInvoke(theArg, theArgClass, theSetterMethod, structuredData);
		} 
		catch( Exception ex)
		{
			CWConnectorUtil.generateAndLogMsg(60009, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theSetterMethod, 
					theArgClass.getName());
			throw new OneWorldInvokerException(ex.getMessage());
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Builds the reflective signature and argument list from the TypedObject pairs in order, then
	 * calls the matching public method on theArg and discards its result. Types must match the
	 * declared parameters exactly, because getMethod does no widening or boxing: an int parameter
	 * needs int.class, not Integer.class. Every element of inDefObject must be non-null.
	 */
	public void voidInvoke(Object theArg , Class theArgClass , String theMethod , 
			TypedObject[] inDefObject) 
	throws OneWorldInvokerException 
	{
		LogAndTrace.traceMethodEntrance();

		Method actualMethod = null ; 
		Object result = null ;
		Class[] argSignature = null ; 
		Object[] argObjects = null ; 

		argSignature = new Class[inDefObject.length];
		argObjects = new Object[inDefObject.length];

		for (int i=0; i<argSignature.length; i++) 
		{
			argSignature[i] =inDefObject[i].getType();
			argObjects[i] = inDefObject[i].getValue();
		}

		try {
			traceMethodToFind(theArgClass, argSignature, argObjects , theMethod);
			actualMethod = theArgClass.getMethod(theMethod, argSignature);	
			CWConnectorUtil.generateAndTraceMsg(5, 600018, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod );
			result = actualMethod.invoke(theArg, argObjects) ;
			CWConnectorUtil.generateAndTraceMsg(3, 600019, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE , theMethod );
		} 
		catch (NoSuchMethodException noSuchMethodExc)
		{
			LogAndTrace.logError(60011, theMethod, theArgClass.getName());
			LogAndTrace.logException(noSuchMethodExc);
			throw new OneWorldInvokerException(noSuchMethodExc.getMessage());
		} 
		catch (InvocationTargetException invoTargetExc)
		{
			LogAndTrace.logException(invoTargetExc);

			CWConnectorUtil.traceWrite(5, invoTargetExc.getMessage());

			throw new OneWorldInvokerException (invoTargetExc.getMessage());
		} 
		catch (IllegalAccessException illegalAccessExc)
		{
			LogAndTrace.logException(illegalAccessExc);
			throw new OneWorldInvokerException(illegalAccessExc.getMessage());
		}
		
		LogAndTrace.traceMethodExit();
	}


	/**
	 * This method invokes a getter method and sets the resulting value 
	 * into the business object.
	 * 
	 * @param theArg the object the getter is invoked on
	 * @param theArgClass the class of theArg
	 * @param busObj the business object to be set 
	 * @param index CWAttribute index
	 * @param theGetMethod the getter method to be invoked
	 * @param datatype the attribute type
	 * @throws CWException
	 * @throws OneWorldInvokerException
	 * @throws AttributeNotFoundException
	 */
	public void invokeGetter(Object theArg, 
			Class theArgClass, 
			CWConnectorBusObj busObj, 
			int index ,
			String theGetMethod,
			String datatype) 
	throws CWException, OneWorldInvokerException   {

		LogAndTrace.traceMethodEntrance();

		try 
		{
			// A null argument object selects objectInvoke's reflective no-argument mode, so the
			// getter's return value, possibly null, is passed on unchanged.
			Object oneWorldInArg = this.objectInvoke(theArg, theArgClass, theGetMethod, 
					null, this.thisContext) ;
			setSimpleAttribute(busObj, index, oneWorldInArg, datatype);
		} 
		catch(AttributeNotFoundException anfex)
		{
			LogAndTrace.logException(anfex);
			CWConnectorUtil.generateAndLogMsg(60008, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					busObj.getAttrName(index), busObj.getName() );
			throw anfex;
		}

		LogAndTrace.traceMethodExit();
	}

	/**
	 * Writes a value read from the data structure into busObj as a string. Dates are formatted as
	 * month/day/year, the inverse of the split in invokeSetter; math numerics use their own string
	 * value; every other type uses toString. A null value, or one that is blank after trimming,
	 * leaves the attribute unchanged, so an empty output never clears an existing value.
	 */
	public void setSimpleAttribute(CWConnectorBusObj busObj, int attrIndex,
			Object value, String datatype) 
	throws CWException, OneWorldInvokerException 
	{	
		LogAndTrace.traceMethodEntrance();

		try
		{
			if ( CWConnectorUtil.isTraceEnabled(5) )	
				CWConnectorUtil.generateAndLogMsg(600015, 1, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE , busObj.getAttrName(attrIndex), busObj.getName () );

			// The boxed class is only checked for existence here: an attribute type missing from
			// the type map fails before anything is written.
			Class boxedClass = this.thisContext.getTypeMapDatabase().javaASItoBoxedClass(datatype);

			if (boxedClass == null) 
			{
				String msg = CWConnectorUtil.generateMsg(60014, 6, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				CWConnectorUtil.logMsg(msg);
				throw new OneWorldInvokerException(msg);
			}

			if (value != null)
			{
				if (datatype.equals("JDEDate"))
				{
					JDEDate jdeDt = (JDEDate)value;
					StringBuffer dateStr = new StringBuffer();
					dateStr.append(jdeDt.getMonth());
					dateStr.append("/");
					dateStr.append(jdeDt.getDay());
					dateStr.append("/");
					dateStr.append(jdeDt.getYear());
					busObj.setStringValue(attrIndex, dateStr.toString());
				}
				else if (datatype.equals("JDEMathNumeric"))
				{
					JDEMathNumeric mathNum = (JDEMathNumeric)value;
					busObj.setStringValue(attrIndex, mathNum.getValue());
				}
				else if (value.toString().trim().equals(""))
				{
					// blank values are not set
				}			
				else
					busObj.setStringValue(attrIndex, value.toString());	// regular setStringValue
			}		
		}
		catch( Exception ex )
		{
			CWConnectorUtil.generateAndLogMsg(60010, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE , busObj.getAttrName(attrIndex));
			throw new OneWorldInvokerException(ex.getMessage());
		}

		LogAndTrace.traceMethodExit();
	}

	/**
	 * Converts an attribute's string value into boxedClass. Character keeps only the first
	 * character, so an empty string fails; math numerics and dates stay strings for a later
	 * setValue or date split; any other class is built through its public one-String constructor,
	 * so Integer with "42" gives 42, while unparsable text surfaces as InvocationTargetException.
	 * Ignored attributes give null.
	 */
	public Object getSimpleAttribute(CWConnectorBusObj busObj, int attrIndex,
			Class boxedClass, VerbProcessingContext context)
	throws OneWorldInvokerException 
	{
		LogAndTrace.traceMethodEntrance();

		Object attrBoxedValue = null;
		Class[] signature = new Class[1] ;
		Object[] arguments = new Object[1] ;
		Character aChar = null ;

		try
		{
			// classForName turns a missing class into NoClassDefFoundError, which is an Error and
			// so passes through both catch blocks below.
			signature[0] = this.classForName ("java.lang.String");
			busObj.getAttrASIHashtable(attrIndex, ";");

			if ( !busObj.isIgnore(attrIndex) )
			{
				if ( boxedClass == this.classForName("java.lang.Character") )
				{
					char charVal = (busObj.getStringValue(attrIndex)).charAt(0);
					aChar = new Character(charVal);	
					attrBoxedValue = aChar;
				}
				else if ( boxedClass == this.classForName ("com.jdedwards.system.connector.JDEMathNumeric") ||
						boxedClass == this.classForName ("com.jdedwards.system.connector.JDEDate")) // JDEDate and JDEMathNumeric keep the string value
					attrBoxedValue = busObj.getStringValue(attrIndex);	
				else
				{
					arguments[0] = busObj.getStringValue(attrIndex);
					attrBoxedValue = boxedClass.getConstructor(signature).newInstance(arguments); 
				}
			} 
			else // isIgnoreField
				attrBoxedValue = null;
		}
		catch( InvocationTargetException ite)
		{
			LogAndTrace.logException(ite);
			throw new OneWorldInvokerException(ite.getMessage());
		}
		catch( Exception ex)
		{
			LogAndTrace.logException(ex);
			throw new OneWorldInvokerException(ex.getMessage());
		}

		LogAndTrace.traceMethodExit();

		return attrBoxedValue;
	}

	//                                                               
	// HELPER METHODS                                                
	//                                                               

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
