/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.ArrayList;
import java.util.List;
import javax.xml.namespace.QName;

/** A wsdl:binding: its port type, its extensions (soap:binding) and its operations in document order. */
public class Binding {
    private final QName qname;
    private final PortType portType;
    private final List extensions;
    private final List operations = new ArrayList();

    public Binding(QName qname, PortType portType, List extensions) {
        this.qname = qname;
        this.portType = portType;
        this.extensions = extensions;
    }

    public QName getQName() { return qname; }
    public PortType getPortType() { return portType; }
    public List getExtensibilityElements() { return extensions; }
    public List getBindingOperations() { return operations; }
}
