/*
 * Top-level BO wrapper for the web services adapter. It supplies a trimmed MimeType value and
 * builds its request child as a WSABusObjTLORequest, which is the type the SOAP handler casts
 * request BOs to.
 */
package com.ibm.adapters.webservices.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;

public class WSABusObjTLO extends PABusObjTLO {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";

    public WSABusObjTLO(CWConnectorBusObj busObj) {
        super(busObj);
    }

    public WSABusObjTLO(String string) throws SpecNameNotFoundException {
        super(string);
    }

    public String getMimeTypeAttribute() {
        String mimeType =
            getAttributeStringValue("MimeType", false);

        // Null is returned unchanged. Otherwise surrounding whitespace is removed, so " text/xml "
        // becomes "text/xml".
        if (mimeType != null)
            mimeType = mimeType.trim();

        return mimeType;
    }

    protected PABusObjTLOBoAttribute createRequestBO(CWConnectorBusObj requestBusObj) {
        return new WSABusObjTLORequest(requestBusObj);
    }

}
