/*
 * Carries the state one verb's processing shares: the root verb, the current business-object
 * handler, a session, an object pool, a status code and a last-in-first-out stack of proxy
 * objects. The four-argument constructor sets them all, while the type map database is fetched
 * from OneWorldAdapterAgent each time an instance is built, whichever constructor runs.
 */
package com.ibm.adapters.oneworld.utils;

import com.ibm.adapters.oneworld.OneWorldAdapterAgent;
import com.ibm.adapters.oneworld.OneWorldAdapterBOHandler;

import java.util.LinkedList;

/**
 * Provides a context for the processing of a verb:
 * <ul>
 * <li>CWConnectorBusObj proxy stack
 * <li>ROOT verb
 * <li>TypeMapDatabase static reference
 * <li>Pointer to the current OneWorldAdapterBOHandler instance
 * </ul>
 *
 *
 */
public class VerbProcessingContext {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";

	private TypeMapDatabase typeMapDatabase = OneWorldAdapterAgent.getTypeMapDatabase();

	private OneWorldAdapterBOHandler currentBOHandler = null;

	private LinkedList callStack;
	private com.ibm.adapters.oneworld.OneWorldSessionPool.SessionInfo connection = null;
	/**
	 * Starts at 0 and changes only through setStatus.
	 */
	private int returnStatus = 0;
	private String rootVerb = null;
	private ObjectPool objectPool = null;

	//Constructor
	public VerbProcessingContext(
		String rootVerb,
		OneWorldAdapterBOHandler currentBOHandler,
		com.ibm.adapters.oneworld.OneWorldSessionPool.SessionInfo curConnection,
		ObjectPool objectPool) {
		this.rootVerb = rootVerb;
		this.currentBOHandler = currentBOHandler;
		this.connection = curConnection;
		this.objectPool = objectPool;
		callStack = new LinkedList();
	}

	/**
	 * Leaves the proxy stack null, so any proxyStack call on such an instance throws
	 * NullPointerException; root verb, handler, connection and pool stay null.
	 */
	public VerbProcessingContext() {
	}

	public void setRootVerb(String rootVerb) {
		this.rootVerb = rootVerb;
	}
	public String getRootVerb() {
		return this.rootVerb;
	}
	public TypeMapDatabase getTypeMapDatabase() {
		return typeMapDatabase;
	}
	public com.ibm.adapters.oneworld.OneWorldSessionPool.SessionInfo getConnection() {
		return connection;
	}

	/**
	 * position counts from the top starting at 1: with three entries, 1 gives index 2 (the top)
	 * and 3 gives index 0; 0 or anything above the size throws IndexOutOfBoundsException.
	 */
	public Object proxyStackPeek(int position) {
		int index = callStack.size() - position;
		return callStack.get(index);
	}
	public void proxyStackPush(Object proxy) {
		callStack.addLast(proxy);
	}
	public Object proxyStackPop() {
		// getLast throws NoSuchElementException when the stack is empty, before anything is
		// removed.
		Object proxy = callStack.getLast();
		callStack.removeLast();
		return proxy;
	}
	public int getStatus() {
		return returnStatus;
	}
	public void setStatus(int status) {
		returnStatus = status;
	}

	public OneWorldAdapterBOHandler getCurrentBOHandler() {
		return currentBOHandler;
	}

	public ObjectPool getObjectPool() {
		return objectPool;
	}
}
