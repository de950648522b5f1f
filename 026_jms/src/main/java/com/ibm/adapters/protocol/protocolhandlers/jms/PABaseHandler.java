package com.ibm.adapters.protocol.protocolhandlers.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.bos.PABusObjProtocolConfigMO;
import com.ibm.adapters.protocol.bos.PABusObjTLO;
import com.ibm.adapters.protocol.bos.PABusObjTLOBoAttribute;
import com.ibm.adapters.protocol.bos.PAConsumeBo;
import com.ibm.adapters.protocol.exceptions.PAException;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException;
import com.ibm.adapters.protocol.exceptions.PAGetDestinationException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMessageProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProcessRequestException;
import com.ibm.adapters.protocol.exceptions.PARequestResponseException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandlerImpl;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;
import com.ibm.adapters.protocol.util.jms.PAJMSUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

/**
 * Base JMS protocol handler. This class extends PAProtocolHandlerImpl and provides
 * services that are commonly required by multiple JMS protocol handlers.
 * 
 */
public abstract class PABaseHandler extends PAProtocolHandlerImpl
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	/**
	 * Passed as the default to determineMessageType when building a request.
	 */
	protected static final String PROP_MESSAGE_TYPE_DEFAULT = "Text";
	
	//Following is the list of properties that shouldn't be set in the actual JMS message
	//because they are set internally by the protocol handler 
	protected static final HashMap propIgnoreList = new HashMap(1);
	static {
		// Keys are compared exactly, so case matters when a header is checked against this list.
		propIgnoreList.put("Destination", "Destination");
		propIgnoreList.put("MessageID", "MessageID");
		propIgnoreList.put("MessageType", "MessageType");
	}

	// List of message types supported for outbound messages
	protected static final String[] outSupportedMessageTypes = new String[]{"Bytes", "Text"}; 
	
	//This number describes the maximum time the protcolhandler should wait for response to arrive
	protected int responseWaitTimeout  = 0;
	
	//This string specifies the name of the response queue the JMSHandler should look for
	//when waiting for response
	protected String str_replyToQueue = null;
	
	//This session is used to send out messages
	protected QueueSession requestSession = null;
	
	//We're using this session as response listener
	protected QueueSession responseSession = null;
	
	//jms connection. We use only one queueing connection. The requestSession and 
	//responseSession will share this connection
	protected QueueConnection connection = null;
	
	//Actual JMS queue object for the response queue
	protected Queue obj_replyToQueue = null;	
	
	//response listener
	protected ResponseListener responseListener  = null;
	
	//request session is used by multiple threads. We have to synchronize the 
	//access to the session.
	//This locking object is used to synchronize the use of requestSession
	protected Object requestSessionLock = new Object();
	
	//This lock object is used to synchronized the update of senderTable
	protected Object senderTableLock = new Object();
	
	//QueueSender lookup table
	protected Hashtable senderTable = new Hashtable();
	
	/**
	 * This function is called once when PABaseHandler instance is being initialized.
	 * It initializes all the variables associated with this class. 
	 * initialize is called with Property object
	 * 
	 *@param fPhf base protocol handler framework
	 *@param conName handler name
	 *@param properties Property object
	 *@throws PAInitializationException When initialization fails
	 */
	public void initialize(PAProtocolHandlerFramework fPhf, String conName, CWProperty properties) throws PAInitializationException
	{
			this.handlerName = conName;
			this.fPhf   = fPhf;
			
			CWConnectorUtil.generateAndTraceMsg(5, 42001,
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			//Read all properties that we are going to use to initialize the handler.
			if (properties == null)
			{
				String msg = CWConnectorUtil.generateMsg(42002, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
				CWConnectorUtil.logMsg(msg);
				throw new PAInitializationException(msg);
			}
			
			//Read all the properties into a HashMap object.
			handlerProperties = PAAgentUtil.cwPropertyToHashMap(properties, true);

            //setup connection for server
            getConnection();
			
			//Default handler name
			if (handlerName == null) {
				// The default name is applied only after getConnection, so the trace messages
				// written before this point carry whatever name was passed in, possibly null.
				handlerName = "JMSHandler";
			}
			
			// Order matters here. Properties are read before they are validated. Sessions are
			// created before the reply queue is looked up, because the non-JNDI lookup calls
			// requestSession.createQueue. The reply queue is looked up before the response
			// listener is built on it.
			readHashtable(handlerProperties);
			//validate if all values that are read from properties file are valid
			//if any of then is not valid, then throw error
			validateProperties();
			//create sessions from connection object
			createSessions();
			//Get JMS queue object for the reply queue
			obj_replyToQueue = getQueue(str_replyToQueue);	
			
			// The availability check uses requestSession, so it must follow createSessions. A
			// PAException is rethrown as PAInitializationException and keeps the original cause.
			try
			{
				//Check if the replyToQueue is accessible
				if (obj_replyToQueue != null)
				{
					if (CWConnectorUtil.isTraceEnabled(4))
					{
						CWConnectorUtil.generateAndTraceMsg(4, 38124, 
															CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_replyToQueue));
					}
					PAJMSUtils.checkQueueAvailability(requestSession, obj_replyToQueue);
				}
			}
			catch(PAException e)
			{
				throw new PAInitializationException(e.getMessage(), e.getOriginalException());
			}
						
			// The listener is built last, only after the reply queue has been checked. terminate
			// stops it before the sessions are closed.
			responseListener = new ResponseListener(this, responseSession, obj_replyToQueue);

            CWConnectorUtil.generateAndTraceMsg(5, 42005,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
	}
	
	/**
	 * Gets the queue object associated with queue name, either by a JNDI lookup or
	 * directly from the request session, depending on the JNDI context configuration.
	 * 
	 * @param name - Input queue name 
	 * @return Queue
	 * @throws PAInitializationException
	 */
	protected Queue getQueue(String name) throws PAInitializationException
	{
		Queue obj_queue = null;
		
		//Check if we need to use JNDI to look up the queues
		if (fPhf.getJNDIContext().isLookupQueuesUsingJNDI())
		{
			try
			{
				obj_queue = getQueueUsingJNDI(name);
			}
			catch (NamingException e)
			{
				//could not get JNDI object
				String msg = CWConnectorUtil.generateMsg(42003, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														 handlerName, name, e.getMessage(), PAAgentUtil.getStackTrace(e));
				CWConnectorUtil.logMsg(msg);
				throw new PAInitializationException(msg);
			}						
		}
		else
		{
			try
			{
				obj_queue = getQueueWithoutUsingJNDI(name);
			}
			catch(JMSException e)
			{
				//Could not get JMS queue object
				String msg = CWConnectorUtil.generateMsg(42004, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,	
														 handlerName, name, e.getMessage(), PAAgentUtil.getStackTrace(e));
				CWConnectorUtil.logMsg(msg);		
				throw new PAInitializationException(msg);
			}
		}
		return obj_queue;
	}

	/**
	 * This function gets the QueueConnection object from JMS
	 * 
	 * @throws PAInitializationException
	 */
	protected void getConnection() throws PAInitializationException 
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42011,
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		// There is one connection for the handler; the request and response sessions both come
		// from it. A null connection aborts initialization.
		connection = fPhf.getJNDIContext().getConnection();
		if (connection == null)
		{
			String msg = CWConnectorUtil.generateMsg(42050, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
		}
		CWConnectorUtil.generateAndTraceMsg(5, 42012,
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);

	}
		

	/**This routine reads all the config parameters that are present in handlerProperties 
	 *into their corresponding variables.
	 */
	protected void readHashtable(HashMap props) 
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42006,
				 							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
		// Null, empty or whitespace-only values are treated as unset and leave the current field
		// value alone. Stored values are trimmed.
		if (props.get("Protocol") != null && !("".equals(((String)props.get("Protocol")).trim())))
		{
			protocol = ((String)props.get("Protocol")).trim();
		}	
		if (props.get("ReplyToQueue") != null && !("".equals(((String)props.get("ReplyToQueue")).trim())))
		{
			str_replyToQueue = ((String)props.get("ReplyToQueue")).trim();
		}
		if (props.get("ResponseWaitTimeout") != null && !("".equals(((String)props.get("ResponseWaitTimeout")).trim())))
		{
			
			try
			{
				// For example, " 30000 " parses to 30000. A value like "30s" keeps the previous
				// value, 0 unless set earlier, and only traces. Negative numbers are accepted as
				// they are.
				responseWaitTimeout = Integer.parseInt(((String)props.get("ResponseWaitTimeout")).trim());
			}
			catch(NumberFormatException e)
			{
				//The value set for ResponseWaitTimeout property is not proper.
				//keep the default value
				CWConnectorUtil.generateAndTraceMsg(5, 42007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
				                   					handlerName ,(String)props.get("ResponseWaitTimeout"), Integer.toString(responseWaitTimeout));			
			}
		}
		
		//Trace the properties
		if(CWConnectorUtil.isTraceEnabled(5))
		{
			// The timeout is traced as "" only when the property is absent. If it is present but
			// not a number, the value that was kept is traced.
			CWConnectorUtil.generateAndTraceMsg(5, 42008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				  								handlerName, ((props.get("Protocol") != null && !("".equals(((String)props.get("Protocol")).trim())))?protocol:""), 
				  								(str_replyToQueue == null) ? "" : str_replyToQueue, 
				  								(props.get("ResponseWaitTimeout") == null) ? "" : Integer.toString(responseWaitTimeout));
		}
	}
	
	/** This method validates that ReplyToQueue is set to a non-null, non-empty value.
	 */
	protected void validateProperties() throws PAInitializationException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42009, 
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);

		// readHashtable already trims the value and skips blank ones, so a whitespace-only
		// ReplyToQueue also fails here.
		if(str_replyToQueue == null || "".equals(str_replyToQueue))
		{
			String msg = CWConnectorUtil.generateMsg(42047, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			CWConnectorUtil.logMsg(msg);
    		throw new PAInitializationException(msg); 		
		}	
		else
		{
			CWConnectorUtil.generateAndTraceMsg(5, 42010, 
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		}
	}
		
	

	/** This function creates the request and response sessions from the
	 *  QueueConnection object.
	 *  
	 */
	protected void createSessions() throws PAInitializationException
	{		
		CWConnectorUtil.generateAndTraceMsg(5, 42013,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
		//create the sessions
    try
    {
		    // Both sessions are transacted (first argument true). A transacted session ignores the
		    // acknowledge mode argument.
		    requestSession = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		}
		catch(JMSException e)
		{
			String msg;
			msg = CWConnectorUtil.generateMsg(42014, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
				  e.getMessage(), PAAgentUtil.getStackTrace(e));
			CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
		}	
    
    try
    {    
        responseSession = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
    }
   
    catch(JMSException e)
    {
        String msg;
        msg = CWConnectorUtil.generateMsg(42015, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
                e.getMessage(), PAAgentUtil.getStackTrace(e));
        CWConnectorUtil.logMsg(msg);
        throw new PAInitializationException(msg);
    }

		CWConnectorUtil.generateAndTraceMsg(5, 42016,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
	     
	}
	
	/** This function looks up the JMS queue by using the JNDI InitialContext API
	 *  with the passed lookup name. For more info on JNDI API, refer
	 *  javax.naming.Context.lookup.
	 * 	
	 *  @param name: Objects name as defined in the Object repository.
	 *  @return Queue: JMS queue object.
	 **/
	protected Queue getQueueUsingJNDI(String name) throws NamingException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42017,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
		Queue obj_queue = null;
		
		// The lookup result is cast to Queue. A bound object of another type raises
		// ClassCastException rather than NamingException.
		obj_queue = (Queue)fPhf.getJNDIContext().getInitialContext().lookup(name);
		
		CWConnectorUtil.generateAndTraceMsg(5, 42018,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, name);
		
		return obj_queue; 
	}

	/** This method creates JMS Queue object from queue name.
	 *  
	 *  @param name: Queue name.
	 *  @return Queue: JMS queue object.
	 **/
	protected Queue getQueueWithoutUsingJNDI(String name) throws JMSException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42019, 
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, name);		
		Queue obj_queue = null;

		// This needs requestSession, so in non-JNDI mode it cannot be called before
		// createSessions.
		obj_queue = requestSession.createQueue(name);

		CWConnectorUtil.generateAndTraceMsg(5, 42020, 
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, name);
		return obj_queue;
	}	
	
	/**
	 * This function frees up the response listener, the sessions and the sender table.
	 * 
	 * @throws PATerminationException 
	 */
	public void terminate() throws PATerminationException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42021,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);

		try
		{
			// The listener is stopped before the sessions close, then the response session is
			// closed before the request session. If a close throws, the remaining steps, including
			// clearing the sender table, are skipped and the failure is rethrown as
			// PATerminationException.
			if(responseListener != null)
			{
				CWConnectorUtil.generateAndTraceMsg(5, 42022,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);	
				
				responseListener.terminate();
			}		
			
			// The reply queue reference is dropped before the sessions are closed.
			obj_replyToQueue = null;		
				
			// Close Sessions
			if (responseSession != null)
			{
				responseSession.close();
				responseSession = null;
			}
			if (requestSession != null)
			{
				requestSession.close();
				requestSession = null;
			}		

		}
		catch (JMSException e)
		{
				String msg = CWConnectorUtil.generateMsg(42023, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					      									 handlerName, e.getMessage(), PAAgentUtil.getStackTrace(e));
				CWConnectorUtil.logMsg(msg);
				throw new PATerminationException(msg);
		}

		if (senderTable != null) 
		{
			senderTable.clear();
			senderTable = null;
		}

		CWConnectorUtil.generateAndTraceMsg(5, 42024,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
	}
	
	/**
	 * Creates PAConsumeBO object from the 'query' object passed.
	 * @param tlo
	 * @param queryInput
	 * @return PAConsumeBo
	 * @throws VerbProcessingFailedException
	 */
	protected PAConsumeBo createConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput)
	                                      throws VerbProcessingFailedException
	{
		PAConsumeBo consumeBo = null;

		// The message type comes from the request's protocol headers. It decides whether the
		// subclass builds the request as bytes or as a string. "Bytes" and "Text" are matched
		// ignoring case.
		this.traceRequest(queryInput);
	
		//check the message types as it affects both the message body and protocol headers
		HashMap protocolHeaders = queryInput.getProtocolHeaders(this.getAgentUtil().getProtocolSimpleId(protocol), true);
		//check if BytesMessage and set as appropriate
		String messageType = PAJMSUtils.determineMessageType(protocolHeaders, outSupportedMessageTypes, PROP_MESSAGE_TYPE_DEFAULT); 
		
		//Get whole of the request message for the message type 
		if (messageType.equalsIgnoreCase("Bytes")) {
				//BytesMessage
				byte[] requestString = generateRequestMsgAsBytes(tlo, queryInput);
				consumeBo = generateConsumeBo(tlo, queryInput, requestString);
				} 
			else if (messageType.equalsIgnoreCase("Text")) {
				//TextMessage
				String requestString = generateRequestMsgAsString(tlo, queryInput);
				consumeBo = generateConsumeBo(tlo, queryInput, requestString);
			}

		consumeBo.setIsSyncRequest(tlo.isSyncExecution());
		consumeBo.setRequestProtocolHeaders(protocolHeaders);
		consumeBo.setRequestProtocolProperties(queryInput.getProtocolProperties(this.getAgentUtil().getProtocolSimpleId(protocol), true));
		if (consumeBo == null) {
			String sErr = CWConnectorUtil.generateMsg(40010, 6
													  , CWConnectorUtil.CONNECTOR_MESSAGE_FILE
													  , this.getHandlerName());
			CWConnectorUtil.logMsg(sErr);		
			throw PAAgentUtil.generateDoVerbForFailure(sErr);
		} else if (( consumeBo.getRequestStr() == null || consumeBo.getRequestStr().length() == 0) && 
				( consumeBo.getRequest() == null	|| consumeBo.getRequest().length == 0)) {
			// The request is empty both as a string and as bytes. consumeBo is marked failed and a
			// failure is thrown, so nothing is sent.
			String errMsg = CWConnectorUtil.generateMsg(40005, 6
					  								  , CWConnectorUtil.CONNECTOR_MESSAGE_FILE
					  								  , this.getHandlerName());
			CWConnectorUtil.logMsg(errMsg);

			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(errMsg);

			throw PAAgentUtil.generateDoVerbForFailure(errMsg);		

		}
		
		return consumeBo;
	}

	protected void sendReqAndUpdateResp(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput, PAConsumeBo consumeBo)
	        						throws PAProcessRequestException, VerbProcessingFailedException 
	{
		String destinationProp = null;
		HashMap protocolHeaders = null;
		Message message = null;
		Message replyMessage = null;

		// Received a null business object from the agent.
		if (consumeBo == null) {
			// Nothing to read from a null business object
		} else {
			// From here on, failures are recorded on consumeBo with setConsumeFailed and the
			// method returns instead of throwing. Only PAProcessRequestException from
			// sendToDestination propagates.
			protocolHeaders = consumeBo.getRequestProtocolHeaders();
			if (protocolHeaders == null) {
				String msg = CWConnectorUtil.generateMsg(42048, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
				CWConnectorUtil.logMsg(msg);
				consumeBo.setConsumeFailed(true);
				consumeBo.setConsumeFailedErrorMsg(msg);
				return;
			} 
		}
		// Get destination from protocol header
		destinationProp = (String)protocolHeaders.get("Destination");
		// A Destination header is required. It is used only to choose the target queue;
		// propIgnoreList keeps it out of the JMS message headers.
		if(destinationProp == null || "".equals(destinationProp)) {
			String msg = CWConnectorUtil.generateMsg(42051, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			CWConnectorUtil.logMsg(msg);
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);
			return;				
		}
		
		// Create TransportMessage
		message = createJMSTransportMessage(consumeBo);
		// A null message means createJMSTransportMessage has already logged the problem and marked
		// consumeBo failed.
		if (message == null) {
			// error -- createJMSTransportMessage already logged
			return;
		}

		// Send the message out
		try{
			// getQueueSender has already logged a destination failure, so here it is only recorded
			// on consumeBo.
			sendToDestination(destinationProp,message);	
		} catch (PAGetDestinationException pde) {
			String msg = CWConnectorUtil.generateMsg(42053, 4, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.handlerName, pde.getMessage(), PAAgentUtil.getStackTrace(pde));
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);
			return;
		}
		// Get the auto generated messageID and update its value on BDO
		String id = null;
		try{
			// The provider assigns the message ID during send, so it can only be read after
			// sendToDestination. If reading it fails, id stays null and the later trace messages
			// show null.
			id = message.getJMSMessageID();
			// MessageID is on propIgnoreList, so storing it in the headers here does not copy it
			// into any outgoing JMS header.
			protocolHeaders.put("MessageID", id);
		}
		catch (javax.jms.JMSException jmse) {
			//MessageId is not correctly retrieved. 
			CWConnectorUtil.generateAndTraceMsg(5, 42026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
											          handlerName);
		}

		// If there is a waitfor clause, process response
		if (consumeBo.isSyncRequest()) 	{
			//Wait for the response message
			CWConnectorUtil.generateAndTraceMsg(5, 42027, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			try {
			    // The wait uses responseWaitTimeout as readHashtable left it: 0 when the property
			    // is unset or not a number.
			    replyMessage = responseListener.getResponse(message, responseWaitTimeout);
			} catch (PARequestResponseException e) {
				String msg = CWConnectorUtil.generateMsg(42028, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
														 handlerName, id, e.getMessage(), PAAgentUtil.getStackTrace(e));    
                CWConnectorUtil.logMsg(msg);
                consumeBo.setConsumeFailed(true);
    			consumeBo.setConsumeFailedErrorMsg(msg);
    			return;
			} 
		
			//If the reply message is null then it means it timed out
			if (replyMessage != null) {
				CWConnectorUtil.generateAndTraceMsg(5, 42029, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
												    handlerName, id);

				//When the response message arrives put it in ConsumeBO
				if (replyMessage instanceof TextMessage || replyMessage instanceof BytesMessage) {
					// handle response
					setConsumeBO(replyMessage, tlo, queryInput, consumeBo);
				} else {
					//Unsupported reply message type: log the error and mark the consume as failed
					String msg = CWConnectorUtil.generateMsg(42052, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, id);  
					CWConnectorUtil.logMsg(msg);
					consumeBo.setConsumeFailed(true);
	    			consumeBo.setConsumeFailedErrorMsg(msg);
	    			return;
				}
			} else {
				//Wait is timed out.
				CWConnectorUtil.generateAndTraceMsg(5, 42030, 
					   								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, id);
			}						
		} else {
		    //No wait for response. Return the BDO as it is
			CWConnectorUtil.generateAndTraceMsg(5, 42032, 
													CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		}
	}

	protected abstract String generateRequestMsgAsString(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput) throws VerbProcessingFailedException;

	protected abstract byte[] generateRequestMsgAsBytes(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput) throws VerbProcessingFailedException;
	
	protected abstract PAConsumeBo generateConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput, String requestStr);
	
	protected abstract PAConsumeBo generateConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput, byte[] request);
	

	/* 
	 * Sets default JMS properties (priority, expiration, delivery mode) on a JMS Message,
	 * and the reply-to queue for synchronous requests.
	 */
	protected void setDefaultProperties(PAConsumeBo consumeBO, Message message) throws javax.jms.JMSException
	{
		try {

			// In JMS terms, priority 4 is the default priority, expiration 0 means the message
			// never expires, and delivery mode 2 is PERSISTENT.
			message.setJMSPriority(4);
			message.setJMSExpiration(0L);
			message.setJMSDeliveryMode(2);

			if (consumeBO.isSyncRequest()) {
			    // Only synchronous requests carry a reply-to queue. Asynchronous requests go out
			    // without one.
			    message.setJMSReplyTo(obj_replyToQueue);   
			}
		} 
		catch (java.lang.NumberFormatException nfe) {
			//Default property is not correctly retrieved.
			CWConnectorUtil.generateAndTraceMsg(5, 42034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										 				  handlerName);
		}
	}
	
	/* 
	 * Sets JMS properties associated with a JMS Message.
	 * Throws exception if an error occurs during the set operation.
	 * 
	 */
	protected void setJMSProperties(PAConsumeBo consumeBO, Message message) throws javax.jms.JMSException 
	{
		//Get name-value pairs from protocol headers hashmap and set them as headers in the message
		//Set default properties on the message and after that override with what is given in protocolHeaders
		setDefaultProperties(consumeBO, message);
		// Defaults are set first so that any matching entry in protocolHeaders overrides them.
		// Every value is cast to String.
		HashMap protocolHeaders = consumeBO.getRequestProtocolHeaders();
		
		if(protocolHeaders != null){  
	        Iterator it = protocolHeaders.keySet().iterator();              
	        while (it.hasNext())
	        { 
	        	String key = (String)it.next();
	        	// These keys are handled by the handler itself: Destination chooses the queue,
	        	// MessageID comes from the provider, and MessageType picks Text or Bytes. Matching
	        	// is case-sensitive.
	        	if(propIgnoreList.containsKey(key)){
		        	// Not suppose to set this property into JMS ouput message
		        	// because those property value is set by JMSHandler itself.
		        	continue;
		        }
	        	//set the remaining properties as headers in the message 
	        	String messageHeaderValue = (String)protocolHeaders.get(key);
	        	PAJMSUtils.setMessageHeader(message, fPhf.getJNDIContext(), requestSession, key, messageHeaderValue);
	        }
		}
		return;
	}

	/**
	 * @param consumeBO container with set up with ProtocolProperties
	 * @param message Message to which the custom properties are applied 
	 * @throws PAMessageProcessingException 
	 * @throws javax.jms.JMSException 
	 */
	protected void setJMSCustomProperties(PAConsumeBo consumeBO, javax.jms.Message message) throws PAMessageProcessingException, javax.jms.JMSException  {
		
		//Get the protocol properties and set each of them as a property in the message
		HashMap protocolProperties = consumeBO.getRequestProtocolProperties();
		
		if(protocolProperties != null){  
	        Iterator it = protocolProperties.keySet().iterator();              
	        while (it.hasNext())
	        { 
	        	String key = (String)it.next();
	        	// Each protocol property value must be a PAProtocolMsgProp.
	        	PAJMSUtils.setMessageProperty(message, (PAProtocolMsgProp) protocolProperties.get(key));
	        }
		}
		return;		
	}
	
	/**
	 * This method sends the JMS message to the destination queue and commits the
	 * request session.
	 * 
	 * @param destination
	 * @param message
	 * @throws PAProcessRequestException
	 * @throws PAGetDestinationException
	 */
	protected void sendToDestination(String destination, Message message) throws PAProcessRequestException, PAGetDestinationException
	{
		try{
			CWConnectorUtil.generateAndTraceMsg(5, 42037, 
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			// The request session is transacted and shared by every calling thread, so looking up
			// the sender, sending and committing must happen as one unit under requestSessionLock.
			// Without it, one thread's commit could also commit a message another thread has sent
			// but not yet finished with. Lock order here is requestSessionLock, then
			// senderTableLock inside getQueueSender.
			synchronized(requestSessionLock) {
				QueueSender qs = null;
				qs = getQueueSender(destination);
				qs.send(message);
				// The request session was created transacted, so the send only takes effect at
				// this commit. It has to complete before the response wait in
				// sendReqAndUpdateResp, otherwise the request has not gone out while the caller is
				// waiting for its reply.
				requestSession.commit();
			}
			CWConnectorUtil.generateAndTraceMsg(5, 42038, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		}
		catch(JMSException jmse){
			String msg = CWConnectorUtil.generateMsg(42039, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
					                                 jmse.getMessage(), PAAgentUtil.getStackTrace(jmse));  
			CWConnectorUtil.logMsg(msg);
			throw new PAProcessRequestException(msg);
		}	
	}
	
	/**
	 * 
	 * A new queue sender is created if the destination contains a queue that has not been 
	 * encountered before. Otherwise, an existing queue sender is returned.
	 *  
	 * @param destination (name)
	 * @return QueueSender
	 * @throws PAGetDestinationException
	 */
	protected QueueSender getQueueSender(String destination) throws PAGetDestinationException 
	{
		QueueSender similarSender = null;
		QueueSender newSender = null;
		Queue destQ = null;
	
		// First lookup without the lock. Hashtable.get is itself synchronized, so an entry is
		// either seen whole or not at all. Only a miss pays for senderTableLock.
		similarSender = (QueueSender)senderTable.get(destination); 
	     
		if (similarSender == null){
			synchronized(senderTableLock){
				// Check again under the lock: another thread may have created the sender for this
				// destination while this one waited. That keeps it to one sender per destination.
				similarSender = (QueueSender)senderTable.get(destination);
				if (similarSender == null) {
					CWConnectorUtil.generateAndTraceMsg(5, 42040, 
														CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);						
					destQ = null;
					if (fPhf.getJNDIContext().isLookupQueuesUsingJNDI()==true){
						try{
							// look the queue name up in JNDI
							destQ = getQueueUsingJNDI(destination);
						} catch (javax.naming.NamingException ne) {
							String msg = CWConnectorUtil.generateMsg(42041, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName,
					                           							 destination, ne.getMessage(), PAAgentUtil.getStackTrace(ne));  
							CWConnectorUtil.logMsg(msg);
							throw new PAGetDestinationException(msg);
						}
					}
					else {
						try {
							// simply use the queue name string to get the JMS destination	
							String destinationQueueName = destination;         
							destQ = getQueueWithoutUsingJNDI(destinationQueueName);
						}catch (javax.jms.JMSException jmse) {
							String msg = CWConnectorUtil.generateMsg(42042, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName,
					                           							 destination, jmse.getMessage(), PAAgentUtil.getStackTrace(jmse));  
							CWConnectorUtil.logMsg(msg);
							throw new PAGetDestinationException(msg);
						}
				}

					try {

						newSender = requestSession.createSender(destQ);
						// Senders are keyed by the destination string exactly as given. Two
						// different spellings that resolve to the same queue get separate senders.
						senderTable.put(destination, newSender);
						similarSender = newSender;
		
						} catch (javax.jms.JMSException jmse) {
							String msg = CWConnectorUtil.generateMsg(42043, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName,
					                           							 destination, jmse.getMessage(), PAAgentUtil.getStackTrace(jmse));  
							CWConnectorUtil.logMsg(msg);
							throw new PAGetDestinationException(msg);
					}
				}
			}
		}
		return similarSender;
	}

	protected void setConsumeBO(Message replyMessage, PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput, PAConsumeBo consumeBo) 
	throws VerbProcessingFailedException 
	{
		try
		{
			PABusObjTLOBoAttribute attribute = null;
			
			if (replyMessage instanceof TextMessage) {
				String textReceived = ((TextMessage)replyMessage).getText();
				consumeBo.setResponseStr(textReceived);
				if(CWConnectorUtil.isTraceEnabled(5)) {
					CWConnectorUtil.generateAndTraceMsg(5, 46013
														,CWConnectorUtil.CONNECTOR_MESSAGE_FILE
														,handlerName, textReceived == null ? PAAgentUtil.NULL_AS_STRING : textReceived);
				}
			} else { // Byte message
				//Read into consumeBO from replyMessage
				BytesMessage msg = (BytesMessage)replyMessage;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int bytesRead = 0;
                //reset the bytes message
                msg.reset();
                // Reads in 4096-byte chunks until readBytes returns -1. For example, a 10000-byte
                // body arrives as 4096 + 4096 + 1808.
                while((bytesRead = msg.readBytes(buffer)) != -1) {
                    bos.write(buffer, 0, bytesRead);
                }
                bos.flush();
                consumeBo.setResponse(bos.toByteArray());
                bos.close();
            }
					
			// A parse failure is turned into a VerbProcessingFailedException. The outer catch
			// takes every Exception, so this also ends up recorded on consumeBo instead of leaving
			// the method.
			try {	
				// The following step is required to de-serialize the result into BDO
				attribute = generateResponseBo(tlo, consumeBo, queryInput);
			}
			catch(PAGetBoFromStringException e) {
				throw PAAgentUtil.generateDoVerbForFailure(e.getLocalizedMessage());
			}
    
		    //Build the ProtocolConfig MO.
    	    setProtocolHeadersOnResponseBo(replyMessage, tlo, attribute);
    	    setProtocolPropertiesOnResponseBo(replyMessage, tlo, attribute);
        	
			consumeBo.setResponseBo(attribute);
			
		}
	    //Explicitly catch all exceptions	
		catch(Exception e)
		{
			//Any failure marks the consume as failed
			String msg = CWConnectorUtil.generateMsg(42046, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
													 PAAgentUtil.getDetailedInfo(e)); 
			CWConnectorUtil.logMsg(msg);
			consumeBo.setConsumeFailed(true);
			consumeBo.setConsumeFailedErrorMsg(msg);
		}
	}
	
	protected abstract PABusObjTLOBoAttribute generateResponseBo(PABusObjTLO tlo, PAConsumeBo consumeBo, PABusObjTLOBoAttribute queryInput) throws PAGetBoFromStringException;

    protected void setProtocolHeadersOnResponseBo(Message replyMessage, PABusObjTLO tlo, PABusObjTLOBoAttribute attribute)
    {
       	PABusObjProtocolConfigMO protoConfgMO = null;
       	String attrVal = null;
     
    	if (attribute == null) {
    		return;
    	}
    	//Build the ProtocolConfig MO.
    	try {
    		// The protocol id comes from the TLO's handler type through fPhf, not from the
    		// protocol field used when building the request.
    		String protocolSimpleId = this.getAgentUtil().getProtocolSimpleId(fPhf.getPhType(tlo));
       		protoConfgMO = attribute.getProtocolConfigMO(protocolSimpleId, false);
        		
        	CWConnectorBusObj mainBO = protoConfgMO.getBoRef();
        	int size = mainBO.getAttrCount();
       		for (int index = 0; index < size; index++)
       		{					  
       			String attrName = mainBO.getAttrName(index);
       			// string attributes only
       			if (mainBO.getTypeNum(index) == 5)
       			{
       				// ObjectEventId is never overwritten from the reply.
       				if("ObjectEventId".equals(attrName)){
       					continue;
       				}
       				attrVal = PAJMSUtils.getJMSHeader(replyMessage, attrName);
       				// A header that is missing or empty on the reply leaves the attribute's
       				// current value unchanged.
       				if(attrVal == null || "".equals(attrVal)) {
       					continue;
       				}      				
       				mainBO.setStringValue(index, attrVal);     					
       			} 
   			}
       		attribute.setProtocolConfigMO(protocolSimpleId, protoConfgMO);
    	} catch(Exception e) {
            // Log the error and proceed.
   			String msg = CWConnectorUtil.generateMsg(45026, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
  													(protoConfgMO == null) ? "" : protoConfgMO.getBoName(), PAAgentUtil.getDetailedInfo(e)); 
   			CWConnectorUtil.logMsg(msg);    			
    	}    	
    }
    
    protected void setProtocolPropertiesOnResponseBo(Message replyMessage, PABusObjTLO tlo, PABusObjTLOBoAttribute attribute)
    {
       	PABusObjProtocolConfigMO protoConfgMO = null;
       	String protocolSimpleId = null;
     
    	if (attribute == null) {
    		return;
    	}
    	//Build the ProtocolConfig MO.
    	try {
    		protocolSimpleId = this.getAgentUtil().getProtocolSimpleId(fPhf.getPhType(tlo));
       		protoConfgMO = attribute.getProtocolConfigMO(protocolSimpleId, false);
        		
        	CWConnectorBusObj propertiesBO = protoConfgMO.getProtocolPropertiesBO(false);
        	PAJMSUtils.extractAndSetMessageProperties(replyMessage, propertiesBO);
        	protoConfgMO.setProtocolPropertiesBO(propertiesBO);
    	} catch(Exception e) {
            // Log the error and proceed.
   			String msg = CWConnectorUtil.generateMsg(45027, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
  													(protoConfgMO == null) ? "" : protoConfgMO.getBoName(), PAAgentUtil.getDetailedInfo(e)); 
   			CWConnectorUtil.logMsg(msg);    			
    	}    	
    	// This runs after the catch as well, so the config MO is stored back even when extracting
    	// the properties failed part way.
    	attribute.setProtocolConfigMO(protocolSimpleId, protoConfgMO);
    }
    
    protected abstract PAAgentUtil getAgentUtil();
    
    protected abstract PABusObjTLO createTLOInstance(CWConnectorBusObj verbObject);    
	
	/**
	 * This is an Entry point function for execute. It will create a request and send it to
	 * the JMS destination queue, and wait for a response for synchronous requests.
	 * 
	 * @param verbObject
	 * @return int
	 * @throws PAProcessRequestException
	 * @throws VerbProcessingFailedException
	 */
	public int processRequest(CWConnectorBusObj verbObject) 
	throws PAProcessRequestException, VerbProcessingFailedException {
		PABusObjTLO tlo;
		PAConsumeBo co;
		PABusObjTLOBoAttribute input;

		// Each step uses the previous step's output. The int returned comes from processResponse,
		// after any send failure has been recorded on co.
		tlo = createTLOInstance(verbObject);
		input = getRequestBo(tlo);
		co = createConsumeBo(tlo, input);
		sendReqAndUpdateResp(tlo, input, co);
		return processResponse(tlo, co, input);
	}
	
	protected Message createJMSTransportMessage(PAConsumeBo consumeBO) 
	{
		CWConnectorUtil.generateAndTraceMsg(5, 42033, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
		Message message = null;
	
		try {
			// A non-empty request string wins over request bytes when both are present. An empty
			// string or a zero-length array counts as absent.
			if (consumeBO.getRequestStr() != null && consumeBO.getRequestStr().length() != 0) {
				//TextMessage
				message = requestSession.createTextMessage();
				((TextMessage)message).setText(consumeBO.getRequestStr());
			} else if (consumeBO.getRequest() != null	&& consumeBO.getRequest().length != 0) {
				//BytesMessage
				message = requestSession.createBytesMessage();
				((BytesMessage)message).writeBytes(consumeBO.getRequest());
			} else {
				String msg = CWConnectorUtil.generateMsg(42049, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
				CWConnectorUtil.logMsg(msg);
				consumeBO.setConsumeFailed(true);
				consumeBO.setConsumeFailedErrorMsg(msg);
				return null;
			}

			// Standard headers go on first, then custom properties, and both happen before the
			// send. Any exception from either, including a ClassCastException from a header value
			// that is not a String, is caught below and yields null.
			setJMSProperties(consumeBO, message);
			setJMSCustomProperties(consumeBO, message);
		} catch (Exception exp) {
			//Exception occurred while creating the message or setting its properties.
      		String msg = CWConnectorUtil.generateMsg(42035, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, 
    												 exp.getMessage(), PAAgentUtil.getStackTrace(exp));
			CWConnectorUtil.logMsg(msg);
			consumeBO.setConsumeFailed(true);
			consumeBO.setConsumeFailedErrorMsg(msg);
			return null;
		}
		
		CWConnectorUtil.generateAndTraceMsg(5, 42036, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		
		return message;
	}
	
	protected abstract void traceRequest(PABusObjTLOBoAttribute queryInput) throws VerbProcessingFailedException;
			
	protected abstract Object getResponseConfigObject(
			PABusObjTLO tlo, PABusObjTLOBoAttribute queryInput, PAConsumeBo consumeBo)
			throws PAGetBoFromStringException;

	protected abstract Object getRequestConfigObject(PABusObjTLO tlo,
			PABusObjTLOBoAttribute queryInput) throws VerbProcessingFailedException;
}
