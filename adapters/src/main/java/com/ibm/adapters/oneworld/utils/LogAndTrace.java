package com.ibm.adapters.oneworld.utils;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * A class containing logging/tracing utilities
 *
 *
 */
public class LogAndTrace {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";

	/**
	 * Needs at least two frame lines after the exception header; with fewer, nextToken throws
	 * NoSuchElementException.
	 */
	public static void logException(Exception ex) {
		Writer outStringWrapper = new CharArrayWriter();
		PrintWriter printWriter = new PrintWriter(outStringWrapper);
		ex.printStackTrace(printWriter);
		String callStack = outStringWrapper.toString();
		// The second frame line follows the exception header, which takes as many lines as the
		// exception's text spans
		int headerLines = new StringTokenizer(ex.toString(), OneWorldAdapterConstants.NEWLINE).countTokens();
		logError(60005, parseStackTrace(callStack, headerLines + 2));
		logError(60006, ex.getClass().getName());

		// Log the exception msg
		logError(60007, ex.getMessage());

		// Builds the six-line string only when level 5 tracing is on.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.traceWrite(5, getSimplifiedCallStack(callStack, 6));
		}
		try {
			outStringWrapper.flush();
			outStringWrapper.close();
		} catch (IOException e) {
			// Not likely to be thrown
		}
	}

	/**
	 * Returns a string containing the call stack leading up to where we throw
	 * the exception / log the error / etc
	 *
	 * @param javaCallStack
	 * @param depth
	 */
	public static String getSimplifiedCallStack(String javaCallStack, int depth) {
		// Each NEWLINE character is its own delimiter and empty tokens are skipped, so blank lines
		// do not count toward depth. Lines are joined with a NEWLINE between them; a shorter
		// stack gives all of its lines.
		StringTokenizer tokenizer = new StringTokenizer(javaCallStack, OneWorldAdapterConstants.NEWLINE);
		String simplifiedCallStack = OneWorldAdapterConstants.NEWLINE;
		for (int xPos = 0; xPos < depth && tokenizer.hasMoreTokens(); xPos++) {
			simplifiedCallStack = simplifiedCallStack + (xPos > 0 ? OneWorldAdapterConstants.NEWLINE : "") + tokenizer.nextToken();
		}
		return simplifiedCallStack;
	}

	/**
	 * Checked at level 4, written at level 2.
	 */
	public static void traceMethodEntrance() {
		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(
				2,
				600005,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getCallingMethod());
		}

	}

	public static void traceMethodExit() {
		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(
				2,
				600006,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getCallingMethod());
		}
	}

	/**
	 * Depth 4 is the header line, then this method, then one helper, then the caller. X.run
	 * calling traceMethodEntrance yields "X.run". Called directly, it reports the caller's caller.
	 */
	public static String getCallingMethod() {
		Writer outStringWrapper = new CharArrayWriter();
		PrintWriter printWriter = new PrintWriter(outStringWrapper);
		new Throwable().printStackTrace(printWriter);
		String callStack = outStringWrapper.toString();
		/*
		 * The fourth line of the stack trace is the method that called the
		 * trace helper
		 */
		String callingMethod = packageNotationToClassPlusMethod(parseStackTrace(callStack, 4));
		try {
			outStringWrapper.flush();
			outStringWrapper.close();
		} catch (IOException e) {
			// Not likely to be thrown
		}
		return callingMethod;
	}

	/**
	 * Keeps the last two dot-separated tokens: "a.b.Loader.loadClass" gives "Loader.loadClass";
	 * "run" alone gives "null.run".
	 */
	private static String packageNotationToClassPlusMethod(String packageMethodName) {
		StringTokenizer tokenizer = new StringTokenizer(packageMethodName, ".");
		// until we hit the end, roll forward and save the most recent two
		// tokens
		String first = null;
		String second = null;
		while (tokenizer.hasMoreTokens()) {
			first = second;
			second = tokenizer.nextToken();
		}
		String className_methodName = first + "." + second;
		return className_methodName;
	}

	private static String parseStackTrace(String trace, int depth) {
		StringTokenizer tokenizer = new StringTokenizer(trace, OneWorldAdapterConstants.NEWLINE);
		String line = null;
		for (int ii = 0; ii < depth; ii++) {
			line = tokenizer.nextToken();
		}
		// Line is in the form: "    at package.Class.method(Class.java:123)"
		// STRIP THE JUNK...
		line = line.trim();
		// Space, '<' and '(' each split: "at pkg.C.m(C.java:9)" yields "at", "pkg.C.m",
		// "C.java:9)". A constructor frame yields "pkg.C.".
		tokenizer = new StringTokenizer(line, OneWorldAdapterConstants.STACK_TRACE_GARBAGE);
		tokenizer.nextToken(); // "at"
		String className_method_fileName = tokenizer.nextToken();
		return className_method_fileName;
	}

	/**
	 * The log helpers differ only in the number after the message number: error 6, fatal 8,
	 * warning 4, info 2, msg 1.
	 */
	public static void logError(int message_number, String input) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			6,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input);
	}

	public static void logError(int message_number, String input1, String input2) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			6,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input1,
			input2);
	}

	public static void logError(int message_number, String input1, String input2, String input3) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			6,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input1,
			input2,
			input3);
	}

	public static void logFatalError(int message_number, String input) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			8,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input);
	}

	public static void logWarning(int message_number, String input) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			4,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input);
	}

	public static void logInfo(int message_number, String input) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			2,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input);
	}

	public static void logMsg(int message_number, String input) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			1,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input);
	}

	public static void logMsg(int message_number, String input1, String input2) {
		CWConnectorUtil.generateAndLogMsg(
			message_number,
			1,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			input1,
			input2);
	}
}
