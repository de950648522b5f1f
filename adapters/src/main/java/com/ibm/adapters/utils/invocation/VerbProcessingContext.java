package com.ibm.adapters.utils.invocation;

import java.util.LinkedList;

/**
  * <code>VerbProcessingContext</code> is the processing context for
  * a verb.
  * <code>VerbProcessingContext</code> contains the following elements:
  * <ul>
  *     <li> Root verb name  </li>
  *     <li> Object Pool  </li>
  *     <li> Current Object handler </li>
  * </ul>
  */


public class VerbProcessingContext {
	
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";
	
	// Variable Definitions.
    private ObjectPool					perCallPool         = null;
	private DispatchInterface			currentBOHandler	= null;
	private String						rootVerb			= null;
	private TypeMapDatabase				typeMapDatabase		= null;
	/**
	 * No constructor sets this; only setConnection fills it.
	 */
	private Object						connection			= null;
	private Class						connectionClass		= null;
	private Object						factoryObject		= null;
	private Class						factoryClass		= null;
	private GeneralConnectionPool		thisPool			= null;
	/**
	 * A value of 1 makes writeToProxyObject call initObject. Only the AdapterContext constructor
	 * sets it; otherwise it stays 0.
	 */
	private int							simpleAssignmentFlag;
	/**
	 * This is the proxy stack. Its top is the last element of the list.
	 */
	private LinkedList					callStack;
	
	/**
	 * Starts at 0 and changes only through setStatus.
	 */
	private int			returnStatus = 0;

    /**
      * Constructs a <code>VerbProcessingContext</code> with specified values.
      * 
      * @param		rootVerb	A <code>String</code> object Verb name.
      * @param		perCallPool	An <code>Object Pool</code> instance.
      * @param		currBOHandler	An <code>DispatchInterface</code> Object.
      * @param		context	An <code>AdapterContext</code> Object.
      */
	public VerbProcessingContext (String rootVerb, 
								  ObjectPool perCallPool, 
								  DispatchInterface currBOHandler, 
								  AdapterContext context) {
		this.rootVerb           = rootVerb;
		this.perCallPool        = perCallPool;
		this.currentBOHandler   = currBOHandler;

		this.typeMapDatabase = context.getTypeMapDatabase();
		this.factoryClass = context.getFactoryClass();
		this.factoryObject = context.getFactoryObject();
		this.connectionClass = context.getConnectionClass();
		this.thisPool = context.getConnectionPool();
		this.simpleAssignmentFlag = context.getAssignmentFlag();

		this.callStack = new LinkedList();
	}

    /**
      * Constructs a <code>VerbProcessingContext</code> with specified values.
      * 
      * @param		rootVerb	A <code>String</code> object Verb name.
      * @param		perCallPool	An <code>Object Pool</code> instance.
      * @param		currBOHandler	An <code>DispatchInterface</code> Object.
      * @param		typeMapDatabase	An <code>TypeMapDatabase</code> Object.
      * @param		factoryClass	An <code>Factory Class</code> instance.
      * @param		factoryObject	An <code>Factory Object</code> instance.
      * @param		connectionClass	An <code>Connection Class</code> instance.
      * @param		thisPool An <code>Connection Pool</code> instance.
      */
	public VerbProcessingContext (String rootVerb, 
								  ObjectPool perCallPool, 
								  DispatchInterface currBOHandler,
								  TypeMapDatabase typeMapDatabase,
								  Class factoryClass,
								  Object factoryObject,
								  Class connectionClass,
								  GeneralConnectionPool thisPool) {
		this.rootVerb				= rootVerb;
		this.perCallPool			= perCallPool;
		this.currentBOHandler		= currBOHandler;

		this.typeMapDatabase		= typeMapDatabase;
		this.factoryClass			= factoryClass;
		this.factoryObject			= factoryObject;
		this.connectionClass		= connectionClass;
		// This constructor does not take the assignment flag, so it stays 0 and writeToProxyObject
		// never calls initObject for this context.
		this.thisPool				= thisPool;

		this.callStack = new LinkedList();
	}



    /**
      * Constructs a <code>VerbProcessingContext</code>. 
      * It just creates pool.
      */
	public VerbProcessingContext () { 
		// Only the pool is created. Verb, handler, type map, factory, connection pool and
		// callStack stay null, so the proxy stack methods throw NullPointerException unless
		// another constructor was used.
		this.perCallPool = new ObjectPool();
	}

    /**
      * Sets Verb name in this Context.
      * 
      * @param		verbName	A <code>String</code> object Verb name.
      */
	public void setRootVerb(String verbName) {
		rootVerb = verbName;
	}

    /**
      * Returns Verb name in this Context.
      */
	public String getRootVerb() {
		return rootVerb;
	}

    /**
      * Returns <code>Object Handler</code> in this Context.
      */
	public DispatchInterface getBOHandler() {
		return currentBOHandler;
	}

    /**
      * Returns <code>Object Pool</code> in this Context.
      */
	public ObjectPool getObjectPool() {
		return perCallPool;
	}

    /**
      * Returns <code>Type Map Database</code> in this Context.
      */
	public TypeMapDatabase getTypeMapDatabase() {
		return typeMapDatabase;
	}
	
    /**
      * Returns <code>Connection Class</code> in this Context.
      */
	public Class getConnectionClass() {
		return connectionClass;
	}
	
    /**
      * Returns <code>Connection</code> in this Context.
      */
	public Object getConnection() {
		return connection;
	}

    /**
      * sets <code>Connection</code> for this Context.
      * 
      * @param		connectionObj	An <code>Connection</code> object.
      */
	public synchronized void setConnection(Object connectionObj) {
		connection = connectionObj;
	}

    /**
      * Returns <code>Factory Class</code> in this Context.
      */
	public Class getFactoryClass() {
		return factoryClass;
	}

    /**
      * Returns <code>Factory</code> in this Context.
      */
	public Object getFactory() {
		return factoryObject;
	}

    /**
      * Returns <code>Connection pool</code> in this context.
      */
	public GeneralConnectionPool	getConnectionPool() {
		return thisPool;
	}

    /**
      * Returns Assignment Flag in this Context.
      */
	public int getSimpleAssignmentFlag() {
		return this.simpleAssignmentFlag;
	}

    /**
      * Called to access to the stack elements.
      * 
      * @param		level	An <code>int</code> representing stack level, counted from the top.
      */
	public Object proxyStackPeek(int level) {
		// Level counts from 1 at the top. With three entries, level 1 reads index 2 and level 3
		// reads index 0. Level 0, a negative level, or a level above the size throws
		// IndexOutOfBoundsException.
		int		index = this.callStack.size() - level;
		return this.callStack.get(index);
	}

    /**
      * Pushes a proxy object onto the stack.
      * 
      * @param		proxyObj	A <code>proxy object</code> to put on top of the stack.
      */
	public void proxyStackPush(Object proxyObj) {
		this.callStack.addLast(proxyObj);
	}

    /**
      * Pops the top stack element.
      */
	public Object proxyStackPop() {
		// On an empty stack getLast throws NoSuchElementException, and nothing is removed.
		Object outObj = this.callStack.getLast();
		this.callStack.removeLast();
		return outObj;
	}

    /**
      * Returns Processing Status.
      *
      */
	public int getStatus() {
		return returnStatus;
	}

    /**
      * Set the Processing Status.
      * 
      * @param		status	An <code>int</code> representing Status.
      */
	public void setStatus(int status) {
		returnStatus = status;
	}
}
