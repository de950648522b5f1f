package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.bos.PABusObjProtocolConfigMO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTEngineOut;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

/**
 * The common part of MTR retrieval logic used by both client and
 * listener-response engine-out components. This logic determines
 * the MimeType, ContentType and Charset properties of the message.
 */
public abstract class PAHttpMTEngineOut extends PAMTEngineOut {

	/**
	 * The constructor for an EngineOut component in listener mode.
	 * 
	 * @param boEO
	 * @param listenerRequestMTR
	 *            the MTR of the original listener request.
	 * @throws PAInitializationException
	 */
	public PAHttpMTEngineOut(CWConnectorBusObj boEO, PAMTR listenerRequestMTR) throws PAInitializationException {
		super(boEO, listenerRequestMTR);
	}

	/**
	 * The constructor for an EngineOut component in client mode.
	 * 
	 * @param boEO
	 * @throws PAInitializationException
	 */
	public PAHttpMTEngineOut(CWConnectorBusObj boEO)
			throws PAInitializationException {
		super(boEO);
	}
	
	/**
	 * This method determines the agreement between the ContentType of the
	 * message and its MIME type.
	 * 
	 * @throws PAMTRProcessingException
	 */
	public PAMTR getMTR() throws PAMTRProcessingException {
		String contentTypeHeader = null;
		PABusObjProtocolConfigMO pcmo = null;
		PABusObjTLOBoAttribute responseOrFaultBoAtt = null;
		
        try {
            responseOrFaultBoAtt = instantiatedByListener ? paTLO.getFirstPopulatedResponseOrFaultBo() : paTLO.getFirstPopulatedRequestBo();
            // Listener mode reads the response or fault BO and client mode the request BO; this
            // flag tells getProtocolConfigMO which side of the BO to use.
            boolean request = !instantiatedByListener;
            // With no populated BO there is no PCMO, and the message is handled as if it had no
            // Content-Type header.
            pcmo = responseOrFaultBoAtt == null ? null : responseOrFaultBoAtt.getProtocolConfigMO(
                PAAgent.getAgentUtilInstance().getProtocolSimpleId(0), request);
            if (pcmo != null) {
                contentTypeHeader = pcmo.getAttributeStringValue("Content-Type", false);
                // if the Content-Type header is present, check for a blank value
                if (contentTypeHeader != null && contentTypeHeader.trim().length() == 0)
                	contentTypeHeader = null;
            }
        } catch (Exception e) {
            throw new PAMTRProcessingException(e);
        }
        // Variables used in determining the message's ContentType
        String charset = null;
        HashMap additionalPropsForTansport = null;
        String contentType = null;
        // Variable used in determining the message's MimeType
        String mimeType = tloMimeType;
        // The first Content-Type header is expected to have precedence 
        // if it is present, hence if it is available but has bad value,
        // an exception is thrown.
        if (contentTypeHeader != null) {
        	PAHttpContentTypeHeaderObj cth = null;
        	try {
        		// A header that cannot be parsed fails the whole lookup rather than falling back
        		// to defaults. The error message names the header value and the PCMO's BO name.
        		cth = new PAHttpContentTypeHeaderObj(contentTypeHeader);
        	} catch (PAInitializationException e) {
                String msg = CWConnectorUtil.generateMsg(44027, 4,
                	CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(contentTypeHeader),
					PAAgentUtil.objectToString(pcmo != null ? pcmo.getBoName() : null));
				throw new PAMTRProcessingException(msg, e);
			}
            charset = cth.getCharset();
            contentType = cth.getContentType();
			traceMTRInfo("TLO MimeType and PCMO ContentTypeHeader", mimeType, contentType, charset);
            // If everything is set and we have ContentType and Charset from the
			// Content-Type header (i.e. no need to look up values), we return
			// a new MTR object.
            if (contentType != null && charset != null && mimeType != null) {
            	try {
            		traceMTRReturn("TLO MimeType and PCMO ContentTypeHeader", mimeType, contentType, charset);
					// The transport properties are null here because the PCMO already carries its
					// own Content-Type header.
					return new PAHttpMTR(mimeType, charset, contentType, additionalPropsForTansport);
				} catch (PAInitializationException e) {
					throw new PAMTRProcessingException(e);
				}
            }
        }
        // If the values were not set until now and we are in client mode, then
		// we set some defaults. If in inbound mode we will try to get values
		// from the original request.
        if (contentType == null && !instantiatedByListener) {
        	contentType = getDefaultContentType();
        	traceMTRInfo("Default ContentType", mimeType, contentType, charset);
        }
        // If the charset could not be determined, use the default from the
        // configuration
        if (charset == null)
            charset = tloCharset;
        traceMTRInfo("TLO Charset", mimeType, contentType, charset);
        // If we have missed to get the ContentType so far and we are in
		// inbound mode, then we try to take the ContentType from the
		// original request.
        if (contentType == null && instantiatedByListener) {
        	// This assumes the listener request MTR is a PAHttpMTR; any other type throws
        	// ClassCastException.
        	contentType = listenerRequestMtr == null ? null : ((PAHttpMTR)listenerRequestMtr).getContentType();
        	traceMTRInfo("ContentType same as ListenerRequestMtr", mimeType, contentType, charset);
        }
        // If the ContentType remains null up to this point, then we stop here
        // with a log message and exception
        if (contentType == null) {
            // This is reached when neither the header, the client default nor the listener request
            // supplied a content type.
            String msg = CWConnectorUtil.generateMsg(44013, 4, 
            		CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Content-Type");
            CWConnectorUtil.logMsg(msg);
            throw new PAMTRProcessingException(msg);
        }
        // Try to get values from the original request of the inbound process
		if (listenerRequestMtr != null
				&& ((PAHttpMTR) listenerRequestMtr).getContentType()
						.equalsIgnoreCase(contentType)) {
			// At this point charset is null only if tloCharset is null, so the request's charset
			// and the MTM charset never override a configured TLO charset.
			if (charset == null)
				charset = listenerRequestMtr.getCharset();
			if (mimeType == null)
				mimeType = listenerRequestMtr.getMimeType();
			traceMTRInfo("RequestMtr", mimeType, contentType, charset);
        }
        // Try to get values from the default configured table of MimeTypes
		PAMTR mtmFromHash = getMTRFromMTMHash(defaultMtm, contentType);
        if (mtmFromHash != null) {
            if (charset == null)
                charset = mtmFromHash.getCharset();
            if (mimeType == null)
            	mimeType = mtmFromHash.getMimeType();
            traceMTRInfo("DefaultMtm", mimeType, contentType, charset);
        }
        // If no more success then we set the MimeType to be the ContentType
        if (mimeType == null) {
            // This is the last fallback, so mimeType is never null when the MTR is built.
            mimeType = contentType;
            traceMTRInfo("MimeType as ContentType", mimeType, contentType, charset);
        }
        // For the end we set additional transport specific properties
        if (contentTypeHeader == null) {
            String constructedHdrVal = PAHttpContentTypeHeaderObj.constructContentTypeHeader(contentType, charset);
            additionalPropsForTansport = new HashMap();
            additionalPropsForTansport.put("Content-Type", constructedHdrVal);
            if (CWConnectorUtil.isTraceEnabled(5))
            	CWConnectorUtil.generateAndTraceMsg(5, 44026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
            			constructedHdrVal);
        }
        // Finally we create a new MTR object
        try {
        	traceMTRReturn("End", mimeType, contentType, charset);
			return new PAHttpMTR(mimeType, charset, contentType, additionalPropsForTansport);
		} catch (PAInitializationException e) {
			throw new PAMTRProcessingException(e);
		}
	}
	
	
	
	/**
	 * This method retrieves the MTR object that represents the MTM object in
	 * the hash with the most specific key matching the input string values,
	 * i.e. the method does wildcard matching of the string values with the
	 * contents of the hash. The search sequence is <br>
	 * <br>
	 * 1) <i>mimeType</i><br>
	 * <br>
	 * 2) <i>"MajorType"</i>+<b>/&#42;</b><br>
	 * <br>
	 * 3) <b>&#42;/&#42;</b><br>
	 * <br>
	 * 4) <b>null</b><br>
	 * 
	 * @param mtMap
	 *            the HashMap with the types of PAHttpMTR objects.
	 * @return the MTM object with most specific match.
	 */
	protected PAMTR getMTRFromMTMHash(HashMap mtMap, String mimeType) {
		// A missing table means no match, not an error.
		if (mtMap != null) {
			PAHttpMTR mtm = (PAHttpMTR) mtMap.get(mimeType);
			if (mtm != null) {
				return mtm;
			} else {
				mtm = (PAHttpMTR) mtMap.get(PAHttpContentTypeHeaderObj.getFirstPartOfContentType(mimeType) + "/*");
				if (mtm != null) {
					return mtm;
				} else {
					mtm = (PAHttpMTR) mtMap.get("*/*");
					if (mtm != null) {
						return mtm;
					} else {
						return null;
					}
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * Traces an intermediate state of the MTR determination.
	 */
	private void traceMTRInfo(String step, String mimeType, String contentType, String charset) {
		// Null values are shown with a placeholder so that the trace shows which step has not yet
		// filled them.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5, 44024, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, step,
					mimeType == null ? "null/not initialized" : mimeType,
					contentType == null ? "null/not initialized" : contentType,
					charset == null ? "null/not initialized" : charset);
		}
	}

	/**
	 * Traces the values with which the MTR object is returned.
	 */
	private void traceMTRReturn(String step, String mimeType, String contentType, String charset) {
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5, 44025, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, step,
					mimeType == null ? "null/not initialized" : mimeType,
					contentType == null ? "null/not initialized" : contentType,
					charset == null ? "null/not initialized" : charset);
		}
	}

	/**
	 * Retrieves the default ContentType passed by the subclass.
	 * 
	 * @return the default ContentType.
	 */
	protected abstract String getDefaultContentType();
	
}
