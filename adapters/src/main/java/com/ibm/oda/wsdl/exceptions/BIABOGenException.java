package com.ibm.oda.wsdl.exceptions;

import com.valredor.ODK.ODKException;

/**
 * Exception class indicating an error occurred during business object
 * generation.
 */
public class BIABOGenException extends ODKException
{
  /**
   * The class adds no state; the message goes straight to the ODKException constructor.
   */
  private static final String copyright = "(C) Copyright Example Corp 2003.";

  /****************************************************************************
   * Constructor. 
   *
   * @param msg Error message text.
   ****************************************************************************
   */
  public BIABOGenException(String msg) { super(msg); }
}
