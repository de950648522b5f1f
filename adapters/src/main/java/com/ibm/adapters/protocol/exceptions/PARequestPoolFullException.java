package com.ibm.adapters.protocol.exceptions;

/**
 * A PAException catch also catches this type, so a catch for this type must come before it.
 */
public class PARequestPoolFullException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PARequestPoolFullException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PARequestPoolFullException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PARequestPoolFullException(Exception originalException)
  {
    // Leaves getMessage() and getCause() null. Read getOriginalException() for the detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PARequestPoolFullException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PARequestPoolFullException
