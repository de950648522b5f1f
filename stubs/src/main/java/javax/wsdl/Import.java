/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

/** A wsdl:import; its definition is set when the imported document is itself WSDL, null for a schema. */
public class Import {
    private final String namespaceURI;
    private final String locationURI;
    private final Definition definition;

    public Import(String namespaceURI, String locationURI, Definition definition) {
        this.namespaceURI = namespaceURI;
        this.locationURI = locationURI;
        this.definition = definition;
    }

    public String getNamespaceURI() { return namespaceURI; }
    public String getLocationURI() { return locationURI; }
    public Definition getDefinition() { return definition; }
}
