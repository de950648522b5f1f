package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.ibm.adapters.utils.invocation.exception.GeneralConnectionPoolException;
import com.ibm.adapters.utils.invocation.exception.InvokerException;
import com.ibm.adapters.utils.invocation.exception.LoaderException;

/**
 * This class contains methods to load class and to create new instances of a class. It calls the static
 * Invoker.callConstructor to perform dynamic invokation of constructors.
 */

public class Loader
{
    /**
     * This is copyright information.
     */
    public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //=========================================================================
    /**
     * Dynamically loads a class. 
     * @param aClassName The name of the class to be loaded, which should be fully qualified, ie including package.
     * @return The loaded class. Successful loading of a class is traced.
     * @throws LoaderException If the specified class cannot be loaded.
     */

    public static Class loadClass(String aClassName) throws LoaderException
    {
        LogAndTrace.traceMethodEntrance();
        Class retClass = null;
        try
        {
            retClass = Class.forName(aClassName);
        }
        catch( ClassNotFoundException e )
        {
            LogAndTrace.logException(e);
            LogAndTrace.logError(60001, aClassName);
            throw new LoaderException(e.getMessage());
        }
        // The success trace is written only after the class has loaded; on failure the class name
        // is logged before the LoaderException is thrown.
        CWConnectorUtil.generateAndTraceMsg(5,
            600001,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            aClassName);
        LogAndTrace.traceMethodExit();

        return retClass;
    }

    //-------------------------------------------------------------------------
    /**
     * Creates a new instance of the specified type. Uses an in-use connection if the connection class is specified.
     * @param aClass The class to be instantiated, must have a parameterless Constructor.
     * @param currentContext The ProcessingContext that contains the current type map, etc.
     * @throws LoaderException if the given class does not have a parameterless constructor.
     */

    public static Object getInstance(Class aClass, VerbProcessingContext currentContext)
        throws LoaderException
    {
        return getInstance(aClass, currentContext, null);
    }

    //-------------------------------------------------------------------------
    /**
     * Creates a new instance of the specified type. Uses an in-use connection if the connection class is specified.
     * @param aClass The class to be instantiated, must have a parameterless Constructor.
     * @param currentContext The ProcessingContext that contains the current type map, etc.
     * @param aMethodName The name of the method that will be invoked on the in-use factory to retrieve the new reference.
     * @throws LoaderException if the given class does not have a parameterless constructor.
     */

    public static Object getInstance(Class aClass, VerbProcessingContext currentContext, String aMethodName)
        throws LoaderException
    {
        LogAndTrace.traceMethodEntrance();
        Class factoryClass = currentContext.getFactoryClass();
        Class connectionClass = currentContext.getConnectionClass();

        // Classes are compared by identity, so a subclass, or a class of the same name from
        // another loader, takes the general path below. A null factory object also falls through
        // and a new instance is created.
        if( (factoryClass != null) && (aClass == factoryClass) )
        {
            Object factoryObject = currentContext.getFactory();
            if( factoryObject != null )
            {
                return factoryObject;
            }
        }
        else if( (connectionClass != null) && (aClass == connectionClass) )
        {
            // A connection is borrowed at most once per context and then cached on it, so later
            // requests in the same context get the same connection. A pool must be set whenever a
            // connection class is, and getConnection blocks while the pool is empty.
            Object connection = currentContext.getConnection();
            if( connection == null )
            {
                GeneralConnectionPool actualConnPool = currentContext.getConnectionPool();
                try
                {
                    connection = actualConnPool.getConnection();
                }
                catch( GeneralConnectionPoolException cx )
                {
                    LogAndTrace.logException(cx);
                    LogAndTrace.logError(60004, aClass.getName());
                    throw new LoaderException(cx.getMessage(), cx.getApplicationException());
                }
                currentContext.setConnection(connection);
            }
            return connection;
        }

        Object newInstance = null;

        try
        {
            Object factoryInstance = currentContext.getFactory();
            // With a factory and a method name, the method's result is returned at once, so no
            // existence trace or exit trace is written for it.
            if( (factoryInstance != null) && (aMethodName != null) )
            {
                return Invoker.objectInvoke(factoryInstance,
                    factoryClass,
                    aMethodName,
                    new TypedObject[0]);

            }
            else
            {
                newInstance = aClass.newInstance();
            }
        }
        catch( IllegalAccessException ax )
        {
            LogAndTrace.logException(ax);
            LogAndTrace.logError(60002, aClass.getName());
            throw new LoaderException(ax.getMessage());
        }
        catch( InstantiationException ix )
        {
            LogAndTrace.logException(ix);
            LogAndTrace.logError(60003, aClass.getName());
            throw new LoaderException(ix.getMessage());
        }
        catch( Exception x )
        {
            LogAndTrace.logException(x);
            LogAndTrace.logError(60003, aClass.getName());
            throw new LoaderException(x.getMessage(), x);
        }

        Loader.traceExistence(aClass, newInstance);
        LogAndTrace.traceMethodExit();
        return newInstance;
    }

    //-------------------------------------------------------------------------
    private static void traceExistence(Class aClass, Object aClassInst)
    {
        if( aClassInst != null )
        {
            CWConnectorUtil.generateAndTraceMsg(5,
                600003,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                aClass.getName());
        }
        else
        {
            CWConnectorUtil.generateAndTraceMsg(2,
                600004,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                aClass.getName());
        }
    }

    //=========================================================================

    private Object createInstance(Class aClass,
        CWConnectorBusObj aBO,
        VerbProcessingContext currentContext)
        throws LoaderException, CWException
    {
        LogAndTrace.traceMethodEntrance();
        Object newInstance = null;

        // Without a business object only the no-argument constructor can be used; with one,
        // constructor choice is left to Invoker.callConstructor.
        if( aBO == null )
        {
            try
            {
                // call default constructor
                CWConnectorUtil.generateAndTraceMsg(5,
                    600002,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    aClass.getName());
                newInstance = aClass.newInstance();
            }
            catch( InstantiationException ix )
            {
                LogAndTrace.logException(ix);
                LogAndTrace.logError(60003, aClass.getName());
                throw new LoaderException(ix.getMessage());
            }
            catch( IllegalAccessException ax )
            {
                LogAndTrace.logException(ax);
                LogAndTrace.logError(60002, aClass.getName());
                throw new LoaderException(ax.getMessage());
            }
        }
        else
        {
            try
            {
                newInstance = Invoker.callConstructor(aClass,
                    aBO,
                    currentContext);
            }
            catch( InvokerException ie )
            {
                throw (LoaderException) ie;
            }
        }

        Loader.traceExistence(aClass, newInstance);
        LogAndTrace.traceMethodExit();
        return newInstance;
    }

}
