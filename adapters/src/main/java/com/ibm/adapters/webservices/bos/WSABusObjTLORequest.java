package com.ibm.adapters.webservices.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;

/**
 * Request attribute of a web-services TLO; it carries the SOAPAction ASI.
 */
public class WSABusObjTLORequest extends WSABusObjTLOBoAttribute {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    //
    // Valid ASI properties of connector BO:
    //

    private static final String BO_ASI_KEY_SOAP_ACTION = "SOAPAction";

    /**
     * Same value as the inherited constant, which this one hides.
     */
    public static final String BO_ASI_KEY_CW_MO_SOAP = "cw_mo_soap";

    public WSABusObjTLORequest(CWConnectorBusObj busObj) {
        super(busObj);
        // Both constructors place this request at attribute index 0 of the TLO.
        setAttributeIndexInTlo(0);
    }

    public WSABusObjTLORequest(String string)
        throws SpecNameNotFoundException {
        super(string);
        setAttributeIndexInTlo(0);
    }

    // SOAP parameters put in Request business object

    /**
     *  Returns the SOAPAction for the busobj
     * @return soapaction for SOAP action header
     */
    public String getSoapAction() {
        String szSoapAction = getBoASIProperty(BO_ASI_KEY_SOAP_ACTION);
        // Removes one pair of surrounding double quotes, but only when the value is longer than
        // two characters. For example, "urn:op" in quotes becomes urn:op, while a bare pair of
        // quotes is returned unchanged. Null stays null.
        if (szSoapAction != null && szSoapAction.length() > 2) {
            if (szSoapAction.startsWith(String.valueOf('"'))
                && szSoapAction.endsWith(String.valueOf('"'))) {
                // strip the surrounding quotes
                szSoapAction = szSoapAction.substring(1, szSoapAction.length() - 1);
            }
        }
        return szSoapAction;
    }
}
