package com.ibm.adapters.oneworld.utils;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.oneworld.exceptions.OneWorldLoaderException;

/**
 * Loads classes
 *
 *
 */
public class Loader {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";

	/**
	 * Loads the class whose name correspondes to the passed in String
	 *
	 * @param class_name
	 * @return Class class
	 * @throws OneWorldLoaderException
	 */
	public static Class loadClass(String class_name) throws OneWorldLoaderException {
		LogAndTrace.traceMethodEntrance();
		Class retrieved_class = null;
		try {
			// Class.forName also initializes the class. Only ClassNotFoundException becomes
			// OneWorldLoaderException; linkage and initializer errors pass through unwrapped.
			retrieved_class = Class.forName(class_name);
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
			LogAndTrace.logException(e);
			LogAndTrace.logError(60001, class_name);
			// Callers get only the message text; the exception itself was logged just above.
			throw new OneWorldLoaderException(e.getMessage());
		}
		CWConnectorUtil.generateAndTraceMsg(
			5,
			600001,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			class_name);
		LogAndTrace.traceMethodExit();
		return retrieved_class;
	}

	/**
	 * Retrieves an instance of the passed in class.
	 *
	 * @param clazz
	 * @return an instance of 'clazz'
	 * @throws OneWorldLoaderException
	 */
	public static Object getInstance(Class clazz) throws OneWorldLoaderException {
		LogAndTrace.traceMethodEntrance();
		Object retrieved_instance = null;
		try {
			// Needs an accessible no-argument constructor. Any Exception, including one thrown by
			// that constructor, becomes OneWorldLoaderException; Errors are not caught.
			retrieved_instance = clazz.newInstance();
		} catch (Exception e) {
			LogAndTrace.logException(e);
			LogAndTrace.logError(60003, clazz.getName());
			throw new OneWorldLoaderException(e.getMessage());
		}
		traceExistence(clazz, retrieved_instance);
		LogAndTrace.traceMethodExit();
		return retrieved_instance;
	}

	/**
	 * Traces message 600003 at level 5 when an instance exists, 600004 at level 2 when it is null.
	 */
	private static void traceExistence(Class clazz, Object instance) {
		if (instance != null) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				600003,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				clazz.getName());
		} else {
			CWConnectorUtil.generateAndTraceMsg(
				2,
				600004,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				clazz.getName());
		}
	}
}
