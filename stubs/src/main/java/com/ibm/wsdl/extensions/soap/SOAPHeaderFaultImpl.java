/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl.extensions.soap;

import javax.xml.namespace.QName;

/** soap:headerfault: the message and part of a header fault, and its use. */
public class SOAPHeaderFaultImpl {
    private final QName message;
    private final String part;
    private final String use;

    public SOAPHeaderFaultImpl(QName message, String part, String use) {
        this.message = message;
        this.part = part;
        this.use = use;
    }

    public QName getMessage() { return message; }
    public String getPart() { return part; }
    public String getUse() { return use; }
}
