package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTEngineOut;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

public abstract class PAJmsMTEngineOut extends PAMTEngineOut
{
	public static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2003.";
	
	/**
	 * The only body types determineMessageType may select on the outbound side.
	 */
	protected static final String [] outSupportedMessageTypes = new String[2];

	static
	{
		outSupportedMessageTypes[0] = "Bytes";
		outSupportedMessageTypes[1] = "Text";
	}

	protected abstract String getDefaultMessageBodyType();
	

	public PAJmsMTEngineOut(CWConnectorBusObj clientConnPropBo, PAMTR listenerRequestMtrParam)
			throws PAInitializationException
	{
		super(clientConnPropBo, listenerRequestMtrParam);
	}
	
	public PAJmsMTEngineOut(CWConnectorBusObj configBO)	throws PAInitializationException
	{
		super(configBO);
	}
	
	public PAMTR getMTR()			throws PAMTRProcessingException
	{
		HashMap wrappedPropHash = null;
		PAMTR currMtr = null;
		PABusObjTLOBoAttribute requestBo = null;
		boolean isReq = false;
		String detMessageType = null;
		String charset_ = null;
		String mimeType_ = null;
		
		try
		{
			// An engine built by a listener reads headers from the response or fault BO; otherwise
			// it reads them from the request BO. isReq tells getProtocolHeaders which direction
			// applies.
			requestBo = (instantiatedByListener?paTLO.getFirstPopulatedResponseOrFaultBo(): paTLO.getFirstPopulatedRequestBo());

			isReq = !instantiatedByListener;
			// When no BO is populated there are no headers, and the message type comes from the
			// default.
			if(requestBo == null)
				wrappedPropHash = null; 
			else
				wrappedPropHash = requestBo.getProtocolHeaders(
						PAAgent.getAgentUtilInstance().getProtocolSimpleId(PAAgentUtil.PROTOCOL_JMS_TYPE), isReq);

		}
		catch(Exception e)
		{
			throw new PAMTRProcessingException(e);
		}

		
		
		// The listener request MTR's body type is preferred over the subclass default.
		String defaultMessageType = (listenerRequestMtr != null) ? 
				((PAJmsMTR)listenerRequestMtr).getMessageBodyType() :
					getDefaultMessageBodyType();

		detMessageType = 
			PAJMSUtils.determineMessageType(
						wrappedPropHash,
						outSupportedMessageTypes,
						defaultMessageType);
		
		// Null means no supported message type could be determined.
		if(detMessageType == null)
		{
			String msg = CWConnectorUtil.generateMsg(
					44018, 4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			throw new PAMTRProcessingException(msg);
		}
							
		/*
		 This is the logic:
		 Both a tls Mime Type and charset set override the ones that the the tk happens to specify
		 by way of MTRs. If either of the 2 is present as a TLS, we need to go with that and not
		 any value that the tk specifies by way of MTRs
		 If either the mime type or charset is still not specified, then go ahead with MTRs
		 */

		charset_ = this.tloCharset;
		// Top level values win. The listener MTR and then the default MTR fill only what is still
		// null.
		mimeType_ = this.tloMimeType;

		// The listener MTR is used only when its body type equals the determined type, ignoring
		// case.
		if(listenerRequestMtr!=null && ((PAJmsMTR)listenerRequestMtr).getMessageBodyType().equalsIgnoreCase(detMessageType))
		{
			if(mimeType_ == null)
				mimeType_ = listenerRequestMtr.getMimeType();
				
			if (charset_ == null)
				charset_ = listenerRequestMtr.getCharset();
		}		
		
		
		currMtr = getMTRFromMTMHash(defaultMtm, detMessageType);
		if(currMtr!=null)
		{
			if (charset_ == null)
				charset_ = currMtr.getCharset();

			if(mimeType_ == null)
				mimeType_ = currMtr.getMimeType();
		}
			
		// Only the mime type is required; the charset may stay null.
		if(mimeType_ == null)
		{
			String msg = CWConnectorUtil.generateMsg(
							44019, 4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			
			throw new PAMTRProcessingException(msg);
		}

		try
		{
			// A new MTR is always built, so the stored MTRs are never handed out.
			currMtr = new PAJmsMTR(mimeType_, charset_, "Not Used For Now", detMessageType);
		}
		catch(com.ibm.adapters.protocol.exceptions.PAInitializationException e)
		{
			e.printStackTrace();
			throw new PAMTRProcessingException(e);
		}

		return currMtr;
	}

	
	/**
	 * Overriding the method in the base class since here we need to provide support for
	 * keys that may be strings and consists of both case. String keys are also looked up
	 * case insensitively.
	 * 
	 */
	protected PAMTR getMTRFromMTMHash(HashMap mtm, Object currKey)
	{
		PAMTR mtr = null;
		if(mtm != null)		//null when no default MTRs were supplied
		{
			// String keys are tried as given, then lower-cased, then in the map from
			// PAAgentUtil.cloneHtForTLCSearch, and "*" is tried last. Example: "Text" finds an
			// entry stored as "text" at the second step.
			mtr = (PAMTR)mtm.get(currKey);
			if(mtr!=null)
				return mtr;
			//overcome case sensitivity for String keys
			else if(currKey instanceof String && 
					(mtr = (PAMTR)mtm.get(((String)currKey).toLowerCase())) != null)
				return mtr;
			else if((currKey instanceof String &&
					(mtr = (PAMTR)PAAgentUtil.cloneHtForTLCSearch(mtm).get(
								((String)currKey).toLowerCase())) != null))
				return mtr;
			else if((mtr = (PAMTR)mtm.get("*")) != null)
				return mtr;
		}
		else
			return null;
			
		return null;
	}

}
