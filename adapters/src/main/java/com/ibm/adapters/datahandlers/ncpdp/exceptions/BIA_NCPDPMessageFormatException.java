package com.ibm.adapters.datahandlers.ncpdp.exceptions;

public class BIA_NCPDPMessageFormatException extends com.ibm.adapters.datahandlers.ncpdp.exceptions.BIA_NCPDPException 
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * Constructs a BIA_NCPDPMessageFormatException with no detail message.
	 */
	public BIA_NCPDPMessageFormatException()
	{
		super();
	}
	/**
	 * Constructs a BIA_NCPDPMessageFormatException with the specified detail message.
	 *
	 * @param msg Detailed message.
	 */
	public BIA_NCPDPMessageFormatException(String msg)
	{
		super(msg);
	}
	/**
	 * Prints this BIA_NCPDPMessageFormatException's stack trace to the standard error stream.
	 */
	public void printStackTrace()
	{
		super.printStackTrace();
	}
}
