package com.ibm.adapters.oneworld;

import com.ibm.adapters.oneworld.utils.LogAndTrace;

import java.io.StringWriter;
import java.lang.reflect.Method;

/**
 * Utility Class to dump the contents of an object. The dumpObject method
 * iterates through the getters of the object passed and returns their
 * values as a String.
 *
 */
public class OneWorldObjectInspector {

    /** Header, for the <code>OneWorldObjectInspector</code> class */
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";
	/***********************************************************************
	* CONSTANTS
	***********************************************************************/
	private static final String M_SZLINEFEED =
		System.getProperty("line.separator");
	private static final String METHOD_NAME_STR = "Method name executed ";
	private static final String OBJECT_PASSED_IS_NULL =
		"Object is passed as null";

	/***********************************************************************
	* METHODS
	***********************************************************************/
	/**
	 * <code>dumpObject</code> iterates through passed in object and dumps it's
	 * contents as a String.
	 * @param value  an object which is to be dumped.
	 * @return String returns the dumped object. If a getter fails, the dump
	 * ends with the text of the exception.
	 */
	public static String dumpObject(Object value) {
		LogAndTrace.traceMethodEntrance();
		StringWriter m_strObjDump = new StringWriter();
		try {
			if (value != null) {
			  // Dynamically get the methods for the object
				Method[] m = value.getClass().getMethods();
				// getMethods also returns inherited public methods such as getClass, in no
				// particular order, so the dump includes them and its line order can vary.
				for (int i = 0; i < m.length; i++) {
					String sMethodName = m[i].getName();
					// First get the parameter types of the method
					Class[] aParamType = m[i].getParameterTypes();
					// Get the result type of the method
					Class result = m[i].getReturnType();
					//Only interested in getters for the object
					if (sMethodName.startsWith("get")
						&& aParamType.length == 0) {
						// The empty array supplies the zero arguments a getter takes.
						Object MethodValue =
							m[i].invoke(value, new Class[] {
						});
						// A getter returning null makes toString throw. The catch below then
						// appends the exception text and ends the dump, keeping lines already
						// written.
						m_strObjDump.write(
							METHOD_NAME_STR
								+ sMethodName
								+ ";"
								+ MethodValue.toString()
								+ M_SZLINEFEED);
					}
				}
			} else {
				m_strObjDump.write(OBJECT_PASSED_IS_NULL + M_SZLINEFEED);
			}
		} catch (Exception exception) {
			// Any exception stops the loop. Its text is appended without a trailing line
			// separator.
			m_strObjDump.write(exception.toString());
		}
		LogAndTrace.traceMethodExit();
		return m_strObjDump.toString();

	}

}
