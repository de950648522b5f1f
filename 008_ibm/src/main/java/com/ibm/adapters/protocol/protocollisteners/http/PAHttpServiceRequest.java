package com.ibm.adapters.protocol.protocollisteners.http;

import AppSide_Connector.JavaConnectorUtil;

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

/**
 * This class contains the behavior for an Http Request
 * 
 */
public abstract class PAHttpServiceRequest implements PAIServiceRequest {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; 

	protected String faultActor = null;
	protected byte[] requestPayloadAsBytes = null;
	protected HashMap<?,?> requestProtocolHeaders = null;
	protected HashMap<?,?> requestProtocolProperties = null;
	protected PAMTR requestMtr = null;
	protected PAHttpListener listener;
	protected PAAgentUtil agentUtilInstance = null;
	protected Socket clientSocket;
	/**
	 * Only the keys matter; the values are never read. These keys are stripped from a
	 * request/reply response's protocol headers before it is sent.
	 */
	protected static final HashMap<String, Object> pcmoSpecialAttributes = new HashMap<String, Object>(3);
	static {
		//
		// There are special attributes that will be sent in the request message property currently they
		// are not required to be sent back on the response
		//
		pcmoSpecialAttributes.put("Destination", null); //$NON-NLS-1$
		pcmoSpecialAttributes.put("Authorization_UserId", null); //$NON-NLS-1$
		pcmoSpecialAttributes.put("Authorization_Password", null); //$NON-NLS-1$
	}
	/**
	 * Constructor
	 * @param clientSocket Socket
	 */
	protected PAHttpServiceRequest(Socket clientSocket) {
		// Fetched once per request and used to build the fault messages below.
		agentUtilInstance = PAAgent.getAgentUtilInstance();
		this.clientSocket = clientSocket;
	}

	/**
	 * Constructor
	 * @param clientSocket Socket
	 * @param listener PAHttpListener
	 */
	public PAHttpServiceRequest(Socket clientSocket, PAHttpListener listener) {
		this(clientSocket);
		this.listener = listener;
		// The listener name doubles as the fault actor in every fault message this request sends.
		this.faultActor = listener.getListenerName();
	}

	/**
	 * Create the message processor used to drive the configured engine
	 * @param requestPayloadAsBytes byte[]
	 * @param requestMTR PAMTR
	 * @param protocolHeaders HashMap<?,?>
	 * @param protocolProperties HashMap<?,?>
	 * @param listenerProtocolType int
	 * @param requestDhConfig Object
	 * @return PAEventNotifProcessor
	 */
	protected abstract PAEventNotifProcessor createEventNotifProcessor(byte[] requestPayloadAsBytes, PAMTR requestMTR, HashMap<?,?> protocolHeaders,
			HashMap<?,?> protocolProperties, int listenerProtocolType, Object requestDhConfig) throws PAInitializationException;

	/**
	 * Create the request Dh config to be used by the processor
	 * @return Object
	 */
	protected abstract Object createRequestDhConfig();

	/**
	 * 
	 * Processes the incoming request, executes it, and returns reply if synchronous.
	 * 
	 * @throws PAExecuteRequestException
	 */
	public void executeRequest() throws PAExecuteRequestException {
		CWConnectorUtil.generateAndTraceMsg(5, 35052,  
		JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,listener.getListenerName());	
		PAHttpConnection pahttpConnection = null;
		try {
			// If the connection cannot be built, nothing has been read and no response is sent;
			// the method just logs and returns.
			pahttpConnection = new PAHttpConnection(clientSocket, listener);
		} catch (PAHTTPExecuteException paex) {
			// if initialization of the HTTP connection fails, then we cannot use that connection
			// so exit
			CWConnectorUtil.generateAndLogMsg(35054, 6, 
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			listener.getListenerName(),PAAgentUtil.getDetailedInfo(paex));
			return;
		}
		// read the request
		boolean requestFound = false;
		
		try {
			// A false result means the socket carried no request, so there is nothing to answer.
			requestFound = pahttpConnection.handle();
		} catch (PAShutdownDetectedException e) {
			try {
				// if shutdown signalled, then just respond quickly and close down connection
				pahttpConnection.sendResponseShutdown();
			} catch(PAHTTPExecuteException ex) {
				CWConnectorUtil.generateAndLogMsg(6, 
					35065, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					getListenerName(), PAAgentUtil.getDetailedInfo(ex));
			} finally {
				// The return in finally ends the method whether or not the shutdown response was
				// sent, and the connection is always closed first.
				pahttpConnection.close();
				return;
			}
		}
		
		// if no request to process, close the connection and exit
		if (!requestFound) {
			pahttpConnection.close();
			return;
		}
		
		// get the request data from the connection
		requestPayloadAsBytes = pahttpConnection.getRequestMessageAsByteArray();
		// These are kept in fields and set before createRequestDhConfig, which takes no arguments,
		// is called.
		requestProtocolHeaders = pahttpConnection.getRequestProtocolHeaders();
		requestProtocolProperties = pahttpConnection.getRequestProtocolProperties();

		// reject the incoming request if a shutdown flag is all ready set
		if (listener.getPLF().getShutdownFlag()) {
			// The request has already been read at this point; its data is discarded and only the
			// shutdown response goes back.
			try {
				pahttpConnection.sendResponseShutdown();
			} catch(PAHTTPExecuteException ex) {
				CWConnectorUtil.generateAndLogMsg(6, 
					35065, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),PAAgentUtil.getDetailedInfo(ex));
			} finally {
				pahttpConnection.close();
				return;
			}
		}

		// get the MTR for the incoming request based on the listener configuration
		try {
			// The rule is chosen from the Content-Type header and the request URL. Any exception
			// ends the request with a fault.
			requestMtr = listener.getRequestMtr(pahttpConnection.getRequestContentTypeHeader(), pahttpConnection.getRequestUrl());
		} catch (Exception e) {
			JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(35064, 6,  
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			getListenerName(),
			PAAgentUtil.objectToString(pahttpConnection.getRequestContentTypeHeader()), 
			PAAgentUtil.objectToString(pahttpConnection.getRequestUrl()),
			PAAgentUtil.getDetailedInfo(e)));
			// if no mtr can be found, cannot continue, send a fault message and close connection
			pahttpConnection.setIsServerError(true);
			
			try {
				// No rule is known here, so the fault code and fault headers are built with a null
				// mime type.
				pahttpConnection.sendResponse(agentUtilInstance.generateFaultMessage(
						agentUtilInstance.getFaultClientCode(null), 
						"Unable to determine message transformation rule", //$NON-NLS-1$
						faultActor, 
						null).getBytes(), 	
						agentUtilInstance.generateFaultMessageProtocolHeaders(0, null),
						null);
			} catch(PAHTTPExecuteException paex) {
				CWConnectorUtil.generateAndLogMsg(6, 
					35065, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),PAAgentUtil.getDetailedInfo(paex));
			} finally {
				pahttpConnection.close();
				return;
			}
		}
		
		// When there is no rule or no charset, the payload is traced as raw bytes. An unsupported
		// charset name ends the whole request with PAExecuteRequestException before any response
		// is sent, even though this step only traces.
		if(JavaConnectorUtil.isTraceEnabled(5)) {
			try {
				com.valredor.cwconnectorapi.CWConnectorUtil.generateAndTraceMsg(5, 
						32029, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(listener.getListenerName()), 
						PAAgentUtil.objectToString(requestMtr),
						PAAgentUtil.objectToString(listener.getBoPrefix()), 
						PAAgentUtil.objectToString(faultActor),
						PAAgentUtil.hashtableToString(requestProtocolHeaders),
						PAAgentUtil.hashtableToString(requestProtocolProperties),
						((requestMtr == null || requestMtr.getCharset() == null) ? 
							PAAgentUtil.arrayToString(requestPayloadAsBytes) :
								PAAgentUtil.objectToString(new String(requestPayloadAsBytes, requestMtr.getCharset()), PAAgentUtil.LINE_SEPARATOR, PAAgentUtil.LINE_SEPARATOR) 
						)
				);
			} catch (UnsupportedEncodingException e) {
				pahttpConnection.close();
				throw new PAExecuteRequestException(e);
			}
		}
		
		// get the configured data handler config for this particular request
		Object dhConfig = createRequestDhConfig();

		// create the message processor for handling the request
		PAEventNotifProcessor processor = null;
		try {
			processor = createEventNotifProcessor(
					requestPayloadAsBytes,
					requestMtr,
					requestProtocolHeaders,
					requestProtocolProperties,
					listener.getListenerProtocolType(),
					dhConfig);
		  
		} catch (PAInitializationException e) {
			// if the message processor cannot be created, we cannot proceed, send a fault message and close connection
			JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(6, 35066,  
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,getListenerName(),PAAgentUtil.getDetailedInfo(e)));

			pahttpConnection.setIsServerError(true);
			
			try {
				// Unlike the fault above, this one uses the rule's mime type for its code, text
				// and headers.
				pahttpConnection.sendResponse(agentUtilInstance.generateFaultMessage(
						agentUtilInstance.getFaultClientCode(requestMtr.getMimeType()), 
						agentUtilInstance.getFaultErrorGeneratingRequestBo(requestMtr.getMimeType()), 
						faultActor, 
						requestMtr.getMimeType()).getBytes(), 
						agentUtilInstance.generateFaultMessageProtocolHeaders(0, requestMtr.getMimeType()),
						null);
			} catch(PAHTTPExecuteException paex) {
				CWConnectorUtil.generateAndLogMsg(6, 
					35065, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),PAAgentUtil.getDetailedInfo(paex));
			} finally {
				pahttpConnection.close();
				return;
			}
		}

		// Both must be set before processRequest, since the processor produces the fault message.
		processor.setBoPrefix(listener.getBoPrefix());
		processor.setFaultActor(faultActor);
		
		// process the request based on the configuration, this can be viewed as a service call
		int processResult = processor.processRequest(1);

		// process the response for the service call, and send off the response
		try {
			
			// if failed, then we cannot continue, send back the fault message and close the connection
			if(processResult != 0) {
				// the processed result indicated an error
				
				if(processor.getRequestExecutionType() != 1 ) {
					// A nonzero result is an error. Execution types other than 1 answer with the
					// processor's fault message as a server error.
					pahttpConnection.setIsServerError(true);
					pahttpConnection.sendResponse(
							processor.getFaultMessage().getBytes(),
							agentUtilInstance.generateFaultMessageProtocolHeaders(0, requestMtr.getMimeType()),
							null);
				} else {
					// finish off this request, with a success message
					// and send back to the requestor
					pahttpConnection.setIsServerError(false);
					// With execution type 1 even a failed request answers with the listener's
					// async status and no body.
					pahttpConnection.setResponseStatus(listener.getAsyncResponseStatusString());
					pahttpConnection.sendResponse(
							null,
							null,
							null);
				}
				
				pahttpConnection.close();
				return;
			}
			
			// check if the response is a fault message
			if(processor.isResponseAFault() ) {
				// A response that completed normally may still be a fault; the server-error flag
				// follows it.
				pahttpConnection.setIsServerError(true);
			} else {
				pahttpConnection.setIsServerError(false);
			}
			
			// send the response for this service request
			if(processor.getRequestExecutionType() == 0) { // request/reply protocol
				// send back the response received for the service
				HashMap<?,?> pcmoHeaders = processor.getResponseProtocolHeaders();
				if (pcmoHeaders != null) {
					// The special request attributes are removed from the processor's header map
					// itself before the reply is built.
					for (Object key : pcmoSpecialAttributes.keySet()) {
						pcmoHeaders.remove(key);
					}
				}
				// Execution type 0 always replies with 200, even when the payload is a fault.
				pahttpConnection.setResponseStatus("200 Ok"); //$NON-NLS-1$
				pahttpConnection.sendResponse(
						processor.getResponsePayloadAsByteArray(), 
						processor.getResponseProtocolHeaders(), 
						processor.getResponseProtocolProperties());	
				pahttpConnection.close();
				return;
			} else { // one way protocol
				// finish off this request, with a success message
				// and send back to the requestor
				pahttpConnection.setResponseStatus(listener.getAsyncResponseStatusString());
				// Every other execution type gets the async status with no body and then falls
				// through to close.
				pahttpConnection.sendResponse(
						null,
						null,
						null);	
				// fall-through to close the connection
			}
		} catch(PAHTTPExecuteException paex) {
			// A failed send is only logged; the connection is still closed below.
			CWConnectorUtil.generateAndLogMsg(6, 
					35065, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),PAAgentUtil.getDetailedInfo(paex));
		}
		pahttpConnection.close();
		
		// return from the request
		CWConnectorUtil.generateAndTraceMsg(5, 
			35053,  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName()); 

	}
	/**
	 * Method getListenerName.
	 * @return String
	 */
	public String getListenerName() {
		// Needs listener to be set, which the one-argument constructor does not do.
		return listener.getListenerName();
	}


}
