/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.definition;

/** A published service: its implementation document and the interface documents it uses. */
public class ServiceDefinition {
    private final String name;
    private final WSDLServiceInfo implementation;
    private final ServiceInterface[] interfaces;

    public ServiceDefinition(String name, WSDLServiceInfo implementation, ServiceInterface[] interfaces) {
        this.name = name;
        this.implementation = implementation;
        this.interfaces = interfaces;
    }

    public WSDLServiceInfo getServiceImplementation() throws InvalidServiceDefinitionException {
        if (implementation == null) throw new InvalidServiceDefinitionException("Service " + name + " has no implementation document", null);
        return implementation;
    }

    public ServiceInterface[] getServiceInterfaceList() { return interfaces; }
}
