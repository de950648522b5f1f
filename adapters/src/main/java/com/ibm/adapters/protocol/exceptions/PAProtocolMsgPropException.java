package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must be placed before
 * it.
 */
public class PAProtocolMsgPropException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAProtocolMsgPropException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAProtocolMsgPropException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAProtocolMsgPropException(Exception originalException)
  {
    // getMessage() returns null for this form, and the original exception carries the detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAProtocolMsgPropException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException
