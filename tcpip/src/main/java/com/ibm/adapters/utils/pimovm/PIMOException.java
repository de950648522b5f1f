/*
 * Base exception that keeps its message in a mutable StringBuffer, so callers can add context, and
 * captures its own stack trace as text at construction.
 */
package com.ibm.adapters.utils.pimovm;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PIMOException extends Exception {
  protected StringBuffer message;
  protected String stackTraceInfo;

  public PIMOException() {
    super();
    message = new StringBuffer();
    // message must be set before this call, because printStackTrace prints toString, which reads
    // message.
    this.getStackTrace_2();
  }

  public PIMOException(String message) {
    super();
    this.message = new StringBuffer(message);
    this.getStackTrace_2();
  }

  public void append(String s) {
    this.append(s,true);
  }

  /**
   * With tail, this adds "\n\r" and then s; otherwise s and "\n\r" go in front, so "A" after
   * append("B", false) becomes "B\n\rA".
   */
  public void append(String s, boolean tail) {
    if (message != null) {
      if (tail) {
        message.append("\n\r");
        message.append(s);
      }
      else {
        message.insert(0,s+"\n\r");
      }
    }
    else{
      message = new StringBuffer(s);
    }
  }

  public String getMessage() {
    return message.toString();
  }

  public String toString() {
    return message.toString();
  }

  public String getPIMOStackTrack() {
    return stackTraceInfo;
  }
  public void getStackTrace_2() {
    getStackTrace(this);
  }

  public void getStackTrace(Throwable e) {
    StringWriter sWriter = new StringWriter();
    e.printStackTrace(new PrintWriter(sWriter));
    // Appends to any trace already kept, so a wrapped cause's trace follows this exception's own.
    this.stackTraceInfo = (stackTraceInfo == null ? "" : stackTraceInfo) + sWriter.toString();
  }
}
