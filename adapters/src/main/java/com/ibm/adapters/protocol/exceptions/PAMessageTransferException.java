package com.ibm.adapters.protocol.exceptions;

/**
 * A PAException catch also catches this type, so any catch for this type must be placed before it.
 */
public class PAMessageTransferException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAMessageTransferException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAMessageTransferException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAMessageTransferException(Exception originalException)
  {
    // Leaves getMessage() null. The detail is kept only as the original exception, not as
    // getCause().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAMessageTransferException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAMessageTransferException
