package com.ibm.adapters.buyer.connector;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.Exceptions.IllegalLocaleException;

import ariba.util.core.Date;
import ariba.util.messaging.MessagingException;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.valredor.cwconnectorapi.exceptions.WrongPropertyException;
import com.ibm.adapters.buyer.channel.ABChannelRemoteInterface;
import com.ibm.adapters.buyer.common.ABMessage;
import com.ibm.adapters.buyer.common.ABReflectionUtil;
import com.ibm.adapters.buyer.common.ABStringUtil;
import com.ibm.adapters.buyer.exceptions.ABInitializationException;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ABConnector defines the public interface required by the Connector Framework
 * ABConnector receives ABMessages from the Channel(s) and converts them to BOs.
 * In response to BOs executed as a collaboration, ABConnector may create one or
 * more new ABMessages which are returned to the appropriate Channel(s).
 * Additionally, ABConnector maintains the map of Channel names to ABChannelRemoteInterface remote object references.
 */
public class ABConnector extends CWConnectorAgent
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public static final String CLASSNAME = "ABConnector";

	public static final String AGENTINIT = CLASSNAME + ".agentInit()";

	public static final String CONNECT = CLASSNAME + ".connect()";

	public static final String GETAPPCONFIGPROPERTIES = CLASSNAME + ".getAppConfigProperties()";

	public static final String GETBOCOLLABORATION = CLASSNAME + ".getOCollaboration()";

	public static final String GETCONNECTORBOHANDLERFORBO =
		CLASSNAME + ".getConnectorBOHandlerforBO()";

	public static final String GETNODETABLE = CLASSNAME + ".getNodeTable()";

	public static final String GETREPLYTABLE = CLASSNAME + ".getReplyTable()";

	public static final String GETVERSION = CLASSNAME + ".getVersion()";

	public static final String HASHTABLETOBO = CLASSNAME + ".hashtableToBO()";

	public static final String INITCONNECTIONS = CLASSNAME + ".initConnections()";

	public static final String POLLFOREVENTS = CLASSNAME + ".pollForEvents()";

	public static final String REMOVENODE = CLASSNAME + ".removeNode()";

	public static final String SENDASYNCHMESSAGE = CLASSNAME + ".sendAsynchMessage()";

	public static final String SENDMESSAGE = CLASSNAME + ".sendMessage()";

	public static final String TERMINATE = CLASSNAME + ".terminate()";

	public static final String GETBONAME = CLASSNAME + ".getBOName()";

	public static final String GETPREFIX = CLASSNAME + ".getPrefix()";

	public static final String GETVARIANTMAPPINGS = CLASSNAME + ".getVariantMappings()";

	/**
	 * Unlike the properties below, which are read once in agentInit, BOLocale is a hierarchical
	 * property read again for every converted message.
	 */
	public static final String BOLOCALE = "BOLocale";

	public static final String HTTOBO = CLASSNAME + ".htToBO()";

	public static final String GETDATEFORMATSTRINGS = CLASSNAME + ".getDateFormatStrings()";

	public static final String GETCONNECTORPORT = CLASSNAME + ".getConnectorPort()";

	public static final String GETTRACELEVEL = CLASSNAME + ".getTraceLevel()";

	/**
	 * These name the flat properties read in getAppConfigProperties.
	 */
	public static final String CHANNELPORTPROP = "ChannelPort";

	public static final String CONNECTORPORTPROP = "ConnectorPort";

	public static final String NODESPROP = "Nodes";

	public static final String DATEFORMATS = "DateFormats";

	public static final String VARIANTMAPPINGS = "VariantMappings";

	public static final String TRACELEVEL = "AgentTraceLevel";

	/** The BOHandler servicing this ABConnector. */
	private ABConnectorBOHandler boHandler = new ABConnectorBOHandler(this);

	/** A hash table used as a lookup, the keys are the reply keys   */
	/** of asynchronous connector messages, the values are reference   */
	/** to the remote objects of the channels to which the replies    */
	/** must be returned .                                            */
	private Hashtable replyTable = new Hashtable();

	/** This object will maintain a list of the Channel Node names  */
	/** as keys to the hash table and the remote objects to the    */
	/** Channels as values.                                            */
	private Hashtable nodeTable = new Hashtable();

	/** The reference to a remote connector object. */
	private ABConnectorRemote connectorRemote = null;

	/** The connector port property value. */
	private int connectorPort = 0;

	/** The channel port property value. */
	private int channelPort = 0;

	/** The node array property value.  */
	private String[] nodeArray = new String[0];

	/** The date format array property value.  */
	private String dateFormatStrings = "";

	/** The Variant Mapping array property value.  */
	private Hashtable variantMappings = new Hashtable();

	/** The BOLocale property value. */
	private String boLocale = null;

	/**
	 * agentInit is the common agent initialization function, and is called by startUp.
	 * The initialization process includes extracting all the property values from the application
	 * config, creating and initializing the ABConnectorRemote remote object, and connecting to each
	 * of the Channel's remote objects.
	 */
	public void agentInit() throws ConnectionFailureException, PropertyNotSetException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			AGENTINIT);

		// Any exception from reflection setup, including runtime ones, becomes a
		// ConnectionFailureException. This runs before the properties are read, so no other state
		// has been set yet.
		try {
			ABReflectionUtil.initialize();
		} catch (Exception cfe) {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(cfe.getMessage());

			String msg =
				JavaConnectorUtil.generateMsg(
					11,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new ConnectionFailureException(exObject);
		}

		// ConnectorPort, ChannelPort and Nodes are required; a missing or empty value throws
		// PropertyNotSetException straight out of agentInit.
		getAppConfigProperties();

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2010,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			AGENTINIT,
			nodeArray.toString());

		// Create and Initialize the ABConnectorRemote
		try {
			CWConnectorUtil.generateAndTraceMsg(
				4,
				2023,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				AGENTINIT,
				"ConnectorRemote");

			connectorRemote = new ABConnectorRemote();

			CWConnectorUtil.generateAndTraceMsg(
				4,
				2024,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				AGENTINIT,
				"ConnectorRemote");

			// Properties are loaded before this call, so any getter on this that the remote object
			// uses already returns configured values.
			connectorRemote.init(this);

			CWConnectorUtil.generateAndTraceMsg(
				4,
				2025,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				AGENTINIT,
				"ConnectorRemote");
		} catch (ABInitializationException cfe) {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(cfe.getMessage());

			String msg =
				JavaConnectorUtil.generateMsg(
					11,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new ConnectionFailureException(exObject);
		} catch (RemoteException cfe) {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(cfe.getMessage());

			String msg =
				JavaConnectorUtil.generateMsg(
					11,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new ConnectionFailureException(exObject);
		}

		// Initialize remote object connections
		initConnections();

		// This point is reached even if every Channel lookup failed, because initConnections only
		// logs those failures.
		CWConnectorUtil.generateAndLogMsg(
			35,
			2,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			AGENTINIT);
	}
	/**
	 * getConnectorBOHandlerForBO is called by startUp, the framework passes   
	 * in a valid (it has been confirmed by a call to isBOHandled) bo name    
	 * under which this agent is running.  The agent then needs to:           
	 * - create an appropriate CWConnectorBOHandler to service BOs of that    
	 *   type                                                                 
	 * - do whatever else is necessary for that type of BO                    
	 * - return a pointer to the CWConnectorBOHandler object                  
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName) {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORBOHANDLERFORBO);

		CWConnectorUtil.generateAndTraceMsg(
			1,
			2033,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORBOHANDLERFORBO,
			boName);

		// The handler is created with the connector, so this only rebuilds it if the field was
		// cleared. One handler serves every BO name.
		if (boHandler == null) {
			boHandler = new ABConnectorBOHandler(this);
		}

		CWConnectorUtil.generateAndTraceMsg(
			2,
			2002,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORBOHANDLERFORBO,
			boHandler.getName());

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORBOHANDLERFORBO);

		return boHandler;
	}
	/**
	 * pollForEvents is called by startUp. Polling is not supported by this
	 * connector: a message is logged and -1 is returned.
	 */
	public int pollForEvents() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			POLLFOREVENTS);

		CWConnectorUtil.generateAndLogMsg(
			12,
			4,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			POLLFOREVENTS);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			POLLFOREVENTS);

		// Polling is not supported, so this always returns -1 after logging.
		return -1;
	}
	/**
	 * terminate is called by shutDown. It terminates and releases the ABConnectorRemote object.
	 */
	public int terminate() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			TERMINATE);

		// This requires a successful agentInit. A second call finds connectorRemote null and
		// throws NullPointerException.
		connectorRemote.terminate();
		connectorRemote = null;

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			TERMINATE);

		return 0;
	}

	/**
	 * getAppConfigProperties is used to load the Connector configuration properties
	 */
	private void getAppConfigProperties() throws PropertyNotSetException {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETAPPCONFIGPROPERTIES);

		String propValue = JavaConnectorUtil.getConfigProp(CONNECTORPORTPROP);

		if ((propValue != null) && (!propValue.equals(""))) {
			// A value that is not a decimal integer makes parseInt throw NumberFormatException,
			// which propagates out of agentInit uncaught.
			connectorPort = Integer.parseInt(propValue);

			CWConnectorUtil.generateAndTraceMsg(
				1,
				2032,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				GETAPPCONFIGPROPERTIES,
				CONNECTORPORTPROP,
				connectorPort + "");
		} else {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(CONNECTORPORTPROP);

			String msg =
				JavaConnectorUtil.generateMsg(
					6,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new PropertyNotSetException(exObject);
		}

		propValue = JavaConnectorUtil.getConfigProp(CHANNELPORTPROP);
		if ((propValue != null) && (!propValue.equals(""))) {
			channelPort = Integer.parseInt(propValue);

			CWConnectorUtil.generateAndTraceMsg(
				1,
				2032,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				GETAPPCONFIGPROPERTIES,
				CHANNELPORTPROP,
				channelPort + "");
		} else {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(CHANNELPORTPROP);

			String msg =
				JavaConnectorUtil.generateMsg(
					6,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new PropertyNotSetException(exObject);
		}

		dateFormatStrings = JavaConnectorUtil.getConfigProp(DATEFORMATS);
		// DateFormats is optional; null becomes "", so getDateFormatStrings never returns null.
		if (dateFormatStrings == null) {
			dateFormatStrings = "";
		}
		CWConnectorUtil.generateAndTraceMsg(
			1,
			2032,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETAPPCONFIGPROPERTIES,
			DATEFORMATS,
			dateFormatStrings);

		Vector nodeNames = new Vector();
		String nodesProp = null;
		nodesProp = JavaConnectorUtil.getConfigProp(NODESPROP);

		if ((nodesProp != null) && (!nodesProp.equals(""))) {
			CWConnectorUtil.generateAndTraceMsg(
				1,
				2026,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				GETAPPCONFIGPROPERTIES,
				"nodes",
				nodesProp);
		} else {
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(NODESPROP);

			String msg =
				JavaConnectorUtil.generateMsg(
					6,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);
			throw new PropertyNotSetException(exObject);
		}

		// Each node entry is "name:host"; it is stored as "name/host"
		StringTokenizer stk1 = new StringTokenizer(nodesProp, ";");

		while (stk1.hasMoreTokens()) {
			String node = stk1.nextToken();
			StringTokenizer stk2 = new StringTokenizer(node, ":");
			// Each entry must contain a ":" with text on both sides. Otherwise nextToken throws
			// NoSuchElementException, which is not caught here and leaves agentInit. Tokens after
			// a second ":" are ignored.
			String nodename = stk2.nextToken();
			String nodehost = stk2.nextToken();
			node = nodename + "/" + nodehost;
			nodeNames.add(node);
			JavaConnectorUtil.traceWrite(1, "NodeName = " + node);
		}

		Enumeration enu = nodeNames.elements();
		// The array is sized to the number of parsed entries and keeps their configured order.
		nodeArray = new String[nodeNames.size()];

		int i = 0;
		while (enu.hasMoreElements()) {
			nodeArray[i] = (String) enu.nextElement();
			i++;
		}

		// Variant mappings load last, after every required property has passed.
		getVariantMappings();

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETAPPCONFIGPROPERTIES);
	}

	/**
	 * The initConnections is used to maintain the list of Channel's and their associated ABChannelRemoteInterface remote objects.
	 */
	private void initConnections() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			INITCONNECTIONS);

		// Look up each Channel's remote object in the RMI registry of its host
		Object refObject = null;

		// Each node is looked up on its own. A lookup failure is only logged and the node is
		// skipped, so the other nodes still attach and nodeTable may end up smaller than nodeArray
		// or empty.
		for (int i = 0; i < nodeArray.length; i++) {
			StringTokenizer stk = new StringTokenizer(nodeArray[i], "/");
			String nodeName = stk.nextToken();
			String nodeHost = stk.nextToken();

			String nodeRemote = "rmi://" + nodeHost + ":" + channelPort + "/" + nodeName + "_channelremote";

			CWConnectorUtil.generateAndTraceMsg(
				1,
				2027,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				INITCONNECTIONS,
				nodeName,
				nodeHost,
				nodeRemote);

			try {
				refObject = null;
				refObject = Naming.lookup(nodeRemote);
				// If the object bound under that name is not an ABChannelRemoteInterface, the cast
				// throws ClassCastException, which none of the catch blocks below handle.
				ABChannelRemoteInterface abri = (ABChannelRemoteInterface) refObject;
				// A rerun of initConnections overwrites the existing reference for each node name
				// it reaches again.
				nodeTable.put(nodeName, abri);

				JavaConnectorUtil.traceWrite(
					1,
					"ABConnector.initConnections() attached to remote object: " + nodeArray[i]);
			} catch (RemoteException e) {
				CWConnectorUtil.generateAndLogMsg(
					1,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					nodeArray[i],
					nodeRemote + ",Exception: " + e.toString());
			} catch (NotBoundException e) {
				CWConnectorUtil.generateAndLogMsg(
					1,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					nodeArray[i],
					nodeRemote + ",Exception: " + e.toString());
			} catch (MalformedURLException murle) {
				CWConnectorUtil.generateAndLogMsg(
					1,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					nodeArray[i],
					nodeRemote + ",Exception: " + murle.toString());
			}
		}
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			INITCONNECTIONS);
	}
	/**
		 * sendMessage is used internally to send a message to the framework.  The given ABMessage is mapped to an appropriate
		 * verb and business object, which is passed to the framework.  Any return value from the framework (i.e., a successful request)
		 * is used to form the return ABMessage.  Any status other than 0 or 1 is considered an error, and a MessagingException is thrown.
		 *
		 * @param msg The ABMessage to send.
		 * @param verb The business object verb to submit.
		 * @return ABMessage Any return message from the framework.
		 */
	protected ABMessage sendMessage(ABMessage msg, String verb) throws MessagingException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDMESSAGE);

		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2003,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDMESSAGE,
				msg.toString());
		}

		// Make sure the topic name is valid
		String topicName = (String) msg.get("TopicName");
		// Header values are cast to String, so a non-String TopicName, Variant or Partition throws
		// ClassCastException. On failure the insert carries the null or empty value itself.
		if ((topicName == null) || (topicName.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("TopicName"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Make sure the variant is set
		String variant = (String) msg.get("Variant");
		if ((variant == null) || (variant.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("Variant"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Make sure the partition is set
		String partition = (String) msg.get("Partition");
		if ((partition == null) || (partition.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("Partition"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Since we have a valid topic name, we can get the corresponding BO name
		String objectName = ABStringUtil.toBOName(topicName);
		// Resolution tries the most specific BO name first; see getBOName.
		objectName = getBOName(objectName, variant, partition);

		// Get the BO
		CWConnectorBusObj connectorBO = htToBO(msg, objectName, partition);

		// Trace the message
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2004,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDMESSAGE,
				msg.toString());
		}

		// Get the associated collaboration
		String collaboration = getBOCollaboration(connectorBO);

		// We must override the default verb first...
		if (collaboration != null && collaboration.length() > 0) {
			// The verb is set, and the BO executed, only when AppText names a collaboration. A BO
			// without one ends in message 2 below.
			try {
				connectorBO.setVerb(verb);
			} catch (InvalidVerbException ive) {
				Vector inserts = new Vector();
				inserts.add(verb);
				inserts.add(connectorBO.getName());
				String msgText =
					JavaConnectorUtil.generateMsg(
												  15,
												  6,
												  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												  2,
												  inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			}

			// Send the BO in a Collaboration to the framework
			CWConnectorReturnStatusDescriptor returnStatusDescriptor = new CWConnectorReturnStatusDescriptor();
			// executeCollaboration fills returnStatusDescriptor, whose status is read next; 0 and
			// 1 are the only accepted values.
			executeCollaboration(collaboration, connectorBO, returnStatusDescriptor);

			// Any status other than 0 or 1 means the collaboration failed, so the result is not mapped.
			if ((returnStatusDescriptor.getStatus() != 0)
				&& (returnStatusDescriptor.getStatus() != 1)) {
				// Log the error and throw a MessagingException
				Vector inserts = new Vector();
				inserts.add(connectorBO.getName());
				inserts.add(returnStatusDescriptor.getErrorString());
				String msgText = JavaConnectorUtil.generateMsg(
															   3,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   2,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			}
			if (JavaConnectorUtil.isTraceEnabled(5)) {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					2005,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDMESSAGE,
					connectorBO.dump());
			}

			// Map to an appropriate return message if required
			ABMessage retMsg = new ABMessage();
			try {
				// The BO passed to the collaboration is what gets mapped back. The empty ABMessage
				// created above is replaced on success.
				retMsg = boHandler.boToABMessage(connectorBO);

				CWConnectorUtil.generateAndTraceMsg(
					2,
					2008,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDMESSAGE,
					connectorBO.getName(),
					verb);
			} catch (VerbProcessingFailedException e) {
				Vector inserts = new Vector();
				inserts.add(connectorBO.getName());
				inserts.add(e.toString());
				String msgText = JavaConnectorUtil.generateMsg(
															   3,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   2,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			}

			// Dump the returned message
			if (JavaConnectorUtil.isTraceEnabled(5)) {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					2006,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDMESSAGE,
					retMsg.toString());
			}

			CWConnectorUtil.generateAndTraceMsg(
				4,
				2001,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDMESSAGE);

			return retMsg;
		} else {
			// Write the error and throw an exception
			Vector inserts = new Vector();
			inserts.add(connectorBO.getName());
			String msgText = JavaConnectorUtil.generateMsg(
														   2,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
	}

	/**
	 * getBOCollaboration is used to parse the APPTEXT custom information and return the associated collaboration name
	 *
	 * @param connectorBO The CWConnectorBusObj to send.
	 */
	protected String getBOCollaboration(CWConnectorBusObj connectorBO) {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBOCOLLABORATION);

		String retStr = null;

		// Get the APPTEXT
		String appText = connectorBO.getAppText();

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2028,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBOCOLLABORATION,
			connectorBO.getName(),
			appText);

		// AppText is a ";"-separated list in which the first entry starting with "collaboration"
		// wins. For "a=1; collaboration = OrderCollab ;b=2" the result is "OrderCollab". A null
		// AppText makes the StringTokenizer constructor throw NullPointerException.
		StringTokenizer stk1 = new StringTokenizer(appText, ";");
		String tmpStr = null;
		int loc;
		boolean found = false;
		while ((!found) && (stk1.hasMoreElements())) {
			tmpStr = stk1.nextToken();
			tmpStr = tmpStr.trim();
			// The match is case-sensitive and prefix-only, so an entry such as "collaborationX=Y"
			// also matches and yields "Y".
			if (tmpStr.startsWith("collaboration")) {
				found = true;
				// Without an "=", indexOf returns -1, loc becomes 0, and the whole trimmed entry
				// (e.g. "collaboration") is returned as the name.
				loc = tmpStr.indexOf("=") + 1;
				retStr = tmpStr.substring(loc).trim();
				JavaConnectorUtil.traceWrite(
					1,
					"ABConnector.sendMessage() Collaboration for " + connectorBO.getName() + ": " + retStr);
			}
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2029,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBOCOLLABORATION,
			connectorBO.getName(),
			retStr);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBOCOLLABORATION);

		return retStr;
	}

	/**
	 * sendAsynchMessage is used internally to send a reply message to the framework.  The given ABMessage is mapped to an appropriate
	 * verb and business object, which is passed to the framework.  The channel is stored in the reply table under the
	 * message's reply key.
	 * Any return code other than 0 is considered an error, and a MessagingException is thrown.
	 *
	 * @param msg The ABMessage to send.
	 * @param verb The business object verb to submit.
	 * @param abri The ABChannelRemoteInterface associated with the remote channel node name.
	 */
	protected void sendAsynchMessage(ABMessage msg, String verb, ABChannelRemoteInterface abri) throws MessagingException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDASYNCHMESSAGE);

		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2003,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDASYNCHMESSAGE,
				msg.toString());
		}
		// A channel is required before any other check, because replies are routed back through
		// it.
		if (abri == null) {
			String msgText = CWConnectorUtil.generateMsg(
														 14,
														 6,
														 JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}

		// Make sure the reply key is valid
		String replyKey = (String) msg.get("ReplyKey");
		// The reply key is required because it is the replyTable key for this channel.
		if ((replyKey == null) || (replyKey.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("ReplyKey"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Save the channel in the replyTable so the reply can be returned to its remote object
		String registryName;
		try {
			// The registry name is fetched before storing, so a channel whose remote call fails is
			// never put in replyTable. The name itself is only used for the trace below.
			registryName = abri.getRegistryName();
		} catch (RemoteException rme) {
			String msgText = CWConnectorUtil.generateMsg(
														 14,
														 8,
														 JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}

		// Hashtable.put replaces any channel already stored under this reply key. The entry is
		// added before the topic, variant and partition checks and before the event is sent, and
		// nothing in this method removes it.
		replyTable.put(replyKey, abri);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2021,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDASYNCHMESSAGE,
			replyKey,
			registryName);

		// Make sure the topic name is valid
		String topicName = (String) msg.get("TopicName");
		// The remaining checks match sendMessage but run after the channel has been stored.
		if ((topicName == null) || (topicName.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("TopicName"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Make sure the variant is set
		String variant = (String) msg.get("Variant");
		if ((variant == null) || (variant.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("Variant"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Make sure the partition is set
		String partition = (String) msg.get("Partition");
		if ((partition == null) || (partition.equals(""))) {
			Vector inserts = new Vector();
			inserts.add((String) msg.get("Partition"));
			String msgText = JavaConnectorUtil.generateMsg(
														   13,
														   6,
														   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														   1,
														   inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}

		// Since we have a valid topic name, we can get the corresponding BO name
		String objectName = ABStringUtil.toBOName(topicName);
		objectName = getBOName(objectName, variant, partition);

		// Get the BO
		CWConnectorBusObj connectorBO = htToBO(msg, objectName, partition);

		// Dump the BO
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2004,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDASYNCHMESSAGE,
				connectorBO.dump());
		}

		// We must override the default verb first...
		try {
			connectorBO.setVerb(verb);
		} catch (InvalidVerbException ive) {
			Vector inserts = new Vector();
			inserts.add(verb);
			inserts.add(connectorBO.getName());
			String msgText =
				JavaConnectorUtil.generateMsg(
											  15,
											  6,
											  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											  2,
											  inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}

		// Dump the BO
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				4,
				2004,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDASYNCHMESSAGE,
				connectorBO.dump());
		}

		// Send the Business Object to the framework
		int retValue = gotApplEvent(connectorBO);

		// One inserts vector, holding only the BO name, is shared by every branch of the switch.
		Vector inserts = new Vector();
		inserts.add(connectorBO.getName());

		// Only a return of 0 completes normally. -10, -9 and -1 each log their own message, and
		// every other value falls to message 48; all of them throw MessagingException.
		switch (retValue) {
			case -10 :
				String msgText = JavaConnectorUtil.generateMsg(
															   9,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   2,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			case -9 :
				msgText = JavaConnectorUtil.generateMsg(
														8,
														6,
														JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														2,
														inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			case -1 :
				msgText = JavaConnectorUtil.generateMsg(
														7,
														6,
														JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														2,
														inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			case 0 :
				String dbgText =
					JavaConnectorUtil.generateMsg(
												  10,
												  2,
												  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												  2,
												  inserts);

				JavaConnectorUtil.logMsg(dbgText);
				CWConnectorUtil.generateAndTraceMsg(
					4,
					2001,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDASYNCHMESSAGE);

				return;
			default :
				msgText = JavaConnectorUtil.generateMsg(
														48,
														6,
														JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
														2,
														inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
		}
	} // end sendAsynchMessage  

	/**
	 * Determines the BO locale for the partition and converts the map to a business object.
	 *
	 * @return CWConnectorBusObj
	 * @param msg The message map.
	 * @param objectName The business object name.
	 * @param partitionName The partition whose BOLocale child property is used, if set.
	 */
	private CWConnectorBusObj htToBO(Map msg, String objectName, String partitionName) throws MessagingException {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HTTOBO);

		// boLocale is kept in a field rather than passed along, because hashtableToBO and all its
		// recursive calls read it when creating each BO. It must be set here before hashtableToBO
		// runs. Precedence is the partition's child value of BOLocale, then BOLocale's own value,
		// then the JVM default locale; only the first value of each is used.
		boLocale = Locale.getDefault().toString();

		try {
			CWProperty boLocaleProp = CWConnectorUtil.getHierarchicalConfigProp(ABConnector.BOLOCALE);
			if (boLocaleProp.getHierChildProp(partitionName) != null) {
				// For example, with partition "P1" and a BOLocale child P1 whose first value is
				// "fr_FR", boLocale becomes "fr_FR" even if BOLocale itself also has a value.
				boLocale = boLocaleProp.getChildPropValue(partitionName)[0];
			} else if (boLocaleProp.hasValue()) {
				boLocale = boLocaleProp.getStringValues()[0];
			}
			CWConnectorUtil.generateAndTraceMsg(
				4,
				2045,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				HTTOBO,
				boLocale);
		} catch (WrongPropertyException ex) {
			boLocale = Locale.getDefault().toString();
			CWConnectorUtil.generateAndTraceMsg(
				4,
				2046,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				HTTOBO,
				boLocale);
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HTTOBO);

		return hashtableToBO(msg, objectName);
	}

	/**
	 * Converts the map, including nested maps and lists of maps, to a business object.
	 *
	 * @return CWConnectorBusObj
	 * @param msg The message map.
	 * @param objectName The business object name.
	 */
	private CWConnectorBusObj hashtableToBO(Map msg, String objectName) throws MessagingException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HASHTABLETOBO);

		// Dump the Hashtable for debugging
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2018,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				HASHTABLETOBO,
				msg.toString());
		}

		CWConnectorUtil.generateAndTraceMsg(
			5,
			2038,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HASHTABLETOBO,
			objectName);

		CWConnectorBusObj rtnObj = null;
		try {
			rtnObj = CWConnectorUtil.createBusObj(objectName, boLocale);
		} catch (IllegalLocaleException ex) {
			Vector inserts = new Vector();
			inserts.add(boLocale);
			String msgText =
				JavaConnectorUtil.generateMsg(
											  47,
											  6,
											  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											  1,
											  inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		} catch (SpecNameNotFoundException ex) {
			Vector inserts = new Vector();
			inserts.add(objectName);
			String msgText =
				JavaConnectorUtil.generateMsg(
											  16,
											  6,
											  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											  1,
											  inserts);

			JavaConnectorUtil.logMsg(msgText);
			throw new MessagingException(msgText);
		}
		// Set the Default values
		rtnObj.setDefaultAttrValues();

		// Defaults are set before this loop, so attributes absent from the map keep their default
		// values. The first attribute that fails aborts the whole conversion, and which one fails
		// first depends on the map's key order.
		Iterator it = msg.keySet().iterator();
		while (it.hasNext()) {
			String attrName = (String) it.next();
			Object value = msg.get(attrName);
			// The key is converted with ABStringUtil.toBOName after the value has been fetched
			// with the original key.
			attrName = ABStringUtil.toBOName(attrName);
			try {
				if (value instanceof Map) {
					// See if we can find an associated Business Object
					String child = rtnObj.getTypeName(attrName);
					CWConnectorBusObj cwValue = hashtableToBO((Map) value, child);
					rtnObj.setBusObjValue(attrName, cwValue);
				} else if (value instanceof List) {
					List vec = (List) value;
					Iterator vecIt = vec.iterator();
					// Try to save the position
					int position = 0;
					while (vecIt.hasNext()) {
						// Every list element must be a Map; any other element throws
						// ClassCastException, which is not caught here. Elements fill positions 0,
						// 1, 2 and so on in list order.
						Map vecTable = (Map) vecIt.next();
						CWConnectorBusObj cwValue =
							hashtableToBO(vecTable, rtnObj.getTypeName(attrName));
						// See if we can find an associated Business Object
						rtnObj.setBusObjValue(attrName, cwValue, position++);
					}
				} else if (value instanceof Boolean) {
					// Only Boolean, Double, Float and Integer get typed setters. Long, Short,
					// BigDecimal and other types fall through to toString below.
					Boolean bool = (Boolean) value;
					rtnObj.setbooleanValue(attrName, bool.booleanValue());
				} else if (value instanceof Date) {
					// Convert the date to a String
					java.util.Date date = (java.util.Date) value;
					// The format comes from DateFormat.getDateTimeInstance(), so it uses the JVM
					// default locale and style, not boLocale and not the configured DateFormats
					// string. The cast to SimpleDateFormat relies on that factory returning one.
					DateFormat dateFormat = DateFormat.getDateTimeInstance();
					String dateString = ((SimpleDateFormat) dateFormat).format(date);
					rtnObj.setStringValue(attrName, dateString);
				} else if (value instanceof java.util.Date) {
					// Convert the date to a String
					java.util.Date date = (java.util.Date) value;
					DateFormat dateFormat = DateFormat.getDateTimeInstance();
					String dateString = ((SimpleDateFormat) dateFormat).format(date);
					rtnObj.setStringValue(attrName, dateString);
				} else if (value instanceof Double) {
					rtnObj.setdoubleValue(attrName, ((Double) value).doubleValue());
				} else if (value instanceof Float) {
					rtnObj.setfloatValue(attrName, ((Float) value).floatValue());
				} else if (value instanceof Integer) {
					rtnObj.setintValue(attrName, ((Integer) value).intValue());
				} else if (value instanceof String) {
					rtnObj.setStringValue(attrName, (String) value);
				} else {
					// A null value fails every instanceof test and reaches value.toString(), which
					// throws NullPointerException; this method does not catch it.
					rtnObj.setStringValue(attrName, value.toString());
				}
			} catch (AttributeNullValueException ex) {
				// Each attribute exception is logged and rethrown as MessagingException, so
				// callers see a single exception type.
				Vector inserts = new Vector();
				inserts.add(attrName);
				inserts.add(objectName);
				String msgText =
					JavaConnectorUtil.generateMsg(
												  17,
												  6,
												  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												  2,
												  inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			} catch (AttributeValueException ex) {
				Vector inserts = new Vector();
				inserts.add(attrName);
				String msgText = JavaConnectorUtil.generateMsg(
															   18,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   1,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			} catch (AttributeNotFoundException ex) {
				Vector inserts = new Vector();
				inserts.add(attrName);
				inserts.add(rtnObj.getName());
				String msgText = JavaConnectorUtil.generateMsg(
															   19,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   2,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			} catch (WrongAttributeException ex) {
				Vector inserts = new Vector();
				inserts.add(attrName);
				String msgText = JavaConnectorUtil.generateMsg(
															   20,
															   6,
															   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
															   1,
															   inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			} catch (SpecNameNotFoundException ex) {
				Vector inserts = new Vector();
				inserts.add(attrName);
				inserts.add(rtnObj.getName());
				String msgText =
					JavaConnectorUtil.generateMsg(
												  37,
												  6,
												  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												  2,
												  inserts);

				JavaConnectorUtil.logMsg(msgText);
				throw new MessagingException(msgText);
			}
		} // end while

		// Dump the BO
		CWConnectorUtil.generateAndTraceMsg(
			1,
			2020,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HASHTABLETOBO,
			rtnObj.getName());

		if (JavaConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2020,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				HASHTABLETOBO,
				rtnObj.dump());
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			HASHTABLETOBO);

		return rtnObj;
	}

	/**
	 * removeNode removes a Channel node from the node table.
	 *
	 * @param node String The name of the node.
	 */
	protected void removeNode(String node) {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			REMOVENODE);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2011,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			REMOVENODE,
			node);

		// Keys are node names; removing an absent name does nothing.
		nodeTable.remove(node);
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			REMOVENODE);
	}
	/**
	 * connect stores a Channel's remote object in the node table under its node name.
	 *
	 * @param node String The name of the node.
	 * @param remoteChnl The Channel's remote object.
	 */
	protected void connect(String node, ABChannelRemoteInterface remoteChnl) {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			CONNECT);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2012,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			CONNECT,
			node);

		// A repeated node name replaces the earlier remote reference.
		nodeTable.put(node, remoteChnl);
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			CONNECT);
	}

	/**
	 * getReplyTable returns the Hashtable associated with asynchronous replies.
	 */
	protected Hashtable getReplyTable() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETREPLYTABLE);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETREPLYTABLE);

		// The live table is returned, so callers see and change the same entries that
		// sendAsynchMessage adds.
		return replyTable;
	}

	/**
	 * getNodeTable is called to get the Hashtable of Channel remote objects;
	 * the connections are initialized again if the table is empty.
	 */
	protected Hashtable getNodeTable() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETNODETABLE);

		CWConnectorUtil.generateAndTraceMsg(
			1,
			2034,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETNODETABLE,
			nodeTable.size() + "");

		// An empty table triggers a full new round of RMI lookups for every configured node. This
		// is how nodes that failed during agentInit can attach later. The live table is returned,
		// not a copy.
		if (nodeTable.size() <= 0) {
			initConnections();
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETNODETABLE);

		return nodeTable;
	}
	/**
	 * Gets the bO name.
	 * @param topicName The base topic name.
	 * @param variant The system variant.
	 * @param partition The system partition.
	 * @return The formatted business object name.
	 */
	protected String getBOName(String topicName, String variant, String partition) throws MessagingException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBONAME);

		// Most specific is VariantMap, Partition then BaseTopicName
		String boName = variant + "_" + partition + "_" + topicName;
		try {
			// createBusObj is used only to probe whether a spec with this name exists; the object
			// it creates is discarded. For topic "Order", variant "V1" and partition "P1" the
			// names tried are "V1_P1_Order", then "V1_Order", then the VariantMappings prefix,
			// e.g. "VX_Order" for V1=VX.
			CWConnectorUtil.createBusObj(boName);
		} catch (SpecNameNotFoundException ex) {
			// Most specific is VariantName then BaseTopicName
			boName = variant + "_" + topicName;
			try {
				CWConnectorUtil.createBusObj(boName);
			} catch (SpecNameNotFoundException ex1) {
				// Lastly, we derive the prefix from the property VariantMappings
				try {
					// getPrefix throws PropertyNotSetException when the variant has no mapping.
					// That case is reported with the same message 43 as a spec that does not
					// exist, so both look alike in the log.
					boName = getPrefix(variant) + "_" + topicName;
					CWConnectorUtil.createBusObj(boName);
				} catch (SpecNameNotFoundException ex2) {
					// Throw an exception      
					Vector inserts = new Vector();
					inserts.add(topicName);
					inserts.add(variant);
					inserts.add(partition);
					String msgText =
						JavaConnectorUtil.generateMsg(
													  43,
													  6,
													  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
													  3,
													  inserts);

					JavaConnectorUtil.logMsg(msgText);
					throw new MessagingException(msgText);
				} catch (PropertyNotSetException ex2) {
					// Throw an exception      
					Vector inserts = new Vector();
					inserts.add(topicName);
					inserts.add(variant);
					inserts.add(partition);
					String msgText =
						JavaConnectorUtil.generateMsg(
													  43,
													  6,
													  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
													  3,
													  inserts);

					JavaConnectorUtil.logMsg(msgText);
					throw new MessagingException(msgText);
				}
			}
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBONAME);

		return boName;
	}

	/**
	 * getPrefix is called to get the lookup prefix mapping table required to get the BOName.
	 * for a particular VariantLongName.
	 */
	private String getPrefix(String variantName) throws PropertyNotSetException {

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETPREFIX);

		String prefix = (String) variantMappings.get(variantName);

		// A missing or empty mapping is treated the same and throws PropertyNotSetException, which
		// getBOName turns into MessagingException.
		if (prefix == null || prefix.length() <= 0) {
			// Throw an exception      
			CWConnectorExceptionObject exObject = new CWConnectorExceptionObject();
			Vector vpar = new Vector();
			vpar.add(variantName);

			String msg = JavaConnectorUtil.generateMsg(
													   44,
													   6,
													   JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
													   1,
													   vpar);
			JavaConnectorUtil.logMsg(msg);

			exObject.setMsg(msg);
			exObject.setStatus(-1);
			exObject.setMsgType(6);

			throw new PropertyNotSetException(exObject);
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETPREFIX);

		return prefix;
	}

	/**
	 * getVariantMappings is called to get the lookup prefix mapping table required to get the BOName.
	 */
	private void getVariantMappings() throws PropertyNotSetException {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETVARIANTMAPPINGS);

		String prefixes = JavaConnectorUtil.getConfigProp(VARIANTMAPPINGS);

		if ((prefixes != null) && (prefixes.length() > 0)) {
			CWConnectorUtil.generateAndTraceMsg(
				1,
				2032,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				GETVARIANTMAPPINGS,
				VARIANTMAPPINGS,
				prefixes);

			StringTokenizer stk1 = new StringTokenizer(prefixes, ";");

			while (stk1.hasMoreTokens()) {
				String prefixMap = stk1.nextToken();
				StringTokenizer stk2 = new StringTokenizer(prefixMap, "=");
				// Each entry must be "key=value"; an entry without "=" throws
				// NoSuchElementException. For "a=b=c" only "b" is kept, and a repeated key keeps
				// its last value.
				String key = stk2.nextToken();
				String value = stk2.nextToken();
				variantMappings.put(key, value);
			}
		} else {
			// VariantMappings is optional. When it is absent the map stays empty, and getBOName's
			// third fallback always fails.
			Vector inserts = new Vector();
			inserts.add(VARIANTMAPPINGS);

			JavaConnectorUtil.logMsg(
				JavaConnectorUtil.generateMsg(
											  6,
											  2,
											  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											  1,
											  inserts));
		}

		CWConnectorUtil.generateAndTraceMsg(
			1,
			2044,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETVARIANTMAPPINGS,
			variantMappings.toString());

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETVARIANTMAPPINGS);
	}

	/**
	 * getDateFormatStrings is called to get the date formatting String.
	 * @return String The date format string.
	 */
	protected String getDateFormatStrings() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETDATEFORMATSTRINGS);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETDATEFORMATSTRINGS);

		return dateFormatStrings;
	}

	/**
	 * getConnectorPort is called to get the port associated with the connector.
	 * @return int The port associated with the connector.
	 */
	protected int getConnectorPort() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORPORT);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETCONNECTORPORT);

		return connectorPort;
	}
}
