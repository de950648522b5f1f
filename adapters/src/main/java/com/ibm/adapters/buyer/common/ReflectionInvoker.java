package com.ibm.adapters.buyer.common;

import java.util.HashMap;
import java.util.Map;

/**
 * ReflectionInvoker does the job of automatic invocation.
*/
public class ReflectionInvoker {
	private static final String CLASSNAME				= "ReflectionInvoker";
	private static final String ADDMINVOCATION			= "ReflectionInvoker.addMInvocation(String, MInvocation)";
	private static final String ADDCINVOCATION			= "ReflectionInvoker.addCInvocation(String, CInvocation)";
	private static final String INVOKEMI				= "ReflectionInvoker.invokeMInvocation(String, Object, Object[])";
	private static final String INVOKECI				= "ReflectionInvoker.invokeCInvocation(String, Object[])";
	private static final String ISREG					= "ReflectionInvoker.isRegistered(String)";
	private static final String ISMINVOCATION			= "ReflectionInvoker.isMInvocation(String)";
	
	/**
	 * These are process-wide static tables in plain HashMaps, so concurrent registration needs
	 * outside synchronisation. The same key may appear in both tables.
	 */
	private static Map cInvocations = new HashMap();
	private static Map mInvocations = new HashMap();
	
	/**
	 * Adds MInvocation object to the internal table.
	 * @param key : Unique key to be used to store and retrieve MInvocation object.
	 * @param mi : MInvocation object.
	 */
	public static void addMInvocation(String key, MInvocation mi){
		ABLog.trace(1001, ADDMINVOCATION);
		ABLog.trace("Adding :" + mi.toString());
		// Adding under an existing key replaces the earlier entry.
		mInvocations.put(key,mi);
		ABLog.trace(1002, ADDMINVOCATION);
	}

	/**
	 * Adds CInvocation object to the internal table.
	 * @param key : Unique key to be used to store and retrieve CInvocation object.
	 * @param ci : CInvocation object.
	 */
	public static void addCInvocation(String key, CInvocation ci){
		ABLog.trace(1001, ADDCINVOCATION);
		ABLog.trace("Adding :" + ci.toString());
		// Adding under an existing key replaces the earlier entry.
		cInvocations.put(key,ci);
		ABLog.trace(1002, ADDCINVOCATION);
	}

	/**
	 * Invokes appropriate method 
	 * @param key: key of the registered method to be invoked.
	 * @param object : object on whose method is to be invoked.
	 * @param argObjects : arguments to be passed to the method. 
	 * @return result of the invocation. Low level method invocation exceptions are propagated to the adapter trough the all encompassing throwable. 
	 */
	public static Object invokeMInvocation(String key, Object object, Object[] argObjects) throws Throwable{
		
		ABLog.trace(1001, INVOKEMI);
		Object returnValue = null;
		// The key must be registered as a method first. An unknown key yields null here.
		MInvocation mi = (MInvocation)mInvocations.get(key);
		ABLog.trace("Invoking :" + mi.toString());
		StringBuffer sb = new StringBuffer();
		// argObjects must not be null because it is walked here. Each argument's toString runs for
		// the trace before the call is made.
		for (int i = 0; i < argObjects.length ; i++){
			sb.append("\narg[" + i + "] =" + argObjects[i]);
		}
		ABLog.trace("With arguments :" + sb.toString());
		returnValue = mi.invoke(object, argObjects);
		ABLog.trace(1002, INVOKEMI);
		return returnValue;
	}
	
	/**
	 * Creates instance of given class by invoking appropriate constructor
	 * @param key: key of the registered constructor to be invoked.
	 * @param argObjects : arguments to be passed to the constructor. 
	 * @return the created instance. Low level invocation exceptions are propagated to the adapter trough the all encompassing throwable. 
	 */
	public static Object invokeCInvocation(String key, Object[] argObjects) throws Throwable{
		
		ABLog.trace(1001, INVOKECI);
		Object returnValue = null;
		// The key must be registered as a constructor first. An unknown key yields null here.
		CInvocation ci = (CInvocation)cInvocations.get(key);
		ABLog.trace("Invoking :" + ci.toString());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < argObjects.length ; i++){
			sb.append("\narg[" + i + "] =" + argObjects[i]);
		}
		ABLog.trace("With arguments :" + sb.toString());
		returnValue = ci.invoke(argObjects);
		ABLog.trace(1002, INVOKECI);
		return returnValue;
	}
	
	
	/**
	 * True if the key is in either table. Use isMInvocation to decide between invokeMInvocation
	 * and invokeCInvocation.
	 */
	public static boolean isRegistered(String mname){
		ABLog.trace(1001, ISREG);
		ABLog.trace(1002, ISREG);
		return (mInvocations.containsKey(mname) || cInvocations.containsKey(mname));
	}

	public static boolean isMInvocation(String mname){
		ABLog.trace(1001, ISMINVOCATION);
		ABLog.trace(1002, ISMINVOCATION);
		return mInvocations.containsKey(mname);
	}

}
