package com.ibm.adapters.webservices;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.webservices.bos.WSABusObjTLO;

/**
 * The WS Protocol Handler Framework implementation class.
 * 
 */
public class WSAProtocolHandlerFramework extends PAProtocolHandlerFramework {
    static final public String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    /**
     * This is a protocol type number for using SOAP protocol over HTTP.
     */
    public static final int PH_SOAP_HTTP_TYPE = 0;

    /**
     * This is a protocol type number for using SOAP protocol over HTTPS.
     */
    public static final int PH_SOAP_HTTPS_TYPE = 1;

    /**
     * This is a protocol type number for using SOAP protocol over JMS.
     */
    public static final int PH_SOAP_JMS_TYPE = 2;

    /**
     * This is a protocol type number for an unknown protocol.
     */
    public static final int PH_UNKNOWN_TYPE = -1;

    // Constants for Protocols
    private static final String PH_SOAP_HTTP_TYPE_DEFAULT_IMPL_CLASS = "com.ibm.adapters.webservices.protocolhandlers."
        + "soap.httphttps.Handler";

    private static final String PH_SOAP_JMS_TYPE_DEFAULT_IMPL_CLASS = "com.ibm.adapters.webservices.protocolhandlers."
        + "soap.jms.Handler";

    /**
     * @see com.ibm.adapters.protocol.PAProtocolHandlerFramework#initProtocolDefaultImplClasses()
     */
    protected void initProtocolDefaultImplClasses() {
        // HTTP and HTTPS share the same handler implementation
        phHttpDefaultImplClass = PH_SOAP_HTTP_TYPE_DEFAULT_IMPL_CLASS;
        // HTTPS reuses the HTTP handler class, which fits getPhType reporting HTTPS as HTTP. JMS
        // has its own handler.
        phHttpsDefaultImplClass = PH_SOAP_HTTP_TYPE_DEFAULT_IMPL_CLASS;
        phJmsDefaultImplClass = PH_SOAP_JMS_TYPE_DEFAULT_IMPL_CLASS;
    }

    /**
     * Gets the internal protocol type number for the protocol handler custom
     * property. HTTPS is reported as HTTP.
     * 
     * @param pPH
     *            the protocol handler custom property
     * @return one the PH protocol type number constants defined in this class
     */
    public int getPhType(CWProperty pPH) {

        String fullId = getPhProtocol(pPH);
        PAAgentUtil agentUtil = PAAgent.getAgentUtilInstance();

        // PH_UNKNOWN_TYPE and any other value pass through unchanged. Only HTTPS is rewritten
        // below.
        int type = agentUtil.getProtocolTypeFromFullId(fullId);

        // HTTPS is handled as HTTP
        if (type == WSAProtocolHandlerFramework.PH_SOAP_HTTPS_TYPE) {
            // The trace names the handler property, or says "null/not initialized" when pPH is
            // null, so the downgrade can be traced to its configuration.
            CWConnectorUtil.generateAndTraceMsg(3, 33060, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                pPH == null ? "null/not initialized" : PAAgentUtil.objectToString(pPH.getName()));
            // This method therefore never returns PH_SOAP_HTTPS_TYPE.
            type = WSAProtocolHandlerFramework.PH_SOAP_HTTP_TYPE;
        }

        return type;
    }

    /**
     * Gets the internal protocol type number for the given TLO. The term
     * 'protocol' means the 'Processing Handler'. HTTPS is reported as HTTP.
     * 
     * @param tlo
     *            input instance of <code>PABusObjTLO</code> to get PH protocol
     * @return one of the PH protocol type number constants defined in this
     *         class
     */
    public int getPhType(PABusObjTLO tlo) {
        // tlo must not be null, because it is dereferenced before any check.
        int type = tlo.getProcessingHandlerType();
        // HTTPS is handled as HTTP
        if (type == WSAProtocolHandlerFramework.PH_SOAP_HTTPS_TYPE) {
            PAAgentUtil agentUtil = PAAgent.getAgentUtilInstance();
            // The trace names both protocol ids so the log shows what was requested and what is
            // used.
            CWConnectorUtil.generateAndTraceMsg(4, 33061,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                agentUtil.getProtocolFullId(WSAProtocolHandlerFramework.PH_SOAP_HTTPS_TYPE),
                agentUtil.getProtocolFullId(WSAProtocolHandlerFramework.PH_SOAP_HTTP_TYPE));
            // Like the property overload, this never returns PH_SOAP_HTTPS_TYPE.
            type = WSAProtocolHandlerFramework.PH_SOAP_HTTP_TYPE;
        }
        return type;
    }

    /**
     * @see com.ibm.adapters.protocol.PAProtocolHandlerFramework#createTLOInstance(CWConnectorBusObj)
     */
    protected PABusObjTLO createTLOInstance(CWConnectorBusObj co) {
        return new WSABusObjTLO(co);
    }

} // WSAProtocolHandlerFramework class
