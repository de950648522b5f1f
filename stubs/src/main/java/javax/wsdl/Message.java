/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.namespace.QName;

/** A wsdl:message and its parts in document order. */
public class Message {
    private final QName qname;
    private final Map parts = new LinkedHashMap();

    public Message(QName qname) { this.qname = qname; }

    public QName getQName() { return qname; }
    public Map getParts() { return parts; }
    public Part getPart(String name) { return (Part) parts.get(name); }

    /** The parts named in the order given (those the message has), or all parts when the order is null. */
    public List getOrderedParts(List partOrder) {
        if (partOrder == null) return new ArrayList(parts.values());
        List l = new ArrayList();
        for (Iterator i = partOrder.iterator(); i.hasNext();) {
            Object p = parts.get(i.next());
            if (p != null) l.add(p);
        }
        return l;
    }
}
