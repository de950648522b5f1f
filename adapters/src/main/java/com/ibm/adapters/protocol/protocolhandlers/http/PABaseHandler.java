package com.ibm.adapters.protocol.protocolhandlers.http;

import CxCommon.CxContext;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.PAProxyContext;
import com.ibm.adapters.protocol.PASecurityContext;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandler;
import com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandlerImpl;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;
import com.ibm.adapters.protocol.util.http.PAHTTPOutConnection;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineOut;
import com.ibm.adapters.protocol.util.http.PATransportMessage;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.mail.internet.MimeUtility;
import javax.net.ssl.SSLContext;

/**
 * This abstract generic handlers implements functionality needed for handling
 * the execution of the generic http handlers. Although this class can be used
 * directly, it's usually used with http handler and https handler classes.
 * 
 */
public abstract class PABaseHandler extends PAProtocolHandlerImpl implements PAProtocolHandler
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	private int 						 	readTimeout 		= 0;
	private PAProxyContext 				proxyContext 		= null;
	private PASecurityContext 		securityContext	= null;
	private SSLContext 			 			sslContext 			= null;
	
	private static final String PROTOCOL 					= "Protocol";
	private static final String READ_TIME_OUT 			= "HTTPReadTimeout";
	private static final String DESTINATION 				= "Destination";
	private static final String AUTH_USER_ID  			= "Authorization_UserId";
	private static final String AUTH_PASSWORD 			= "Authorization_Password";
	private static final String AUTH_HEADER 		 		= "Authorization"; 
	
	/**
	 * Used only as a set of header names that are read by this class and never copied into the
	 * outgoing message; the mapped values are not used.
	 */
	private	static final HashMap 	specialHeaders 	= new HashMap(3);	
	
	static
	{	
		specialHeaders.put(DESTINATION,DESTINATION);
		specialHeaders.put(AUTH_USER_ID,AUTH_USER_ID);
		specialHeaders.put(AUTH_PASSWORD,AUTH_PASSWORD);
	}
	
	/**
	 * Initializes the http handler with the agent framework context, handler's name and
	 * handler's properties
	 *
	 * @param phf Framework context for handler to call agent framework methods
	 * @param handlerName Name of the handler as specified in the agent
	 * @param handlerProps Handler properties (name/value pair) specified in the agent
	 * @exception PAInitializationException This exception is thrown if initialization is failed.
	 */
	public void initialize(PAProtocolHandlerFramework phf, String handlerName, CWProperty handlerProps) throws PAInitializationException
	{
		super.initialize(phf, handlerName, handlerProps);
	
		// Without a framework, the proxy and security contexts stay null and connections are
		// created with neither.
		if(phf != null)
		{
			proxyContext = fPhf.getProxyContext();
			securityContext = fPhf.getSecurityContext();
		}
		
		// sslContext stays null when there is no security context, and is passed to send() as
		// null.
		if(securityContext != null)
			sslContext = securityContext.getSSLContext();
		
		readHashtable(handlerProperties);
	 	
	 	// Traces the handler name, protocol and read timeout that will be used.
	 	CWConnectorUtil.generateAndTraceMsg(5,40001,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),protocol,String.valueOf(readTimeout));		
	}
	
	/**
	 * Process verb request such as create, update or delete
	 *
	 * @param cwBo Object which has information of the verb, cookie and business object
	 * @exception PAProcessRequestException  This exception occurs if the transport fails to produce the BO based on the 
	 * 							  MTR returned.
	 * @exception VerbProcessingFailedException This exception is thrown if the verb is failed to be processed.
	 */
	public int processRequest(CWConnectorBusObj cwBo) throws PAProcessRequestException, VerbProcessingFailedException 
	{
		// The steps run in order: the consume BO needs the request BO, sending needs the consume
		// BO, and response processing needs the updated consume BO.
		PABusObjTLO tlo 								= createTLO(cwBo);
		PABusObjTLOBoAttribute requestBo = getRequestBo(tlo);
		PAConsumeBo consumeBo 				  = createConsumeBo(tlo, requestBo);

		sendReqAndUpdateResp(tlo,requestBo,consumeBo);		
		return processResponse(tlo,consumeBo,requestBo);			
	} 
	
	/**
	 * Sends the request that have been consumed to destination and updates the consumeBO
	 * with the response
	 *
	 * @param tlo The tlo that was supplied in the request
	 * @param requestBo The request business object as translated by the data handler
	 * @param consumeBo The object that wraps the request and response business objects
	 * @exception PAProcessRequestException This exception is thrown if the given tlo and request bo fails to be mapped
	 * 							 to the consumeBo.
	 * @exception VerbProcessingFailedException This exception is thrown if the verb processing failed, however, the
	 * 							 consumeBo has the generated failure information
	 */
	protected void sendReqAndUpdateResp(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo,PAConsumeBo consumeBo) 
														throws PAProcessRequestException, VerbProcessingFailedException 
	{
		PAHTTPOutConnection httpOutConnection = getHttpConnection();
		URL 								 	  destinationURL 		= getDestinationURL(consumeBo);
		
		// Except for a missing header map, getDestinationURL has already marked consumeBo failed
		// with the reason, so here only the verb failure is raised.
		if(destinationURL == null)
		{
			String msg = CWConnectorUtil.generateMsg(45016,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(msg);
			throw PAAgentUtil.generateDoVerbForFailure(msg);
		}

		// Stays 0 when no response is returned.
		int 							http_status_code = 0;
		PATransportMessage transportMessage 	 = new PATransportMessage();
		transportMessage.setPayload(consumeBo.getRequest());		

		if(CWConnectorUtil.isTraceEnabled(5)) 
		{		
			try
			{
				CWConnectorUtil.generateAndTraceMsg(5,45001,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),transportMessage.getPayloadAsString());
			}	catch (PARequestFailureException e)
			{
				CWConnectorUtil.generateAndTraceMsg(5,45003,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(e));
			}
		}
		
		PATransportMessage transportResponse = null;		
	
		// Read once so that the send call and the response handling use the same mode.
		boolean isSyncRequest = consumeBo.isSyncRequest();
		
		try
		{
    	setRequestHeaders(transportMessage,consumeBo);
    	setRequestProperties(transportMessage,consumeBo);
    
    	// If there is no connection, no request is sent and transportResponse stays null.
    	if(httpOutConnection != null)
    	{
    		transportResponse = httpOutConnection.send(destinationURL,
    		                                           transportMessage,
    		                                           isSyncRequest,
    		                                           sslContext);
    	}	

		}
		catch (PARequestFailureException e)
		{
			String msg = CWConnectorUtil.generateMsg(40014,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),PAAgentUtil.getDetailedInfo(e));			
			CWConnectorUtil.logMsg(msg);
			// The failure is recorded on consumeBo before throwing, so the caller can still read
			// why the send failed.
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);

			throw PAAgentUtil.generateDoVerbForFailure(msg);
		}
		
		// A null response skips the status handling, so consume failure is left as it was.
		if (transportResponse != null)
		{
			http_status_code = transportResponse.getStatusCode();			
			if(isSyncRequest)
			{
				byte[] 								response 		= transportResponse.getPayload();
	
				// A synchronous 200 stores the payload as the response even when it is null or
				// empty.
				if(http_status_code == 200)
				{
					consumeBo.setConsumeFailed(false);
					consumeBo.setResponse(response);
				}
				else 
				{
					// server errors that carry a payload are handed on as a response
					if( response != null &&
					    response.length > 0 &&
					    (http_status_code == 500 ||
					     http_status_code == 501 ||
					     http_status_code == 502 ||
					     http_status_code == 504 ||
					     http_status_code == 505)
					  )
					{
						consumeBo.setConsumeFailed(false);
						consumeBo.setResponse(response);
					}
					else
					{
						consumeBo.setConsumeFailed(true);
					  consumeBo.setConsumeFailedErrorMsg(transportResponse.getStatusString());
					}
				}			
			}
			else
			{
				// For an asynchronous request only the status is judged and no response payload is
				// stored, so generateResponseBo later finds an empty response and returns null.
				if(transportResponse.getStatusCode() == 202 ||
					 transportResponse.getStatusCode() == 200 )
					consumeBo.setConsumeFailed(false);
				else
				{
					// For asynchronous server errors the payload text becomes the failure message;
					// if the payload cannot be read as a string, the message is empty.
					if(http_status_code == 500 ||
						 http_status_code == 501 ||
						 http_status_code == 502 ||
						 http_status_code == 504 ||
             http_status_code == 505)
					{
						consumeBo.setConsumeFailed(true);
						try {	consumeBo.setConsumeFailedErrorMsg(transportResponse.getPayloadAsString());
						} catch (PARequestFailureException e){ consumeBo.setConsumeFailedErrorMsg(""); }
					}
					else
					{
						consumeBo.setConsumeFailed(true);
						consumeBo.setConsumeFailedErrorMsg(transportResponse.getStatusString());
					}
				}
			}
			
			if(CWConnectorUtil.isTraceEnabled(5))
			{			
				try
				{
					CWConnectorUtil.generateAndTraceMsg(5,45002,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),transportResponse.getPayloadAsString());
				}	catch (PARequestFailureException e)
				{
					CWConnectorUtil.generateAndTraceMsg(5,45003,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(e));
				}				
			}
		}
		// When a response is returned, its content type and headers are recorded for every outcome,
		// including failures, because getResponseMTR later picks the response MTR by this content type.
		if (transportResponse != null)
		{
			consumeBo.setResponseContentType(transportResponse.getContentType());
			consumeBo.setResponseProtocolHeaders(transportResponse.getHeaders());
		}
	}

	/*
	 * read the property from the HashMap
	 */	
	private void readHashtable(HashMap hashMap) throws PAInitializationException
	{
	 	if (hashMap != null)
	 	{
	 		// Protocol is taken as is and may be null when the property is absent.
	 		protocol = (String) hashMap.get(PROTOCOL);

			String tempReadTimeOut = (String) hashMap.get(READ_TIME_OUT);
			
			try 
			{ 
				// A missing or empty timeout keeps the default 0; any other value must parse as an
				// int or initialization fails. Negative numbers are accepted as given.
				if(tempReadTimeOut != null && !tempReadTimeOut.equals("") )
					readTimeout = Integer.parseInt(tempReadTimeOut); 
			} 
			catch(NumberFormatException e) 
			{ 
				String msg = CWConnectorUtil.generateMsg(40013,8,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),
																 (String) hashMap.get(READ_TIME_OUT),
																 PAAgentUtil.getDetailedInfo(e));
				CWConnectorUtil.logMsg(msg);
				throw new PAInitializationException(msg); 
			}
		}
	}	
	
	/**
	 * Creates a PAConsumeBo giving the tlo, request MTR, and the protocol properties
	 *
	 * @param tlo The tlo that was supplied in the request
	 * @param requestBo The request business object as translated by the data handler
	 * @exception VerbProcessingFailedException This exception is thrown if the verb processing fails,
	 * 							 and if creating the consumeBo results null.
	 * @return Consume bo
	 */
	protected PAConsumeBo createConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) 
																throws VerbProcessingFailedException
	{
		traceRequest(requestBo);	
		PAMTR requestMTR     = getRequestMTR(tlo,requestBo);		
		byte[] request 		   = generateRequest(tlo,requestBo,requestMTR);

		PAConsumeBo cBo  		 = generateConsumeBo(tlo,requestBo,request);
		cBo.setRequestMTR(requestMTR);
		
		HashMap mtrProtocolHeaders = requestMTR.getProtocolHeaders();
		// This flag later decides both how send() is called and how the response status is judged.
		cBo.setIsSyncRequest(tlo.isSyncExecution());

		HashMap requestProtocolHeaders = requestBo.getProtocolHeaders(getAgentUtil().getProtocolSimpleId(protocol),true);
		// Headers from the request MTR take precedence over same-named headers from the request
		// BO.
		updateHeaders(requestProtocolHeaders,mtrProtocolHeaders);

		cBo.setRequestProtocolHeaders(requestProtocolHeaders);
		cBo.setRequestProtocolProperties(requestBo.getProtocolProperties(getAgentUtil().getProtocolSimpleId(protocol),true));
		
		// cBo has already been dereferenced above, so this check is reached only with a non-null
		// cBo.
		if(cBo == null)
		{
			String msg = CWConnectorUtil.generateMsg(40010,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName());
			CWConnectorUtil.logMsg(msg);
			throw PAAgentUtil.generateDoVerbForFailure(msg);
		}	
		
		// Only a null request is rejected; a zero-length byte array is sent as is.
		if(cBo.getRequest()==null)
		{
			String msg = CWConnectorUtil.generateMsg(40005,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName());
			CWConnectorUtil.logMsg(msg);
			cBo.setConsumeFailed(true);
			cBo.setConsumeFailedErrorMsg(msg);
			throw PAAgentUtil.generateDoVerbForFailure(msg);
		}
		
		return cBo;
	} 
	
	/*
	 * Copies the new headers into the original headers, tracing every value that changes
	 */
	private void updateHeaders(HashMap originalHeaders, HashMap newHeaders)
	{
		// New values overwrite original ones key by key, including null values. Example: original
		// {A=1}, new {A=2, B=3} gives {A=2, B=3} and traces A 1->2 and B null->3. The original map
		// must be non-null whenever there are new headers.
		if(newHeaders != null && newHeaders.size() != 0)
		{
			Object key;
			Object value;
			Object oldValue;
			Iterator it = newHeaders.keySet().iterator();
			while (it.hasNext()) 
			{ 
				key = it.next();
				value = newHeaders.get(key);
				oldValue = originalHeaders.put(key, value);
				if(CWConnectorUtil.isTraceEnabled(5) && value != null && !value.equals(oldValue))
					CWConnectorUtil.generateAndTraceMsg(5,45013,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.objectToString(key),PAAgentUtil.objectToString(oldValue),PAAgentUtil.objectToString(value));
			} 
		}
	}
	
	/**
	 * Transforms a BO into into a byte array
	 *
	 * @param tlo The tlo that came to the agent
	 * @param requestBo The request object
	 * @param mtr The method transformation record
	 */
	protected byte[] generateRequest(PABusObjTLO tlo,PABusObjTLOBoAttribute requestBo,PAMTR mtr) 
																throws VerbProcessingFailedException
	{		
		String internalMime = mtr.getMimeType();			
		// MimeUtility.javaCharset converts the MIME charset name of the MTR into the Java encoding
		// name that boToByteArray expects.
		String javaEncoding	= MimeUtility.javaCharset(mtr.getCharset());			
		String prefix     	= tlo.getBoPrefixAttribute();
		
		Object configObj		= getRequestConfigObject(tlo,requestBo);
	
		if(CWConnectorUtil.isTraceEnabled(5))		
			CWConnectorUtil.generateAndTraceMsg(5,33036,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, requestBo.getBoRef().dump());

		PAAgentUtil.logBenchmarkMessage("PABaseHandler.generateRequest(...)","Calling boToByteArray(...) method");
	
		Locale locale = CxContext.getLocale();		
		byte[] mtrResult;

		// Any exception from the conversion becomes a verb failure that names the request BO.
		try { mtrResult = CWConnectorUtil.boToByteArray(requestBo.getBoRef(),internalMime,prefix,javaEncoding,locale,configObj); } 
		catch(Exception e)
		{	
			throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(33008,
																																	6,
																																	CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																																	requestBo.getBoRef().getName(), 
																																	PAAgentUtil.getDetailedInfo(e)));
		}
		
		PAAgentUtil.logBenchmarkMessage("PABaseHandler.generateRequest(...)","Call to boToByteArray(...) method returned");

		return mtrResult;
	}
	
	/**
	 * Generates response BO that is created from the MTR byte array.
	 *
	 * @param tlo The tlo that was sent to the adapter to be used to help create the BO
	 * @param consumeBo Object that wraps the request and response
	 * @exception PAGetBoFromStringException This exception is thrown if the transport fails to produce the BO based on
	 * 							 the MTR returned.
	 * @return BO returned from the MTR byte array
	 */ 
	protected PABusObjTLOBoAttribute generateResponseBo(PABusObjTLO tlo, PAConsumeBo consumeBo, PABusObjTLOBoAttribute requestBo)
																										 throws PAGetBoFromStringException
	{	
		String fullId = getAgentUtil().getProtocolFullId(fPhf.getPhType(tlo));
		
		// An empty or missing response is not an error: no response BO is produced and null is
		// returned.
		if(consumeBo.getResponse() == null || consumeBo.getResponse().length == 0)
		{
			if(CWConnectorUtil.isTraceEnabled(3)) 
				CWConnectorUtil.generateAndTraceMsg(3,33015,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,requestBo.getBoRef().getName(),tlo.getBoRef().getName(),getHandlerName(),fullId);
			return null;
		}
		
		CWConnectorBusObj boRef 		 = null;
		Object configObj				 	 = null;
	
		if(tlo == null || tlo.getBoRef() == null)
		{
			String msg = CWConnectorUtil.generateMsg(33063,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);		
			throw new PAGetBoFromStringException(msg);
		}
		
		if (consumeBo.getResponse() == null || consumeBo.getResponse().length == 0)
		{
			String msg = CWConnectorUtil.generateMsg(45009,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
															 PAAgentUtil.objectToString(tlo.getBoRef().getName()));
			throw new PAGetBoFromStringException(msg);
		}

		// The response MTR depends on the response content type stored by sendReqAndUpdateResp.
		PAMTR responseMTR				= getResponseMTR(tlo, consumeBo);		
		String internalMime 		= responseMTR.getMimeType();			
		// MimeUtility.javaCharset converts the MIME charset name of the MTR into the matching Java
		// encoding name before conversion.
		String javaEncoding 		= MimeUtility.javaCharset(responseMTR.getCharset());
		String prefix 					= tlo.getBoPrefixAttribute();
		Locale locale           = CxContext.getLocale();
		
		configObj		= getResponseConfigObject(tlo,requestBo,consumeBo);
	
		// Transform response into BO
		PAAgentUtil.logBenchmarkMessage("PABaseHandler.generateResponseBo(...)","Calling byteArrayToBo(...) method");
		// Any exception from the conversion becomes a PAGetBoFromStringException that names the
		// TLO's BO.
		try { boRef = CWConnectorUtil.byteArrayToBO(consumeBo.getResponse(),internalMime,prefix,javaEncoding,locale,configObj); }
		catch (Exception e) 
		{
			String msg = CWConnectorUtil.generateMsg(45010,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																 PAAgentUtil.objectToString(tlo.getBoRef().getName()), 
																 PAAgentUtil.getDetailedInfo(e));
	 		throw new PAGetBoFromStringException(msg);
		}
		PAAgentUtil.logBenchmarkMessage("PABaseHandler.generateResponseBo(...)","Call to byteArrayToBo(...) method returned");
 
		// A null config object is treated as a failed conversion, even if a BO was returned.
		if(configObj == null || boRef == null)
		{
	 			String msg = CWConnectorUtil.generateMsg(33017,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
	 			                         PAAgentUtil.objectToString(tlo.getBoRef().getName()));
	 			throw new PAGetBoFromStringException(msg);
		}
		
		PABusObjTLOBoAttribute rBo = new PABusObjTLOBoAttribute(boRef);

		if(CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5,33019,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.objectToString(rBo.getBoRef().getName()),tlo.getBoRef().getName(),rBo.getBoRef().dump());
		
		return rBo;			
	}

	/**
	 * This method retrieves the MTR from the http response using the content type of the response message
	 * @param tlo
	 * @param consumeBo
	 * @return The response MTR
	 * @throws PAGetBoFromStringException
	 */
	private PAMTR getResponseMTR(PABusObjTLO tlo, PAConsumeBo consumeBo) throws PAGetBoFromStringException
	{
    PAHttpMTEngineIn engineIn = null;
    PAMTR responseMTR = null;
    
  	try
  	{
     	engineIn = createMTEngineIn(tlo,consumeBo);
     	responseMTR = engineIn.getMTR(consumeBo.getResponseContentType());
    	return responseMTR;
  	}
  	catch(PAHTTPExecuteException exception)
  	{
  		String msg = CWConnectorUtil.generateMsg(45007,
  		   												 6,
  		   												 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  											
  		   												 tlo.getBoRef().getName(), 
  		   												 PAAgentUtil.getDetailedInfo(exception));
  		throw new PAGetBoFromStringException(msg);
  	}
  	catch(PAInitializationException exception)
  	{
  		String msg = CWConnectorUtil.generateMsg(45008,
  		                         6,
  		                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  		                        							 
			                       tlo.getBoRef().getName(), 
			                       PAAgentUtil.getDetailedInfo(exception));

  		throw new PAGetBoFromStringException(msg);
  	}
	}
/**
 * This method gets the requests info such as MTR parameters default method, tag prefix used
 * @param tlo BusObjTLO
 * @param requestBo The request business object
 * @return The request MTR
 * @throws VerbProcessingFailedException
 */
	private PAMTR getRequestMTR(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) 
 																				throws VerbProcessingFailedException
	{
		PAMTR mtr = null;
		PAHttpMTEngineOut engineOut = null;
		
		try
		{
			engineOut =  createMTEngineOut(tlo);
			mtr = engineOut.getMTR();
			return mtr;
		}
		catch(PAMTRProcessingException exception)
		{
			String msg = CWConnectorUtil.generateMsg(45004,
			                         6,
															 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
															 requestBo.getBoRef().getName(),
															 PAAgentUtil.getDetailedInfo(exception));
			throw PAAgentUtil.generateDoVerbForFailure(msg);
		}
	  catch(PAInitializationException exception)
	  {
			String msg = CWConnectorUtil.generateMsg(45005,
			                         6,
			                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			                         requestBo.getBoRef().getName(),
			                         PAAgentUtil.getDetailedInfo(exception));
	  	throw PAAgentUtil.generateDoVerbForFailure(msg);
	  }
	}

	/**
	 * This get and trace the HTTP connection used to send the request. It sets the timeout and proxyContext for
	 * the connection
	 * 
	 * @return The HTTP connection to be used (http or https)
	 */
	private PAHTTPOutConnection getHttpConnection()
	{
		// A fresh connection is built for each request, carrying the proxy context and read
		// timeout read at initialization, with TCP no-delay turned off.
		PAHTTPOutConnection httpOutConnection = new PAHTTPOutConnection();
		httpOutConnection.setProxyContext(proxyContext);
		httpOutConnection.setTimeout(readTimeout);
		httpOutConnection.setTcpNoDelay(new Boolean(false));
		
		if(CWConnectorUtil.isTraceEnabled(5)) 
			CWConnectorUtil.generateAndTraceMsg(5,40007,
																																 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																																 PAAgentUtil.LINE_SEPARATOR,
																																 getHandlerName(),
																																 PAAgentUtil.LINE_SEPARATOR,
																																 String.valueOf(readTimeout),
																																 PAAgentUtil.LINE_SEPARATOR,
																																 String.valueOf(false));
		return httpOutConnection;
	}
	
	/**
	 * Extracts destination information specified in the destination header. When the information
	 * is invalid the consumeBo is marked as failed and null is returned.
	 * 
	 * @param consumeBo The consumeBo that had protocol headers which has the destination header
	 * @return URL The destination URL, or null if it is missing or invalid
	 */
	private URL getDestinationURL(PAConsumeBo consumeBo)
	{
		URL url = null;
		HashMap 	reqProps  = consumeBo.getRequestProtocolHeaders();				
		// A missing header map returns null without marking consumeBo failed, unlike the cases
		// below.
		if(reqProps == null )
		{
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40003,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName()));
			return null;
		}

		String destValue  = (String) reqProps.get(DESTINATION);
		
		if(destValue == null || destValue.equals("") )
		{
			String msg = CWConnectorUtil.generateMsg(40002,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName());
			CWConnectorUtil.logMsg(msg);
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);			
			return null;
		}
			
		if(CWConnectorUtil.isTraceEnabled(5)) 
			CWConnectorUtil.generateAndTraceMsg(5,40011,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),destValue);

		// A string with no scheme or an unknown scheme throws MalformedURLException and is
		// reported with the destination value.
		try{ url = new URL(destValue); } 
		catch(MalformedURLException e)
		{
			String msg = CWConnectorUtil.generateMsg(40004,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),destValue,PAAgentUtil.getDetailedInfo(e));
			CWConnectorUtil.logMsg(msg);
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);
			return null;
		}
							
		// A URL can parse yet have no host, for example "file:/tmp/x"; such a destination is
		// rejected.
		if(url.getHost() == null || url.getHost().equals(""))
		{
			String msg = CWConnectorUtil.generateMsg(40012,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getHandlerName(),destValue);
			CWConnectorUtil.logMsg(msg);
			consumeBo.setConsumeFailed(true);						
			consumeBo.setConsumeFailedErrorMsg(msg);			
			return null;
		}
		return url;
	}
	
	/**
	 * Gets the protocol headers HashMap from the consumeBo then sets the headers in the transport message.
	 * The authorization user id and password are combined into the authorization header; the destination
	 * and authorization entries themselves are not sent as headers.
	 * 
	 * @param	transportMessage The message to be set with the request headers
	 * @param	consumeBo This bo holds the protocol headers that were retrieved from the request BO.
	 */
	protected void setRequestHeaders(PATransportMessage transportMessage, PAConsumeBo consumeBo) 
																		throws PARequestFailureException
	{
																	
		// On the path through sendReqAndUpdateResp this map is non-null, because a null map makes
		// getDestinationURL return null and the request is rejected before this call.
		HashMap reqProtocolHeaders = consumeBo.getRequestProtocolHeaders();

		//set the authorization information from the BO
		String userId = (String) reqProtocolHeaders.get(AUTH_USER_ID);
		String pwd 	  = (String) reqProtocolHeaders.get(AUTH_PASSWORD);	
		
		// A user id that is only whitespace counts as absent, and then no authorization header is
		// set from the BO.
		if(userId != null && !userId.trim().equals(""))
		{
			// A missing password becomes empty, so user "u" alone yields the value "u:".
			if(pwd == null)																												 
			  pwd = "";
			
			// The header value is user id and password joined by a colon; the trace below masks
			// the password.
			transportMessage.setHeader(AUTH_HEADER, userId + ':' + pwd);
			
			if(CWConnectorUtil.isTraceEnabled(5)) 
				CWConnectorUtil.generateAndTraceMsg(5,45000,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, AUTH_HEADER , userId + ':' + "***********");		
		
		}
		else
			CWConnectorUtil.generateAndTraceMsg(5,45028,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		for(Iterator itr = reqProtocolHeaders.keySet().iterator();itr.hasNext(); )
		{
			String headerName = (String) itr.next();
			
			// Destination and the two authorization entries are consumed above and must not go out
			// as headers of their own.
			if(specialHeaders.containsKey(headerName)) continue;
			
			// Every header value must be a String, or this cast throws ClassCastException.
			transportMessage.setHeader(headerName, (String)reqProtocolHeaders.get(headerName));
		}		
	}
	
	/**
	 * Sets the properties in the PATransportMessage in the regards of the associated protocol.
	 * 
	 * @param	transportMessage Message that has the properties being set to
	 * @param	consumeBo This bo has the protocol properties in which are used for the
	 * 				protocol specific getters and setters for the PATransportMessage.  It also manages
	 * 				the information needed for generation and tracing for trasport.
	 * @exception PARequestFailureException This occurs when there is a failure and the transport cannot
	 * 							 complete the request.
	 */
	protected void setRequestProperties(PATransportMessage transportMessage,PAConsumeBo consumeBo)
																			throws PARequestFailureException
	{
		HashMap protocolProperties = consumeBo.getRequestProtocolProperties();
		
		if(protocolProperties == null || protocolProperties.size() == 0)
			return;
		
		Iterator it = protocolProperties.keySet().iterator();
		Object key = null;													
		String name;
		String value;				
		PAProtocolMsgProp msgProp;
		
		while (it.hasNext()) 
		{ 
			key = it.next();
			// Every value in the property map must be a PAProtocolMsgProp.
			msgProp = (PAProtocolMsgProp) protocolProperties.get(key);
			// A property whose name or value cannot be read is skipped without trace, and the
			// remaining properties are still set.
			try 
			{
				name 	= msgProp.getName();
				value 	= msgProp.getValueAsString();	
			}
			catch(PAProtocolMsgPropException e){continue;}
			transportMessage.setProperty(name, value);
		} 			
	}
	/**
	 * If a separate consumeBo is needed for the protocol, then the protocol
	 * extension needs to implement this method
	 * 
	 * @param tlo The parsed tlo submitted to agent
	 * @param requestBo The parsed requestBo of typeTLOBoAttribute
	 * @param request The byte array generated from the request bo
	 * @return	PAConsumeBo containing the protocol specific information using the
	 * 					protocol headers, properties and the request message
	 */ 
	protected PAConsumeBo generateConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo, byte[] request)
	{ 
		// Default consume BO that only wraps the request bytes; subclasses override this to add
		// protocol-specific data.
		return new PAConsumeBo(request);
	} 	
	
	/**
	 * Method to handle creation of an MTEngineOut object according to the
	 * serialization format in the tlo. The tlo must be normalised when passed into 
	 * this method
	 *  
	 * @param tlo Caller needs to make sure that the tlo is normalised
	 * @return A MTEngineOut object
	 * @throws PAInitializationException
	 */
	protected abstract PAHttpMTEngineOut createMTEngineOut(PABusObjTLO tlo) throws PAInitializationException;

	/**
	 * Method to handle creation of an MTEngineIn object according to the
	 *  serialization format in the tlo. The tlo must be normalised when passed into 
	 *  this method.
	 * 
	 * @param tlo Caller needs to make sure that the tlo is normalised
	 * @return A MTEngineIn object
	 * @throws PAInitializationException
	 */
	protected abstract PAHttpMTEngineIn createMTEngineIn(PABusObjTLO tlo, PAConsumeBo consumeBo) 
																													throws PAInitializationException;
} // End class
