/*
 * Wraps a connector BO attribute and resolves the SOAP configuration object it points to.
 * getSoapConfigMo reads the BO's cw_mo_soap ASI property to get an attribute name, then fetches
 * the child BO held in that attribute. If the attribute is unset, it builds a default-valued
 * instance of the attribute's type. getBodyNS, getBodyName and getDocumentStyle each resolve the
 * object on first use and keep the wrapper in soapConfigMo, so later calls reuse it. Every failure
 * surfaces as WSASOAPConfigMOProcessingException, with a message from the connector message file.
 */
package com.ibm.adapters.webservices.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.webservices.exceptions.WSASOAPConfigMOProcessingException;
import com.ibm.adapters.webservices.util.WSAAgentUtil;

public class WSABusObjTLOBoAttribute extends PABusObjTLOBoAttribute {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    /**
     * Filled lazily by the getters below and stays null until one of them succeeds.
     * getSoapConfigMo reads this field but never assigns it.
     */
    private WSABusObjSOAPConfigMO soapConfigMo = null;

    //
    // BO's ASI property that contains the SOAP MO name:
    //
    public static final String BO_ASI_KEY_CW_MO_SOAP = "cw_mo_soap";

    public WSABusObjTLOBoAttribute(CWConnectorBusObj busObj) {
        super(busObj);
    }

    public WSABusObjTLOBoAttribute(CWConnectorBusObj busObj, int fromTLOAttrIdx) {
        super(busObj, fromTLOAttrIdx);
    }

    public WSABusObjTLOBoAttribute(String string) throws SpecNameNotFoundException {
        super(string);
    }

    /**
     * Returns the Body namespace for the busobj
     * 
     * @return Namespace of the Body for SOAP call
     */
    public String getBodyNS() throws WSASOAPConfigMOProcessingException {
        // Initialize the WSASOAPConfigMO object
        if (soapConfigMo == null) {
            soapConfigMo = getSoapConfigMo();
        }

        return soapConfigMo.getBodyNS();
    }

    /**
     * Returns the Body of the BO.
     * @return Name of the Body for SOAP call
     */
    public String getBodyName() throws WSASOAPConfigMOProcessingException {
        // Initialize the WSASOAPConfigMO object
        if (soapConfigMo == null) {
            soapConfigMo = getSoapConfigMo();
        }

        return soapConfigMo.getBodyName();
    }

    /**
     * Returns the SOAP Config BO.
     * @return SOAP config MO wrapper
     */
    public WSABusObjSOAPConfigMO getSoapConfigMo()
        throws WSASOAPConfigMOProcessingException {
        // This early return only applies after a getter has cached the wrapper. A direct call made
        // before that builds a fresh wrapper each time.
        if (soapConfigMo != null) {
            return soapConfigMo;
        }

        CWConnectorUtil.generateAndTraceMsg(4, 30132,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ((getBoRef() == null) ? "null/not initialized" : WSAAgentUtil.objectToString(getBoRef().getName())));
        // Without an underlying BO there is no ASI to read, so resolution stops here with an
        // error.
        if (getBoRef() == null) {
            String msg = CWConnectorUtil.generateMsg(30133, 4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            throw new WSASOAPConfigMOProcessingException(msg);
        }

        // The BO's ASI names the attribute that holds the SOAP config MO
        String propertyName = getBoASIProperty(BO_ASI_KEY_CW_MO_SOAP);

        // A missing or empty cw_mo_soap property means the BO does not name the attribute that
        // carries the SOAP configuration. This is reported as an error rather than defaulted.
        if (propertyName == null || propertyName.length() == 0) {
            String msg = CWConnectorUtil.generateMsg(30134, 4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, BO_ASI_KEY_CW_MO_SOAP, WSAAgentUtil.objectToString(getBoRef().getName()));
            throw new WSASOAPConfigMOProcessingException(msg);
        }

        CWConnectorBusObj soapConfigMO = null;

        CWConnectorUtil.generateAndTraceMsg(5, 30007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propertyName,
            getBoRef().getName());
        try {
            // Any exception from this read becomes the adapter exception. Its message carries the
            // attribute name, the BO name and the detail text.
            soapConfigMO = getBoRef().getBusObjValue(propertyName);
        } catch (Exception e) {
            String msg = CWConnectorUtil.generateMsg(30008, 4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propertyName, getBoRef().getName(), WSAAgentUtil.getDetailedInfo(e));
            throw new WSASOAPConfigMOProcessingException(msg);
        }

        // Example: cw_mo_soap names attribute "SoapCfg" and that attribute holds no object. A new
        // object of SoapCfg's declared type is then created, validated and given its default
        // attribute values, so the getters see defaults instead of a missing object.
        if (soapConfigMO == null) {
            // Attribute not set: create an instance of its type with default values
            CWConnectorUtil.generateAndTraceMsg(4, 30072, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propertyName,
                getBoRef().getName());
            String typeName = null;
            try {
                // typeName is declared outside the try so the error message can report it. It is
                // null there if the type lookup itself failed.
                typeName = getBoRef().getTypeName(propertyName);
                soapConfigMO = CWConnectorUtil.createBusObj(typeName);
                CWConnectorUtil.initAndValidateAttributes(soapConfigMO);
                soapConfigMO.setDefaultAttrValues();
            } catch (Exception e) {
                String msg = CWConnectorUtil.generateMsg(30073, 4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propertyName, WSAAgentUtil.objectToString(typeName),
                    WSAAgentUtil.getDetailedInfo(e));
                throw new WSASOAPConfigMOProcessingException(msg);
            }
        }

        CWConnectorUtil.generateAndTraceMsg(4, 30135,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, WSAAgentUtil.objectToString(soapConfigMO.getName()), WSAAgentUtil.objectToString(getBoRef().getName()),
            WSAAgentUtil.objectToString(propertyName));

        return new WSABusObjSOAPConfigMO(soapConfigMO);
    }

    /**
     * Returns the Document Style
     * @return Document Style attribute
     */
    public String getDocumentStyle()
        throws WSASOAPConfigMOProcessingException {
        String docStyle = null;

        // Initialize the WSASOAPConfigMO object
        if (soapConfigMo == null) {
            soapConfigMo = getSoapConfigMo();
        }

        // Never null, because getStyle maps missing or unknown values to rpc.
        docStyle = soapConfigMo.getStyle();

        return docStyle;
    }

}
