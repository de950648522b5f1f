package com.ibm.adapters.utils.invocation;

import com.ibm.adapters.utils.invocation.exception.GeneralConnectionPoolException;
import com.ibm.adapters.utils.invocation.exception.InvokerException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Stack;

/**
 * This is a general ConnectionPool class.
 */

public class GeneralConnectionPool
{
    /**
     * This is copyright information.
     */
    public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //-------------------------------------------------------------------------
    //The data members for the construction of connection pool for factory.

    private Class factoryClass;

    private Object factory;

    private String factoryMethod;

    //The String parameters of the factory method.

    private ArrayList factoryMethodParameters;

    //-------------------------------------------------------------------------
    //The stack for available connections

    private Stack freeStack;

    //-------------------------------------------------------------------------
    //The queue for the threads that have requested connections and are waiting to be assigned one

    private LinkedList waitingThreads;

    //-------------------------------------------------------------------------
    //The data memebrs for the construction of connection pool for connection

    private Class connectionClass;

    private String connectionInitializer;

    private ArrayList initializerParameters;

    //-------------------------------------------------------------------------

    static Class stringClass;

    //=========================================================================
    /**
     * Constructor. Creates a new connection pool. Invokes the initializePool method to create the specified number of connection instances.
     * @param factoryClass The factory class that will be used to create connection instances.
     * @param factory The factory object that will be used to create connection instances.
     * @param factoryMethod The name of the factory method that will be used to create connection instances.
     * @param factoryMethodParameters The parameter list that will be passed when the factory method is invoked.
     * @param connectionClass The class of the connection object that will be returned by the pool.
     * @param connectionInitializer The name of the method that will be called to initialize the connection object after construction.
     * @param initializerParameters The parameter list that will be passed when the initialization method is invoked.
     * @param poolSize The number of connection objects that should be in the pool.
     * @throws GeneralConnectionPoolException If a connection instance cannot be created.
     */

    public GeneralConnectionPool(Class factoryClass,
                                 Object factory,
                                 String factoryMethod,
                                 ArrayList factoryMethodParameters,
                                 Class connectionClass,
                                 String connectionInitializer,
                                 ArrayList initializerParameters,
                                 int poolSize) throws GeneralConnectionPoolException
    {
        this.factoryClass = factoryClass;
        this.factory = factory;
        this.factoryMethod = factoryMethod;
        this.factoryMethodParameters = factoryMethodParameters;
        this.connectionClass = connectionClass;
        this.connectionInitializer = connectionInitializer;
        this.initializerParameters = initializerParameters;

        // The pool is filled only after every configuration field is set, because
        // createNewConnection reads those fields for each new connection.
        this.initializePool(poolSize);
    }

    /**
     * Constructor. Create a new connection pool with a pre-existing stack of connections.
     * The objects in the given stack are removed from it and placed in the pool. An empty stack gives an empty pool.
     * @param connectionClass The class of connections that are being pooled.
     * @param aConnectionStack The stack of connections that should be the initial contents of the pool.
     */

    public GeneralConnectionPool(Class connectionClass, Stack aConnectionStack)
    {
        // Even with an empty stack, connectionClass and freeStack are set, so the pool can be used.
        this.connectionClass = connectionClass;
        this.freeStack = new Stack();
        if( aConnectionStack.size() != 0 )
        {
            this.connectionClass = connectionClass;
            if( this.freeStack == null )
            {
                this.freeStack = new Stack();
            }
            // Popping moves every element out of the caller's stack, leaving it empty, and
            // reverses the order. Example: a caller stack holding a, b, c with c on top gives a
            // pool holding c, b, a with a on top, so a is handed out first.
            while( aConnectionStack.size() != 0 )
            {
                this.freeStack.push(aConnectionStack.pop());
            }
        }
    }

    /**
     * Creates the stack of free connections and the queue of waiting threads,
     * and fills the stack with the given number of new connections.
     * @param poolSize Number of connections in the pool
     * @throws GeneralConnectionPoolException If a connection cannot be created.
     */

    private void initializePool(int poolSize) throws GeneralConnectionPoolException
    {
        LogAndTrace.traceMethodEntrance();
        this.freeStack = new Stack();
        this.waitingThreads = new LinkedList();

        // A poolSize of zero or less creates no connection, so every getConnection call waits
        // until some connection is released.
        for( int i = 0; i < poolSize; i++ )
        {
            this.freeStack.push(this.createNewConnection());
        }
        LogAndTrace.traceMethodExit();
    }

    /**
     * Chooses one of three ways: call factoryMethod on the factory when a factory object is set;
     * otherwise call a String-argument constructor when the initializer is named CONSTRUCTOR;
     * otherwise use the no-argument constructor and then call the initializer method, if one is
     * named.
     */
    private Object createNewConnection() throws GeneralConnectionPoolException
    {
        LogAndTrace.traceMethodEntrance();
        Object newConnection = null;
        try
        {
            if( this.factory != null )
            {
                TypedObject[] factoryParameters = this.constructStringParameters(this.factoryMethodParameters);

                newConnection = Invoker.objectInvoke(this.factory,
                    this.factoryClass,
                    this.factoryMethod,
                    factoryParameters);
            }
            else
            {
                // The match ignores case, so "constructor" also selects the constructor path.
                if( (this.connectionInitializer != null) &&
                    this.connectionInitializer.equalsIgnoreCase("CONSTRUCTOR") )
                {
                    TypedObject[] constructorParameters = this.constructStringParameters(this.initializerParameters);
                    newConnection = Invoker.constructorInvoke(this.connectionClass, constructorParameters);
                }
                else
                {
                    // The connection class must have an accessible no-argument constructor; a
                    // failure here reaches the caller only as a message in
                    // GeneralConnectionPoolException.
                    newConnection = this.connectionClass.newInstance();
                    if( this.connectionInitializer != null )
                    {
                        TypedObject[] initializerParameters = this.constructStringParameters(this.initializerParameters);

                        Invoker.voidInvoke(newConnection,
                            this.connectionClass,
                            this.connectionInitializer,
                            initializerParameters);
                    }
                }
            }
        }
        catch( InvokerException ie )
        {
            throw (GeneralConnectionPoolException) ie;
        }
        catch( InstantiationException ix )
        {
            LogAndTrace.logException(ix);
            throw new GeneralConnectionPoolException(ix.getMessage());
        }
        catch( IllegalAccessException ix )
        {
            LogAndTrace.logException(ix);
            throw new GeneralConnectionPoolException(ix.getMessage());
        }

        LogAndTrace.traceMethodExit();
        return newConnection;
    }

    /**
     * Every list entry must be a String or the cast throws ClassCastException, and a null list
     * throws NullPointerException. Each parameter is declared with type String.
     */
    private TypedObject[] constructStringParameters(ArrayList paramList)
    {
        LogAndTrace.traceMethodEntrance();
        TypedObject initParms[] = new TypedObject[paramList.size()];
        for( int i = 0; i < initParms.length; i++ )
        {
            // The String class is looked up once and kept in the static field. Two threads making
            // the first call together may both look it up, which is harmless because both get the
            // same Class.
            initParms[i] = new TypedObject((stringClass == null)
                ? (stringClass = classForName("java.lang.String"))
                : stringClass,
                (java.lang.String) paramList.get(i));
        }
        LogAndTrace.traceMethodExit();

        return initParms;
    }

    //=========================================================================
    /**
     * Borrows a connection. If the stack of free connections is not empty, one is popped and returned to the caller.
     * Otherwise the caller waits until a connection is released to the pool. Each call to this function must be followed by
     * a call to releaseConnection.
     * @return A connection borrowed from the pool.
     * @throws GeneralConnectionPoolException If the waiting thread is interrupted.
     */
    public Object getConnection() throws GeneralConnectionPoolException
    {
        LogAndTrace.traceMethodEntrance();
        Object tempConnection = null;

        // Borrowing and releasing both lock freeStack itself, which is also the wait and notify
        // monitor; locking on any other object would break the wake-up.
        synchronized( this.freeStack )
        {
            try
            {
                // A loop rather than an if, because a woken thread can find the stack empty again
                // when another thread popped first or the wake-up was spurious.
                while( this.freeStack.empty() )
                    this.freeStack.wait();
            }
            catch( InterruptedException ix )
            {
                LogAndTrace.logException(ix);
                throw new GeneralConnectionPoolException(ix.getMessage());
            }

            tempConnection = this.freeStack.pop();
        }
        LogAndTrace.traceMethodExit();
        return tempConnection;
    }

    //=========================================================================
    /**
     * Gives back a connection to the connection pool and wakes up one thread waiting for a connection.
     * @param aConnection A connection that the receiver returned to the pool.
     */

    public void releaseConnection(Object aConnection)
    {
        LogAndTrace.traceMethodEntrance();

        synchronized( this.freeStack )
        {
            // No check is made that the object came from this pool; releasing the same object
            // twice puts it on the stack twice.
            this.freeStack.push(aConnection);
            // One notify is enough because exactly one connection was added.
            this.freeStack.notify();
        }
        LogAndTrace.traceMethodExit();
    }

    //=========================================================================
    /**
     * This method gets the connection Class for current connection pool.
     * 
     * @return connectionClass
     */
    public Class getConnectionClass()
    {
        LogAndTrace.traceMethodEntrance();
        LogAndTrace.traceMethodExit();
        return connectionClass;
    }

    //=========================================================================
    static Class classForName(String aClassName)
    {
        try
        {
            return Class.forName(aClassName);
        }
        catch( ClassNotFoundException e )
        {
            // A missing class becomes an Error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
