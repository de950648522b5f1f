package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

public abstract class PAJmsMTEngineIn
	{

	/**
	 * Replaced in every constructor: it holds the default MTRs or becomes null when there are
	 * none.
	 */
	protected HashMap defaultMtm = new HashMap();
	protected String tloMimeType;
	protected String tloCharset;
	protected PAMTR handlerRequestMtr;	
	
	/**
	 * Builds the default MTR map from getDefaultMTRs(), keyed by each MTR's key in lower case.
	 * The map stays null when no default MTRs are supplied.
	 */
	protected PAJmsMTEngineIn() throws PAInitializationException
		{
		// This runs before any subclass field is initialized, so getDefaultMTRs must not rely on
		// subclass instance state.
		PAJmsMTR[] defaultMTRs = getDefaultMTRs();

		if(defaultMTRs != null)
			{
			defaultMtm = new HashMap();
			// With duplicate keys the later MTR replaces the earlier one.
			for(int i=0; i<defaultMTRs.length; i++)
				defaultMtm.put(String.valueOf(defaultMTRs[i].getKey()).toLowerCase().trim(), defaultMTRs[i]);
			}
		else
			defaultMtm = null;

		}

	public PAJmsMTEngineIn(CWProperty configProperty) throws PAInitializationException
		{
			this();
		}

	/**
	 * Reads the mime type and charset from the top level BO when one is given.
	 * 
	 * @param buContextBO may be null; then no top level mime type or charset is used
	 * @param handlerRequestMtrParam MTR of the handler request, may be null
	 * @throws PAInitializationException 
	 */
	public PAJmsMTEngineIn(CWConnectorBusObj buContextBO, PAMTR handlerRequestMtrParam)
		throws PAInitializationException
		{
			this();
			handlerRequestMtr = handlerRequestMtrParam;
			// With no top level BO, the mime type and charset stay null and getMTR takes both from
			// the MTRs.
			if(buContextBO == null)
				return;
			PABusObjTLO wrappedTlo = new PABusObjTLO(buContextBO);
			tloMimeType = wrappedTlo.getMimeTypeAttribute();
			tloCharset = wrappedTlo.getCharsetAttribute();
		}

	
	protected abstract PAMTR createMTR(CWProperty connectionProp, String mimeType) throws Exception;
	
	protected abstract PAMTR createMTR(CWConnectorBusObj clientBuBO, String cwTLSCharSetName) throws Exception;
	
	protected abstract PAJmsMTR[] getDefaultMTRs();
	
	/**
	 * Returns a new MTR for the given message body type, resolving mime type and charset
	 * from the top level BO, the handler request MTR and the default MTRs in that order.
	 */
	public PAMTR getMTR(String wrappedBodyTypeAttr)  throws PAMTRProcessingException
	{
		String charset = null;
		String mimeType = null;
		PAMTR currMtr = null;

		// A body type is required, because it selects both the handler request MTR and the default
		// MTR.
		if(wrappedBodyTypeAttr == null)
		{
			String msg = CWConnectorUtil.generateMsg(
									 44020, 4,
									 CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			
			throw new PAMTRProcessingException(msg);
		}	
		
		mimeType = tloMimeType;
		charset = tloCharset;

		/*
		 This is the logic:
		 Both a tls Mime Type and charset set override the ones that the the tk happens to specify
		 by way of MTRs. If either of the 2 is present as a TLS, we need to go with that and not
		 any value that the tk specifies by way of MTRs
		 If either the mime type or charset is still not specified, then go ahead with MTRs
		 */
		
		if(handlerRequestMtr!=null && ((PAJmsMTR)handlerRequestMtr).getMessageBodyType().equalsIgnoreCase(wrappedBodyTypeAttr))
		{
			// Reached only when the handler request MTR's body type equals the requested one,
			// ignoring case. It fills only what the top level BO left null. Example: a BO mime
			// type "text/xml" with no charset, plus a handler charset "UTF-8", gives text/xml with
			// UTF-8.
			if(mimeType == null)
				mimeType = handlerRequestMtr.getMimeType();
				
			if (charset == null)
				charset = handlerRequestMtr.getCharset();
		}
				
				
		// The default MTR comes last and fills only the values still missing.
		currMtr = getMTRFromMTMHash(defaultMtm, wrappedBodyTypeAttr.toLowerCase().trim());
		if(currMtr!=null)
		{
			if (charset == null)
				charset = currMtr.getCharset();

			if(mimeType == null)
				mimeType = currMtr.getMimeType();
		}
			
		// Only the mime type is required here; a null charset is passed on.
		if(mimeType == null)
		{
			String msg = CWConnectorUtil.generateMsg(
							44021, 4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);			
			throw new PAMTRProcessingException(msg);
		}

		try
		{
			// A new MTR is always built, so the stored MTRs are never handed out.
			currMtr = new PAJmsMTR(mimeType, charset, "Not Used Now", wrappedBodyTypeAttr);
		}
		catch(com.ibm.adapters.protocol.exceptions.PAInitializationException e)
		{
			e.printStackTrace();
			throw new PAMTRProcessingException(e);
		}
			
		return currMtr;
	}
	
	
	
	/**
	 * Looks up the exact key first, then the "*" wildcard entry. A null map gives null.
	 */
	protected PAMTR getMTRFromMTMHash(HashMap mtm, Object currKey)
	{
		PAMTR mtr = null;
		if(mtm != null)		//null when no default MTRs were supplied
		{
			mtr = (PAMTR)mtm.get(currKey);
			if(mtr!=null)
				return mtr;
			else if((mtr = (PAMTR)mtm.get("*")) != null)
				return mtr;
		}
		else
			return null;
		
		return null;
	}
	
}
