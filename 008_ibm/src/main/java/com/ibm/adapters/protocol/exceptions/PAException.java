/*
 * Checked exception holding a message, a wrapped exception or both, with helpers that render its
 * own or the wrapped stack trace as a string.
 */
package com.ibm.adapters.protocol.exceptions;

import com.ibm.adapters.protocol.util.PAAgentUtil;

public class PAException extends Exception {

  public static final String	COPYRIGHT	= "(C) Copyright Example Corporation 2003.";
  
  /**
   * Kept here rather than passed to super as the cause.
   */
  private Exception originalException = null;
  
  private PAException() {
    super();
  }

  public PAException(Exception e) {
    super();
    originalException = e;
  }

  public PAException(String s) {
    super(s);
  }
  
  public PAException(String s, Exception e) {
    super(s);
    originalException = e;
  }
  

  public String getStackTrace_2() {
    return PAAgentUtil.getStackTrace(this);
  }
  
  public Exception getOriginalException() {
      return originalException;
  }

  public String getOriginalExceptionStackTrace() {
      // Gives an empty string when nothing was wrapped, as after PAException(String).
      return (originalException == null ? "" : PAAgentUtil.getStackTrace(originalException));
  }
}
