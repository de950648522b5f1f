package com.ibm.adapters.buyer.channel;

import ariba.integration.application.MessageContext;
import ariba.integration.channel.RequestMessageHandler;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.integration.server.AMFManager;
import ariba.integration.util.ThreadedObjectAdapter;
import ariba.util.core.Date;
import ariba.util.messaging.MessagingException;
import ariba.util.messaging.ReplyCallback;

import com.ibm.adapters.buyer.common.ABLog;
import com.ibm.adapters.buyer.common.ABMessage;
import com.ibm.adapters.buyer.common.ABReflectionUtil;
import com.ibm.adapters.buyer.common.ABStringUtil;
import com.ibm.adapters.buyer.common.ABUtil;
import com.ibm.adapters.buyer.connector.ABConnectorRemoteInterface;
import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;

import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to handle requests received from Ariba
 * Creates an instance of the ABRequestProcessor to do the actual processing.
 */
public class ABRequestMessageHandler extends RequestMessageHandler {

    public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";
    /**
     * Zero means no limit: processRequest waits indefinitely, and processRequestAsync starts no
     * timer.
     */
    public static final int TIMEOUTDEFAULT = 0;

    /**
     * The creation time in milliseconds gives each handler instance its own prefix in trace
     * labels.
     */
    private final String ID = "_" + new Date().getTime();
    private final String CLASSNAME = "ABRequestMessageHandler";
    private final String ABREQUESTMESSAGEHANDLER = CLASSNAME + ID;
    private final String ABREQUESTMESSAGEHANDLERCONST = ABREQUESTMESSAGEHANDLER + ".ABRequestMessageHandler()";
    private final String CHECKCONNECTOR = ABREQUESTMESSAGEHANDLER + ".checkConnector()";
    private final String GETCONNECTOR = ABREQUESTMESSAGEHANDLER + ".getConnector()";
    private final String GETCONNECTORFROMMESSAGE = ABREQUESTMESSAGEHANDLER + ".getConnectorFromMessage(ariba.integration.core.Message)";
    private final String INITIALIZE = ABREQUESTMESSAGEHANDLER + ".initialize()";
    private final String PROCESSREQUEST = ABREQUESTMESSAGEHANDLER + ".processRequest(ariba.integration.core.Message)";
    private final String PROCESSREQUESTASYNC = ABREQUESTMESSAGEHANDLER + ".processRequestAsynch(ariba.integration.core.Message, ReplyCallback)";
    private final String SENDASYNCHREPLY = ABREQUESTMESSAGEHANDLER + ".sendAsynchReply(Hashtable, String)";
    private final String REPLYCALLBACK = "ReplyCallback";
    private final String USERINFO = "UserInfo";
    private final String GETTIMEOUTFROMMESSAGE = ABREQUESTMESSAGEHANDLER + ".getTimeoutFromMessage(ariba.integration.core.Message)";
    private final String SETCONNECTORURL = ABREQUESTMESSAGEHANDLER + ".setConnectorURL(ariba.integration.core.Message)";

    public static final String TIMEOUT = "Timeout";
    public static final String CONNECTOR = "Connector";

    /**
     * This table is static, so every handler instance shares it. It maps reply key to a Hashtable
     * holding the ReplyCallback and UserInfo. Entries are added in processRequestAsync, removed in
     * sendAsynchReply, and also handed to ABAsynchRequestTimer.
     */
    private static Hashtable callbackTable = new Hashtable();

    private static long keySequence = 0;

    private static synchronized long nextKeySequence() {
        return ++keySequence;
    }

    private ABConnectorRemoteInterface connectorRemote = null;
    private String connectorRemoteURL = "";
    private ABChannel channel = null;
    private String connectorurl = "";
    private String connName;
    private ABUtil util = new ABUtil();

    /**
     * Default constructor.
     */
    protected ABRequestMessageHandler() {
        super();
        ABLog.trace(1001, ABREQUESTMESSAGEHANDLERCONST);
        ABLog.trace(1002, ABREQUESTMESSAGEHANDLERCONST);
    } //ABRequestMessageHandler

    /**
     * Called when the channel is first initialized.
     * We do not attempt to connect to the connector at this point we do that in processRequest
     */
    public void initialize() {

        ABLog.trace(1001, INITIALIZE);

	    // The channel must be an ABChannel, and initialize must run before any request, because
	    // every request path uses channel.
	    channel = (ABChannel)getChannel();

        ABLog.trace(1002, INITIALIZE);

    } //initialize

    /**
     * This method is called by the AMF adapter manager to perform a PULL DATA operation
     * Creates an instance of ABRequestProcessor to process this message.
     * The request processor calls back to this class when finished using the notifyAll method.
     */
    public void processRequest(Message message) throws MessagingException {

        ABLog.trace(1001, PROCESSREQUEST);

        if (ABLog.isDebugOn()) {
           ABLog.trace(1015, PROCESSREQUEST, util.messageToString(message));
        }

        // Get the Application managed by the AMF adapter manager
		AMFManager amfManager = AMFManager.getAMFManager();
		MessageContext messageContext = amfManager.getApplication().initMessageContext(message);

        // First which Connector is this named Connector and find its URL and port
        String errStr = setConnectorURL(message);
        if (errStr.length() != 0) {
		    MessagingException msge = new MessagingException(errStr);
            messageContext.setFatalException(msge);
            // Each error path releases the message context before throwing, so no context is left
            // held.
            amfManager.releaseMessageContext(messageContext);
            throw msge;
        }

        try {
            checkConnector();
        } catch (MessagingException me) {
            messageContext.setFatalException(me);
            amfManager.releaseMessageContext(messageContext);
            throw me;
        }

        // Start a processor to do the actual work
        ABRequestProcessor processor = new ABRequestProcessor(connectorRemote, message, messageContext, this);
        processor.start();

        // Wait until the timeout value specified in the message is reached or the processor notifies us
        int timeout = getTimeoutFromMessage(message);
        try {
            String timeStr = Integer.toString(timeout);
            ABLog.info(3008, timeStr);
            // The wait holds and then releases this handler's monitor, which is the same lock used
            // by checkConnector and getConnector. Other requests can therefore reconnect while
            // this one is waiting.
            synchronized (this) {
                // Object.wait(0) waits with no time limit, so a Timeout of 0, or one that is
                // missing or unparseable, blocks until the processor notifies this handler. The
                // value is taken as milliseconds here; a Timeout of 30000 waits 30 seconds.
                if (processor.isCompleted() == false) {
                    this.wait(timeout);
                }
            } // end synchronized
        } catch (InterruptedException ie) {
            ABLog.info(3010);
        } // end catch
        ABLog.info(3009);

        // If we have waited longer than the timeout value then set timed out flag and interrupt.
        if (processor.isCompleted() == false) {
            // The timed-out flag is set before the interrupt, so the processor already carries the
            // flag when the interrupt arrives.
            processor.setTimedOut();
            processor.interrupt();
            errStr = ABLog.error(2016, message.getTopic());
		    MessagingException msge = new MessagingException(errStr);
            messageContext.setFatalException(msge);
            amfManager.releaseMessageContext(messageContext);
            throw msge;
        }

        // On success the context is released here. The processor received it but does not release
        // it on this path.
        amfManager.releaseMessageContext(messageContext);

        ABLog.trace(1002, PROCESSREQUEST);

    } //processRequest

    /**
     * This method is called by the AMF adapter manager to perform a PULL DATA operation using the Asynchronous interface
     * Sends the request to the connector for processing the replies back through the sendAsynchReply method.
     */
    public void processRequestAsync(Message message, ReplyCallback callback) throws MessagingException {

        ABLog.trace(1001, PROCESSREQUESTASYNC);

        // Set the connector url
        String errStr = setConnectorURL(message);
        if (errStr.length() != 0) {
		    MessagingException msge = new MessagingException(errStr);
            // Async failures are reported both to the callback and to the caller.
            callback.onException(msge);
            throw msge;
        }

        checkConnector();

        ABMessage msg = new ABMessage(message);

        if (ABLog.isDebugOn()) {
            ABLog.trace(1016, PROCESSREQUESTASYNC, msg.toString());
        }

        // Create a Response Key so we can call back to the correct ReplyCallback with the correct Message.
        String key = channel.getNodeName() + '_' + new Date().getTime() + '_' + nextKeySequence();

        ABLog.trace(1017, PROCESSREQUESTASYNC, key);

        // Put the key in the message so that the connector can send it back to us
        msg.put("ReplyKey", key);

        MessageConfiguration msgConfig = message.getMessageConfiguration();
        String verb = "";

        try {
            Map channelParms = (Map)ABReflectionUtil.invoke("getChnParm", msgConfig, new Object[0]);
    	    // If the parameters cannot be read, the error is only logged, and the message is sent
    	    // with an empty verb.
    	    verb = (String)channelParms.get("Verb");
        } catch(Throwable t) {
            ABLog.error(t.toString());
        }

        ABLog.info(3007, message.getTopic(), verb);

        // create an object to carry the ReplyCallback
        Hashtable callbackData = new Hashtable();
        callbackData.put(REPLYCALLBACK, callback);

        // create an object to carry the user info
        try {
            // A failure here throws before the entry is stored, and the callback is not notified.
            Map user = (Map)ABReflectionUtil.invoke("getUser", message, new Object[0]);
            callbackData.put(USERINFO, user);
        } catch(Throwable t) {
            ABLog.error(t.toString());
            throw new MessagingException(t.toString());
        }


        // put the key and the ReplyCallback in the hashtable
        callbackTable.put(key, callbackData);

        ABLog.trace(1052, PROCESSREQUESTASYNC, callbackTable.toString(), channel.getNodeName());

        // call the connector sendAsynchMessage method to pass the message to be processed
        try {
            connectorRemote.sendAsynchMessage(msg, verb, channel.getChannelRemote());
        } catch (RemoteException re) {
            errStr = ABLog.error(2004, message.getTopic(), re.getMessage());
            callbackTable.remove(key);
            MessagingException msge = new MessagingException(errStr, re);
            // The callback is told of the send failure as well as the caller.
            callback.onException(msge);
            throw msge;
        }

        // start the timer thread
        int timeout = getTimeoutFromMessage(message);
        // No timer is started for a zero or non-positive value. In that case the table entry stays
        // until a reply with its key arrives.
        if (timeout > 0) {
            ABLog.info(3017, message.getTopic(), Integer.toString(timeout));
            ABAsynchRequestTimer t = new ABAsynchRequestTimer(key, callbackTable, timeout, message.getTopic());
            t.start();
        }

        ABLog.trace(1002, PROCESSREQUESTASYNC);

    } //processRequestAsync

    /**
     * This method is called from an asynchronous implementation once a reply has been received from the
     * back end system.  We callback to the correct ReplyCallback using the replyKey stored in the hashtable.
     * @param  transValues Map contains the information that needs to be passed back to Ariba as data
     * @param  vrb String contains the verb from the original message
     */
    protected void sendAsynchReply(Map transValues, String vrb) throws ABKeyNotFoundException,MessagingException {

        ABLog.trace(1001, SENDASYNCHREPLY);

        if (transValues== null) {
            String msg = ABLog.error(2017, SENDASYNCHREPLY);
		    throw new MessagingException(msg);
        }

        if (ABLog.isDebugOn()) {
            ABLog.trace(1054, SENDASYNCHREPLY, transValues.toString());
        }

        // get the replyKey and callback
        ABLog.trace(1056, SENDASYNCHREPLY, "ReplyKey");

        String msg = null;
        Hashtable callbackData;

        String key = (String)transValues.get("ReplyKey");
        if ((key == null) || (key.equals(""))) {
            msg = ABLog.error(2005, "ReplyKey");
	        throw new MessagingException(msg);
        }

        ABLog.trace(1041, SENDASYNCHREPLY, "ReplyKey",
                                                                       key);

        // Obtain the ReplyCallback and UserInfo for the replyKey
        ABLog.trace(1052, SENDASYNCHREPLY, callbackTable.toString());

        // Retrieve and unregister in one step, so the timer cannot also handle this callback
        callbackData = (Hashtable)callbackTable.remove(key);
        if (callbackData == null) {
            msg = ABLog.info(3016, key);
            throw new ABKeyNotFoundException(msg);
        }

        ReplyCallback replyCallback = (ReplyCallback)callbackData.get(REPLYCALLBACK);

        if (replyCallback == null) {
            msg = ABLog.info(3016, key);
            throw new ABKeyNotFoundException(msg);
        }

        // Get the topic, partition and next hop information that we need for further processing
        String topicName = (String)transValues.get("TopicName");
        if ((topicName == null) || (topicName.equals(""))) {
            msg = ABLog.error(2005, "TopicName");
	        throw new MessagingException(msg);
        }

        String partition = (String)transValues.get("Partition");
        if ((partition == null) || (partition.equals(""))) {
            msg = ABLog.error(2005, "Partition");
	        throw new MessagingException(msg);
        }

        Map requestSchema = (Map)transValues.get("RequestSchema");
        if (requestSchema == null) {
            msg = ABLog.error(2005, "RequestSchema");
	        throw new MessagingException(msg);
        }

        String eventsource = (String)requestSchema.get("EventSource");
        if ((eventsource == null) || (eventsource.equals(""))) {
            msg = ABLog.error(2005, "EventSource");
	        throw new MessagingException(msg);
        }

        // Initialise the threadcontext for this thread
        AMFManager amfManager = AMFManager.getAMFManager();
        // The reply arrives on a thread other than the request's, so a thread context is set up
        // here. It is released at the end of the method.
        amfManager.initThreadContext();
        try {

        util = new ABUtil();
        ThreadedObjectAdapter toa = null;

        MessageConfiguration msgConfig = getMessageConfiguration();
        MessageDefinition msgDef = msgConfig.getMessageDefinition();

        // Because we are in a different thread we don't have a message to pass to the messagecontext
        // So we create a new placeholder message
        Message theMessage = new Message(msgConfig);

        // set the users credentials in the message
        Map user;
        try {
            user = (Map)callbackData.get(USERINFO);
            // A missing UserInfo causes a NullPointerException here. The catch turns it into a
            // MessagingException.
            ABLog.trace("User Info: " + user.toString());
            ABReflectionUtil.invoke("setUser", theMessage, new Object[]{ user });
        } catch(Throwable t) {
            ABLog.error(t.toString());
            throw new MessagingException(t.toString());
        }

        MessageContext messageContext = amfManager.initMessageContext(theMessage);

        String operation = ABStringUtil.verbToOperation(vrb);
        Map emptyMap = null;

        // Event information used to create the adapter and each of its objects
        int tValue = util.getThreadValue(msgConfig);
        // transValues must actually be an ABMessage, or this cast fails.
        Map aMap = util.getEventInfo((ABMessage)transValues, operation);
        try {
            toa = (ThreadedObjectAdapter)ABReflectionUtil.invoke("toaCons", emptyMap,
                                                                new Object[]{
                                                                    messageContext,
                                                                    aMap, new Integer(tValue)
                                                                });
        } catch(Throwable t) {
            ABLog.error(t.toString());
            throw new MessagingException(t.toString());
    	}

        Map eventInfo;
        try {
            eventInfo = (Map)ABReflectionUtil.invoke("newMap", emptyMap, new Object[0]);
        } catch(Throwable t) {
            ABLog.trace(t.toString());
            throw new MessagingException(t.toString());
        }

        eventInfo.put("Operation", operation);
        eventInfo.put("Partition", partition);
        eventInfo.put("EventSource", eventsource);

        // Get the schemas that are being returned to us
        String[] schemas = msgDef.getPullSchemas();

		int nschemas = schemas.length;
        Object[] schemadata = new Object[schemas.length];

		for(int i=0; i<nschemas; i++) {
            // Reply keys are numbered from one while the array is numbered from zero. With three
            // pull schemas, schemas[0..2] are read from PullSchema_1, PullSchema_2 and
            // PullSchema_3.
            String sname = "PullSchema_" + (i+1);
            ABLog.trace(1036, SENDASYNCHREPLY, sname);
            schemadata[i] = transValues.get(sname);
        }

        // Process each of the schemas returned from the connector response
        ABLog.trace(1030, SENDASYNCHREPLY, (""+nschemas), topicName);

		for(int i=0; i<nschemas; i++) {
            // A schema with no data in the reply is skipped. Data that is neither a List nor a Map
            // is ignored without any log entry.
            if (schemadata[i] != null) {
                String schemaClassName = schemas[i];
                eventInfo.put("ClassName", schemaClassName);
                ABLog.trace(1031, SENDASYNCHREPLY, schemaClassName, topicName);
                if (ABLog.isDebugOn()) {
                    ABLog.trace(1037, SENDASYNCHREPLY, schemadata[i].toString());
                }
                if (schemadata[i] instanceof java.util.List) {
                    ABLog.trace(1032, SENDASYNCHREPLY);
                    List schemalist = (java.util.List)schemadata[i];
                    for (Iterator iter = schemalist.iterator(); iter.hasNext();) {
                        // Every list element must be a Map, or the cast throws ClassCastException.
                        Map schemamap = (Map)iter.next();
                        if (ABLog.isDebugOn()) {
                            ABLog.trace(1034,
                                        new String[]{ SENDASYNCHREPLY, aMap.toString(), schemaClassName,
                                        schemamap.toString() });
                        }
                        try {
                            ABReflectionUtil.invoke("toaCreate", toa,
                                                    new Object[]{ aMap, schemaClassName, schemamap });
                        } catch(Throwable t) {
                            ABLog.error(t.toString());
                            throw new MessagingException(t.toString());
                        }
                        ABLog.trace(1060, SENDASYNCHREPLY);

                        ABLog.trace(1058, SENDASYNCHREPLY);
                        // onReply is called once per row, always with the same placeholder
                        // message.
                        replyCallback.onReply(theMessage);
                        ABLog.trace(1059, SENDASYNCHREPLY);
                    }
                } else if (schemadata[i] instanceof java.util.Map) {
                    ABLog.trace(1033, SENDASYNCHREPLY);
                    Map schemamap = (Map)schemadata[i];
                    if (ABLog.isDebugOn()) {
                        ABLog.trace(1034,
                                        new String[]{ SENDASYNCHREPLY, aMap.toString(), schemaClassName,
                                        schemamap.toString() });
                    }
                    try {
                        ABReflectionUtil.invoke("toaCreate", toa, new Object[]{ aMap, schemaClassName, schemamap });
                    } catch(Throwable t) {
                        ABLog.error(t.toString());
                        throw new MessagingException(t.toString());
                    }
                    ABLog.trace(1060, SENDASYNCHREPLY);

                    ABLog.trace(1058, SENDASYNCHREPLY);
                    replyCallback.onReply(theMessage);
                    ABLog.trace(1059, SENDASYNCHREPLY);
                }
            }
        }

        // Tell the adapter that no more data will follow
        toa.setNoMoreData();
        } finally {
            amfManager.releaseThreadContext();
        }

        ABLog.trace(1002, SENDASYNCHREPLY);

    }//sendAsynchReply

    /**
     * Checks the connector is still available.
     * This handles the case where the connector service may be restarted.
     */
    private synchronized void checkConnector() throws MessagingException {

        ABLog.trace(1001, CHECKCONNECTOR);

        // A remote looked up for another of the channel's connectors is looked up again for this one
        if (!connectorurl.equals(connectorRemoteURL)) {
            connectorRemote = null;
        }

        if (connectorRemote != null) {
            try{
                // This call is only a liveness probe. A RemoteException means the connector's
                // remote object is stale, for example after a restart, and it is looked up again
                // below.
                this.connectorRemote.getRegistryName();
            } catch(RemoteException re) {
                // The servers have restarted so get the new remote object for the connector
                connectorRemote = null;
            }
        } // end if (connectorRemote != null)

        if (connectorRemote == null) {
            // getConnector throws a MessagingException if it cannot find the connector
            getConnector();
        }

        ABLog.trace(1002, CHECKCONNECTOR);

    } //checkConnector

    /**
     * Gets connector service.
     * Looks up the remote connector object using the registry hostname and port
     * taken from the channel object.
     */
    private synchronized void getConnector() throws MessagingException {

        ABLog.trace(1001, GETCONNECTOR);
		
        String connectorURL = "rmi://" + connectorurl + "/" + "connectorremote";
        try {
            ABLog.trace(1018, GETCONNECTOR, connName, connectorURL);
            connectorRemote = (ABConnectorRemoteInterface)Naming.lookup(connectorURL);
            connectorRemoteURL = connectorurl;
            ABLog.trace(1019, GETCONNECTOR, connName, connectorURL);
            // After lookup, this channel's node name and remote are registered with the connector,
            // so the connector can call back into the channel.
            connectorRemote.connect(channel.getNodeName(), channel.getChannelRemote());
            ABLog.info(3015, connName, connectorURL);
        } catch(RemoteException re) {
            ABLog.info(3019, connName);
            ABLog.trace(1055, GETCONNECTOR, re.getMessage());
            // Lookup, bind and URL failures are all wrapped in MessagingException, so callers
            // handle just one exception type.
            throw new MessagingException(re);
        } catch(NotBoundException nbe) {
            ABLog.info(3019, connName);
            ABLog.trace(1055, GETCONNECTOR, nbe.getMessage());
            throw new MessagingException(nbe);
        } catch(java.net.MalformedURLException mue) {
            ABLog.info(3019, connName);
            ABLog.trace(1055, GETCONNECTOR, mue.getMessage());
            throw new MessagingException(mue);
        }//catch

        ABLog.trace(1002, GETCONNECTOR);

    } //getConnector

    /**
     * Extracts the request timeout from message configuration parameters.
     * @param  message Ariba message object
     * @return int returns timeout to use when calling the connector
     */
    private int getTimeoutFromMessage(Message message) {

        ABLog.trace(1001, GETTIMEOUTFROMMESSAGE);

        int timeout = TIMEOUTDEFAULT;

        MessageConfiguration msgConfig = message.getMessageConfiguration();

        String timeoutStr = "";

        try {
            Map channelParms = (Map)ABReflectionUtil.invoke("getChnParm", msgConfig, new Object[0]);
            // A missing Timeout entry leaves timeoutStr null. A reflection failure leaves it "".
            // Both make parseInt throw, which falls back to TIMEOUTDEFAULT.
            timeoutStr = (String)channelParms.get(TIMEOUT);
        } catch(Throwable t) {
            ABLog.error(t.toString());
        }

        try {
            timeout = Integer.parseInt(timeoutStr);
        } catch (NumberFormatException nfe) {
            timeout = TIMEOUTDEFAULT;
            ABLog.info(3018, TIMEOUT, Integer.toString(timeout));
        } // end catch

        ABLog.trace(1002, GETTIMEOUTFROMMESSAGE);
        return timeout;

    } //getTimeoutFromMessage

    /**
     * This method is used to identify the correct connector to communicate with
     * If the channel has a single connector the default connector name is used,
     * otherwise the connector name is taken from the 'Connector' configuration parameter
     * @return String returns the connector name
     */
    private String getConnectorFromMessage(Message message) {

        ABLog.trace(1001, GETCONNECTORFROMMESSAGE);

        String connector="";
        if (channel.hasMultipleConnectors() == false) {
            // With a single connector the name is always "Default". Otherwise a missing parameter
            // yields null, and a reflection failure yields "". setConnectorURL rejects both.
            connector = "Default";
        } else {

            MessageConfiguration msgConfig = message.getMessageConfiguration();

            try {
                Map channelParms = (Map)ABReflectionUtil.invoke("getChnParm", msgConfig, new Object[0]);
    	        connector = (String)channelParms.get(CONNECTOR);
            } catch(Throwable t) {
                ABLog.error(t.toString());
            }// end catch
        } // end else
        ABLog.trace(1002, GETCONNECTORFROMMESSAGE);
        return connector;

    } //getConnectorFromMessage

    /**
     * identify the connector URL and set the connectorurl variable to this value
     * this contains both the URL and port.
     */
    private String setConnectorURL(Message message) {
        ABLog.trace(1001, SETCONNECTORURL);

        // An empty return means success. Any other value is the logged error text, which callers
        // wrap in a MessagingException.
        String error = "";
        connName = getConnectorFromMessage(message);
        if (connName == null || connName.length() == 0) {
            error = ABLog.error(2030, message.getTopic());
            return error;
        } else {
            String url = channel.getConnectorURL(connName);
            if (url == null|| url.length() == 0) {
                error = ABLog.error(2031, message.getTopic(), "ConnectorURL", url);
                return error;
            } else {
                String port = channel.getConnectorPort(connName);
                if (port == null|| port.length() == 0) {
                    error = ABLog.error(2031, message.getTopic(), "ConnectorPort", url);
                    return error;
                } else {
                    // For example, url "host1" and port "1099" give "host1:1099". This value is
                    // used by getConnector.
                    connectorurl = url + ":" + port;
                    ABLog.trace(1065, SETCONNECTORURL, message.getTopic(), connectorurl);
                }//else
            }//else
        }//else

        ABLog.trace(1002, SETCONNECTORURL);
        return error;

    }//setConnectorURL

} //Class ABRequestMessageHandler
