package com.ibm.adapters.buyer.channel;

import ariba.integration.application.MessageContext;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.integration.server.AMFManager;
import ariba.integration.util.ThreadedObjectAdapter;
import ariba.util.core.Date;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.common.ABMessage;
import com.ibm.adapters.buyer.common.ABReflectionUtil;
import com.ibm.adapters.buyer.common.ABUtil;
import com.ibm.adapters.buyer.connector.ABConnectorRemoteInterface;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class that is used by ABRequestMessageHandler 
 * to process outbound IDocs. 
 * <p>
 * IDoc Roles Supported: Buyer
 * <p>
 **/

public class ABRequestProcessor extends Thread
{
   public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

   // Parameters for log messages
   private final String ID = "_" + (new Date()).getTime(); 
   private final String CLASSNAME = "ABRequestProcessor";
   /**
    * The millisecond suffix from ID tells log entries of separate instances apart. Instances
    * created in the same millisecond share it.
    */
   private final String ABREQUESTPROCESSOR = CLASSNAME + ID;
   private final String ABREQUESTPROCESSORCONST = 
                                        ABREQUESTPROCESSOR + ".ABRequestProcessor(ABConnectorRemoteInterface, " +
                                                                                   "ariba.integration.core.Message, " +
                                                                                   "MessageContext, " +
                                                                                   "ABRequestMessageHandler)";
   private final String ISCOMPLETED = ABREQUESTPROCESSOR + ".isCompleted()";
   private final String PROCESSREQUEST = ABREQUESTPROCESSOR + ".processRequest(ariba.integration.core.Message)";
   private final String RUN = ABREQUESTPROCESSOR + ".run()";
   private final String SETCOMPLETED = ABREQUESTPROCESSOR + ".setCompleted(boolean)";
   private final String SETTIMEDOUT = ABREQUESTPROCESSOR + ".setTimedOut()";
   private final String ISTIMEDOUT = ABREQUESTPROCESSOR + ".isTimedOut()";
   
   /**
    * Written by setTimedOut from another thread and read by isTimedOut. Both are synchronized on
    * this instance, so the write is seen.
    */
   private boolean timedOut = false;

   private ABUtil util = new ABUtil();

   // The remote connector interface that is needed to access the backend system
   private ABConnectorRemoteInterface connectorRemote = null;

   // The message
   private Message message = null;

   // The class that calls this one
   private ABRequestMessageHandler caller = null;

   // The messageContext
   private MessageContext msgContext = null;
   
   // Indicate whether the processing completed
   private boolean completed = false;
   
   /**
    *  The constructor. 
    *
    * @param connectorRemote	the remote connector interface
    * @param message	the Message 
    * @param msgContext	the corresponding Message Context
    * @param caller	the caller
    * @exception 	MessagingException
    * 
    **/ 
 
   protected ABRequestProcessor( 
                         ABConnectorRemoteInterface connectorRemote, 
	                 Message message,
	                 MessageContext msgContext,
	                 ABRequestMessageHandler caller) throws MessagingException                            
   {
      ABLog.trace(1001, ABREQUESTPROCESSORCONST);
      
      // Keep track of the connector, message, context and caller.
      this.connectorRemote = connectorRemote;
        
      this.message = message;
        
      this.msgContext = msgContext;
        
      this.caller = caller;
        
      ABLog.trace(1002, ABREQUESTPROCESSORCONST);
   }


   /**
    * Runs on its own thread. The thread context is set up before processing and released
    * afterwards. Completion is flagged only when processRequest returns.
    * Its early returns after fatal errors count as returns. A NullPointerException is logged
    * instead and completed stays false. The thread context is released and the caller notified
    * in either case.
    */
   public void run() 
   {
      ABLog.trace(1001, RUN);

      try
      {
         // Set up the thread context of the AMFManager
	 AMFManager.getAMFManager().initThreadContext();
            
	 // Process the message
	 try
	 {
	    processRequest(message);
	 }
	 finally
	 {
            
	    // After finished, release the thread context
	    AMFManager.getAMFManager().releaseThreadContext();
	 }
            
	 // Mark completion
	 setCompleted(true);
      }
      catch (NullPointerException exp)
      {
         ABLog.error(2028, "ABRequestProcessor", "run()", exp.toString());
      }
      finally
      {
         // notify needs the caller's monitor to be held, or Java throws
         // IllegalMonitorStateException.
         synchronized (caller)
         {
            caller.notify();
         }
      }
      
      ABLog.trace(1002, RUN);
   }

/**
 *	The main routine that does most of the work
 *
 *
 *	@param message  the message to be processed
 * 	@exception 	NullPointerException
 *
 **/

    protected void processRequest(Message message)
	    throws NullPointerException {
        // After the remote call, failures are reported through msgContext.setFatalException and a
        // return, not thrown. Only unchecked exceptions leave this method.
        ABLog.trace(1001,PROCESSREQUEST);

	//
	// Retrieve message configuration info
	//
	final MessageConfiguration messageConfiguration = 
		message.getMessageConfiguration();
	final MessageDefinition messageDefinition = 
		messageConfiguration.getMessageDefinition();
	final String partitionName = messageConfiguration.getPartitionName();

	ABLog.trace(1039,PROCESSREQUEST, message.getTopic(), partitionName);

	String operation = "";
    try {
		// Channel parameters are read by reflection. A failure is only logged and leaves operation
		// empty. A missing key leaves it null.
		final Map chnParm = (Map) ABReflectionUtil.invoke(
				"getChnParm", messageConfiguration, new Object[] {});
		operation = (String) chnParm.get("Operation");
	} catch (Throwable e) {
		ABLog.error(e.toString());
	}

	ABLog.trace(1049,PROCESSREQUEST, message.getTopic(), operation);

	String verb = "";
    // The same lookup runs again for Verb. A failure leaves verb empty, and it is still passed to
    // sendMessage.
    try {
		final Map chnParm = (Map) ABReflectionUtil.invoke(
				"getChnParm", messageConfiguration, new Object[] {});
		verb = (String) chnParm.get("Verb");
	} catch (Throwable e) {
		ABLog.error(e.toString());
	}

	ABLog.info(3007, message.getTopic(), verb);

	//
	// Initialize message and message context variables
	//
	Object replyData = null;
	Object[] pullSchemaData = null;
	Map replyMessageParamData = null;

	//
        // Get the thread value from the message configuration
        //
        int threadValue = util.getThreadValue(messageConfiguration);
        
	MessageContext pullMessageContext = null;
	ABMessage replyMessage = null;
	// Call the backend system remote interface
	try {
	    //
	    // Wrap the Message in an ABMessage
	    //
	    ABMessage abMessage = new ABMessage(message);
	    if (ABLog.isDebugOn()) {
		ABLog.trace(1016,PROCESSREQUEST, abMessage.toString());
	    }
	    
	    // Call the backend system to send the message
	    replyMessage = connectorRemote.sendMessage(abMessage, verb);
	    if (ABLog.isDebugOn()) 
		ABLog.trace(1035,PROCESSREQUEST, replyMessage.toString());
   	} 
	catch (MessagingException e) {
    		String errMsg = ABLog.error(2004, message.getTopic(), e.toString());
    		MessagingException me = new MessagingException(errMsg);
    		msgContext.setFatalException(me);
    		return;
	} catch (RemoteException e) {
			String errMsg = ABLog.error(2004, message.getTopic(), e.toString());
			MessagingException me = new MessagingException(errMsg);
			msgContext.setFatalException(me);
			return;
	}

        // Check if this call has timedout
        if (isTimedOut() == true)
        {
           // A timeout set during the remote call drops the reply. It is only logged, no fatal
           // exception is set, and run() still marks the request completed.
           ABLog.error(2020, message.getTopic());
           return;
	}

	//
	// If synchronous pull message types, perform pull request
	//
	// Get pull schema info
	//
	final String[] pullSchemas = messageDefinition.getPullSchemas();

	// Pull processing runs only when the definition lists schemas. A null or empty array goes
	// straight to reply handling.
	if (pullSchemas != null) {

	    final int numSchemas = pullSchemas.length;

		ABLog.trace(1030,PROCESSREQUEST,String.valueOf(numSchemas),message.getTopic());
	    boolean objectReceived = false;

	    if (numSchemas > 0) {
		try {
		    // Get event type information to be sent back
		    // in the response message
		    //
		    final Map eventInfo = util.getEventInfo(replyMessage, operation);

		    //
		    // Create ThreadedObjectAdapter
		    //
		    ThreadedObjectAdapter toa = null;
			try {
				// The adapter is built by reflection from the context, event info and the
				// configured thread value. A failure is turned into a MessagingException, caught
				// below.
				toa = (ThreadedObjectAdapter) ABReflectionUtil.invoke(
						"toaCons", null, new Object[] { msgContext,eventInfo, new Integer(threadValue) });
			} catch (Throwable e) {
				ABLog.error(e.toString());
				throw new MessagingException(e.toString());
			} 

		    //
		    // Get all the data from data for each pull schema
		    //
		    pullSchemaData = new Object[pullSchemas.length];
		    // Entries are looked up by one-based name. Schema index 0 reads "PullSchema_1" and
		    // index 2 reads "PullSchema_3". The cast needs the reply to be a HashMap at runtime.
		    for (int i = 0; i < numSchemas; i++){
			//
			// Create the name of the data
			//
			final String dataName = "PullSchema_" + (i + 1);
			ABLog.trace(1036,PROCESSREQUEST, dataName);

			// Get the data from the reply message
			final Map replyMap = (HashMap)replyMessage;
			pullSchemaData[i] = replyMap.get(dataName);
		    } 

		    // Create each object contained in the data
		    for (int i = 0; i < numSchemas; i++) {
			// Create a string to represent the data
			final String ebPullSchema = pullSchemas[i];
			ABLog.trace(1031,PROCESSREQUEST, ebPullSchema, message.getTopic());

			// The first missing entry ends the loop, so later schemas are skipped even when their
			// data is present.
			if (pullSchemaData[i] == null) {
			    // Inform user that null data is being ignored
			    ABLog.trace(1064,PROCESSREQUEST, "PullSchema_" + (i + 1));
			    break;
			}
			else{
			    // Set before the type check, so data that is neither a List nor a Map still counts
			    // as received.
			    objectReceived = true;
			}
                        if (ABLog.isDebugOn())
                        {
			// Trace data to be processed
			    ABLog.trace(1037,PROCESSREQUEST, pullSchemaData[i].toString());
			}
			
			//
			// Check for LIST or MAP
			//
			if (pullSchemaData[i] instanceof List) {
			    ABLog.trace(1032,PROCESSREQUEST);

			    final Iterator iter = 
				((List)pullSchemaData[i]).iterator();

			    while(iter.hasNext()) {
                           	// Every list element must be a Map, or a ClassCastException leaves
                           	// processRequest.
                           	final Map objectMap = (Map)iter.next();
                  		if (ABLog.isDebugOn()) {
						ABLog.trace(
							1034,
							new String[] {
								PROCESSREQUEST,
								eventInfo.toString(),
								ebPullSchema,
								objectMap.toString() 
							}
						);
                   		}

                    		//
                    		// createobjectFromData() 
                    		//
				try {
					// One failed creation sets a fatal exception and returns at once.
					// setNoMoreData and waitForDone are not reached on this path.
					ABReflectionUtil.invoke(
							"toaCreate", toa, new Object[] { eventInfo, ebPullSchema,objectMap });
				} catch (Throwable e) {
					ABLog.error(e.toString());
					msgContext.setFatalException(
							new MessagingException(e.toString()));
					return;
				}
			    }
			}
			else if (pullSchemaData[i] instanceof Map) { // objectData
			    ABLog.trace(1033,PROCESSREQUEST);
                    	    final Map objectMap = 
				(Map)pullSchemaData[i];
                  		if (ABLog.isDebugOn()) { 
		    			ABLog.trace(
                       					1034,
                       					new String[] { 
						PROCESSREQUEST, 
						eventInfo.toString(),
                           					ebPullSchema, 
						objectMap.toString()
					}
		    			);
		    		}
                    		//
                    		// createobjectFromData() 
                    		//
				try {
					ABReflectionUtil.invoke(
							"toaCreate",toa,new Object[] { eventInfo, ebPullSchema, objectMap });
				} catch (Throwable e) {
					ABLog.error(e.toString());
					msgContext.setFatalException(new MessagingException(e.toString()));
					return;
						}
			} 
		    } 

		    // Signify completion
		    toa.setNoMoreData();
		    // Waits on the adapter only after the end of input is signalled, so reply handling
		    // starts after pull processing.
		    toa.waitForDone();

		    // Inform user if no matching data was found
		    if(!objectReceived){
			ABLog.info(3020,message.getTopic());
		    }
		} catch (MessagingException e) {
		    final String errMsg = ABLog.error(2004, message.getTopic(), e.toString());
	    
		    // Log the exception and return
		    final MessagingException me = new MessagingException(errMsg);
		    msgContext.setFatalException(me);
		    return;
		}
	    } // if pullSchemas has a least 1 object in it
	} // pullSchemas != null
	//
	//  Reply message handling processing
	//
	ABLog.trace(1061,PROCESSREQUEST, message.getTopic());
	final String replySchema = messageDefinition.getReplySchema();

	if (replySchema != null && replySchema.length() > 0) {
		ABLog.trace(1062,PROCESSREQUEST, message.getTopic(), replySchema);
	    // The reply must be a HashMap. A missing "ReplySchema" entry skips reply handling without
	    // error.
	    final Map map = (Map) ((HashMap) replyMessage).get("ReplySchema");

	    if (map != null) {
                if (ABLog.isDebugOn())
                {
	            ABLog.trace(1063,PROCESSREQUEST, message.getTopic(), map.toString());
		}
			
		//
		//  Set the required info into the reply data
		//
		try {
			replyMessageParamData = (Map) ABReflectionUtil.invoke(
				"newMap",null,new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
			msgContext.setFatalException(
					new MessagingException(e.toString()));
			return;
		}
		replyMessageParamData.put("Operation",operation);
		replyMessageParamData.put("Partition",partitionName);
		// EventSource is a fixed value here, not taken from the channel parameters.
		replyMessageParamData.put("EventSource",
				"ibmsapp:SAPPasswordCheck");

                ABLog.trace("replyMessageParamData: "+replyMessageParamData);

		try {
			// The parameters are attached to the message before the context prepares the reply.
			ABReflectionUtil.invoke(
				"messSet",
				message, new Object[] { replyMessageParamData});
		} catch (Throwable e) {
			ABLog.error(e.toString());
			msgContext.setFatalException(
					new MessagingException(e.toString()));
			return;
		}
		replyMessageParamData = null;
	
		try {
			//
			// Retrieve message context for creating objects
			//
		    ABLog.trace("Calling prepareForReply");
		    // prepareForReply and turning off auto-commit come before the reply object is created.
		    // A failure in any of the three steps is reported as one fatal exception.
		    msgContext.prepareForReply();
		    ABLog.trace("Calling setAutoCommit()");
		    msgContext.setAutoCommit(false);
		    
		    ABLog.trace("Calling createObjectFromData()");
		    try {
				replyData = ABReflectionUtil.invoke("mctxCreate",
						msgContext, new Object[] { replySchema, map });
			} catch (Throwable e2) {
				throw e2;
			}
		} catch(Throwable t) {
		    String errMsg = ABLog.error(2004, message.getTopic(), t.toString());
		    MessagingException me = new MessagingException(errMsg);
		    msgContext.setFatalException(me);
		    return;
		}
		
		ABLog.trace("calling Message.setReplyData");
		// Reached only when creation did not throw. replyData may still be null.
		message.setReplyData(replyData);
	    } // if map != null
	} // if replySchema != null

	ABLog.trace(1002,PROCESSREQUEST);

    } // processRequest

    /**
     * True only after run() got back from processRequest without an exception, including its early
     * returns.
     */
    protected boolean isCompleted()
    {
       ABLog.trace(1001, ISCOMPLETED);

       ABLog.trace(1002, ISCOMPLETED);

       return completed;
    }
   
   
    private void setCompleted(boolean completed)
    {
        ABLog.trace(1001, SETCOMPLETED);

	this.completed = completed;

	ABLog.trace(1002, SETCOMPLETED);
    }
   
    /**
     * Called from another thread. Setting it after processRequest has passed its timeout check has
     * no effect on that request.
     */
    protected synchronized void setTimedOut()
    {
        ABLog.trace(1001, SETTIMEDOUT);	
        timedOut = true;
        ABLog.trace(1002, SETTIMEDOUT);
    }
   
    private synchronized boolean isTimedOut()
    {
        ABLog.trace(1001, ISTIMEDOUT);
    
        ABLog.trace(1002, ISTIMEDOUT);
 
        return timedOut;
    }
   
}  // ABRequestProcessor
