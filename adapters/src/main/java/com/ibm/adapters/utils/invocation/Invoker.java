/*
 * Converts between connector business objects (BOs) and application Java objects through
 * reflection. Attribute values and their ASI metadata are turned into type-and-value pairs that
 * pick a public constructor or method by exact parameter types, and the results are written back
 * into the BO. A mode flag in the verb context chooses between getter/setter calls and direct
 * public-field assignment. Child BOs are passed to the context's BO handler (dispatcher), which
 * can call back into this class. The context's object pool carries foreign-key values between
 * calls under keys of the form "BOName.attrName". Most loops over a BO's attributes stop before
 * its last attribute, so that attribute is never treated as data.
 */
package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.utils.invocation.exception.InvokerException;
import com.ibm.adapters.utils.invocation.exception.LoaderException;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.omg.CORBA.portable.IDLEntity;

/**
 *
 * <p><code>Invoker</code> handles calls to user application methods. It
 * is a support class used by the Invoke Handlers.</p>
 */

public class Invoker
{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2003.";
 
    /**
     * Cached Class objects for Object[], Object, String and Character, each filled on first use
     * through classForName. They are compared by identity (==) with the classes that the type map
     * returns.
     */
    static Class objectArrayClass;
    static Class objectClass;
    static Class stringClass;
    static Class characterClass;
    
    
    /**
     * Retrieves the constructor arguments from the BO specified, and 
     * creates the instance object.
     * 
     * @param clazz
     * @param bo
     * @param wx
     * @return the constructed object
     * @throws CWException
     * @throws InvokerException
     */
    public static Object callConstructor( Class clazz, CWConnectorBusObj bo, VerbProcessingContext wx )
            throws CWException, InvokerException  
    {
        LogAndTrace.traceMethodEntrance();
        
        // Without a BO there are no constructor arguments to read, so the call fails at once with
        // a message built from the connector message file.
        if (bo == null)
        {
            String errorMsg = CWConnectorUtil.generateMsg(
                60015,
                6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw( new InvokerException( errorMsg ) );
        }
        
        // Extract the attributes and copy them into an array.
        //
        // Assumption: The BO argument Ctor is available, and its attributes are in the right order.
        
        TypedObject [] constructorArguments = constructArguments( bo, wx, bo.getAttrCount() - 1 );
        // Each argument's type comes from the attribute's type mapping, and getConstructor needs
        // an exact match. The class must therefore declare a public constructor whose parameter
        // types equal those mapped types, in attribute order.
        Object objectUnderTest = constructorInvoke( clazz, constructorArguments );
        
        LogAndTrace.traceMethodExit();
        
        return( objectUnderTest );
    }
    
    
    
    /**
     * Creates the arguments for the method call using data from the business object, calls the method and
     * returns the result.
     * 
     * @param objectUnderTest
     * @param clazz
     * @param methodName
     * @param bo
     * @param wx
     * @return the object returned by the method call
     * @throws CWException
     * @throws InvokerException
     */
    public static Object callMethod( Object objectUnderTest, Class clazz, String methodName, CWConnectorBusObj bo, VerbProcessingContext wx )
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        // Same null-BO guard as callConstructor. Here the last two attributes are left out of the
        // argument list, not just the last one.
        if (bo == null)
        {
            String errorMsg = CWConnectorUtil.generateMsg(
                60015,
                6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw( new InvokerException( errorMsg ) );
        }
        
        // Extract the attributes and copy them into an array.
        //
        // Assumption: all attributes except the last two match the
        //             arguments in the order that they're present.
        
        TypedObject [] methodArguments = constructArguments( bo, wx, bo.getAttrCount() - 2 );
        // After the call, holder arguments or inout-flagged attributes are copied back into the
        // BO, depending on the assignment mode. The method's return value goes back to the caller
        // untouched, and nothing is stored in the BO for it.
        Object methodReturn = objectInvoke( objectUnderTest, clazz, methodName, methodArguments );
        
        // Update the BO argument values with possibly changed arguments.
        
        if (wx.getSimpleAssignmentFlag() == AdapterConstants.GETSET_ASSIGNMENT)
            updateBOReferenceArguments( bo, methodArguments, wx );
        else
            updateBOWithInOutParams(bo, methodArguments, wx);
        LogAndTrace.traceMethodExit();
        
        return( methodReturn );
    }
    
    
    
    /**
     * Call a void method on the object specified without passing any parameters.
     * 
     * @param objectUnderTest
     * @param clazz
     * @param methodName
     * @param wx
     * @throws CWException
     * @throws InvokerException
     */
    public static void callVoidMethod( Object objectUnderTest, Class clazz, String methodName, VerbProcessingContext wx )
		throws CWException, InvokerException
	{
        LogAndTrace.traceMethodEntrance();
        
        // An empty argument array makes getMethod look up a public method with no parameters.
        TypedObject [] methodArguments = {};
        voidInvoke( objectUnderTest, clazz, methodName, methodArguments );
                
        LogAndTrace.traceMethodExit();
	}
    
    
    
    /**
     * Creates the arguments to the method using the values in the BO. 
     * Then calls the method on the object and
     * updates the BO with all inout and reference arguments that may have
     * changed during the callVoidMethod.
     * 
     * @param objectUnderTest
     * @param clazz
     * @param methodName
     * @param bo
     * @param wx
     * @throws CWException
     * @throws InvokerException
     */
    public static void callVoidMethod( Object objectUnderTest, Class clazz, String methodName, CWConnectorBusObj bo, VerbProcessingContext wx )
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        if (bo == null)
        {
            String errorMsg = CWConnectorUtil.generateMsg(
                60015,
                6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw( new InvokerException( errorMsg ) );
        }
        
        // Extract the attributes and copy them into an array.
        // The last attribute is not passed as an argument.
        //
        // Assumption: all other attributes match the arguments
        //             in the order that they're present.
        
        TypedObject [] methodArguments = constructArguments( bo, wx, bo.getAttrCount() - 1 );
        // The call changes the argument objects in place. The write-back that follows reads the
        // same methodArguments array, so it must run after the call, and argument i must still
        // match BO attribute i.
        voidInvoke( objectUnderTest, clazz, methodName, methodArguments );

        // Update the BO argument values with possibly changed arguments.
        
        if (wx.getSimpleAssignmentFlag() == AdapterConstants.GETSET_ASSIGNMENT)
            updateBOReferenceArguments( bo, methodArguments, wx );
        else
            updateBOWithInOutParams(bo, methodArguments, wx);
        LogAndTrace.traceMethodExit();
    }
    
    
    /**
     * Builds one TypedObject per attribute for attributes 0 to numAttributes-1, so argument i
     * always comes from attribute i. If numAttributes is negative, the array allocation throws,
     * and that failure is re-thrown as an InvokerException.
     */
    public static TypedObject [] constructArguments( CWConnectorBusObj bo, VerbProcessingContext wx, int numAttributes )
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        // A null BO yields an empty argument array, which matches only a no-argument method. The
        // type map is fetched first, so wx must be non-null even then.
        TypedObject [] methodArguments = {};
        TypeMapDatabase typeMap = wx.getTypeMapDatabase();
        
        if (bo == null)
        	return( methodArguments ); 
        
        try
        {
            // The counters i and j advance together, so each slot is filled exactly once and no
            // slot is left null.
            methodArguments = new TypedObject[ numAttributes ];
            for (int i = 0, j=0; i < numAttributes; i++)
            {
                // Boiler-plate code for extracting the attribute
        
                Hashtable attAsi = bo.getAttrASIHashtable( i, ";" );
                // The ASI type string drives three things: the primitive or array class used for
                // the method lookup, the optional holder (wrapper) class, and the choice between
                // the complex and scalar paths below.
                String busObjType = MetaDataRetriever.getTypeString(attAsi);
                Class primitiveClass = typeMap.javaASItoPrimitiveClass( busObjType );
                String wrapperClassName = MetaDataRetriever.getWrapperClass(attAsi);
                
                // Because of operator precedence, the complex path is taken in two cases: the
                // attribute is an object attribute mapped to Object[], or the mapped class is
                // java.lang.Object whether or not the attribute is an object. An object attribute
                // mapped to int[], for example, goes to the scalar branch.
                if ((bo.isObjectType(i) && (primitiveClass == (objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass))
                            || primitiveClass == (objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass))) 
                {
                    //Even though the parameter type may not be a compound type,
                    //construct the arguments assuming compound type
                    TypedObject to = getComplexAttribute(null, bo, i, wx);
                    // For a holder type, a fresh wrapper instance is created, and the child's
                    // value is copied into its public "value" field only when it is non-null. A
                    // null value leaves the wrapper's default in place.
                    if (wrapperClassName != null)
                    {
                        Class wrapperClass = Loader.loadClass(wrapperClassName);
                        Object wrapperObj = Loader.getInstance(wrapperClass, wx);
                        Field field = wrapperClass.getField("value");
                        if (to.getValue() != null)
                        {
                            field.set(wrapperObj, to.getValue());
                        }
                        // The argument is retyped to the wrapper class so that the method lookup
                        // matches a parameter declared as that holder type rather than as Object.
                        to = new TypedObject(wrapperClass, wrapperObj);
                    }
                    methodArguments[j] =  to;
                }
                else
                {
                    // Scalar path. getBoxedValueForAttribute already builds the wrapper instance
                    // when the ASI names one, so below only the declared type changes to the
                    // wrapper class.
                    Object attributeObject = getBoxedValueForAttribute( bo, i, busObjType, wx );
                    if (wrapperClassName == null)
                        methodArguments[j] = new TypedObject(primitiveClass,attributeObject);
                    else
                    {
                        Class wrapperClass = Loader.loadClass(wrapperClassName);
                        methodArguments[j] = new TypedObject(wrapperClass, attributeObject);
                    }
                }
				j = j+1;
            }
        }
        catch( AttributeNotFoundException e )
        {
            // Every failure, whether a missing attribute or a reflection error, is logged and
            // re-thrown as an InvokerException that keeps only the message.
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }
        catch(Exception e)
        {
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }

    	LogAndTrace.traceMethodExit();
        
    	return( methodArguments );
    }
    
    
    /**
     * Produces the value of an object-valued attribute. The value comes either from the object
     * pool or by sending the child BO through the dispatcher, shaped as a plain object, a
     * one-element holder array or a proxy array. A null objectUnderTest means a new object is
     * built from the child BO. A non-null one is passed on to the dispatcher as the target.
     */
    public static TypedObject getComplexAttribute( Object objectUnderTest, CWConnectorBusObj bo, int ii, VerbProcessingContext wx )
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        TypedObject to = null;
        
        Hashtable attAsi = bo.getAttrASIHashtable( ii, ";" );
        TypeMapDatabase typeMap = wx.getTypeMapDatabase(); 
        
        String busObjType = MetaDataRetriever.getTypeString(attAsi);
        Class attType = typeMap.javaASItoBoxedClass( busObjType );
        
        // If this is an ignore field then just look for it in the pool.
        String key = MetaDataRetriever.getPersistentAttributeKey(attAsi);
        // An ignored attribute that has a persistent key is taken from the pool without
        // dispatching. The retrieved object must be non-null, because its runtime class becomes
        // the TypedObject type.
        if( key != null && bo.isIgnore(ii) )
        {
            ObjectPool pool = wx.getObjectPool();
            Object retrievedObject = pool.retrieve( key );
            to = new TypedObject( retrievedObject.getClass(), retrievedObject );
            return( to );
        }
        
        Object theObject = null;
        DispatchInterface bo_wx_dispatcher = wx.getBOHandler();
        
        if( busObjType.equals("variant") )
        {
        	getSimpleAttribute(bo, ii, objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass, wx);
        }
        
        // The boxed class and the cardinality pick the shape. A non-array type becomes a plain
        // object. An array type with single cardinality becomes a one-element holder. An array
        // type with multiple cardinality becomes an array with one entry per child BO.
        if( !attType.isArray() )
        {
            // Simple object
        
            to = getSimpleObject( objectUnderTest, bo, ii, bo_wx_dispatcher, wx );
            theObject = to.getValue();
        }
        else if( attType.isArray() && !bo.isMultipleCard(ii) )
        {
            // A single reference object
        
            to = getObjectReference( objectUnderTest, bo, ii, bo_wx_dispatcher, wx );
            theObject = to.getValue();
        }
        else if (attType.isArray() && bo.isMultipleCard(ii))
        {
            // An array of objects...
            
            to = getObjectArray( objectUnderTest, bo, ii, bo_wx_dispatcher, wx );
            theObject = to.getValue();
        }
        
        // A foreign-key result is stored in the pool for later lookups. For a BO named Order with
        // attribute custId, the key is "Order.custId". This replaces the persistent key read
        // earlier.
        if( bo.isForeignKeyAttr(ii) && theObject != null )
        {
            // Place the result object in the pool.
            ObjectPool pool = wx.getObjectPool();
            String attrName = bo.getAttrName( ii );
            key = bo.getName() +"." +attrName;  
            pool.save( key, theObject );
        }
        
        LogAndTrace.traceMethodExit();
        
        return( to );
    }
    
    
    /*
     * Dispatches the child business object of a simple (non-array) object attribute.
     */
    
    private static TypedObject getSimpleObject( Object objectUnderTest, CWConnectorBusObj bo, int ii, DispatchInterface bo_wx_dispatcher, VerbProcessingContext wx )
            throws InvokerException, WrongAttributeException, AttributeNotFoundException,
                VerbProcessingFailedException
    {
        LogAndTrace.traceMethodEntrance();
        
        TypedObject to = null;
        // This DISPATCH_AUTOLOAD value is used only when a target object is given. With no target,
        // the call below uses DISPATCH_AUTOSTORE instead.
        int ASIorBO = DispatchInterface.DISPATCH_AUTOLOAD;
        CWConnectorBusObj innerBO = bo.getBusObjValue( ii );
            
        // The four cases depend on whether a target object and a child BO exist. With a child BO,
        // it is dispatched, and the target is attached when present. With only a target, the
        // target is returned with a proxy type. With neither, an error is thrown.
        if (objectUnderTest == null && innerBO != null)
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, DispatchInterface.DISPATCH_AUTOSTORE );
        }
        else if (objectUnderTest != null && innerBO != null)
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, objectUnderTest), ASIorBO );
        }
        else if (objectUnderTest != null && innerBO != null)
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, objectUnderTest), ASIorBO );
        }
        else  if( objectUnderTest != null && innerBO == null )
        {
            try
            {
                //instead of TypedObject(objectClass, objectUnderTest) create one with the actual class
                Class proxyClass = getProxyClassOfChildObject( bo, ii );
                // The type comes from the wrapper class named in the child BO type's own ASI, so
                // the method lookup sees the proxy's real class. Object is used when that lookup
                // yields no class.
                if ( proxyClass != null )
                    to = new TypedObject(proxyClass, objectUnderTest);
                else
                    to = new TypedObject(objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass, objectUnderTest);
            }
            catch(Exception e)
            {
                LogAndTrace.logException(e);
                throw new InvokerException(e.getMessage(), e);
            }
        }
        else
        {
            // A null target with an absent child BO leaves nothing to build an argument from.
            throw new InvokerException("No child business object at attribute " + ii);
        }
        // In getter/setter mode, the declared type is always reset to Object. The invoked method
        // must then take Object for this argument.
        if( wx.getSimpleAssignmentFlag() == AdapterConstants.GETSET_ASSIGNMENT)
            to.setType(objectClass == null ? (objectClass=classForName("java.lang.Object")) : objectClass);
        
        LogAndTrace.traceMethodExit();
        
        return( to );
    }
    
    /*
     * Loads the wrapper class named in the ASI of the child business object.
     */
    
    private static Class getProxyClassOfChildObject( CWConnectorBusObj bo, int ii ) 
    	throws SpecNameNotFoundException, AttributeNotFoundException, WrongASIFormatException, LoaderException
    {
    	LogAndTrace.traceMethodEntrance();
    	
		// An empty BO of the attribute's declared type is created only to read its
		// business-object-level ASI, where the proxy's wrapper class is named.
		String innerBOName = bo.getTypeName( ii );
		CWConnectorBusObj innerBO = CWConnectorUtil.createBusObj( innerBOName );
		Hashtable asiHashtable = innerBO.getBusObjASIHashtable( ";" );
		
		// get the wrapper class from here
		String wrapperClass = MetaDataRetriever.getWrapperClass( asiHashtable );
		
		Class proxyClass = Loader.loadClass( wrapperClass );
		
		LogAndTrace.traceMethodExit();
		
		return  proxyClass;
    }
    
    
    /*
     * Called when the business object corresponds to a multi-cardinality
     * proxy array.
     */
    
    private static TypedObject getObjectArray( Object objectUnderTest, CWConnectorBusObj bo, int ii, DispatchInterface bo_wx_dispatcher, VerbProcessingContext wx ) 
		throws CWException, InvokerException
	{
    	LogAndTrace.traceMethodEntrance();
    	
        TypedObject to = null;
        int ASIorBO = DispatchInterface.DISPATCH_AUTOSTORE;
        
        // The array length equals the number of child BOs under this attribute. For example, 3
        // children give a proxy array of length 3, filled in the same order.
        int membersize = bo.getObjectCount( ii );
        
        // The element class is the wrapper class named in the child BO type's ASI, so the array
        // has the proxy element type rather than Object[].
        Class oc = Loader.loadClass(MetaDataRetriever.getWrapperClass(
                CWConnectorUtil.createBusObj(bo.getTypeName(ii)).getBusObjASIHashtable(";")));
        Object proxyArray = Array.newInstance(oc, membersize);
        
        for( int i = 0; i < membersize; i++ )
        {
            // Dispatch each of the objects recursively using the external dispatcher.
            CWConnectorBusObj innerBO = bo.getBusObjValue( ii, i );
            TypedObject innerTO = null;
            // Each child is dispatched on its own with DISPATCH_AUTOSTORE. When a target object
            // exists, it is passed along with every child.
            if( objectUnderTest == null )
            	innerTO = bo_wx_dispatcher.dispatch( innerBO, wx, ASIorBO );
            else
            	innerTO = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, objectUnderTest), ASIorBO );
            
            Array.set(proxyArray, i, innerTO.getValue());
        }
        // With no children and a target object, the target itself is returned, typed as the empty
        // proxy array's class. Otherwise the filled array is returned, which may be empty.
        if(membersize == 0 && objectUnderTest != null)
        	to = new TypedObject(proxyArray.getClass(), objectUnderTest);
        else
            to = new TypedObject(proxyArray.getClass(), proxyArray);

        // In getter/setter mode, the declared type becomes Object[], so the method lookup expects
        // an Object[] parameter.
        if( wx.getSimpleAssignmentFlag() == AdapterConstants.GETSET_ASSIGNMENT)
            to.setType(objectArrayClass == null ? (objectArrayClass=classForName("[Ljava.lang.Object;")) : objectArrayClass);
        
        LogAndTrace.traceMethodExit();
        
        return( to );
    }
    
    
    
    /*
     * Called when the business object is a single reference
     * proxy. The default value of the proxy is NULL. 
     */
    
    private static TypedObject getObjectReference( Object objectUnderTest, CWConnectorBusObj bo, int ii, DispatchInterface bo_wx_dispatcher, VerbProcessingContext wx )
            throws WrongAttributeException, AttributeNotFoundException, VerbProcessingFailedException
    {
        LogAndTrace.traceMethodEntrance();
        
        TypedObject to = null;
        int ASIorBO = DispatchInterface.DISPATCH_AUTOSTORE;
        CWConnectorBusObj innerBO = bo.getBusObjValue( ii );
        
        // The dispatched child's value is wrapped in a one-element Object[] holder, so a called
        // method can replace element 0. When neither a child BO nor a target exists, none of the
        // branches runs and null is returned.
        if( objectUnderTest == null && innerBO != null )
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, ASIorBO );
            Object [] outerObject = { to.getValue() };
            to = new TypedObject(objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass, outerObject);
        }
        else if ( innerBO != null )
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, objectUnderTest), ASIorBO );
            Object [] outerObject = { to.getValue() };
            to = new TypedObject(objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass, outerObject);
        }
        else if ( objectUnderTest != null )
        {
            // With no child BO, the target object is used directly as the holder and typed as
            // Object[].
            to = new TypedObject(objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass, objectUnderTest);
        }
        
        LogAndTrace.traceMethodExit();
        
        return( to );
    }
    
    
	/**
	 * Does the reverse of getComplexAttribute. It dispatches attributeObject into child BOs of
	 * attribute ii and stores them back in bo. The cases are a plain object, a one-element holder
	 * array or an Object[] of elements. innerBO is the child BO to be filled, used in the
	 * single-object cases. It returns the TypedObject from the last dispatch.
	 */
	public static TypedObject setComplexAttribute( CWConnectorBusObj innerBO, VerbProcessingContext wx, int ii, Object attributeObject, CWConnectorBusObj bo )
        throws CWException, InvokerException
	{
    	LogAndTrace.traceMethodEntrance();
    	
		TypedObject to = null;
        int ASIorBO = DispatchInterface.DISPATCH_AUTOLOAD;

        Hashtable attAsi = bo.getAttrASIHashtable(ii, ";");
        TypeMapDatabase typeMap = wx.getTypeMapDatabase();
        String busObjType = MetaDataRetriever.getTypeString(attAsi);
        Class attType = typeMap.javaASItoBoxedClass(busObjType);
        
        DispatchInterface bo_wx_dispatcher = wx.getBOHandler();
        
        // Same shape rules as getComplexAttribute: the boxed class's array-ness and the
        // attribute's cardinality decide the path.
        if( !attType.isArray() )
        {
            // Simple object (or union or object)
            to = setSimpleObject( innerBO, wx, ii, attributeObject, bo, bo_wx_dispatcher );
        }
        else if( attType.isArray() && !bo.isMultipleCard(ii) )
        {
            // A single reference object
            to = setObjectReference( innerBO, wx, ii, attributeObject, bo, ASIorBO, bo_wx_dispatcher );
        }
        else if (attType.isArray() && bo.isMultipleCard(ii))
        {
            // An array of objects...
            to = setObjectArray( wx, ii, attributeObject, bo, ASIorBO, bo_wx_dispatcher );
        }
        
        // The object written into the BO is also saved in the pool under "BOName.attrName", so
        // later calls can reuse it as a foreign key.
        if( bo.isForeignKeyAttr( ii ) && attributeObject != null )
        {
            // Place the attribute object in the pool.
            ObjectPool pool = wx.getObjectPool();
            String attrName = bo.getAttrName( ii );
            String key = bo.getName() +"." +attrName;  
            
            pool.save( key, attributeObject );
        }
        
        LogAndTrace.traceMethodExit();
        
        return to;
	}
    

	/*
	 * Called by <code>setComplexAttribute()</code> when the attribute
	 * is a simple (non-array) object. 
	 */
    
	private static TypedObject setSimpleObject(
			CWConnectorBusObj innerBO, VerbProcessingContext wx, int ii,
			Object attributeObject, CWConnectorBusObj bo,
			DispatchInterface bo_wx_dispatcher)
		throws CWException, InvokerException 
    {
	    LogAndTrace.traceMethodEntrance();
	    
        TypedObject to = null;
		// An Integer value is first turned into a proxy instance by calling the proxy class's
		// public constructor that takes one Object parameter.
		if( attributeObject instanceof Integer )
		{
		    attributeObject = callConstructorForIntegerIDispatch(bo, ii, attributeObject);
		}
		// A null value is dispatched with DISPATCH_AUTOSTORE and no source object. A non-null
		// value is passed as the source with DISPATCH_AUTOLOAD.
		if( attributeObject == null )
		{
		    to = bo_wx_dispatcher.dispatch( innerBO, wx, DispatchInterface.DISPATCH_AUTOSTORE );
		}
		else
		{
		    to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, attributeObject), DispatchInterface.DISPATCH_AUTOLOAD );
		}
		// The filled child BO is attached to attribute ii of the parent only after dispatching.
		bo.setBusObjValue( ii, innerBO );
		
		LogAndTrace.traceMethodExit();
		
		return to;
	}
	
	
	/**
	 * Wraps attributeObject in an instance of the child BO's proxy class. The constructor is
	 * looked up with the single parameter type Object.
	 */
	private static Object callConstructorForIntegerIDispatch( CWConnectorBusObj bo, int ii, Object attributeObject )
		throws SpecNameNotFoundException, AttributeNotFoundException, WrongASIFormatException, LoaderException, InvokerException
	{
	    LogAndTrace.traceMethodEntrance();
        
        TypedObject [] td = new TypedObject[ 1 ];
        // The argument is declared as Object, so getConstructor finds a constructor taking Object,
        // not one taking Integer or int.
        td[0] = new TypedObject(objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass, attributeObject);
		Class classForCall = getProxyClassOfChildObject( bo, ii );
        Object iDispatchObject = null;
        iDispatchObject = constructorInvoke( classForCall, td );
        
        LogAndTrace.traceMethodExit();
        
        return( iDispatchObject );
	}
	
	
	/**
	 * Converts each element of an Object[] into a fresh child BO of the attribute's type and
	 * stores it at the same index. If attributeObject is not an Object[], the cast throws
	 * ClassCastException.
	 */
	private static TypedObject setObjectArray( VerbProcessingContext wx, int ii, Object attributeObject, CWConnectorBusObj bo, int ASIorBO, DispatchInterface bo_wx_dispatcher )
		throws CWException
	{
		LogAndTrace.traceMethodEntrance();
        // Only the TypedObject from the last element is returned. An empty array returns null, and
        // the attribute is left untouched.
        TypedObject to = null;

        String typeName = bo.getTypeName(ii);
        
        Object [] list = (Object [])attributeObject;

        for (int i = 0; i < list.length; i++)
        {
			// A new child BO is created for each element, so the children never share state.
			CWConnectorBusObj innerBO = CWConnectorUtil.createBusObj(typeName);
			Object obj = list[i];
			to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, obj), ASIorBO );
			bo.setBusObjValue( ii, innerBO, i );
        }
        
        LogAndTrace.traceMethodExit();
        
        return to;
	}
	
	
	private static TypedObject setObjectReference( CWConnectorBusObj innerBO, VerbProcessingContext wx, int ii, Object attributeObject, CWConnectorBusObj bo, int ASIorBO, DispatchInterface bo_wx_dispatcher )
            throws CWException
	{
	    LogAndTrace.traceMethodEntrance();
	    
        TypedObject to = null;

        // A null holder dispatches the existing child BO with no source object.
        if( attributeObject == null )
        {
            to = bo_wx_dispatcher.dispatch( innerBO, wx, ASIorBO );
        }
        else
        {
        	// attributeObject is read as a holder array, and only element 0 is dispatched into the
        	// child BO.
        	Object [] outerObject = (Object [])attributeObject;
        	to = bo_wx_dispatcher.dispatch( innerBO, wx, new TypedObject(null, outerObject[0]), ASIorBO );
        }
        // The child BO is re-attached to the parent after it is filled, in both branches.
        bo.setBusObjValue( ii, innerBO );
        
        LogAndTrace.traceMethodExit();
        
        return to;
	}

	
	/*
	 * Use java reflection mechanism to construct an object from the POJO with the arguments
	 */
	
	public static Object constructorInvoke(Class objectClass, TypedObject [] objectTypes)
		throws InvokerException
	{
		LogAndTrace.traceMethodEntrance();
		
		Object pojo = null;
		
        // The parameter objectClass hides the static field of the same name inside this method.
        // The types and values are parallel arrays taken from the same TypedObject list.
        Class[] argTypes = getParameterTypesArray(objectTypes);
        Object[] arguments = getArgumentObjectArray(objectTypes);
        String methodName = "CONSTRUCTOR";

        try
        {
            traceMethodToFind(objectClass, argTypes, arguments, methodName);
            // getConstructor matches only public constructors whose parameter types are exactly
            // argTypes. It applies no widening or boxing during lookup, so int.class and
            // Integer.class are different signatures.
            Constructor constructor = objectClass.getConstructor(argTypes);
            CWConnectorUtil.generateAndTraceMsg(5, 600018, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, methodName);
            pojo = constructor.newInstance(arguments);
            CWConnectorUtil.generateAndTraceMsg(3, 600019, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, methodName);
        }
        catch (NoSuchMethodException e)
        {
            LogAndTrace.logException(e);
            LogAndTrace.logError(60011, methodName, objectClass.getName());
            throw (new InvokerException(e.getMessage()));
            
        }
        catch (InvocationTargetException e)
        {
            LogAndTrace.logException(e);
            // The exception thrown inside the constructor is kept as the cause, so callers can
            // inspect the application's own failure.
            throw (new InvokerException(e.getMessage(), e.getTargetException()));
            
        }
        catch (IllegalAccessException e)
        {
            LogAndTrace.logException(e);
            throw (new InvokerException(e.getMessage()));
            
        }
        catch (InstantiationException e)
        {
            LogAndTrace.logException(e);
            throw (new InvokerException(e.getMessage()));
        }
        
        LogAndTrace.traceMethodExit();
        return( pojo );
	}
    
    
    /**
     * Outputs the tracing information of method called for debugging purpose
     * 
     * @param objectClass
     * @param argTypes
     * @param arguments
     * @param methodName
     */
    private static void traceMethodToFind(Class objectClass, Class[] argTypes, Object[] arguments, String methodName)
    {
        // The trace is built only when trace level 5 is enabled, so the string work costs nothing
        // otherwise.
        if( JavaConnectorUtil.isTraceEnabled( 5 ))
        {
            String argTypeNames = "";
            for( int i = 0; i < argTypes.length; i++ )
            {
                // The type names are joined with no separator. For the parameters int and
                // java.lang.String, the trace shows "intjava.lang.String".
                argTypeNames += argTypes[i].getName();
            }
            CWConnectorUtil.generateAndTraceMsg(
                    5, 
                    600016, 
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    methodName,
                    objectClass.getName(),
                    argTypeNames );
            
            for( int i = 0; i < arguments.length; i++ )
            {
                // Each argument is traced with its index and its toString(), and null arguments
                // are shown as "NULL".
                if( arguments[i] != null)
                {
                    CWConnectorUtil.generateAndTraceMsg(
                            5, 
                            600017, 
                            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            Integer.toString(i),
                            arguments[i].toString());
                }
                else
                {
                    CWConnectorUtil.generateAndTraceMsg(
                            5, 
                            600017, 
                            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            Integer.toString( i ),
                            "NULL");
                }
            }
        }
    }
    
    
    
    /** Calls a void method in an object.
     *
     * Calls a void method in an object.
     *
     * param method  A string containing the name of the method to call.
     * param aTypedObject  A TypedObject[] array of objects used as arguments for the call.
     * param obj  An Object containing the object to call the method on.
     * param objectClass  A Class containing the object e.g. obj.getClass();
     */
	
    public static void voidInvoke( Object obj, Class objectClass, String method, TypedObject[] aTypedObject )
        throws InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        // The TypedObject types choose the overload and the TypedObject values become the
        // arguments. getMethod finds public methods only, including inherited ones.
        Class[] objectTypes = getParameterTypesArray(aTypedObject);
        Object[] aObject = getArgumentObjectArray(aTypedObject );

        try 
        {
        	traceMethodToFind(objectClass, objectTypes, aObject, method);
            Method classMethod = objectClass.getMethod(method, objectTypes);
            CWConnectorUtil.generateAndTraceMsg(5, 600018, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, method );
            // Method.invoke unboxes a value such as Integer for a parameter declared int. It
            // ignores obj when the method is static.
            classMethod.invoke(obj, aObject);
            CWConnectorUtil.generateAndTraceMsg(3, 600019, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, method );
        }
        catch ( NoSuchMethodException e )
        {
            LogAndTrace.logError(60011, method, objectClass.getName());
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }
        catch( InvocationTargetException e )
        {
            LogAndTrace.logException(e);
        	JavaConnectorUtil.traceWrite(5, e.getMessage());
            // The application exception is attached as the cause, and its message is also written
            // to the trace.
            throw( new InvokerException( e.getMessage(), e.getTargetException() ) );
        }
        catch( IllegalAccessException e )
        {
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }
        
        LogAndTrace.traceMethodExit();
    }
    
    
    /** Calls an Object method in an object.
     * Calls an object method in an object.
     *
     * param method  A string containing the name of the method to call.
     * param aTypedObject  A TypedObject[] array of objects used as arguments for the call.
     * param obj  An Object containing the object to call the method on.
     * param objectClass  A Class containing the object e.g. obj.getClass();
     * return  An Object containing the object returned by the call.
     */
    
    public static Object objectInvoke( Object obj, Class objectClass, String method, TypedObject[] aTypedObject )
        throws InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        Class  [] objectTypes = getParameterTypesArray(aTypedObject);
        Object [] aObject = getArgumentObjectArray(aTypedObject);
        Object    result  = null;

        try
        {
            traceMethodToFind(objectClass, objectTypes, aObject, method);
            // The lookup follows the same exact-type rules as voidInvoke.
            Method classMethod = objectClass.getMethod( method, objectTypes );
            CWConnectorUtil.generateAndTraceMsg(5, 600018, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, method );
            // A primitive return value comes back boxed. A void method yields null.
            result = classMethod.invoke(obj, aObject);
            CWConnectorUtil.generateAndTraceMsg(3, 600019, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, method );
        }
        catch ( NoSuchMethodException e )
        {
            LogAndTrace.logError(60011, method, objectClass.getName());
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }
        catch( InvocationTargetException e )
        {
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage(), e.getTargetException() ) );
        }
        catch( IllegalAccessException e )
        {
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        } 
        
        LogAndTrace.traceMethodExit();
        
        return( result );
    }
    
    
    
    /**
     * Reads the value of scalar or simple-array attribute i, as a boxed object, array or wrapper
     * instance. An ignored attribute is first looked up in the pool through its persistent key. A
     * foreign-key attribute's value is then stored back into the pool.
     */
    public static Object getBoxedValueForAttribute( CWConnectorBusObj bo, int i, String busObjType, VerbProcessingContext wx )
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        Object attributeObject = null;                            
        
        // Determine/access the appropriate object from the input bo.
        
        Hashtable attAsi = bo.getAttrASIHashtable(i, ";");
        TypeMapDatabase typeMap = wx.getTypeMapDatabase();
        Class primitiveClass = typeMap.javaASItoPrimitiveClass( busObjType );
        Class theClass = typeMap.primitiveClasstoBoxedClass(primitiveClass);
        
        // The type string must map to a boxed class. If it does not, there is no way to build a
        // value, and the call fails with a logged message.
        if (theClass == null)
        {
            String excText = CWConnectorUtil.generateMsg(
                60014,
                6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
            JavaConnectorUtil.logMsg(excText);
            throw( new InvokerException( excText ) );
        }
        
       ObjectPool pool = wx.getObjectPool();
       // An ignored attribute has no value of its own in the BO, so the pool is the only source
       // for it.
       if( bo.isIgnore( i ) )
        {
            // Try to retrieve it from the pool.
            String key = MetaDataRetriever.getPersistentAttributeKey(attAsi);
            if( key == null ) 
            {
            	// In getter/setter mode a primitive parameter such as int cannot receive null, so
            	// an ignored primitive without a key is an error there.
            	if( wx.getSimpleAssignmentFlag() == AdapterConstants.GETSET_ASSIGNMENT && primitiveClass.isPrimitive() ) // e.g. int
            	{
			        String excText = CWConnectorUtil.generateMsg(
			            60016,
			            6,
			            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE); 
			        JavaConnectorUtil.logMsg(excText);
		            throw( new InvokerException( excText ) );
            	}
            	// In every other case, an ignored attribute with no key yields null. This exit
            	// skips the foreign-key save.
            	return null;
            }
            // A pool miss is only traced. attributeObject stays null, and the value is then read
            // from the BO as below.
            attributeObject = pool.retrieve( key );
            if( attributeObject != null && JavaConnectorUtil.isTraceEnabled( 4 ))
            	CWConnectorUtil.generateAndTraceMsg(
						4, 
						600020, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						key );
            else if( attributeObject == null && JavaConnectorUtil.isTraceEnabled( 4 ))
				CWConnectorUtil.generateAndTraceMsg(
						4, 
						600021, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						key );
        }
      
        // The attribute's shape picks the reader. An object attribute with multiple cardinality
        // becomes an array of child values. An array-typed attribute becomes a one-element holder.
        // Anything else becomes a single converted value.
        if (attributeObject == null)
        {
            if ((bo.isObjectType(i)) && (bo.isMultipleCard(i)))
            	attributeObject = getArrayAttribute(bo, i, wx);
            else if (theClass.isArray())
                attributeObject = getReferenceAttribute(bo, i, primitiveClass, wx);
            else
                attributeObject = getSimpleAttribute(bo, i, primitiveClass, wx);
        }
        
        // For BO "Order" and attribute "custId", a non-null value is saved as "Order.custId",
        // replacing any earlier entry the pool keeps under that key.
        if( bo.isForeignKeyAttr( i ) && attributeObject != null )
        {
            // Place the result object in the pool.

            String attrName = bo.getAttrName( i );
            String key = bo.getName() + "." + attrName;  
            pool.save( key, attributeObject );
        }
        
        LogAndTrace.traceMethodExit();
        
        return( attributeObject );
    }
    
    
    
    private static Class[] getParameterTypesArray( TypedObject[]tos )
    {
    	LogAndTrace.traceMethodEntrance();
    	
        // The types are returned in argument order, so index i matches the value array built from
        // the same input.
        Class [] parameterTypes = new Class[tos.length];
        for( int i=0; i<parameterTypes.length; i++ )
        {
            parameterTypes[i] = tos[i].getType();
        }
        
        return( parameterTypes );
    }
    
    
    
    private static Object[] getArgumentObjectArray( TypedObject[]tos )
    {
        LogAndTrace.traceMethodEntrance();
        
        Object [] arguments = new Object[tos.length];
        for( int i=0; i<arguments.length; i++ )
        {
            // A null element in tos would throw here. Callers always fill every slot.
            arguments[i] = tos[i].getValue();
        }
        
        LogAndTrace.traceMethodExit();
        
        return( arguments );
    }

    
    
    
    /**
     * Looks up the index of the named attribute of the adapter bo and invokes
     * the setter method for that attribute.
     * 
     * @param pojo
     * @param pojo_x
     * @param adapter_bo
     * @param adapter_x
     * @param primaryKeyName
     * @throws CWException
     * @throws InvokerException
     */
    
	public static void invokeSetter( Object pojo, Class pojo_x, CWConnectorBusObj adapter_bo, VerbProcessingContext adapter_x, String primaryKeyName )
         throws CWException, InvokerException
	{
    	LogAndTrace.traceMethodEntrance();
    	
        // The name is resolved to an index, and all the work happens in the index overload.
        int ii = adapter_bo.getAttrIndex( primaryKeyName );
        invokeSetter(pojo, pojo_x, adapter_bo, adapter_x, ii );
        
        LogAndTrace.traceMethodExit();
    }
    
    
    /**
     * Obtains the value of the attribute at the given index from the BO and
     * invokes the setter method of the pojo with that value.
     * @param pojo
     * @param pojo_x
     * @param bo
     * @param wx
     * @param ii
     * @throws CWException
     * @throws InvokerException
     */

   public static void invokeSetter( Object pojo, Class pojo_x, CWConnectorBusObj bo, VerbProcessingContext wx, int ii )
       throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        String setterMethod = null;
        
        Hashtable attAsi = bo.getAttrASIHashtable( ii, ";" );
        
        // Attributes that carry a method name have no setter.
        if (MetaDataRetriever.getMethodName(attAsi) != null)
            return;
              
        // The setter name comes from the ASI, and its single parameter type is the attribute's
        // primitive or array class. For type int, the lookup is setterName(int), and an Integer
        // value is unboxed.
        setterMethod = MetaDataRetriever.getSetterMethod(attAsi);        
        String busObjType = MetaDataRetriever.getTypeString(attAsi);
        TypeMapDatabase typeMap = wx.getTypeMapDatabase();
        Class primitiveClass = typeMap.javaASItoPrimitiveClass( busObjType );
        
        // The value goes through the same pool, foreign-key and wrapper handling as constructor
        // and method arguments.
        Object attribute = getBoxedValueForAttribute( bo, ii, busObjType, wx );
        TypedObject [] aTypedObjects = new TypedObject[1];
        aTypedObjects[ 0 ] = new TypedObject( primitiveClass, attribute );
        
        voidInvoke(pojo, pojo_x, setterMethod, aTypedObjects);
        
        LogAndTrace.traceMethodExit();
    }
    
    
    
   /**
    * Invokes getter method on the pojo object and sets the value in Adapter BO.
    * param pojo
    * param pojo_x
    * param adapter_bo
    * param adapter_x
    * param objectName
    * throws CWException
    * throws InvokerException
    */
    

    public static void invokeGetter( Object pojo, Class pojo_x, CWConnectorBusObj adapter_bo, VerbProcessingContext adapter_x, String objectName )
		throws CWException, InvokerException
    {
		LogAndTrace.traceMethodEntrance();
        
		// The attribute name is resolved to an index, and the index overload does the work.
		invokeGetter(pojo,pojo_x,adapter_bo,adapter_x,adapter_bo.getAttrIndex(objectName));
       
		LogAndTrace.traceMethodExit();
    }
    
    
	/*
	 * Work horse method
	 */
	
	public static void invokeGetter( Object pojo, Class pojo_x, CWConnectorBusObj adapter_bo, VerbProcessingContext adapter_x, int ii )
		throws CWException, InvokerException
	{
    	LogAndTrace.traceMethodEntrance();
    	
        Object result = null;
        String getterMethod = null;
        Hashtable attAsi = adapter_bo.getAttrASIHashtable(ii, ";");
        String busObjType = MetaDataRetriever.getTypeString(attAsi);

        // Attributes that carry a method name are skipped, as invokeSetter skips them.
        if (MetaDataRetriever.getMethodName(attAsi) != null)
            return;
        
        getterMethod = MetaDataRetriever.getGetterMethod(attAsi);
        
        try
        {
            // A simple attribute stores the getter result as a string. A multi-cardinality
            // attribute becomes one child BO per array element. A single child is filled by
            // callGetterForChild, and only when a getter name exists. Otherwise the attribute is
            // only traced.
            if (!adapter_bo.isObjectType(ii))  // simple attribute
            {
                result = objectInvoke(pojo, pojo_x, getterMethod, new TypedObject[0]);
                setSimpleAttribute(adapter_bo, ii, result, adapter_x, busObjType);
            }
            else if (adapter_bo.isMultipleCard(ii))
            {
            	result = objectInvoke(pojo, pojo_x, getterMethod, new TypedObject[0]);
            	setArrayAttribute(adapter_bo, ii, result);
            }
            else if (getterMethod != null)
            {
                callGetterForChild(pojo, pojo_x, adapter_bo, adapter_x, ii, getterMethod);
            }
            else
            {
                CWConnectorUtil.generateAndTraceMsg(5, 600022, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, adapter_bo.getAttrName(ii));
            }
        }
        catch (AttributeNotFoundException e)
        {
            LogAndTrace.logException(e);
            CWConnectorUtil.generateAndLogMsg(60008, 6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, adapter_bo.getAttrName(ii), adapter_bo.getName());
            // The exception is logged with the attribute and BO names, then re-thrown unchanged so
            // callers see the original type.
            throw (e);
        }
        
        LogAndTrace.traceMethodExit();
	}
    
    
    
    /**
     *  Invokes the getter method on the pojo and populates the children bos. Works on childstructure within the child BO
     * 
     * @param pojo
     * @param pojo_x
     * @param adapterBO
     * @param adapterVerb
     * @param ii
     * @param methodName
     * @throws CWException
     * @throws InvokerException
     */
	
	private static void callGetterForChild(Object pojo, Class pojo_x, CWConnectorBusObj adapterBO, VerbProcessingContext adapterVerb, int ii, String methodName)
        throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        DispatchInterface bo_wx_dispatcher = adapterVerb.getBOHandler();

        // An ignored child is left as it is. Otherwise the child BO already in the attribute is
        // required, because its name and ASI are read.
        if (adapterBO.isIgnore( ii ) != true)
        {
           	CWConnectorBusObj innerBO = adapterBO.getBusObjValue(ii);
           	
           	CWConnectorUtil.generateAndTraceMsg(5,
                    600023,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    innerBO.getName());
            
            // The type given to the dispatcher is the wrapper class named by the child BO's own
            // ASI.
            Class        adapterBO_x                = Loader.loadClass(MetaDataRetriever.getWrapperClass(innerBO.getBusObjASIHashtable(";")));

            Object result = objectInvoke(pojo, pojo_x, methodName, new TypedObject[0]);
            
            // The getter's result is loaded into the existing child BO with DISPATCH_AUTOLOAD, and
            // the child is then stored back into the parent.
            bo_wx_dispatcher.dispatch(innerBO, adapterVerb, new TypedObject(adapterBO_x, result), DispatchInterface.DISPATCH_AUTOLOAD);
                        
            adapterBO.setBusObjValue(ii, innerBO);
            // The context status is set only after a child was filled and attached.
            adapterVerb.setStatus(1);
        }
        
        LogAndTrace.traceMethodExit();
    }
	
    
    
    /**
     *  Set an appropriate object into the BO. This version works with a single attribute object as the source value
     * 
     * @param bo
     * @param ii
     * @param attributeObject
     * @param wx
     * @param busObjType
     * @throws CWException
     * @throws InvokerException
     */
	
	public static void setSimpleAttribute(CWConnectorBusObj bo, int ii, Object attributeObject, VerbProcessingContext wx, String busObjType)
           throws CWException, InvokerException
    {
    	LogAndTrace.traceMethodEntrance();

    	TypeMapDatabase typeMap = wx.getTypeMapDatabase();
    	
        // The type string must map to a boxed class, or a logged error is thrown.
        Class theClass = typeMap.javaASItoBoxedClass(busObjType);
        if (theClass == null)
        {
            String excText = CWConnectorUtil.generateMsg(
                60014,
                6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
            JavaConnectorUtil.logMsg(excText);
            throw( new InvokerException( excText ) );
        }
   
        // Array-typed attributes are holders, and only element 0 is stored, through
        // setReferenceAttribute.
        if (theClass.isArray())
        {
            setReferenceAttribute(bo, ii, attributeObject );
            return;
        }
        
        // Attributes typed "placeholderonly" are left unchanged.
        if (busObjType.equals("placeholderonly"))
        	return;
        
        // A null value leaves the current BO value in place instead of clearing it. Any other
        // value is stored as its toString(), so Integer 42 becomes "42".
        if( attributeObject != null )
        	bo.setStringValue(ii, attributeObject.toString());
        
		LogAndTrace.traceMethodExit();
        
    }
    
    
    
    /**
     * Stores the first element of a single-element reference array in the
     * attribute as a string.
     *
     * @param bo
     * @param ii
     * @param obj_value
     * @throws WrongAttributeException
     * @throws AttributeNotFoundException
     * @throws AttributeValueException
     */
    
    public static void setReferenceAttribute( CWConnectorBusObj bo, int ii, Object obj_value )
            throws WrongAttributeException, AttributeNotFoundException, AttributeValueException
    {
    	LogAndTrace.traceMethodEntrance();
        
        // Convert it to a string
        
        String value = Array.get(obj_value, 0).toString();
        // For the holder int[]{7}, the attribute receives "7". An empty array or a null holder
        // makes Array.get throw before anything is stored.
        bo.setStringValue(ii, value);
        
        LogAndTrace.traceMethodExit();
        
        
    }
    
    
   	/*
	 * Fills a multi-cardinality attribute of the bo with one child
	 * business object per element of the array.
	 */
    
    public static void setArrayAttribute( CWConnectorBusObj bo, int ii, Object obj_value ) throws CWException, InvokerException
	{
		LogAndTrace.traceMethodEntrance();
               
        CWConnectorBusObj dummyObj = null;
        Hashtable asiHT = null;
        String enumvarClassName = null;

        // It's an array of objects.
        String internalBOName = bo.getTypeName(ii);
        
        // The number of child BOs equals the array length. Each element index i becomes child
        // index i under attribute ii.
        int j = Array.getLength(obj_value);
        for (int i = 0; i < j; i++)
        {
            Object elem_value = null;
            
            // A new child BO is made for each element, and its attribute 0 holds the element's
            // value.
            dummyObj = CWConnectorUtil.createBusObj(internalBOName);
            asiHT = dummyObj.getAttrASIHashtable(0, ";");
            // The enumeration class is read from attribute 0 of the child type. It is therefore
            // the same for every element, although it is fetched again on every pass.
            enumvarClassName = MetaDataRetriever.getEnumerationClass(asiHT);

            elem_value = Array.get(obj_value, i);
            
            if (enumvarClassName != null)
            {
                // if it's an enumvar type
                try
                {
                    Class enumClass = Loader.loadClass(enumvarClassName);
                    Method valueMethod = enumClass.getMethod("value");
                    // An enumeration element is replaced by the result of its value() method, so
                    // the stored string is that numeric value rather than a name.
                    elem_value = valueMethod.invoke(elem_value);
                }
                catch( Exception e )
                {
                    LogAndTrace.logException(e);
                    throw( new InvokerException(e.getMessage()) );
                }
            }
            
            // A null element still adds a child BO, but its attribute 0 is left unset.
            if( elem_value != null )
                dummyObj.setStringValue(0, elem_value.toString()); // string conversion
            bo.setBusObjValue(ii, dummyObj, i);
        }
        
        LogAndTrace.traceMethodExit();
        
        
	}
    
   
    /**
     * Constructs an array of objects of the primitive class of the child attribute
     * 
     * @param bo
     * @param ii
     * @param wx
     * @return the array of attribute values
     * @throws CWException
     * @throws InvokerException
     */
    
    private static Object getArrayAttribute( CWConnectorBusObj bo, int ii, VerbProcessingContext wx ) throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
    	// Assumption: This is getting multiple objects...
    	String internalBOName = bo.getTypeName(ii);
    	// Each child BO is expected to hold its value in attribute 0, mirroring setArrayAttribute.
    	// That attribute's type sets the element class of the array.
    	CWConnectorBusObj internalBO = CWConnectorUtil.createBusObj(internalBOName);
    	Hashtable asiHT = internalBO.getAttrASIHashtable(0, ";");
    	String attrType = MetaDataRetriever.getTypeString(asiHT);
    	
        TypeMapDatabase typeMap = wx.getTypeMapDatabase();
        Class     primitiveClass = typeMap.javaASItoPrimitiveClass( attrType );
    	
    	int objCount = bo.getObjectCount(ii);
    	// For children holding "1" and "2" with element type int, the result is int[]{1, 2},
    	// because Array.set unboxes each Integer into the primitive array.
    	Object primitiveClassArray = Array.newInstance(primitiveClass, objCount); // create array of type as passed in the argument
    	for(int i = 0; i < objCount; i++)
    	{
    		CWConnectorBusObj tempBO = bo.getBusObjValue(ii,i);
    		// Each child's attribute 0 goes through the full string-to-value conversion, including
    		// enumeration and wrapper handling.
    		Object  attributeObject = getSimpleAttribute(tempBO, 0, primitiveClass, wx);
    		Array.set(primitiveClassArray, i, attributeObject);
    	}
    	
    	LogAndTrace.traceMethodExit();
    	
        return primitiveClassArray;
    }
    
    
    /**
     * Retrieves the reference attribute from the BO and then the actual value object. 
     * 
     * @param bo
     * @param ii
     * @param primitiveClassArray
     * @param wx
     * @return an array of size one containing the value, or null if there is no value
     * @throws CWException
     * @throws InvokerException
     */
    
    private static Object getReferenceAttribute( CWConnectorBusObj bo, int ii, Class primitiveClassArray, VerbProcessingContext wx ) throws CWException, InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
    	// Get the class of the array element
    	Class primitiveClass = primitiveClassArray.getComponentType();

    	// primitiveClassArray must be an array class. Its component type sets the single-slot
    	// holder's element type, such as int[1] for int[].
    	Object obj_value = Array.newInstance(primitiveClass, 1);
    	Object attributeObject = getSimpleAttribute(bo, ii, primitiveClass, wx);
    	if(attributeObject == null)
    	{
    		// An empty or ignored value gives null instead of a holder with a default element.
    		return null;
    	}
    	
    	
    	Array.set(obj_value, 0, attributeObject);
        
        LogAndTrace.traceMethodExit();
        
        return obj_value;
            
    }
	
    
    /**
     * Converts the string value of the attribute into an instance of the boxed
     * class of the given primitive class, resolving enumerations and wrapper classes.
     * 
     * @param bo
     * @param ii
     * @param primitiveClass
     * @param wx
     * @return the attribute value
     * @throws InvokerException
     */ 
    
    public static Object getSimpleAttribute( CWConnectorBusObj bo, int ii, Class primitiveClass, VerbProcessingContext wx )
		throws InvokerException
    {
		LogAndTrace.traceMethodEntrance();
	
		Object result = null;
    	TypeMapDatabase    typeMap  = wx.getTypeMapDatabase();
		// Values are built by calling the boxed class's public constructor that takes one String.
		// For example, type int maps to Integer, and "42" becomes Integer 42.
		Class boxedClass = typeMap.primitiveClasstoBoxedClass(primitiveClass);
		Class [] cparams = { stringClass == null ? (stringClass=classForName("java.lang.String")) : stringClass };
		
		try
		{
			// First, convert to the appropriate thing. 
			Hashtable attAsi = bo.getAttrASIHashtable(ii, ";");
			String enumvarClassName = MetaDataRetriever.getEnumerationClass(attAsi);
	        String wrapperClassName = MetaDataRetriever.getWrapperClass(attAsi);
            
            // An ignored attribute skips the conversion, and result stays null. A wrapper is still
            // created below if one is named.
            if( bo.isIgnore( ii )!= true )
            {
    	        // Character has no String constructor, so only the first character of the string
    	        // is used. An empty string throws and is re-thrown as an InvokerException.
    	        if( boxedClass == (characterClass==null?(characterClass=classForName("java.lang.Character")):characterClass))
    	        {
    	        	char achar = bo.getStringValue(ii).charAt(0);
    	        	result = new Character(achar);
    	        }
    	        else
    	        {
    	        	// The BO stores every scalar as a string, so the string is passed to the boxed
    	        	// class's one-String constructor.
    	        	Object [] args = { bo.getStringValue(ii) };
    	        	Constructor  argCtor  = boxedClass.getConstructor(cparams);
    	        	result = argCtor.newInstance( args );
    	        }
    	    }
            
			if (enumvarClassName != null && result != null)
			{
				// get the field
				Class enumvarClass = Loader.loadClass(enumvarClassName);
				// The converted value is cast to String and used as the name of a public static
				// field of the enumeration class, and that field's value becomes the result.
				Field f = enumvarClass.getField((String)result);
				result = f.get(null); // not an instance field
			}
			
        // For a holder type, a new wrapper instance replaces the result, with the value in its
        // public "value" field. If the value is null, the wrapper keeps its default.
        if (wrapperClassName != null)
        {
            Class wrapperClass = Loader.loadClass(wrapperClassName);
            Object wrapperObj = Loader.getInstance(wrapperClass, wx);
            if (result != null)
            {
                Field field = wrapperClass.getField("value");
                field.set(wrapperObj, result);
            }
            result = wrapperObj;
        }
		}
		catch( java.lang.reflect.InvocationTargetException iT )
		{
			LogAndTrace.logException(iT);
			throw (new InvokerException( iT.getMessage(), iT.getTargetException() ) );
		}
		catch( Exception e )
		{
			LogAndTrace.logException(e);
			throw( new InvokerException( e.getMessage() ) );
		}
		
		LogAndTrace.traceMethodExit();
		
		return( result );
	}
	
    
    /**
     * Sets the value of the attribute in the proxy object
     * 
     * @param pojo
     * @param pojo_x
     * @param adapter_bo
     * @param adapter_x
     * @param ii
     * @throws CWException
     * @throws InvokerException
     */
	public static void setAttributeValueInProxy(Object pojo, 
									   Class  pojo_x, 
									   CWConnectorBusObj  adapter_bo, 
									   VerbProcessingContext adapter_x,
									   int        ii )
									    throws CWException, InvokerException
	{
		LogAndTrace.traceMethodEntrance();
        
		// The mode flag decides how the value reaches the proxy: simple assignment writes public
		// fields, and any other mode calls the setter named in the ASI.
		if( adapter_x.getSimpleAssignmentFlag() == AdapterConstants.SIMPLE_ASSIGNMENT )
			setAttribute(pojo,adapter_bo,adapter_x,ii, true);
		else
			invokeSetter(pojo,pojo_x,adapter_bo,adapter_x,ii);
		
		LogAndTrace.traceMethodExit();
	}
	
    
    
    /**
     * Gets the attribute from the proxy object
     * 
     * @param pojo
     * @param pojo_x
     * @param adapter_bo
     * @param adapter_x
     * @param ii
     * @throws CWException
     * @throws InvokerException
     */

	public static void getAttributeValueFromProxy(Object pojo, 
						   Class  pojo_x, 
						   CWConnectorBusObj  adapter_bo, 
						   VerbProcessingContext adapter_x,
						   int        ii )
							throws CWException, InvokerException
	{
		LogAndTrace.traceMethodEntrance();
        
		// Simple assignment reads public fields, and any other mode calls the getter named in the
		// ASI.
		if( adapter_x.getSimpleAssignmentFlag() == AdapterConstants.SIMPLE_ASSIGNMENT )
			getAttribute(pojo,adapter_bo,adapter_x,ii,true);
		else
			invokeGetter(pojo,pojo_x,adapter_bo,adapter_x,ii);
		
		LogAndTrace.traceMethodExit();
	}
	
    
    
    /**
     * sets an attribute into a pojo
     * 
     * @param pojo
     * @param adapter_bo
     * @param adapter_x
     * @param ii
     * @param fieldAccess
     * @throws CWException
     * @throws InvokerException
     */
    
	public static void setAttribute(Object pojo, 
								 CWConnectorBusObj  adapter_bo, 
								 VerbProcessingContext adapter_x,
								 int        ii,
								 boolean fieldAccess )
								    throws CWException, InvokerException
	{
    	LogAndTrace.traceMethodEntrance();

    	try
		{
    		// Copies attribute ii of the BO into the proxy's public field named by the ASI,
    		// building nested proxies recursively for child BOs. An attribute with no field name
    		// is skipped.
    		Hashtable attrASIHT  = adapter_bo.getAttrASIHashtable( ii, ";" );
			String    pojoAttrName = MetaDataRetriever.getAttributeName(attrASIHT);
			String    attrType     = MetaDataRetriever.getTypeString(attrASIHT);
			boolean   unionFlag  = MetaDataRetriever.getUnionFlag( attrASIHT );
			Field     field        = null;
			Class     pojoClass    = pojo.getClass();
			TypeMapDatabase typeMap = adapter_x.getTypeMapDatabase();
			Class primitiveClass = typeMap.javaASItoPrimitiveClass( attrType );
			Class boxedClass = typeMap.primitiveClasstoBoxedClass( primitiveClass );
			
			if( pojoAttrName == null ) 
				return;
			
			// The direct path is used when field access is requested and the attribute is not a
			// union. It uses the same complex-versus-scalar test as constructArguments.
			if( fieldAccess == true  && !unionFlag) // use field access
			{
				field = pojoClass.getField( pojoAttrName );
				
		        if( (adapter_bo.isObjectType(ii) 
		        	  && boxedClass == (objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass))
		        		  || primitiveClass == (objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass) )
		        {
					// this is a reference
					TypedObject to = getComplexAttribute(null, adapter_bo, ii, adapter_x);
					if( to.getValue() != null )
					{
                        // For an array of child objects, an empty result leaves the field
                        // unchanged instead of overwriting it with an empty array.
                        if (adapter_bo.isObjectType(ii) && adapter_bo.isMultipleCard(ii))
                        {
                            if (Array.getLength(to.getValue())>0)
                            {
                                field.set( pojo, to.getValue() );
                            }
                        }
                        else
                            field.set( pojo, to.getValue() );
					}
		        }
		        else
		        {
					// A null scalar value leaves the field as it was.
					Object attributeObject = getBoxedValueForAttribute(adapter_bo, ii, attrType, adapter_x);
					if( attributeObject != null )
					{
						field.set( pojo, attributeObject );
					}
		        } //else
			}
			else // use setters
			{
				// This branch also assigns through public fields. It builds child proxies itself,
				// each filled by recursive calls with the same fieldAccess flag, rather than going
				// through the dispatcher.
				if( adapter_bo.isObjectType(ii) )
				{
                    // A multi-cardinality attribute whose boxed class is not Object[] is an array
                    // of simple values, read from attribute 0 of each child.
                    if (adapter_bo.isMultipleCard(ii) && boxedClass != (objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass))
                    {
                        pojoClass.getField(pojoAttrName).set(pojo, getArrayAttribute(adapter_bo, ii, adapter_x));
                    }
                    else if (adapter_bo.isMultipleCard(ii))
                    {
    					// The array has one proxy per child BO. Its element class is the wrapper
    					// named in the child type's ASI.
    					int totalMembers = adapter_bo.getObjectCount(ii);
    					CWConnectorBusObj child = null;
    					Object pojoSlave;
    					Class internalBOClass = Loader.loadClass(MetaDataRetriever.getWrapperClass(
                                    CWConnectorUtil.createBusObj(adapter_bo.getTypeName(ii)).
                                                getBusObjASIHashtable(";")));
    					Object childArr = Array.newInstance(internalBOClass, totalMembers );
                        for (int i=0; i<totalMembers; i++)
                        {
                            child = adapter_bo.getBusObjValue(ii, i);
                            pojoSlave = Loader.getInstance(internalBOClass, adapter_x);
                            if (!unionFlag)
                            {
                                // Every attribute of the child except its last is copied into the
                                // new proxy instance. Union children instead go to
                                // processUnionForSetAttr.
                                for( int j=0;j<child.getAttrCount()-1;j++ )
                                {
                                    setAttribute(pojoSlave,child,adapter_x,j,fieldAccess);
                                }
                            }
                            else
                                processUnionForSetAttr(pojoSlave, child, adapter_x);
                            Array.set(childArr, i, pojoSlave);
                        } //for
    					Class pojo_x = pojo.getClass();
    					// The field is assigned even when there are no children, which leaves an
    					// empty proxy array in it.
    					pojo_x.getField(pojoAttrName).set(pojo, childArr);
                    }
                    else
                    {
    					CWConnectorBusObj child = null;
    					
    					// The proxy instance is created before the child BO is checked. With no
    					// child, it is discarded, and the field is left unchanged.
    					Object pojoSlave = Loader.getInstance(Loader.loadClass(MetaDataRetriever.getWrapperClass(
                                    CWConnectorUtil.createBusObj(adapter_bo.getTypeName(ii)).
                                                getBusObjASIHashtable(";"))), adapter_x);
    					
                        child = adapter_bo.getBusObjValue( ii );
                        if (child != null)
                        {
                            if (!unionFlag)
                            {
                                for( int i=0; i<child.getAttrCount()-1; i++ )
                                {
                                    setAttribute(pojoSlave,child,adapter_x,i,fieldAccess);
                                }
                            }
                            else
                                processUnionForSetAttr(pojoSlave, child, adapter_x);
                            pojoClass.getField(pojoAttrName).set(pojo, pojoSlave);
                        }
                    } //else
				}//if
		        else
		        {
					// A scalar is converted from the BO's string. A null result, such as from an
					// ignored attribute, is not written.
					field = pojoClass.getField( pojoAttrName );
					Object attributeObject = getSimpleAttribute(adapter_bo, ii, primitiveClass, adapter_x);
					if( attributeObject != null )
					{
						field.set( pojo, attributeObject );
					}
		        }//else
			} //else
		} //try
    	catch( Exception e )
		{
    		e.printStackTrace();
    		JavaConnectorUtil.traceWrite(5, e.getMessage());
			throw( new InvokerException( e.getMessage() ) );
		}
    	
    	LogAndTrace.traceMethodExit();
	}
	
        
	/**
	 * Does the reverse of setAttribute. It reads the proxy's public field named by the ASI and
	 * writes it into attribute ii, creating new child BOs for nested proxies. Missing field names
	 * and null field values leave the BO untouched.
	 */
	public static void getAttribute(Object pojo, 
									 CWConnectorBusObj  adapter_bo, 
									 VerbProcessingContext adapter_x,
									 int        ii,
									 boolean fieldAccess )
									    throws CWException, InvokerException
		{
        LogAndTrace.traceMethodEntrance();
        
		try
		{
			DispatchInterface adapter_dispatcher = adapter_x.getBOHandler();
			Hashtable attrASIHT  = adapter_bo.getAttrASIHashtable( ii, ";" );
			String    pojoAttrName = MetaDataRetriever.getAttributeName(attrASIHT);
			String    attrType = MetaDataRetriever.getTypeString(attrASIHT);
			String    wrapperClassName = MetaDataRetriever.getWrapperClass(attrASIHT);
			String    enumClassName = MetaDataRetriever.getEnumerationClass(attrASIHT);
			Class     pojoClass    = pojo.getClass();
			Field     field        = null;
			Object    pojoSlave    = null;
			CWConnectorBusObj  child        = null;
			
			if( pojoAttrName == null ) 
				return;
			
			// getField finds public fields only, including inherited ones. A missing field raises
			// NoSuchFieldException, re-thrown below.
			field = pojoClass.getField(pojoAttrName);
			TypeMapDatabase typeMap = adapter_x.getTypeMapDatabase();
			Class boxedClass = typeMap.javaASItoBoxedClass(attrType);
			pojoSlave = field.get(pojo);
			boolean   unionFlag    = MetaDataRetriever.getUnionFlag( attrASIHT );
			
			if( pojoSlave == null ) 
				return;
			//Cater to flat structures as well
			if (wrapperClassName != null)             
			{                                              
			    // For a holder type, the real value is read from the wrapper's public "value"
			    // field before it is converted.
			    Class outerClass = Loader.loadClass(wrapperClassName);
			    Field wrapperField = outerClass.getField("value");
			    pojoSlave = wrapperField.get(pojoSlave);
			}
			String theBOType = adapter_bo.getTypeName(ii);
			
			// Object attributes are rebuilt as child BOs. Scalars are stored as strings, and
			// enumerations are first turned into their constant names.
			if (adapter_bo.isObjectType(ii))
			{
			    if (adapter_bo.isMultipleCard(ii))
			    {
                    // An Object[] field holds one proxy per child. Each proxy fills a new child BO
                    // recursively, and that child is stored at the same index.
                    if (boxedClass==(objectArrayClass==null?(objectArrayClass=classForName("[Ljava.lang.Object;")):objectArrayClass))
                    {
    				Object[] arr = (Object[])pojoSlave;
                        for( int i=0; i<arr.length; i++ )
                        {
                            child = CWConnectorUtil.createBusObj(theBOType);
                            Object childPojo = arr[i];
                            if (!unionFlag)
                            {
                                for ( int j=0; j<child.getAttrCount()-1; j++)
                                {
                                    getAttribute( childPojo, child, adapter_x, j,fieldAccess);
                                }//for
                            }
                            else
                                processUnion(childPojo,child,adapter_x,fieldAccess);
                            adapter_bo.setBusObjValue(ii, child, i);
                        }//for
                    }
                    else
                        setArrayAttribute(adapter_bo, ii, pojoSlave);
			    }//if
			    else
    			{
					// A single child gets a new BO, filled in one of three ways. A union is
					// resolved through its discriminator. Without field access, the child's
					// attributes are read recursively. With field access, the whole proxy goes to
					// the dispatcher.
					child = CWConnectorUtil.createBusObj(theBOType);
                    Class childWrapperClass = Loader.loadClass(MetaDataRetriever.getWrapperClass(child.getBusObjASIHashtable(";")));
                    if (unionFlag)
                    {
                        processUnion(pojoSlave,child,adapter_x,fieldAccess);
                    }
                    else if (!fieldAccess)
                    {
                        for( int i=0;i<child.getAttrCount()-1;i++ )
                        {
                            getAttribute(pojoSlave,child,adapter_x,i,fieldAccess);
                        }
	                }
                    else
                    {
    					adapter_dispatcher.dispatch(child,adapter_x, new TypedObject(childWrapperClass, pojoSlave), DispatchInterface.DISPATCH_AUTOLOAD );
                    }
    				// The new child BO replaces whatever child BO the attribute held before.
    				adapter_bo.setBusObjValue( ii, child );
    			}
			}
			else
			{
			    if (enumClassName != null)
			    {
			        // An enumeration proxy's value() gives its int value, which is mapped back to
			        // the constant's field name. The BO then stores that name.
			        Method m = pojoSlave.getClass().getMethod("value", null);
			        Object intObj = m.invoke(pojoSlave, null);
			        String enumStr = getEnumvarNameFromValue(intObj, pojoSlave.getClass());
			        setSimpleAttribute(adapter_bo, ii, enumStr, adapter_x, attrType);
			    }
			    else
			        setSimpleAttribute(adapter_bo, ii, pojoSlave, adapter_x, attrType);
			}
		} //try
		catch( Exception e )
		{
			LogAndTrace.logException(e);
			throw( new InvokerException( e.getMessage()) );
		}
    	
    	LogAndTrace.traceMethodExit();
	}

    
    /**
     * Applies one union child BO to a proxy by calling the member method named in the ASI. The
     * first attribute that is not ignored decides the member, and the loop then stops.
     */
    private static void processUnionForSetAttr(Object pojo, CWConnectorBusObj child, VerbProcessingContext wx) throws InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        try
        {
            Method m = null;
            String unionMethod = null;
            for (int i=0; i<child.getAttrCount()-1; i++)
            {
                unionMethod = null;
                if (!child.isIgnore(i))
                {
                    unionMethod = MetaDataRetriever.getMethodName(child.getAttrASIHashtable(i, ";"));
                    // Every active union member must name its method. Without a method name, a
                    // logged error is thrown.
                    if (unionMethod == null)
                    {
                        CWConnectorUtil.generateAndLogMsg(
                            1,
                            600007,
                            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            "method_name");
                        throw (new InvokerException(CWConnectorUtil.generateMsg(
                            1,
                            600007,
                            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            "method_name")));
                    }
                    // The member's value is held in attribute 0 of the nested BO stored at this
                    // union attribute.
                    CWConnectorBusObj bo = child.getBusObjValue(i);
                    Object[] pojoArr = null;
            
                    // An object member is built as a new proxy, filled recursively with
                    // setAttribute in non-field mode. A scalar member is converted from its
                    // string. Either way, the value is passed to the member method as its only
                    // argument.
                    if (bo.isObjectType(0))
                    {
                        CWConnectorBusObj temp = bo.getBusObjValue(0);
                        if (temp != null)
                        {
                            //Issue a single call for a union
                            Class pojoClass = Loader.loadClass(MetaDataRetriever.getWrapperClass(temp.getBusObjASIHashtable(";")));
                            Object pojoSlave = Loader.getInstance(pojoClass, wx);
                            for( int j=0;j<temp.getAttrCount()-1;j++ )
                            {
                                setAttribute(pojoSlave,temp,wx,j,false);
                            }
                            pojoArr = new Object[1];
                            Class[] c = new Class[1];
                            c[0] = pojoClass;
                            // The member method is looked up with the proxy class as its exact
                            // parameter type.
                            m = pojo.getClass().getMethod(unionMethod, c);
                            pojoArr[0] = pojoSlave;
                            m.invoke(pojo, pojoArr);
                        }
                    }
                    else
                    {
                        if (!bo.isIgnore(0))
                        {
                            // The scalar member method is looked up with the member's primitive
                            // class, such as int, so the Integer argument is unboxed by
                            // Method.invoke.
                            String memberType = MetaDataRetriever.getTypeString(bo.getAttrASIHashtable(0, ";"));
                            TypeMapDatabase typeMap = wx.getTypeMapDatabase();
                            Class primitiveClass = typeMap.javaASItoPrimitiveClass( memberType );
                            Object unionValue = getSimpleAttribute(bo, 0, primitiveClass, wx);
                            pojoArr = new Object[1];
                            Class[] c = new Class[1];
                            c[0] = primitiveClass;
                            m = pojo.getClass().getMethod(unionMethod, c);
                            pojoArr[0] = unionValue;
                            m.invoke(pojo, pojoArr);
                        }
                    }
                    //Only the first non-ignored member of the union is applied
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage()) );
        }
        
        LogAndTrace.traceMethodExit();
    }

 
    /**
     * Reads a union proxy back into its child BO. The discriminator picks which member to read,
     * through the member's method, and the result is stored in a new branch BO whose
     * "Return_Value" attribute holds the value.
     */
    private static void processUnion(Object pojo, CWConnectorBusObj child, VerbProcessingContext wx, boolean fieldAccess) throws InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        try
        {
            CWConnectorBusObj adapterBO = null;
            Class pojoClass = Loader.loadClass(MetaDataRetriever.getWrapperClass(child.getBusObjASIHashtable(";")));
            // discriminator() is called through the wrapper class named in the child BO's ASI, and
            // its string form becomes the selector.
            Object iObject = pojoClass.getMethod("discriminator", null).invoke(pojo, null);
            String selector = iObject.toString();
            
            // A CORBA enumeration discriminator is turned into its constant name through value()
            // and from_int, so it can match the union keys.
            if (iObject instanceof IDLEntity)
            {
                Class enumClass = iObject.getClass();
                Method m = enumClass.getMethod("value", null);
                Object result = m.invoke(iObject, null);
                selector = getEnumvarNameFromValue(result, enumClass );
            }
            
            for (int i=0; i<child.getAttrCount(); i++)
            {
                Hashtable asi = child.getAttrASIHashtable(i, ";");
                String discriminator = MetaDataRetriever.getUnionKey(asi);
                // Only keys exactly three characters long and quoted at both ends are unquoted.
                // For example, "'A'" becomes "A", which matches the Character discriminator 'A'
                // converted to a string.
                if (discriminator != null && discriminator.length()==3)
                {
                    char[] temp = "'".toCharArray();
                    //Remove the quotation marks...
                    if (temp[0] == discriminator.charAt(0) && temp[0] == discriminator.charAt(discriminator.length()-1))
                        discriminator = discriminator.substring(1, discriminator.length()-1);
                }
                String methodName = MetaDataRetriever.getMethodName(asi);
                // The first attribute whose key equals the selector wins. If none matches, the
                // child BO is left unchanged.
                if (discriminator != null && discriminator.equals(selector))
                {
                    iObject = pojoClass.getMethod(methodName, null).invoke(pojo, null);
                    adapterBO = CWConnectorUtil.createBusObj(child.getTypeName(i));
                    // The branch BO must have an attribute named "Return_Value", which receives
                    // the member value.
                    int adapter_bo_index = adapterBO.getAttrIndex(
                            "Return_Value");
                    // An object member is copied into a new nested BO through getAttribute, over
                    // all its attributes except the last. Otherwise the value is stored as a
                    // string, and enumerations use their toString().
                    if (adapterBO.isObjectType(adapter_bo_index))
                    {
                        CWConnectorBusObj exceptionBO = CWConnectorUtil.createBusObj(adapterBO.getTypeName(adapter_bo_index));
                        for (int j=0; j<exceptionBO.getAttrCount()-1; j++)
                        {
                            getAttribute(iObject, exceptionBO, wx, j,fieldAccess);
                        }
                        adapterBO.setBusObjValue(adapter_bo_index, exceptionBO);
                    }
                    else
                    {
                        asi = adapterBO.getAttrASIHashtable(adapter_bo_index, ";");
                        String enumStr = MetaDataRetriever.getEnumerationClass(asi); 
                        if (enumStr != null)
                        {
                            iObject = iObject.toString();
                        }
                        if (iObject != null)
                        	adapterBO.setStringValue(adapter_bo_index, iObject.toString());
                    }
                    child.setBusObjValue(i, adapterBO);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage()) );
        }
        
        LogAndTrace.traceMethodExit();
    }
 
    
    /**
     * Copies inout arguments back into the BO after a call in simple-assignment mode. Argument i
     * matches attribute i. Attributes without the inout flag, and arguments whose value is null,
     * are skipped.
     */
    private static void updateBOWithInOutParams(
            CWConnectorBusObj adapter_bo,
            TypedObject[] methodArguments,
            VerbProcessingContext wx)
            throws InvokerException
    {
        if (adapter_bo == null || methodArguments == null)
            return;

        try
        {
            // check each attribute and update the method arguments which are inout
            for (int i = 0; i < methodArguments.length; i++)
            {
                Hashtable asi =
                    adapter_bo.getAttrASIHashtable(i, ";");
                // Only attributes whose ASI sets the inout flag are written back. The others keep
                // their input values.
                if (!MetaDataRetriever.getInOutFlag(asi))
                    continue;
                String attrType = MetaDataRetriever.getTypeString(asi);
                String wrapperClassName = MetaDataRetriever.getWrapperClass(asi);
                String enumClassName = MetaDataRetriever.getEnumerationClass(asi);
                Object pojoSlave = methodArguments[i].getValue();
                TypeMapDatabase typeMap = wx.getTypeMapDatabase();
                Class boxedClass = typeMap.javaASItoBoxedClass(attrType);
                if (pojoSlave == null)
                    continue;
                // Cater to flat structures as well
                if (wrapperClassName != null)
                {
                    // A holder argument is unwrapped through its public "value" field, so the
                    // inner value is written back, not the holder.
                    Class outerClass = Loader.loadClass(wrapperClassName);
                    Field wrapperField = outerClass.getField("value");
                    pojoSlave = wrapperField.get(pojoSlave);
                }
                String theBOType = adapter_bo.getTypeName(i);

                // The conversion follows getAttribute, with field access turned off for nested
                // children. The differences are that each argument value is read directly and a
                // single child is always filled recursively, never through the dispatcher.
                if (adapter_bo.isObjectType(i))
                {
                    if (adapter_bo.isMultipleCard(i))
                    {
                        if (boxedClass
                            == (objectArrayClass == null ? (objectArrayClass = classForName("[Ljava.lang.Object;")) : objectArrayClass))
                        {
                            Object[] arr = (Object[]) pojoSlave;
                            for (int j = 0; j < arr.length; j++)
                            {
                                CWConnectorBusObj child =
                                    CWConnectorUtil.createBusObj(theBOType);
                                Object childPojo = arr[j];
                                // Each element fills a new child BO from all its attributes except
                                // the last, and the child is stored at the same index.
                                for (int k = 0; k < child.getAttrCount() - 1; k++)
                                {
                                    getAttribute(
                                        childPojo,
                                        child,
                                        wx,
                                        k,
                                        false);
                                } //for
                                adapter_bo.setBusObjValue(i, child, j);
                            } //for
                        } //if
                        else
                            setArrayAttribute(adapter_bo, i, pojoSlave);
                    } //if
                    else
                    {
                        CWConnectorBusObj child =
                            CWConnectorUtil.createBusObj(theBOType);

                        
                        for (int j=0; j<child.getAttrCount()-1; j++)
                        {
                            getAttribute(pojoSlave, child, wx, j, false);
                        }

                        adapter_bo.setBusObjValue(i, child);
                    }
                } //if
                else
                {
                    // An enumeration is written as its constant name, found from value() through
                    // getEnumvarNameFromValue.
                    if (enumClassName != null)
                    {
                        Method m =
                            pojoSlave.getClass().getMethod("value", null);
                        Object intObj =
                            m.invoke(pojoSlave, null);
                        String enumStr =
                            getEnumvarNameFromValue(
                                intObj,
                                pojoSlave.getClass());
                        setSimpleAttribute(adapter_bo, i, enumStr, wx, attrType);
                    } //if
                    else
                        setSimpleAttribute(adapter_bo, i, pojoSlave, wx, attrType);
                } //else
            } //for
        } //try
        catch (AttributeNotFoundException attr)
        {
            LogAndTrace.logException(attr);
            throw (new InvokerException(attr.getMessage()));
        }
        catch (Exception e)
        {
            LogAndTrace.logException(e);
            throw (new InvokerException(e.getMessage()));
        }

        LogAndTrace.traceMethodExit();
    }
	
	/**
	 * Maps a numeric enumeration value to the name of the public static field holding the matching
	 * constant. It calls the class's static from_int(int), then scans the public fields and
	 * returns the first one whose value equals that constant. It returns "" when no field matches.
	 */
	public static String getEnumvarNameFromValue(Object obj, Class enumClass)
		throws SecurityException, NoSuchMethodException, IllegalAccessException,
			IllegalArgumentException, InvocationTargetException 
	{
	
		String retEnumvarName = "";
		
		Field[] fields = enumClass.getFields(); 
	
		Class[] params = {int.class};
		
		// obj is passed as the int argument of from_int, so it must be an Integer that
		// Method.invoke can unbox.
		Method m = enumClass.getMethod("from_int", params);
		Object[] iarray = {obj};
		Object result = m.invoke(null, iarray);
		
		
		int fields_len = fields.length;
		for(int i = 0; i < fields_len; i++)
		{
			// Fields are compared with equals() against the from_int result, and the first equal
			// field's name is returned.
			if (fields[i].get(null).equals(result))
			 {
				 retEnumvarName = fields[i].getName();
				 break;
			 }
		}
		return retEnumvarName;

	}	

    
    /**
     * Gives default values to the public fields of a proxy in simple-assignment mode. Fields that
     * are already non-null are left as they are, so the defaults never overwrite values set
     * earlier. Child proxies are created and initialized recursively. In any other mode, nothing
     * changes.
     */
    public static void initObject(
            Object pojo,
            CWConnectorBusObj inBO,
            VerbProcessingContext wx)
            throws InvokerException
    {
        LogAndTrace.traceMethodEntrance();
        
        if (wx.getSimpleAssignmentFlag() != AdapterConstants.SIMPLE_ASSIGNMENT)
            return;
        
        try
        {
            Class pojoClass = pojo.getClass();
            // All attributes except the last are visited. Attributes without a field name are
            // skipped.
            for (int i=0; i<inBO.getAttrCount()-1; i++)
            {
                Hashtable asi = inBO.getAttrASIHashtable(i, ";");
                String theBOType = MetaDataRetriever.getTypeString(asi);
                String attrName  = MetaDataRetriever.getAttributeName(asi);
                String unionKey = MetaDataRetriever.getUnionKey(asi);
                if (attrName!= null)
                {
                    Field f = null;
                    Object pojoSlave = null;
                    // Only attributes without a union key are read from a field. For keyed
                    // attributes f stays null, so the default computed for them is never stored.
                    if (unionKey == null || unionKey.length()==0)
                    {
                        f = pojoClass.getField(attrName);
                        pojoSlave = f.get(pojo);
                        // Have already been initialized..
                        if (pojoSlave != null)
                            continue;
                    }
                    TypeMapDatabase typeMap = wx.getTypeMapDatabase();
                    Class boxedClass = typeMap.javaASItoBoxedClass(theBOType);
                    Class primitiveClass = typeMap.javaASItoPrimitiveClass(theBOType);
                    
                    String wrapperClass = MetaDataRetriever.getWrapperClass(asi);
                    String enumClass    = MetaDataRetriever.getEnumerationClass(asi);
                    boolean union = MetaDataRetriever.getUnionFlag(asi);

                    if (inBO.isObjectType(i))
                    {
                        // A simple-value array field starts as an empty array of the mapped
                        // component type. An array of child proxies starts as an empty array of
                        // the proxy class.
                        if (inBO.isMultipleCard(i) && boxedClass != (objectArrayClass == null ? (objectArrayClass = classForName( "[Ljava.lang.Object;" )) : objectArrayClass))
                            pojoSlave = Array.newInstance(primitiveClass.getComponentType(), 0);
                        else
                        {
                            CWConnectorBusObj child = CWConnectorUtil.createBusObj(inBO.getTypeName(i));
                            Class proxyClass = Loader.loadClass(MetaDataRetriever.getWrapperClass(child.getBusObjASIHashtable(";")));
                            // A single child gets a new proxy instance. A union proxy has each
                            // member set to a default through its member method, and a plain proxy
                            // is initialized recursively.
                            if (inBO.isMultipleCard(i))
                                pojoSlave = Array.newInstance(proxyClass, 0);
                            else
                            {
                                pojoSlave = Loader.getInstance(proxyClass, wx);
                                if (union)
                                {
                                    for (int j=0; j < child.getAttrCount()-1; j++)
                                    {
                                        String methodName = MetaDataRetriever.
                                            getMethodName(child.getAttrASIHashtable(j, ";"));
                                        CWConnectorBusObj tmpBO = CWConnectorUtil.createBusObj(child.getTypeName(j));
                                        // Members whose nested BO starts with a "Return_Value"
                                        // attribute are skipped, so none of their member methods
                                        // is called.
                                        if (tmpBO.getAttrName(0).equals("Return_Value"))
                                            continue;
                                        int ii = 0;
                                        Hashtable tmpAsi = tmpBO.getAttrASIHashtable(ii, ";");
                                        String enumStr = MetaDataRetriever.getEnumerationClass(tmpAsi);
                                        String busObjType = MetaDataRetriever.getTypeString(tmpAsi);
                                        Class boxedClass1 = typeMap.javaASItoBoxedClass(busObjType);
                                        Class primitiveClass1 = typeMap.javaASItoPrimitiveClass(busObjType);
                                        if (tmpBO.isObjectType(ii))
                                        {
                                            CWConnectorBusObj tmpBO2 = CWConnectorUtil.createBusObj(tmpBO.getTypeName(ii));
                                            Class proxyClass1 = Loader.loadClass(MetaDataRetriever.getWrapperClass(tmpBO2.getBusObjASIHashtable(";")));
                                            Object uObject = Loader.getInstance(proxyClass1, wx);
                                            initObject(uObject, tmpBO2, wx);
                                            proxyClass.getMethod(methodName, proxyClass1).invoke(pojoSlave, uObject);
                                        }
                                        else
                                        {
                                            if (enumStr != null)
                                            {
                                                Class enumClass1 = Loader.loadClass(enumStr);
                                                Class [] params = {int.class};
                                                Method m = enumClass1.getMethod("from_int", params);
                                                // An enumeration member starts as the constant from
                                                // from_int(0). from_int is static, so the receiver
                                                // passed to invoke is ignored.
                                                Object[] iArray = {new Integer("0")};
                                                Object result = m.invoke(enumClass1, iArray);
                                                proxyClass.getMethod(methodName, enumClass1).invoke(pojoSlave, result);
                                            }
                                            else
                                            {
                                                Object uObject = null;
                                                if (boxedClass1 == (characterClass==null?(characterClass=classForName("java.lang.Character")):characterClass))
                                                {
                                                    // The defaults depend on the member type: '\0' for
                                                    // char, "" for String, and otherwise the boxed
                                                    // class's String constructor applied to "0". That
                                                    // gives Integer 0, Double 0.0 and Boolean false.
                                                    uObject = new Character('\0');
                                                }
                                                else if( boxedClass1 == (stringClass==null?(stringClass=classForName("java.lang.String")):stringClass))
                                                {
                                                    uObject = "";
                                                }
                                                else
                                                {
                                                    Class [] cparams = { stringClass==null?(stringClass=classForName("java.lang.String")):stringClass };
                                                    Constructor  argCtor  = boxedClass1.getConstructor(cparams);
                                                    Object [] args = { "0" };
                                                    uObject  = argCtor.newInstance( args );
                                                }
                                                proxyClass.getMethod(methodName, primitiveClass1).invoke(pojoSlave, uObject);
                                            }
                                        }
                                    }
                                }
                                else
                                    initObject(pojoSlave, child, wx);
                            }
                        }
                    }
                    else
                    {
                        // The scalar defaults follow the same rules as union members: from_int(0)
                        // for enumerations, '\0' for char, "" for String, and the String
                        // constructor with "0" for other boxed types.
                        if (enumClass != null)
                        {
                            Class enum_class = Loader.loadClass(enumClass);
                            
                            Class [] params = {int.class};
                            Method m = enum_class.getMethod("from_int", params);
                            Object[] iArray = {new Integer("0")};
                            Object result = m.invoke(enum_class, iArray);
                            pojoSlave = result;
                        }
                        else if (boxedClass ==(characterClass==null?(characterClass=classForName("java.lang.Character")):characterClass))
                        {
                            pojoSlave =new Character('\0');
                        }
                        else if( boxedClass ==(stringClass==null?(stringClass=classForName("java.lang.String")):stringClass))
                        {
                            pojoSlave ="";
                        }
                        else
                        {
                            Class [] cparams = { stringClass==null?(stringClass=classForName("java.lang.String")):stringClass };
                            Constructor  argCtor  = boxedClass.getConstructor(cparams);
                            Object [] args = { "0" };
                            pojoSlave = argCtor.newInstance( args );
                        }
                   }
                   // When a holder class is named, a new wrapper instance replaces the default
                   // computed above.
                   if (wrapperClass != null)
                   {
                       Class wrapper_class = Loader.loadClass(wrapperClass);
                       pojoSlave = Loader.getInstance(wrapper_class, wx);
                   }
                   if (f != null)
                       f.set(pojo, pojoSlave);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogAndTrace.logException(e);
            throw( new InvokerException( e.getMessage() ) );
        }
        
        LogAndTrace.traceMethodExit();
    }
    
    
    /**
     * Writes changed holder arguments back into the BO in getter/setter mode. Only arguments whose
     * type is an array and whose attribute has single cardinality are treated as holders. Argument
     * i matches attribute i.
     */
    private static void updateBOReferenceArguments( 
        CWConnectorBusObj adapter_bo,
        TypedObject[] methodArguments,
        VerbProcessingContext adapter_x) 
            throws InvokerException, CWException
    {
        LogAndTrace.traceMethodEntrance();
        
    	for( int i=0; i<methodArguments.length; i++ )
    	{
    		Class arg = methodArguments[i].getType();
    	
    		// Multi-cardinality attributes and non-array arguments are not written back here.
    		if( arg.isArray() && !adapter_bo.isMultipleCard(i) )
    		{
                Object obj_value = methodArguments[i].getValue();

                // A primitive or String holder stores element 0 as a string. An Object[] holder is
                // dispatched into the child BO through setComplexAttribute.
                if( arg.getComponentType() != (objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass) )
    			{
        			 setReferenceAttribute(adapter_bo, i, methodArguments[i].getValue() );
    			}
        		else
        		{
    				setComplexAttribute( adapter_bo.getBusObjValue(i), adapter_x, i, methodArguments[i].getValue(), adapter_bo);
        		}
                // The context status is set once for each holder written back.
                adapter_x.setStatus(1);

    		    // The whole holder array, not its element, is saved in the pool under
    		    // "BOName.attrName" when the attribute is a foreign key.
    		    if( adapter_bo.isForeignKeyAttr( i ) && obj_value != null )
                {
                    // Place the result object in the pool.

                    ObjectPool pool = adapter_x.getObjectPool();
                    String attrName = adapter_bo.getAttrName( i );
                    String key = adapter_bo.getName() + "." + attrName;  
                    pool.save( key, obj_value );
                }
    		}
    	}
        LogAndTrace.traceMethodExit();
    }
    
    
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError. The lookup can then
	 * run inside the inline lazy-cache expressions without any try block.
	 */
	static Class classForName(String cName){
		try {
			return Class.forName(cName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
