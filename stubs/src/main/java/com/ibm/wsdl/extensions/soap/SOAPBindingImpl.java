/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

/** soap:binding: the default style (rpc or document) and the transport URI. */
public class SOAPBindingImpl {
    private final String style;
    private final String transportURI;

    public SOAPBindingImpl(String style, String transportURI) {
        this.style = style;
        this.transportURI = transportURI;
    }

    public String getStyle() { return style; }
    public String getTransportURI() { return transportURI; }
}
