package com.ibm.adapters.webservices;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.webservices.util.WSAAgentUtil;
import com.ibm.adapters.webservices.util.WSAEventConfig;

/**
 * <code>WSAEngine</code> is the main engine class for a WSA adapter instance.
 * 
 */
public class WSAEngine extends PAEngine {
    static final public String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    /**
     * The default MIME type for SOAP messages.
     */
    static final public String DEFAULT_MIME_TYPE = "xml/soap";

    /**
     * Property constant string for the <code>WSCollaborations</code> property.
     * The group contains a list of non-TLO business object properties, each of
     * which represents an Web Service-base collaboration for a non-TLO business
     * object.
     */
    private static final String WSP_WS_COLLABORATIONS = "WSCollaborations";

    /**
     * @see com.ibm.adapters.protocol.PAEngine#adapterSpecificInit()
     */
    protected void adapterSpecificInit() throws PAInitializationException {
        // Initialize the non-TLO business object configurations for WS
        // collaborations
        initWSCollaborations();

        // Initialize the JNDI, proxy and security contexts.
        initJNDIContext();
        // Runs after initJNDIContext. Changing the order changes which context is set up first.
        initProxyContext();

        initSecurityContext();
        
    } // adapterSpecificInit().

    /**
     * Instantiates the custom protocol handler framework object.
     * 
     * @return the custom protocol handler framework object just instantiated
     */
    protected PAProtocolHandlerFramework createPHF() {
        return new WSAProtocolHandlerFramework();
    }

    /**
     * Instantiates the custom protocol listener framework object.
     * 
     * @return the custom protocol listener framework object just instantiated
     */
    protected PAProtocolListenerFramework createPLF() {
        return new WSAProtocolListenerFramework();
    }

    /**
     * Initializes the collaboration configuration for non-TLO business objects
     * that are configured in the connector properties. The non-TLO BOs represent
     * static web service in the adapter configuration level, where the TLO BOs
     * represent dynamic web service instances in the business process model
     * level.
     */
    private void initWSCollaborations() {

        // Retrieve the WSCollaborations property
        CWProperty wsp_nonTloBos = connectorProperties.getHierChildProp(WSP_WS_COLLABORATIONS);
        // Message 30050 is logged both when the WSCollaborations group is missing and when it has
        // no children. Neither case stops initialization.
        if (wsp_nonTloBos != null) {
            CWProperty[] boPtys = wsp_nonTloBos.getHierChildProps();

            if (boPtys != null && boPtys.length != 0) {
                // Builds the configuration inside WSAEventConfig, and the check below reads it
                // back through getNonTloBosConfig.
                WSAEventConfig.generateNonTloBosConfig(wsp_nonTloBos);
                // A non-empty group that yields no usable configuration is logged as 30055
                // together with the group's contents, so the offending properties show up in the
                // log. Startup still continues.
                if (WSAEventConfig.getNonTloBosConfig() == null || WSAEventConfig.getNonTloBosConfig().isEmpty()) {
                    CWConnectorUtil.generateAndLogMsg(30055, 4,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                            WSAAgentUtil.cwPropertyToString(wsp_nonTloBos));
                }
            } else {
                CWConnectorUtil.generateAndLogMsg(30050, 4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            }

        } else {
            CWConnectorUtil.generateAndLogMsg(30050, 4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        }
    } // initWSCollaborations().

} // WSAEngine class
