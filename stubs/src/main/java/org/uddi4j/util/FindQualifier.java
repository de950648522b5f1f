/* Stand-in for the UDDI for Java client library (the maker's, not fetched): only the members the WSDL ODA calls. */
package org.uddi4j.util;

/** One qualifier of a find request, such as exactNameMatch or caseSensitiveMatch. */
public class FindQualifier {
    private final String text;

    public FindQualifier(String text) { this.text = text; }

    public String getText() { return text; }
}
