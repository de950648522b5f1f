/*
 * Adapts PABaseHandler for this adapter's outbound requests. HAProtocolHandlerFramework names this
 * class as its HTTP default and maps the HTTPS type to HTTP, so requests of both types come here.
 * Most hooks take the simplest route: a plain TLO, no tracing, no request config, and raw bytes as
 * the consume object.
 */
package com.ibm.adapters.http.protocolhandlers.httphttps;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.http.HAAgent;
import com.ibm.adapters.http.util.http.HAHttpMTEngineIn;
import com.ibm.adapters.http.util.http.HAHttpMTEngineOut;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocolhandlers.http.PABaseHandler;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineOut;

public class Handler extends PABaseHandler
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	/**
	 * Wraps the business object in the base PABusObjTLO type, with no adapter subclass.
	 */
	protected PABusObjTLO createTLO(CWConnectorBusObj aCWBusObj){
		return new PABusObjTLO(aCWBusObj);
	}

	/**
	 * Uses the shared agent util reached through HAAgent's static accessor.
	 */
	protected PAAgentUtil getAgentUtil() {
		return HAAgent.getAgentUtilInstance();
	}

	/**
	 * Empty body: requests are not traced and this hook never throws.
	 */
	protected void traceRequest(PABusObjTLOBoAttribute aAttr)
		throws VerbProcessingFailedException{
	}

	/**
	 * Only the raw bytes are used; aTLO and aAttr are ignored.
	 */
	protected PAConsumeBo generateConsumeBo(PABusObjTLO aTLO, PABusObjTLOBoAttribute aAttr,
												byte[] aBoData){
		return new PAConsumeBo(aBoData);
	}

	protected Object getRequestConfigObject(PABusObjTLO aTLO, PABusObjTLOBoAttribute aAttr)
		throws VerbProcessingFailedException{
		// The handler has no request config object, so this is always null.
		return null;
	}																				

	/**
	 * The response config is the protocol header set held by the consumed object; a null aBoObj
	 * raises a NullPointerException here.
	 */
	protected Object getResponseConfigObject(PABusObjTLO aTLO, PABusObjTLOBoAttribute aAttr,
											PAConsumeBo aBoObj)
		throws PAGetBoFromStringException{
			return aBoObj.getResponseProtocolHeaders();											
	}

	protected PAHttpMTEngineOut createMTEngineOut(PABusObjTLO aTLO) throws PAInitializationException{
		return new HAHttpMTEngineOut(aTLO.getBoRef());				
	}
	
	/**
	 * Pairs the TLO's business object reference with the request MTR carried by aBoObj.
	 */
	protected PAHttpMTEngineIn createMTEngineIn(PABusObjTLO aTLO, PAConsumeBo aBoObj) throws PAInitializationException{
		return new HAHttpMTEngineIn(aTLO.getBoRef(), aBoObj.getRequestMTR());				
	}
}
