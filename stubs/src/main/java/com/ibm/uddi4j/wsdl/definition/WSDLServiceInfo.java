/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.definition;

import com.ibm.uddi4j.wsdl.util.WSDLDocument;
import java.net.URL;
import javax.wsdl.WSDLException;

/** A WSDL document the registry publishes, by its URL. */
public class WSDLServiceInfo {
    private final String url;

    public WSDLServiceInfo(String url) { this.url = url; }

    public String getWSDLFilename() { return url; }

    /** Reads the document from its URL. */
    public WSDLDocument getWSDLDocument() throws InvalidServiceDefinitionException {
        try {
            return new WSDLDocument(new URL(url));
        } catch (Exception e) {
            throw new InvalidServiceDefinitionException("Service document " + url + " cannot be read: " + e.getMessage(), e);
        }
    }
}
