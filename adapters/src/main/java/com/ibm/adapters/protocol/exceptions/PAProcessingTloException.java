package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must come first.
 */
public class PAProcessingTloException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAProcessingTloException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAProcessingTloException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAProcessingTloException(Exception originalException)
  {
    // No message is passed up here, so getMessage() is null and the detail is in
    // getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAProcessingTloException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAProcessingTloException
