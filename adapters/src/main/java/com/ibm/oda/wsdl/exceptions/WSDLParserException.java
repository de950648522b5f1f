package com.ibm.oda.wsdl.exceptions;

// Basic WSDLParserException class for the wsdlparser classes
public class WSDLParserException extends Exception 
{
    /**
     * Checked; checkBindingTypeSupport throws it with a "MSG3002:" prefixed message.
     */
    public WSDLParserException() { super(); }
    public WSDLParserException(String s) { super( s ); }
}
