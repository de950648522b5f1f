package com.ibm.adapters.protocol.exceptions;

/**
 * Calling the constructor with a bare null is a compile error, because both single-argument
 * constructors match it.
 */
public class PAProtocolConfigMOProcessingException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Constructor.
   */
  private PAProtocolConfigMOProcessingException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAProtocolConfigMOProcessingException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAProtocolConfigMOProcessingException(Exception originalException)
  {
    // Leaves getMessage() null. The wrapped exception is reachable only through
    // getOriginalException(), not getCause().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAProtocolConfigMOProcessingException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
} // end of com.ibm.adapters.protocol.exceptions.PAProtocolConfigMOProcessingException
