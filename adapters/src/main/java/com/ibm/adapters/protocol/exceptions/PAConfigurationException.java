package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must come before any
 * PAException catch.
 */
public class PAConfigurationException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAConfigurationException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAConfigurationException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAConfigurationException(Exception originalException)
  {
    // No message is passed up, so getMessage() returns null. The detail is reachable only through
    // getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAConfigurationException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAConfigurationException
