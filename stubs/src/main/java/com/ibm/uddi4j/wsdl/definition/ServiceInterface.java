/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.definition;

/** A service interface document (bindings, port types, messages) that a service implementation uses. */
public class ServiceInterface extends WSDLServiceInfo {
    public ServiceInterface(String url) { super(url); }
}
