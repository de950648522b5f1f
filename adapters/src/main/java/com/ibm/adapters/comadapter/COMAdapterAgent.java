/*
 * Prepares a COM runtime and hands business-object requests to one of two handlers built from a
 * single adapter context. agentInit reads the threading model and initializes the OLE environment
 * with it. In the single-threaded case it then builds a factory object and a connection pool from
 * the hierarchical Factory and ConnectionPool config properties and wraps them in an
 * AdapterContext; in the apartment case the factory and pool stay null. getConnectorBOHandlerForBO
 * returns the synchronized handler or the singleton handler according to the same flag, and
 * terminate uninitializes the OLE environment. Setup failures are turned into
 * ConnectionFailureException through three overloaded helpers, chosen by the static type of the
 * caught exception.
 */
package com.ibm.adapters.comadapter;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.ibm.adapters.utils.comproxy.ComException;
import com.ibm.adapters.utils.comproxy.OleEnvironment;
import com.ibm.adapters.utils.invocation.AdapterContext;
import com.ibm.adapters.utils.invocation.GeneralConnectionPool;
import com.ibm.adapters.utils.invocation.Invoker;
import com.ibm.adapters.utils.invocation.Loader;
import com.ibm.adapters.utils.invocation.LogAndTrace;
import com.ibm.adapters.utils.invocation.TypeMapDatabase;
import com.ibm.adapters.utils.invocation.TypedObject;
import com.ibm.adapters.utils.invocation.exception.InvokerException;

import java.util.ArrayList;

public class COMAdapterAgent extends CWConnectorAgent {
    public static final String COPYRIGHT =
        "\n\nLicensed Materials - Property of Example Vendor\n" +
        "5724-D17 5724-H17\n" +
        "(C) Copyright Example Vendor 2003. All Rights Reserved.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    private static final String VERSION = "1.0";
    
    // Handler used in the single-threaded model
    private COMAdapterBOHandler singletonBOHandler = null;
    // Handler used in the apartment threading model
    private COMAdapterSynchronizedBOHandler synchronizedBOHandler = null;

    /**
     * Property nodes read during agentInit. connectionPoolConfig stays null when no ConnectionPool
     * property exists, and the pool is then built with null connection settings and size 0.
     */
    private CWProperty connectionPoolConfig = null;
    private CWProperty factoryConfig = null;

    private CWProperty factoryMethod = null;

    private CWProperty connectionInitializer = null;

    private CWProperty factoryInitializer = null;

    /**
     * Values filled in by setupFactory and setupConnectionPool and passed to the
     * GeneralConnectionPool constructor; each stays null when its property or its values are
     * absent.
     */
    private String factoryMethodName = null;
    private String connectionClassName = null;
    private String connectionInitializerName = null;
    private Class factoryClass = null;
    private Class connectionClass = null;
    private Object factoryObject = null;

   // this value is a flag which is set when the agent is processing
   //  events or transactions in a multi-threaded apartment model.
   private boolean apartmentThreaded = false;

    /**
     * The handler fields are null until this method completes, so it must run before
     * getConnectorBOHandlerForBO. The threading flag is set first because it feeds
     * OleEnvironment.Initialize and later decides which handler is returned.
     */
    public void agentInit()
        throws PropertyNotSetException, ConnectionFailureException {
        LogAndTrace.traceMethodEntrance();

	   // Determine if agent is multi-instance yet
	   setApartmentThreaded();

        /*
         * Initialize the runtime environment.
         */
        try {
            // A ComException resolves to the ComException overload, which builds a detailed COM
            // message. An UnsatisfiedLinkError, raised when a native library cannot be bound,
            // resolves to the Throwable overload.
            OleEnvironment.Initialize(apartmentThreaded);
        }
        catch(ComException e) {
            COMAdapterBOHandler.logCOMException(e);
            LogAndTrace.logError(70001, e.getMessage());
            throwConnectionFailureException(e); // Rethrow as ConnectionFailureException
        } 
        catch (UnsatisfiedLinkError e) {
            LogAndTrace.logError(70003, e.getMessage());
            throwConnectionFailureException(e); // Rethrow as ConnectionFailureException
        }

        CWConnectorUtil.generateAndTraceMsg(
            3,
            700002,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

        TypeMapDatabase typeMapDatabase = new TypeMapDatabase("COM");

        TypedObject          factory = null;
        GeneralConnectionPool pool    = null;

	   // Only the single-threaded model builds a factory and pool here; in the apartment model
	   // both stay null in the context.
	   if (!apartmentThreaded) {
            try {
               setupFactory(); // Single threaded apartment model
               // setupConnectionPool reads factoryClass and factoryObject, so setupFactory must
               // run before it.
               pool =  setupConnectionPool(); // This method needs the factory created

	            if ((factoryClass == null) && (factoryObject == null)) 
		            CWConnectorUtil.generateAndTraceMsg(
			            3,
			            700013,
			            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	            else
		            CWConnectorUtil.generateAndTraceMsg(
			            3,
			            700014,
			            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

               if ((factoryClass == null) && (factoryObject == null))
	                CWConnectorUtil.generateAndTraceMsg(
		                3,
		                700016,
		                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	            else {
                    	CWConnectorUtil.generateAndTraceMsg(
		                3,
		                700015,
		                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

                    	// The factory is wrapped only when a class or an object is set; with
                    	// neither, the context receives a null factory.
                    	factory = new TypedObject(factoryClass, factoryObject);
	            }
            }
            catch(CWException e) {
                throwConnectionFailureException(e);
            }
        }
	   else {
            CWConnectorUtil.generateAndTraceMsg(
	                3,
	                700012,
	                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	    }

        // Both handlers below are built from this one context object, so the single-threaded
        // factory and pool reach whichever handler is returned later.
        AdapterContext    context = new AdapterContext(typeMapDatabase, factory, pool, 0);

        // Initialize the BOHandlers
        singletonBOHandler = new COMAdapterBOHandler(context);
	   synchronizedBOHandler = new COMAdapterSynchronizedBOHandler(context);

        CWConnectorUtil.traceCWConnectorAPIVersion();
        LogAndTrace.traceMethodExit();   
    }

    /**
     * Returns 0 on success and -2 when uninitializing the OLE environment throws; the error is
     * logged, not rethrown.
     */
    public int terminate() {
        LogAndTrace.traceMethodEntrance();
        int result = 0;

        /*
         * Tear down the OLE environment
         */
        try{
            OleEnvironment.UnInitialize();
        }
        catch(ComException e) {
            COMAdapterBOHandler.logCOMException(e);
            LogAndTrace.logError(70001, e.getMessage());
            result = -2;
        }                
        
        LogAndTrace.traceMethodExit();
        return result;
    }

    /* 
     * Polling is not supported.
     */
    public int pollForEvents() {
	   return -1;
    }

    /**
     * boName is not consulted. The choice depends only on the flag set in agentInit, so every
     * business object gets the same handler instance.
     */
    public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName) {
        LogAndTrace.traceMethodEntrance();
        CWConnectorBOHandler handler = null;
	   String handlerType = null;

	   if (apartmentThreaded) {
		 handler = synchronizedBOHandler;
	    }
	    else {
		 handler = singletonBOHandler;
	    }
	
	   // Trace which handler class serves the request
	    handlerType = handler.getClass().getName();
	    CWConnectorUtil.generateAndTraceMsg(3,
				700001, 
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				handlerType);

        return handler;
    }

    private void setupFactory()
        throws CWException  {
        Object dllObject = null;

        // When there is no Factory property, none of the factory fields are set and only a trace
        // message is written.
        factoryConfig = CWConnectorUtil.getHierarchicalConfigProp("Factory");
            
        try {
            if (factoryConfig != null) {
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700010,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

                // Only the first value of FactoryClass is used; with no value, factoryClass stays
                // null.
                String[] values = factoryConfig.getChildPropValue("FactoryClass");
                if (values != null) {
                    factoryClass = Loader.loadClass(values[0]);
                }
                
                // An initializer decides how the object is created. Without one, the class's
                // no-argument constructor is used, and with neither class nor initializer
                // factoryObject stays null.
                factoryInitializer = factoryConfig.getHierChildProp("FactoryInitializer");
                if (factoryInitializer != null) {
                    CWConnectorUtil.generateAndTraceMsg(
                        3,
                        700011,
                        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    
                    factoryObject = setupFactoryInitializer();
                }
                else {
                    if (factoryClass != null) {
                       factoryObject = factoryClass.newInstance();                    
                    }
                }
            }            
            else {
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700003,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);                
            }
        }
        catch (IllegalAccessException e) {
            // All three failures become ConnectionFailureException. The InvokerException catch
            // resolves to the overload that unwraps a COM error; the other two resolve to the
            // Throwable overload.
            throwConnectionFailureException(e);
        }
        catch (InvokerException e) {
            throwConnectionFailureException(e);
        }
        catch (InstantiationException e) {
            throwConnectionFailureException(e);
        }
    }

    /**
     * The initializer's first value is the method name, and each Argument-prefixed child's first
     * value becomes a String argument. For example, a value of init with children Argument1=a and
     * Argument2=b creates the object with the no-argument constructor and then calls init with a
     * and b. The value CONSTRUCTOR, in any letter case, passes those strings to
     * Invoker.constructorInvoke instead.
     */
    private Object setupFactoryInitializer() 
        throws InvokerException, InstantiationException, IllegalAccessException {
        String values[] = factoryInitializer.getStringValues();
        if (values != null) {
            // The factory has an initializer. It could be a constructor
            String methodName = values[0];
            String argValues[] = null;
            CWProperty argProps[] = factoryInitializer.getChildPropsWithPrefix("Argument");
            TypedObject argTypedObjects[] = new TypedObject[argProps.length];
            for (int i = 0; i < argProps.length; i++) {
                argValues = argProps[i].getStringValues();
                argTypedObjects[i] = new TypedObject(String.class, argValues[0]);
            }
            
            if (methodName.equalsIgnoreCase("CONSTRUCTOR")) {
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700005,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
                
                // Create an instance using the constructor
                factoryObject = Invoker.constructorInvoke(factoryClass, argTypedObjects);
            }
            else {
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700004,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
                
                // Create an instance and use a inititialize method that is called after the instance
                // had been created. This method returns void.
                factoryObject = factoryClass.newInstance();
                Invoker.voidInvoke(factoryObject, factoryClass, methodName, argTypedObjects);                
            }
        }
        else {
            // There is no factory initializer supplied.
            // Create a factory object using the default no args constructor.
            if (factoryClass != null) {
                CWConnectorUtil.generateAndTraceMsg(
                            3,
                            700004,
                            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);                    
                // Default constructor present
                factoryObject = factoryClass.newInstance();
            } 
        }        
 
        // The field is assigned above as well as returned, and setupFactory assigns the same
        // object to it again.
        return factoryObject;
    }

    /**
     * Connection class, connection initializer, factory method and pool size are read only when a
     * ConnectionPool property exists. The pool is constructed in either case, with nulls and size
     * 0 for whatever was not configured.
     */
    private GeneralConnectionPool setupConnectionPool() 
        throws CWException {
        LogAndTrace.traceMethodEntrance();
        ArrayList   connectionInitArgs = null;
        ArrayList   methodArguments = null;
        int         poolSize = 0;
        GeneralConnectionPool pool = null;
        
        // setupFactoryMethod below reads factoryConfig. Fetching it here sets the field even if
        // setupFactory has not run.
        factoryConfig = CWConnectorUtil.getHierarchicalConfigProp("Factory");

        connectionPoolConfig = CWConnectorUtil.getHierarchicalConfigProp("ConnectionPool");

        if (connectionPoolConfig != null) {
            setupConnectionClass();
            connectionInitArgs = setupConnectionInitializer();
            methodArguments = setupFactoryMethod();
            poolSize = setupPoolSize();
        }
        
        try {
            // Combines the factory settings from setupFactory with the connection settings read
            // above. An InvokerException is logged as fatal and rethrown as
            // ConnectionFailureException.
            pool = new GeneralConnectionPool(factoryClass, factoryObject, factoryMethodName, methodArguments,
                                                connectionClass, connectionInitializerName, connectionInitArgs, poolSize);
        }
        catch(InvokerException e) {
            LogAndTrace.logFatalError(70002, e.getMessage());
            throwConnectionFailureException(e);
        }
        
        LogAndTrace.traceMethodExit();        
        return pool;
    }

    private void setupConnectionClass() throws CWException {
        LogAndTrace.traceMethodEntrance();
        
        // Only the first value names the class. The name is kept in connectionClassName and the
        // loaded class in connectionClass, and a load failure is logged as fatal before being
        // rethrown.
        String values[] = connectionPoolConfig.getChildPropValue("ConnectionClass");
        if (values != null) {
            connectionClassName = values[0];

            try {
                connectionClass = Loader.loadClass(connectionClassName);
            }
            catch (InvokerException e) {
                LogAndTrace.logFatalError(70002, 
                                      e.getMessage());
                throwConnectionFailureException(e);
            }
            
            CWConnectorUtil.generateAndTraceMsg(
                3,
                700006,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                connectionClass.getName());                    
        }
        
        LogAndTrace.traceMethodExit();
    }

    /**
     * Returns 0 when PoolSize is absent, and a value of "5" yields 5. A non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which neither this method nor agentInit
     * catches.
     */
    private int setupPoolSize() throws NumberFormatException {
        LogAndTrace.traceMethodEntrance();
        int result = 0;
        
        String values[] = connectionPoolConfig.getChildPropValue("PoolSize");
        if (values != null) {
            String poolSize = values[0];
            result = Integer.parseInt(poolSize);

            CWConnectorUtil.generateAndTraceMsg(
                3,
                700009,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                poolSize);                    
        }
        
        LogAndTrace.traceMethodExit();
        
        return result;
    }
    
    /**
     * Relies on factoryConfig, which setupConnectionPool sets just before. Returns null when there
     * is no factory method with a value; otherwise it sets factoryMethodName from the first value
     * and returns the argument strings.
     */
    private ArrayList setupFactoryMethod() {
        LogAndTrace.traceMethodEntrance();
        
        ArrayList arguments = null;
        
        if (factoryConfig != null) {
            factoryMethod = factoryConfig.getHierChildProp("FactoryMethod");

            if (factoryMethod != null && factoryMethod.getStringValues() != null) {
                factoryMethodName = factoryMethod.getStringValues()[0];
                arguments = argumentsToArrayList(factoryMethod);
                
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700008,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);        
            }
        }

        LogAndTrace.traceMethodExit();
        
        return arguments;
    }
    
    private ArrayList setupConnectionInitializer() {
        LogAndTrace.traceMethodEntrance();

        ArrayList arguments = null;
        
        // The initializer name comes from the first value and the arguments from Argument-prefixed
        // children. Both stay null if the property or its values are missing.
        connectionInitializer = connectionPoolConfig.getHierChildProp("ConnectionInitializer");
                
        if (connectionInitializer != null) {
            String values[] = connectionInitializer.getStringValues();
            if (values != null) {
                connectionInitializerName = values[0];
                arguments = argumentsToArrayList(connectionInitializer);
                
                CWConnectorUtil.generateAndTraceMsg(
                    3,
                    700007,
                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);     
            }
        }
        
        LogAndTrace.traceMethodExit();
        
        return arguments;
    }

    /**
     * Returns an empty list, not null, when there are no Argument children. Children without
     * values are skipped, so two children where one has no value give a one-element list, and only
     * the first value of each child is kept.
     */
    private ArrayList argumentsToArrayList(CWProperty property) {
        ArrayList result = new ArrayList();
        
        CWProperty argumentProps[] = property.getChildPropsWithPrefix("Argument");
        if (argumentProps != null) {
                for (int j = 0; j < argumentProps.length; j++) {
                    String theArgument[] = argumentProps[j].getStringValues();
                    if (theArgument != null) {
                        result.add(theArgument[0]);
                    }
                }
        }
        
        return result;
    }

    /**
     * Used for failures from the invocation utilities, whose wrapped application exception may
     * carry the underlying COM error.
     */
    private void throwConnectionFailureException(InvokerException e) 
        throws ConnectionFailureException {
        Throwable applicationException = e.getApplicationException();
        // The ComException overload always throws, so the generic message below is never built for
        // a wrapped ComException.
        if (applicationException != null && applicationException instanceof ComException) {
            // A ComException gets its own, more detailed message.
            throwConnectionFailureException((ComException) applicationException);
        }
        
        // For every other cause, the invoker's own message is reported with status -1.
        LogAndTrace.logException(e);        
        
        CWConnectorExceptionObject cwcExceptionObject = new CWConnectorExceptionObject();
        cwcExceptionObject.setMsg(e.getMessage());
        cwcExceptionObject.setStatus(-1);
        throw new ConnectionFailureException(cwcExceptionObject);        
    }

    private void throwConnectionFailureException(ComException e) 
        throws ConnectionFailureException {
        // The message and status are filled in by generateCOMExceptionSubMessage instead of being
        // set here.
        COMAdapterBOHandler.logCOMException(e);
        CWConnectorExceptionObject cwcExceptionObject = new CWConnectorExceptionObject();
        COMAdapterBOHandler.generateCOMExceptionSubMessage(e, cwcExceptionObject);
        throw new ConnectionFailureException(cwcExceptionObject);
    }

    /**
     * Catch-all overload for reflection failures, CWException and linkage errors.
     */
    private void throwConnectionFailureException(Throwable e) 
        throws ConnectionFailureException {
        // Errors such as UnsatisfiedLinkError are not passed to logException because it takes an
        // Exception. The exception object still gets the throwable's message and status -1.
        if (e instanceof Exception) {
            LogAndTrace.logException((Exception) e);
        }

        CWConnectorExceptionObject  cwcExceptionObject;        
        cwcExceptionObject = new CWConnectorExceptionObject();
        cwcExceptionObject.setMsg(e.getMessage());
        cwcExceptionObject.setStatus(-1);
        throw new ConnectionFailureException(cwcExceptionObject);        
    }
   
    // Multi-instance connectors use the apartment model, which is multi-threaded
    private void setApartmentThreaded() {
       LogAndTrace.traceMethodEntrance();
       // Any value other than Apartment, compared ignoring case, or no value at all, keeps the
       // single-threaded model.
       String threadingModel = JavaConnectorUtil.getConfigProp("ThreadingModel");

       if ( (threadingModel != null) && threadingModel.equalsIgnoreCase("Apartment")) {
           LogAndTrace.logInfo(70004,"");
           // The flag is set to true only here and is never reset, so calling this method again
           // cannot switch back to the single-threaded model.
           apartmentThreaded = true;
       }
       if (!apartmentThreaded) {
           LogAndTrace.logInfo(70005,"");
       }
       LogAndTrace.traceMethodExit();
    }

}
