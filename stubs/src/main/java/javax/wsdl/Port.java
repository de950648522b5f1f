/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;

/** A wsdl:port: its binding (null when the document does not define it) and its address extensions. */
public class Port {
    private final String name;
    private final Binding binding;
    private final List extensions;

    public Port(String name, Binding binding, List extensions) {
        this.name = name;
        this.binding = binding;
        this.extensions = extensions;
    }

    public String getName() { return name; }
    public Binding getBinding() { return binding; }
    public List getExtensibilityElements() { return extensions; }
}
