/*
 * Builds business object definitions for COM proxy classes by introspecting them through
 * COMOda.packageInterface and asking the user questions through odkUtil. generateBO drives the
 * work. createHashTable fills boRepository with each BO type's method names, and
 * createCOMSelectionList gathers the component names offered in later prompts. Each type, or each
 * child class whose superclass is that type, then gets a definition filled by
 * setPropertyAttributes, setMethodAttributes and setVerbASI in that order. Helpers add nested
 * child definitions straight into the static vBODefList, so they come before the parent that
 * refers to them in the returned Vector.
 */
package com.ibm.oda.comoda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidAttrException;
import com.valredor.ODK.BusObjInvalidDefException;
import com.valredor.ODK.BusObjInvalidVerbException;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.ibm.adapters.utils.invocation.TypeMapDatabase;
import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.MethodInterface;
import com.ibm.adapters.utils.javaparser.ParameterInterface;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class generates the BO Definitions(Business Object) for a COM Server
 * using methods whose values are filled through the accessor-mutator methods
 * It also generates antechild and child BusObjects
 */

public class COMBoDefBuilder {
	
	public static final String COPYRIGHT ="(C) Copyright IBM Corporation 2003.";
	
	/**
	 * Key of the method-sequence prompt in setVerbASI; the same string is also used to look up its
	 * resource text and to read the answer back.
	 */
	public static final String METHODSEQUENCE = "MethodSequence";
	
	public static final String VERBS = "Verbs";
	public static final String COMPONENTNAME = "COMponentName";
	/**
	 * Prefix of the app info set on every top-level definition, followed by the package-qualified
	 * original class name.
	 */
	public static final String PROXY_CLASS = "proxy_class=";
    public static final String ARRAY = "ARRAY";
	/**
	 * Array type strings are built as this prefix plus the element type, and the handlers recover
	 * the element type as the text after the first underscore.
	 */
	public static final String ARRAYOF = "ArrayOf_";
    public static final String ARRAYOFPROXY = "ArrayOf_proxy";
	public static final String ARRAYOFVARIANT = "ArrayOf_variant";
	/**
	 * BYREF and ARRAY are the values arrayOrReference is compared against; DISPATCH and VARIANT2
	 * are the values getMethodVTType is compared against.
	 */
	public static final String BYREF = "BYREF";
	public static final String COM = "COM";
	public static final String COMPONENT = "-COMponent: ";
	public static final String CONTAINMENT = "containment";
    public static final String DISPATCH = "DISPATCH";

	public static final String DUMMY_ATTRIBUTE = "dummy_attribute";
	public static final String METHOD_NAME = "method_name=";
	public static final String NOARGUMENTS = "noArguments";
    /**
     * Cardinality given to every multi-valued containment attribute built here.
     */
    public static final String N = "n";
    public static final String OBJECT = "Object";
	public static final String PROPERTYCOLON = "Property: ";
	public static final String PROXY = "proxy";
	public static final String PROXY_REFERENCE = "proxy_reference";
	public static final String _REFERENCE = "_reference";
	/**
	 * Fixed attribute name for a method's return value inside its child definition; it is exempt
	 * from renaming by checkAttributesList.
	 */
	public static final String RETURN_VALUE = "Return_Value";
	public static final String STRING = "String";
	public static final String VARIANT1 = "variant";
	public static final String VARIANT2 = "VARIANT";
	public static final String VARIANT_REFERENCE = "variant_reference";
    public static final String VOID = "void";
	/**
	 * Marker searched for in declared identifiers; its three characters are skipped with +3 in
	 * arrayOrReference and getMethodVTType.
	 */
	public static final String VT_ = "VT_";
		
	/**
	 * App text of generated attributes is built from these keys, for example
	 * type=int;property=Color.
	 */
	public static final String PROPERTYEQUALS = "property=";
	public static final String TYPEEQUALS = "type=";
	
    /**
     * Extra choices listed ahead of the class's own methods in every method-sequence prompt.
     */
    public static final String LOADFROMPROXY 	= "LoadFromProxy";
    public static final String WRITETOPROXY 	= "WriteToProxy";

    /**
     * The four verbs offered in the verb prompt of setVerbASI.
     */
    public static final String CREATE   = "Create";
    public static final String RETRIEVE = "Retrieve";
    public static final String UPDATE 	= "Update";
    public static final String DELETE 	= "Delete";

    public static final String COLON = ":";
	public static final String SEMICOLON = ";";
    /**
     * Marks an array type; every test requires it past index 0, so the element type is always the
     * text before it.
     */
    private static final String SARRAYCHARACTER = "[";
    public static final String DASH = "-";
    public static final String DOT = ".";
	public static final String UNDERSCORE = "_";
	public static final String GET = "get";
	public static final String GET_ = "get_";
	public static final String SET = "set";
	public static final String SET_ = "set_";
	/**
	 * DISPATCH_ is 9 characters long, which is where the literal +9 offsets after indexOf come
	 * from.
	 */
	public static final String DISPATCH_ = "DISPATCH_";
	public static final String PROPERTY = "PROPERTY";
	/**
	 * Overload suffix; its 5 characters explain the +5 offset in setMethodAttributes.
	 */
	public static final String _CCC_ = "_CCC_";
		 		
    /**
     * Method labels passed to trace calls and wrapped error messages.
     */
    public static final String GENERATEBO = "generateBO";
    public static final String ARRAYORREFERENCE = "arrayOrReference";
    public static final String CHECKATTRIBUTESLIST = "checkAttributesList";
    public static final String CREATECOMSELECTIONLIST = "createCOMSelectionList";
    public static final String CREATEHASHTABLE = "createHashTable";
    public static final String CREATEPARAMTYPEMAPASI = "createParamTypeMapASI";
    public static final String CREATERETURNTYPEMAPASI = "createReturnTypeMapASI";
    public static final String SETPROPERTYATTRIBUTES = "setPropertyAttributes";
	public static final String GETMETHODVTTYPE = "getMethodVTType";
	public static final String HANDLEDISPATCHOBJECT = "handleDispatchObject";
	public static final String HANDLEOBJECTTYPE = "handleObjectType";
	public static final String HANDLEPROPERTYARRAY = "handlePropertyArray";
	public static final String HANDLEPROPERTYOBJECT = "handlePropertyObject";
	public static final String HANDLESIMPLEARRAY = "handleSimpleArray";
	public static final String HANDLESIMPLETYPE = "handleSimpleType";
    public static final String SETMETHODATTRIBUTES = "setMethodAttributes";
    public static final String SETVERBASI = "setVerbASI";
        
    /**
     * Size of each agent property array handed to the prompts; only slot 0 is ever filled.
     */
    public static final int MAXAGENTPROPERTIES = 50;
    /**
     * Size of both the method-sequence prompt array and its choice array in setVerbASI.
     */
    public static final int MAXMETHODS = 9999;
    public static final int MAXVERBASI = 255;	// max length of verb attribute

    /**
     * Shared static utility set by the constructor; every method traces, prompts and builds
     * messages through it without a null check, so an instance must exist first.
     */
    public static ODKUtility odkUtil = null;

    /**
     * Static result list, replaced at the start of each generateBO call and appended to by
     * generateBO and the array and method helpers.
     */
    public static Vector vBODefList = null;

    /**
     * Maps each BO type string to a Vector of its method names, possibly carrying _CCC_ overload
     * suffixes; filled by createHashTable.
     */
    private Hashtable boRepository = null;
    /**
     * Component names offered as choices, after String, in the COMponentName prompts of
     * handlePropertyObject and handleDispatchObject.
     */
    private Vector vCOMSelectionList = null;
    			
	/**
	 * Constructor for COMBoDefBuilder.
	 */
	
    public COMBoDefBuilder() {
		odkUtil = ODKUtility.getODKUtility();
    }
	    	                  
	/**
	 * Returns every definition built for the given input, where each entry is either a class name
	 * or a class:method pair. Top-level definitions are appended after the child definitions their
	 * helpers have already added, so the Vector is in creation order. Both instance collections
	 * and the static list are replaced on each call, so results from an earlier call are no longer
	 * held in vBODefList.
	 */
	public Vector generateBO(String[] sObjectInput1)
		throws	BusObjInvalidDefException,
            	ODKException,
				Exception	{

	    odkUtil.trace(2, 9000, 4, GENERATEBO);

		BusObjDef 	bD 				= null;
		BusObjDef 	thisBOTypeDef 	= null;
        BusObjVerb 	verb			= null;

		int 	intSeq 					= 0;
		boolean isChild 				= false;

		vBODefList = new Vector();
		boRepository = new Hashtable();
		vCOMSelectionList = new Vector();
	
		try {

	    odkUtil.trace(5, 2004, 4);
		// Order matters: createCOMSelectionList reads boRepository, and the component prompts
		// inside the attribute helpers read vCOMSelectionList.
		createHashTable(sObjectInput1);
		createCOMSelectionList();

		if (!boRepository.isEmpty())	{
				Enumeration boTypeKeys = boRepository.keys();			                              			
		    	while (boTypeKeys.hasMoreElements())	{
			    	String boType = (String)boTypeKeys.nextElement();
    			   	// Every child component whose superclass matches boType gets its own
    			   	// definition, and none is built for boType itself once at least one child
    			   	// matches.
    			   	if (!COMOda.ChildComponentsList.isEmpty())	{
						Enumeration child = COMOda.ChildComponentsList.elements();
						while (child.hasMoreElements())	{
                         	String childBO = (String)child.nextElement();
                         	// Child names pass through getOriginalName before the class lookup,
                         	// the same way BO type names do below.
                         	String childBOName = COMOda.getOriginalName(childBO);

                           	String implClassName = COMOda.packageName + DOT + childBOName;
                         	ClassInterface cif = COMOda.packageInterface.getClass(implClassName);
                         	// Unlike in createCOMSelectionList, an exception from this lookup is
                         	// not caught here, so it leaves generateBO.
                         	String superClassName = cif.getSuperclass();

			            	// Matches either the repository key or its original name. For parent
			            	// Shape with children Circle and Square, two definitions are built and
			            	// none is named Shape.
			            	if (superClassName.equals(boType) || superClassName.equals(COMOda.getOriginalName(boType)))	{
								isChild = true;
								if (COMOda.boPrefix != null)	{
				   	    			odkUtil.trace(5, 2001, 4);
								    // With prefix P and child Circle the definition is named
								    // P_Circle, while the app info still uses the unprefixed
								    // original class name.
								    bD = new BusObjDef (COMOda.boPrefix + UNDERSCORE + childBO);
									String childBOOriginalName = COMOda.getOriginalName(childBO);
									String class_name = COMOda.packageName + DOT + childBOOriginalName;
									bD.setAppInfo(PROXY_CLASS + class_name);
								}
								else	{
			   	    				odkUtil.trace(5, 2000, 4);
							    	bD = new BusObjDef (childBO);
									String childBOOriginalName = COMOda.getOriginalName(childBO);
									String class_name = COMOda.packageName + DOT + childBOOriginalName;
									bD.setAppInfo(PROXY_CLASS + class_name);
								}				

								odkUtil.trace(5, 2006, 4);
                            	// All three helpers receive boType, the parent, so the child's
                            	// definition takes its properties, methods and verbs from the
                            	// parent's class and method list; only the proxy_class app info
                            	// names the child class.
                            	bD = setPropertyAttributes (bD, boType);
				    	
								odkUtil.trace(5, 2007, 4);
                            	bD = setMethodAttributes (bD, boType);
				    
								odkUtil.trace(5, 2008, 4);
                            	bD = setVerbASI (bD, boType);
				    	
								odkUtil.trace(5, 2009, 4);
                            	// Added only after the helpers have put the child definitions it
                            	// contains into the same list.
                            	vBODefList.add (bD);			
							}                  	
                        }
                	}
					// Reached only when no child component matched this boType.
					if (isChild == false)	{
						if (COMOda.boPrefix != null)	{
			   				odkUtil.trace(5, 2001, 4);
							bD = new BusObjDef (COMOda.boPrefix + UNDERSCORE + boType);
							String boTypeOriginalName = COMOda.getOriginalName(boType);
							String class_name = COMOda.packageName + DOT + boTypeOriginalName;
							bD.setAppInfo(PROXY_CLASS + class_name);
						}
                        else {
			   				odkUtil.trace(5, 2000, 4);
                            bD = new BusObjDef (boType);
							String boTypeOriginalName = COMOda.getOriginalName(boType);
							String class_name = COMOda.packageName + DOT + boTypeOriginalName;
							bD.setAppInfo(PROXY_CLASS + class_name);
						}

						odkUtil.trace(5, 2006, 4);
                        bD = setPropertyAttributes (bD, boType);
		    	
						odkUtil.trace(5, 2007, 4);
                        bD = setMethodAttributes (bD, boType);
	            
						odkUtil.trace(5, 2008, 4);
                       	bD = setVerbASI (bD, boType);
	        	    
						odkUtil.trace(5, 2009, 4);
                       	vBODefList.add (bD);			
                   	}
                    // Reset for each key so a match for one type does not suppress the definition
                    // of the next.
                    isChild = false;
                }
        	}
    	}
            
        catch (BusObjInvalidDefException iAE)	{
        	// Both catches rebuild the exception from message 2002 or 2003 and keep only the
        	// original message text.
        	throw new BusObjInvalidDefException (odkUtil.getMsg(2002, 6, iAE.getMessage()));
        }
        catch (ODKException oDKE)	{
        	throw new ODKException (odkUtil.getMsg(2003, 6, "generateBO", oDKE.getMessage()));
        }
		
        odkUtil.trace(2, 9001, 4, GENERATEBO);
        return vBODefList;

	} //generateBO
	
	/**
	 * Builds the component choice list. Every BO type in boRepository is added, but a type with a
	 * matching child component is replaced by all of its children. With parent Shape and child
	 * Circle the list ends as Circle alone: Shape is added first and then removed. A child whose
	 * class lookup throws is printed and skipped.
	 */
	private void createCOMSelectionList() throws Exception	{

    	odkUtil.trace(2, 9000, 4, CREATECOMSELECTIONLIST);

		String superClassName = null;
        ClassInterface cif = null;		
		String implClassName = null;
		String strChildComponent = null;
		
		if (!boRepository.isEmpty())	{
			Enumeration boTypeKeys = boRepository.keys();			                              			
		    while (boTypeKeys.hasMoreElements())	{
			   	String boType = (String)boTypeKeys.nextElement();
				// The contains checks keep each name once even when several types share a child.
				if (!vCOMSelectionList.contains(boType))	{
					vCOMSelectionList.addElement(boType);
				}
    		   	if (!COMOda.ChildComponentsList.isEmpty())	{
					Enumeration child = COMOda.ChildComponentsList.elements();
					while (child.hasMoreElements())	{
						strChildComponent = (String)child.nextElement();
						
						String childBOName = COMOda.getOriginalName(strChildComponent);
						
						try	{
                    		implClassName = COMOda.packageName + DOT + childBOName;
                    		cif = COMOda.packageInterface.getClass(implClassName);
                        	superClassName = cif.getSuperclass();
                   		}
                   		catch (Exception jAPE)	{
                			jAPE.printStackTrace();
                			continue;
                		}
                    	
						if ((superClassName.equals(boType) || superClassName.equals(COMOda.getOriginalName(boType))))	{
							if (!vCOMSelectionList.contains(strChildComponent))	{
								vCOMSelectionList.addElement(strChildComponent);
							}
							// Runs once per matching child; after the first removal it finds
							// nothing more to remove.
							vCOMSelectionList.removeElement(boType);
                   		}
                	} // while
            	} // if !ChildComponentsList
      		} // while
		} // if !boRepository
        
		odkUtil.trace(2, 9001, 4, CREATECOMSELECTIONLIST);
		
	} // createCOMSelectionList
	
	/**
	 * Parses the selection strings into boRepository. A string without a colon names a class whose
	 * declared methods are introspected, and a class:method string adds one method to that class's
	 * list. Input Shape:draw, Shape:fill, Shape:draw maps Shape to draw and fill, because repeats
	 * on this path are dropped.
	 */
	private void createHashTable(String[] sObjectInput1) throws Exception, ODKException	{
	
        odkUtil.trace(2, 9000, 4, CREATEHASHTABLE);

	Vector vMethodList = new Vector();
	Vector vMethodList1 = new Vector();
	Vector vBOList = new Vector();
	
	String boValue = null;
	
	int value1 = 0;
	int value2 = 0;
	int length = sObjectInput1.length;
	int indexOfColon = 0;
	String className = null;
	Vector vList = null;
	
	for ( int i = 0 ; i < length ; i++)	{
		// Only the first colon splits; everything after it is the method name.
		indexOfColon = sObjectInput1[i].indexOf(":");
			    
		if (indexOfColon < 0)	{
			odkUtil.trace(5, 2027, 4);
			String originalString = COMOda.getOriginalName(sObjectInput1[i]);
		    String name = COMOda.packageName + DOT + originalString;
		    ClassInterface cif = COMOda.packageInterface.getClass(name);
		    // A class that cannot be found ends the whole loop, so later input strings are not
		    // parsed, while the lists already stored stay in boRepository.
		    if(cif == null) {
			String errorMsg = odkUtil.getMsg(2028, 6, name);
			odkUtil.sendStatusMsg(errorMsg, 16L);    
			break;
		    }
		    
            MethodInterface metInterfaces[] = cif.getDeclaredMethods();
			String invokedString = null;

            // A fresh list per class, stored even when the class declares no methods, so
            // setMethodAttributes and setVerbASI still find an entry.
            vMethodList = new Vector();
            if (metInterfaces.length > 0)	{
           		Vector vTempMethodList = new Vector();
           		Hashtable overloadCounts = new Hashtable();
				for (int j = 0; j < metInterfaces.length; j++)	{
					invokedString = null;					
					String methodName = COMOda.formatName(metInterfaces[j].getName());
					
					if (!vTempMethodList.contains(methodName))	{
						vTempMethodList.addElement(methodName);
						value1 = 1;
					}
					
					// Since we have formatted the name 'methodName' now check if it starts with get or set
					if (methodName.startsWith(GET) || methodName.startsWith(SET)) {
						// Now check if the function is a property get/set function
						String[] invokedMethodsString = metInterfaces[j].getInvokedMethods();
						// Only the first invoked method is examined.
						invokedString = invokedMethodsString[0];
						
						// The test is on the formatted name, so any name beginning with get or set
						// goes through it, not only get_ and set_. Such a method is dropped when
						// its invoked string has no DISPATCH_ past index 0, or when the text after
						// those 9 characters starts with PROPERTY. Only get or set methods whose
						// dispatch kind is something other than a property reach the method list.
						if ((!(invokedString.indexOf("DISPATCH_") > 0)) || 
							(invokedString.substring(invokedMethodsString[0].indexOf("DISPATCH_") + 9, invokedString.length()).startsWith("PROPERTY"))) {
							// we must ignore all Get/Set Property accessor functions. 
							// The method names currently looks like get_PropertyName or set_PropertyName
							// it is important that we do this since our handling of X-Properties is different from handling of methods
							continue;
						}
					}
					
					// At this point the function (or method) does not have a get/set accessor pattern
					// or it is not a property get/set
            		if (!vMethodList.contains(methodName))	{
                		// The first occurrence keeps the bare name, which setMethodAttributes
                		// later resolves to overload 0.
                		vMethodList.addElement(methodName);
            		} else	{
                		// Repeated names get _CCC_ plus the counter, which setMethodAttributes
                		// later reads back as an overload index. Three consecutive open overloads
                		// give open, open_CCC_1, open_CCC_2. Each name keeps its own counter,
                		// starting at 1.
                		Integer count = (Integer) overloadCounts.get(methodName);
                		int next = (count == null) ? 1 : count.intValue();
                		vMethodList.addElement(methodName + _CCC_ + next);
                		overloadCounts.put(methodName, new Integer(next + 1));
            		}
        		}

			}
			// The key is the input string as given; generateBO later passes this key as boType to
			// every helper.
			boRepository.put(sObjectInput1[i], vMethodList);
        } else {
            // For Shape:draw, className is Shape and methodName is draw; this path applies no
            // _CCC_ numbering, so names are stored as typed.
            className = sObjectInput1[i].substring(0, indexOfColon);
			String methodName = sObjectInput1[i].substring(indexOfColon + 1, sObjectInput1[i].length());
			// retrieve the method list for current BO

   			if (!boRepository.containsKey(className))	{
				vMethodList = new Vector();
				if (!vMethodList.contains(methodName))	{
					vMethodList.addElement(methodName);
				}
				boRepository.put(className, vMethodList);
			}						
			else	{
				// The new Vector is replaced at once; the stored list is changed in place and put
				// back under the same key.
				vList = new Vector();
				vList = (Vector) boRepository.get(className);
				if (!vList.contains(methodName))	{
					vList.addElement(methodName);
				}
				// put the boName and its method list back into the hashtable
				boRepository.put(className, vList);

   			}	                
       	}   
	} // for loop
	
		odkUtil.trace(2, 9001, 4, CREATEHASHTABLE);

    } // createHashtable

	/**
	 * Adds one attribute per COM property of boType's class. Only methods whose raw names start
	 * with get_ or set_ and whose dispatch kind starts with PROPERTY count. The property name is
	 * the text after the first underscore, so get_Color and set_Color both yield Color, and only
	 * the first of them seen is handled. The return type chooses the path: proxy types go to
	 * handlePropertyObject, other arrays to handlePropertyArray, and the rest become simple
	 * attributes on bD.
	 */
	private BusObjDef setPropertyAttributes (BusObjDef bD, String boType)
		throws	BusObjInvalidDefException,
            	ODKException,
				Exception	{

        odkUtil.trace(2, 9000, 4, SETPROPERTYATTRIBUTES);

        BusObjAttr	boAttr		= null;

		String name = null;
		String attrType = null;
		String methodName = null;
		String returnType = null;
		String invokedString = null;
		Vector vDrivers = new Vector();

		// Method Interface varaible definitions

		int value1 = 0;

	    try	{

   	    	odkUtil.trace(5, 2027, 4);

			String originalString = COMOda.getOriginalName(boType);
			String implClassName = COMOda.packageName + DOT + originalString;
	        ClassInterface cif = COMOda.packageInterface.getClass(implClassName);
	
	        MethodInterface metInterfaces[] = cif.getDeclaredMethods();

			if (metInterfaces.length > 0)	{
				for (int i = 0; i < metInterfaces.length; i++)	{
                	methodName = null;
                	returnType = null;
					invokedString = null;

                	methodName = metInterfaces[i].getName();

					// Only if the methodName is get_<someProperty> or set_<someProperty>
					// we go thru the check if the method is a property get/set function
					
					if (!(methodName.startsWith(GET_) ) && !(methodName.startsWith(SET_) )) {
						continue;
                   	}
										
					// Check if the get/set function is a property get/set. If it is remember the driver in vDrivers vector
					
					String[] invokedMethodsString = metInterfaces[i].getInvokedMethods();
					invokedString = invokedMethodsString[0];

					// Kept only when DISPATCH_ occurs past index 0 and the text after it starts
					// with PROPERTY; createHashTable drops these same accessors from its method
					// list when their formatted name begins with get or set.
					if ((!(invokedString.indexOf(DISPATCH_) > 0)) || (!invokedString.substring(invokedMethodsString[0].indexOf(DISPATCH_) + 9, invokedString.length()).startsWith(PROPERTY))){
						// we are dealing with a method and not property get/set function. So ignore it.
						continue;
					}
					
					// If the property is not already in the vector then add it. The driver is the property name with get_ 
					// or set_ striped out.
					else if (invokedString.indexOf(DISPATCH_) > 0){
						// The name is recorded before the return type is examined. If the first
						// accessor seen for a name returns void, trace 2045 is written and a later
						// accessor of the same name is skipped, so no attribute is made for it.
						if (!vDrivers.contains (methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length())))	{
							// vDrivers holds the property names already handled
							vDrivers.addElement (methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length()));
							returnType = metInterfaces[i].getReturnType();
                	
                			if (!returnType.equals(VOID))	{
                				// For example, String[] maps to ArrayOf_String and reaches
                				// handlePropertyArray, while Object maps to proxy and goes to
                				// handlePropertyObject.
                				String returnTypeMapASI = createReturnTypeMapASI(returnType);
                        		if (returnTypeMapASI != null)	{
                            		if(	(returnTypeMapASI.equals(ARRAYOFPROXY)) || (returnTypeMapASI.equals(PROXY) ))	{
			  					    	methodName = methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length());
										bD = handlePropertyObject (returnTypeMapASI, methodName, returnType, boType, bD);
                            		}
                            		else if (returnTypeMapASI.startsWith(ARRAYOF))	{
			  					    	methodName = methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length());
										handlePropertyArray (returnTypeMapASI, methodName, bD);
                            		}
							    	else	{
										TypeMapDatabase typeMapInstance = null;
                                	    typeMapInstance = new TypeMapDatabase(COM);
										int dataType = 0;

										try	{
                                			// A type the COM type map cannot translate is reported
                                			// with message 2047 and falls back to the String
                                			// mapping, so introspection goes on.
                                			dataType = typeMapInstance.javaASItoWBIA(returnTypeMapASI);
	                            		}
				    					catch (Exception e)	{
     		                       			odkUtil.trace(2, 2047, 4, returnTypeMapASI, methodName);
			  							    String errorMsg = odkUtil.getMsg(2047, 5, returnTypeMapASI, methodName);
		    						        odkUtil.sendStatusMsg(errorMsg, 0L);
                    						dataType = typeMapInstance.javaASItoWBIA(STRING);
                                		}

			  					    	methodName = methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length());
                            		    
										// Renamed when bD already holds an attribute of that name;
										// for example, Color becomes Color_CCC_0.
										name = checkAttributesList(methodName, bD);
											
			                        	try	{
                                    		boAttr = new BusObjAttr(name, dataType);
                             				// The app text keeps the unrenamed property name and
                             				// the mapped type, for example
                             				// type=int;property=Color, even when the attribute
                             				// itself was renamed.
                             				boAttr.setAppText(TYPEEQUALS +returnTypeMapASI + SEMICOLON 
                             				+ PROPERTYEQUALS + methodName);
                             				bD.insertAttribute (boAttr);
			                        	}
			                        	catch (BusObjInvalidAttrException iAE)	{
			                       			throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
			                        	}
                            		    
							    	}
                        		}
                        		else	{
                            		// Traced and left out when no mapping was produced.
                            		odkUtil.trace(5, 2044, 4, methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length()));
                        		}
                			}
                			else	{
                    			odkUtil.trace(5, 2045, 4, methodName.substring(methodName.indexOf(UNDERSCORE) + 1, methodName.length()));
                			}
						}												
					}               			                                                                                                              
				}     // for loop
            }
            else	{
		    	// A class with no declared methods gets no property attributes.
		    	odkUtil.trace(3, 2031, 4);
            }
        }
        catch (ODKException oDKE)	{
        	// Wrapped with this method's label in message 2003.
        	throw new ODKException (odkUtil.getMsg(2003, 6, SETPROPERTYATTRIBUTES, oDKE.getMessage()));
        }
                		
		odkUtil.trace(2, 9001, 4, SETPROPERTYATTRIBUTES);

		return bD;
	} // end of property method

	/**
	 * Turns an array-valued property into a child definition plus a multi-valued containment
	 * attribute on bD. The child is named after the property, prefixed when COMOda.boPrefix is
	 * set. Its only attribute is a key dummy_attribute whose app text carries the element type.
	 * The child goes straight into vBODefList, ahead of bD, which generateBO adds later.
	 */
	private void handlePropertyArray (String returnTypeMapASI, String methodName, BusObjDef bD) 
		throws	ODKException,
				BusObjInvalidAttrException,
				Exception	{
	
        odkUtil.trace(2, 9000, 4, HANDLEPROPERTYARRAY);

        BusObjAttr	boAttr		= null;

		String name = null;
		String attrType = null;
		String elementType = null;
		String returnType = null;

	    // Text after the first underscore: ArrayOf_int gives int, and ArrayOf_proxy gives proxy.
	    elementType = returnTypeMapASI.substring(returnTypeMapASI.indexOf(UNDERSCORE) + 1, returnTypeMapASI.length());

		// Now we take care of arrays
		TypeMapDatabase typeMapInstance = null;
		typeMapInstance = new TypeMapDatabase(COM);
		int dataType = 0;			

		try	{
			dataType = typeMapInstance.javaASItoWBIA(returnTypeMapASI);
		}
		catch (Exception e)	{
				// ignore the exception. no need to stop the introspection for this
				// log it (seveirty 2) and show a description
				odkUtil.trace(2, 2048, 4, returnTypeMapASI, methodName);
				String errorMsg = odkUtil.getMsg(2048, 5, returnTypeMapASI, methodName);
			    odkUtil.sendStatusMsg(errorMsg, 0L);
		        dataType = typeMapInstance.javaASItoWBIA(STRING);
		}

		// creating an ante-child object
		
		String antechildBOTypeName = null;
		if (COMOda.boPrefix != null)	{							
			antechildBOTypeName = COMOda.boPrefix + UNDERSCORE + methodName;
		}
		else	{
			antechildBOTypeName = methodName;
		}
		
		// A name COMOda judges too long is replaced by its truncated form and reported with
		// message 1020. setMethodAttributes and handleSimpleArray apply the same check to the
		// names they generate.
		if(COMOda.attributeLengthIsOkay(antechildBOTypeName) == false) {
		    String originalTypeName = antechildBOTypeName;
	        antechildBOTypeName = COMOda.getTruncatedAttributeName(antechildBOTypeName);
		    String errorMsg = odkUtil.getMsg(1020, 1, "child BusObject array", originalTypeName, antechildBOTypeName);
		    odkUtil.sendStatusMsg(errorMsg, 48L);	    	
		}
		BusObjDef antechildBO =  new BusObjDef(antechildBOTypeName);
		// Child definitions get the default verbs; only top-level definitions go through the verb
		// prompt in setVerbASI.
		antechildBO.addDefaultVerbs();
		
		// add a dummy attribute to the ante child
		try	{
			// With type code 5, this is the child's only attribute and also its key.
			boAttr = new BusObjAttr(DUMMY_ATTRIBUTE, 5);
			boAttr.setAppText(TYPEEQUALS + elementType);
			boAttr.setIsKey (true);
			antechildBO.insertAttribute (boAttr);
		}
		catch (BusObjInvalidAttrException iAE)	{
			throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
		}
				
		// insert attribute into child definition
		name = checkAttributesList(methodName, bD);
		String newChildDefName = antechildBO.getName();
	
		try	{
	    	boAttr = new BusObjAttr(name, dataType, newChildDefName);
			// Unlike simple properties, property= records the possibly renamed attribute name
			// here, not methodName.
			boAttr.setAppText(TYPEEQUALS + returnTypeMapASI + SEMICOLON 
			+ PROPERTYEQUALS + name);
			// Cardinality n and containment make the attribute a list of child objects of the new
			// type.
			boAttr.setCardinality(N);
			boAttr.setRelationType(CONTAINMENT);
			bD.insertAttribute (boAttr);
		}
		catch (BusObjInvalidAttrException iAE)	{
			throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
		}
		
		
		vBODefList.add(antechildBO);

		odkUtil.trace(2, 9001, 4, HANDLEPROPERTYARRAY);

	}

	/**
	 * Asks the user which component an object-valued property holds, offering String followed by
	 * vCOMSelectionList. Choosing String keeps a single proxy as an attribute with type code 5
	 * whose app text holds the raw return type, or routes an array of proxies to
	 * handlePropertyArray. Choosing a component makes a containment attribute that refers to that
	 * component's definition name, multi-valued for ArrayOf_proxy.
	 */
	private BusObjDef handlePropertyObject (String returnTypeMapASI, String methodName, String returnType, 
		String boType, BusObjDef bD)
		throws	ODKException,
				BusObjInvalidAttrException,
				Exception	{

        odkUtil.trace(2, 9000, 4, HANDLEPROPERTYOBJECT);

        BusObjAttr	boAttr		= null;

		String name = null;
		String attrType = null;
		String methodName1 = null;
		String returnType1 = null;
		String bo = null;
		
		// Now we generate this method as an attribute(COM object type) with structure 
			
		Object[] allValues = null;
		int k=1;
				
        AgentProperty[] agentProperties = new AgentProperty[MAXAGENTPROPERTIES];
		AgentProperty agentProp;
        String strCOMName = null;

		ResourceBundle rb = ResourceBundle.getBundle("com.ibm.oda.comoda.COMODAMessages");

	 	try	{

			odkUtil.trace(5, 2033, 4);

			if (!vCOMSelectionList.isEmpty())	{
				// Slot 0 is String and the rest follow the selection list in order; with Circle
				// and Square listed, the choices are String, Circle, Square. With an empty
				// selection list, allValues stays null.
				allValues = new Object[vCOMSelectionList.size() + 1];
				allValues[0] = STRING;
				Enumeration childEnums = vCOMSelectionList.elements();
				while (childEnums.hasMoreElements())	{
					allValues[k] = (String)childEnums.nextElement();
					k++;
				}
			}
			
			// Only the first of the MAXAGENTPROPERTIES slots is filled; the rest stay null.
			agentProperties[0] = new AgentProperty(COMPONENTNAME, 
				5, rb.getString(COMPONENTNAME), true, 
				true, "1", allValues, null);

			odkUtil.trace(5, 2032, 4);
			
			try	{
				// The label reads, for example, Property: Color-COMponent: Shape.
				odkUtil.getBOSpecificProps (agentProperties, PROPERTYCOLON + methodName  + COMPONENT + boType);
			}
			catch (ODKException oDKE)	{
				throw new ODKException (odkUtil.getMsg(2021, 6, oDKE.getMessage()));
			}
			
			// The answer is read back from odkUtil by property name, not from agentProperties, and
			// only its first value is used.
			AgentProperty comName = odkUtil.getBOSpecificProperty(COMPONENTNAME);
			Object comNameValue = comName.allValues[0];
			
			if (comNameValue != null)	{
				strCOMName = comNameValue.toString();
			}

			// Compared as text, so a component whose name is literally String would be taken as
			// the String choice.
			if (strCOMName.equals(STRING))	{
				if (returnTypeMapASI.equals(PROXY))	{
			  		name = checkAttributesList(methodName, bD);
					try	{
	            		boAttr = new BusObjAttr(name, 5);
						boAttr.setAppText(TYPEEQUALS + returnType + SEMICOLON 
						+ PROPERTYEQUALS + methodName);
						bD.insertAttribute (boAttr);
					}
					catch (BusObjInvalidAttrException iAE)	{
						throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
					}
				}
				else if (returnTypeMapASI.equals(ARRAYOFPROXY))	{
					handlePropertyArray (returnTypeMapASI, methodName, bD);
				}
			}
			else	{
				// For the choice Circle and prefix P the attribute refers to P_Circle, the same
				// name generateBO gives that component's own definition.
				if (COMOda.boPrefix != null)	{
					bo = COMOda.boPrefix + UNDERSCORE + strCOMName;
				}
				else	{
					bo = strCOMName;
				}

			  	name = checkAttributesList(methodName, bD);
				try	{
	            	boAttr = new BusObjAttr(name, 0, bo);
					if (returnTypeMapASI.equals(ARRAYOFPROXY))	{
						boAttr.setAppText(TYPEEQUALS + ARRAYOFPROXY + SEMICOLON 
						+ PROPERTYEQUALS + methodName);
						boAttr.setCardinality(N);
					}
					else if (returnTypeMapASI.equals(PROXY))	{
						boAttr.setAppText(TYPEEQUALS + PROXY + SEMICOLON 
						+ PROPERTYEQUALS + methodName);
					}
					boAttr.setRelationType(CONTAINMENT);				
					bD.insertAttribute (boAttr);
				}
				catch (BusObjInvalidAttrException iAE)	{
					throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
				}
			}
		}
		catch (ODKException oDKE)	{
			throw new ODKException (odkUtil.getMsg(2003, 6, HANDLEPROPERTYOBJECT, oDKE.getMessage()));
		}		
		
		odkUtil.trace(2, 9001, 4, HANDLEPROPERTYOBJECT);

		return bD;

	}

	/**
	 * Adds one attribute per entry of boType's method list. A method with no parameters that
	 * returns void becomes a plain attribute. Any other method gets its own child definition,
	 * holding one attribute per parameter plus Return_Value, and bD gets a containment attribute,
	 * named by the list entry, that points to the child. Children made by the nested array and
	 * dispatch handlers go into vBODefList before this method's child.
	 */
	private BusObjDef setMethodAttributes (BusObjDef bD, String boType)
		throws	ODKException,
				BusObjInvalidVerbException,
				BusObjInvalidAttrException,
				BusObjInvalidDefException,
				Exception	{

        odkUtil.trace(2, 9000, 4, SETMETHODATTRIBUTES);

		BusObjDef 	antechildBO		= null;
        BusObjAttr	boAttr			= null;

		Vector vMethodList = null;
		
		String name = null;
		String attrType = null;
		String methodName = null;
		String returnType = null;
		String antechildBOTypeName = null;
		String invokedString = null;
		
		int index;

		// Method Interface varaible definitions

		MethodInterface metInterface = null;	
		ParameterInterface paramInterface[] = null;
		int value1 = 0;

	    try	{

   	    	odkUtil.trace(5, 2027, 4);

			String originalString = COMOda.getOriginalName(boType);
			String implClassName = COMOda.packageName + DOT + originalString;

	        ClassInterface cif = COMOda.packageInterface.getClass(implClassName);

			// The list from createHashTable; an entry may carry the _CCC_ overload suffix.
			vMethodList =  (Vector) boRepository.get(boType);
			
			if (!vMethodList.isEmpty())	{
				
				// vMethodList is the list of methods to be processed
				Enumeration elems = vMethodList.elements();
		     	
		    	odkUtil.trace(5, 2035, 4);

    			while (elems.hasMoreElements())	{    				
    				String method = (String) elems.nextElement();

    				String originalMethod = COMOda.getOriginalName(method);
    				
   	            	odkUtil.trace(5, 2036, 4, method);

        			// Every declared overload with this name comes back, and their positions are
        			// what the _CCC_ counter selects from.
        			MethodInterface metInterfaces[] = cif.getDeclaredMethods(originalMethod);
					
          			if (metInterfaces.length > 1)	{ 
						
						// several methods share this name; the _CCC_ suffix selects one of them
						
          	    		if ((method.indexOf(_CCC_)) > 0)	{
							// 5 is the length of _CCC_. For example, open_CCC_1 gives index 1, the
							// second overload, while a bare open takes overload 0, which matches
							// how createHashTable numbered them.
							String strIndex = method.substring (method.lastIndexOf(_CCC_) + 5, method.length());
							index = new Integer (strIndex).intValue();

							// the index decides which method occurrence is taken up
	                		metInterface = metInterfaces[index];
          	    		}
          	    		else	{
							// The name check below selects the same overload, so a bare entry
							// always means overload 0.
							metInterface = metInterfaces[0];
							if (method.equals(metInterfaces[0].getName()))	{
	                    		metInterface = metInterfaces[0];
							}
          	    		}
          			}
          			else if (metInterfaces.length == 1)	{
	                   	metInterface = metInterfaces[0];
                   	}
					else	{
	      				// No declared method was found. The status message is sent, and the thrown
	      				// ODKException is caught below and rewrapped under the generateBO label.
	      				String errorMsg = odkUtil.getMsg(2034, 6, originalMethod);
	      				odkUtil.sendStatusMsg(errorMsg, 16L);    	
						throw new ODKException (odkUtil.getMsg(2034, 6, originalMethod));
					}
            		
					methodName = null;
            		paramInterface = null;
                	returnType = null;

               		methodName = metInterface.getName();

   	    			odkUtil.trace(5, 2037, 4, methodName);

                   	// attrName is the formatted, possibly shortened name. It is used for the plain
                   	// attribute and passed to the dispatch helpers as the method name, while the
                   	// containment attribute below uses the raw list entry.
                   	String attrName = COMOda.formatName (methodName);
				  	if(COMOda.attributeLengthIsOkay(attrName) == false) {
					    String originalName = attrName;
					    attrName = COMOda.getTruncatedAttributeName(attrName);
					    String errorMsg = odkUtil.getMsg(1020, 1, "method attribute", originalName, attrName);
					    odkUtil.sendStatusMsg(errorMsg, 48L);
					}

					returnType = metInterface.getReturnType();

                    paramInterface = metInterface.getParameters();

                    // For example, a void close() with no parameters becomes the attribute close
                    // with app text method_name=noArguments and no child.
                    if ((paramInterface.length <= 0) && (returnType.equals(VOID)))	{

						// a method without parameters and return value becomes a simple attribute
						odkUtil.trace(5, 2039, 4);
						attrName = checkAttributesList(attrName, bD);
						try	{
							boAttr = new BusObjAttr(attrName, 5);
							boAttr.setAppText(METHOD_NAME + NOARGUMENTS);
							bD.insertAttribute (boAttr);
						}
						catch (BusObjInvalidAttrException iAE)	{
							throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
						}
						continue;
                    }

	    			odkUtil.trace(5, 2040, 4, method);


					// The child type name comes from the list entry, so the overloads open and
					// open_CCC_1 get distinct children, such as P_open and P_open_CCC_1.
					if (COMOda.boPrefix != null)	{							
						antechildBOTypeName = COMOda.boPrefix + UNDERSCORE + method;
					}
					else	{
   						antechildBOTypeName = method;
					}

				  	if(COMOda.attributeLengthIsOkay(antechildBOTypeName) == false) {
					    String originalTypeName = antechildBOTypeName;
				        antechildBOTypeName = COMOda.getTruncatedAttributeName(antechildBOTypeName);
					    String errorMsg = odkUtil.getMsg(1020, 1, "method child BusObject type", originalTypeName, antechildBOTypeName);
					    odkUtil.sendStatusMsg(errorMsg, 48L);
					}

					antechildBO =  new BusObjDef(antechildBOTypeName);
					antechildBO.addDefaultVerbs();

					// Each parameter becomes an attribute of the child, and its position j reaches
					// the handlers, which make position 0 the key.
					if (paramInterface.length > 0)	{

    					odkUtil.trace(5, 2038, 4, method);

                    	for (int j = 0; j < paramInterface.length; j++)	{
                    		attrType = null;
                    		String paramName = paramInterface[j].getName();
	                		odkUtil.trace(5, 2041, 4, paramName);

                       		paramName = COMOda.formatName (paramName);
						  	if(COMOda.attributeLengthIsOkay(paramName) == false) {
							    String originalName = paramName;
							    paramName = COMOda.getTruncatedAttributeName(paramName);
							    String errorMsg = odkUtil.getMsg(1020, 1, "parameter", originalName, paramName);
							    odkUtil.sendStatusMsg(errorMsg, 48L);
							}
		                		
                    		// Null when the type or its VT information could not be resolved; such
                    		// parameters are traced and skipped.
                    		attrType = createParamTypeMapASI(paramInterface[j].getType(), j, metInterface);

                    		if (attrType != null)	{
                    			// ArrayOf_variant and ArrayOf_proxy have to be tested before the
                    			// general ArrayOf_ branch because both start with it. startsWith
                    			// also routes variant_reference and proxy_reference to
                    			// handleObjectType.
                    			if (attrType.equals(ARRAYOFVARIANT) || (attrType.equals(ARRAYOFPROXY)) || (attrType.startsWith(VARIANT1))
   										|| (attrType.startsWith(PROXY)) )	{
			  					    handleObjectType (attrType, j, metInterface, attrName, boType, paramName, antechildBO);
                    			}
                				else if (attrType.startsWith(ARRAYOF))	{
									handleSimpleArray (j, metInterface, attrType, antechildBO, paramName);
								}
								else	{
					    			handleSimpleType (j, attrType, antechildBO, paramName);
								}
                   			}
        	   		    	else	{
		            		    odkUtil.trace(5, 2042, 4, paramName);
		            		}
        	   		    }
                    }
					else	{
						odkUtil.trace(5, 2043, 4, method);
                    }

                	// The return value becomes Return_Value on the child and always passes
                	// position 0. handleSimpleType and handleDispatchObject therefore mark it as
                	// key, while handleSimpleArray excludes Return_Value from the key.
                	if (!returnType.equals(VOID))	{
                		String returnTypeMapASI = createReturnTypeMapASI(returnType);
                        if (returnTypeMapASI != null)	{
                            if(	(returnTypeMapASI.equals(ARRAYOFPROXY)) || (returnTypeMapASI.equals(PROXY) ))	{
	  					    	handleDispatchObject (metInterface, 0, returnTypeMapASI, RETURN_VALUE, attrName, boType, antechildBO);
                            }
                            else if (returnTypeMapASI.startsWith(ARRAYOF))	{
								handleSimpleArray (0, metInterface, returnTypeMapASI, antechildBO, RETURN_VALUE);
                            }
							else	{
                                handleSimpleType (0, returnTypeMapASI, antechildBO, RETURN_VALUE);
                            }
                        }
                        else	{
                            odkUtil.trace(5, 2044, 4, method);
                        }
                    }
                    else	{
                    	odkUtil.trace(5, 2045, 4, method);
                    }
					
					
					String newChildName = antechildBO.getName();
					// Named by the list entry rather than attrName, with type code 0 referring to
					// the child. The app text holds the raw method name, for example
					// method_name=open for open_CCC_1.
					boAttr = new BusObjAttr(method, 0,
						newChildName);
					boAttr.setAppText(METHOD_NAME + methodName);
					boAttr.setRelationType(CONTAINMENT);
					bD.insertAttribute (boAttr);

					vBODefList.add (antechildBO);
               	}
			}
		}
		catch (BusObjInvalidDefException iDE)	{
			throw new BusObjInvalidDefException (odkUtil.getMsg(2002, 6, iDE.getMessage()));
		}
		catch (ODKException oDKE)	{
			// Wrapped under the generateBO label rather than this method's name.
			throw new ODKException (odkUtil.getMsg(2003, 6, GENERATEBO, oDKE.getMessage()));
		}
		
		odkUtil.trace(2, 9001, 4, SETMETHODATTRIBUTES);

		return bD;
		
	}
					
	/**
	 * Maps a parameter's Java type and its VT information to the type string the handlers switch
	 * on. Object types use getMethodVTType and, when they are arrays, arrayOrReference: BYREF with
	 * VARIANT gives variant_reference, and ARRAY with DISPATCH gives ArrayOf_proxy. Other arrays
	 * give, for example, int[] to ArrayOf_int or int_reference. Plain types pass through. Any
	 * combination not listed, or any exception, leaves the result null.
	 */
	private String createParamTypeMapASI (String methodParameterType, int j, MethodInterface metInterface)	{
        odkUtil.trace(2, 9000, 4, CREATEPARAMTYPEMAPASI);

		String mappedASI = null;
		String mappedASITypeArray = null;
		String mappedASIAttrType = null; 
	
		try	{
			if (methodParameterType.startsWith(OBJECT))	{

            	String vtType = getMethodVTType (j, metInterface);
            
				// The [ must be past index 0, so a type string starting with [ is treated as
				// non-array.
				if (methodParameterType.indexOf(SARRAYCHARACTER) > 0) { 
					String byRefOrArray = arrayOrReference (j, metInterface);
			
					// Handle byref
					if ((byRefOrArray.equals(BYREF)) && (vtType.equals(VARIANT2)))	{
						mappedASIAttrType = VARIANT_REFERENCE;
					} 
					else if ((byRefOrArray.equals(BYREF)) && (vtType.equals(DISPATCH)))	{
						mappedASIAttrType = PROXY_REFERENCE;						
					} 
					
					else if ((byRefOrArray.equals(ARRAY)) && (vtType.equals(VARIANT2)))	{
						mappedASIAttrType = ARRAYOFVARIANT;
					} 
					else if ((byRefOrArray.equals(ARRAY)) && (vtType.equals(DISPATCH)))	{
						mappedASIAttrType = ARRAYOFPROXY;						
					} 					
				} 
				else	{ // not an array: a plain variant or dispatch type
					if (vtType.equals(VARIANT2))	{
						mappedASIAttrType = VARIANT1;
					} 
					else if (vtType.equals(DISPATCH))	{
						mappedASIAttrType = PROXY;						
					} 
				} 
			} 
			else	{
				if (methodParameterType.indexOf(SARRAYCHARACTER) > 0) { 
					// The parameter type is an array of <something> other than 'object'
				
					mappedASITypeArray = methodParameterType.substring(0,methodParameterType.indexOf(SARRAYCHARACTER));
					String byRefOrArray1 = arrayOrReference (j, metInterface);
	                
					if (byRefOrArray1.equals(BYREF))	{
						mappedASIAttrType = mappedASITypeArray + _REFERENCE;
					}
					else if (byRefOrArray1.equals(ARRAY))	{
						mappedASIAttrType = ARRAYOF + mappedASITypeArray;
					} 
				} 
				else	{ 
					// the parameter type is a simple type and not array and will not be the VARIANT/DISPATCH type
					mappedASIAttrType = methodParameterType;
				} 
			}
		} 
		catch (Exception jAPE)	{
			jAPE.printStackTrace();
		}

		odkUtil.trace(2, 9001, 4, CREATEPARAMTYPEMAPASI);

		return mappedASIAttrType;
	}
	
	/**
	 * Maps a return type without VT information, so every Object return type counts as a proxy:
	 * Object gives proxy and Object[] gives ArrayOf_proxy. Other arrays give, for example,
	 * String[] to ArrayOf_String, and anything else passes through unchanged. An exception is
	 * printed and leaves the result null.
	 */
	private String createReturnTypeMapASI (String returnType)	{
		odkUtil.trace(2, 9000, 4, CREATERETURNTYPEMAPASI);

		String mappedASI = null;
		String mappedASITypeArray = null;		
		
		int sArrayIndex = 0;
		try	{
			if (returnType.startsWith(OBJECT))	{		
				sArrayIndex = returnType.indexOf(SARRAYCHARACTER);
				if (sArrayIndex > 0)	{
					mappedASI = ARRAYOFPROXY;					
				}
				else	{
					mappedASI = PROXY;
				}
		    }
		    else	{
					if (returnType.indexOf(SARRAYCHARACTER) > 0) { 
					// The return type is an array of <something> other than 'object'
					mappedASITypeArray = returnType.substring(0, returnType.indexOf(SARRAYCHARACTER));
					mappedASI = ARRAYOF + mappedASITypeArray;
				} 
				else	{ 
					// the return type is a simple type and not array
					mappedASI = returnType;
				}     	
			}
		}
		catch (Exception jAPE)	{
			jAPE.printStackTrace();
		}

		odkUtil.trace(2, 9001, 4, CREATERETURNTYPEMAPASI);

		return mappedASI;
	}
	
	/**
	 * Returns the text after the last VT_ in the j-th declared identifier of the method's first
	 * declared field. For an identifier shaped VT_VARIANT:VT_BYREF, the last VT_ starts at 11, 11
	 * + 3 = 14, and BYREF is returned. A failure is printed and gives null, and the equals call on
	 * it in createParamTypeMapASI then throws into that method's catch, which returns null.
	 */
	private String arrayOrReference(int j, MethodInterface metInterface)	{

        odkUtil.trace(2, 9000, 4, ARRAYORREFERENCE);
						
		String byRefOrArray = null;
		int indexOfVT = 0;

		String methodParamName = null;
		String[] decIdentArray = null;
		String decIdent = null;
		int beginIndex = 0;

		try	{
       		methodParamName = metInterface.getDeclaredFields()[0].getName();
            decIdentArray = metInterface.getDeclaredIdentifiers(methodParamName);
			decIdent = decIdentArray[j];
			indexOfVT = decIdent.lastIndexOf(VT_) + 3;
			byRefOrArray = decIdent.substring(indexOfVT, decIdent.length());
		}
		catch (Exception e)	{
			e.printStackTrace();
		}

		odkUtil.trace(2, 9001, 4, ARRAYORREFERENCE);

		return byRefOrArray;
	}

	/**
	 * Routes parameters whose type is a variant or proxy. Single variants, by-reference variants
	 * and by-reference proxies become an attribute with type code 5 on the child, keyed when j is
	 * 0. ArrayOf_variant becomes an array child. proxy and ArrayOf_proxy go to the component
	 * prompt in handleDispatchObject. A type matching none of these adds nothing.
	 */
	private void handleObjectType (String attrType, int j, MethodInterface metInterface,
		String methodName, String boType, String paramName, BusObjDef antechildBO)
		throws	BusObjInvalidAttrException,
				ODKException,
				Exception	{
		
        odkUtil.trace(2, 9000, 4, HANDLEOBJECTTYPE);
				
        BusObjAttr	boAttr		= null;

		try	{
	        if ((attrType.equals(VARIANT1)) || (attrType.equals(VARIANT_REFERENCE)) || (attrType.equals(PROXY_REFERENCE)))	{
				try	{
					boAttr = new BusObjAttr(paramName, 5);
                	boAttr.setAppText(TYPEEQUALS + attrType);
					if (j == 0)	{
						boAttr.setIsKey (true);
					}
                	antechildBO.insertAttribute (boAttr);
				}
				catch (BusObjInvalidAttrException iAE)	{
					throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
	
				}
			} 

			else if (attrType.equals(ARRAYOFVARIANT))	{
        	    handleSimpleArray (j, metInterface, attrType, antechildBO, paramName);
        	}
			else if ((attrType.equals(ARRAYOFPROXY)) || (attrType.equals(PROXY))) 	{
	          	handleDispatchObject (metInterface, j, attrType, paramName, methodName, 
        			boType, antechildBO);
			}
		}
		catch (ODKException oDKE)	{
			throw new ODKException (odkUtil.getMsg(2003, 6, HANDLEOBJECTTYPE, oDKE.getMessage()));
        }

		odkUtil.trace(2, 9001, 4, HANDLEOBJECTTYPE);

		return;	
			
	}

	/**
	 * Gives the same component prompt and attribute shapes as handlePropertyObject, with three
	 * differences. Attributes go on a method's child definition, position 0 makes them key, and
	 * the app text holds only type=proxy or type=ArrayOf_proxy. Return_Value bypasses
	 * checkAttributesList and is used as is.
	 */
	private void handleDispatchObject (MethodInterface metInterface, int j, String attrType,
		String paramName, String methodName, String boType, BusObjDef antechildBO)
		throws	BusObjInvalidAttrException,
			   	ODKException,
				Exception	{	
        
        odkUtil.trace(2, 9000, 4, HANDLEDISPATCHOBJECT);

        BusObjAttr	boAttr		= null;
					
		// Now we generate this method as an attribute(COM object type) with structure 
			
		Object[] allValues = null;
		int k=1;
				
        String strCOMName = null;
        AgentProperty[] agentProperties = null; 
        AgentProperty comName;
        Object comNameValue;
		String name = null;
		String childBOJavaMethodName1 = null;
		String childBOJavaMethodName2 = null;
		String bo = null;

		try	{

            ResourceBundle rb = ResourceBundle.getBundle ("com.ibm.oda.comoda.COMODAMessages");

			agentProperties = new AgentProperty[MAXAGENTPROPERTIES];

			odkUtil.trace(5, 2033, 4);

			if (!vCOMSelectionList.isEmpty())	{
				// String is in slot 0, followed by the selection list; the array stays null when
				// that list is empty.
				allValues = new Object[vCOMSelectionList.size() + 1];
				allValues[0] = STRING;
				Enumeration childEnums = vCOMSelectionList.elements();
				while (childEnums.hasMoreElements())	{
					allValues[k] = (String)childEnums.nextElement();
					k++;
				}
			}
			
			agentProperties[0] = new AgentProperty(COMPONENTNAME, 
				5, rb.getString(COMPONENTNAME), true, 
				true, "1", allValues, null);

			// The message names the parameter, or Return_Value, together with the method and the
			// COM type being asked about.
			String objectTypeParamMessage = rb.getString("ParamName") + paramName 
				+ "   " + rb.getString("MethodName")	+ methodName + "   " + rb.getString("COMName") 
				+ boType;

			String objectTypeIntroMessage = rb.getString("ObjectTopLevelLabel");

			odkUtil.trace(5, 2032, 4);

			try	{
				odkUtil.getBOSpecificProps (agentProperties, objectTypeIntroMessage, objectTypeParamMessage);
			}
			catch (ODKException oDKE)	{
				throw new ODKException (odkUtil.getMsg(2021, 6, oDKE.getMessage()));
			}
			
			comName = odkUtil.getBOSpecificProperty(COMPONENTNAME);
			// Only the first value of the answer read back from odkUtil counts.
			comNameValue = comName.allValues[0];
			
			if (comNameValue != null)	{
				strCOMName = comNameValue.toString();
			}
			
			if (strCOMName.equals(STRING))	{
				if (attrType.equals(PROXY))	{
					if ( !paramName.equals(RETURN_VALUE))	{
						name = checkAttributesList(paramName, antechildBO);
					}
					else	{
						name = paramName;
					}
					
					try	{
	            		boAttr = new BusObjAttr(name, 5);
						boAttr.setAppText(TYPEEQUALS + PROXY);				
						if (j == 0)	{
							boAttr.setIsKey (true);
						}
						antechildBO.insertAttribute (boAttr);
					}
					catch (BusObjInvalidAttrException iAE)	{
						throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
					}
				}
                else if (attrType.equals(ARRAYOFPROXY))	{
					// With String chosen, an array of proxies becomes a child whose dummy
					// attribute records the element type proxy.
					handleSimpleArray (j, metInterface, attrType, antechildBO, paramName);							
				}
			}
			else	{
				// For the choice Circle and prefix P the attribute refers to P_Circle, the same
				// name generateBO uses for that definition.
				if (COMOda.boPrefix != null)	{
					bo = COMOda.boPrefix + UNDERSCORE + strCOMName;
				}
				else	{
					bo = strCOMName;
				}

				if ( !paramName.equals(RETURN_VALUE))	{
					name = checkAttributesList(paramName, antechildBO);
				}
				else	{
					name = paramName;
				}	
								
				try	{
	           		boAttr = new BusObjAttr(name, 0, bo);
					if (attrType.equals(ARRAYOFPROXY))	{
						boAttr.setAppText(TYPEEQUALS + ARRAYOFPROXY);
						boAttr.setCardinality(N);
					}
					else if (attrType.equals(PROXY))	{
						boAttr.setAppText(TYPEEQUALS + PROXY);
					}				
					boAttr.setRelationType (CONTAINMENT);
					if (j == 0)	{
						boAttr.setIsKey (true);
					}
					antechildBO.insertAttribute (boAttr);
				}
				catch (BusObjInvalidAttrException iAE)	{
					throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
				}
			}
		}
		catch (ODKException oDKE)	{
			throw new ODKException (odkUtil.getMsg(2003, 6, HANDLEDISPATCHOBJECT, oDKE.getMessage()));
		}		
		
		odkUtil.trace(2, 9001, 4, HANDLEDISPATCHOBJECT);

		return;
	}												
	
	/**
	 * Adds one scalar attribute to bD, a method's child definition, with its type taken from the
	 * COM type map. An unmapped type falls back to String's mapping and is reported with message
	 * 2049. Position 0 makes the attribute the key, which also covers Return_Value because callers
	 * pass 0 for it.
	 */
	private void handleSimpleType (int intSeq, String attrType1, BusObjDef bD,
		String paramName)
		throws	BusObjInvalidAttrException,
            	ODKException,
				Exception	{

        odkUtil.trace(2, 9000, 4, HANDLESIMPLETYPE);

        BusObjAttr	boAttr			= null;
				
		String name = null;

		try	{		
	       	TypeMapDatabase typeMapInstance = null;
	        typeMapInstance = new TypeMapDatabase(COM);
			int dataType = 0;			
		
			try	{
				dataType = typeMapInstance.javaASItoWBIA(attrType1);
			}
			catch (Exception e)	{
				// ignore the exception. no need to stop the introspection for this
				// log it (seveirty 2) and show a description
				odkUtil.trace(2, 2049, 4, attrType1, paramName);
				String errorMsg = odkUtil.getMsg(2049, 5, attrType1, paramName);
			    odkUtil.sendStatusMsg(errorMsg, 0L);
		        dataType = typeMapInstance.javaASItoWBIA(STRING);
			}

            if (!paramName.equals(RETURN_VALUE))	{

				// this is for handling special parameters like open, cancel which exist in 
				// both trans and filter drivers 

				name = checkAttributesList(paramName, bD);
			}
			else	{

				// in some drivers, specific methods may return proxy object, which again has
				// some parameters.

				name = paramName;
			}

			try	{
			    boAttr = new BusObjAttr(name, dataType);
			    boAttr.setAppText(TYPEEQUALS + attrType1);
				if (intSeq == 0)	{
					// make this param as key property
					boAttr.setIsKey (true);
				}
				bD.insertAttribute (boAttr);
			}
			catch (BusObjInvalidAttrException iAE)	{
				throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
            }
		}
		catch (ODKException oDKE)	{
			// The stack trace is captured into a string so it travels inside the new exception's
			// message.
			Writer writer = new CharArrayWriter();
			oDKE.printStackTrace(new PrintWriter(writer));
			String stackTrace = writer.toString();
			try	{
				writer.flush();
				writer.close();
			}
			catch (IOException ioE)	{
				odkUtil.trace(2, 2003, 4, HANDLESIMPLETYPE, ioE.getLocalizedMessage());
			}
			throw new ODKException (odkUtil.getMsg(2003, 6, HANDLESIMPLETYPE, stackTrace));
	   	}

		odkUtil.trace(2, 9001, 4, HANDLESIMPLETYPE);

		return;
	}

	/**
	 * Makes a child definition for an array parameter or return value and links it from bD with a
	 * multi-valued containment attribute. The child's name joins the raw method name and the
	 * parameter name: method Load, parameter Items and prefix P give P_Load_Items, and without a
	 * prefix a return value gives Load_Return_Value. As in handlePropertyArray, the child holds
	 * only a key dummy_attribute recording the element type.
	 */
	private void handleSimpleArray (int intSeq, MethodInterface metInterface, String attrType1, 
		BusObjDef bD, String paramName)
		throws	ODKException,
				BusObjInvalidAttrException,
				Exception	{

		BusObjDef 	antechildBO		= null;
        BusObjAttr	boAttr			= null;
			
		int value1 = 0;

		// Method Interface varaible definitions 
		MethodInterface metInterface1;	
		
		ParameterInterface paramInterface[] = null;

		String name = null;
		String attrType = null;
		String methodName = null;
		String returnType = null;
		String antechildBOTypeName = null;
		String methodName1 = metInterface.getName();
      	// Text after the first underscore, so ArrayOf_variant gives variant.
      	String elementType = attrType1.substring(attrType1.indexOf(UNDERSCORE) + 1, attrType1.length());
	
        odkUtil.trace(2, 9000, 4, HANDLESIMPLEARRAY);

		int indexOfSArrayChar = 0;
			
		try	{

				// now we handle array of simple types other than ARRAYOFVARIANT or ARRAYOFPROXY
				TypeMapDatabase typeMapInstance = null;
				typeMapInstance = new TypeMapDatabase(COM);
				int dataType = 0;			

				try	{
					dataType = typeMapInstance.javaASItoWBIA(attrType1);
				}
				catch (Exception e)	{
					// ignore the exception. no need to stop the introspection for this
					// log it (seveirty 2) and show a description
					odkUtil.trace(2, 2050, 4, attrType1, paramName);
					String errorMsg = odkUtil.getMsg(2050, 5, attrType1, paramName);
				    odkUtil.sendStatusMsg(errorMsg, 0L);
			        dataType = typeMapInstance.javaASItoWBIA(STRING);
				}

				String antechildBOTypeName1 = null;
				if (COMOda.boPrefix != null)	{							
					antechildBOTypeName1 = COMOda.boPrefix + UNDERSCORE + methodName1 + UNDERSCORE + paramName;
				}
				else	{
   					antechildBOTypeName1 = methodName1 + UNDERSCORE + paramName;
				}

			  	if(COMOda.attributeLengthIsOkay(antechildBOTypeName1) == false) {
				    String originalTypeName = antechildBOTypeName1;
				    antechildBOTypeName1 = COMOda.getTruncatedAttributeName(antechildBOTypeName1);
				    String errorMsg = odkUtil.getMsg(1020, 1, "child array BusObject type", originalTypeName, antechildBOTypeName1);
				    odkUtil.sendStatusMsg(errorMsg, 48L);
				}

				BusObjDef antechildBO1 =  new BusObjDef(antechildBOTypeName1);
				antechildBO1.addDefaultVerbs();

				// add a dummy attribute to the ante child

				try	{
			    	boAttr = new BusObjAttr(DUMMY_ATTRIBUTE, 5);
					boAttr.setAppText(TYPEEQUALS + elementType);
					boAttr.setIsKey (true);
					antechildBO1.insertAttribute (boAttr);
				}
				catch (BusObjInvalidAttrException iAE)	{
					throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
			
				}
		
				if ( !paramName.equals(RETURN_VALUE))	{
					name = checkAttributesList(paramName, bD);
	            }
				else	{
					name = paramName;
				}
				
				String newChildDefName1 = antechildBO1.getName();
				// insert attribute into child definition
				try	{
					boAttr = new BusObjAttr(name, dataType, newChildDefName1);
					boAttr.setAppText(TYPEEQUALS + attrType1);
					boAttr.setCardinality(N);
					boAttr.setRelationType(CONTAINMENT);
					// Return_Value is never the key here, unlike in handleSimpleType.
					if ((intSeq == 0) && (!paramName.equals(RETURN_VALUE)))	{
						// make this param as key property
						boAttr.setIsKey (true);
					}
					bD.insertAttribute (boAttr);
				}
				catch (BusObjInvalidAttrException iAE)	{
					throw new BusObjInvalidAttrException (odkUtil.getMsg(2029, 6, iAE.getMessage()));
				}
				// Added to the shared list before the method child that refers to it.
				vBODefList.add (antechildBO1);	
		}
		catch (ODKException oDKE)	{
			Writer writer = new CharArrayWriter();
			oDKE.printStackTrace(new PrintWriter(writer));
			String stackTrace = writer.toString();
			try	{
				writer.flush();
				writer.close();
			}
			catch (IOException ioE)	{
				odkUtil.trace(2, 2003, 4, HANDLESIMPLEARRAY, ioE.getLocalizedMessage());
			}
			throw new ODKException (odkUtil.getMsg(2003, 6, HANDLESIMPLEARRAY, stackTrace));
		}
		
		odkUtil.trace(2, 9001, 4, HANDLESIMPLEARRAY);

		return;		
	}

	/**
	 * Returns initialName when bD has no attribute of that name, and a suffixed name when it does.
	 * A clash on an unsuffixed name gives initialName_CCC_0, so open becomes open_CCC_0. A clash
	 * on a suffixed name adds one to the number after the last underscore, so open_CCC_1 becomes
	 * open_CCC_2. Only initialName is compared; the derived name is not itself checked against the
	 * list.
	 */
	private String checkAttributesList (String initialName, BusObjDef bD)
		throws	Exception	{
	
		odkUtil.trace(2, 9000, 4, CHECKATTRIBUTESLIST);
	
		String newName = null;
        Vector ver = null;
	    String charValue = null;
	    int intValue = 0;
		int value5 = 0;

		BusObjAttr	boAttr	= null;
		String name = null;

        String returnString = initialName;
        try	{
    		Enumeration attrEnums = bD.getAttributeList().elements();
			while (attrEnums.hasMoreElements())	{
				boAttr = (BusObjAttr)attrEnums.nextElement();
				name = boAttr.getName();
				if (initialName.equals(name))	{
					if ((initialName.indexOf(_CCC_)) > 0)	{
						// already suffixed: increase the trailing counter
						int lastIndex = initialName.lastIndexOf (UNDERSCORE);	
						charValue = initialName.substring(0, lastIndex);
						String strInt = initialName.substring(lastIndex + 1, initialName.length());
						intValue = (new Integer (strInt).intValue());						
						int z = intValue +1;
						returnString = charValue + UNDERSCORE + z;
						// continue only moves on to the next attribute; a later match would
						// compute the same value again.
						continue;
					}

					// value5 stays 0, so the first suffix is always _CCC_0.
					returnString = initialName + _CCC_ + value5;
            	}
         	}
        }
		catch (Exception e)	{
			Writer writer = new CharArrayWriter();
			e.printStackTrace(new PrintWriter(writer));
		    String stackTrace = writer.toString();
			try	{
				writer.flush();
				writer.close();
			}
			catch (IOException ioE)	{
				odkUtil.trace(2, 2003, 4, CHECKATTRIBUTESLIST, ioE.getLocalizedMessage());
			}
		    odkUtil.trace(2, 2003, 4, CHECKATTRIBUTESLIST, stackTrace);
            // A suffix after the last underscore that is not a number ends up here as a
            // NumberFormatException and is rethrown as a plain Exception carrying the stack trace
            // text.
            throw new Exception (odkUtil.getMsg(2003, 6, CHECKATTRIBUTESLIST, stackTrace));
		}

		odkUtil.trace(2, 9001, 4, CHECKATTRIBUTESLIST);

		return returnString;
    }

	/**
	 * Reads the VT kind for parameter j, from the first VT_ up to the last colon, or to the end
	 * when no colon follows it. VT_VARIANT:VT_BYREF gives VARIANT, from index 3 to 10, and
	 * VT_DISPATCH gives DISPATCH. Failures are rethrown with the stack trace text, and
	 * createParamTypeMapASI then catches them and returns null.
	 */
	private String getMethodVTType(int j, MethodInterface metInterface) throws Exception	{

        odkUtil.trace(2, 9000, 4, GETMETHODVTTYPE);

		String methodParamName = null;
		String vtString = null;
        String[] decIdentArray = null;
		String decIdent = null;
		int beginIndex = 0;
		int endIndex = 0;
		
        try	{
	        methodParamName = metInterface.getDeclaredFields()[0].getName();

			decIdentArray = metInterface.getDeclaredIdentifiers(methodParamName);

			decIdent = decIdentArray[j];
			beginIndex = decIdent.indexOf (VT_);
			endIndex = decIdent.lastIndexOf (COLON);

			if (endIndex > beginIndex)	{
			    vtString = decIdent.substring (beginIndex + 3, endIndex);
	       	}
	   		else	{
			    vtString = decIdent.substring (beginIndex + 3, decIdent.length());
	       	}
		}
		catch (Exception e)	{
			Writer writer = new CharArrayWriter();
			e.printStackTrace(new PrintWriter(writer));
		    String stackTrace = writer.toString();
			try	{
				writer.flush();
				writer.close();
			}
			catch (IOException ioE)	{
				odkUtil.trace(2, 2003, 4, GETMETHODVTTYPE, ioE.getLocalizedMessage());
			}
		    odkUtil.trace(2, 2003, 4, GETMETHODVTTYPE, stackTrace);
            throw new Exception (odkUtil.getMsg(2003, 6, GETMETHODVTTYPE, stackTrace));
		}

        odkUtil.trace(2, 9001, 4, GETMETHODVTTYPE);

		return vtString;
	}

	/**
	 * Prompts for the verbs of boType, then for each chosen verb prompts for the methods it runs.
	 * Each verb is built from its name and the chosen method names joined by semicolons, and the
	 * verbs are set on bD. The method choices are an empty entry, WriteToProxy, LoadFromProxy and
	 * the original names of boType's methods. With draw and fill listed, that gives empty,
	 * WriteToProxy, LoadFromProxy, draw, fill.
	 */
	private BusObjDef setVerbASI (BusObjDef bD, String boType)
		throws	BusObjInvalidVerbException,
            	ODKException,
				Exception	{

        odkUtil.trace(2, 9000, 4, SETVERBASI);

		AgentProperty[] verbAgentProperties = new AgentProperty[MAXAGENTPROPERTIES];
		
		AgentProperty[] methodSeqAgentProperty = new AgentProperty[MAXMETHODS];
     	Vector vVerbList = new Vector();
		
		BusObjVerb verb = null;
        
		String verbName = null;
        String verbASI = null;
		String verbString = null;
		Object[] allValues = null;
        AgentProperty methodSeqAgentProp;
        String methodSeqMessage = null;
	    int k=0;

		// Method Interface varaible definitions

		MethodInterface metInterface = null;	
		ParameterInterface paramInterface[] = null;

		ResourceBundle rb = ResourceBundle.getBundle("com.ibm.oda.comoda.COMODAMessages");

		odkUtil.trace(5, 2010, 4);

		Vector vMethodList = (Vector) boRepository.get(boType);
        // One prompt slot per method plus two, so two methods give 4 slots.
        int allValuesLength = (vMethodList.size()) + 2;

        allValues = new Object[MAXMETHODS];
		// The fixed entries take slots 0 to 2, so method names start at index 3 and the unused
		// slots stay null.
		allValues[k++] = "";
        allValues[k++] = WRITETOPROXY;
        allValues[k++] = LOADFROMPROXY;

		odkUtil.trace(5, 2011, 4);
	
		int n = 3;
		if (!vMethodList.isEmpty())	{			
			Enumeration vListElements = vMethodList.elements();
			while (vListElements.hasMoreElements())	{
				allValues[n] = COMOda.getOriginalName((String)vListElements.nextElement());
				n++;
			}
        }

		odkUtil.trace(5, 2012, 4);
        Object[] verbASIStringArray = {CREATE, RETRIEVE, DELETE, UPDATE};
        Object[] verbASIStringEncodingArray = {CREATE, RETRIEVE, DELETE, UPDATE};

		// Offers Create, Retrieve, Delete and Update, in the same order in both value arrays.
		verbAgentProperties[0] = new AgentProperty(VERBS, 5, rb.getString(VERBS),
			true, true, "N", verbASIStringArray, verbASIStringEncodingArray);

		verbString = rb.getString ("VerbTopLevelLabel") + boType;

		odkUtil.trace(5, 2013, 4);
		try	{
			odkUtil.getBOSpecificProps (verbAgentProperties, verbString);
		}
		catch (ODKException oDKE)	{
			throw new ODKException (odkUtil.getMsg(2021, 6, oDKE.getMessage()));
		}

		// A null answer leaves length1 at 0, so no verbs are built and an empty list is set on bD.
		AgentProperty chosenVerbs = odkUtil.getBOSpecificProperty(VERBS);
				
		int length1 = 0;
		int length2 = 0;
		if (chosenVerbs != null)	{
			length1 = chosenVerbs.allValues.length;
		}

		odkUtil.trace(5, 2014, 4);

		// Null slots in the answer are skipped, so only chosen verbs produce a BusObjVerb.
		for (int i = 0; i < length1; i++)	{
			if (chosenVerbs.allValues[i] != null)	{
				k = 0;
				// The prompts are rebuilt for each verb, all sharing the same allValues choice
				// array.
				for (int m=0; m < allValuesLength; m++)	{
					methodSeqAgentProperty[m] = new AgentProperty (METHODSEQUENCE, 5,
					rb.getString(METHODSEQUENCE), false, true, "1", allValues, null);
				}

                verbName = chosenVerbs.allValues[i].toString();

				methodSeqMessage = rb.getString("CurrentVerb") + verbName + "   " 
				+ rb.getString("COMName") + boType;
				
				odkUtil.trace(5, 2015, 4);

				try	{
                    odkUtil.getBOSpecificProps (methodSeqAgentProperty, null, methodSeqMessage);
				}
				catch (ODKException oDKE)	{
					throw new ODKException (odkUtil.getMsg(2022, 6, oDKE.getMessage()));
				}

				String methodAttrString = new String();
				AgentProperty methodNameSeq =  odkUtil.getBOSpecificProperty(METHODSEQUENCE);
				
				length2 = 0;
				if (methodNameSeq != null)	{
					length2 = methodNameSeq.allValues.length;
				}

				odkUtil.trace(5, 2016, 4);

				// Non-null answers are joined in the order they come back, so draw then fill gives
				// draw;fill.
				for (int j = 0; j < length2; j++)	{
					if (methodNameSeq.allValues[j] != null)	{
                           	Object strMethodName1 =  odkUtil.getBOSpecificProperty(METHODSEQUENCE).allValues[j];
                           	if (strMethodName1 != null)	{
								if (methodAttrString.equals(""))	{
									methodAttrString = strMethodName1.toString();
								}
								else	{
									methodAttrString = methodAttrString + SEMICOLON + strMethodName1.toString();
								}
								strMethodName1 = null;
							}
					}
                }
				if (methodAttrString != null)	{
					int length3 = methodAttrString.length();
					// For example, a 300-character string is first cut to its first 254 characters
					// and then back to the last semicolon in them, so no method name is left half
					// cut. Message 2025 reports the truncation.
					if (length3 > MAXVERBASI)	{

						odkUtil.trace(5, 2017, 4);
						
						// maximum length for AttrString is 255
						String s = methodAttrString.substring (0, MAXVERBASI - 1);
						int endIndex1 = s.lastIndexOf(SEMICOLON);
						methodAttrString = s.substring (0, endIndex1);
						String truncateMessage = odkUtil.getMsg(2025, 1);
						odkUtil.sendStatusMsg(truncateMessage, 48L);
					}
				}
				else	{
					methodAttrString = "";
				}

                odkUtil.trace(5, 2018, 4);
				try	{
					// An invalid verb is rethrown with message 2023.
					verb = new BusObjVerb (chosenVerbs.allValues[i].toString(), methodAttrString);
                }
				catch (BusObjInvalidVerbException iVE)	{
				    throw new BusObjInvalidVerbException (odkUtil.getMsg(2023, 6, iVE.getMessage()));
                }
                odkUtil.trace(5, 2019, 4);
				vVerbList.add(verb);
			}
		}
		
		odkUtil.trace(5, 2020, 4);
		try	{
           	// Set once with every verb built; an invalid list is rethrown with message 2024.
           	bD.setVerbList(vVerbList);
		}
		catch (BusObjInvalidVerbException iVE)	{
        	throw new BusObjInvalidVerbException (odkUtil.getMsg(2024, 6, iVE.getMessage()));
		}

		return bD;
	}
}
