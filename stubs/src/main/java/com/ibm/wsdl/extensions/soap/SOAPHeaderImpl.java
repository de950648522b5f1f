/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

import java.util.List;
import javax.xml.namespace.QName;

/** soap:header: the message and part it carries, and its soap:headerfault elements. */
public class SOAPHeaderImpl {
    private final QName message;
    private final String part;
    private final List headerFaults;

    public SOAPHeaderImpl(QName message, String part, List headerFaults) {
        this.message = message;
        this.part = part;
        this.headerFaults = headerFaults;
    }

    public QName getMessage() { return message; }
    public String getPart() { return part; }
    public List getSOAPHeaderFaults() { return headerFaults; }
}
