package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must be placed before
 * any PAException catch.
 */
public class PAGetDestinationException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAGetDestinationException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGetDestinationException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGetDestinationException(Exception originalException)
  {
    // getMessage() is null here. Read getOriginalException() or getOriginalExceptionStackTrace()
    // for the detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGetDestinationException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAGetDestinationException
