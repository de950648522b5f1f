/*
 * Inbound MT engine for HTTP that creates PAHttpMTR objects, built either from a CWProperty entry
 * or from a business object. When nothing is configured, it supplies two fallback MTRs and the
 * root context path.
 */
package com.ibm.adapters.http.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;
import com.ibm.adapters.protocol.util.http.PAHttpMTR;

public class HAHttpMTEngineIn extends PAHttpMTEngineIn
{
	/**
	 * This constant holds the copyright statement.
	 */
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";


	public HAHttpMTEngineIn(CWConnectorBusObj requestTLO, PAMTR requestMtr) throws PAInitializationException
	{
		super(requestTLO, requestMtr);
	}

	public HAHttpMTEngineIn(PAHttpListener listener) throws PAInitializationException
	{
		super(listener);
	}

	protected PAMTR createMTR(CWProperty mtmEntry) throws PAInitializationException
	{
		return new PAHttpMTR(mtmEntry);
	}

	protected PAMTR createMTR(CWConnectorBusObj mtrBO) throws Exception
	{
		return new PAHttpMTR (mtrBO);
	}

	protected PAHttpMTR[] getDefaultMTRs()
	{
		PAHttpMTR textMtr = null;
	    PAHttpMTR defaultMtr = null;

	    try
	    {
	    	textMtr = new PAHttpMTR(null, "ISO-8859-1", "text/*", null); // accept all text based requests
	    	defaultMtr = new PAHttpMTR(null, null, "*/*", null); // accept all types of requests
		}
	    catch (PAInitializationException e)
	    {
		}

		PAHttpMTR[] mtrs = new PAHttpMTR[2];

		mtrs[0] = textMtr;
		mtrs[1] = defaultMtr;

		return mtrs;
	}


	/**
	 * Every call returns a new "/" string.
	 */
	protected String getDefaultContextPath()
	{
		return new String("/");
	}

}
