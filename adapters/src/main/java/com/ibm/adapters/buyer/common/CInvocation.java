/*
 * Creates instances of a class given by name, through one of its declared constructors chosen by
 * exact parameter types. The constructor looks up the class and the constructor straight away, so
 * `invoke` only has to call it with the supplied arguments. Exceptions thrown inside the target
 * constructor reach the caller unwrapped, and lookup or access failures are rethrown unchanged.
 */
package com.ibm.adapters.buyer.common;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CInvocation {
	private final String	CLASSNAME				= "CInvocation";
	private final String	CINVOCATIONCONS			= "CInvocation.CInvocation()";
	private final String	INVOKE					= "CInvocation.invoke(Object[])";
	private final String	INITIALIZECI			= "CInvocation.initializeCInvocation()";
	private final String	INVOKEC					= "CInvocation.invokeConstructor(Object[])";
	
	private String className;
	private Class[] argTypes;
	private Constructor cToInvoke;
	
	/**
	 * Lookup happens here, so a bad class name or parameter list fails now with
	 * ClassNotFoundException or NoSuchMethodException rather than on the first `invoke`.
	 */
	public CInvocation(String className, Class[] argTypes) throws Exception{
		ABLog.trace( 1001, CINVOCATIONCONS);
		this.className = className;
		this.argTypes = argTypes;
		initializeCInvocation();
		ABLog.trace( 1002, CINVOCATIONCONS);
	}
	
	public Object invoke(Object[] argObjects) throws Throwable{
		ABLog.trace( 1001, INVOKE);
		Object outputObject = null;
		if (cToInvoke == null)
			initializeCInvocation();
			
		outputObject = invokeConstructor(argObjects);
	    ABLog.trace( 1002, INVOKE);
		return outputObject;
	}
	
	private void initializeCInvocation() throws Exception{
		ABLog.trace( 1001, INITIALIZECI);
		Class classTo = null;
		try {
			classTo = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw e;
		}
		try{
		// Only constructors declared by this class itself are matched, including non-public ones,
		// and the parameter types must match exactly.
		cToInvoke = classTo.getDeclaredConstructor(argTypes);
		}catch(NoSuchMethodException e){
			throw e;
		}
		
		ABLog.trace( 1002, INITIALIZECI);
	}
	
	private Object invokeConstructor(Object[] argObjects) throws Throwable {
		ABLog.trace( 1001, INVOKEC);
		Object args[] = null;
		Object outputObject = null;
		try {
			// Arguments must match `argTypes` in count and type; a mismatch raises the unchecked
			// IllegalArgumentException, which is not caught here. For example, with `argTypes`
			// {String.class} and `argObjects` {"x"}, the result is the same as calling the
			// constructor with "x".
			outputObject = cToInvoke.newInstance(argObjects);
			
		} catch (IllegalAccessException e) {
			throw e;
		} catch (InvocationTargetException et) {
			// This unwraps the reflection wrapper, so callers see the exception thrown by the
			// constructor body itself.
			throw et.getTargetException();
		} catch (InstantiationException e) {
			throw e;
		}
		ABLog.trace( 1002, INVOKEC);
		return outputObject;
	}
	
	public String toString(){
		return "CInvocation: " + cToInvoke.toString();
	}
}
