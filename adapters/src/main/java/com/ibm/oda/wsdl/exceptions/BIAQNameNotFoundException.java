package com.ibm.oda.wsdl.exceptions;

import com.valredor.ODK.ODKException;

/**
 * Exception class indicating a qualified-name not found during a search.
 */
public class BIAQNameNotFoundException extends ODKException
{
  /**
   * Subclass of ODKException, so handlers for ODKException also catch a failed name search.
   */
  private static final String copyright = "(C) Copyright Example Corp 2003.";

  /****************************************************************************
   * Constructor. 
   *
   * @param msg Error message text.
   ****************************************************************************
   */
  public BIAQNameNotFoundException(String msg) { super(msg); } 
}
