/*
 * Specialises the base event notification processor for the HTTP adapter. Each of the three
 * constructors passes its input straight to the base class, whether a stream, a byte array or a
 * business object. Along with it go the MTR, the headers and properties, the listener protocol
 * type and the config. The overridden hooks tag the request business object with protocol
 * parameters. They also return a fixed execution method, supply no response data handler config,
 * and build an HTTP outbound MT engine from the inherited responseBo and requestMtr.
 */
package com.ibm.adapters.http.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.ibm.adapters.http.util.http.HAHttpMTEngineOut;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PAProcessResponseException;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAExecutionMethod;
import com.ibm.adapters.protocol.util.PAMTEngineOut;
import com.ibm.adapters.protocol.util.PAMTR;

import java.io.InputStream;
import java.util.HashMap;

public class HAEventNotifProcessor extends PAEventNotifProcessor
{
	/**
	 * This constant holds the copyright statement.
	 */
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public HAEventNotifProcessor(InputStream inputStream, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object listenerConfig) throws PAInitializationException
	{
		super(inputStream, requestMtr, requestProtocolHeaders, requestProtocolProperties, listenerProtocolType, listenerConfig);
	}

	public HAEventNotifProcessor(byte[] byteArray, PAMTR requestMtr, HashMap requestProtocolHeaders, HashMap requestProtocolProperties, int listenerProtocolType, Object listenerConfig) throws PAInitializationException
	{
		super(byteArray, requestMtr, requestProtocolHeaders, requestProtocolProperties, listenerProtocolType, listenerConfig);
	}

	public HAEventNotifProcessor(CWConnectorBusObj rawRequestMessage, PAMTR requestMtr, int listenerProtocolType, Object listenerConfig) throws PAInitializationException
	{
		super(rawRequestMessage, requestMtr, listenerProtocolType, listenerConfig);
	}

	protected void setProtocolParamsOnRequestBo(CWConnectorBusObj rawRequestMessage) throws PAProcessRequestException
	{
		PABusObjWrapper reqBoWrapper = new PABusObjWrapper(rawRequestMessage);

		// Uses the agent util's simple ID for the listener's protocol type along with the request
		// properties. requestDhConfig must be a HashMap or null, or the cast throws
		// ClassCastException.
		reqBoWrapper.setProtocolParams(agentUtilInstance.getProtocolSimpleId(listenerProtocolType), (HashMap)requestDhConfig, requestProtocolProperties);

		reqBoWrapper.getBoRef();
	}

	protected PAExecutionMethod getAsboOrGboRequestExecutionMethod(CWConnectorBusObj requestBo, Object listenerConfig) throws PABoProcessingException
	{
		return new PAExecutionMethod(false);
	}

	/**
	 * Returns null, so the base class gets no response data handler config from this adapter.
	 */
	protected Object createResponseDataHandlerConfig() throws PAProcessResponseException
	{
		return null;
	}

	protected PAMTEngineOut createMTEngineOut() throws PAInitializationException
	{
		// Built from the inherited responseBo and requestMtr, so both must already be set when the
		// base class asks for the engine.
		return new HAHttpMTEngineOut(responseBo, requestMtr);
	}
}
