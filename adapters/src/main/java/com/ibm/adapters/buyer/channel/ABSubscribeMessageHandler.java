package com.ibm.adapters.buyer.channel;

import ariba.integration.application.MessageContext;
import ariba.integration.channel.SubscribeMessageHandler;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.integration.server.AMFManager;
import ariba.util.core.Date;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.common.ABReflectionUtil;
import com.ibm.adapters.buyer.common.ABStringUtil;
import com.ibm.adapters.buyer.common.ABUtil;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Class used to handle subscribe message type IDocs.
 * <p>
 * IDoc Roles Supported: Buyer
 * <p>
 **/
public class ABSubscribeMessageHandler extends SubscribeMessageHandler {
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	// Parameters for log messages
	private final String ID = "_" + (new Date()).getTime();
	private final String CLASSNAME = "ABSubscribeMessageHandler";
	/**
	 * The creation time suffix tells log entries of separate handler instances apart.
	 */
	private final String ABSUBSCRIBEMESSAGEHANDLER = CLASSNAME + ID;
	private final String ABSUBSCRIBEMESSAGEHANDLERCONST = ABSUBSCRIBEMESSAGEHANDLER
			+ ".ABSubscribeMessageHandler()";
	private final String INITIALIZE = ABSUBSCRIBEMESSAGEHANDLER + ".initialize()";
	private final String SENDMESSAGE = ABSUBSCRIBEMESSAGEHANDLER
			+ ".sendMessage(Hashtable, String)";

	//
	// Members
	//

	// The message handler needs to keep the channel that is passed into
	// initialize
	// so it can later be passed to a MessageConfiguration when it is created.
	private ABChannel channel = null;

	// Need access to the utility methods
	private ABUtil util = new ABUtil();
	private static final String line_separator = System.getProperty("line.separator");

	//
	// Constructors
	//

	/**
	 * The constructor
	 * 
	 */

	protected ABSubscribeMessageHandler() {
		ABLog.trace(1001, ABSUBSCRIBEMESSAGEHANDLERCONST);
		// nothing to do
		ABLog.trace(1002, ABSUBSCRIBEMESSAGEHANDLERCONST);
	}

	//
	// Methods
	//

	// Keeps the channel of this handler for later use

	public void initialize() {
		// Must run before sendMessage, which passes this channel to initInternal. The cast needs
		// the channel to be an ABChannel.
		ABLog.trace(1001, INITIALIZE);

		// Keep the channel so that we can reference it ourselves
		channel = (ABChannel) getChannel();

		ABLog.trace(1002, INITIALIZE);
	}

	/**
	 * Handles sending subscribe messages. First the method looks up
	 * topic and partition to verify their existence.
	 * 
	 * @param ht
	 *            contains the topic name, partition and subscribe schema data
	 * @param verb
	 *            The message verb
	 * @exception ABMessageConfigurationNotFoundException
	 *                , MessagingException
	 * 
	 **/

	protected void sendMessage(Map ht, String verb) throws ABMessageConfigurationNotFoundException,
			MessagingException {
		// Checks run in order: topic, partition, configuration, event source, subscribe data. The
		// first missing one throws. Objects are then created and processed one by one. A null
		// creation result is collected and reported after the loop, while any thrown failure stops
		// at once.
		ABLog.trace(1001, SENDMESSAGE);

		String operation = "";
		String eventSource = "";
		// Verify TopicName
		final String topicName = (String) ht.get("TopicName");

		// A missing value and an empty one are both rejected.
		if (topicName == null || topicName.equals(""))
			throw new MessagingException(ABLog.error(
					2005,"TopicName"));
		ABLog.info(3007, topicName, verb);
		ABLog.trace(1041,SENDMESSAGE, "TopicName", topicName);

		// Verify Partition
		final String partition = (String) ht.get("Partition");

		if (partition == null || partition.equals(""))
			throw new MessagingException(ABLog.error(
					2005,"Partition"));
		ABLog.trace(1041,SENDMESSAGE, "Partition", partition);

		// Map verb to operation
		operation = ABStringUtil.verbToOperation(verb);
		ABLog.trace(1041,SENDMESSAGE, "Operation", operation);
		
		// Get configuration information for corresponding message and
		// partition --- throws ABMessageConfigurationNotFoundException
		// if not found.
		final MessageConfiguration messageConfiguration = 
			util.getMessageConfiguration(topicName, partition);

		// Initialize SubscribeMessageHandler with "new" MessageConfiguration 
		initInternal(messageConfiguration, channel);

		final MessageDefinition messageDefinition = 
			messageConfiguration.getMessageDefinition();

		ABLog.trace(1003,SENDMESSAGE, topicName);

		final String subscribeSchema = messageDefinition.getSubscribeSchema();
		ABLog.trace(1041,SENDMESSAGE, "SubscribeSchema", subscribeSchema);

		//
		// Create the Message to be sent
		//
		final Message message = new Message(messageConfiguration);
		if (ABLog.isDebugOn()) {
			ABLog.trace(1043,SENDMESSAGE, topicName, message.toString());
		}
		// Set up the MessageContext for this message so that an external call
		// can be made
		final AMFManager manager = AMFManager.getAMFManager();
		// The message and thread contexts are released in the finally block at the end, on every path.
		manager.initThreadContext();
		final MessageContext context = 
			manager.initMessageContext(message);
		try {

		final Map chnParm;
        try {
			// A reflective failure is only logged. The empty check below then rejects the missing
			// event source.
			chnParm = (Map) ABReflectionUtil.invoke(
					"getChnParm", messageConfiguration, new Object[] {});

			eventSource = (String) chnParm.get("EventSource");
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		if (eventSource == null || eventSource.equals(""))
			throw new MessagingException(ABLog.error(
					2005,"EventSource"));
		ABLog.trace(1041,SENDMESSAGE, "EventSource", eventSource);

		Map messageParamData;
		try {
			// The same parameter map is reused for every object.
			messageParamData = 
				(Map) ABReflectionUtil.invoke("newMap",null,new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
			throw new MessagingException(e.toString());
		}
		messageParamData.put("Operation", operation);
		messageParamData.put("Partition", partition);
		messageParamData.put("ClassName", subscribeSchema);
		messageParamData.put("EventSource", eventSource);

		//
		// Get the data from a different source since it can be a LIST or a Map
		//
		final Vector schemaData = new Vector();
		// A Map counts as one object and a List gives one object per element. Any other type, or
		// an empty list, gives zero objects, and the method then ends normally.
		Object objectData = ht.get("SubscribeSchema");
		if (objectData == null){
			String errMsg = ABLog.error(
					2013,"SubscribeSchema");
			throw new MessagingException(errMsg);
		}

		if(objectData instanceof Map){
			ABLog.trace(1047,SENDMESSAGE, "SubscribeSchema", "ReadMap");
			schemaData.add(objectData);
		}
		else{
			if(objectData instanceof List){
				ABLog.trace(1047,SENDMESSAGE, "SubscribeSchema", "java.util.List");
				final Iterator iter = ((List)objectData).iterator();
				while(iter.hasNext()){
					schemaData.add(iter.next());		
				}
			}
		}

		ABLog.trace(1048,SENDMESSAGE, "SubscribeSchema", schemaData.size() + "");

		//
		// The following processing is performed for each object.
		//
		final Enumeration objects = schemaData.elements();
		boolean errorOccurred = false;
		String errorStr = "";
		while (objects.hasMoreElements()){
			// Every element must be a Map, or a ClassCastException is thrown.
			final Map objectMap = (Map) objects.nextElement();
                	if (ABLog.isDebugOn()) {
				ABLog.trace(1041,SENDMESSAGE, "SubscribeSchema", objectMap.toString());
			} 

			final Object messageContext = null; // no reply data
			ABLog.trace(1046,SENDMESSAGE, messageParamData.toString());
			try {
				// The reply parameters are set on the context again before each object is created.
				ABReflectionUtil.invoke(
					"messReply",context, new Object[] {messageParamData});
			} catch (Throwable e) {
				ABLog.error(e.toString());
				throw new MessagingException(e.toString());
			}

			// Trace the data
                	if (ABLog.isDebugOn()) {
				ABLog.trace(1045,SENDMESSAGE, subscribeSchema, objectMap.toString());
			}

			// Set autocommit to false if not already set
			context.setAutoCommit(false);
			Object subscribeData;
            try {
				subscribeData = ABReflectionUtil.invoke("mctxCreate",
						context, new Object[] { subscribeSchema, objectMap });
			} catch (Throwable e) {
				e.printStackTrace();
				final String str = "Exception caught calling "
						 + "MessageContext.createObjectFromData. Exception: ";
		
				String errMsg = str + e.toString();
				ABLog.error(errMsg);
				throw new MessagingException (errMsg);
			}
			// A null result is recorded and processing goes on. setSubscribeData and
			// processRequest are skipped for this object.
			if (subscribeData == null) {
                    		if (ABLog.isDebugOn())
					ABLog.trace(
                         			"Null value returned from "
                         			+ "messageContext.createObjectFromData(), "
                         			+ "the requested event=["
                         			+ "operation=" + operation
                         			+ ", partition=" + partition
                         			+ ", eventSource=" + eventSource
                         			+ ", classname=" + subscribeSchema
                         			+ "] for object " 
						+ line_separator
                         			+ objectMap);
			    // Example: failures on objects A and B give "A," plus a line separator plus "B".
			    if (errorStr.length() != 0)
				errorStr = errorStr + "," + line_separator;
			    errorStr = errorStr + objectMap.toString();
			    errorOccurred = true;
			    continue;
			} else {
			    if (ABLog.isDebugOn()) {
				ABLog.trace(1044,SENDMESSAGE, 
					subscribeData.toString());
		            }
	
		            // Attach the data to the Message
		            message.setSubscribeData(subscribeData);
			}

		        // Process the message
			ABLog.trace(1042,SENDMESSAGE, topicName);
		    
			try {
				// Runs once per created object on the same Message.
				processRequest(message);
			} catch (Exception e) {
				e.printStackTrace();
				final String str = "ABSubscribeMessageHandler: "
						   + "Exception caught calling processRequest! "
						   + "Exception: "; 
				String errMsg = str + e.toString();
				ABLog.error(errMsg);
				throw new MessagingException(errMsg);
			}
                } // while (objects.hasMoreElements()){
		// Thrown only after every object was tried, so objects that succeeded are already
		// processed. The context is released in the finally block.
		if (errorOccurred == true){
		    final String str = "ABSubscribeMessageHandler: Null value returned " 
			+ "from messageContext.createObjectFromData(), the requested " 
			+ "event=["
			+ "operation=" + operation
			+ ", partition=" + partition
			+ ", eventSource=" + eventSource
        		+ ", classname=" + subscribeSchema
			+ "] failed on the following objects:" + line_separator + errorStr;
			
		    	throw new MessagingException (str);
		}

		} finally {
			manager.releaseMessageContext(context);
			manager.releaseThreadContext();
		}

		ABLog.trace(1002,SENDMESSAGE);
	}
}
