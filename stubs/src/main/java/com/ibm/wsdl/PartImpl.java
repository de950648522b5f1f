/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

/** A message part: typeName or elementName is set, as the part's type or element attribute gives. */
public class PartImpl implements Part {
    private final String name;
    private final QName typeName;
    private final QName elementName;

    public PartImpl(String name, QName typeName, QName elementName) {
        this.name = name;
        this.typeName = typeName;
        this.elementName = elementName;
    }

    public String getName() { return name; }
    public QName getTypeName() { return typeName; }
    public QName getElementName() { return elementName; }
}
