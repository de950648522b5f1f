/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import javax.xml.namespace.QName;

/** A wsdl:portType. */
public class PortType {
    private final QName qname;

    public PortType(QName qname) { this.qname = qname; }

    public QName getQName() { return qname; }
}
