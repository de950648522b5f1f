package com.ibm.adapters.utils.invocation;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.StringTokenizer;

/**
 *  LogAndTrace is a utility class which enables 
 *  logging and tracing through the CWConnectorUtil APIs
 */
	
public class LogAndTrace
{
  public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
  /** 
   * Logs an exception occurence to the Connector log file. The error should
   * subsequently be propagated as part of normal error handling. This
   * function simply facilitates the writing of error information to the
   * application log.
   *
   * @param e The exception that is to be logged.
   */
  public static void logException(Exception e)
  {
    // The stack trace is collected in memory so that it can be parsed as a String.
    Writer writer = new CharArrayWriter();
    PrintWriter printer = new PrintWriter(writer);

    // Use the exception print stack trace method to get information about
    // where and when the exception occurred.
    e.printStackTrace(printer);

    // Convert the generated dump stack to a string.
    String exceptionDump = writer.toString();

    // Parse the dump stack for the exception so that we can see where it
    // came from. The frames follow the exception header, which takes as
    // many lines as the exception's text spans.
    int headerLines = new StringTokenizer(e.toString(),
      AdapterConstants.NEWLINE).countTokens();
    logError(60005, parseStackTrace(exceptionDump, headerLines + 2));

    // Log the type and message associated with the exception.
    logError(60006, e.getClass().getName());
    // getMessage() returns null for an exception created without a message.
    logError(60007, e.getMessage());

    // Also put the call stack into the trace file if tracing is enabled
    // at level 5.
    if(CWConnectorUtil.isTraceEnabled(5))
    	CWConnectorUtil.traceWrite(5, 
                               getSimplifiedCallStack(exceptionDump, 6));
    
	// writer is typed as Writer, so flush and close must handle IOException. Any such failure is
	// ignored.
	try
	{
		writer.flush();
		writer.close();
	}	
	catch(IOException ie)
	{	
	}
  }



  /**
   * Returns the first lines of a stack trace, preceded by a line separator.
   *
   * @param dumpStack The stack trace.
   * @param lines     The number of lines to keep.
   */
  public static String getSimplifiedCallStack(String dumpStack, int lines)
  {
    // Each character of the line separator is its own delimiter, and adjacent delimiters collapse.
    // So "\r\n" yields no blank lines.
    StringTokenizer tokenizer = new StringTokenizer(dumpStack, AdapterConstants.NEWLINE);
    String simplifiedStack = AdapterConstants.NEWLINE;

    // Add the specified number of lines to the final dump stack.
    for(int ii=0; ii<lines && tokenizer.hasMoreTokens(); ii++)
    {
      // A trace with fewer than lines lines gives all of its lines.
      simplifiedStack += (tokenizer.nextToken()) + AdapterConstants.NEWLINE;
    }

    return simplifiedStack;
  }



  /**
   * Places a method entrance marker in the trace log.
   */
  public static void traceMethodEntrance()
  {
    // Tracing is checked first because getCallingMethod builds and parses a stack trace. That cost
    // is skipped when tracing is off.
    if(CWConnectorUtil.isTraceEnabled(4))
    {
      CWConnectorUtil.generateAndTraceMsg(
        2, 600005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        getCallingMethod());
    }
  }



  /**
   * Places a method exit marker in the trace log.
   */
  public static void traceMethodExit()
  {
    if(CWConnectorUtil.isTraceEnabled(4))
    {
      CWConnectorUtil.generateAndTraceMsg(
        2, 600006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        getCallingMethod());
    }
  }



  /**
   * Returns a single string containing the name of the class and method that
   * called this object.
   */
  public static String getCallingMethod()
  {
    Writer writer = new CharArrayWriter();
    PrintWriter printer = new PrintWriter(writer);

    // The Throwable is created only to capture the current stack and is never thrown.
    Throwable throwable = new Throwable();
    throwable.printStackTrace(printer);

    String callingMethod = writer.toString();

    // Line 1 is "java.lang.Throwable", line 2 is this method, line 3 is traceMethodEntrance or
    // traceMethodExit, and line 4 is their caller. A direct call to this method therefore reports
    // the caller's caller.
    callingMethod = parseStackTrace(callingMethod, 4);

    // For example, "com.ibm.Foo.bar" becomes "Foo.bar".
    callingMethod = packageNotationToClassPlusMethod(callingMethod);

	try
	{
		writer.flush();
		writer.close();
	}	
	catch(IOException ie)
	{	
	}
	
    return callingMethod;
  }



  /**
   * Strips the package names from a fully qualified method name, keeping
   * only the class name and the method name.
   *
   * @param packageNotation The fully qualified class name with method.
   */
  private static String packageNotationToClassPlusMethod(String packageNotation)
  {
    // If the input has only one token, thePreviousToken stays null and the result begins with
    // "null.".
    String thePreviousToken = null;
    String thePresentToken = null;

    StringTokenizer mainTokenizer = new StringTokenizer(
      packageNotation, AdapterConstants.PACKAGE_SEPARATOR);

    // Cycle through the tokens and save the final two as they will have the
    // class name and method in them.
    while(mainTokenizer.hasMoreTokens())
    {
      thePreviousToken = thePresentToken;
      thePresentToken = mainTokenizer.nextToken();
    }

    return thePreviousToken
	   + AdapterConstants.PACKAGE_SEPARATOR
	   + thePresentToken;
  }




  /** 
   * Returns the class name and method associated with a line in the
   * stack trace.  The purpose of this method is to simplify the information
   * contained in the stack trace so that the customer can more readily
   * interpret the information.
   *
   * @param trace         The stack trace that is to be parsed.
   * @param selectedLine  The trace line that is being viewed.  The first line is 1.
   */
  private static String parseStackTrace(String trace, int selectedLine)
  {
    String methodName = AdapterConstants.EMPTY_STRING;
    String selectedLineText = null;

    // Create a tokenizer that splits apart the stack trace on new line
    // characters. THese represent the end of the line points.
    StringTokenizer mainTokenizer = new StringTokenizer(
      trace, AdapterConstants.NEWLINE);

    // Get the selected line from the stack trace.
    for(int ii=0; ii<selectedLine; ii++)
    {
      // Throws NoSuchElementException if the trace has fewer than selectedLine lines. If an
      // exception message contains line breaks, the line numbering shifts.
      selectedLineText = mainTokenizer.nextToken();
    }

    // Trim off the extra whitespace.
    selectedLineText = selectedLineText.trim();

    // Create a tokenizer that splits apart the line we got from the trace
    // and parse out the class name and method name.
    StringTokenizer lineTokenizer = new StringTokenizer(
      selectedLineText, AdapterConstants.STACK_TRACE_GARBAGE);

    // Don't need the first token as it just represents how this method was
    // called.
    lineTokenizer.nextToken();
    // The second token is the qualified method name. For "at com.a.B.m(B.java:9)" this is
    // "com.a.B.m".
    methodName = lineTokenizer.nextToken();

    return methodName;
  }

  /**
   * Logs an error message to the log file.
   *
   * @param messageId The numeric message number that defines what
   *                  type of error message to log.
   * @param parameter A parameter to add to the error message.
   */
  public static void logError(int messageId, String parameter)
  {
    // Severities used by this class: info 2, warning 4, error 6, fatal 8.
    CWConnectorUtil.generateAndLogMsg(messageId, 6, 
                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                      parameter);
  }
 /**
   * Logs an error message to the log file.
   *
   * @param messageId The numeric message number that defines what
   *                  type of error message to log.
   * @param param1    The first parameter to add to the error message.
   * @param param2    The second parameter to add to the error message.
   */
  public static void logError(int messageId, String param1, String param2)
  {
    // This uses the same error severity as the single-parameter overload.
    CWConnectorUtil.generateAndLogMsg(messageId, 6,
				      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				      param1, param2);
  }
  /**
   * Logs a fatal error message to the log file.
   *
   * @param messageId The numeric message number that defines what
   *                  type of error message to log.
   * @param parameter A parameter to add to the error message.
   */
  public static void logFatalError(int messageId, String parameter)
  {
    CWConnectorUtil.generateAndLogMsg(messageId, 8, 
                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                      parameter);
  }


  /**
   * Logs a warning message to the log file.
   *
   * @param messageId The numeric message number that defines what
   *                  type of error message to log.
   * @param parameter A parameter to add to the error message.
   */
  public static void logWarning(int messageId, String parameter)
  {
    CWConnectorUtil.generateAndLogMsg(messageId, 4,
                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                      parameter);
  }

  
  
  /**
   * Logs an information message to the log file.
   *
   * @param messageId The numeric message number that defines what
   *                  type of error message to log.
   * @param parameter A parameter to add to the error message.
   */
  public static void logInfo(int messageId, String parameter)
  {
    CWConnectorUtil.generateAndLogMsg(messageId, 2, 
                                      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                      parameter);
  }
}
