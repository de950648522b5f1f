/* Stand-in for the UDDI for Java client library (the maker's, not fetched): only the members the WSDL ODA calls. */
package org.uddi4j.datatype;

/** A name to look for in the registry. */
public class Name {
    private final String text;

    public Name(String text) { this.text = text; }

    public String getText() { return text; }
}
