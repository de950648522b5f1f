/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;

/** The output of a binding operation: its soap:body and soap:header extensions. */
public class BindingOutput {
    private final List extensions;

    public BindingOutput(List extensions) { this.extensions = extensions; }

    public List getExtensibilityElements() { return extensions; }
}
