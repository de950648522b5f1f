/*
 * Checked exception carrying an optional message for UDDI failures.
 */
package com.ibm.oda.wsdl.exceptions;

public class UDDIException extends Exception 
{
    public UDDIException() { super(); }
    public UDDIException(String s) { super( s ); }
}
