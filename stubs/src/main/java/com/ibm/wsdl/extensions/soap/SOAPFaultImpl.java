/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

/** soap:fault: its use. */
public class SOAPFaultImpl {
    private final String use;

    public SOAPFaultImpl(String use) {
        this.use = use;
    }

    public String getUse() { return use; }
}
