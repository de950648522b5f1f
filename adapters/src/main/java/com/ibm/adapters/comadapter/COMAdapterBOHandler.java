package com.ibm.adapters.comadapter;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.ibm.adapters.utils.comproxy.ComException;
import com.ibm.adapters.utils.invocation.AdapterContext;
import com.ibm.adapters.utils.invocation.DispatchInterface;
import com.ibm.adapters.utils.invocation.Invoker;
import com.ibm.adapters.utils.invocation.Loader;
import com.ibm.adapters.utils.invocation.LogAndTrace;
import com.ibm.adapters.utils.invocation.MetaDataRetriever;
import com.ibm.adapters.utils.invocation.ObjectPool;
import com.ibm.adapters.utils.invocation.Synchronizer;
import com.ibm.adapters.utils.invocation.TypedObject;
import com.ibm.adapters.utils.invocation.VerbProcessingContext;
import com.ibm.adapters.utils.invocation.exception.InvokerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The COM adapter uses dynamic invocation to process verbs.  The work to do for a
 * verb is taken from the business object ASI information and the ASI of each of
 * the attributes contained in the verb's business object.
 */
public class COMAdapterBOHandler
	extends CWConnectorBOHandler
	implements DispatchInterface
{	

	private static final String copyright = "(C) Copyright Acme Widgets 2003.";

	private AdapterContext adapterContext;
	private static final int MAXIMUM_DEFAULT = 1;

	/**
	 * Stores the adapter context used for verb processing.
	 */
	public COMAdapterBOHandler(AdapterContext adapterContext)
	{
		super();
		this.adapterContext = adapterContext;
	}

	/**
	 * doVerbFor
	 * @param busObj Input business object to be synchronized.
	 */
	public int doVerbFor(CWConnectorBusObj busObj)
		throws VerbProcessingFailedException
	{
		// Stays -1 only until the context status is read; a failure leaves the method by exception
		// instead.
		int status = -1;
		ObjectPool objectPool = new ObjectPool();
		VerbProcessingContext context =
			new VerbProcessingContext(busObj.getVerb(), objectPool, this, adapterContext);
		LogAndTrace.traceMethodEntrance();
		try
		{
			// Load-or-store code 0 means no automatic LoadFromProxy or WriteToProxy entry is added
			// for the top-level object.
			dispatch(busObj, context, DISPATCH_NOAUTO);
		}
		catch (VerbProcessingFailedException vpfe)
		{
			Object connection = context.getConnection();
			if (null != connection)
			{
				adapterContext.getConnectionPool().releaseConnection(connection);
			}
			throw vpfe;
		}

		// A connection the verb took from the pool during dispatch is handed back before the
		// status is read.
		Object connection = context.getConnection();
		if (null != connection)
		{
			adapterContext.getConnectionPool().releaseConnection(connection);
		}
		// The context holds 1 once a method with a return value has run, and -1 after a handled
		// error.
		status = context.getStatus();
		LogAndTrace.traceMethodExit();
		return status;
	}

	/**
		* dispatch
		* @param busObj Input business object to be synchronized.
		*/
		public TypedObject dispatch(CWConnectorBusObj busObj, VerbProcessingContext context, int loadOrStore)
		throws VerbProcessingFailedException
	{
		// With no typed object, the proxy class comes from the wrapper class in the business
		// object ASI.
		return dispatch(busObj, context, null, loadOrStore);
	}
	
	/**
	 * dispatch
	 * @param busObj Input business object to be synchronized.
 	 * @param typedObject type and instance of an existing proxy object, or null.
	 */
	public TypedObject dispatch(CWConnectorBusObj busObj, VerbProcessingContext context, TypedObject typedObject, int loadOrStore)
		throws VerbProcessingFailedException
	{
		LogAndTrace.traceMethodEntrance();

		Object returnObject = null;
		Class returnClass = null;
		Object instance = null;

		// The verb determines the method list
		String inputVerb = busObj.getVerb();

		// Holds the verb as received, so it is unaffected when the business object's verb is
		// replaced below.
		final String verb = inputVerb;

		try
		{
			//
			// A blank or ignored verb is replaced by the root verb
			//
			if(JavaConnectorUtil.isBlankValue(verb) || JavaConnectorUtil.isIgnoreValue(verb))
			{
				// Only the business object's verb changes; the local verb keeps the blank or
				// ignore value.
				busObj.setVerb(context.getRootVerb());
			}
		
			// ASI entries are separated by ";" here and in every other ASI lookup of this class.
			Hashtable busObjASIRoot = busObj.getBusObjASIHashtable(";");
		
			boolean autoLoadFromWriteToProxy = MetaDataRetriever.getAutoLoadWriteFlag( busObjASIRoot);

			// 
			// Get the list of the methods that are to be 
			// called for the current verb and in which order.
			// 
			ArrayList methodListForCurrentVerb = MetaDataRetriever.getMethodListForCurrentVerb(busObj);
			// The constructor is taken from the method list, and it is later dropped as that
			// list's first entry.
			String constructor = MetaDataRetriever.getConstructorForCurrentVerb(
				                                     busObj, methodListForCurrentVerb);
			//
			// If a typed object has been passed in, use its type and value.
			//
			if (null != typedObject)
			{
				// A passed-in type is non-null in the normal case, which skips the wrapper-class
				// lookup below.
				CWConnectorUtil.generateAndTraceMsg(3, 800006, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				returnClass = typedObject.getType();
				returnObject = typedObject.getValue();
			}
			//
			// If no class is known yet...
			//
			if (null == returnClass)
			{
				//
				// Load the wrapper class named in the business object ASI, if any.
				//
				CWConnectorUtil.generateAndTraceMsg(3, 800007, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				String wrapperClassName = MetaDataRetriever.getWrapperClass(busObjASIRoot);
				if (wrapperClassName != null && wrapperClassName.length() > 0)
				{
					CWConnectorUtil.generateAndTraceMsg(3,  800008, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, wrapperClassName);
					CWConnectorUtil.generateAndTraceMsg(3,  800011, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
					returnClass = Loader.loadClass(wrapperClassName);
				}
				//
				// No wrapper class has been defined.
				//
				else
				{
					// The class stays null here, and later steps receive it that way.
					CWConnectorUtil.generateAndTraceMsg(3,  800012, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				}
			}
			//
			// Call the constructor if the method list of the verb names one.
			//
			if (null != constructor)
			{
				CWConnectorUtil.generateAndTraceMsg(3,  800005, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, constructor);

				// The constructor value names an attribute whose child business object holds the
				// constructor arguments; its result replaces any passed-in instance.
				returnObject = callConstructor(
					busObj,
					context,
					returnClass,
					constructor);
				//
				// The constructor was invoked already so remove it from the method list
				//
				methodListForCurrentVerb = removeConstructorFromMethodList(methodListForCurrentVerb);
			}
			else
			{
				CWConnectorUtil.generateAndTraceMsg(3,  800009, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
	
			// An instance is created from the class only when neither a typed object nor a
			// constructor supplied one.
			if (returnObject == null)
			{
				CWConnectorUtil.generateAndTraceMsg(3,  800010, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				returnObject = Loader.getInstance(returnClass, context);
			}
			
			//
			// Push the proxy onto the stack so that it can be accessed
			// in upper level business objects.
			//
			context.proxyStackPush(returnObject);
			CWConnectorUtil.generateAndTraceMsg(3,  800001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, busObj.getName());

			// If autoWriteTo or autoLoadFrom need to be invoked
			if (autoLoadFromWriteToProxy)
			{
				// Runs after the constructor was removed, so an added LoadFromProxy or
				// WriteToProxy entry becomes the first call in the list.
				methodListForCurrentVerb = addAutoLoadOrStoreToMethodList(loadOrStore, methodListForCurrentVerb);
			}

			// A null or empty method list falls back to discovering methods from the attributes,
			// allowing at most MAXIMUM_DEFAULT (1) of them.
			if (methodListForCurrentVerb != null)
			{
				if (methodListForCurrentVerb.size() > 0)
				{
					//Invoke the actions in the list 
					invokeMethods(methodListForCurrentVerb, busObj, returnObject, returnClass, context);
				}
				else
				{
					findAndInvokeMethods(returnObject, returnClass, busObj, context, MAXIMUM_DEFAULT, true);
				} 
			}
			else
			{
				findAndInvokeMethods(returnObject, returnClass, busObj, context, MAXIMUM_DEFAULT, true);
			} 
		}
		catch (CWException cwe)
		{
			//
			// Any error has occurred so make sure we return the correct status code
			//
			context.setStatus(-1);
			// The helper always throws, so nothing below runs after an error.
			throwVerbProcessingFailedException(cwe);
		}
		catch (InvokerException ie)
		{
			//
			// Any error has occurred so make sure we return the correct status code
			//
			context.setStatus(-1);
			throwVerbProcessingFailedException(ie);
		}

		//
		// Done executing on the proxy, so pop it off the parent proxy stack.
		//
		context.proxyStackPop();
		LogAndTrace.traceMethodExit();
		// The result carries the runtime class of the instance, which may differ from returnClass.
		return new TypedObject(returnObject.getClass(), returnObject);
	}

	/**
	 * Code 1 prepends "LoadFromProxy" and 2 prepends "WriteToProxy"; 0 or any other value returns
	 * the input list itself. For code 1 and ["A","B"] the result is ["LoadFromProxy","A","B"], in
	 * a new list.
	 */
	private ArrayList addAutoLoadOrStoreToMethodList(int nExecutionInfo, ArrayList arActionList)
	{
		LogAndTrace.traceMethodEntrance();
		ArrayList arWork = arActionList;

		// 1 prepends an automatic load, 2 an automatic write
		if (nExecutionInfo != DISPATCH_NOAUTO)
		{
			ArrayList arTemp = new ArrayList();
			if (nExecutionInfo == DISPATCH_AUTOLOAD)
			{
				arTemp.add("LoadFromProxy");
			}
			else if (nExecutionInfo == DISPATCH_AUTOSTORE)
			{
				arTemp.add("WriteToProxy");
			}
		
			for (int i = 0; i < arWork.size(); i++)
			{
				arTemp.add(arWork.get(i));
			}
			
			arWork = arTemp;
		}
		LogAndTrace.traceMethodExit();
		return arWork;
	}
	/**
	 * Calls the constructor of the class passed in, with the arguments taken
	 * from the child business object of the named attribute.
	 * 
	 * @param bo the business object
	 * @param attrName the attribute holding the constructor arguments
	 * 
	 * @return Object 
	 */

	private Object callConstructor(
		CWConnectorBusObj bo,
		VerbProcessingContext context,
		Class returnClass,
		String attrName)
		throws CWException
	{
		// The named attribute must hold a child business object, which supplies the constructor
		// arguments.
		LogAndTrace.traceMethodEntrance();
		Object returnObject = null;
		CWConnectorBusObj bo2 = bo.getBusObjValue(attrName);
		try
		{
			returnObject = Invoker.callConstructor(returnClass, bo2, context);
		}
		catch (InvokerException ie)
		{
			throwVerbProcessingFailedException(ie);
		}
		LogAndTrace.traceMethodExit();
		return returnObject;
	}

	/**
	 * 
	 * @param arActionList
	 * @param busObj
	 * @param returnObject
	 * @param returnClass
	 * @param context
	 */
	private void invokeMethods(
		ArrayList arActionList,
		CWConnectorBusObj busObj,
		Object returnObject,
		Class returnClass,
		VerbProcessingContext context)
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();

		// Entries run in list order, and the first failure stops the remaining entries.
		for (int i = 0; i < arActionList.size(); i++)
		{
			String attrName = (String) arActionList.get(i);
			try
			{
				//
				// Entries prefixed with the load and store names invoke
				// the getter or setter of the attribute that follows the prefix.
				//
				int storeSize = "WriteToProxy".length();
				int loadSize = "LoadFromProxy".length();
				int parentSize = "PARENT".length();
				if (attrName.equals("WriteToProxy"))
				{
					Synchronizer.writeToProxyObject(busObj, returnClass, returnObject, context);
				}
				else if (attrName.equals("LoadFromProxy"))
				{
					Synchronizer.loadFromProxyObject(returnObject, returnClass, busObj, context);
				}
				else if (attrName.regionMatches(0, "WriteToProxy", 0, storeSize))
				{
					invokeSetter(
						busObj,
						returnObject,
						returnClass,
						context,
						attrName.substring(storeSize + 1));
				}
				else if (attrName.regionMatches(0, "LoadFromProxy", 0, loadSize))
				{
					invokeGetter(
						busObj,
						returnObject,
						returnClass,
						context,
						attrName.substring(loadSize + 1));
				}
				else if (attrName.regionMatches(0, "PARENT", 0, parentSize))
				{
					// The whole entry is passed on, because its dotted form gives both the stack
					// level and the method attribute.
					invokeParentMethod(busObj, context, attrName);
				}
				else
				{
					// Any other entry is an attribute name; if its ASI names no method, the entry
					// is skipped without error.
					String methodName =
						MetaDataRetriever.getMethodName(
							busObj.getAttrASIHashtable(attrName, ";"));
					if (methodName != null)
					{
						// An object attribute's child business object carries the arguments; a
						// simple attribute means a call with no arguments.
						if (busObj.isObjectType(attrName))
						{
							invokeMethod(
								methodName,
								busObj.getBusObjValue(attrName),
								returnObject,
								returnClass,
								context);
						}
						else
						{
							// If its not a busobj then it is a method
							Invoker.callVoidMethod(returnObject, returnClass, methodName, context);
						}
					}
				}
			}
			catch (InvokerException ie)
			{
				throwVerbProcessingFailedException(ie);
			}
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Sets the named proxy attribute from the business object.
	 * 
	 * @param  busObj Input business object
	 * @param  connection the proxy object
	 * @param  returnClass the class of the proxy object
	 * @param  context
	 * @param  attrName the attribute to set
	 * @return void
	 */

	private void invokeSetter(
		CWConnectorBusObj busObj,
		Object connection,
		Class returnClass,
		VerbProcessingContext context,
		String attrName)
		throws CWException, VerbProcessingFailedException
	{
		LogAndTrace.traceMethodEntrance();
		try
		{
			Invoker.invokeSetter(connection, returnClass, busObj, context, attrName);
		}
		catch (InvokerException ie)
		{
			throwVerbProcessingFailedException(ie);
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Gets the named proxy attribute into the business object.
	 * 
	 * @param  busObj Input business object
	 * @param  connection the proxy object
	 * @param  returnClass the class of the proxy object
	 * @param  context
	 * @param  attrName the attribute to get
	 * @return void
	 */

	private void invokeGetter(
		CWConnectorBusObj busObj,
		Object connection,
		Class returnClass,
		VerbProcessingContext context,
		String attrName)
		throws CWException, VerbProcessingFailedException
	{
		LogAndTrace.traceMethodEntrance();
		try
		{
			Invoker.invokeGetter(connection, returnClass, busObj, context, attrName);
		}
		catch (InvokerException ie)
		{
			throwVerbProcessingFailedException(ie);
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * This method is used to invoke a method on the proxy.
	 * 
	 * @param  methodName method name
	 * @param  busObj Input business object
	 * @param  connection the proxy object
	 * @param  returnClass the class of the proxy object
	 * @param  context
	 * @return void
	 */

	private void invokeMethod(
		String methodName,
		CWConnectorBusObj busObj,
		Object connection,
		Class returnClass,
		VerbProcessingContext context)
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();
		ObjectPool objectPool = context.getObjectPool();
		//
		// First we need to check to see if the method has a return value
		// params. If it has an "output" param the name is called "Return_Value"
		//
		boolean isVoid = isVoidMethod(busObj, busObj.getAttrCount() - 1);

		try
		{
			//
			// Check to see if it is void or non void and then make invocation
			//
			if (isVoid)
			{
				Invoker.callVoidMethod(connection, returnClass, methodName, busObj, context);
			}
			else
			{
				invokeMethodWithReturn(
					methodName,
					busObj,
					connection,
					returnClass,
					context,
					objectPool);
			}
		}
		catch (InvokerException ie)
		{
			throwVerbProcessingFailedException(ie);
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Execute a method with a return
	 * 
	 * @param method - The name on the method to execute
	 * @param busObject - The business object
	 * @param connection - The instance of the COM object to call
	 * @param objectClass - The class of the connection java object
	 * @param context - Verb Processing Context defined for the business object
	 * @param objectPool - Pool where foreign key return values are saved
	 * @throws CWException
	 * @throws InvokerException
	 */
	private void invokeMethodWithReturn(
		String method,
		CWConnectorBusObj busObject,
		Object connection,
		Class objectClass,
		VerbProcessingContext context,
		ObjectPool objectPool)
		throws CWException, InvokerException
	{
		LogAndTrace.traceMethodEntrance();
		Object returnObject = null;

		try
		{
			returnObject =
				Invoker.callMethod(connection, objectClass, method, busObject, context);
		}
		catch (InvokerException ie)
		{
			// The helper always throws, so returnObject is only used after a successful call.
			throwVerbProcessingFailedException(ie);
		}

		Hashtable ht = busObject.getAttrASIHashtable("Return_Value", ";");
		//Here we have a return type so try to put the returnObject into the BO attribute
		if (busObject.isObjectType("Return_Value"))
		{
			// Foreign key results are saved in the pool under "<BO name>.Return_Value", e.g.
			// "Order.Return_Value". This happens even for placeholder types.
			if (busObject.isForeignKeyAttr("Return_Value"))
			{
				String returnString = busObject.getName() + "." + "Return_Value";
				objectPool.save(returnString, returnObject);
			}
			String returnType = MetaDataRetriever.getTypeString(ht);
			Class retnClass =
				context.getTypeMapDatabase().javaASItoBoxedClass(returnType);
			//Check for place holders as attribute and dont try to query them
			if (!returnType.equals("placeholderonly"))
			{
				// A multi-cardinality return that is not mapped to Object[] is copied element by
				// element into the array attribute.
				if (busObject.isMultipleCard("Return_Value")
					&& retnClass != Object[].class)
				{
					// It is typelib object then only get the attribute
					Invoker.setArrayAttribute(
						busObject,
						busObject.getAttrIndex("Return_Value"),
						returnObject);
				}
				else
					//Here we dont have an array so just invoke the simple call
				{
					convertOutParameters(context, busObject, returnObject);
				} 
			} 
		}
		//Here the return value is a simple attribute
		else
		{
			String returnType = MetaDataRetriever.getTypeString(ht);
			if (busObject.isForeignKeyAttr("Return_Value"))
			{
				String returnString = busObject.getName() + "." + "Return_Value";
				objectPool.save(returnString, returnObject);
			}
			if (!returnType.equals("placeholderonly"))
			{
				Invoker.setSimpleAttribute(
					busObject,
					busObject.getAttrIndex("Return_Value"),
					returnObject,
					context,
					returnType);
			}
		}
		//
		// Set the status to 1 so we know a method was called
		//
		context.setStatus(1);
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Check the attributes of the method to determine if it is a void or not.
	 * 
	 * @param busObj - The object we need to check
	 * @param maxIndex - The number of attributes to check
	 * @return - flag saying void or not
	 */
	private boolean isVoidMethod(CWConnectorBusObj busObj, int maxIndex)
		throws AttributeNotFoundException
	{
		LogAndTrace.traceMethodEntrance();
		boolean isVoid = true;
		//
		// First we need to check to see if the method has a return value
		// params. If it has an "output" param the name is called "Return_Value"
		//
		for (int i = 0; i < maxIndex; i++)
		{
			String attributeName = busObj.getAttrName(i);
			if (attributeName.equals("Return_Value"))
			{
				isVoid = false;
				break;
			}
		}
		LogAndTrace.traceMethodExit();
		return isVoid;
	}

	/**
	 * 
	 * @param context
	 * @param busObj - The object to populate with the return values
	 * @param comObj - The comObj to poll attributes from
	 */
	private void convertOutParameters(
		VerbProcessingContext context,
		CWConnectorBusObj busObj,
		Object comObj)
		throws CWException, InvokerException
	{
		LogAndTrace.traceMethodEntrance();
		CWConnectorBusObj bo = null;
		int attrPosition = busObj.getAttrIndex("Return_Value");
		// A null result leaves the Return_Value attribute unchanged.
		if (comObj == null)
		{
			return;
		}
		// An ignored attribute has no child object to fill, so a new one of the attribute's type
		// is created.
		if (busObj.isIgnore(attrPosition))
		{
			String typeName = busObj.getTypeName(attrPosition);
			CWConnectorUtil.generateAndTraceMsg(5,  800002, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, typeName);
			bo = CWConnectorUtil.createBusObj(typeName);
		}		
		else
		{
			bo = busObj.getBusObjValue(attrPosition);
		}
		
		Invoker.setComplexAttribute(bo, context, attrPosition, comObj, busObj);
		LogAndTrace.traceMethodExit();
	}

	private ArrayList removeConstructorFromMethodList(ArrayList arActionList)
	{
		LogAndTrace.traceMethodEntrance();
		ArrayList arWork = new ArrayList();

		// Starts at index 1, so the first entry is always dropped; the constructor is expected to
		// come first. A new list is returned and the input is unchanged.
		for (int i = 1; i < arActionList.size(); i++)
		{
			arWork.add(arActionList.get(i));
		}
		LogAndTrace.traceMethodExit();
		return arWork;
	}

	/**
	 * Invoke the method on the parent object.
	 * @param busObj - The business object where the method is defined
	 * @param context - The context of the BO
	 * @param attrTypeOrder - Dotted path giving the stack level and the method attribute
	 * @throws CWException
	 */
	private void invokeParentMethod(
		CWConnectorBusObj busObj,
		VerbProcessingContext context,
		String attrTypeOrder)
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();
		// Get the stack cell and methodName
		int cell = getStackLevel(attrTypeOrder);
		String methodName = getMethodName(attrTypeOrder);
		CWConnectorBusObj parentBO = findParent(busObj, cell);
		// The proxy stack level must match the business object level found above, since the
		// parent's method runs on that proxy.
		Object proxy = context.proxyStackPeek(cell);
		Class returnClass = proxy.getClass();
		String currentMethodName = MetaDataRetriever.getMethodName(parentBO.getAttrASIHashtable(methodName, ";"));
		if (currentMethodName != null)
		{
			invokeMethod(currentMethodName, parentBO.getBusObjValue(methodName), proxy, returnClass, context);
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * 
	 * @param busObj - The object to find the parent for
	 * @param level - the level to go up for the correct parent
	 * @return The parent object
	 * @throws WrongASIFormatException
	 */
	private CWConnectorBusObj findParent(CWConnectorBusObj busObj, int level)
		throws WrongASIFormatException
	{
		LogAndTrace.traceMethodEntrance();
		CWConnectorBusObj workObj = busObj;

		// When the starting object's ASI names no wrapper class, each level climbs two parents
		// instead of one. Null is returned once the top is passed.
		for (int i = 0; i < level; i++)
		{
			workObj = workObj.getParentBusinessObject();
			if (workObj == null)
			{
				return null;
			}
			String wrapperClassName =
				MetaDataRetriever.getWrapperClass(busObj.getBusObjASIHashtable(";"));
			if (wrapperClassName == null)
			{
				workObj = workObj.getParentBusinessObject();
				if (workObj == null)
				{
					return null;
				}
			}
		}
		LogAndTrace.traceMethodExit();
		return workObj;
	}

	/**
	 * 
	 * @param attrTypeOrder - Get the parent location from this
	 * @return - number of levels up the stack
	 */
	private int getStackLevel(String attrTypeOrder)
	{
		LogAndTrace.traceMethodEntrance();
		if (attrTypeOrder == null)
		{
			return 0;
		}
		StringTokenizer st = new StringTokenizer(attrTypeOrder, ".", false);
		LogAndTrace.traceMethodExit();
		// "A.B" gives 1 and a name without dots gives 0; an empty string has no tokens and gives
		// -1.
		return st.countTokens() - 1;
	}

	/**
	 * 
	 * @param attrTypeOrder - Dotted path
	 * @return - the last element of the path
	 */
	private String getMethodName(String attrTypeOrder)
	{
		LogAndTrace.traceMethodEntrance();
		if (attrTypeOrder == null)
		{
			return null;
		}

		StringTokenizer st = new StringTokenizer(attrTypeOrder, ".", false);
		String methodName = null;

		// The last token wins; an empty string or one made only of dots gives null.
		while (st.hasMoreTokens())
		{
			methodName = st.nextToken();
		}
		LogAndTrace.traceMethodExit();
		return methodName;
	}
	/**
	 * 
	 * @param returnObject
	 * @param returnClass
	 * @param busObj
	 * @param context
	 * @param maxDefault The maximum allowed defaults before erroring out
	 */
	private void findAndInvokeMethods(
		Object returnObject,
		Class returnClass,
		CWConnectorBusObj busObj,
		VerbProcessingContext context,
		int maxDefault,
		boolean bThrowExceptionIfMoreThanMaxDefault)
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();
		int attributes = busObj.getAttrCount();
		
		// Object has a parent object so leave
		if(busObj.getParentBusinessObject() != null)
		{
			return;
		}
		LinkedList methodList = new LinkedList();
		LinkedList objectList = new LinkedList();
		// Only object attributes whose ASI names a method and whose child object is set are
		// collected, in attribute order.
		for (int i = 0; i < attributes; i++)
		{
			if (busObj.isObjectType(i))
			{
				Hashtable ht = busObj.getAttrASIHashtable(i, ";");
				//Now we can check to see if this is a method
				String methodName = MetaDataRetriever.getMethodName(ht);
				if (methodName != null)
				{
					CWConnectorBusObj bo2 = busObj.getBusObjValue(i);
					if (bo2 != null)
					{
						CWConnectorUtil.generateAndTraceMsg(5, 800003, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, methodName );
						methodList.addLast(methodName);
						objectList.addLast(bo2);
					}
				}
			}
		}
		//
		// Call the default method invocations
		//
		if (bThrowExceptionIfMoreThanMaxDefault && methodList.size() > maxDefault)
		{
			String tempMsg = CWConnectorUtil.generateMsg( 80008, 6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
			excpObj.setStatus( -1);
			excpObj.setMsg( tempMsg);
			JavaConnectorUtil.logMsg( tempMsg, 6);
			throw new VerbProcessingFailedException(excpObj);
		}
		else
		{
			invokeDefaultMethods(returnObject, returnClass, methodList, objectList, context);
		}
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Invokes each method of the list with the business object at the same position.
	 * 
	 * @param methodList
	 * @param objectList
	 * @param context
	 * @throws CWException
	 */
	private void invokeDefaultMethods(
		Object returnObject,
		Class returnClass,
		LinkedList methodList,
		LinkedList objectList,
		VerbProcessingContext context)
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();
		for (int i = 0; i < methodList.size(); i++)
		{
			invokeMethod(
				(String) methodList.get(i),
				(CWConnectorBusObj) objectList.get(i),
				returnObject,
				returnClass,
				context);
		}
		LogAndTrace.traceMethodExit();
	}

	private void throwVerbProcessingFailedException(CWException cwe) 
		throws VerbProcessingFailedException
	{
		logCWException(cwe);
		CWConnectorExceptionObject excpObj =
			cwe.getExceptionObject();
		// Reuses the exception's own object, so its message and explanation are kept with the
		// status forced to -1.
		excpObj.setStatus(-1);
			throw new VerbProcessingFailedException(excpObj);
	}

	protected static void generateCOMExceptionSubMessage(Throwable    cause,
			CWConnectorExceptionObject excpObj)
	{
		// The cast relies on the caller having checked for ComException.
		ComException comExcp = (ComException)cause;
		logCOMException(comExcp);
		
		Vector vecMsgTokens = new Vector();
		// The HRESULT goes into the message in decimal, while logCOMException logs it in hex.
		vecMsgTokens.add(Integer.toString(comExcp.getHResult()));
		vecMsgTokens.add(comExcp.getMessage());
		
		String strComMsg = JavaConnectorUtil.generateMsg( 
			80009, 
			6, 
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			2, 
			vecMsgTokens);

		excpObj.setMsg(strComMsg);
		return;
	}
	
	protected static void logNumberFormatException(NumberFormatException nfe)
	{
		LogAndTrace.logError(80001, nfe.getMessage());
	}

	private void throwVerbProcessingFailedException(InvokerException ie) 
		throws VerbProcessingFailedException
	{
		// The nested application exception decides the message: a COM error replaces it, and a
		// number format error appends ":" and its own message.
		Throwable cause = ie.getApplicationException();
		CWConnectorExceptionObject excpObj = new CWConnectorExceptionObject();
		if (cause != null)
		{
			// If there is a nested exception, log it, and set the message to be
			// the message of the InvokerException and the message of the nested exception
			if (cause instanceof ComException)
			{
				generateCOMExceptionSubMessage(cause, excpObj);
			}
			else if (cause instanceof NumberFormatException)
			{
				logNumberFormatException((NumberFormatException)cause);
				excpObj.setMsg(ie.getMessage()+":"+cause.getMessage()); 
			}
			else
			{
				LogAndTrace.logException(ie);
				excpObj.setMsg(ie.getMessage()); 
			}
		}
		else 
		{
			excpObj.setMsg(ie.getMessage());
		}
		excpObj.setStatus(-1);
		throw new VerbProcessingFailedException(excpObj);
	}

	private void logCWException(CWException cwe)
	{
		LogAndTrace.logError(80002, cwe.getClass().getName());
		LogAndTrace.logError(80003, cwe.getMessage());
		CWConnectorExceptionObject excpObj =
			cwe.getExceptionObject();
		LogAndTrace.logError(80004, excpObj.getMsg());
		LogAndTrace.logError(80005, excpObj.getExpl());
	}

	protected static void logCOMException(ComException comExcp)
	{
		LogAndTrace.logError(80006, Integer.toHexString(comExcp.getHResult()));
		LogAndTrace.logError(80004, comExcp.getMessage());
		LogAndTrace.logError(80007, comExcp.getHelpFile());
	}	

} //COMAdapterBOHandler
