/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.Map;

/** A WSDL document's definitions element: its types and the namespaces it declares (prefix to URI, "" for the default). */
public class Definition {
    private final Types types;
    private final Map namespaces;

    public Definition(Types types, Map namespaces) {
        this.types = types;
        this.namespaces = namespaces;
    }

    public Types getTypes() { return types; }
    public Map getNamespaces() { return namespaces; }
}
