/*
 * Outbound JMS engine that only supplies defaults: Text as the message body type, and the same
 * xml/soap Text and Bytes rules as the inbound engine.
 */
package com.ibm.adapters.webservices.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.jms.PAJmsMTEngineOut;
import com.ibm.adapters.protocol.util.jms.PAJmsMTR;

public class WSAJmsMTEngineOut
	extends PAJmsMTEngineOut
{

	public WSAJmsMTEngineOut(CWConnectorBusObj cbo, PAMTR ref) throws PAInitializationException
	{
		super(cbo, ref);
	}

	public WSAJmsMTEngineOut(CWConnectorBusObj cbo) throws PAInitializationException
	{
		super(cbo);
	}

	protected String getDefaultMessageBodyType()
	{
		return "Text"; //$NON-NLS-1$
	}
	
	/**
	 * If the Text rule fails to build, the Bytes rule is never attempted and both entries stay
	 * null, though the array still has two slots.
	 */
	protected PAMTR[] getDefaultMTRs()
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
	
}
