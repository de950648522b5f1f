package com.ibm.adapters.protocol.exceptions;

/**
 * Calling the constructor with a bare null does not compile, because both the String and the
 * Exception forms match it.
 */
public class PAMessageProcessingException extends PAException
{
  // data member declaration

  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAMessageProcessingException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAMessageProcessingException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAMessageProcessingException(Exception originalException)
  {
    // getMessage() stays null here. The original exception is readable only through
    // getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAMessageProcessingException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAMessageProcessingException
