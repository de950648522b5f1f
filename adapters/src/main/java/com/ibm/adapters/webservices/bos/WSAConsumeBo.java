/*
 * Consume BO that also carries the SOAPAction value copied from the request BO, so the HTTP
 * handler can later set it on the outgoing message.
 */
package com.ibm.adapters.webservices.bos;

import com.ibm.adapters.protocol.bos.PAConsumeBo;

public class WSAConsumeBo extends PAConsumeBo {
    public static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2003.";
    private String soapAction = null;

    public WSAConsumeBo(String initializer) {
        super(initializer);
    }

    public WSAConsumeBo(byte[] serializedBusObj) {
        super(serializedBusObj);
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }
}
