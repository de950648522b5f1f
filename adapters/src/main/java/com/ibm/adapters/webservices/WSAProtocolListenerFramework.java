/*
 * Supplies the default SOAP listener classes for HTTP, HTTPS and JMS to the base listener
 * framework, which uses them when it creates listeners. Unlike the handler framework, where HTTPS
 * reuses the HTTP handler, HTTPS here gets its own listener class.
 */
package com.ibm.adapters.webservices;

import com.ibm.adapters.protocol.PAProtocolListenerFramework;

/**
 * The WS Protocol Listener Framework implementation class.
 * 
 */
public class WSAProtocolListenerFramework extends PAProtocolListenerFramework {
    static final public String COPYRIGHT = "(C) Copyright Example Vendor 2003."; //$NON-NLS-1$

    // Constants for Protocol Listener implementation classes
    // ----------------------------------------------------------
    private static final String PL_SOAP_HTTP_DEFAULT_IMPL_CLASS = "com.ibm.adapters.webservices."
        + "protocollisteners.soap.http.Listener"; //$NON-NLS-1$

    private static final String PL_SOAP_HTTPS_DEFAULT_IMPL_CLASS = "com.ibm.adapters.webservices."
        + "protocollisteners.soap.https.Listener"; //$NON-NLS-1$

    private static final String PL_SOAP_JMS_DEFAULT_IMPL_CLASS = "com.ibm.adapters.webservices."
        + "protocollisteners.soap.jms.Listener"; //$NON-NLS-1$

    /**
     * @see com.ibm.adapters.protocol.PAProtocolListenerFramework#initProtocolDefaultImplClasses()
     */
    protected void initProtocolDefaultImplClasses() {
        plHttpDefaultImplClass = PL_SOAP_HTTP_DEFAULT_IMPL_CLASS;
        // The HTTPS listener has its own class and does not fall back to the HTTP one.
        plHttpsDefaultImplClass = PL_SOAP_HTTPS_DEFAULT_IMPL_CLASS;
        plJmsDefaultImplClass = PL_SOAP_JMS_DEFAULT_IMPL_CLASS;
    }

} // WSAProtocolListenerFramework class
