package com.ibm.adapters.protocol.exceptions;

/**
 * A bare null argument to the constructor is ambiguous between the String and Exception forms and
 * does not compile.
 */
public class PAStartListeningException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAStartListeningException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAStartListeningException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAStartListeningException(Exception originalException)
  {
    // getMessage() stays null here. The detail is available only through getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAStartListeningException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAStartListeningException
