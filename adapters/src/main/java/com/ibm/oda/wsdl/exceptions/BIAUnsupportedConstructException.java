package com.ibm.oda.wsdl.exceptions;

import com.valredor.ODK.ODKException;

/**
 * Exception class indicating a WSDL or schema construct in not supported
 * in the Application Definition.
 */
public class BIAUnsupportedConstructException extends ODKException
{
  /**
   * Subclass of ODKException; the message text goes straight to its constructor, with no added
   * state.
   */
  private static final String copyright = "(C) Copyright Example Corp 2003.";

  /****************************************************************************
   * Constructor. 
   *
   * @param msg Error message text.
   ****************************************************************************
   */
  public BIAUnsupportedConstructException(String msg) { super(msg); }
}
