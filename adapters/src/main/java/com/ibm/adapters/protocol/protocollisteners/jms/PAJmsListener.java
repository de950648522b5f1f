/*
 * Abstract JMS event listener that moves each event from an input queue to an InProgress queue in
 * one transacted session step, then hands a service request for it to the protocol listener
 * framework. initialize resolves the connection, a session pool, the listener session and the
 * queue objects, and checks them; startListening then starts a worker thread that executes run.
 * run first applies the configured in-doubt action to messages left on InProgress, then loops on
 * receive until the framework's shutdown flag is set. The loop and the static connector state
 * semaphore share the connector-active state: while the connector is inactive the loop blocks, and
 * a message received at that moment is rolled back to the input queue. Subclasses supply the
 * service request type and the transform engine, and terminate closes the pool and joins the
 * worker.
 */
package com.ibm.adapters.protocol.protocollisteners.jms;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.protocollisteners.PAListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.jms.PAJMSSessionPool;
import com.ibm.adapters.protocol.util.jms.PAJMSUtils;
import com.ibm.adapters.protocol.util.jms.PAJmsMTEngineIn;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 This base class is for Event Notification Queue listener using Robust Messaging :
 - Connector Framework Listener object.
 - Worker thread which reads the event messages and processes them.
 * 
 * This is the Robust Messaging JMS Listener abstract Class. 
 * Events are read from the queue inside a transacted session so they survive crashes.
 * Following transaction steps are implemented when processing a single request :
 * - Enlist the request in the session transaction.
 * - Commit the transaction after the request is first added to the InProgress queue.
 * - Create a MTR and send it to the plf event pool queue.
 * - On startup of the Connector, process in-doubt events in the InProgress queue.
 * 
 * In addition to the usual queues, there is one additional
 * queue : InProgress queue. It acts as a backup holder for each request until it has been
 * handed over to the Connector Framework.
 */

public abstract class PAJmsListener extends PAListener implements PAIListener, Runnable {

    public static final String COPYRIGHT =  "(C) Copyright IBM Corporation 2003.";

    
    /**
     * Fallback receive timeout in milliseconds, 1 * 60 * 1000 = 60000, returned by
     * getDefaultRequestWaitTimeout.
     */
    protected static final int DEFAULT_REQUEST_WAIT_TIMEOUT = 1 * 60 * 1000;  //1 minute
    /**
     * initSessionPoolSize uses this value when the property is absent or cannot be parsed as a
     * number.
     */
    protected static final int SESSION_POOL_DEFAULT_SIZE = 2;
    /**
     * Any configured size below this value is raised to it; for example a configured 1 becomes 2,
     * while 5 is kept as is.
     */
    protected static final int SESSION_POOL_MINIMUM_SIZE = 2;
    protected static final String IN_DOUBT_EVENTS_DEFAULT_ACTION = "Ignore";

    /**
     * Child property names looked up in the listener configuration by the init methods. The input
     * and InProgress queue names are required; the archive, unsubscribed and error queue names are
     * optional.
     */
    public static final String PLP_INPUTQUEUE = "InputQueue";
    public static final String PLP_INPROGRESSQUEUE = "InProgressQueue";
    public static final String PLP_ARCHIVEQUEUE = "ArchiveQueue";
    public static final String PLP_UNSUBSCRIBEDQUEUE = "UnsubscribedQueue";
    public static final String PLP_ERRORQUEUE = "ErrorQueue";
    /**
     * Accepted values are FailOnStartup, Reprocess, Ignore and LogError, matched
     * case-insensitively by initInDoubtEvents.
     */
    public static final String PLP_IN_DOUBT_EVENTS = "InDoubtEvents";
    public static final String PLP_JMS_VENDOR_URI = "JMSVendorURI";
    public static final String PLP_SESSION_POOL_SIZE = "SessionPoolSize";

    /**
     * Queue names exactly as read from the configuration, without trimming. An optional name that
     * stays null means that queue is never resolved and its Queue object stays null.
     */
    protected String str_inputQueue = null;
    protected String str_inProgressQueue = null;
    protected String str_archiveQueue = null;
    protected String str_unsubscribedQueue = null;
    protected String str_errorQueue = null;
    /**
     * Rewritten by initInDoubtEvents to one of the four canonical spellings, defaulting to Ignore,
     * so initialize and eventRecovery can call equalsIgnoreCase on it without meeting null.
     */
    protected String inDoubtEvents = null;
    protected String jmsVendorURI = null;


    /**
     * Resolved by getQueueUsingJNDI or getQueueWithoutUsingJNDI and reset to null by terminate;
     * the public getters return these objects.
     */
    protected Queue obj_inputQueue = null;
    protected Queue obj_inProgressQueue = null;
    protected Queue obj_archiveQueue = null;
    protected Queue obj_unsubscribedQueue = null;
    protected Queue obj_errorQueue = null;

    // JMS objects
    protected QueueSession listenerSession = null;
    /**
     * Taken from the framework's JNDI context object by getConnection and handed to the session
     * pool, which supplies listenerSession.
     */
    protected QueueConnection connection = null;
    /**
     * -999 is only a placeholder; initSessionPoolSize replaces it with a value of at least 2
     * before initialize builds the pool.
     */
    protected int sessionPoolSize = -999;
    protected PAJMSSessionPool sessionPool;
    /**
     * run holds this lock across each receive, send and commit cycle, so other code that
     * synchronizes on it cannot use listenerSession in the middle of a transaction.
     */
    protected final Object listenerSessionLock = new Object();

    // JMS transform engine
    protected PAJmsMTEngineIn mtEngine = null;
    
    /**
     * Initialize the JMS Listener
     * Get the JMS objects. 
     * Evaluate event recovery action.
     */
    public void initialize(PAProtocolListenerFramework plf, String listenerName, CWProperty paramListenerConfigProps)
    	throws PAInitializationException {
        // Relies on sessionPoolSize, the queue names and inDoubtEvents already being set by
        // initProperties, since every later step in this method reads them.
        super.initialize(plf, listenerName, paramListenerConfigProps);        

        // The trace calls with 38001 and 38002 bracket the whole initialization for this listener
        // name.
        CWConnectorUtil.generateAndTraceMsg(5, 38001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
                      
        // Must run before the pool is built, because the pool is constructed from connection; if
        // no connection is available this throws and initialization stops here.
        getConnection();
        
        // Setup worker thread which is used to wait on input queue.
        listenerThread = new Thread(this, listenerName);
        
        // The pool must exist before the queue lookup, since both lookup methods take
        // listenerSession from it.
        sessionPool = new PAJMSSessionPool(connection, sessionPoolSize);
        
        // The framework's JNDI context object decides how queue names are turned into Queue
        // objects: through JNDI lookup or through session.createQueue.
        if (this.plf.getJNDIContext().isLookupQueuesUsingJNDI()) {
            getQueueUsingJNDI();
        }
        else {
            getQueueWithoutUsingJNDI();
        }

        // Runs only after the queues are resolved; any PAException is rethrown as
        // PAInitializationException, keeping its message and original exception.
        try {
            checkQueuesAvailability();
        }
        catch (PAException paEx) {
            throw new PAInitializationException(paEx.getMessage(), paEx.getOriginalException());
        }
        
        // FailOnStartup is the only in-doubt action handled here, during initialization; the other
        // three are applied later by eventRecovery on the worker thread.
        if (inDoubtEvents.equalsIgnoreCase("FailOnStartup")) {
            CWConnectorUtil.generateAndTraceMsg(5, 38032, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, inDoubtEvents);
            failOnStartup();
        }

        CWConnectorUtil.generateAndTraceMsg(5, 38002, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
    }

    /**
     * Checks each resolved queue through listenerSession, in the order input, archive, error,
     * InProgress, unsubscribed. Optional queues that were not configured are null and are skipped;
     * the first failing check throws and ends the method.
     */
    protected void checkQueuesAvailability() throws PAException {        
        if (obj_inputQueue != null) {
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 38124,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_inputQueue));
            // The trace with 38124 is emitted before each check only when trace level 4 is on, so
            // the name of the queue being checked is visible if the check throws.
            PAJMSUtils.checkQueueAvailability(listenerSession, obj_inputQueue);
        }
        
        if (obj_archiveQueue != null) {
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 38124,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_archiveQueue));
            PAJMSUtils.checkQueueAvailability(listenerSession, obj_archiveQueue);
        }
        
        if (obj_errorQueue != null) {
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 38124,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_errorQueue));
            PAJMSUtils.checkQueueAvailability(listenerSession, obj_errorQueue);
        }
        
        if (obj_inProgressQueue != null) {
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 38124,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_inProgressQueue));
            PAJMSUtils.checkQueueAvailability(listenerSession, obj_inProgressQueue);
        }
        
        if (obj_unsubscribedQueue != null) {
            if (CWConnectorUtil.isTraceEnabled(4))
                CWConnectorUtil.generateAndTraceMsg(4, 38124,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(str_unsubscribedQueue));
            PAJMSUtils.checkQueueAvailability(listenerSession, obj_unsubscribedQueue);
        }

    }
    
    /**
     * Start the listener thread by invoking the thread's start method. 
     * The thread then invokes the run method defined by this class.
     */
    public void startListening() throws PAStartListeningException {
        
        // listenerThread is created in initialize and started here, so this must follow a
        // successful initialize.
        CWConnectorUtil.generateAndTraceMsg(5, 38046, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);

        if (listenerThread != null) {
            try {
                // Thread.start throws IllegalThreadStateException on a second call, which is
                // logged and turned into PAStartListeningException.
                listenerThread.start();
            }
            catch (IllegalThreadStateException illegalThreadStateEx) {
                String startListeningException = CWConnectorUtil.generateMsg(38047, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    										listenerName, illegalThreadStateEx.getMessage(), PAAgentUtil.getStackTrace(illegalThreadStateEx));
                CWConnectorUtil.logMsg(startListeningException);
                throw new PAStartListeningException(startListeningException);
            }
        }
    }

    /**
     * Create a Service Request for the incoming JMS message.
     * This is the pluggable hook used to create different service request
     * types for different messaging providers and vendor configuration parameters.
     * @param jmsListener JMS Listener to which a request is queued
     * @param jmsMessageId JMS MessageID of the incoming request
     * @return new service request object
     */
    protected abstract PAJmsServiceRequest createJmsServiceRequest(PAJmsListener jmsListener, String jmsMessageId);
    
    /**
     * Create a new service request object and register it with the Connector Framework.
     * If an exception occurs log it.
     * @param queueMsg Incoming message from the listener queue
     * @return none
     */
    protected void registerServiceRequestObject(Message queueMsg) {
       
        // Kept outside the try so the JMSException log can include it; it is still null if
        // getJMSMessageID itself failed.
        String msgID = null;
        try {
            // When called from run after the send, this is the ID the provider assigned to the
            // InProgress copy; when called from reprocess, it is the ID of the browsed InProgress
            // message.
            msgID = queueMsg.getJMSMessageID();
            CWConnectorUtil.generateAndTraceMsg(5, 38048, 
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, msgID);

            // Subclass factory; the request receives this listener and so can reach the
            // InProgress, archive, unsubscribed and error queues and the session pool through the
            // public getters.
            PAJmsServiceRequest jmsServiceRequest = createJmsServiceRequest(this, msgID);

            // A null request is skipped without being queued; the message then stays on the
            // InProgress queue.
            if (jmsServiceRequest != null) {
                try {
                    // Hands the request to the framework's work queue; nothing on the JMS side is
                    // touched here, so the InProgress message remains until the request processes
                    // it.
                    plf.addToQueue(jmsServiceRequest);
                    CWConnectorUtil.generateAndTraceMsg(5, 38050, 
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, msgID);
                }
                catch (PAShutdownDetectedException paShutdownEx) {
                    // During shutdown the request is dropped and logged, but the message already
                    // committed to InProgress stays there as an in-doubt event for the next
                    // startup.
                    CWConnectorUtil.generateAndLogMsg(38125, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, msgID);
                }
            }
        }
        catch (JMSException jmsEx) {
            // JMS failures are logged and not rethrown, so neither the run loop nor reprocess
            // stops because of one bad message.
            CWConnectorUtil.generateAndLogMsg(38051, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, msgID, jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
        }
    }
    
    
    /**
     *  Initialize the transform engine.
     */
    protected abstract void initMTEngine() throws PAInitializationException;


    /**
     * Supplies the 60000 ms default for the inherited requestWaitTimeout used by receive in run.
     */
    protected int getDefaultRequestWaitTimeout() {
        return DEFAULT_REQUEST_WAIT_TIMEOUT;
    }
    

    /**
     * Tags this listener with the JMS protocol type from PAAgentUtil.
     */
    protected void initListenerProtocolType() {
        listenerProtocolType = PAAgentUtil.PROTOCOL_JMS_TYPE;
    }

    /**
     * This is the Event Notification worker Thread for JMS based listeners.
     * 1. Do Event In-Doubt recovery actions.
     * 2. Get input queue using JMS receiver.
     * 3. Get InProgress queue using JMS sender.
     * 4. Loop on the input queue until a shutdown is detected.
     * 5. If JMS message received then add it to the InProgress queue.
     * 6. If Service Request created, add it to the Agent message queue.
     * 7. Shutdown and release queue session
     * @return none
     */
    public void run() {

        // Declared outside the try so the shutdown paths and the outer catch can close them.
        QueueReceiver receiver = null;
        QueueSender sender = null;
        try {
            // eventRecovery may set the framework shutdown flag when browsing InProgress fails,
            // which the check right after it picks up.
            eventRecovery();
            if (plf.getShutdownFlag()) {
                CWConnectorUtil.generateAndTraceMsg(5, 38052, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    						listenerName, String.valueOf(plf.getShutdownFlag()));
                // Gives listenerSession back to the pool when the worker exits before entering the
                // loop; terminate only releases it itself when the thread is no longer alive.
                releaseQueueSession(listenerSession);
                return;
            }
            
            // get input and InProgress queues
            if (listenerSession != null) {
                // Receiver and sender are created on the same session, so a receive and the
                // matching send fall into one transaction and are committed or rolled back
                // together.
                receiver = listenerSession.createReceiver(obj_inputQueue);
                sender = listenerSession.createSender(obj_inProgressQueue);
            }

            // loop on input queue : waiting for events to notify.
            Message msg = null;
            // Set when a received message has been rolled back because the connector became
            // inactive or shutdown began, so that it is neither forwarded nor registered.
            boolean rollback = false;
            while (true) {
            	// Wait until the connector is enabled again
            	synchronized (PAEngine.connectorStateSemaphore) {
					// The loop re-tests both conditions after every wakeup, so a spurious wakeup
					// or an interrupt only leads to another wait; it exits when the connector is
					// active again or shutdown has been flagged.
					while (!plf.getShutdownFlag() && !PAEngine.isConnectorActive() ) {
						//check if the connector status has changed to AgentUnavailable or ShutDown
						try {
							CWConnectorUtil.generateAndTraceMsg(5, 38126,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
							// Blocks until some other code calls notify on
							// PAEngine.connectorStateSemaphore, which releases the monitor while
							// waiting.
							PAEngine.connectorStateSemaphore.wait();
							// rollback is cleared here, after a wait on the semaphore has
							// returned, and before each receive. While it is true, received messages are neither sent to
							// InProgress nor registered.
							rollback = false;
							CWConnectorUtil.generateAndTraceMsg(5, 38127,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
						}
						catch (InterruptedException e) { 
							// An interrupt is only logged; the enclosing while loop then re-tests
							// the state and may wait again.
							CWConnectorUtil.generateAndLogMsg(38128, 4,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, PAAgentUtil.getDetailedInfo(e));
						}
					}
            	}
            	
        		// Checked on every iteration, so after the flag is set the worker exits within one
        		// receive timeout, or as soon as it is woken from the semaphore wait.
        		if (plf.getShutdownFlag()) {
        			CWConnectorUtil.generateAndTraceMsg(5, 38057, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        			// The receiver and sender are closed before the session is returned to the
        			// pool.
        			closeReceiverAndSender(receiver, sender);
        			releaseQueueSession(listenerSession);
        			return;
        		}
            	
            	// The whole receive, forward, commit and register sequence runs under this lock.
            	synchronized (listenerSessionLock) {
	                try {
	                    // Both are reset on each pass so values from the previous message never
	                    // leak into this one.
	                    msg = null;
	                    rollback = false;
	                    if (receiver != null) {
	                        // Waits at most requestWaitTimeout milliseconds and returns null on
	                        // timeout, which is traced below with 38107.
	                        msg = receiver.receive(requestWaitTimeout);
	                    }
	                    
	                    // Evaluated under the semaphore so the connector-active and shutdown test
	                    // is not interleaved with a state change made by code that synchronizes on
	                    // the same object.
	                    synchronized (PAEngine.connectorStateSemaphore) {
	                    	//check if the connector status has changed to AgentUnavailable or ShutDown and rollback this transaction
	                    	if( (msg != null) && (!PAEngine.isConnectorActive() || plf.getShutdownFlag()) ) {
								CWConnectorUtil.generateAndTraceMsg(5, 38129,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, (msg==null)?"null/not initialized": PAAgentUtil.objectToString(msg.getJMSMessageID()));
								// Undoes the receive, returning the message to the input queue so
								// it is picked up again once the connector is active.
								listenerSession.rollback();
								rollback = true;
	                    	}
	                    }

	                    if(!rollback) {
							if (msg != null) {
                                // A JMS send assigns a new provider JMSMessageID to the message,
                                // so the original input-queue ID is kept in the correlation ID of
                                // the InProgress copy.
                                if (msg.getJMSMessageID() != null)
                                    msg.setJMSCorrelationID(msg.getJMSMessageID());
								if (sender != null)
									sender.send(msg);
								// Commits the receive and the send as one unit: the message leaves
								// the input queue and appears on InProgress at the same time, so a
								// crash can never lose it or leave it on both.
								listenerSession.commit();
							}
	
	                        // Registration happens only after the commit; if the process stops
	                        // between the two, the message waits on InProgress and is handled by
	                        // the in-doubt action on the next start.
	                        if (msg != null)
	                            registerServiceRequestObject(msg);
	                        else
	                            CWConnectorUtil.generateAndTraceMsg(5, 38107, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
	                    }	
	                } 
	                catch (JMSException jmsEx) {
	                    // Roll back the current transaction and log the failure.
	                		listenerSession.rollback();
	                    // A JMSException inside one cycle rolls back that transaction, is logged,
	                    // and the loop continues with the next receive.
	                    CWConnectorUtil.generateAndLogMsg(38055, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
	                    								listenerName, (msg==null)?"null/not initialized": msg.getJMSMessageID(), jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
	                } // end catch of error processing
            	}
            } // end while       
        } // end try
        catch (JMSException jmsEx1) {
            // Reached when creating the receiver or sender fails, or when a JMSException escapes
            // from the inner catch; the whole framework is then flagged to shut down.
            plf.setShutdownFlag();
            closeReceiverAndSender(receiver, sender);
            CWConnectorUtil.generateAndLogMsg(38058, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                								listenerName, jmsEx1.getMessage(), PAAgentUtil.getStackTrace(jmsEx1));
        }
    }
    
    /**
     * Each close has its own try so a failure closing the receiver does not prevent closing the
     * sender; close errors are ignored.
     */
    private void closeReceiverAndSender(QueueReceiver receiver, QueueSender sender) {
        try {
            if (receiver != null)
                receiver.close();
        }
        catch (JMSException e) {
        }
        try {
            if (sender != null)
                sender.close();
        }
        catch (JMSException e) {
        }
    }

    /**
     * Terminate the JMS Listener:
     * - Release the listener session
     * - Join the listening thread
     * @param none
     * @return none
     */
    public void terminate() throws PATerminationException {

        // release the listener session if the worker thread is no longer running
        if (!listenerThread.isAlive())
        	releaseQueueSession(listenerSession);
        
        // The listener session is released above only when the worker has already exited, since
        // otherwise run releases it on its own shutdown path.
        CWConnectorUtil.generateAndTraceMsg(5, 38042, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        
        // Closes the pool obtained in initialize; getQueueSession must not be called after this
        // point.
        if (sessionPool != null)
            sessionPool.close();
        
        //Set the Queue objects to NULL.
        obj_inputQueue = null;
        // After this the public queue getters return null.
        obj_inProgressQueue = null;
        obj_archiveQueue = null;
        obj_unsubscribedQueue = null;
        obj_errorQueue = null;
        
        if (listenerThread != null) {
            try {
                // Waits until run returns, which happens only after the framework shutdown flag is
                // set or a fatal JMS error occurs, so this can block for up to one receive timeout
                // or while the worker sits on the semaphore.
                listenerThread.join();
            }
            catch (InterruptedException e) {
                // An interrupted join is logged and rethrown as PATerminationException, and the
                // 38045 trace below is then not emitted.
                String terminationException = CWConnectorUtil.generateMsg(38044, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    										listenerName, e.getMessage(), PAAgentUtil.getStackTrace(e));
                CWConnectorUtil.logMsg(terminationException);
                throw new PATerminationException(terminationException);
            }
        }

        CWConnectorUtil.generateAndTraceMsg(5, 38045, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
    }

    /**
     * The getters return the resolved Queue objects; an optional queue that was not configured, or
     * any queue after terminate, yields null.
     */
    public Queue getInProgressQueue() {
        return obj_inProgressQueue;
    }

    public Queue getArchiveQueue() {
        return obj_archiveQueue;
    }

    public Queue getUnsubscribedQueue() {
        return obj_unsubscribedQueue;
    }

    public Queue getErrorQueue() {
        return obj_errorQueue;
    }


    /*============================================================================================================
     Event In-Doubt recovery methods
     ============================================================================================================*/
    
    /**
     * Handle in-doubt events based on Listener configuration
     * @param none
     * @return none
     */
    private void eventRecovery() {
        // Called only from run on the worker thread, before any new message is received, so
        // in-doubt messages are handled before new events join InProgress.
        CWConnectorUtil.generateAndTraceMsg(5, 38031, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        
        // FailOnStartup matches none of these branches; it has already been handled in initialize,
        // so here only the start and end traces appear.
        if (inDoubtEvents.equalsIgnoreCase("Reprocess")) {
            CWConnectorUtil.generateAndTraceMsg(5, 38033, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, inDoubtEvents);
            reprocess();
        }
        else if (inDoubtEvents.equalsIgnoreCase("Ignore")) {
            CWConnectorUtil.generateAndTraceMsg(5, 38034, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, inDoubtEvents);
            ignore();
        }
        else if (inDoubtEvents.equalsIgnoreCase("LogError")) {
            CWConnectorUtil.generateAndTraceMsg(5, 38035, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, inDoubtEvents);
            logError();
        }

        CWConnectorUtil.generateAndTraceMsg(5, 38036, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
    }

    // Create a Service Request object for each queue entry.
    private void reprocess() {
        try {
            QueueBrowser queueBrowser = listenerSession.createBrowser(obj_inProgressQueue);
            // Counts the messages handed to registerServiceRequestObject, including those for
            // which no request was created; the count is traced when browsing ends.
            int msgCount = 0;
            Enumeration queueEnumerator = queueBrowser.getEnumeration();
            while (queueEnumerator.hasMoreElements()) {
                registerServiceRequestObject((Message) queueEnumerator.nextElement());
                msgCount++;
            }
            
            CWConnectorUtil.generateAndTraceMsg(5, 38105, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, inDoubtEvents, String.valueOf(msgCount));
            
            queueBrowser.close();
        }
        catch (JMSException jmsEx) {
            // A browse failure flags the framework to shut down, which makes run exit right after
            // eventRecovery returns.
            plf.setShutdownFlag();
            CWConnectorUtil.generateAndLogMsg(38038, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, inDoubtEvents, jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
        }
    }

    // Trace that in-doubt events are ignored.
    private void ignore() {
        // Nothing is read from InProgress; any in-doubt messages stay there untouched.
        CWConnectorUtil.generateAndTraceMsg(5, 38039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, inDoubtEvents);
    }

    // Log an error message if the InProcess queue is not empty
    private void logError() {
        // Browses InProgress and only tests whether at least one message is present; the messages
        // are left in place and the listener keeps running.
        try {
            QueueBrowser browser = listenerSession.createBrowser(obj_inProgressQueue);
            if (browser.getEnumeration().hasMoreElements()) {
                CWConnectorUtil.generateAndLogMsg(38040, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    							listenerName, inDoubtEvents);
            }
            browser.close();
        }
        catch (JMSException jmsEx) {
        	// Unlike a non-empty queue, a browse failure here flags the framework to shut down.
        	plf.setShutdownFlag();
            CWConnectorUtil.generateAndLogMsg(38041, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, inDoubtEvents, jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
        }
    }
    

    /*============================================================================================================
      JMS get / set methods
      ============================================================================================================*/
    
    /*
     * Returns a QueueSession from the sessionPool.
     * REMEMBER TO CALL THE releaseQueueSession() and give back the session to the pool!!!
     */
    public QueueSession getQueueSession() throws PATerminationException, JMSException {
    	// Every session taken here must be returned through releaseQueueSession, as the run exits
    	// and terminate do for listenerSession.
    	return sessionPool.getSession();
    }
    
    public void releaseQueueSession(QueueSession qs) {
    	sessionPool.releaseSession(qs);
    }
     
    /*============================================================================================================
     Transaction recovery methods
     ============================================================================================================*/

    // Fail initialization if in-doubt events are left on the InProgress queue.
    protected void failOnStartup() throws PAInitializationException {
        // Uses listenerSession, so it can only run after getQueueUsingJNDI or
        // getQueueWithoutUsingJNDI has set that session and the InProgress queue.
        try {
            QueueBrowser queueBrowser = listenerSession.createBrowser(obj_inProgressQueue);
            Enumeration queueEnumerator = queueBrowser.getEnumeration();
            String inProgressNotEmptyExceptionMsg = null;
            
            // One message is enough to fail: the shutdown flag is set and the message logged at
            // once, but the exception is thrown only after the browser is closed.
            if (queueEnumerator.hasMoreElements()) {
                plf.setShutdownFlag();
                inProgressNotEmptyExceptionMsg = CWConnectorUtil.generateMsg(38104, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    listenerName, inDoubtEvents);
                CWConnectorUtil.logMsg(inProgressNotEmptyExceptionMsg);
            }
            
            queueBrowser.close();
            
            if (inProgressNotEmptyExceptionMsg != null) {
                // PAInitializationException is not caught by the JMSException handler below, so it
                // propagates out of initialize.
                throw new PAInitializationException(inProgressNotEmptyExceptionMsg);
            }
        }
        catch (JMSException jmsEx) {
            // A JMS failure while browsing flags shutdown and logs, but does not throw, so
            // initialize then completes normally.
            plf.setShutdownFlag();
            CWConnectorUtil.generateAndLogMsg(38037, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                							listenerName, inDoubtEvents, jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
        }
    }

    
    // ============================================================================================================
    //  Initialization methods
    //  ============================================================================================================

    /**
     * Set the Listener session and look up the queues in the JNDI context
     * @param none
     * @return none
     */
    protected void getQueueUsingJNDI() throws PAInitializationException {
        // Both queue resolution methods take listenerSession from the pool first, because later
        // steps, such as checkQueuesAvailability and in-doubt handling, use it.
        CWConnectorUtil.generateAndTraceMsg(5, 38008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        
        try {
        	listenerSession = sessionPool.getSession();
        }
        catch (Exception e) {
            String getQueueSessionException = CWConnectorUtil.generateMsg(38016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                									listenerName, PAAgentUtil.objectToString(e));
            CWConnectorUtil.logMsg(getQueueSessionException);
            throw new PAInitializationException(getQueueSessionException);
        }

        // get input & progress queues
        Context initialContext = plf.getJNDIContext().getInitialContext();
        CWConnectorUtil.generateAndTraceMsg(5, 38010, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_inputQueue);
        try {
            // The lookup order is input, InProgress, archive, unsubscribed, error, and the catch
            // below depends on this order to name the failing queue.
            obj_inputQueue = (Queue) initialContext.lookup(str_inputQueue);

            CWConnectorUtil.generateAndTraceMsg(5, 38011, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_inProgressQueue);
            obj_inProgressQueue = (Queue) initialContext.lookup(str_inProgressQueue);

            // Optional queues are looked up only when a name was configured; only null counts as
            // not configured.
            if (str_archiveQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38012, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_archiveQueue);
                obj_archiveQueue = (Queue) initialContext.lookup(str_archiveQueue);
            }

            if (str_unsubscribedQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    										listenerName, str_unsubscribedQueue);
                obj_unsubscribedQueue = (Queue) initialContext.lookup(str_unsubscribedQueue);
            }

            if (str_errorQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38014, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_errorQueue);
                obj_errorQueue = (Queue) initialContext.lookup(str_errorQueue);
            }
            // Unset optional names are passed as empty strings so the summary trace has all five
            // slots filled.
            CWConnectorUtil.generateAndTraceMsg(5, 38015, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, this.str_inputQueue, str_inProgressQueue,
                str_archiveQueue == null ? "" : str_archiveQueue, str_unsubscribedQueue == null ? "" : str_unsubscribedQueue, str_errorQueue == null ? "" : str_errorQueue);
        }
        catch (NamingException namingEx) {
            String queueType = null;
            String queueName = null;
            String getFailedQueueExceptionMsg = null;

            // The failing queue is the first one, in lookup order, whose Queue object is still
            // null. For example, with input and InProgress found and archive configured but its
            // lookup failing, obj_archiveQueue is null and ArchiveQueue is reported.
            if (obj_inputQueue == null) {
                queueType = PLP_INPUTQUEUE;
                queueName = this.str_inputQueue;
            }
            else if (obj_inProgressQueue == null) {
                queueType = PLP_INPROGRESSQUEUE;
                queueName = str_inProgressQueue;
            }
            else if (str_archiveQueue != null && obj_archiveQueue == null) {
                queueType = PLP_ARCHIVEQUEUE;
                queueName = str_archiveQueue;
            }
            else if (str_unsubscribedQueue != null && obj_unsubscribedQueue == null) {
                queueType = PLP_UNSUBSCRIBEDQUEUE;
                queueName = str_unsubscribedQueue;
            }
            else {
                queueType = PLP_ERRORQUEUE;
                queueName = str_errorQueue;
            }

            getFailedQueueExceptionMsg = CWConnectorUtil.generateMsg(38017, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                															listenerName, queueType, queueName, namingEx.getMessage(), PAAgentUtil.getStackTrace(namingEx));
            CWConnectorUtil.logMsg(getFailedQueueExceptionMsg);
            throw new PAInitializationException(getFailedQueueExceptionMsg);
        }
    }

    /**
     * Set the Listener session using standard JMS calls.
     * @param none
     * @return none
     */
    protected void getQueueWithoutUsingJNDI() throws PAInitializationException {
        // Resolves queues by provider-specific name through the session rather than through JNDI,
        // in the same order as getQueueUsingJNDI.
        CWConnectorUtil.generateAndTraceMsg(5, 38018, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        try {
            listenerSession = sessionPool.getSession();
        }
        catch (Exception e) {
            String getQueueSessionException = CWConnectorUtil.generateMsg(38101, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            										listenerName, PAAgentUtil.objectToString(e));
            CWConnectorUtil.logMsg(getQueueSessionException);
            throw new PAInitializationException(getQueueSessionException);
        }

        // get input & progress queues
        CWConnectorUtil.generateAndTraceMsg(5, 38019, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_inputQueue);
        try {
            // createQueue maps the configured name to a provider queue on this session; failures
            // arrive as JMSException.
            obj_inputQueue = listenerSession.createQueue(this.str_inputQueue);

            CWConnectorUtil.generateAndTraceMsg(5, 38020, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_inProgressQueue);
            obj_inProgressQueue = listenerSession.createQueue(str_inProgressQueue);

            if (str_archiveQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_archiveQueue);
                obj_archiveQueue = listenerSession.createQueue(str_archiveQueue);
            }

            if (str_unsubscribedQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38022, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    							listenerName, str_unsubscribedQueue);
                obj_unsubscribedQueue = listenerSession.createQueue(str_unsubscribedQueue);
            }

            if (str_errorQueue != null) {
                CWConnectorUtil.generateAndTraceMsg(5, 38023, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, str_errorQueue);
                obj_errorQueue = listenerSession.createQueue(str_errorQueue);
            }
            CWConnectorUtil.generateAndTraceMsg(5, 38024, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, this.str_inputQueue, str_inProgressQueue,
                str_archiveQueue == null ? "" : str_archiveQueue, str_unsubscribedQueue == null ? "" : str_unsubscribedQueue, str_errorQueue == null ? "" : str_errorQueue);
        }
        catch (JMSException jmsEx) {
            String queueName = null;
            String createFailedQueueExceptionMsg = null;

            // Same first-still-null rule as in getQueueUsingJNDI, but the message reports only the
            // queue name, not its property type.
            if (obj_inputQueue == null) {
                queueName = this.str_inputQueue;
            }
            else if (obj_inProgressQueue == null) {
                queueName = str_inProgressQueue;
            }
            else if (str_archiveQueue != null && obj_archiveQueue == null) {
                queueName = str_archiveQueue;
            }
            else if (str_unsubscribedQueue != null && obj_unsubscribedQueue == null) {
                queueName = str_unsubscribedQueue;
            }
            else {
                queueName = str_errorQueue;
            }

            createFailedQueueExceptionMsg = CWConnectorUtil.generateMsg(38025, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                listenerName, queueName, jmsEx.getMessage(), PAAgentUtil.getStackTrace(jmsEx));
            CWConnectorUtil.logMsg(createFailedQueueExceptionMsg);
            throw new PAInitializationException(createFailedQueueExceptionMsg);
        }
    }
    
    
    /**
     * Gets JMS connection
     * @param none
     * @return none
     */
    protected void getConnection() throws PAInitializationException {
        CWConnectorUtil.generateAndTraceMsg(5, 38005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        
        // The connection comes from the framework's JNDI context object; null is the only failure
        // this method detects.
        connection = plf.getJNDIContext().getConnection();
        if (connection == null) {
            // Logged and thrown so initialize stops before any session pool is built on a missing
            // connection.
            String genConnectionException = CWConnectorUtil.generateMsg(38103, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
            CWConnectorUtil.logMsg(genConnectionException);
            throw new PAInitializationException(genConnectionException);
        } 
        else {
            CWConnectorUtil.generateAndTraceMsg(5, 38007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
        }
        
    }

    protected void initProperties() throws PAInitializationException {
        // The pool size is read first and the transform engine set up last; initialize later
        // depends on all of these fields.
        super.initProperties();
        initSessionPoolSize();
        initInputQueue();
        initInProgressQueue();
        initArchiveQueue();
        initUnsubscribedQueue();
        initErrorQueue();
        initInDoubtEvents();
        initJmsVendorUri();
        // Subclass hook; getRequestMtr depends on it leaving mtEngine non-null.
        initMTEngine();
    }

    // Input Queue (required)
    protected void initInputQueue() throws PAInitializationException {
        // Required: a missing value or one that is blank after trimming fails with 30163. The
        // stored name itself is not trimmed.
        str_inputQueue = PAAgentUtil.getChildPropStringValue(configProps, PLP_INPUTQUEUE);
        if (str_inputQueue == null || str_inputQueue.trim().length() == 0) {
            String inputQueueCreateErrorMsg = CWConnectorUtil.generateMsg(30163, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_INPUTQUEUE);        	
            throw new PAInitializationException(inputQueueCreateErrorMsg);        	        
        }        	 
        else {
            CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            		getListenerName(), PLP_INPUTQUEUE, PAAgentUtil.objectToString(str_inputQueue));
        }
    }

    protected void initInProgressQueue() throws PAInitializationException {
        // Required for the same reason as the input queue: every received message is forwarded
        // here before it is registered.
        str_inProgressQueue = PAAgentUtil.getChildPropStringValue(configProps, PLP_INPROGRESSQUEUE);
        if (str_inProgressQueue == null || str_inProgressQueue.trim().length() == 0) {
            String inputQueueCreateErrorMsg = CWConnectorUtil.generateMsg(30163, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_INPROGRESSQUEUE);        	
            throw new PAInitializationException(inputQueueCreateErrorMsg);        	        
        }   
        else {
            CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            		getListenerName(), PLP_INPROGRESSQUEUE, PAAgentUtil.objectToString(str_inProgressQueue));
        }
    }

    protected void initArchiveQueue() throws PAInitializationException {
        // Optional; whatever is read, even null, is stored and traced, and later steps treat only
        // null as not configured.
        str_archiveQueue = PAAgentUtil.getChildPropStringValue(configProps, PLP_ARCHIVEQUEUE);
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        		getListenerName(), PLP_ARCHIVEQUEUE, PAAgentUtil.objectToString(str_archiveQueue));
    }

    protected void initUnsubscribedQueue() throws PAInitializationException {
        str_unsubscribedQueue = PAAgentUtil.getChildPropStringValue(configProps, PLP_UNSUBSCRIBEDQUEUE);
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        		getListenerName(), PLP_UNSUBSCRIBEDQUEUE, PAAgentUtil.objectToString(str_unsubscribedQueue));
    }

    protected void initErrorQueue() throws PAInitializationException {
        str_errorQueue = PAAgentUtil.getChildPropStringValue(configProps, PLP_ERRORQUEUE);
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        		getListenerName(), PLP_ERRORQUEUE, PAAgentUtil.objectToString(str_errorQueue));
    }

    protected void initJmsVendorUri() throws PAInitializationException {
        // Read and traced only; nothing in this class uses the value beyond storing it.
        jmsVendorURI = PAAgentUtil.getChildPropStringValue(configProps, PLP_JMS_VENDOR_URI);
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        		getListenerName(), PLP_JMS_VENDOR_URI, PAAgentUtil.objectToString(jmsVendorURI));
    }

    protected void initInDoubtEvents() throws PAInitializationException {
        inDoubtEvents = PAAgentUtil.getChildPropStringValue(configProps, PLP_IN_DOUBT_EVENTS);

        // The trimmed value is compared case-insensitively and replaced by its canonical spelling;
        // for example " reprocess " becomes "Reprocess".
        if (inDoubtEvents != null && inDoubtEvents.trim().length() != 0) {
            if ("FailOnStartup".equalsIgnoreCase(inDoubtEvents.trim())) {
                inDoubtEvents = "FailOnStartup";
            }
            else if ("Reprocess".equalsIgnoreCase(inDoubtEvents.trim())) {
                inDoubtEvents = "Reprocess";
            }
            else if ("Ignore".equalsIgnoreCase(inDoubtEvents.trim())) {
                inDoubtEvents = "Ignore";
            }
            else if ("LogError".equalsIgnoreCase(inDoubtEvents.trim())) {
                inDoubtEvents = "LogError";
            }
            else {
            	// Trace INVALID PROPERTY VALUE SPECIFIED
                CWConnectorUtil.generateAndTraceMsg(5, 38029, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                											listenerName, inDoubtEvents, "Ignore");
                // An unrecognized value falls back to Ignore after a trace with 38029, so
                // inDoubtEvents always ends up holding one of the four known actions.
                inDoubtEvents = "Ignore";
            }
        }
        else {
        	// Trace NO PROPERTY SPECIFIED, DEFAULT USED
            CWConnectorUtil
            .generateAndTraceMsg(3, 30140, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                PAAgentUtil.objectToString(PLP_IN_DOUBT_EVENTS), String.valueOf("Ignore"));
            // A missing or blank property also defaults to Ignore, traced with 30140.
            inDoubtEvents = "Ignore";
        }
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
        		getListenerName(), PLP_IN_DOUBT_EVENTS, PAAgentUtil.objectToString(inDoubtEvents));
    }
    
    /*
     * Retrieves the pool size
     */
    protected void initSessionPoolSize() throws PAInitializationException {
    	try {
    		// An unparsable value is reported as NumberFormatException and handled by the catch
    		// below.
    		Integer intObj = PAAgentUtil.getChildPropIntegerValue(configProps, PLP_SESSION_POOL_SIZE);
    		if( intObj == null ){
    			CWConnectorUtil
    				.generateAndTraceMsg(3, 30140, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
    						PAAgentUtil.objectToString(PLP_SESSION_POOL_SIZE), String.valueOf(SESSION_POOL_DEFAULT_SIZE));
    			sessionPoolSize = SESSION_POOL_DEFAULT_SIZE;
    		}
    		else
    			sessionPoolSize = intObj;
			// Applies to both the configured and the default value; the default 2 already meets
			// the minimum, so only configured values of 1, 0 or negative numbers are raised.
			if( sessionPoolSize < SESSION_POOL_MINIMUM_SIZE ){
				sessionPoolSize = SESSION_POOL_MINIMUM_SIZE;
				CWConnectorUtil
					.generateAndTraceMsg(3, 30139, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						String.valueOf(sessionPoolSize), PAAgentUtil.objectToString(PLP_SESSION_POOL_SIZE), String.valueOf(SESSION_POOL_MINIMUM_SIZE), String.valueOf(SESSION_POOL_MINIMUM_SIZE));
    		}
		} catch (NumberFormatException e) {
			// On a parse failure the raw string is read again so it can appear in the 30138 trace
			// next to the default used.
			sessionPoolSize = SESSION_POOL_DEFAULT_SIZE;
			CWConnectorUtil
				.generateAndTraceMsg(3, 30138, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, PLP_SESSION_POOL_SIZE)), 
						PAAgentUtil.objectToString(PLP_SESSION_POOL_SIZE), String.valueOf(SESSION_POOL_DEFAULT_SIZE), PAAgentUtil.getDetailedInfo(e));
		}
        // Traces the final size, always at least 2, which initialize passes to the session pool.
        CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                getListenerName(), PLP_SESSION_POOL_SIZE, String.valueOf(sessionPoolSize));
    }

    /*
     * Return the MT request for the specified message body type
     */
    public PAMTR getRequestMtr(String messageBodyType) throws PAMTRProcessingException {
    	// Delegates to the engine set by initMTEngine, so the result depends on the subclass
    	// engine and the given message body type.
    	return mtEngine.getMTR(messageBodyType);
    }
}
