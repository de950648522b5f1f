package com.ibm.adapters.webservices.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PAProcessResponseException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAExecutionMethod;
import com.ibm.adapters.protocol.util.PAMTEngineOut;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.webservices.util.http.WSAHttpMTEngineOut;
import com.ibm.adapters.webservices.util.jms.WSAJmsMTEngineOut;

import java.io.InputStream;
import java.util.HashMap;

/**
 *  Extends PAEventNotifProcessor. Provides SOAP specific implementation for the Listener agent. 
 *  
 *  It holds the information about the request business object body (body name and body namespace)
 *  which is used to select the execution method and to build the response data handler config.
 */
public class WSAEventNotifProcessor extends PAEventNotifProcessor
{
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	//response BO body name format: <request body name> + RESPONSE_BODY_NAME_ADD_ON
	private static final String RESPONSE_BODY_NAME_ADD_ON = "Response";

	/**
	 * Set from the SOAPBOWrapper on every call to extractRequestBoBodyNameBodyNS, even when it
	 * returns false. Both fields stay null until the first extraction. They keep their earlier
	 * values when the config is not a SOAPBOWrapper.
	 */
	private String requestBoBodyName = null;
	private String requestBoBodyNS = null;

	public WSAEventNotifProcessor(InputStream eventNotifStream,
								  PAMTR requestMtr,	
								  HashMap protocolSpecificRequestHeaders,
								  HashMap protocolSpecificRequestProperties,
								  int listenerProtocolType,
								  Object listenerProtocolConfig) throws PAInitializationException
	{
		super(eventNotifStream,requestMtr,protocolSpecificRequestHeaders,
				protocolSpecificRequestProperties,listenerProtocolType,listenerProtocolConfig);
	}

	public WSAEventNotifProcessor(byte[] eventNotifPostData,
								  PAMTR requestMtr,	
								  HashMap protocolSpecificRequestHeaders,
								  HashMap protocolSpecificRequestProperties,
								  int listenerProtocolType,
								  Object listenerProtocolConfig) throws PAInitializationException
	{
		super(eventNotifPostData,requestMtr,protocolSpecificRequestHeaders,
				protocolSpecificRequestProperties,listenerProtocolType,listenerProtocolConfig);
	}

	public WSAEventNotifProcessor(CWConnectorBusObj eventNotifBO,
								  PAMTR requestMtr,
								  int listenerProtocolType,
								  Object listenerProtocolConfig) throws PAInitializationException
	{
		super(eventNotifBO,requestMtr,listenerProtocolType,listenerProtocolConfig);
	}

	/**
	 * Stores the listener protocol's simple id, the request headers and the request properties on
	 * the event business object through PABusObjWrapper.
	 */
	protected void setProtocolParamsOnRequestBo(CWConnectorBusObj eventNotifBO) throws PAProcessRequestException
	{
		PABusObjWrapper boWrapper = new PABusObjWrapper(eventNotifBO);
		boWrapper.setProtocolParams(agentUtilInstance.getProtocolSimpleId(listenerProtocolType),
									 requestProtocolHeaders, 
									 requestProtocolProperties);

		boWrapper.getBoRef();
	}

	/**
     *  Extracts the SOAP body information from the data handler config and returns the
     *  execution method configured for the request bo body
     */
	protected PAExecutionMethod getAsboOrGboRequestExecutionMethod(CWConnectorBusObj requestBo,
																 Object requestDhConfig) throws PABoProcessingException
    {
        // This also refreshes requestBoBodyName and requestBoBodyNS as a side effect. A non-SOAP
        // config, or a blank body name or namespace, yields a non-sync execution method without
        // any config lookup.
        PAExecutionMethod execMethod = null;

		//extract the request Bo body name and body NS from the data handler
		if (extractRequestBoBodyNameBodyNS(requestDhConfig))
        {
			//exctract the execution method info for the request bo body
			execMethod = WSAEventConfig.getExecutionMethodOfNonTloBo(requestBo.getName(),requestBoBodyName,requestBoBodyNS);
			//return the execution method of the bo body 
			return execMethod;
		}
		else
		{
			//no valid body name and name space found, return non sync execution method
			return new PAExecutionMethod(false);
		}
	}

	/**
     *  Extracts the request Bo bodyName and bodyNS from the dhConfig Object
     */
	private boolean extractRequestBoBodyNameBodyNS(Object requestDhConfig) throws PABoProcessingException {

		// Both parts are always read and traced, so a blank name does not skip the namespace
		// check. The result is false if either part is null or blank after trimming, or if the
		// config is not a SOAPBOWrapper.
		boolean retVal = true;

		if (requestDhConfig instanceof SOAPBOWrapper) 
		{
			SOAPBOWrapper soapBoWrapper = (SOAPBOWrapper)requestDhConfig;
			
			requestBoBodyName = soapBoWrapper.getBodyName();
			if (requestBoBodyName == null || requestBoBodyName.trim().length() == 0) 
			{
				retVal = false;
				CWConnectorUtil.generateAndTraceMsg(	4, 
														32065, 
														CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														requestBoCandidate.getName());
			}
			else 
			{
				CWConnectorUtil.generateAndTraceMsg(	5, 
														32066, 
														CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														requestBoBodyName, 
														requestBoCandidate.getName());
			}
			requestBoBodyNS = soapBoWrapper.getBodyNS();
			if (requestBoBodyNS == null || requestBoBodyNS.trim().length() == 0) 
			{
				retVal = false;
				CWConnectorUtil.generateAndTraceMsg(	4, 
														32067, 
														CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														requestBoCandidate.getName());
			}
			else 
			{
				CWConnectorUtil.generateAndTraceMsg(	5, 
														32068, 
														CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														requestBoBodyNS, 
														requestBoCandidate.getName());
			}
		}
		else
		{
			//set return value
			retVal = false;
		}

		//return the result
		return retVal;
	
	}



	/**
	 * Both engines receive the same response business object and request MTR. Only the protocol
	 * type decides which one is built.
	 */
	protected PAMTEngineOut createMTEngineOut() throws PAInitializationException 
	{
		// protocol type 2 is JMS, everything else uses HTTP
		if(listenerProtocolType == PAAgentUtil.PROTOCOL_JMS_TYPE){
			return new WSAJmsMTEngineOut(responseBo,requestMtr);
		} else {
			return new WSAHttpMTEngineOut(responseBo,requestMtr);
		}
	}	

	/**
     * Create the responseDHConfig Object. Will create a SOAPBOWrapper that
     * is initialized using the response assuming that the response BO on the socket 
     * has the name 'requestBoBodyName + RESPONSE_BODY_NAME_ADD_ON' and its namespace 
     * is the same as the namespace of the request body.
     *
     * @return Object The data handler config object
     *
     * @exception PAProcessResponseException thrown as wrapper for internal exceptions 
     */
     protected Object createResponseDataHandlerConfig() throws PAProcessResponseException 
     {
		try {
			String responseBodyName = null;
			String responseBodyNS = null;

			// request bo type 1 is an ASBO
			if (requestBoType == 1) 
			{
				// Extraction runs again against requestDhConfig, so the fields describe this
				// request. Example: body name getQuote in namespace urn:q gives response body
				// getQuoteResponse in urn:q.
				if(extractRequestBoBodyNameBodyNS(requestDhConfig)){
					responseBodyName = requestBoBodyName + RESPONSE_BODY_NAME_ADD_ON;
					//the response body NS is the same as the request body NS
					responseBodyNS = requestBoBodyNS;
					return new SOAPBOWrapper(responseBodyName,responseBodyNS,null);
				} else {
					//the problem during the extraction of the request info has been already logged 
					return new SOAPBOWrapper(null,null,null);
				}
			} 
			else 
			{
				return new SOAPBOWrapper(null,null,null);
			}
		} 
		catch (PABoProcessingException pabpe) 
		{
			// Extraction failures reach the caller wrapped in PAProcessResponseException.
			throw new PAProcessResponseException(pabpe);
		}
	}
}
