package com.ibm.adapters.protocol.protocolhandlers.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAJNDIContext;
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
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.exceptions.PATimeoutException;
import com.ibm.adapters.protocol.exceptions.PATransportException;
import com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandlerImpl;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;
import com.ibm.adapters.protocol.util.jms.PAJMSUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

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

abstract public class PABaseHandler extends PAProtocolHandlerImpl {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";
	// default JMS message type
	protected static final String PROP_MESSAGE_TYPE_DEFAULT =
		"Text";

	/**
	 * These are header keys that setJMSProperties never copies onto the outgoing message.
	 * "Destination" selects the queue, "MessageType" selects Text or Bytes, and "MessageID" is
	 * written back after sending. Only the keys are checked.
	 */
	protected static final HashMap propIgnoreList = new HashMap(1);

	/**
	 * These are the message types accepted for requests, with PROP_MESSAGE_TYPE_DEFAULT as the
	 * fallback. createConsumeBo compares them case-insensitively.
	 */
	protected static final String[] outSupportedMessageTypes =
		new String[] {
			"Bytes",
			"Text" };
	static {
		propIgnoreList.put("Destination","Destination");
		propIgnoreList.put("MessageID","MessageID");
		propIgnoreList.put("MessageType","MessageType");
	}
	// protocol configuration properties
	protected int responseWaitTimeout = 0;
	protected String str_replyToQueue = null;
	// JNDI
	protected PAJNDIContext jndiContext = null;
	// JMS Session and response Listener
	protected QueueSession requestSession = null;
	protected QueueSession responseSession = null;
	protected QueueConnection connection = null;
	protected Queue obj_replyToQueue = null;
	protected ResponseListener responseListener = null;
	// synchronization lock
	protected Object requestSessionLock = new Object();
	protected Object senderTableLock = new Object();
	// JMS QueueSender for the different Queue's.
	protected Hashtable senderTable = new Hashtable();

	/**
	 * The order matters. getConnection needs fPhf, validation needs readHashtable's fields, and
	 * createSessions must run before getQueue because the non-JNDI lookup and the availability
	 * check both use requestSession. The listener is built last, once the reply queue is resolved.
	 */
	public void initialize(
		PAProtocolHandlerFramework fPhf,
		String handlerName,
		CWProperty handlerProperties)
		throws PAInitializationException {
		this.handlerName = handlerName;
		this.fPhf = fPhf;
		// trace the handler name
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42001,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			this.handlerName);
		// Missing properties are fatal; the message is logged before it is thrown.
		if (handlerProperties == null) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42002,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					this.handlerName);
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		// else read properties passed from connector property object.
		this.handlerProperties = PAAgentUtil.cwPropertyToHashMap(handlerProperties, true);
		// we first get the connection from JNDI
		getConnection();
		// make sure we have a handlerName
		if (this.handlerName == null) {
			// The default name is applied only after getConnection, so that method's trace and
			// error messages see the name as passed, which may be null.
			this.handlerName = "JMSHandler";
		}
		// read the properties from hash table
		readHashtable(this.handlerProperties);
		// validate read properties
		validateProperties();
		// create the QueueSession
		createSessions();
		// get the JMS Destination objects
		obj_replyToQueue = getQueue(str_replyToQueue);
		// check if any of the queues are not available or valid
		try {
			// The availability check runs only when a queue object was actually obtained.
			if (obj_replyToQueue != null) {
				if (CWConnectorUtil.isTraceEnabled(4)) {
					CWConnectorUtil.generateAndTraceMsg(
						4,
						38124,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(str_replyToQueue));
				}
				PAJMSUtils.checkQueueAvailability(requestSession, obj_replyToQueue);
			}
		} catch (PAException ex) {
			// The original exception is kept on the wrapper.
			throw new PAInitializationException(ex.getMessage(), ex.getOriginalException());
		}
		// The listener receives the response session and the resolved reply queue. It is assigned
		// last, so terminate can tell from null that initialization did not finish.
		responseListener = new ResponseListener(this, responseSession, obj_replyToQueue);
		// trace the success message
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42005,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			this.handlerName);
	}

	/**
	 * @param strQueueName
	 * @return Queue
	 * @throws PAInitializationException
	 */
	protected Queue getQueue(String strQueueName) throws PAInitializationException {
		Queue obj_Queue = null;
		// The JNDI context flag chooses how the queue is resolved. Either failure is logged and
		// thrown as PAInitializationException.
		if (fPhf.getJNDIContext().isLookupQueuesUsingJNDI()) {
			try {
				obj_Queue = getQueueUsingJNDI(strQueueName);
			} catch (NamingException ex) {
				String errMsg =
					CWConnectorUtil.generateMsg(
						42003,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						strQueueName,
						ex.getMessage(),
						PAAgentUtil.getStackTrace(ex));
				CWConnectorUtil.logMsg(errMsg);
				throw new PAInitializationException(errMsg);
			}
		} else {
			try {
				obj_Queue = getQueueWithoutUsingJNDI(strQueueName);
			} catch (JMSException ex) {
				String errMsg =
					CWConnectorUtil.generateMsg(
						42004,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						strQueueName,
						ex.getMessage(),
						PAAgentUtil.getStackTrace(ex));
				CWConnectorUtil.logMsg(errMsg);
				throw new PAInitializationException(errMsg);
			}
		}
		return obj_Queue;
	}

	/**
	 * it servers the responsibility to create connection for JMS
	 * @throws PAInitializationException
	 */
	protected void getConnection() throws PAInitializationException {
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42011,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		jndiContext = fPhf.getJNDIContext();
		connection = jndiContext.getConnection();
		// A null connection from the JNDI context is fatal. jndiContext is kept for the later
		// isTerminateOnJmsError checks.
		if (connection == null) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42050,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName);
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} else {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				42012,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				handlerName);
		}
	}

	/**
	 * Read parameters from hash table.
	 * @param hash table properties
	 */
	protected void readHashtable(HashMap hashtable) {
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42006,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		// Each property is taken only when present and non-blank after trimming. Otherwise the
		// field keeps its current value: protocol is unchanged, str_replyToQueue stays null and
		// responseWaitTimeout stays 0.
		if (hashtable.get("Protocol") != null
			&& //$NON-NLS-1$
		(!"".equals(((String) hashtable.get("Protocol")).trim()))) { //$NON-NLS-1$
			protocol = ((String) hashtable.get("Protocol")).trim();
		}
		if (hashtable.get("ReplyToQueue") != null
			&& //$NON-NLS-1$
		(!"".equals(((String) hashtable.get("ReplyToQueue")).trim()))) { //$NON-NLS-1$
			str_replyToQueue = ((String) hashtable.get("ReplyToQueue")).trim();
		}
		if (hashtable.get("ResponseWaitTimeout") != null
			&& //$NON-NLS-1$
		(!"".equals(((String) hashtable.get("ResponseWaitTimeout")).trim()))) { //$NON-NLS-1$
			try {
				// The value is trimmed first, so " 30 " gives 30. A non-numeric value keeps the
				// previous value (0 unless set earlier) and is only traced, so initialization
				// continues.
				responseWaitTimeout = Integer.parseInt(((String) hashtable.get("ResponseWaitTimeout")).trim());
			} catch (NumberFormatException ex) {
				// print and trace error message
				CWConnectorUtil.generateAndTraceMsg(
					5,
					42007,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					(String) hashtable.get("ResponseWaitTimeout"),
					Integer.toString(responseWaitTimeout));
			}
		}
		// trace passed properties
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				42008,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				handlerName,
				(hashtable.get("Protocol") != null
					&& (!"".equals(((String) hashtable.get("Protocol")).trim())) ? //$NON-NLS-1$
				protocol : ""), //$NON-NLS-1$
				(str_replyToQueue == null ? "" : str_replyToQueue), //$NON-NLS-1$
				(hashtable.get("ResponseWaitTimeout") == null ? "" : Integer.toString(responseWaitTimeout))); //$NON-NLS-1$
		}
	}

	/**
	 * Validate properties
	 * @throws PAInitializationException
	 */
	protected void validateProperties() throws PAInitializationException {
		// see if we have the required ReplyToQueue property not null or empty.
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42009,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		// readHashtable stores only trimmed, non-blank values, so an all-blank ReplyToQueue
		// arrives here as null and is rejected.
		if (str_replyToQueue == null || "".equals(str_replyToQueue)) { //$NON-NLS-1$
			String errMsg =
				CWConnectorUtil.generateMsg(
					42047,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName);
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42010,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
	}

	/**
	 * 
	 * @throws PAInitializationException
	 *  
	 */
	protected void createSessions() throws PAInitializationException {
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42013,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		try {
			// The session is transacted, so under JMS the acknowledge mode is ignored and nothing
			// sent becomes visible until commit, which sendToDestination performs after every
			// send.
			requestSession = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException ex) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42014,
					8,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		try {
			// Responses get their own session, so receiving replies never shares the request
			// session that sendToDestination guards with requestSessionLock.
			responseSession = connection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
		} catch (JMSException ex) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42015,
					8,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42016,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
	}

	/**
	 * Maps a Queue object in the JNDI namespace
	 * @param queueName
	 * @return Queue
	 * @throws NamingException
	 */
	protected Queue getQueueUsingJNDI(String queueName) throws NamingException {
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42017,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		Queue queue = null;
		queue = (Queue) fPhf.getJNDIContext().getInitialContext().lookup(queueName);
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42018,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName,
			queueName);
		return queue;
	}

	/**
	 * Gets a Queue object in the JMS namespace
	 * @param queueName
	 * @return Queue
	 * @throws JMSException
	 */
	protected Queue getQueueWithoutUsingJNDI(String queueName) throws JMSException {
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42019,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName,
			queueName);
		Queue queue;
		// Under JMS, createQueue only builds a reference to an existing provider queue by name. It
		// needs requestSession, so createSessions must already have run.
		queue = requestSession.createQueue(queueName);
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42020,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName,
			queueName);

		return queue;
	}

	/* (non-Javadoc)
	 * @see com.ibm.adapters.protocol.protocolhandlers.PAProtocolHandlerImpl#terminate()
	 */
	public void terminate() throws PATerminationException {
		// The listener is stopped before the sessions it uses are closed. If any close throws, the
		// later closes and the sender-table cleanup are skipped. The connection belongs to the
		// JNDI context and is not closed here.
		CWConnectorUtil.generateAndTraceMsg(
			5,
			42021,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
		try {
			if (responseListener != null) {
				// Terminate the responseListener
				CWConnectorUtil.generateAndTraceMsg(
					5,
					42022,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName);
				responseListener.terminate();
			}
			obj_replyToQueue = null;
			if (responseSession != null) {
				responseSession.close();
				responseSession = null;
			}
			if (requestSession != null) {
				requestSession.close();
				requestSession = null;
			}
		} catch (JMSException ex) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42023,
					8,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			CWConnectorUtil.logMsg(errMsg);
			throw new PATerminationException(errMsg);
		}
		if (senderTable != null) {
			senderTable.clear();
			// The cached senders are not closed one by one; under JMS, closing the request session
			// above closes its producers.
			senderTable = null;
		}

		CWConnectorUtil.generateAndTraceMsg(
			5,
			42024,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			handlerName);
	}

	/**
	 * Creates and populates the ConsumeBO from the cwCo business object.
	 * @param tlo
	 * @param requestBo
	 * @return PAConsumeBo
	 * @throws VerbProcessingFailedException
	 */
	protected PAConsumeBo createConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException {
		PAConsumeBo consumeBO = null;

		traceRequest(requestBo);
		
		HashMap jmsProtocolHeaders = requestBo.getProtocolHeaders(getAgentUtil().getProtocolSimpleId(protocol), true);
		String str_messageType = PAJMSUtils.determineMessageType(jmsProtocolHeaders, outSupportedMessageTypes, PROP_MESSAGE_TYPE_DEFAULT);

		if (str_messageType.equalsIgnoreCase("Bytes")) {
			// generate request
			consumeBO = generateConsumeBo(tlo, requestBo, generateRequestMsgAsBytes(tlo, requestBo));
		} else if (str_messageType.equalsIgnoreCase("Text")) {
			// generate request
			consumeBO = generateConsumeBo(tlo, requestBo, generateRequestMsgAsString(tlo, requestBo));
		}
		consumeBO.setIsSyncRequest(tlo.isSyncExecution());
		// see if we have protocol headers and set the into the consume bo
		consumeBO.setRequestProtocolHeaders(jmsProtocolHeaders);
		consumeBO.setRequestProtocolProperties(requestBo.getProtocolProperties(getAgentUtil().getProtocolSimpleId(protocol), true));
		if (consumeBO == null) {
			String errMsg = CWConnectorUtil.generateMsg(40010, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getHandlerName());
			CWConnectorUtil.logMsg(errMsg);
			throw PAAgentUtil.generateDoVerbForFailure(errMsg);
		} else if ((consumeBO.getRequestStr() == null || consumeBO.getRequestStr().length() == 0) && (consumeBO.getRequest() == null || consumeBO.getRequest().length == 0)) {
			String errMsg = CWConnectorUtil.generateMsg(40005, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getHandlerName());
			throw PAAgentUtil.generateDoVerbForFailure(errMsg);
		}

		return consumeBO;
	}

	/**
	 * This method is responsible for sending the request and updating the response 
	 * @param tlo
	 * @param requestBo
	 * @param consumeBO
	 * @throws PAProcessRequestException
	 * @throws VerbProcessingFailedException
	 */
	protected void sendReqAndUpdateResp(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo, PAConsumeBo consumeBO) throws PAProcessRequestException, VerbProcessingFailedException {

		// Requires a non-empty "Destination" request header, or the verb fails before any message
		// is built. The steps are: build the message, send and commit, record the message ID, then
		// wait for a reply only if the request is synchronous.
		HashMap jmsProtocolHeaders = null;
		Object obj_responseMessage = null;
		Message jmsTransportMessage;
		String destination = null;
		if (consumeBO != null) {
			jmsProtocolHeaders = consumeBO.getRequestProtocolHeaders();
			if (jmsProtocolHeaders != null) {
				destination = (String) jmsProtocolHeaders.get("Destination");
			}
		}
		if (destination == null || "".equals(destination)) {
			throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(42051, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName));
		} else {
			// get JMS message from the consumeBO
			jmsTransportMessage = createJMSTransportMessage(consumeBO);
			// send the JMS transport message to the set destination
			try {
				sendToDestination(destination, jmsTransportMessage);
			} catch (PAGetDestinationException ex) {
				throw PAAgentUtil.generateDoVerbForFailure(
					CWConnectorUtil.generateMsg(
						42053,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						ex.getMessage(),
						PAAgentUtil.getStackTrace(ex)));
			}
			// set the JMS message id onto the consume BO
			String sentMessageID;
			try {
				// The provider assigns JMSMessageID during send, so it can only be read after
				// sendToDestination returns. It is stored back under "MessageID", which
				// propIgnoreList keeps from being copied onto outgoing messages.
				sentMessageID = jmsTransportMessage.getJMSMessageID();
				jmsProtocolHeaders.put("MessageID", sentMessageID);
			} catch (JMSException ex) {
				throw PAAgentUtil.generateDoVerbForFailure(
					CWConnectorUtil.generateMsg(
						42058,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						PAAgentUtil.getStackTrace(ex)));
			}
			if (consumeBO.isSyncRequest()) {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					42027,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName);

				// wait for a response
				try {
					obj_responseMessage = responseListener.getResponse(jmsTransportMessage, responseWaitTimeout);
				} catch (PATransportException e) {
					String errMsg =
						CWConnectorUtil.generateMsg(
							42028,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							handlerName,
							sentMessageID,
							e.getMessage(),
							PAAgentUtil.getStackTrace(e));
					// The terminate flag decides escalation. When it is set, a transport error is
					// thrown as PAProcessRequestException instead of failing only this verb. A
					// timeout below always fails just the verb.
					if (jndiContext.isTerminateOnJmsError()) {
						throw new PAProcessRequestException(errMsg, e);
					} else {

						throw PAAgentUtil.generateDoVerbForFailure(errMsg);
					}
				} catch (PATimeoutException e) {
					throw PAAgentUtil.generateDoVerbForFailure(
						CWConnectorUtil.generateMsg(
							42028,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							handlerName,
							sentMessageID,
							e.getMessage(),
							PAAgentUtil.getStackTrace(e)));
				}

				// A null response is only traced and does not fail the verb. In that case no
				// response payload or response BO is set on the consume BO.
				if (obj_responseMessage != null) {
					// there was a response
					CWConnectorUtil.generateAndTraceMsg(
						5,
						42029,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						sentMessageID);

					// Only Text and Bytes responses are supported. setConsumeBO relies on this
					// check and casts anything that is not a TextMessage to BytesMessage.
					if ((obj_responseMessage instanceof TextMessage) || (obj_responseMessage instanceof BytesMessage)) {
						// set the response message onto the consumeBO
						setConsumeBO((Message) obj_responseMessage, tlo, requestBo, consumeBO);
					} else {
						throw PAAgentUtil.generateDoVerbForFailure(
							CWConnectorUtil.generateMsg(
								42052,
								4,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								handlerName,
								sentMessageID));
					}
				} else {
					CWConnectorUtil.generateAndTraceMsg(
						5,
						42030,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handlerName,
						sentMessageID);
				}
			} else {
				// Asynchronous requests return right after the commit, without waiting for a
				// reply.
				CWConnectorUtil.generateAndTraceMsg(5, 42032, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			}

		}
	}

	/**
	 * @param tlo
	 * @param requestBo
	 */
	abstract protected String generateRequestMsgAsString(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException;

	/**
	 * @param tlo
	 * @param requestBo
	 */
	abstract protected byte[] generateRequestMsgAsBytes(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException;

	/**
	 * 
	 * @param tlo
	 * @param requestBo
	 * @param strMessage
	 * @return
	 */
	abstract protected PAConsumeBo generateConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo, java.lang.String strMessage);

	/**
	 * Creates a ConsumeBO object using a business object from cwCo and a byte message.
	 * @param tlo
	 * @param requestBo
	 * @param  message
	 * @return PAConsumeBo
	 */

	abstract protected PAConsumeBo generateConsumeBo(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo, byte[] message);

	/**
	 * set the deafult property on the message
	 * 
	 * @param consumeBO
	 * @param jmsMessage
	 * @throws JMSException
	 */
	protected void setDefaultProperties(PAConsumeBo consumeBO, Message jmsMessage) throws JMSException {
		// The defaults are set before the header table is applied in setJMSProperties, so table
		// entries can override them. JMSReplyTo is set only for synchronous requests, so
		// asynchronous messages carry no reply queue.
		try {
			jmsMessage.setJMSPriority(Message.DEFAULT_PRIORITY);
			jmsMessage.setJMSExpiration(Message.DEFAULT_TIME_TO_LIVE);
			jmsMessage.setJMSDeliveryMode(Message.DEFAULT_DELIVERY_MODE);
			if (consumeBO.isSyncRequest()) {
				// set the reply-to queue in the JMS message
				jmsMessage.setJMSReplyTo(this.obj_replyToQueue);
			}
		} catch (NumberFormatException ex) {
			CWConnectorUtil.generateAndTraceMsg(5, 42034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		}
	}

	/**
	 * 
	 * @param consumeBO
	 * @param jmsMessage
	 * @throws JMSException
	 */
	protected void setJMSProperties(PAConsumeBo consumeBO, Message jmsMessage) throws JMSException {
		// get any properties, if they exist
		setDefaultProperties(consumeBO, jmsMessage);
		// Entries in propIgnoreList are skipped. Every other header is passed with the request
		// session and JNDI context to setMessageHeader, after the defaults have been set.
		HashMap jmsPropertiesTable = consumeBO.getRequestProtocolHeaders();
		if (jmsPropertiesTable != null) {
			Set keySet = jmsPropertiesTable.keySet();
			String propName;
			String propValue;
			Iterator keysIterator = keySet.iterator();
			while (keysIterator.hasNext()) {
				propName = (String) keysIterator.next();
				if (propIgnoreList.containsKey(propName))
					continue;
				else {
					propValue = (String) jmsPropertiesTable.get(propName);
					PAJMSUtils.setMessageHeader(jmsMessage, fPhf.getJNDIContext(), requestSession, propName, propValue);
				}
			}
		}
	}
	protected void setJMSCustomProperties(PAConsumeBo consumeBO, Message jmsMessage) throws PAMessageProcessingException, JMSException {
		// set any custom properties
		HashMap jmsCustomPropertiesTable = consumeBO.getRequestProtocolProperties();
		if (jmsCustomPropertiesTable != null) {
			Set keySet = jmsCustomPropertiesTable.keySet();
			String propName;
			PAProtocolMsgProp propValue;
			Iterator keysIterator = keySet.iterator();
			while (keysIterator.hasNext()) {
				propName = (String) keysIterator.next();
				propValue = (PAProtocolMsgProp) jmsCustomPropertiesTable.get(propName);
				PAJMSUtils.setMessageProperty(jmsMessage, propValue);
			}
		}
	}

	/**
	 * @param destination
	 * @param jmsTransportMessage
	 * @throws PAProcessRequestException
	 * @throws PAGetDestinationException
	 */
	protected void sendToDestination(String destination, Message jmsTransportMessage) throws PAProcessRequestException, PAGetDestinationException {
		QueueSender destQueueSender = null;
		// get appropriate QueueSender for the specified destination
		try {
			CWConnectorUtil.generateAndTraceMsg(5, 42037, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
			// Use request session lock to serialize the destinationQueueSender.send calls
			// on different destinations.
			destQueueSender = null;
			// Both sessions are transacted, so a commit covers everything sent on the request
			// session since the last commit. Holding one lock across sender lookup, send and
			// commit keeps one thread's commit from covering another thread's half-finished send,
			// and keeps createSender calls on the request session off other threads.
			synchronized (requestSessionLock) {
				destQueueSender = getQueueSender(destination);
				destQueueSender.send(jmsTransportMessage);
				requestSession.commit();
			}
			CWConnectorUtil.generateAndTraceMsg(5, 42038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);

		} catch (JMSException ex) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42039,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			// A JMS error from send or commit always becomes PAProcessRequestException, whatever
			// isTerminateOnJmsError says.
			throw new PAProcessRequestException(errMsg, ex);
		}
	}

	/**
	 * Creates the QueueSender for sending messages to the Queue specified in param. 
	 * @param destName
	 * @return QueueSender
	 */
	protected QueueSender getQueueSender(String destName) throws PAGetDestinationException, PAProcessRequestException {
		QueueSender destinationQueueSender = null;
		Queue destinationQueue = null;
		// Hashtable.get is synchronized, so the first lookup needs no lock. The lock is taken only
		// to create a missing sender, and the second get inside it keeps two threads from creating
		// two senders for the same name. Keys are the exact destination strings, so "Q1" and " Q1"
		// get separate senders.
		destinationQueueSender = (QueueSender) senderTable.get(destName);
		if (destinationQueueSender == null) {
			// lock only when we need to add a new one
			synchronized (senderTableLock) {
				// check again inside the lock
				destinationQueueSender = (QueueSender) senderTable.get(destName);
				if (destinationQueueSender == null) {
					CWConnectorUtil.generateAndTraceMsg(5, 42040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
					if (fPhf.getJNDIContext().isLookupQueuesUsingJNDI()) {
						try {
							destinationQueue = getQueueUsingJNDI(destName);
						} catch (NamingException e1) {
							String errMsg =
								CWConnectorUtil.generateMsg(
									42041,
									6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									handlerName,
									destName,
									e1.getMessage(),
									PAAgentUtil.getStackTrace(e1));
							throw new PAGetDestinationException(errMsg);
						}
					} else {
						try {
							destinationQueue = getQueueWithoutUsingJNDI(destName);
						} catch (JMSException e) {
							String errMsg =
								CWConnectorUtil.generateMsg(
									42042,
									6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									handlerName,
									destName,
									e.getMessage(),
									PAAgentUtil.getStackTrace(e));
							throw new PAGetDestinationException(errMsg);
						}
					}
					try {
						destinationQueueSender = requestSession.createSender(destinationQueue);
					} catch (JMSException ex) {
						String errMsg =
							CWConnectorUtil.generateMsg(
								42043,
								6,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								handlerName,
								destName,
								ex.getMessage(),
								PAAgentUtil.getStackTrace(ex));
						// A sender-creation failure follows the terminate flag. A lookup failure
						// above is always a PAGetDestinationException.
						if (jndiContext.isTerminateOnJmsError()) {
							throw new PAProcessRequestException(errMsg, ex);
						} else {
							throw new PAGetDestinationException(errMsg, ex);
						}
					}
					senderTable.put(destName, destinationQueueSender);
				}
			}
		}
		return destinationQueueSender;
	}

	/**
	 * Sets the response carried by the JMS message onto the consume business object
	 * 
	 * @param jmsMessage
	 * @param tlo
	 * @param boAttr
	 * @param consumeBO
	 * @throws VerbProcessingFailedException
	 */
	protected void setConsumeBO(Message jmsMessage, PABusObjTLO tlo, PABusObjTLOBoAttribute boAttr, PAConsumeBo consumeBO) throws VerbProcessingFailedException {
		// get the contents inside the JMS message. There might be data or exception
		try {
			// The text may be null. It is stored as is, and only the trace shows a placeholder for
			// it.
			if (jmsMessage instanceof TextMessage) {
				// The message is TextMessage so get the contents and put them into the consumeBO
				String msgStr = ((TextMessage) jmsMessage).getText();
				consumeBO.setResponseStr(msgStr);
				if (CWConnectorUtil.isTraceEnabled(5)) {
					CWConnectorUtil.generateAndTraceMsg(5, 46013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, (msgStr == null ? "null/not initialized" : msgStr));
				}
			} else {
				BytesMessage bytesMessage = (BytesMessage) jmsMessage;
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024 * 4];
				int byteCount = 0;
				// rest the message to start reading from the begining
				bytesMessage.reset();
				while ((byteCount = bytesMessage.readBytes(buffer)) != -1) {
					byteArrayOutputStream.write(buffer, 0, byteCount);
				}
				byteArrayOutputStream.flush();
				// set the response payload as byte array onto the consume bo
				consumeBO.setResponse(byteArrayOutputStream.toByteArray());
				// Housekeeping
				byteArrayOutputStream.close();
			}
			// convert the response into response object
			PABusObjTLOBoAttribute responseBoAttr = null;
			try {
				// This sits inside the outer try, so the verb failure raised from the catch below
				// is caught again by catch (Exception) and rewrapped under the outer message.
				responseBoAttr = generateResponseBo(tlo, consumeBO, boAttr);
			} catch (PAGetBoFromStringException e) {
				// Note: PAGetBoFromStringException's message is constructed already
				throw PAAgentUtil.generateDoVerbForFailure(e.getLocalizedMessage());
			}
			// now copy all the JMS headers onto protocol specific ProtocolProperties BO
			setProtocolHeadersOnResponseBo(jmsMessage, tlo, responseBoAttr);
			setProtocolPropertiesOnResponseBo(jmsMessage, tlo, responseBoAttr);

			// set it back on to the consume BO
			consumeBO.setResponseBo(responseBoAttr);
		} catch (Exception e) {
			throw PAAgentUtil.generateDoVerbForFailure(
				CWConnectorUtil.generateMsg(
					42046,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					PAAgentUtil.getDetailedInfo(e)));
		}
	}

	abstract protected PABusObjTLOBoAttribute generateResponseBo(PABusObjTLO tlo, PAConsumeBo consumeBO, PABusObjTLOBoAttribute boAttr) throws PAGetBoFromStringException;

	/**
	 * Copies matching JMS header values onto the string attributes of the protocol headers BO.
	 * ObjectEventId is skipped, and null or empty header values leave the attribute unchanged. Any
	 * failure is logged and swallowed, so the response is still delivered.
	 */
	protected void setProtocolHeadersOnResponseBo(Message jmsMessage, PABusObjTLO businessObject, PABusObjTLOBoAttribute boAttr) {
		
		// if no response bo containing protocol headers is defined, do nothing
		if (boAttr == null) {
			return;
		}
		
		PABusObjProtocolConfigMO headersMO = null;
		try {			
			String protocolName = getAgentUtil().getProtocolSimpleId(fPhf.getPhType(businessObject));
			headersMO = boAttr.getProtocolConfigMO(protocolName, false);
			CWConnectorBusObj headersBo = headersMO.getBoRef();
			int attrCount = headersBo.getAttrCount();
			for (int iter = 0; iter < attrCount; iter++) {
				String attrName = headersBo.getAttrName(iter);
				// only string attributes carry header values
		    	if ((headersBo.getTypeNum(iter) == 5)
		    	    && (!"ObjectEventId".equals(attrName))) { 
					String headerValue = PAJMSUtils.getJMSHeader(jmsMessage, attrName);
					// only set header values that are not null or empty
					if ((headerValue != null) && (!"".equals(headerValue))) {
					    headersBo.setStringValue(iter,headerValue);
					}
		    	}
		    }
			// finally, update the attribute list
			boAttr.setProtocolConfigMO(protocolName,headersMO);
		} catch (Exception e) {
			CWConnectorUtil
					.logMsg(CWConnectorUtil.generateMsg(
							45026,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							handlerName,
						    (headersMO != null) ? headersMO.getBoName() : "",
							PAAgentUtil.getDetailedInfo(e)));
		}
	}
	
	/**
	 * 
	 * @param jmsMessage
	 * @param businessObject
	 * @param boAttr
	 */
	protected void setProtocolPropertiesOnResponseBo(Message jmsMessage, PABusObjTLO businessObject, PABusObjTLOBoAttribute boAttr) {
		// Failures are logged and swallowed. The config MO is written back whether or not property
		// extraction succeeded.
		PABusObjProtocolConfigMO propsMO = null;
		String protocolName = null;

		// if no response bo containing protocol properties is defined, do nothing
		if (boAttr == null) {
			return;
		}
		
		try {
			protocolName = getAgentUtil().getProtocolSimpleId(fPhf.getPhType(businessObject));			
			propsMO = boAttr.getProtocolConfigMO(protocolName, false);
		    CWConnectorBusObj propertiesBO = propsMO.getProtocolPropertiesBO(false);
			PAJMSUtils.extractAndSetMessageProperties(jmsMessage, propertiesBO);
			propsMO.setProtocolPropertiesBO(propertiesBO);
		} catch (Exception e) {
			CWConnectorUtil.generateAndLogMsg(45027,
											  4,
											  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
											  handlerName,
										      ((propsMO != null) ? propsMO.getBoName() : ""),
											  PAAgentUtil.getDetailedInfo(e));
		}
		
		// update the attribute list
		boAttr.setProtocolConfigMO(protocolName,propsMO);
	}
	
	
	abstract protected PAAgentUtil getAgentUtil();

	/**
	 * 
	 * @param businessObject
	 * @return
	 */
	abstract protected PABusObjTLO createTLOInstance(CWConnectorBusObj businessObject);

	/**
	 * Sends the request for the supplied busObj and processes its response.
	 * 
	 * @param businessObject
	 * @return
	 * @throws PAProcessRequestException
	 * @throws VerbProcessingFailedException
	 */
	public int processRequest(CWConnectorBusObj businessObject)
		throws PAProcessRequestException, VerbProcessingFailedException {
		// The fixed order is: wrap the business object, get the request BO, build the consume BO,
		// send and possibly wait, then turn the response into the return code.
		PABusObjTLO tlo = createTLOInstance(businessObject);
		PABusObjTLOBoAttribute requestBo = getRequestBo(tlo);

		PAConsumeBo consumeBO = createConsumeBo(tlo, requestBo);
		sendReqAndUpdateResp(tlo, requestBo, consumeBO);
		// now process the response and set return code accordingly
		return processResponse(tlo, consumeBO, requestBo);
	}

	/**
	 * Creates the messages of type javax.jms.Message. The messages can be either TextMessage
	 * or BytesMessage. This is decided by the request content of consumeBO.
	 * 
	 * @param consumeBO
	 * @return
	 * @throws PAProcessRequestException
	 * @throws VerbProcessingFailedException
	 */
	protected Message createJMSTransportMessage(PAConsumeBo consumeBO) throws PAProcessRequestException, VerbProcessingFailedException {
		CWConnectorUtil.generateAndTraceMsg(5, 42033, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		Message jmsMessage = null;
		try {
			// A non-empty request string takes precedence. If both the string and the bytes are
			// set, a TextMessage is sent and the bytes are ignored.
			if (consumeBO.getRequestStr() != null && consumeBO.getRequestStr().length() != 0) {
				// Prepare the JMS transport message as TextMessage and put the message inside
				jmsMessage = requestSession.createTextMessage();
				((TextMessage) jmsMessage).setText(consumeBO.getRequestStr());
			} else if (consumeBO.getRequest() != null && consumeBO.getRequest().length != 0) {
				// Prepare the JMS transport message as BytesMessage and put the message inside
				jmsMessage = requestSession.createBytesMessage();
				((BytesMessage) jmsMessage).writeBytes(consumeBO.getRequest());
			} else {
				// This is thrown inside the try, so the catch (Exception) below catches it again.
				// It is rewrapped, and it becomes a PAProcessRequestException when
				// isTerminateOnJmsError is set.
				throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(42049, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName));
			}
			// create the JMS transport message header from ConsumeBO
			// make sure it sets default values for jms properties
			setJMSProperties(consumeBO, jmsMessage);
			// set the custom JMS message properties
			setJMSCustomProperties(consumeBO, jmsMessage);

		} catch (IllegalStateException ex) {
			// This catches java.lang.IllegalStateException, since the javax.jms one is not
			// imported; the javax.jms variant is a JMSException and goes to the next handler. This
			// case always becomes PAProcessRequestException, whatever the terminate flag.
			String errMsg =
				CWConnectorUtil.generateMsg(
					42035,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			throw new PAProcessRequestException(errMsg, ex);
		} catch (JMSException ex) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42035,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex));
			if (jndiContext.isTerminateOnJmsError()) {
				throw new PAProcessRequestException(errMsg, ex);
			} else {
				throw PAAgentUtil.generateDoVerbForFailure(errMsg);
			}
		} catch (PAMessageProcessingException ex) {
			throw PAAgentUtil.generateDoVerbForFailure(
				CWConnectorUtil.generateMsg(
					42035,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					ex.getMessage(),
					PAAgentUtil.getStackTrace(ex)));
		} catch (Exception e) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					42035,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handlerName,
					e.getMessage(),
					PAAgentUtil.getStackTrace(e));
			if (jndiContext.isTerminateOnJmsError()) {
				throw new PAProcessRequestException(errMsg, e);
			} else {
				throw PAAgentUtil.generateDoVerbForFailure(errMsg);
			}
		}
		if (jmsMessage == null) {
			String errMsg = CWConnectorUtil.generateMsg(42035, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName, "JMSMessage is empty", "null/not initialized");
			if (jndiContext.isTerminateOnJmsError()) {
				throw new PAProcessRequestException(errMsg);
			} else {
				throw PAAgentUtil.generateDoVerbForFailure(errMsg);
			}
		}
		CWConnectorUtil.generateAndTraceMsg(5, 42036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
		return jmsMessage;
	}

	/**
	 * 
	 * @param requestBo
	 * @throws VerbProcessingFailedException
	 */
	abstract protected void traceRequest(PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException;
	
	abstract protected Object getResponseConfigObject(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo, PAConsumeBo consumeBO) throws PAGetBoFromStringException;
	
	abstract protected Object getRequestConfigObject(PABusObjTLO tlo, PABusObjTLOBoAttribute requestBo) throws VerbProcessingFailedException;
}
