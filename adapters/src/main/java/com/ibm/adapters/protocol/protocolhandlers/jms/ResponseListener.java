package com.ibm.adapters.protocol.protocolhandlers.jms;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.exceptions.PATimeoutException;
import com.ibm.adapters.protocol.exceptions.PATransportException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;

/**
 * Listens to the response JMS Queue and assigns JMS Messages to the
 * waiting RequestResponseHandler.
 * 
 */
public class ResponseListener implements MessageListener {

	//========================================================================
	// Class variables
	//========================================================================
	public static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2004.";

	//========================================================================
	// Variables
	//========================================================================
	/** Reference to the ResponseQueue Session.
	 */
	private QueueSession responseSession;

	/** Reference to the JMS Response Queue.
	 */
	private Queue replyToQueue;

	/** Pending RequestResponseHandlers keyed by correlationID.
	 */
	private Hashtable responseTable = new Hashtable();
	
	/** Object used to synchronize the access to the responseSession.
	 */
	private Object sessionLock = new Object();
	
	/** Object used to synchronize the access to the responseTable.
	 */
	private Object responseTableLock = new Object();
	
	/** Reference to the Base Handler for the Adapter.
	*/
	private PABaseHandler handler;
	
	//========================================================================
	// Constructors
	//========================================================================
	/** Constructor that creates a ResponseListener for the provided
	  * QueueSession.
	  *
	  * @param	handler Used for logging purposes.
	  * @param	responseSession Session used to listen to incoming events.
	  * @param  replyToQueue Queue to which all response messages are sent.
	  */
	public ResponseListener(PABaseHandler handler,
	  QueueSession responseSession, Queue replyToQueue) {
		this.handler = handler;
		this.responseSession = responseSession;
		this.replyToQueue = replyToQueue;
	}

	//========================================================================
	// MessageListener Methods
	//========================================================================
	/** The onMessage method requires javax.jms.MessageListener.
	  *
	  * Actions performed are:
	  * - Extract the CorrelationID.
	  *   - If the CorrelationID is NULL then just return.
	  * - Lookup in the responseTable
	  *   - If a handler is not found then log and return.
	  * - Set the ResponseMessage to the handler.
	  * - Notify the handler.
	  *
	  * @param responseMessage The Event that has occured.
	  */
	public void onMessage(Message responseMessage) {
		
		String correlationID = null;
		RequestResponseHandler listenerHandler = null;
		try	{
			// A reply is matched when its correlation ID equals the request's JMS message ID.
			correlationID =	responseMessage.getJMSCorrelationID();
		}
		catch (JMSException e) {
			// On failure the ID stays null, so the message is dropped without a commit.
			CWConnectorUtil.logMsg(
				CWConnectorUtil.generateMsg(
					42504,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handler.getHandlerName(),
					e.getMessage(),
					PAAgentUtil.getStackTrace(e)));
		}

		// Only proceed if we have a CorrelationID.
		if (correlationID != null) {
			
			String errorMsg = null;
			
			// Retrieve the waiting handler from the hashtable
			synchronized (responseTableLock) {
				listenerHandler =
					(RequestResponseHandler) responseTable.get(correlationID);
			}
			
			if (listenerHandler != null) {
				
				// Push the responseMessage on to the listenerHandler.
				synchronized (listenerHandler) {
					// The reply is stored before the commit. If the commit fails, both the reply
					// and the error are set, and getResponse reports the error.
					listenerHandler.setResponseMessage(responseMessage);
				}
				
				// Commit the message on the session.
				try {
					synchronized(sessionLock) {
						// The session is shared with receiver creation in getResponse. A JMS
						// session is single-threaded, so all use goes through sessionLock.
						responseSession.commit();
					}
				}
				catch (JMSException e) {
					errorMsg =
						CWConnectorUtil.generateMsg(
							42505,
							6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							handler.getHandlerName(),
							correlationID,
							e.getMessage(),
							PAAgentUtil.getStackTrace(e));
					
					CWConnectorUtil.logMsg(errorMsg);
					
					synchronized (listenerHandler) {
						listenerHandler.setErrorFlag(true);
						listenerHandler.setErrorMessage(errorMsg);
					}
				}
				
				CWConnectorUtil.generateAndTraceMsg(
					5,
					42507,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handler.getHandlerName(),
					correlationID);
				
				// All done, notify the waiting thread.
				synchronized (listenerHandler) {
					// This wakes the thread blocked in getResponse. If the notify comes before
					// that thread reaches wait, it finds the stored reply and does not wait.
					listenerHandler.notify();
				}
			}
			else {
				// There is no pending entry, for example because the waiter already timed out and
				// removed it. The message is only logged and not committed.
				CWConnectorUtil.logMsg(
					CWConnectorUtil.generateMsg(
						42506,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						handler.getHandlerName(),
						correlationID));
			}
		}
	}
	
	//========================================================================
	// Methods	
	//========================================================================
	/**
	 * Called to terminate the ResponseListener.
	 */
	public void terminate()
		throws PATerminationException {
		
		// Wake up all waiting threads, then clear the table.
		if (responseTable != null) {
			// Each waiter wakes before its duration ends, finds no reply and throws
			// PATimeoutException.
			Enumeration elements = responseTable.elements();
			RequestResponseHandler handler = null;
			while (elements.hasMoreElements()) {
				handler = (RequestResponseHandler) elements.nextElement();
				synchronized (handler) {
					handler.notify();
					handler = null;
				}
			}
		}
		
		if (responseTable != null) {
			responseTable.clear();
			// The table is gone after this, so getResponse is only usable before terminate.
			responseTable = null;
		}
	}
	
	/**
	 * Called to wait on a specific correlationID.
	 * 
	 * Actions performed are:
	 * - Extract the correlationID
	 * - Plug this into the responseTable
	 * - Create a JMS QueueReceiver using this correlationID as the selector
	 * - Wait upto the specified duration
	 * - Close the receiver
	 * - Extract the event
	 * - If the event is null throw a PATimeoutException
	 * - Return the event
	 * 
	 * @param requestMessage	The requestMessage to be checked.
	 * @param duration			Time to wait in ms for a response.
	 * @return The JMS Message associated with the requestMessage if found.
	 */
	public Message getResponse(Message requestMessage, int duration)
		throws PATimeoutException, PATransportException {
		
		Message queuedEvent = null;
		QueueReceiver queueReceiver = null;
		RequestResponseHandler listenerHandler = null;
		String correlationID = null;
		
		try {
			// Extract the correlationID of the request message.
			correlationID = requestMessage.getJMSMessageID();
			
			// Plug the correlationID into the responseTable.
			listenerHandler = new RequestResponseHandler();
			// The entry exists before the receiver starts delivering, so onMessage can always find
			// it.
			responseTable.put(correlationID, listenerHandler);
			
			synchronized (sessionLock) {
				// Create QueueReceiver for the Reply To Queue and use the 
				// selector to match the correlation ID.
				String selector =
					"JMSCorrelationID LIKE '" + correlationID + "'";
				// One receiver per request, with a selector that limits delivery to replies
				// carrying this ID.
				queueReceiver =
					responseSession.createReceiver(replyToQueue, selector);
				// Delivery is asynchronous; onMessage runs on the session's delivery thread.
				queueReceiver.setMessageListener(this);
			}
		}
		catch (JMSException e) {
			String errorMsg =
				CWConnectorUtil.generateMsg(
					42501,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handler.getHandlerName(),
					correlationID,
					e.getMessage(),
					PAAgentUtil.getStackTrace(e));
			
			throw new PATransportException(errorMsg);
		}

		try {
			// Put the thread to 'sleep' for the duration...
			synchronized (listenerHandler) {
				// Duration is in milliseconds. Zero waits with no limit, and a negative value
				// makes wait throw IllegalArgumentException.
				if (listenerHandler.getResponseMessage() == null
					&& !listenerHandler.isError()) {
					listenerHandler.wait(duration);
				}
			}
		}
		catch (InterruptedException e) {
			// An interrupt is traced and the interrupt status is restored. The result check
			// below then usually ends in a timeout.
			Thread.currentThread().interrupt();
			CWConnectorUtil.generateAndTraceMsg(
				5,
				42502,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				handler.getHandlerName(),
				correlationID);
		}
		
		try { 
			// Closing stops delivery for this ID before the entry is removed.
			queueReceiver.close();
		}
		catch (JMSException e) {
			String errorMsg =
				CWConnectorUtil.generateMsg(
					42503,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handler.getHandlerName(),
					correlationID,
					e.getMessage(),
					PAAgentUtil.getStackTrace(e));
			
			throw new PATransportException(errorMsg);
		}

		// Extract the responseHandler from the responseTable
		synchronized (responseTableLock) {
			// Once removed, a late reply for this ID finds no handler and is only logged.
			Hashtable table = responseTable;
			listenerHandler = (table == null) ? null :
				(RequestResponseHandler) table.remove(correlationID);
		}
		
		if (listenerHandler != null) {
			if	(listenerHandler.isError())	{
				throw new PATransportException(listenerHandler.getErrorMessage());
			}
			else {
				queuedEvent = listenerHandler.getResponseMessage();
			}
		}

		// Did we time out?? check if we have an event!
		if (queuedEvent == null) {
			String errorMsg =
				CWConnectorUtil.generateMsg(
					42030,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					handler.getHandlerName(),
					correlationID);
			
			throw new PATimeoutException(errorMsg);
		}

		return queuedEvent;
	}
	
}
