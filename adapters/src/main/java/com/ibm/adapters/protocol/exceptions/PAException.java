package com.ibm.adapters.protocol.exceptions;

import com.ibm.adapters.protocol.util.PAAgentUtil;

/**
 *   Base class for exceptions being returned from the protocol,
 *   optionally wrapping an original exception.
 */

public class PAException extends Exception
{
  //Holds original exception (if applicable)
  private Exception originalException = null;

  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAException()
  {
    // Private, so subclasses cannot reach it. They must call a constructor that takes a message,
    // an original exception, or both.
    super();
  }

  /**
   * Constructor.
   */
  public PAException(Exception originalException)
  {
    // Exception() runs implicitly here, so both getMessage() and getCause() return null for this
    // form.
    this.originalException = originalException;
  }

  /**
   * Constructor.
   */
  public PAException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   */
  public PAException(String message, Exception originalException)
  {
    // The original is kept in its own field, not as the Throwable cause, so printStackTrace() does
    // not show it. Use getOriginalExceptionStackTrace() instead.
    super(message);
    this.originalException = originalException;
  }

  /**
   * Returns the stack trace of a PAException.
   */
  public String getStackTraceAsString()
  {
    return PAAgentUtil.getStackTrace(this);
  }

  /**
   * @return Exception - an Java exception returned
   */
  public Exception getOriginalException() {
    return originalException;
  }

  /**
   * Returns the stack trace of an original exception, if specified.
   * @return String - stack trace
   */
  public String getOriginalExceptionStackTrace() {
    // Returns an empty string, never null, when no original exception was given.
    return originalException == null ? "" : PAAgentUtil.getStackTrace(originalException);
  }
 

} // end of com.ibm.adapters.protocol.exceptions.PAException
