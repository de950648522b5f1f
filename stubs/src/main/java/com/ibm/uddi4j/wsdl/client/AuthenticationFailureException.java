/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.client;

/** A registry request refused for its credentials (the in-memory registry's inquiries need none). */
public class AuthenticationFailureException extends UDDIWSDLProxyException {
    public AuthenticationFailureException(String message, Throwable target) { super(message, target); }
}
