/*
 * Inbound JMS engine that follows the same pattern as the HTTP one. After the superclass
 * constructor runs, a non-blank SOAPDHMimeType value from the given configuration is applied to
 * every rule in defaultMtm, and a * rule is added when none exists. The factory overrides build
 * PAJmsMTR rules from a property or business object together with a type string.
 */
package com.ibm.adapters.webservices.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.jms.PAJmsMTEngineIn;
import com.ibm.adapters.protocol.util.jms.PAJmsMTR;

import java.util.HashMap;
import java.util.Iterator;

public class WSAJmsMTEngineIn 
	extends PAJmsMTEngineIn
{
	private static final String PLP_SOAP_DH_MIMETYPE = "SOAPDHMimeType"; //$NON-NLS-1$

	public WSAJmsMTEngineIn(CWProperty cp) throws PAInitializationException
	{
		super(cp);
		String strSOAPDHMimeType = PAAgentUtil.getChildPropStringValue(cp, PLP_SOAP_DH_MIMETYPE);
		
		if(strSOAPDHMimeType != null && strSOAPDHMimeType.trim().length() != 0)//means "not missing/null or blank string"
		{
			if(defaultMtm == null)
				defaultMtm = new HashMap<String, PAMTR>();
			Iterator ite = defaultMtm.keySet().iterator();
			PAJmsMTR mtr = null;
			boolean bWildCard = false;
			while(ite.hasNext())
			{
				Object key = ite.next();
				mtr = (PAJmsMTR) defaultMtm.get(key);
				if("*".equalsIgnoreCase(mtr.getKey()))
				{
					bWildCard = true;
				}
				// The copy keeps the charset, key and message body type, and only the first
				// argument becomes the configured value.
				defaultMtm.put(key, new PAJmsMTR(strSOAPDHMimeType, mtr.getCharset(), mtr.getKey(), mtr.getMessageBodyType()));
			}
			// The added wildcard uses * as both key and message body type, with no charset.
			if(!bWildCard)
			{
				//add a wildcard * rule into the registry
				defaultMtm.put("*", new PAJmsMTR(strSOAPDHMimeType, null, "*", "*"));
			}
		}
	}

	/**
	 * The Text rule gets UTF-8 and the Bytes rule no charset, and both use xml/soap as their first
	 * argument. If the Text rule throws, both slots stay null.
	 */
	protected PAJmsMTR[] getDefaultMTRs()
	{
		PAJmsMTR textMTR = null;
		PAJmsMTR bytesMTR = null;
		try
		{
			textMTR = new PAJmsMTR("xml/soap", "UTF-8", "Text", "Text");
			bytesMTR = new PAJmsMTR("xml/soap", null, "Bytes", "Bytes");
		}
		catch (PAInitializationException e)
		{
			// ignored; a failed default stays null
		}
		
		PAJmsMTR[] mtrs = { textMTR, bytesMTR };
		
		return mtrs;
	}
	
	protected PAMTR createMTR(CWProperty cp, String strType) throws Exception
	{
		return new PAJmsMTR(cp, strType);
	}

	protected PAMTR createMTR(CWConnectorBusObj cbo, String strType) throws Exception
	{
		return new PAJmsMTR(cbo, strType);
	}

}
