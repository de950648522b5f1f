/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import javax.xml.namespace.QName;

/** A message part, given by a schema type or by a schema element. */
public interface Part {
    String getName();
    QName getTypeName();
    QName getElementName();
}
