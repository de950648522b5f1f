package com.ibm.adapters.datahandlers.ncpdp.exceptions;

/**
 * Offers only a message constructor, so every throw must supply detail text.
 */
public class BIA_NCPDPBOFormatException extends BIA_NCPDPException
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    /**
     * Constructs a BIA_NCPDPBOFormatException with the specified detail message.
     *
     * @param msg Detailed message.
     */
    public BIA_NCPDPBOFormatException(String msg)
    {
    	super(msg);
    }
}
