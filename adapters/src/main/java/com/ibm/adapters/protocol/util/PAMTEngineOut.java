package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;

import java.util.HashMap;

/**
 * This class is the superclass for all message transport engines when used in
 * outbound scenarios
 * 
 * 
 */
public abstract class PAMTEngineOut {

	/**
	 * The default MTRs keyed by their key
	 */
	protected HashMap defaultMtm;
	/*
	 * MIME type set in the TLO
	 */
	protected String tloMimeType;

	/*
	 * Charset set in the TLO
	 */
	protected String tloCharset;
	/*
	 * Map Transport Request corresponding to the TLO the transport engine was
	 * asked to build for outbound processing
	 */
	protected PAMTR listenerRequestMtr;

	/*
	 * TLO wrapper to make it easier to use the TLO
	 */
	protected PABusObjTLO paTLO = null;
	
	/**
	 * True when the Transport engine had been instantiated by the Listener
	 */
	protected boolean instantiatedByListener = false;

	protected PAMTEngineOut() throws PAInitializationException {
		super();
		// getDefaultMTRs runs from this constructor, before subclass field initializers, so
		// overrides must not depend on subclass instance fields. A null array leaves defaultMtm
		// null, while an empty array gives an empty map.
		PAMTR[] defaultMTRs = getDefaultMTRs();
		if (defaultMTRs != null) {
			defaultMtm = new HashMap();
			for (int i = 0; i < defaultMTRs.length; i++) {
				// Entries are keyed by getKey(), which is lowercased and trimmed. An MTR whose key
				// repeats replaces the earlier one.
				defaultMtm.put(defaultMTRs[i].getKey(), defaultMTRs[i]);
			}
		}
		else
			defaultMtm = null;
	}

	public PAMTEngineOut(CWConnectorBusObj tloBO, PAMTR listenerRequestMtr)
			throws PAInitializationException {
		this();

		this.listenerRequestMtr = listenerRequestMtr;
		// Unlike the outbound constructor, the listener path rejects a missing TLO.
		if (tloBO == null)
			throw new PAInitializationException("empty tlo");
		paTLO = new PABusObjTLO(tloBO);
		tloMimeType = paTLO.getMimeTypeAttribute();
		tloCharset = paTLO.getCharsetAttribute();
		instantiatedByListener = true;

	}

	public PAMTEngineOut(CWConnectorBusObj outboundBO)
			throws PAInitializationException {
		this();

		// A null outbound BO is accepted. The engine is then left with no TLO, a null MIME type
		// and charset, and instantiatedByListener false.
		if (outboundBO == null)
			return;
		paTLO = new PABusObjTLO(outboundBO);
		tloMimeType = paTLO.getMimeTypeAttribute();
		tloCharset = paTLO.getCharsetAttribute();
		instantiatedByListener = false;

	}
	/**
	 * Gets the Default values used by the MTE
	 */
	protected abstract PAMTR[] getDefaultMTRs();

	protected abstract PAMTR getMTR() throws PAMTRProcessingException;
	
	
}
