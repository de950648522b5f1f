/* Stand-in for the javax.wsdl WSDL 1.1 model (the maker's, not fetched): only the members the WSDL ODA calls. */
package javax.wsdl;

import java.util.Map;
import javax.xml.namespace.QName;

/** A wsdl:service and its ports by name. */
public interface Service {
    QName getQName();
    Port getPort(String name);
    Map getPorts();
}
