/*
 * Adapter exception for failures while locating or reading the SOAP configuration object. The
 * private no-argument constructor leaves only the message and cause forms usable.
 */
package com.ibm.adapters.webservices.exceptions;

import com.ibm.adapters.protocol.exceptions.PAException;

public class WSASOAPConfigMOProcessingException
    extends PAException {

    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    private WSASOAPConfigMOProcessingException() { super(""); }
    public WSASOAPConfigMOProcessingException(Exception e) { super(e); }
    public WSASOAPConfigMOProcessingException(String s) { super(s); }
    public WSASOAPConfigMOProcessingException(String s, Exception e) { super(s, e); }
}
