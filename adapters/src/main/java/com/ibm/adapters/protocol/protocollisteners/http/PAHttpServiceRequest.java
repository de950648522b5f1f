package com.ibm.adapters.protocol.protocollisteners.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  This class is an abstract class that will be called by the PAHttpListener.
 */
public abstract class PAHttpServiceRequest  
	implements PAIServiceRequest
{

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";


	protected PAHttpListener listener;
	protected Socket clientSocket; 

	protected String faultActor = null;
	protected byte[] requestPayloadAsBytes = null;
	protected HashMap requestProtocolHeaders = null;
	protected HashMap requestProtocolProperties = null;
	protected PAMTR requestMtr = null;
	protected PAAgentUtil agentUtilInstance = null;

	/** HashMap of fields in ASI which - when in Dynamic Config info in PCMO - 
	 * need to excluded from the response */
	protected static final HashMap pcmoSpecialAttributes;
	/**
	 * The map is used only as a set of names: its keys are removed from synchronous response
	 * headers and its values are never read.
	 */
	static 
	{
		pcmoSpecialAttributes = new HashMap(3);
		pcmoSpecialAttributes.put("Destination",null);
		pcmoSpecialAttributes.put("Authorization_UserId",null);
		pcmoSpecialAttributes.put("Authorization_Password",null);
	}


	/**
	 *	Constructs an object of this type.  Subclasses implement this but 
	 *	their constructors should be set to protected.
	 * 	@param clientSock - instanciated socket constructed by the HTTP listener and initialted by client
	 */
	protected PAHttpServiceRequest(Socket clientSock) 
		{
		super();
		agentUtilInstance = ( PAAgent.getAgentUtilInstance());
		this.clientSocket = clientSock;

		}		

	/**
	 *	Constructs an object of this type.  Subclasses implement this but 
	 *	their constructors should be set to protected.
	 *	@param socket - instanciated socket constructed by the HTTP listener and initialted by client
	 *	@param listener - the listener object that created this ServiceRequest
	 */
	public PAHttpServiceRequest(Socket socket, PAHttpListener listener) 
		{
		this(socket);
		this.listener = listener;
		// Only this constructor sets listener and faultActor; executeRequest and getListenerName
		// dereference listener, so a request built with the socket-only constructor cannot be
		// executed.
		this.faultActor = listener.getListenerName();
			
		}		

	// Subclass will implement
	/**
	 * Method to create Data Handler Configuration Object
	 * This method will be specific for each subclass
	 * @return Implementation specific data handler configuration object
	 */
	protected abstract Object createRequestDhConfig();
	
	/** 
		Need to implement this method for each MTR type.  Specifically, this method
		is designed to construct an EventNotifProcessor from the request
		@param requestAsByteArray - Object to array containing the request
		@param requestMtr - MTR object for the request
		@param requestHeaders - Protocol Headers for the request
		@param requestProtocolProps - Protocol Properties for the request
		@param ListenerProtocolType - Protocol type of the listener
		@param dhConfig - Instance of data handler configuration object
		@returns An instantiated object of EventNotifProcessor
	 	@throws PAInitializationException 
	*/
	protected abstract PAEventNotifProcessor createEventNotifProcessor(
		byte[] requestAsByteArray,
		PAMTR requestMtr,
		HashMap requestHeaders,
		HashMap requestProtocolProps,
		int ListenerProtocolType,
		Object dhConfig)
		throws PAInitializationException;


	/**
	 * Drives one HTTP exchange. Every path after the connection is built ends by closing it, and
	 * errors are logged or sent as faults rather than thrown. The one exception is an unknown
	 * charset met while tracing.
	 */
	public void executeRequest()
				throws PAExecuteRequestException 
			{
			CWConnectorUtil.generateAndTraceMsg(5, 35052, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName());

				// Variables
			PAHttpConnection requestConn = null;
			boolean success;
			int execRc = 0;

			try
				{
				// If the connection cannot be built there is nothing to answer or close, so the
				// failure is only logged.
				requestConn = new PAHttpConnection(clientSocket, listener);
				}
			catch ( PAHTTPExecuteException ex)
				{
				CWConnectorUtil.generateAndLogMsg(35054, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), PAAgentUtil.getDetailedInfo(ex));
				return;
				}

			try
				{
				// false means there is no request to answer, so the connection is closed without a
				// response.
				success = requestConn.handle();
				}
			catch ( PAShutdownDetectedException shutdownEx )
				{
					// A shutdown noticed while reading still gets a shutdown response, and close
					// runs even if that send fails.
					try
					{
					requestConn.sendResponseShutdown();				
					}
					catch (PAHTTPExecuteException ex)
					{
					CWConnectorUtil.generateAndLogMsg(35065, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ex));				
					}
					finally
					{
					requestConn.close();
					}
				return;
				}
			if (!success)
			{
				requestConn.close();
				return;
			}
		
			// Get the actual message in bytes
			requestPayloadAsBytes = requestConn.getRequestMessageAsByteArray();
			requestProtocolHeaders = requestConn.getRequestProtocolHeaders();
			requestProtocolProperties = requestConn.getRequestProtocolProperties();			

			// Check the shutdown flag that adapter could be shutting down
			if ( listener.getPLF().getShutdownFlag() ) 
				{
				try
					{
					requestConn.sendResponseShutdown();
					}
				catch (PAHTTPExecuteException ex)
					{
					CWConnectorUtil.generateAndLogMsg(35065, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ex));				
					}
				finally
					{
					requestConn.close();
					}
					
				return;
				}

			try
			 	{
				// Need to determine which data handler to use
				requestMtr = listener.getRequestMtr(requestConn.getRequestContentTypeHeader(),requestConn.getRequestUrl());
				}
			catch (Exception ex)
				{ 
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(
					35064,
					6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(), 
					PAAgentUtil.objectToString(requestConn.getRequestContentTypeHeader()),
					PAAgentUtil.objectToString(requestConn.getRequestUrl()),			
					PAAgentUtil.getDetailedInfo(ex)));

				// Marked as a server error before sending, so the fault goes out with an error
				// status.
				requestConn.setIsServerError(true);
				try
					{
					requestConn.sendResponse(
						agentUtilInstance.generateFaultMessage(
									agentUtilInstance.getFaultClientCode(null),
									"Unable to determine message transformation rule",
									faultActor,
									null).getBytes(),
									agentUtilInstance.generateFaultMessageProtocolHeaders(PAAgentUtil.PROTOCOL_HTTP_TYPE, null),
									null);
					}
				catch (PAHTTPExecuteException ex2)
					{
					CWConnectorUtil.generateAndLogMsg(35065, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ex2));				
					}
				finally
					{
					requestConn.close();
					}

				return;
				}

			// If trace is enabled, dump the values of the member variables for debugging.
			if ( CWConnectorUtil.isTraceEnabled(5) )
				{
				try 
					{
					CWConnectorUtil.generateAndTraceMsg(5, 
						32029, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(listener.getListenerName()),
						PAAgentUtil.objectToString(requestMtr),
						PAAgentUtil.objectToString(listener.getBoPrefix()),
						PAAgentUtil.objectToString(faultActor),
						PAAgentUtil.hashtableToString(requestProtocolHeaders),
						PAAgentUtil.hashtableToString(requestProtocolProperties),
						((requestMtr != null) && (requestMtr.getCharset() != null)) // e.g. UTF-8
											? // Convert to string using mtr's encoding
											  PAAgentUtil.objectToString(new String(requestPayloadAsBytes,requestMtr.getCharset()),
																		 PAAgentUtil.LINE_SEPARATOR,
																		 PAAgentUtil.LINE_SEPARATOR
											                            )
											: // Dump as an array of bytes when no encoding is specified
											  PAAgentUtil.arrayToString(requestPayloadAsBytes)
						);	
					}
				catch (UnsupportedEncodingException ex)
					{
					requestConn.close();
					throw new PAExecuteRequestException(ex);
					}
				}


			// A new data handler configuration is made by the subclass for each request.
			Object dhConfig = createRequestDhConfig();

			
			// Get the data handler of the request
			//
			PAEventNotifProcessor requestProcessor = null;
			try
				{
				requestProcessor = this.createEventNotifProcessor(requestPayloadAsBytes, requestMtr, requestProtocolHeaders, requestProtocolProperties, listener.getListenerProtocolType(), dhConfig);
				}
			catch (PAInitializationException ex)
				{
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(35066, 
												6, 
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
												getListenerName(), 
												PAAgentUtil.getDetailedInfo(ex)
												));

				requestConn.setIsServerError(true);
				//
				// Send back a fault.
				//  - Note that the fault content type is determined by request content type
				//    which may or may not support faults.
				//
				try
					{
					requestConn.sendResponse(
						agentUtilInstance.generateFaultMessage(
									agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()),
									agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()),
									faultActor,
									requestMtr.getMimeType()).getBytes(),
									agentUtilInstance.generateFaultMessageProtocolHeaders(PAAgentUtil.PROTOCOL_HTTP_TYPE, requestMtr.getMimeType()),
									null);
					}
				catch (PAHTTPExecuteException ex2)
					{
					CWConnectorUtil.generateAndLogMsg(35065, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ex2));				
					}
				finally
					{
					requestConn.close();
					}
				return;
				}


			// Initialize the request data handler configuration
			//
			requestProcessor.setBoPrefix(listener.getBoPrefix());
			requestProcessor.setFaultActor(faultActor);

			//
			//  Execute the request
			//
			execRc = requestProcessor.processRequest(PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY);

			//
			// Send back the results
			//
			try
				{	
				if (execRc != PAEventNotifProcessor.SUCCEED)
					{
					//
					//
					// Send back fault
					//
					requestConn.setIsServerError(true);
					requestConn.sendResponse( 
						requestProcessor.getFaultMessage().getBytes(),
						agentUtilInstance.generateFaultMessageProtocolHeaders(PAAgentUtil.PROTOCOL_HTTP_TYPE, requestMtr.getMimeType()),
						null );
					return;
					}
				else
					{
					// A zero return can still carry a fault response, which is also sent with the
					// server error flag.
					if (requestProcessor.isResponseAFault())
					{
						requestConn.setIsServerError(true);
					}
					else
					{
						requestConn.setIsServerError(false);
					}
					// Type 0 sends the processor's payload and headers back. Any other type gets
					// only the status configured on the listener.
					if ( requestProcessor.getRequestExecutionType() == PAEventNotifProcessor.SYNC_REQUEST_EXEC)
						{

						// Send back response.
						//	
						HashMap responseProtocolHeaders = requestProcessor.getResponseProtocolHeaders();

						// Clear out special attributes
						if ( responseProtocolHeaders != null )
							{
							// Destination and authorization fields are stripped so they never
							// reach the client. This only takes effect if
							// getResponseProtocolHeaders returns the same map again below.
							Iterator iter = pcmoSpecialAttributes.keySet().iterator();
							while ( iter.hasNext() )
								responseProtocolHeaders.remove( iter.next() );
							}
						
						// Because we got a good response status:  Set the http response status must be 200
						requestConn.setResponseStatus( "200 Ok" );
						requestConn.sendResponse(
							requestProcessor.getResponsePayloadAsByteArray(),
							requestProcessor.getResponseProtocolHeaders(),
							requestProcessor.getResponseProtocolProperties());
						return;
						}
					else
						{
						// Use the response status configured on the listener for asynchronous requests
						requestConn.setResponseStatus( listener.getAsyncResponseStatusString() );
						// The asynchronous reply has no body, headers or properties.
						requestConn.sendResponse(null, null, null);
						}
					}
				}
			catch (PAHTTPExecuteException ex2)
				{
				CWConnectorUtil.generateAndLogMsg(35065, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ex2));				
				}
			finally
				{
				// Runs for every branch of the try, including the returns inside it.
				requestConn.close();
				}

			// Reached only for asynchronous replies and failed sends; the fault and synchronous
			// paths return earlier.
			CWConnectorUtil.generateAndTraceMsg(5, 35053, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName());		
			return;
			}
			// End of method executeRequest()
	

	public String getListenerName()
		{
		return listener.getListenerName();
		}



}
