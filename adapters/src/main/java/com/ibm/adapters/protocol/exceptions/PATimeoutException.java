package com.ibm.adapters.protocol.exceptions;

/*
 * PATimeoutException defines the exception used throughout the Protocol Agent when it determines
 * the errors pertain to timeout.
 */
public class PATimeoutException extends PAException
{

  /**
   * Fixed so serialized instances stay readable after this class is recompiled.
   */
  private static final long serialVersionUID = 3257286915907728692L;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005.";

  /**
   * There is no default constructor for a PATimeoutException.
   */
  private PATimeoutException()
  {
    // Private, so every caller must supply a message, a cause, or both.
    super("");
  }

  /**
   * Constructor for PATimeoutException wrapping the given exception.
   */
  public PATimeoutException(Exception ex)
  {
    super(ex);
  }

  /**
   * Constructor for PATimeoutException.
   */
  public PATimeoutException(String errMessage)
  {
    super(errMessage);
  }

  /**
   * Constructor for PATimeoutException
   */
  public PATimeoutException(String detailMessage, Exception ex)
  {
    super(detailMessage, ex);
  }

};
