/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.provider;

import com.ibm.uddi4j.wsdl.definition.ServiceDefinition;
import java.util.LinkedHashMap;
import java.util.Map;

/** A business entity of the registry and the services it publishes, by name. */
public class ServiceProvider {
    private final String name;
    private final Map services = new LinkedHashMap();

    public ServiceProvider(String name) { this.name = name; }

    public String getName() { return name; }

    public void addServiceDefinition(String serviceName, ServiceDefinition sd) { services.put(serviceName, sd); }

    /** The service of that name, or null. */
    public ServiceDefinition getServiceDefinition(String serviceName) { return (ServiceDefinition) services.get(serviceName); }
}
