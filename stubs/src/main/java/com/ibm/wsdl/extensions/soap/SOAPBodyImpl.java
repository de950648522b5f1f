/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

import java.util.List;

/** soap:body: use, namespace, and the part names it lists (null when it has no parts attribute). */
public class SOAPBodyImpl {
    private final String use;
    private final String namespaceURI;
    private final List parts;

    public SOAPBodyImpl(String use, String namespaceURI, List parts) {
        this.use = use;
        this.namespaceURI = namespaceURI;
        this.parts = parts;
    }

    public String getUse() { return use; }
    public String getNamespaceURI() { return namespaceURI; }
    public List getParts() { return parts; }
}
