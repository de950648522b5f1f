/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

/** soap:operation: the SOAPAction URI (null when not given). */
public class SOAPOperationImpl {
    private final String soapActionURI;

    public SOAPOperationImpl(String soapActionURI) {
        this.soapActionURI = soapActionURI;
    }

    public String getSoapActionURI() { return soapActionURI; }
}
