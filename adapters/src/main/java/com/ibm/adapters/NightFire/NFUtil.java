package com.ibm.adapters.NightFire;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;

/**
 * Static wrappers that always pass the connector message file, so callers supply only a message
 * number, a severity or trace level, and substitution strings.
 */
public class NFUtil extends CWConnectorUtil {

	private static final String copyright = "(C) Copyright Example Vendor Inc. 2002, 2003.";

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 */
	public static void log(int msgNo, int severity) {
		// Every log overload writes the message to the log and then sends the same number and
		// arguments to the trace at level 1, so one call reaches both outputs.
		CWConnectorUtil.generateAndLogMsg(msgNo, severity, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
		CWConnectorUtil.generateAndTraceMsg(1, msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	}

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 * @param arg0 
	 */
	public static void log(int msgNo, int severity, String arg0) {
		// The overloads differ only in how many substitution strings they take; arg0 onward fill
		// the message parameters in order, and the log and trace copies receive the same values.
		CWConnectorUtil.generateAndLogMsg(
			msgNo,
			severity,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0);
		CWConnectorUtil.generateAndTraceMsg(
			1,
			msgNo,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0);
	}

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 * @param arg0 
	 * @param arg1 
	 */
	public static void log(int msgNo, int severity, String arg0, String arg1) {
		CWConnectorUtil.generateAndLogMsg(
			msgNo,
			severity,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1);
		CWConnectorUtil.generateAndTraceMsg(
			1,
			msgNo,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1);
	}

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 * @param arg0 
	 * @param arg1 
	 * @param arg2 
	 */
	public static void log(
		int msgNo,
		int severity,
		String arg0,
		String arg1,
		String arg2) {
		CWConnectorUtil.generateAndLogMsg(
			msgNo,
			severity,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2);
		CWConnectorUtil.generateAndTraceMsg(
			1,
			msgNo,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2);
	}

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 * @param arg0 
	 * @param arg1 
	 * @param arg2 
	 * @param arg3 
	 */
	public static void log(
		int msgNo,
		int severity,
		String arg0,
		String arg1,
		String arg2,
		String arg3) {
		CWConnectorUtil.generateAndLogMsg(
			msgNo,
			severity,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2,
			arg3);
		CWConnectorUtil.generateAndTraceMsg(
			1,
			msgNo,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2,
			arg3);
	}

	/**
	 * Simple wrapper for message logging, also traced at level 1
	 * @param msgNo 
	 * @param severity 
	 * @param arg0 
	 * @param arg1 
	 * @param arg2 
	 * @param arg3 
	 * @param arg4 
	 */
	public static void log(
		int msgNo,
		int severity,
		String arg0,
		String arg1,
		String arg2,
		String arg3,
		String arg4) {
		CWConnectorUtil.generateAndLogMsg(
			msgNo,
			severity,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2,
			arg3,
			arg4);
		CWConnectorUtil.generateAndTraceMsg(
			1,
			msgNo,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			arg0,
			arg1,
			arg2,
			arg3,
			arg4);
	}

	/**
	 * Simple wrapper for trace logging
	 * @param traceLevel
	 * @param msgNo 
	 */
	public static	void trace(int traceLevel, int msgNo) {
		// Trace only, with nothing logged and no severity given; the caller's trace level decides
		// where the message sits among the connector's trace output.
		CWConnectorUtil.generateAndTraceMsg(traceLevel,	msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	}

	/**
	 * Simple wrapper for trace logging
	 * @param traceLevel
	 * @param msgNo
	 * @param arg0
	 */
	public static	void trace(int traceLevel, int msgNo, String arg0) {
			CWConnectorUtil.generateAndTraceMsg(traceLevel, msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,arg0);
	}

	/**
	 * Simple wrapper for trace logging
	 * @param traceLevel
	 * @param msgNo
	 * @param arg0
	 * @param arg1
	 */
	public static	void trace(int traceLevel, int msgNo, String arg0, String arg1) {
			CWConnectorUtil.generateAndTraceMsg(traceLevel, msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1);
	}

	/**
	 * Simple wrapper for trace logging
	 * @param traceLevel
	 * @param msgNo
	 * @param arg0
	 * @param arg1
	 * @param arg2
	 */
	public static	void trace(int traceLevel, int msgNo, String arg0, String arg1, String arg2) {
			CWConnectorUtil.generateAndTraceMsg(traceLevel, msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1, arg2);
	}

	/**
	 * Simple wrapper for trace logging
	 * @param traceLevel
	 * @param msgNo
	 * @param arg0
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 */
	public static	void trace(int traceLevel, int msgNo, String arg0, String arg1, String arg2, String arg3) {
			CWConnectorUtil.generateAndTraceMsg(traceLevel, msgNo, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1, arg2, arg3);
	}

	/**
	  Simple wrapper for creating exception object without any message
	  parameter substitutions
	  @param status
      @param msgNo 
	  @param severity 
	  @return exception object
	*/
	public static CWConnectorExceptionObject expobj(int status, int msgNo, int severity) {

		// The message text is generated into the object here but never logged; callers in this
		// package log the same message number first and then throw with this object.
		CWConnectorExceptionObject exp = new CWConnectorExceptionObject();
		// Status is stored as given; every caller shown passes -1.
		exp.setStatus(status);
		exp.setMsg(generateMsg(msgNo, severity, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE));
		return exp;

	}

	/**
	  Simple wrapper for creating exception object with a single message
	  parameter substitution in the message
	  @param status
      @param msgNo 
      @param severity 
	  @param arg0 
	  @return exception object
	*/
	public static CWConnectorExceptionObject expobj(int status, int msgNo, int severity, String arg0) {

		CWConnectorExceptionObject exp = new CWConnectorExceptionObject();
		exp.setStatus(status);
		exp.setMsg(generateMsg(msgNo, severity, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0));
		return exp;

	}

	/**
	  Simple wrapper for creating exception object with a double message
	  parameter substitution in the message
	  @param status
      @param msgNo 
      @param severity 
	  @param arg0 
	  @param arg1 
	  @return exception object
	*/
	public static CWConnectorExceptionObject expobj(int status, int msgNo, int severity, String arg0, String arg1) {

		CWConnectorExceptionObject exp = new CWConnectorExceptionObject();
		exp.setStatus(status);
		exp.setMsg(generateMsg(msgNo, severity, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1));
		return exp;

	}

	/**
	  Simple wrapper for creating exception object with a triple message
	  parameter substitution in the message
	  @param status
      @param msgNo 
      @param severity 
	  @param arg0 
	  @param arg1 
	  @param arg2 
	  @return exception object
	*/
	public static CWConnectorExceptionObject expobj(int status, int msgNo, int severity, String arg0, String arg1, String arg2) {

		CWConnectorExceptionObject exp = new CWConnectorExceptionObject();
		exp.setStatus(status);
		exp.setMsg(generateMsg(msgNo, severity, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, arg0, arg1, arg2));
		return exp;

	}

}
