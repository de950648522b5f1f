/* Stand-in for the com.ibm.wsdl WSDL 1.1 model implementation (the maker's, not fetched): only the members the WSDL ODA calls. */
package com.ibm.wsdl;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/** A wsdl:service with its ports in document order. */
public class ServiceImpl implements Service {
    private final QName qname;
    private final Map ports = new LinkedHashMap();

    public ServiceImpl(QName qname) { this.qname = qname; }

    public QName getQName() { return qname; }
    public Port getPort(String name) { return (Port) ports.get(name); }
    public Map getPorts() { return ports; }
}
