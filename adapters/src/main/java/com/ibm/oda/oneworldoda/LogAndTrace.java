package com.ibm.oda.oneworldoda;

import com.valredor.ODK.ODKUtility;

import java.util.StringTokenizer;

/**
 * Helper class containing static methods for logging, tracing, etc...
 */
public class LogAndTrace {
	/**
	 * Copyright string constant.
	 */
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2003 2004.";

	/**
	 * Copied from OneWorldOda once, when this class is initialized; a later assignment to
	 * OneWorldOda.odkUtil is not seen here.
	 */
	public static ODKUtility odkUtil = OneWorldOda.odkUtil;

	/**
	 * Private constructor so the class can't be instantiated
	 */
	private LogAndTrace() {
	}

	/**
	 * getSimplifiedCallStack.
	 *
	 * @param s java.lang.String
	 * @param nLineNumber int
	 * @return java.lang.String
	 */

	public static String getSimplifiedCallStack(String s, int nLineNumber) {
		// The result is a line separator followed by the first nLineNumber lines with a line
		// separator between them. Zero or less returns only the separator; asking for more lines
		// than the text holds returns all of them.
		StringTokenizer tokens =
			new StringTokenizer(s, System.getProperty("line.separator"));
			String sReturn = System.getProperty("line.separator");
			for (int i = 0; i < nLineNumber && tokens.hasMoreTokens(); i++)
				sReturn = sReturn + (i > 0 ? System.getProperty("line.separator") : "") + tokens.nextToken();
				return sReturn;
	}

	/**
	 * Log entrance into a method by creating a trace at level 4.
	 */
	public static void traceMethodEntrance()
	{
	    // getCallingMethod reads a fixed stack depth, so it must be called directly from here; an
	    // extra wrapper level would report the wrong method.
	    odkUtil.trace(4,9000,4,getCallingMethod());
	}

	/**
	 * Log the exit of a method by creating a trace at level 4.
	 */
	public static void traceMethodExit()
	{
	    odkUtil.trace(4,9001,4,getCallingMethod());
	}


	/**
	 * Return the package and method of the caller
	 * @return The name of the Caller classname and package[.classname].methodName
	 */
	public static String getCallingMethod()
	{
	    java.io.CharArrayWriter cArrayWriter = new java.io.CharArrayWriter();
		java.io.PrintWriter pWriter = new java.io.PrintWriter(cArrayWriter);
		(new Throwable()).printStackTrace(pWriter);

		//Line 1 is the Throwable itself, line 2 this method,
		//line 3 the trace method and line 4 the method being traced.
		String callingMethod = parseStackTrace(cArrayWriter.toString(),4);
		callingMethod = packageNotationToClassPlusMethod(callingMethod);
		//Remove the remaining objects from memory.
		try {
		    cArrayWriter.flush();
			cArrayWriter.close();
		}
		catch (Exception ioe) {
		    odkUtil.trace(0,6,ioe.getMessage());
		}
		return callingMethod;
	}


    //Package notation is the format returned for traceStack
    //from com.test.test.MyClass.myMethod but we need
    //MyClass.myMethod for the trace levels.

    /**
     * Strip the package information from the package notation.
     * Package notation is returned from a traceStack but what we need is
     * a Class.<method name>
     * @param packageNotation  The name of the Cass and package[.class].methodName
     * @return  Returns the package and method in the format of <Class>.<method>
     */
    private static String packageNotationToClassPlusMethod(String packageNotation)
    {
        // Keeps the last two dot-separated tokens: "com.x.MyClass.myMethod" gives
        // "MyClass.myMethod". A single token yields "null." followed by that token.
        StringTokenizer tok = new StringTokenizer(packageNotation,".");
        String clazz = null;
        String tempClazz = null;
        while (tok.hasMoreTokens()){
            tempClazz=clazz;
            clazz=tok.nextToken();
        }
        return tempClazz + "." + clazz;
    }

    /**
     * Return the specific line number of a stack trace.
     * @param stackTrace  The stack trace.
     * @param numberOfStackLineReturn  The line number to get out of the stack trace
     * @return The particular line number that we are interested in.
     */
    private static String parseStackTrace(String stackTrace,int numberOfStackLineReturn)
    {
        // Each character of the separator is its own delimiter and runs of them merge, so CRLF
        // text gives no empty lines.
        StringTokenizer tok = new StringTokenizer(stackTrace,System.getProperty("line.separator"));
	    String callingMethod=null;
        for (int j = 0; j < numberOfStackLineReturn; j++)
	    {
            callingMethod=tok.nextToken();
		}
	    callingMethod = callingMethod.trim();
	    //The line read should look something like
	    //at com.ibm.valredor.adapters.ASIOutBound.getAllEventObjects
	    //(ASIOutbound.java:251)
	    //This is the line we need to parse.
	    tok = new StringTokenizer(callingMethod," <(");
        //skip the "at";
	    tok.nextToken();
	    return tok.nextToken();
    }
}
