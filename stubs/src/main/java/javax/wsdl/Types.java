/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;

/** The types element; each child (a schema, an import) is an UnknownExtensibilityElement. */
public class Types {
    private final List elements;

    public Types(List elements) { this.elements = elements; }

    public List getExtensibilityElements() { return elements; }
}
