/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;

/** A fault of a binding operation: its soap:fault extension. */
public class BindingFault {
    private final List extensions;

    public BindingFault(List extensions) { this.extensions = extensions; }

    public List getExtensibilityElements() { return extensions; }
}
