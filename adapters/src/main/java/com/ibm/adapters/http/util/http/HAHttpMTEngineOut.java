package com.ibm.adapters.http.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineOut;
import com.ibm.adapters.protocol.util.http.PAHttpMTR;

public class HAHttpMTEngineOut extends PAHttpMTEngineOut
{
	/**
	 * Constructor.
	 */
	public HAHttpMTEngineOut(CWConnectorBusObj outboundBO) throws PAInitializationException
	{
		super(outboundBO);
	}

	/**
	 * Constructor.
	 */
	public HAHttpMTEngineOut(CWConnectorBusObj tloBO, PAMTR requestMtr) throws PAInitializationException
	{
		super(tloBO, requestMtr);
	}

	/**
	 * Get the default content type
	 */
	protected String getDefaultContentType()
	{
		// Returns null, so this class supplies no default content type.
		return null;
	}

	/**
	 * Get the default MTRs.
	 */
	protected PAMTR[] getDefaultMTRs()
	{
		PAHttpMTR textMtr = null;
	    PAHttpMTR defaultMtr = null;

	    // If either PAHttpMTR constructor throws, the exception is ignored and that variable stays
	    // null.
	    try
	    {
	    	textMtr = new PAHttpMTR(null, "ISO-8859-1", "text/*", null);
	    	defaultMtr = new PAHttpMTR(null, null, "*/*", null);
		}
	    catch (PAInitializationException e)
	    {
		}

		PAHttpMTR[] mtrs = new PAHttpMTR[2];

		// The text entry goes in slot 0 ahead of the catch-all in slot 1.
		mtrs[0] = textMtr;
		mtrs[1] = defaultMtr;

		return mtrs;
	}
}
