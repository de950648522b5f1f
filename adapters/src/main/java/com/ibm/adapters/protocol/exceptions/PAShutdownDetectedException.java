package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must be placed first.
 */
public class PAShutdownDetectedException extends PAException
{
  // data member declaration

  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAShutdownDetectedException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAShutdownDetectedException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAShutdownDetectedException(Exception originalException)
  {
    // No message is passed up, so getMessage() returns null. The original exception is kept only
    // in the PAException field.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAShutdownDetectedException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException
