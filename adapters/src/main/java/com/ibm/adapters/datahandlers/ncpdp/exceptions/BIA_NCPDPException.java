package com.ibm.adapters.datahandlers.ncpdp.exceptions;

/**
 * Extends Exception, so this is a checked base; catching it covers each subclass here.
 */
public class BIA_NCPDPException extends java.lang.Exception 
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * Constructs a BIA_NCPDPException with the specified detail message.
	 *
	 * @param msg Detailed message.
	 */
    public BIA_NCPDPException(String msg)
    {
    	super(msg);
    }
	public BIA_NCPDPException()
	{
		super();
	}
}
