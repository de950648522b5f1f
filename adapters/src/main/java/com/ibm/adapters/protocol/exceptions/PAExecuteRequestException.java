package com.ibm.adapters.protocol.exceptions;

/**
 * Passing a bare null to the constructor does not compile, because it is ambiguous between the
 * String and Exception forms.
 */
public class PAExecuteRequestException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAExecuteRequestException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAExecuteRequestException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAExecuteRequestException(Exception originalException)
  {
    // getMessage() is null for this form, and the detail lives only in getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAExecuteRequestException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAExecuteRequestException
