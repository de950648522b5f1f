package com.ibm.adapters.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.util.PAAgentUtil;

public class HAProtocolHandlerFramework extends PAProtocolHandlerFramework
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	private static final String PH_HTTPHTTPS_TYPE_DEFAULT_IMPL_CLASS = "com.ibm.adapters.http.protocolhandlers.httphttps.Handler";


	/**
	 * Only the HTTP handler default is set; the one Handler class serves both HTTP and HTTPS
	 * requests.
	 */
	protected void initProtocolDefaultImplClasses(){
 		phHttpDefaultImplClass = PH_HTTPHTTPS_TYPE_DEFAULT_IMPL_CLASS;//HTTP base Protocol-Handler type
	}
	
	/**
	 * A type of 1 from the base lookup is traced and remapped to 0, so this method never returns
	 * 1.
	 */
	public int getPhType(CWProperty aProperty){
		int phType = super.getPhType(aProperty); 		
		//HTTP-Adapter is configured only with the http listener for processing 'events' coming from external systems.
		//The 'requests' can be initiated from both HTTP & HTTPS protocol-handler configuration
		if(phType == PAAgentUtil.PROTOCOL_HTTPS_TYPE){
			// A null property is traced as the null placeholder text instead of being
			// dereferenced.
			CWConnectorUtil.generateAndTraceMsg(3, 33060, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (aProperty==null? PAAgentUtil.NULL_AS_STRING : PAAgentUtil.objectToString(aProperty.getName())));
			phType = PAAgentUtil.PROTOCOL_HTTP_TYPE;
		}
		return phType;
	}
	
	/**
	 * Same remapping for a business object; the trace names both protocol ids, 1 then 0.
	 */
	public int getPhType(PABusObjTLO aTLO){
		int phType = super.getPhType(aTLO); 		
		//HTTP-Adapter is configured only with the http listener for processing 'events' coming from external systems.
		//The 'requests' can be initiated from both HTTP & HTTPS protocol-handler configuration
		if(phType == PAAgentUtil.PROTOCOL_HTTPS_TYPE){
			CWConnectorUtil.generateAndTraceMsg(4, 33061, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgent.getAgentUtilInstance().getProtocolFullId(PAAgentUtil.PROTOCOL_HTTPS_TYPE), PAAgent.getAgentUtilInstance().getProtocolFullId(PAAgentUtil.PROTOCOL_HTTP_TYPE));
			phType = PAAgentUtil.PROTOCOL_HTTP_TYPE;
		}
		return phType;
	}
}
