/*
 * Outbound HTTP engine that keeps the superclass behaviour and only supplies defaults: text/xml as
 * the content type and two fallback rules.
 */
package com.ibm.adapters.webservices.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineOut;
import com.ibm.adapters.protocol.util.http.PAHttpMTR;

public class WSAHttpMTEngineOut
    extends
        PAHttpMTEngineOut
{
    
    public WSAHttpMTEngineOut(CWConnectorBusObj cbo, PAMTR ref) throws PAInitializationException
    {
        super(cbo, ref);
    }

    public WSAHttpMTEngineOut(CWConnectorBusObj cbo) throws PAInitializationException
    {
        super(cbo);
    }

    protected String getDefaultContentType()
    {
        return "text/xml"; //$NON-NLS-1$
    }

    protected PAMTR[] getDefaultMTRs()
    {
        PAHttpMTR textMTR = null;
        PAHttpMTR wildMTR = null;
        try
        {
            textMTR = new PAHttpMTR(null, "ISO-8859-1", "text/*", null);
            wildMTR = new PAHttpMTR(null, null, "*/*", null);
        }
        catch (PAInitializationException e)
        {
            // ignored; a failed default stays null
        }

        PAHttpMTR[] mtrs = { textMTR, wildMTR };

        return mtrs;
    }

}
