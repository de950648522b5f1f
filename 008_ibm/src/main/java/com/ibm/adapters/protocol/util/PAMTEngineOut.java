package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;

import java.util.HashMap;

/**
 * A wrapper around the MTEngine for the WebSphere Adapters
 */
public abstract class PAMTEngineOut {

	protected HashMap defaultMtm; // built from the subclass's default MTRs, keyed by MTR key
	protected String tloMimeType; // taken from the TLO
	protected String tloCharset; // taken from the TLO
	protected PAMTR listenerRequestMtr; // the mtr used to process a listener request 

	protected PABusObjTLO paTLO = null; // the TLO being processed
	protected boolean instantiatedByListener = false; // true if this object is generating a response

	/**
	 * The basic protected constructor
	 */
	protected PAMTEngineOut() throws PAInitializationException {
		// now for all the information that must be coming from subclasses...
		PAMTR[] tempMTRArray = getDefaultMTRs();
		// getDefaultMTRs runs during construction, before subclass field initializers, so it must
		// not rely on subclass instance fields. A null array leaves defaultMtm null, not empty.
		if(tempMTRArray != null){
			defaultMtm = new HashMap();
			for(int i = 0; i < tempMTRArray.length; i++){
				// Keys come from getKey, which lowercases and trims. MTRs with the same normalised
				// key replace earlier ones, so the last one in the array wins.
				defaultMtm.put(tempMTRArray[i].getKey(), tempMTRArray[i]);
			}
		} else {
			defaultMtm = null;
		}
	} //end '()'

	/**
	 * The constructor to use when responding to a listener request
	 */
	public PAMTEngineOut(CWConnectorBusObj tlo, PAMTR listenerReqMtr) throws PAInitializationException {
		this();
		listenerRequestMtr = listenerReqMtr;
		// A listener response needs a TLO, so null is an error here, unlike in the request
		// constructor.
		if(tlo == null){
			throw new PAInitializationException("empty tlo"); //$NON-NLS-1$
		}
		paTLO = new PABusObjTLO(tlo);
		tloMimeType = paTLO.getMimeTypeAttribute();
        tloCharset = paTLO.getCharsetAttribute();
		instantiatedByListener = true;
	} //end '(BUSOBJ, PAMTR)' 

	/**
	 * The constructor to use when a request is being passed into the agent
	 */
	public PAMTEngineOut(CWConnectorBusObj tlo) throws PAInitializationException {
		this();
		if(tlo == null){
			// A null TLO is accepted here, and paTLO, tloMimeType and tloCharset then stay null.
			return;
		}
		paTLO = new PABusObjTLO(tlo);
		tloMimeType = paTLO.getMimeTypeAttribute();
        tloCharset = paTLO.getCharsetAttribute();
		instantiatedByListener = false;
	} //end '(BUSOBJ)' 


	/** 
	 * Get an array of the default known MTRs for the engine
	 *  @return an array of MTRs, may be null
	 */
	protected abstract PAMTR[] getDefaultMTRs();

	/**
	 * The engine is being asked to determine which MTR to use
	 * based on the data contained in the TLO
	 */
	protected abstract PAMTR getMTR() throws PAMTRProcessingException;
} //end 'PAMTEngineOut'
