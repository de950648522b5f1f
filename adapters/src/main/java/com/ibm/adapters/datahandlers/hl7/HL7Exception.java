/*
 * Carries an HL7 error code, an optional segment tag and a list of stack-trace texts, and builds
 * readable error strings. Each constructor records one trace in errorStack. When the throwable
 * passed in is itself an HL7Exception, its collected traces are copied in first, so entries run
 * from the earliest recorded trace to the newest. getStackTraceInfo reads that list back by index.
 * The static getError methods look up a template row in HL7Constants.message by code and fill its
 * '?' placeholders left to right through setParam.
 */
package com.ibm.adapters.datahandlers.hl7;

import com.ibm.adapters.datahandlers.hl7.util.HL7Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

public class HL7Exception extends java.lang.Exception implements HL7Constants {

  /**
   * Stays -1 when built through the single-Exception constructor, which sets no code.
   */
  protected int errorNumber = -1;
  private String tagName = null;
  protected StringBuffer message = null;
  /**
   * Shared by every instance. Kept for compatibility; getStackTrace does not write to it.
   */
  protected static String stackTraceInfo = "";

  public Vector errorStack = new Vector();

  public String getMessage() {
    StringBuffer msg = new StringBuffer();
    msg.append("Error Number: ");
    msg.append(errorNumber);
    msg.append(". Error message: '");
    msg.append(super.getMessage());
    if (tagName != null) {
      msg.append("'. Error Seg: ");
      msg.append(tagName);
    } else {
      msg.append("'");
    }

    return msg.toString();
  }

  /**
   * Returns the errorStack entry at that index if there is one, otherwise all of this exception's
   * traces joined in order. ROOT_CAUSE (0) selects the first entry.
   */
  public String getStackTraceInfo(int informationType) {
    String data = "";
    if (errorStack.size() > informationType)
      data = (String) errorStack.elementAt(informationType);
    else {
      StringBuffer all = new StringBuffer();
      for (int i = 0; i < errorStack.size(); i++)
        all.append(errorStack.elementAt(i));
      data = all.toString();
    }
    return data;
  }

  public HL7Exception(Exception e) {
    // Nested traces are copied before the new one is appended, which keeps index 0 (ROOT_CAUSE) on
    // the oldest trace.
    collectStackTrace(e);

    // add new trace
    errorStack.add(getStackTrace(e));

  }

  // returns the trace of t as text
  public static String getStackTrace(Throwable t) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    t.printStackTrace(pw);
    pw.flush();
    return sw.toString();
  }

  public HL7Exception(int errorCode, String msg, String tagName) {
    super(msg);
    this.errorNumber = errorCode;
    this.tagName = tagName;

    // add call stack to vector
    errorStack.add(getStackTrace(this));

  }

  public HL7Exception(int errorCode, String msg, Throwable tObj) {
    super(msg);
    this.errorNumber = errorCode;

    // Same order as the Exception constructor; tagName stays null here, so getMessage ends without
    // a segment part.
    collectStackTrace(tObj);

    errorStack.add(getStackTrace(tObj));

  }

  public static String getError(int message_id) {
    // The code is the row index and column 1 holds the template. Row 0 is an empty filler, so
    // codes start at 1, and a code outside the table throws ArrayIndexOutOfBoundsException.
    return (String) HL7Constants.message[message_id][1];
  }

  public static String getError(int message_id, String param1) {

    return setParam((String) HL7Constants.message[message_id][1], param1);
  }

  public static String getError(int message_id, String param1, String param2) {
    // Each call fills the first '?' still left, so parameters land in order: code 14 with "PID"
    // and "5" gives "\nError in segment=PID AttributeName=5".
    return setParam(getError(message_id, param1), param2);
  }

  public static String getError(
    int message_id,
    String param1,
    String param2,
    String param3) {
    return setParam(getError(message_id, param1, param2), param3);
  }

  private void collectStackTrace(Throwable t) {
    // Only an HL7Exception carries an errorStack to copy; any other throwable adds nothing here.
    if (t instanceof HL7Exception) {
      // copy the traces already collected by the nested exception
      Enumeration em = ((HL7Exception) t).errorStack.elements();
      while (em.hasMoreElements())
        errorStack.add(em.nextElement());
    }

  }

  // replaces the first '?' in message with param
  public static String setParam(String message, String param) {
    String retObj = message;
    // A template with no '?' comes back unchanged, so surplus parameters are dropped.
    if (message.indexOf("?") == -1) {
      return retObj;
    }
    StringBuffer msg = new StringBuffer(message);
    // Example: "a?b" with "X" becomes "aX?b" after the insert, and deleting the first '?' then
    // gives "aXb".
    StringBuffer iMsg = msg.insert(msg.toString().indexOf("?"), param);
    iMsg.deleteCharAt(iMsg.toString().indexOf("?"));
    retObj = iMsg.toString();
    iMsg = null;
    msg = null;
    return retObj;
  }

  public int getErrorNum() {
    return this.errorNumber;
  }

  public String getTagName() {
    return this.tagName;
  }

}
