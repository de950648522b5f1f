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
 * This abstract class provides implementation of many of the methods required by PAMTEngineOut for HTTP Protocol.
 */
public abstract class PAHttpMTEngineOut extends PAMTEngineOut {

	///////////////////////////////////////
	//		Abstract Method Declaration given by extending   
	///////////////////////////////////////

	/**
	 * This method is implemented by the specific protocol like SOAP
	 * for example if SOAP Protocol supports only MIME Type like Text/XML;
	 * then this method would return "text/xml" as the default Rest of the Content Type
	 * for example if SOAP Protocol supports 10 MIME Types like Text/XML,Text/HTML etc
	 * then this method would return null as the default Rest of the Content Type
	 * 
	 * @return The default content type support
	 */
	protected abstract String getDefaultContentType();
	
	///////////////////////////////////////
	//		Protected or Public Method Implementation  
	///////////////////////////////////////
	
	/**
	 * @param tloBO the business object to process
	 * @param listenerRequestMtr the MTR of the listener's request
	 */
	public PAHttpMTEngineOut(CWConnectorBusObj tloBO, PAMTR listenerRequestMtr)
			throws PAInitializationException {
		super(tloBO, listenerRequestMtr);
	}

	/**
	 * @param outboundBO the business object to process
	 */
	public PAHttpMTEngineOut(CWConnectorBusObj outboundBO)
			throws PAInitializationException {
		super(outboundBO);
	}

	/**
	 * @see PAMTEngine#getMTR
	 */
	public PAMTR getMTR() throws PAMTRProcessingException {
		// Resolves mime type, content type and charset in a fixed order. A value set by an earlier
		// step is never overwritten by a later one. The order is the Content-Type header of the
		// protocol config MO, then the protocol default (only when not built by the listener),
		// then the TLO charset, then the listener request's content type (only when built by the
		// listener), then the listener request MTR, then the default MTM, and finally the content
		// type itself as the mime type.
		String contentTypeHeader = null;
		String contentType = null;
		String charset = null;
		String mimeType = null;
		HashMap propMap = null;
		PABusObjProtocolConfigMO protocolConfigMO = null;
		PAMTR mtr = null;

		try {
			// Get the contentType header from PATLO (if present);
			PABusObjTLOBoAttribute boa = instantiatedByListener ? paTLO
					.getFirstPopulatedResponseOrFaultBo() : paTLO
					.getFirstPopulatedRequestBo();
	
			// The config MO is read with forResponse true only when this engine was not
			// instantiated by the listener.
			boolean forResponse = !(instantiatedByListener);
	
			protocolConfigMO = (boa == null) ? null : boa
					.getProtocolConfigMO(PAAgent.getAgentUtilInstance()
							.getProtocolSimpleId(PAAgentUtil.PROTOCOL_HTTP_TYPE), forResponse);
	
			if (protocolConfigMO != null) {
				contentTypeHeader = protocolConfigMO
						.getAttributeStringValue(
								"Content-Type", false);
	
				// A blank header counts as absent. The defaults below then apply, and a
				// Content-Type property is built from them.
				if ((contentTypeHeader != null)
						&& (contentTypeHeader.trim().length() == 0))
					contentTypeHeader = null;
			}
		} catch (Exception e) {
			// Any failure while reading the TLO or the config MO surfaces as a single MTR
			// processing error.
			throw new PAMTRProcessingException(e);
		}
	
		// Start with the top-level mime-type and charset.
		contentType = null;
		charset = null;
		// The mime type starts from the TLO value, and later steps fill it only when it is still
		// null.
		mimeType = tloMimeType;
	
		// If a contentType header has been supplied, extract and use it.
		if (contentTypeHeader != null) {
			PAHttpContentTypeHeaderObj contentTypeHeaderObj = null;
	
			try {
				// A header that cannot be parsed is reported with its text and the config BO name.
				contentTypeHeaderObj = new PAHttpContentTypeHeaderObj(
						contentTypeHeader);
			} catch (PAInitializationException e) {
				String detailMsg = CWConnectorUtil.generateMsg(
						44027, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(contentTypeHeader),
						PAAgentUtil.objectToString(protocolConfigMO != null ? protocolConfigMO
								.getBoName()
								: null));
				throw (new PAMTRProcessingException(detailMsg, e));
			}
	
			charset = contentTypeHeaderObj.getCharset();
			contentType = contentTypeHeaderObj.getContentType();
	
			traceMTRInfo("TLO MimeType and PCMO ContentTypeHeader",
					mimeType, contentType, charset);
	
			// Returns early only when the header gave both content type and charset and the TLO
			// gave a mime type. propMap is still null here, so no extra Content-Type property is
			// added; the header already exists.
			if (charset != null && mimeType != null && contentType != null) {
	
				try {
					traceMTRReturn("TLO MimeType and PCMO ContentTypeHeader",
							mimeType, contentType, charset);
					return new PAHttpMTR(mimeType, charset, contentType, propMap);
				} catch (PAInitializationException e) {
					throw new PAMTRProcessingException(e);
				}
			}
		}
	
		// Only the outbound side takes the protocol default; a listener response copies the
		// request's content type below. getDefaultContentType may return null when the protocol
		// supports several types.
		if ((contentType == null) && (!instantiatedByListener)) {
			contentType = getDefaultContentType();
	
			traceMTRInfo("Default ContentType", mimeType, contentType,
					charset);
		}
	
		// CHARSET
		if (charset == null)
			charset = tloCharset;
	
		traceMTRInfo("TLO Charset", mimeType, contentType, charset);
	
		if ((contentType == null) && instantiatedByListener) {
			// The cast requires the listener request MTR to be a PAHttpMTR.
			contentType = (listenerRequestMtr == null) ? null
					: ((PAHttpMTR) listenerRequestMtr).getContentType();
	
			traceMTRInfo("ContentType same as ListenerRequestMtr",
					mimeType, contentType, charset);
		}
	
		// Reached when no source produced a content type, for example a listener response with no
		// header and no request MTR.
		if (contentType == null) {
			String detailMsg = CWConnectorUtil.generateMsg(
					44013, 4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "Content-Type");
	
			CWConnectorUtil.logMsg(detailMsg);
			throw (new PAMTRProcessingException(detailMsg));
		}
	
		////////////
		// CHARSET
		////////////
	
		if (listenerRequestMtr != null) {
	
			// The request MTR only fills gaps, and only when its content type matches ignoring
			// case. For example, "TEXT/XML" matches "text/xml".
			if (((PAHttpMTR) listenerRequestMtr).getContentType()
					.equalsIgnoreCase(contentType)) {
				if (charset == null)
					charset = listenerRequestMtr.getCharset();
	
				if (mimeType == null)
					mimeType = listenerRequestMtr.getMimeType();
	
				traceMTRInfo("RequestMtr", mimeType, contentType,
						charset);
			}
		}
	
		mtr = getMTRFromMTMHash(defaultMtm, contentType);
	
		if (mtr != null) {
			if (charset == null)
				charset = mtr.getCharset();
	
			if (mimeType == null)
				mimeType = mtr.getMimeType();
	
			traceMTRInfo("DefaultMtm", mimeType, contentType, charset);
		}
	
		// Default MimeType is ContentType.
		if (mimeType == null) {
			// For example, content type "text/xml" with no mime type from any source gives mime
			// type "text/xml".
			mimeType = contentType;
			traceMTRInfo("MimeType as ContentType", mimeType,
					contentType, charset);
		}
	
		// If ContentTypeHeader was not provided, use the defaults just
		// arrived at.
		if (contentTypeHeader == null) {
			// The header is built only when none was supplied. propMap carries it into the MTR;
			// when a header was supplied, propMap stays null.
			contentTypeHeader = PAHttpContentTypeHeaderObj
					.constructContentTypeHeader(contentType, charset);
	
			propMap = new HashMap();
			propMap.put("Content-Type",
					contentTypeHeader);
	
			if (CWConnectorUtil.isTraceEnabled(5)) {
				CWConnectorUtil.generateAndTraceMsg(
						5,
						44026,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						contentTypeHeader);
			}
		}
	
		try {
			traceMTRReturn("End", mimeType, contentType, charset);
	
			return new PAHttpMTR(mimeType, charset, contentType, propMap);
		} catch (PAInitializationException e) {
			throw new PAMTRProcessingException(e);
		}
	}

	/**
	 * Gets the MTR from MTM hash based on the content type
	 * if we match the content type, then exact match; return the value
	 * if we match the wildcard of the type portion (e.g. "text/*"), then also return the value
	 * if we match any ("*&#47;*"), then also return the value
	 * if all these 3 steps does not match then return NULL
	 * 
	 * @param inputMessageMTMHash a valid hash map that contains the input mtm information
	 * @param contentType the content type that is to be matched
	 * @return the PAMTR instance; if null then there are no matches found
	 * @see PAMTR
	 */
	protected PAMTR getMTRFromMTMHash(HashMap inputMessageMTMHash,
			String contentType) {
		PAHttpMTR mtr = null;
	
		String mimeTypePortion;
		String starMime;
	
		// A null map gives null, the same as no match.
		if (inputMessageMTMHash != null) {
			if (((mtr = ((PAHttpMTR) inputMessageMTMHash.get(contentType))) != null))
				return mtr;
			mimeTypePortion = PAHttpContentTypeHeaderObj
					.getFirstPartOfContentType(contentType);
			starMime = new StringBuffer().append(mimeTypePortion).append(
					"/*").toString();
			if (((mtr = ((PAHttpMTR) inputMessageMTMHash.get(starMime))) != null))
				return mtr;
			if (((mtr = ((PAHttpMTR) inputMessageMTMHash
					.get("*/*"))) != null))
				return mtr;
		}
		return null;
	}

	/**
	 * This method traces the MTR information
	 * 
	 * @param description a mtr description
	 * @param mimeType a valid mime type
	 * @param contentType a valid contentType
	 * @param charset a valid Charset
	 */
	private void traceMTRInfo(String description, String mimeType,
			String contentType, String charset) {
	
		// Checking the trace level first avoids building the message. Null values are traced as
		// NULL_AS_STRING rather than passed as null.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil
					.generateAndTraceMsg(
							5,
							44024,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							description,
							(mimeType == null) ? PAAgentUtil.NULL_AS_STRING
									: mimeType,
							(contentType == null) ? PAAgentUtil.NULL_AS_STRING
									: contentType,
							(charset == null) ? PAAgentUtil.NULL_AS_STRING
									: charset);
		}
	}

	/**
	 * This method traces the MTR information being returned
	 * 
	 * @param description a mtr description
	 * @param mimeType a valid mime type
	 * @param contentType a valid contentType
	 * @param charset a valid Charset
	 */
	private void traceMTRReturn(String description, String mimeType,
			String contentType, String charset) {
	
		// Same as traceMTRInfo except for the message number, which marks the values actually
		// returned.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil
					.generateAndTraceMsg(
							5,
							44025,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							description,
							(mimeType == null) ? PAAgentUtil.NULL_AS_STRING
									: mimeType,
							(contentType == null) ? PAAgentUtil.NULL_AS_STRING
									: contentType,
							(charset == null) ? PAAgentUtil.NULL_AS_STRING
									: charset);
		}
	}
}
