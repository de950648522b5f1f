package com.ibm.adapters.webservices.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;
import com.ibm.adapters.protocol.util.http.PAHttpMTR;

import java.util.HashMap;
import java.util.Iterator;

public class WSAHttpMTEngineIn
    extends
        PAHttpMTEngineIn
{
    private static final String PLP_SOAP_DH_MIMETYPE = "SOAPDHMimeType"; //$NON-NLS-1$


    public WSAHttpMTEngineIn(PAHttpListener paHttpListener) throws PAInitializationException
    {
        super(paHttpListener);

        // A null listener leaves cwProp null, so the property lookup receives no configuration.
        CWProperty cwProp = null;
        if (paHttpListener != null)
            cwProp = paHttpListener.getConfigProps();
        String strSOAPDHMimeType = PAAgentUtil.getChildPropStringValue(cwProp, PLP_SOAP_DH_MIMETYPE);
        boolean bWildCard = false;
        if (strSOAPDHMimeType != null && strSOAPDHMimeType.trim().length() != 0) //means "not missing/null or blank string"
        {
            if (defaultMtm == null)
                defaultMtm = new HashMap<String, PAMTR>();
            Iterator ite = defaultMtm.keySet().iterator();
            PAMTR mtr = null;
            while (ite.hasNext())
            {
                Object key = ite.next();
                mtr = (PAMTR) defaultMtm.get(key);
                if ("*/*".equalsIgnoreCase(mtr.getKey())) { //$NON-NLS-1$
                    bWildCard = true;
                }
                defaultMtm.put(key, new PAHttpMTR(strSOAPDHMimeType, mtr.getCharset(), mtr.getKey(), mtr.getProtocolHeaders()));
            }

            if(!bWildCard){
                //add a wildcard */* rule into the registry
                defaultMtm.put("*/*", new PAHttpMTR(strSOAPDHMimeType, null, "*/*", null));
            }

        }

    }

    public WSAHttpMTEngineIn(CWConnectorBusObj cbo, PAMTR hmtr) throws PAInitializationException
    {
        super(cbo, hmtr);
    }

    /**
     * Any exception while building from a property is swallowed and null is returned, so callers
     * get null rather than an error.
     */
    protected PAMTR createMTR(CWProperty cp) {
        try
        {
            return new PAHttpMTR(cp);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected PAMTR createMTR(CWConnectorBusObj cbo) throws Exception
    {
        return new PAHttpMTR(cbo);
    }

    protected PAHttpMTR[] getDefaultMTRs()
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

    protected String getDefaultContextPath()
    {
        return new String("/"); //$NON-NLS-1$
    }

}
