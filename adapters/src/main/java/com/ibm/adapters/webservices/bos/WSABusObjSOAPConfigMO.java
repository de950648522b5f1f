/*
 * Wraps a SOAP configuration business object and exposes its Style, BodyName and BodyNS attributes
 * as strings. getStyle reduces the style to either "document" or "rpc", and it falls back to "rpc"
 * when the attribute is blank or cannot be read. The body getters pass the raw attribute value
 * through and turn read failures into WSASOAPConfigMOProcessingException.
 */
package com.ibm.adapters.webservices.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.webservices.exceptions.WSASOAPConfigMOProcessingException;

public class WSABusObjSOAPConfigMO extends PABusObjWrapper {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    //
    // Attribute names of the SOAP config MO:
    //
    public static final String ATTR_NAME_STYLE = "Style";

    public static final String ATTR_NAME_BODY_NAME = "BodyName";

    public static final String ATTR_NAME_BODYNS = "BodyNS";

    //No default construction
    private WSABusObjSOAPConfigMO() throws SpecNameNotFoundException {
        super("null/not initialized");
    }

    /**
     * The wrapped BO is normally the child object that WSABusObjTLOBoAttribute.getSoapConfigMo
     * locates or creates.
     */
    public WSABusObjSOAPConfigMO(CWConnectorBusObj busObj) {
        super(busObj);
    }

    // The following methods provide access to the cw_mo_soap BO referenced by 
    // the connector BO's ASI
    public String getStyle() throws WSASOAPConfigMOProcessingException {
        // Get the style
        String styleV = null;

        try {
            styleV = getAttributeStringValue(ATTR_NAME_STYLE);
            // A null, empty or all-whitespace value is traced and treated as rpc, so callers never
            // receive null from this method.
            if (styleV == null || styleV.trim().length() == 0) {
                //No style given: default to RPC
                CWConnectorUtil.generateAndTraceMsg(3, 30190, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoName(),
                    "rpc", "no value for attribute provided.");
                styleV = "rpc";
            }
            else {
                // Matching ignores case but does not trim. "DOC" and "Document" give document,
                // while " doc" or any other text, such as "literal", gives rpc.
                styleV = styleV.equalsIgnoreCase("doc") ?
                        "document" :
                        ((styleV.equalsIgnoreCase(
                            "document")) ?
                            "document" :
                                "rpc"); //RPC is default
            }
            return styleV;
        } catch (PABoProcessingException e) {
            if (CWConnectorUtil.isTraceEnabled(3)) {
                CWConnectorUtil.generateAndTraceMsg(3, 30190, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoName(),
                    "rpc", PAAgentUtil.getDetailedInfo(e));
            }
            return "rpc"; //RPC is default
        }
    }

    /**
     * May return null when the attribute has no value. Only a failed read raises an exception, and
     * the original exception is wrapped in the adapter exception.
     */
    public String getBodyName() throws WSASOAPConfigMOProcessingException {
        String bodyNameV = null;

        try {
            bodyNameV = getAttributeStringValue(ATTR_NAME_BODY_NAME); //optional field
        } catch (PABoProcessingException e) {
            throw new WSASOAPConfigMOProcessingException(e);
        }

        return bodyNameV;
    }

    /**
     * Same contract as getBodyName, applied to the BodyNS attribute.
     */
    public String getBodyNS() throws WSASOAPConfigMOProcessingException {
        String bodyNSV = null;

        try {
            bodyNSV = getAttributeStringValue(ATTR_NAME_BODYNS); //optional field
        } catch (PABoProcessingException e) {
            throw new WSASOAPConfigMOProcessingException(e);
        }

        return bodyNSV;
    }
}
