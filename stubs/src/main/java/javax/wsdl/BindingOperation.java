/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.List;
import java.util.Map;

/** An operation of a binding, joined to the port type operation of the same name. */
public interface BindingOperation {
    String getName();
    Operation getOperation();
    BindingInput getBindingInput();
    BindingOutput getBindingOutput();
    Map getBindingFaults();
    BindingFault getBindingFault(String name);
    List getExtensibilityElements();
}
