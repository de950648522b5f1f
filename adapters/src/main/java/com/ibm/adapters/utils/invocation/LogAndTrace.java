package com.ibm.adapters.utils.invocation;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 * This class contains static methods to handle the writing of trace and log messages for the InvocationUtils package.
 *
 * 	<p>Use this class to write errors, informational messages, method entrances, and method exits. 
 * Errors should be written when a framework is unable to complete a required operation. <p>
 * Informational messages should include instances of important events or operations, but should be used sparingly.
 */

public class LogAndTrace
{
    /**
     * This is copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    //-------------------------------------------------------------------------

    /**
     * Logs appropriate information about an exception.  Writes a log message and as much
     * stack trace as appropriate, given the trace level.
     * @param anException Any kind of Exception object.
     */
    public static void logException(Exception anException)
    {
        // The stack trace is printed into memory so that single lines can be picked out of it for
        // the log.
        Writer errorBuffer = new CharArrayWriter();
        anException.printStackTrace(new PrintWriter(errorBuffer));
        // The second frame line follows the exception header, which takes as many lines as the
        // exception's text spans. A trace with fewer than two frames throws
        // NoSuchElementException.
        String exceptionStack = errorBuffer.toString();
        int headerLines = new StringTokenizer(anException.toString(),
            AdapterConstants.NEWLINE).countTokens();

        // Log a message identifying the location of the exception.
        LogAndTrace.logError(60005,
            LogAndTrace.parseStackTrace(exceptionStack, headerLines + 2));

        // Log a message with the type and text of the exception.
        LogAndTrace.logError(60006,
            anException.getClass().getName());
        LogAndTrace.logError(60007,
            anException.getMessage());

        // Write the call stack at a detailed level, if enabled.
        if( JavaConnectorUtil.isTraceEnabled(5) )
        {
            // Six lines are printed: the header and five frames.
            JavaConnectorUtil.traceWrite(5, LogAndTrace.getSimplifiedCallStack(exceptionStack,
                6));
        }

        try
        	{ errorBuffer.flush(); errorBuffer.close(); }
        catch(IOException iox) {}
    }

    //-------------------------------------------------------------------------
    /**
     * Returns a fixed number of lines from a stack trace.
     * The first line of the provided stack trace is the name of the exception being reported.
     * The second line is the "at" where the exception was caught.
     * The following lines show the nested call stack.
     * @param aStackTrace The stack trace from a printStackTrace.
     * @param numLines The number of lines to return.
     * @return The first numLines lines of the stack trace, including the header, preceded by a newline.
     */
    public static String getSimplifiedCallStack(String aStackTrace, int numLines)
    {
        // Lines are joined with a newline between them. A trace with fewer than numLines lines
        // returns all of its lines.
        StringTokenizer st = new StringTokenizer(aStackTrace,AdapterConstants.NEWLINE);

        String tempString = AdapterConstants.NEWLINE;
        for( int i = 0; i < numLines && st.hasMoreTokens(); i++ )
            tempString += (i > 0 ? AdapterConstants.NEWLINE : "") + st.nextToken();

        return tempString;

    }

    //-------------------------------------------------------------------------
    /**
     * Writes appropriate flow trace for entering a method. Writes the name of the current method in an entry message.
     */
    public static void traceMethodEntrance()
    {

        // Checking the level first avoids building a stack trace on every method entry when
        // tracing is off.
        if( JavaConnectorUtil.isTraceEnabled(4) )
        {
            CWConnectorUtil.generateAndTraceMsg(2,
                600005,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                LogAndTrace.getCallingMethod());
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Writes appropriate flow trace for exiting a method. Writes the name of the current method in an exit message.
     */
    public static void traceMethodExit()
    {
        if( JavaConnectorUtil.isTraceEnabled(4) )
        {
            CWConnectorUtil.generateAndTraceMsg(2,
                600006,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                LogAndTrace.getCallingMethod());
        }
    }

    //-------------------------------------------------------------------------
    /**
     * Parses the stack trace to retrieve the name of the calling method.
     * @return The name of the calling method as class name plus method name.
     */
    public static String getCallingMethod()
    {

        // Print a stack trace.
        Writer sBuff = new CharArrayWriter();
        // Element 4 is the caller two levels up: 1 is the Throwable header, 2 this method, 3
        // traceMethodEntrance or traceMethodExit, 4 the method that called that one. Called
        // directly, this returns its own caller's caller.
        PrintWriter traceStream = new PrintWriter(sBuff);
        (new Throwable()).printStackTrace(traceStream);

        // Return the name of the calling method.
        String tempString = LogAndTrace.parseStackTrace(sBuff.toString(), 4);
        tempString = LogAndTrace.packageNotationToClassPlusMethod(tempString);
        try
        	{ sBuff.flush(); sBuff.close(); }
        catch(IOException iox) {}
        return tempString;
    }

    //-------------------------------------------------------------------------
    private static String packageNotationToClassPlusMethod(String aTraceElement)
    {
        // Keeps only the last two dot-separated parts. Example:
        // "com.ibm.adapters.utils.invocation.Loader.loadClass" becomes "Loader.loadClass". A name
        // with no dot gives "null." followed by the name.
        StringTokenizer st = new StringTokenizer(aTraceElement,".");

        String thisString = null;
        String nextString = null;

        while( st.hasMoreTokens() )
        {
            thisString = nextString;
            nextString = st.nextToken();
        }

        return thisString + "." + nextString;
    }

    //-------------------------------------------------------------------------

    private static String parseStackTrace(String aStackTrace, int traceElement)
    {
        StringTokenizer st = new StringTokenizer(aStackTrace,AdapterConstants.NEWLINE);
        String tempString = null;

        for( int i = 0; i < traceElement; i++ )
        {
            tempString = st.nextToken();
        }

        // Trimming removes the leading tab of a frame line. Splitting on space, '<' and '(' leaves
        // "at" and then the qualified method; a constructor frame "at a.b.C.<init>(C.java:5)"
        // gives "a.b.C.".
        tempString = tempString.trim();

        st = new StringTokenizer(tempString," <(");

        st.nextToken(); // Toss the "at".
        return st.nextToken();
    }

    //=========================================================================
    /**
     * Logs an error message.
     * @param aMessageKey The key for the error message to be logged.
     * @param aParameter A String parameter for the error message.
     */
    public static void logError(int aMessageKey, String aParameter)
    {
        // The error, fatal, warning and info methods differ only in the severity value passed.
        CWConnectorUtil.generateAndLogMsg(aMessageKey,
            6,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            aParameter);
    }

    /**
     * Logs an error message.
     * @param aMessageKey The key for the error message to be logged.
     * @param firstParam The first parameter for the error message.
     * @param secondParam The second parameter for the error message.
     */
    public static void logError(int aMessageKey, String firstParam, String secondParam)
    {
        CWConnectorUtil.generateAndLogMsg(aMessageKey,
            6,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            firstParam,
            secondParam);
    }

    /**
     * Logs a fatal error message.
     * @param aMessageKey The key for the error message to be logged.
     * @param aParameter A String parameter for the error message.
     */
    public static void logFatalError(int aMessageKey, String aParameter)
    {
        CWConnectorUtil.generateAndLogMsg(aMessageKey,
            8,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            aParameter);
    }

    /**
     * Logs a warning message.
     * @param aMessageKey The key for the warning message to be logged.
     * @param aParameter A String parameter for the warning message.
     */
    public static void logWarning(int aMessageKey, String aParameter)
    {
        CWConnectorUtil.generateAndLogMsg(aMessageKey,
            4,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            aParameter);
    }

    /**
     * Logs an informational message.
     * @param aMessageKey The key for the informational message to be logged.
     * @param aParameter A String parameter for the informational message.
     */
    public static void logInfo(int aMessageKey, String aParameter)
    {
        CWConnectorUtil.generateAndLogMsg(aMessageKey,
            2,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
            aParameter);
    }
}
