package com.ibm.adapters.protocol.exceptions;

/**
 * Error class thrown when an error occurs during the processing 
 * of a protocol method. 
 */
public class PAProcessRequestException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAProcessRequestException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAProcessRequestException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAProcessRequestException(Exception originalException)
  {
    // This form leaves getMessage() null. getOriginalExceptionStackTrace() returns the wrapped
    // trace, and returns an empty string when the argument was null.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAProcessRequestException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAProcessRequestException
