package com.ibm.adapters.datahandlers.ncpdp.exceptions;

/**
 * Checked through BIA_NCPDPException, so callers must catch or declare it.
 */
public class BIA_NCPDPBONameRetrieverException extends BIA_NCPDPException
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * Constructs a BIA_NCPDPBONameRetrieverException with no detail message.
	 */
    public BIA_NCPDPBONameRetrieverException()
    {
    	super();
    }
	/**
	 * Constructs a BIA_NCPDPBONameRetrieverException with the specified detail message.
	 *
	 * @param msg Detailed message.
	 */
    public BIA_NCPDPBONameRetrieverException(String msg)
    {
    	super(msg);
    }
}
