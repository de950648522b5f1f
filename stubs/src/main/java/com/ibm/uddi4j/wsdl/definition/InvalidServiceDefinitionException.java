/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.definition;

/** A service definition without an implementation document, or whose WSDL cannot be read. */
public class InvalidServiceDefinitionException extends Exception {
    public InvalidServiceDefinitionException(String message, Throwable cause) { super(message, cause); }
}
