package com.ibm.adapters.protocol.exceptions;

public class PADoVerbForException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PADoVerbForException()
  {
    // The empty string makes getMessage() return "" rather than null. This constructor is private,
    // so only this class can use it.
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PADoVerbForException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PADoVerbForException(Exception originalException)
  {
    // getCause() stays null here, because the wrapped exception is held only in the PAException
    // field.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PADoVerbForException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PADoVerbForException
