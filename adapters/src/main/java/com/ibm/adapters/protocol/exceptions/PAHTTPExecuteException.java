package com.ibm.adapters.protocol.exceptions;

/**
 * Exception thrown while executing an HTTP request; may carry a
 * separate message intended for the error log.
 */
public class PAHTTPExecuteException extends PAException
{
  // data member declarations
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  /**
   * Set only by the (String, String) constructor. Every other constructor leaves it null.
   */
  private String errorLogMsg = null;

  /**
   * Constructor.
   */
  private PAHTTPExecuteException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAHTTPExecuteException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAHTTPExecuteException(Exception originalException)
  {
    // Leaves both getMessage() and errorLogMsg null. Only getOriginalException() carries detail.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAHTTPExecuteException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
  /**
   * Constructor.
   * @param message - message text
   * @param errorLogMsg - error log message 
   */
  public PAHTTPExecuteException(String message, String errorLogMsg)
  {
    super(message);
    // Passing a bare null as the second argument is ambiguous between this form and (String,
    // Exception), so it needs a cast to compile.
    this.errorLogMsg = errorLogMsg;
  }
  
  /**
   * Returns error log message
   */
  public String getErrorLogMsg() {
  	// Null unless the exception was built with the (String, String) constructor.
  	return errorLogMsg;
  }
} // end of com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException
