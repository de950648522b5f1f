/* Stand-in for the UDDI WSDL library (the maker's, not fetched): an in-memory registry, with only the members the WSDL ODA calls. */
package com.ibm.uddi4j.wsdl.client;

/** A registry request that failed; the target exception is its cause. */
public class UDDIWSDLProxyException extends Exception {
    private final Throwable target;

    public UDDIWSDLProxyException(String message, Throwable target) {
        super(message, target);
        this.target = target;
    }

    public Throwable getTargetException() { return target; }
}
