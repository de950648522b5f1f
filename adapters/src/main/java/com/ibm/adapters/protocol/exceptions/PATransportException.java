package com.ibm.adapters.protocol.exceptions;

/*
 * PATransportException defines the exception used throughout the Protocol Agent when it
 * encounters transport-related errors.
 */
public class PATransportException extends PAException
{

  /**
   * Fixed so serialized instances stay readable after this class is recompiled.
   */
  private static final long serialVersionUID = 3257844394140054066L;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2005.";

  /**
   * There is no default constructor for a PATransportException.
   */
  private PATransportException()
  {
    // Private, so every caller must supply a message, a cause, or both.
    super("");
  }

  /**
   * Constructor for PATransportException wrapping the given exception.
   */
  public PATransportException(Exception ex)
  {
    super(ex);
  }

  /**
   * Constructor for PATransportException.
   */
  public PATransportException(String errMessage)
  {
    super(errMessage);
  }

  /**
   * Constructor for PATransportException
   */
  public PATransportException(String detailMessage, Exception ex)
  {
    super(detailMessage, ex);
  }

};
