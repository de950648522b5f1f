package com.ibm.adapters.protocol.exceptions;

/**
 * A PAException catch also catches this type, so any catch for this type must come before it.
 */
public class PATerminationException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PATerminationException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PATerminationException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PATerminationException(Exception originalException)
  {
    // Leaves getMessage() null. The original exception is not set as the cause.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PATerminationException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PATerminationException
