/*
 * Calls a method on a class given by name, choosing the method by its name and exact parameter
 * types. The method is looked up once when the object is built, and each `invoke` applies it to a
 * target object with the given arguments. As with constructor invocation, an exception thrown
 * inside the called method reaches the caller unwrapped, while lookup and access failures are
 * rethrown unchanged.
 */
package com.ibm.adapters.buyer.common;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MInvocation {
	private final String	CLASSNAME				= "MInvocation";
	private final String	MINVOCATIONCONS			= "MInvocation.MInvocation()";
	private final String	INVOKE					= "MInvocation.invoke(Object, Object[])";
	private final String	INITIALIZEMI			= "MInvocation.initializeMInvocation()";
	private final String	INVOKEM					= "MInvocation.invokeMethod(Object, Object[])";
	
	private String className;
	private String methodName;
	private Class[] argTypes;
	private Method mToInvoke;
	
	/**
	 * Lookup happens eagerly, so a wrong class or method name, or wrong parameter types, fails at
	 * construction rather than at the first call.
	 */
	public MInvocation(String className, String methodName, Class[] argTypes) throws Exception{
		ABLog.trace( 1001, MINVOCATIONCONS);
		this.className = className;
		this.methodName = methodName;
		this.argTypes = argTypes;
		initializeMInvocation();
		
		ABLog.trace( 1002, MINVOCATIONCONS);	}
	
	public Object invoke(Object object, Object[] argObjects) throws Throwable{
		ABLog.trace( 1001, INVOKE);
		Object outputObject = null;
		if (mToInvoke == null)
			initializeMInvocation();
		outputObject = invokeMethod(object, argObjects);
	    ABLog.trace( 1002, INVOKE);
		return outputObject;
	}
	
	private void initializeMInvocation() throws Exception{
		ABLog.trace( 1001, INITIALIZEMI);
		Class classTo = null;
		try {
			classTo = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw e;
		}
		try{
			// Only methods declared by this class itself are searched; inherited methods are not
			// found and cause NoSuchMethodException.
			mToInvoke = classTo.getDeclaredMethod(methodName,argTypes);
		}catch(NoSuchMethodException e){
			throw e;
		}
		
		ABLog.trace( 1002, INITIALIZEMI);
	}
	
	private Object invokeMethod(Object object, Object[] argObjects) throws Throwable {
		ABLog.trace( 1001, INVOKEM);
		Object outputObject = null;
		try {
			// For a static method the target `object` is ignored and may be null. For an instance
			// method, a null target raises NullPointerException and a target of the wrong class
			// raises IllegalArgumentException. A void method returns null.
			outputObject = mToInvoke.invoke(object, argObjects);
		} catch (IllegalAccessException e) {
			throw e;
		} catch (InvocationTargetException et) {
			// The caller receives the method's own exception instead of InvocationTargetException.
			throw et.getTargetException();
		}
		ABLog.trace( 1002, INVOKEM);
		return outputObject;
	}
	
	public String toString(){
		return "MInvocation: " + mToInvoke.toString();
	}
}
