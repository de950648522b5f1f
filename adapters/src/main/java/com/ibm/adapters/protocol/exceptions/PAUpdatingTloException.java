package com.ibm.adapters.protocol.exceptions;

/**
 * Calling the constructor with a bare null does not compile, because it matches both
 * single-argument constructors.
 */
public class PAUpdatingTloException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAUpdatingTloException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAUpdatingTloException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAUpdatingTloException(Exception originalException)
  {
    // getMessage() is null for this form, and only getOriginalException() carries the detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAUpdatingTloException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAUpdatingTloException
