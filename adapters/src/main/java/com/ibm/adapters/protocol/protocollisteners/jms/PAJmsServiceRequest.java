package com.ibm.adapters.protocol.protocollisteners.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMessageProcessingException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.jms.PAJMSUtils;
import com.ibm.adapters.protocol.util.jms.PAJmsMTR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;

/**
 * Handles a single request message, identified by its JMS message ID, on the listener's
 * in-progress queue. executeRequest reads the message, builds a business object, processes it and
 * sends any reply. It then moves the message to the archive, unsubscribed or error queue and
 * commits. Each instance keeps per-request state, so it is used for one request only.
 */
public abstract class PAJmsServiceRequest implements com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest {
   
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
   
   // request message attributes
   protected String messageID = null;

   protected Message requestMessage = null;
   protected String requestMessageBodyType = null;
   protected String requestPayloadAsString = null;
   protected byte[] requestPayloadAsBytes = null;
   protected com.valredor.cwconnectorapi.CWConnectorBusObj requestBo = null;
   protected int requestMessagePriority = 0;
   protected long requestMessageExpiration = 0L;
   protected int requestMessageDeliveryMode = 0;
   protected String requestMessageCorrelationID = null;
   protected Queue requestMessageReplyTo = null;
   protected String requestMessageReplyToName = null;

   // Response message attributes
   protected byte[] responsePayloadAsBytes = null;
   protected String responsePayloadAsString = null;
   protected HashMap responseProtocolHeaders = null;
   protected HashMap responseProtocolProperties = null;
   protected String responseMessageBodyType = null;
   
   // Listener attributes
   protected PAJmsListener listener = null;
   protected PAJmsMTR requestMtr = null;
   /**
    * This stays -1 unless a processor runs. Only 0 makes executeRequest send a reply message.
    */
   protected int requestExecutionType = -1;

   // Execution status
   protected int executionStatus;
   /**
    * executionStatus starts at 0 and counts as success until a step sets it. executeRequest uses
    * -1 for failure and -10 for "move to the unsubscribed queue".
    */
   protected String executionErrorMsg = null;
   
   /**
    * PAJMSServiceRequest constructor.
    * 
    * @param listener - PAJmsListener that instantiated the request
    * @param messageID - ID of the current request
    */
   public PAJmsServiceRequest(PAJmsListener listener, String messageID) {
      super();
      
      this.listener = listener;
      this.messageID = messageID;
   }

   /**
    * Method for Obtaining the Map with the parameters to pass to
    * the data handler.
    * 
    * @return java.lang.Object
    */
   protected abstract Object createRequestDhConfig();

   /**
    * Method for creating the instance of EventNotifProcessor that
    * will process the current request.
    * 
    * @return com.ibm.adapters.protocol.util.PAEventNotifProcessor
    * @param requestBo com.valredor.cwconnectorapi.CWConnectorBusObj
    * @param requestMtr com.ibm.adapters.protocol.util.PAMTR
    * @param listenerProtocolType int
    * @param requestDhConfig java.lang.Object
    * @throws com.ibm.adapters.protocol.exceptions.PAInitializationException  Occurs when the listener cannot be initialized
    */
   protected abstract PAEventNotifProcessor createEventNotifProcessor(CWConnectorBusObj requestBo, PAMTR requestMtr, int listenerProtocolType, Object requestDhConfig) throws com.ibm.adapters.protocol.exceptions.PAInitializationException ; 

   /**
    * Execute the request and process the response.
    * 
    * @throws com.ibm.adapters.protocol.exceptions.PAExecuteRequestException  Occurs when the request cannot be executed
    */
   public void executeRequest() throws PAExecuteRequestException {

      PAAgentUtil.logBenchmarkMessage("PAJMSServiceRequest.executeRequest(...)", "Entering method");
      
      // Attempt to get the input Message, messageBody, and correlationId
      QueueSession queueSession = null;
      try {
         // If no session can be obtained, the framework is flagged for shutdown. The message is
         // left untouched in the in-progress queue.
         queueSession = listener.getQueueSession();
      }
      catch (Exception e) {
         String errorMsg = CWConnectorUtil.generateMsg(39026, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));
         CWConnectorUtil.logMsg(errorMsg);
         listener.getPLF().setShutdownFlag();
         throw new PAExecuteRequestException(errorMsg);
      }
      
      boolean foundMessage = false;
      try {
         // Any failure while reading the message is logged and handled as "not found". This
         // ensures the session below is still released.
         foundMessage = parseJMSMessage(queueSession);
      }
      catch (Exception e1) {
         CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39006, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, e1.getMessage(), PAAgentUtil.getStackTrace(e1)));
         foundMessage = false;
      }
      
      // Release the queue session since it is no longer needed.
      listener.releaseQueueSession(queueSession);
      queueSession = null;
      
      if (!foundMessage) {
         // Nothing is moved or committed here, so a message that was not found or was rejected
         // stays where it is.
         return;
      }
      
      // Create the Data handler configuration Map
      Object requestDhConfig = createRequestDhConfig();
      
      // Create the appropriate request MTR
      try {
         requestMtr = (PAJmsMTR)listener.getRequestMtr(requestMessageBodyType);
         
         // Create the request Bo
         if (requestPayloadAsBytes != null) {
            // parseJMSMessage fills only one payload field, depending on the body type. If both
            // are null (for example, a Text message with null text), requestBo stays null.
            requestBo = PABoUtil.byteArrayToBo(requestPayloadAsBytes, requestMtr.getMimeType(), listener.getBoPrefix(), requestMtr.getCharset(), null, requestDhConfig);
         }
         else if (requestPayloadAsString != null) {
            requestBo = PABoUtil.stringToBo(requestPayloadAsString, requestMtr.getMimeType(), listener.getBoPrefix(), requestMtr.getCharset(), null, requestDhConfig);
         }
         
         // Set the request JMS message properties and transport
         // headers in the Bo if it was successfully transformed to a Bo.
         if (requestBo != null) {
            PAAgentUtil agentUtil = com.ibm.adapters.protocol.PAAgent.getAgentUtilInstance();
            String protocolSimpleId = agentUtil.getProtocolSimpleId(listener.getListenerProtocolType());
            PAJMSUtils.setProtocolParamsInBo(requestMessage, requestBo, protocolSimpleId);
         }
      } 
      catch (com.ibm.adapters.protocol.exceptions.PAMTRProcessingException e) {
         CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39031, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), PAAgentUtil.objectToString(messageID), PAAgentUtil.objectToString(requestMessageBodyType), PAAgentUtil.getDetailedInfo(e)));
         // A status of -1 skips processing and sends the message to the error queue.
         executionStatus = PAEventNotifProcessor.FAIL;
         PAAgentUtil agentUtil = com.ibm.adapters.protocol.PAAgent.getAgentUtilInstance();
         executionErrorMsg = agentUtil.generateFaultMessage("Client", "Unable to determine message transformation rule", listener.getListenerName(), null);
      }
      catch (com.ibm.adapters.protocol.exceptions.PAGetBoFromPayloadException e) {
         CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39032, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), PAAgentUtil.getDetailedInfo(e)));
         executionStatus = PAEventNotifProcessor.FAIL;
         PAAgentUtil agentUtil = com.ibm.adapters.protocol.PAAgent.getAgentUtilInstance();
         executionErrorMsg = agentUtil.generateFaultMessage("Client", "Unable to determine message transformation rule", listener.getListenerName(), this.requestMtr.getMimeType());
      }

      // If no errors have occurred, then process the event
      if (executionStatus == PAEventNotifProcessor.SUCCEED) {
         // Let the event notification processor created for this request
         // process it and collect the response.
         try {
            PAEventNotifProcessor processor = createEventNotifProcessor(requestBo, requestMtr, listener.getListenerProtocolType(), requestDhConfig);
            processor.setBoPrefix(listener.getBoPrefix());
            processor.setFaultActor(listener.getListenerName());

            // Bytes messages use input flow 1, all others input flow 2
            int inputFlow = PAEventNotifProcessor.PAYLOAD_AS_STRING;
            if (requestMessageBodyType.equalsIgnoreCase("Bytes")) {
               inputFlow = PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY;
            }
            executionStatus = processor.processRequest(inputFlow);
            
            // Extract the request execution type
            requestExecutionType = processor.getRequestExecutionType();
            
            // Extract the Request protocol specific headers and properties
            responseProtocolHeaders = processor.getResponseProtocolHeaders();
            responseProtocolProperties = processor.getResponseProtocolProperties();
            
            // Determine the response message body type
            switch(processor.getResponsePayloadType()) {
               case PAEventNotifProcessor.PAYLOAD_AS_BYTE_ARRAY:
            	   responseMessageBodyType = "Bytes";
            	   break;
            	   
               case PAEventNotifProcessor.PAYLOAD_AS_STRING:
            	   responseMessageBodyType = "Text";
            	   break;
            	   
               default:
         	      responseMessageBodyType = requestMessageBodyType;
           	      break;
            }
            
            // If the request was unsuccessful, update the fault message and 
            // default the response content type to the request content type.
            if (executionStatus != PAEventNotifProcessor.SUCCEED) {
               executionErrorMsg = processor.getFaultMessage();
         	   // The fault text is returned in the same body type the client sent.
         	   responseMessageBodyType = requestMessageBodyType;
            }
            
            // Process the response payload
            if (responseMessageBodyType.equalsIgnoreCase("Bytes")) {
               responsePayloadAsBytes = processor.getResponsePayloadAsByteArray();
            }
            else if (responseMessageBodyType.equalsIgnoreCase("Text")) {
               responsePayloadAsString = processor.getResponsePayloadAsString();
            }
         }
         catch (PAInitializationException e) {
            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(35066, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), PAAgentUtil.getDetailedInfo(e)));
            executionStatus = PAEventNotifProcessor.FAIL;
            PAAgentUtil agentUtil = com.ibm.adapters.protocol.PAAgent.getAgentUtilInstance();
            executionErrorMsg = agentUtil.generateFaultMessage("Client", "Unable to parse the request", listener.getListenerName(), this.requestMtr.getMimeType());
         }
      }

      // Get a new queue session for sending the reply and moving the message
      try {
         // If this fails, the framework is flagged for shutdown. Nothing has been committed, so
         // the message remains in the in-progress queue.
         queueSession = listener.getQueueSession();
      }
      catch (Exception e) {
         String errorMsg = CWConnectorUtil.generateMsg(39026, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));
         CWConnectorUtil.logMsg(errorMsg);
         listener.getPLF().setShutdownFlag();
         throw new PAExecuteRequestException(errorMsg);
      }
      
      boolean errorMessageGenerated = false;

      // Determine if a client response is required (execution type 0)
      boolean needsResponse = false;
      // A -1 here means no processor ran (for example, the MTR lookup failed). Such requests take
      // the fault path below, not the reply path.
      if (this.requestExecutionType == PAEventNotifProcessor.SYNC_REQUEST_EXEC) {
         needsResponse = true;
      }
      else {
         needsResponse = false;
      }
      if (needsResponse) {
         
         if (requestMessageReplyTo != null) {
            try {
               
               // In case that processing of the client request failed, the contents
               // of the client reply message is the agent-generated fault message
               // instead of the data contained in the application response business
               // object Assign the fault messageBody instead of the message body 
               // contained in the Business Object.
               if (executionStatus != PAEventNotifProcessor.SUCCEED) {
                  if (responseMessageBodyType.equalsIgnoreCase("Bytes")) {
                     // The fault text is encoded with the platform default charset. If there is no
                     // fault text, the processor's payload is kept.
                     responsePayloadAsBytes = (executionErrorMsg != null ? executionErrorMsg.getBytes() : responsePayloadAsBytes);
                  }
                  else if (responseMessageBodyType.equalsIgnoreCase("Text")) {
                     responsePayloadAsString = (executionErrorMsg != null ? executionErrorMsg : responsePayloadAsString);
                  }
               }
               
               createResponseJMSMessage(queueSession);
            }
            catch (PAMessageProcessingException e) {
               CWConnectorUtil.generateAndLogMsg(39028, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));
               // errorMessageGenerated forces the move to the error queue.
               errorMessageGenerated = true;
            }
         }
         else {
            // A reply is required but no reply-to queue was given, so the message goes to the
            // error queue and 39001 is logged below.
            CWConnectorUtil.generateAndTraceMsg(5, 39002, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID);
            errorMessageGenerated = true;
         }
      }
      else {
         if (executionStatus != PAEventNotifProcessor.SUCCEED) {
            
            // Generate a fault message and send the error message 
            // to the client application
            try {
               // faultMessageProcess returns normally when there is no reply-to queue. The message
               // still reaches the error queue because the status is not 0.
               faultMessageProcess(queueSession);
               errorMessageGenerated = false;
            }
            catch (PAMessageProcessingException e) {
               CWConnectorUtil.generateAndLogMsg(39028, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e));
               errorMessageGenerated = true;
            }
         }
         else {

            // Successfully executed update status.  No
            // response is needed, so don't throw the controlled
            // exception.  
            errorMessageGenerated = false;
         }
      }

      // Move the request message according to the outcome, then commit:
      //  - If the executionStatus was unsuccessful, or sending the reply or fault
      //    message failed, the message is moved to the error queue.
      //  - If the subscription needs to be halted, the message is moved to the
      //    unsubscribed queue.
      //  - If the request was executed successfully, the message is moved to the
      //    archive queue.
      // If moving or committing fails, the JMS session is rolled back.
      try {
         // Routing: a status of -1 or a failed reply goes to the error queue, -10 goes to the
         // unsubscribed queue and 0 goes to the archive queue. Any other status moves nothing but
         // still commits.
         if (executionStatus != PAEventNotifProcessor.FAIL &&
             !errorMessageGenerated ) {
            
            if (executionStatus == PAEventNotifProcessor.NO_SUBSCRIPTION_FOUND) {
               PAJMSUtils.moveMessageBetweenQueue(queueSession, listener.getInProgressQueue(), listener.getUnsubscribedQueue(), messageID);
            }
            else if (executionStatus == PAEventNotifProcessor.SUCCEED) {
            
               // Successfully executed the request, move from in progress to 
               // archive queue.
               PAJMSUtils.moveMessageBetweenQueue(queueSession, listener.getInProgressQueue(), listener.getArchiveQueue(), messageID);
            }
         }
         else {
            // Only the "reply required but no reply-to queue" case reaches here with a null
            // reply-to and errorMessageGenerated set.
            if (requestMessageReplyTo == null && errorMessageGenerated) {
               CWConnectorUtil.generateAndLogMsg(39001, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID);   
            }
            PAJMSUtils.moveMessageBetweenQueue(queueSession, listener.getInProgressQueue(), listener.getErrorQueue(), messageID);
         }
         // The commit covers both the reply sent and the queue move in this session.
         queueSession.commit();
      }
      catch (Exception e) {
         
         // JMS Exception when trying to move or commit transaction, try to rollback transaction.
         CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39028, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e)));
         try {
            CWConnectorUtil.generateAndTraceMsg(3, 39030, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);   
            // The rollback undoes everything this session did since its last commit, including any
            // reply already sent.
            queueSession.rollback();
         }
         catch (JMSException e1){
            
            // Second level failure, halt

            String errorMsg = CWConnectorUtil.generateMsg(39029, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(e1));
            CWConnectorUtil.logMsg(errorMsg);
            // When the rollback also fails, the session is released and the framework is flagged
            // for shutdown before the exception is thrown.
            listener.releaseQueueSession(queueSession);
            queueSession = null;
            listener.getPLF().setShutdownFlag();
            throw new PAExecuteRequestException(errorMsg);
         }
      }
      
      // Close session
      listener.releaseQueueSession(queueSession);
      queueSession = null;
      
      PAAgentUtil.logBenchmarkMessage("PAJmsServiceRequest.executeRequest(...)", "Exiting method");
      
      return;
   }

   /**
	 * This method gets the JMS message that matches the messageId passed in
    * the constructor from the in-progress queue and records its body type.
    * A message whose body type is not Text or Bytes is moved to the error
    * queue, and a fault message is sent back to the client application if
    * a reply queue was specified.
	 * 
	 * @param queueSession QueueSession 
	 * @return Message - the JMS message matching message id passed in the constructor
	 */
	private Message getMessageByID(QueueSession queueSession) {
	   QueueBrowser qb = null;
	   Message eventMessage = null;
	   
	   try {
		   // A browser only reads the queue. Matching messages stay there until
		   // moveMessageBetweenQueue moves them.
		   String jms_id = "JMSMessageID LIKE '" + messageID + "'";
		   Enumeration messages = null;
		   
		   qb = queueSession.createBrowser(listener.getInProgressQueue(), jms_id);
		   messages = qb.getEnumeration();
		
		   // A Text or Bytes match becomes the result, and a later match replaces an earlier one.
		   // An unsupported type ends the loop and leaves the result null, so the caller treats
		   // the request as not found.
		   while(messages.hasMoreElements()){
            
	         Object obj = messages.nextElement();
            if (obj instanceof TextMessage) {
               requestMessageBodyType = "Text";
            }
            else if (obj instanceof BytesMessage) {
               requestMessageBodyType = "Bytes";
            }
            else {
               requestMessageBodyType = "Unknown";
            }
            if (requestMessageBodyType.equalsIgnoreCase("Text") || 
                requestMessageBodyType.equalsIgnoreCase("Bytes")) {
                eventMessage = ((Message)obj); 
            }
            else {
               CWConnectorUtil.generateAndTraceMsg(5, 39019, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID);
               
               // Move message to the error queue.
               try {
                  // A failed move is only logged, and the message stays in the in-progress queue.
                  PAJMSUtils.moveMessageBetweenQueue(queueSession, listener.getInProgressQueue(), listener.getErrorQueue(), messageID);
               }
               catch (PAMessageProcessingException e) {
                  CWConnectorUtil.generateAndLogMsg(39027, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(messageID), listener.getErrorQueue().getQueueName(), listener.getInProgressQueue().getQueueName(), PAAgentUtil.getDetailedInfo(e));   
               }
               
               // If a reply queue was specified then generate a fault message
               if (((Message)obj).getJMSReplyTo() != null) {
                  try {
                     PAAgentUtil agentUtil = com.ibm.adapters.protocol.PAAgent.getAgentUtilInstance();
                     String errorString = agentUtil.generateFaultMessage("Client", "Only the following message body types are supported: Bytes, Text.", listener.getListenerName(), null);
                     TextMessage errorMessage = queueSession.createTextMessage();
			            errorMessage.setText(errorString);
                     errorMessage.setJMSCorrelationID(((Message)obj).getJMSCorrelationID());
			            QueueSender qs = queueSession.createSender((Queue)((Message)obj).getJMSReplyTo());
			            try {
			               qs.send(errorMessage);
                        // This commit applies both the move to the error queue and the fault reply.
                        // If the rollback fails, its JMSException reaches the outer catch.
                        queueSession.commit();
			            }
			            finally {
			               qs.close();
			            }
                     CWConnectorUtil.generateAndTraceMsg(5, 39023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, ((Queue)((Message)obj).getJMSReplyTo()).getQueueName());
                  }
                  catch(JMSException e1){
                     CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39021, 4 , CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, e1.getMessage(), PAAgentUtil.getStackTrace(e1)));
                     queueSession.rollback();
                  }
               }
               else {
                  // No reply queue, so commit the move to the error queue on its own.
                  queueSession.commit();
               }
               break;
            }
		   }
         
         // Close browser
			qb.close();
		}
		catch (JMSException e) {

			// A browse failure is logged, and whatever was found before it is returned, usually
			// null.
			CWConnectorUtil.generateAndLogMsg(39003, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, e.getMessage(), PAAgentUtil.getStackTrace(e));
			if (qb != null) {
				try {
					qb.close();
				}
				catch (JMSException e2) {
					// The original browse failure has already been logged.
				}
			}
		}
		
		return eventMessage;
	}

   /**
    * This method will get any JMS message that match the messageId passed in
    * the constructor.  If any JMS messages are found, then the message
    * is assigned to class variable requestMessage and its properties and
    * payload are extracted.
    * 
    * @return boolean - true if a message matching the message id was found
    * @param queueSession QueueSession 
    * @throws JMSException Thrown from JMS when it encounters an exception
    * @throws IOException An IOException to indicate that an I/O operation failed or was interrupted
    */
   private boolean parseJMSMessage(QueueSession queueSession) throws JMSException, IOException {
      
      CWConnectorUtil.generateAndTraceMsg(5, 39004, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID);
      
      // Search for the message by message id
      requestMessage = getMessageByID(queueSession);
      if (requestMessage == null) {
         return false;
      }
      
      // Extract the message properties
      requestMessagePriority = requestMessage.getJMSPriority();
      // These request header values are kept so the reply can copy them.
      requestMessageExpiration = requestMessage.getJMSExpiration();
      requestMessageDeliveryMode = requestMessage.getJMSDeliveryMode();
      requestMessageReplyTo = (Queue)requestMessage.getJMSReplyTo();
      if (requestMessageReplyTo != null) {
         requestMessageReplyToName = requestMessageReplyTo.getQueueName();
      }
      requestMessageCorrelationID = requestMessage.getJMSCorrelationID();
      
      // Extract the message payload
      if (requestMessageBodyType.equalsIgnoreCase("Text")) {
      	// getText may return null, which leaves both payload fields null.
      	requestPayloadAsString = ((TextMessage)requestMessage).getText();
      }
      else if (requestMessageBodyType.equalsIgnoreCase("Bytes")) {
         BytesMessage byteMessage = (BytesMessage)requestMessage;
         ByteArrayOutputStream baos;
         int nlen=0;
         byte[] mybytes =null;
         baos = new ByteArrayOutputStream();
         byte[] buffer = new byte[4096];
         // reset makes the body read-only and rewinds it, so the whole body is read even if it was
         // read before.
         byteMessage.reset();
         // readBytes returns -1 at the end of the body. For example, a 10000-byte body is read as
         // 4096, 4096 and then 1808 bytes.
         while((nlen = byteMessage.readBytes(buffer)) != -1) {
            baos.write(buffer, 0, nlen);	
         }
         baos.flush();		
         mybytes = baos.toByteArray();
         baos.close();
         this.requestPayloadAsBytes = mybytes;
      }

      CWConnectorUtil.generateAndTraceMsg(5, 39005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID);
      return true;
   }

    /**
     * This method will process the fault message by 
     * communicating the client application.  Fault
     * messages are only sent if a reply queue is
     * configured.  
     * 
     * @param queueSession QueueSession 
     * @throws PAMessageProcessingException 
     */
    private void faultMessageProcess(QueueSession queueSession) throws PAMessageProcessingException {

	    // This may be null, in which case the reply carries a null text body.
	    String faultMessage = executionErrorMsg;
	 
	    // Send the fault message back to the application/client.
	    if (this.requestMessageReplyTo != null) {
	        try {
	           TextMessage newMessage = queueSession.createTextMessage();
	           newMessage.setText(faultMessage);
	           newMessage.setJMSCorrelationID(this.requestMessageCorrelationID);
	           QueueSender qs = queueSession.createSender(this.requestMessageReplyTo);
	           try {
	              qs.send(newMessage);
	           }
	           finally {
	              // The send is not committed here. The caller's commit or rollback decides whether
	              // it is delivered.
	              qs.close();
	           }
	        }
	        catch (JMSException e) {
	           String errorMsg = CWConnectorUtil.generateMsg(39017, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, e.getMessage(), PAAgentUtil.getStackTrace(e));  
		        CWConnectorUtil.logMsg(errorMsg);
		        throw new PAMessageProcessingException(errorMsg);
	        }
	    }
    }
    
    /**
     * This method creates the client response message.
     * 
     * @param queueSession QueueSession 
     * @throws PAMessageProcessingException 
     */
    private void createResponseJMSMessage(QueueSession queueSession) throws PAMessageProcessingException {

       try {
         CWConnectorUtil.generateAndTraceMsg(5, 39013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID); 
         Message newEventMessage = null;
         // The body type decides the message class. A null payload leaves the body empty.
         if (responseMessageBodyType.equalsIgnoreCase("Text")) {
            newEventMessage = queueSession.createTextMessage();
            if (responsePayloadAsString != null) {
               ((TextMessage)(newEventMessage)).setText(responsePayloadAsString);
            }
         }
         else if (responseMessageBodyType.equalsIgnoreCase("Bytes")) {
            newEventMessage = queueSession.createBytesMessage();
            if (responsePayloadAsBytes != null) {
               ((BytesMessage)(newEventMessage)).writeBytes(responsePayloadAsBytes);
            }
         }
         else {
            // This is not a JMSException, so it is not turned into PAMessageProcessingException
            // and passes straight to executeRequest's caller.
            throw new UnsupportedOperationException("Invalid request message body type");
         }
         
         // Copy the request message properties from the input message
         newEventMessage.setJMSCorrelationID(requestMessageCorrelationID);
         // The correlation ID is copied so the client can match the reply to its request. Delivery
         // mode, priority and expiration are copied from the request.
         newEventMessage.setJMSDeliveryMode(requestMessageDeliveryMode);
         newEventMessage.setJMSPriority(requestMessagePriority);
         newEventMessage.setJMSExpiration(requestMessageExpiration);

         // Now add all the additional message headers required
	      PAJMSUtils.setProtocolParamsOnMessage(newEventMessage, this.listener.getPLF().getJNDIContext(), queueSession, responseProtocolHeaders, responseProtocolProperties)  ;
         
         // Send message
         QueueSender qs = queueSession.createSender(requestMessageReplyTo);
         // The reply is sent in the caller's session and becomes visible only when that session
         // commits.
         try {
            qs.send(newEventMessage);
         }
         finally {
            qs.close();
         }
         CWConnectorUtil.generateAndTraceMsg(5, 39014, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, requestMessageReplyToName);
      }
      catch (JMSException e) {
         String errorMsg = CWConnectorUtil.generateMsg(39015, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listener.getListenerName(), messageID, e.getMessage(), PAAgentUtil.getStackTrace(e));  
         CWConnectorUtil.logMsg(errorMsg);
         throw new PAMessageProcessingException(errorMsg);
      }
   }

   
}
