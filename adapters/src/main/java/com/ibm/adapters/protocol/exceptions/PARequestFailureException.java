package com.ibm.adapters.protocol.exceptions;

/**
 * A bare null argument to the constructor does not compile, because it is ambiguous between the
 * String and Exception forms.
 */
public class PARequestFailureException extends PAException
{
  // data member declaration

  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PARequestFailureException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PARequestFailureException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PARequestFailureException(Exception originalException)
  {
    // No message is passed up, so getMessage() is null. The detail stays in
    // getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PARequestFailureException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PARequestFailureException
