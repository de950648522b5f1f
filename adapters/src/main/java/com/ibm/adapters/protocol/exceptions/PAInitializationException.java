package com.ibm.adapters.protocol.exceptions;

/**
 * A bare null argument does not compile, because it matches both the String and the Exception
 * constructor.
 */
public class PAInitializationException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAInitializationException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAInitializationException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAInitializationException(Exception originalException)
  {
    // getMessage() returns null for this form, and the detail is in getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAInitializationException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAInitializationException
