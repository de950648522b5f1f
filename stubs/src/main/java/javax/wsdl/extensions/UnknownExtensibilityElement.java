/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl.extensions;

import javax.xml.namespace.QName;
import org.w3c.dom.Element;

/** An extension element the reader has no class for (a schema in types, another binding kind): kept as its DOM element. */
public class UnknownExtensibilityElement {
    private final Element element;

    public UnknownExtensibilityElement(Element element) { this.element = element; }

    public QName getElementType() { return new QName(element.getNamespaceURI(), element.getLocalName()); }
    public Element getElement() { return element; }
}
