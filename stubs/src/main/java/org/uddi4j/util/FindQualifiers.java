/* Stand-in for the UDDI for Java client library (the maker's, not fetched): only the members the WSDL ODA calls. */
package org.uddi4j.util;

import java.util.ArrayList;
import java.util.List;

/** The qualifiers of a find request. */
public class FindQualifiers {
    private final List qualifiers = new ArrayList();

    public void add(FindQualifier q) { qualifiers.add(q); }

    public boolean contains(String text) {
        for (Object q : qualifiers) if (((FindQualifier) q).getText().equals(text)) return true;
        return false;
    }
}
