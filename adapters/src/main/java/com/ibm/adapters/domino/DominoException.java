package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.exceptions.CWException;

/**
 * Exception class for the Lotus Domino Connector.  This class extends
 * CWException and is used to pass back exceptions when a method fails.
 */

public class DominoException extends CWException

{

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	private final static String TEST="test";
	private String jtest=TEST;


 /**
  * Default Constructor
  */
	public DominoException()
	{
		super();
	}

 /**
  * Constructor
  */
	public DominoException(CWConnectorExceptionObject theObj)
	{
		super(theObj);
	}


}
