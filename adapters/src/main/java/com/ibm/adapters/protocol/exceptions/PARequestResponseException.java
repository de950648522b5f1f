package com.ibm.adapters.protocol.exceptions;

/**
 * Calling the constructor with a bare null does not compile, because both the String and the
 * Exception constructors match it.
 */
public class PARequestResponseException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PARequestResponseException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PARequestResponseException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PARequestResponseException(Exception originalException)
  {
    // getMessage() is null for this form, and the wrapped exception is held only by PAException.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PARequestResponseException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PARequestResponseException
