package com.ibm.adapters.protocol.exceptions;

/**
 * A bare null argument to the constructor is ambiguous between the String and Exception forms and
 * does not compile.
 */
public class PAProcessResponseException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAProcessResponseException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAProcessResponseException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAProcessResponseException(Exception originalException)
  {
    // getMessage() returns null for this form, and getCause() does too. Use getOriginalException()
    // for the detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAProcessResponseException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAProcessResponseException
