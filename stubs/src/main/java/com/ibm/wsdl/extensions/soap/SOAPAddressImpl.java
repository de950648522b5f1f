/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

/** soap:address: the endpoint location. */
public class SOAPAddressImpl {
    private final String locationURI;

    public SOAPAddressImpl(String locationURI) {
        this.locationURI = locationURI;
    }

    public String getLocationURI() { return locationURI; }
}
