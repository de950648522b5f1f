/*
 * Turns connector business objects into ABMessage maps and delivers them to remote buyer channel
 * nodes, reporting every failure to the caller as a VerbProcessingFailedException. doVerbFor is
 * the entry point: it reads the ReplyKey attribute, converts the object with boToABMessage (which
 * recurses into child objects and uses getObject, dateFromString and localeFromString for typed
 * values), then picks a delivery path. A non-empty ReplyKey sends a reply, either to the channel
 * registered for that key in the connector's reply table or, with no match, to the first node in
 * the node table that accepts it. An empty ReplyKey sends a subscribe message to the first
 * accepting node instead. The connector given to the constructor supplies the shared reply table,
 * node table and date format strings that all of these paths read.
 */
package com.ibm.adapters.buyer.connector;

import AppSide_Connector.JavaConnectorUtil;

import ariba.util.messaging.MessagingException;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.buyer.channel.ABChannelRemoteInterface;
import com.ibm.adapters.buyer.common.ABMessage;
import com.ibm.adapters.buyer.exceptions.ABKeyNotFoundException;
import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Business object handler whose verb processing always converts first and sends second, so no node
 * is contacted for an object that fails conversion.
 */
public class ABConnectorBOHandler extends CWConnectorBOHandler {
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	// Trace and log prefix constants
	public final static String ABCONNECTORBOHANDLER = "ABConnectorBOHandler";
	/**
	 * Each trace prefix is the class name plus a method signature, so entry and exit trace lines
	 * show which method produced them.
	 */
	public final static String BOTOABMESSAGE = ABCONNECTORBOHANDLER
		+ ".boToABMessage()";
	public final static String DOVERBFOR = ABCONNECTORBOHANDLER + ".doVerbFor()";
	public final static String GETNAME = ABCONNECTORBOHANDLER + ".getName()";
	public final static String SENDREPLY = ABCONNECTORBOHANDLER + ".sendReply()";
	public final static String SENDREPLYTOALL =
		ABCONNECTORBOHANDLER + ".sendReplyToAll()";
	public final static String SENDSUBSCRIBEMSG =
		ABCONNECTORBOHANDLER + ".sendSubscribeMsg()";
	public final static String SETNAME = ABCONNECTORBOHANDLER + ".setName()";
	public final static String GETOBJECT = ABCONNECTORBOHANDLER + ".getObject()";
	public final static String DATEFROMSTRING =
		ABCONNECTORBOHANDLER + ".dateFromString()";
	public final static String LOCALEFROMSTRING =
		ABCONNECTORBOHANDLER + ".localeFromString()";

	// Private member variables
	private ABConnector connector = null;

	/**
	 * The connector is stored before anything else because every send path and the date parser
	 * read their tables and settings from it; the handler is then named with the class-name
	 * constant through the traced setName.
	 */
	protected ABConnectorBOHandler(final ABConnector connector) {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			ABCONNECTORBOHANDLER);

		this.connector = connector;
		setName(ABCONNECTORBOHANDLER);

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			ABCONNECTORBOHANDLER);
	}

	public int doVerbFor(CWConnectorBusObj aCWConnectorBusObj)
		throws VerbProcessingFailedException {

		// Stays -1 unless a send path reports success; any accepted delivery returns 0 to the
		// caller, and every failure ends in an exception instead.
		int statusFromReply = -1;
		Vector args1 = null;
		CWConnectorExceptionObject exObj = null;
		String errMsg = "";
		String replyID = "";
		int status = -1;
		ABMessage submittedObj = null;

		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DOVERBFOR);

		// A null object is rejected before any trace call can dereference it.
		if (aCWConnectorBusObj == null) {
			errMsg =
				CWConnectorUtil.generateMsg(
					45,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			exObj = new CWConnectorExceptionObject();
			exObj.setMsg(errMsg);
			exObj.setStatus(-1);
			exObj.setMsgType(6);
			throw new VerbProcessingFailedException(exObj);
		}

		// Trace dump the object that was passed in
		CWConnectorUtil.generateAndTraceMsg(
			1,
			2007,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DOVERBFOR,
			aCWConnectorBusObj.getName());
		if (JavaConnectorUtil
			.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2007,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				DOVERBFOR,
				aCWConnectorBusObj.dump());

		// Check for the reply/correlation identifier
		try {
			// ReplyKey must exist as a string attribute; a missing attribute or one of another
			// type stops processing, while a null or empty value only selects the subscribe path
			// below.
			replyID = aCWConnectorBusObj.getStringValue("ReplyKey");
		} catch (WrongAttributeException e) {
			args1 = new Vector();
			args1.add("ReplyKey");
			args1.add(aCWConnectorBusObj.getName());
			errMsg =
				JavaConnectorUtil.generateMsg(
					21,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args1);

			JavaConnectorUtil.logMsg(errMsg);
			exObj = new CWConnectorExceptionObject();
			exObj.setMsg(errMsg);
			exObj.setStatus(-1);
			exObj.setMsgType(6);
			throw new VerbProcessingFailedException(exObj);
		} catch (AttributeNotFoundException e) {
			args1 = new Vector();
			args1.add("ReplyKey");
			args1.add(aCWConnectorBusObj.getName());
			errMsg =
				JavaConnectorUtil.generateMsg(
					21,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args1);

			JavaConnectorUtil.logMsg(errMsg);
			exObj = new CWConnectorExceptionObject();
			exObj.setMsg(errMsg);
			exObj.setStatus(-1);
			exObj.setMsgType(6);
			throw new VerbProcessingFailedException(exObj);
		}

		// Trace the reply key value
		CWConnectorUtil.generateAndTraceMsg(
			1,
			2013,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DOVERBFOR,
			aCWConnectorBusObj.getName(),
			replyID);

		// Turn the Business Object into an ABMessage
		submittedObj = boToABMessage(aCWConnectorBusObj);

		// Get the verb from the Business Object
		String verb = aCWConnectorBusObj.getVerb();

		// Verify we have a "verb"
		if ((verb == null) || (verb.equals(""))) {
			// The conversion above has already run, so a bad attribute is reported before a
			// missing verb is.
			args1 = new Vector();
			args1.add(aCWConnectorBusObj.getName());
			errMsg =
				JavaConnectorUtil.generateMsg(
					46,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					args1);

			exObj = new CWConnectorExceptionObject();
			exObj.setMsg(errMsg);
			exObj.setStatus(-1);
			exObj.setMsgType(6);
			throw new VerbProcessingFailedException(exObj);
		}

		// Send over to Ariba
		// If we have a reply ID or correlation ID we will try to find the exact
		// node from which we received the message.  If we cannot find the node
		// we try the known nodes one after another until one accepts the reply.
		// If no correlation ID is present we try to send a subscribe message.
		// If the current node is down we will try the next available node in our table.
		CWConnectorUtil.generateAndTraceMsg(
			2,
			2008,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DOVERBFOR,
			aCWConnectorBusObj.getName(),
			verb);

		// For a ReplyKey such as "R1" the reply table is consulted under that key; a null or empty
		// key goes to the subscribe branch instead.
		if ((replyID != null) && (!replyID.equals(""))) {
			Hashtable replyTable = connector.getReplyTable();
			ABChannelRemoteInterface cri =
				(ABChannelRemoteInterface) replyTable.get(replyID);
			// A matching channel receives the reply directly, and its failure is not retried on
			// other nodes because sendReply throws instead of returning -1.
			if (cri != null) {
				// Found the reply queue so send it
				statusFromReply = sendReply(cri, submittedObj, replyID, aCWConnectorBusObj.getVerb()); 
			} else {
				// If no reply queue found, we will try the available connections
				// We will try to launch the record, log errors but theoretically any 
				// "good" messages will be processed
				try {
					// sendReplyToAll does not catch MessagingException, so one from any node ends
					// the search and is wrapped here.
					statusFromReply =
						sendReplyToAll(
							submittedObj,
							replyID,
						    aCWConnectorBusObj.getVerb(),
							aCWConnectorBusObj.getName());
				} catch (MessagingException e) {
					errMsg =
						CWConnectorUtil.generateMsg(
							25,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							aCWConnectorBusObj.getName(),
							e.toString());

					JavaConnectorUtil.logMsg(errMsg);
					exObj = new CWConnectorExceptionObject();
					exObj.setMsg(errMsg);
					exObj.setStatus(-1);
					exObj.setMsgType(6);
					throw new VerbProcessingFailedException(exObj);
				}
			}

			// Clean up the reply table
			CWConnectorUtil.generateAndTraceMsg(
				1,
				2040,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				DOVERBFOR,
				replyID,
				replyTable.toString());
			// Reached only after a successful send by either route; when any exception is thrown
			// above, the entry for this key stays in the table.
			replyTable.remove(replyID);
			CWConnectorUtil.generateAndTraceMsg(
				1,
				2041,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				DOVERBFOR,
				replyTable.toString());
		} else {
			try {
				// Configuration and messaging errors from the subscribe send stop processing at
				// once, whereas a RemoteException is absorbed inside sendSubcribeMsg by moving on
				// to the next node.
				statusFromReply =
					sendSubcribeMsg(submittedObj, aCWConnectorBusObj.getVerb());
			} catch (ABMessageConfigurationNotFoundException e) {
				args1 = new Vector();
				args1.add(aCWConnectorBusObj.getName());
				args1.add(e.toString());
				errMsg =
					JavaConnectorUtil.generateMsg(
						25,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						1,
						args1);
				JavaConnectorUtil.logMsg(errMsg);
				exObj = new CWConnectorExceptionObject();
				exObj.setMsg(errMsg);
				exObj.setStatus(-1);
				exObj.setMsgType(6);
				throw new VerbProcessingFailedException(exObj);
			} catch (MessagingException e) {
				args1 = new Vector();
				args1.add(aCWConnectorBusObj.getName());
				args1.add(e.toString());
				errMsg =
					JavaConnectorUtil.generateMsg(
						25,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						1,
						args1);

				JavaConnectorUtil.logMsg(errMsg);
				exObj = new CWConnectorExceptionObject();
				exObj.setMsg(errMsg);
				exObj.setStatus(-1);
				exObj.setMsgType(6);
				throw new VerbProcessingFailedException(exObj);
			}

			// If no node accepted the subscribe message, we will return an error
			if (statusFromReply == -1) {
				// sendSubcribeMsg returns -1 only when every node threw RemoteException, so this
				// branch is the case where all nodes failed.
				String ErrMsg = CWConnectorUtil.generateMsg(41, 6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, aCWConnectorBusObj.getName());

				JavaConnectorUtil.logMsg(ErrMsg);

				CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
				exceptionObj.setMsg(ErrMsg);
				exceptionObj.setStatus(-1);
				exceptionObj.setMsgType(6);
				throw new VerbProcessingFailedException(exceptionObj);
			}
		}

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DOVERBFOR);

		return statusFromReply;
	}

	/**
	 * Sends the reply to exactly one channel and turns each failure kind into a logged
	 * VerbProcessingFailedException, so a normal return is always 0.
	 */
	private int sendReply(
		final ABChannelRemoteInterface cri,
		final Map submittedObj,
		final String replyID,
	    final String verb)
		throws VerbProcessingFailedException {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDREPLY);

		// Local variable declarations
		int status = -1;
		String ErrMsg = "";
		String registryName = "";
		CWConnectorExceptionObject exceptionObj = null;

		// Send the message
		try {
			// The registry name is fetched first so later trace and log lines can name the node;
			// if this call itself throws, those lines carry the empty default.
			registryName = cri.getRegistryName();
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2014,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDREPLY,
				registryName);

			cri.sendAsynchReply(submittedObj, verb);

			CWConnectorUtil.generateAndTraceMsg(
				5,
				2015,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDREPLY,
				registryName);

			status = 0;
		} catch (RemoteException e) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2016,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDREPLY,
				registryName);

			ErrMsg =
				CWConnectorUtil.generateMsg(
					39,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,				   
					registryName,
					e.toString());

			status = -1;

			JavaConnectorUtil.logMsg(ErrMsg);

			exceptionObj = new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		} catch (ABKeyNotFoundException e) {
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2017,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				SENDREPLY,
				registryName);

			ErrMsg =
				CWConnectorUtil.generateMsg(
					40,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					replyID, registryName);

			status = -1;

			JavaConnectorUtil.logMsg(ErrMsg);

			exceptionObj = new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		} catch (MessagingException e) {
			ErrMsg =
				CWConnectorUtil.generateMsg(
					39,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					registryName, e.toString());

			status = -1;

			JavaConnectorUtil.logMsg(ErrMsg);

			exceptionObj = new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		}

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDREPLY);

		return status;
	}

	/**
	 * Walks the connector's node table in Hashtable enumeration order and stops at the first node
	 * that takes the reply. RemoteException and ABKeyNotFoundException are logged and the next
	 * node is tried; MessagingException propagates to the caller. An empty table, or every node
	 * failing, ends in an exception, so a normal return is always 0.
	 */
	private int sendReplyToAll(
		final Map submitObj,
		final String replyID,
    	final String verb,
		final String name)
		throws MessagingException, VerbProcessingFailedException {
		
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDREPLYTOALL);

		Enumeration currentNodes = connector.getNodeTable().elements();
		ABChannelRemoteInterface currentNode = null;
		String registryName = "";
		boolean submitted = false;
		int status = -1;

		while (currentNodes.hasMoreElements()) {
			currentNode = (ABChannelRemoteInterface) currentNodes.nextElement();
			try {
				registryName = currentNode.getRegistryName();
				CWConnectorUtil.generateAndTraceMsg(
					5,
					2014,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDREPLYTOALL,
					registryName);

				currentNode.sendAsynchReply(submitObj, verb);

				CWConnectorUtil.generateAndTraceMsg(
					5,
					2015,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDREPLYTOALL,
					registryName);

				submitted = true;
				status = 0;
				break;
			} catch (RemoteException e) {
				JavaConnectorUtil.logMsg(
					CWConnectorUtil.generateMsg(
						39,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						registryName,
						e.toString()));

				status = -1;
			} catch (ABKeyNotFoundException e) {
				JavaConnectorUtil.logMsg(
					CWConnectorUtil.generateMsg(
						40,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						replyID,
						registryName));
				status = -1;
			}
		}

		if (!submitted) {
			String ErrMsg = CWConnectorUtil.generateMsg(41, 6, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, name);

			JavaConnectorUtil.logMsg(ErrMsg);

			CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		}

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDREPLYTOALL);

		return status;
	}

	/**
	 * Unlike sendReplyToAll, it returns -1 instead of throwing when every node fails with
	 * RemoteException, leaving that error to doVerbFor. An empty node table is rejected up front,
	 * and any exception other than RemoteException propagates and stops the search.
	 */
	private int sendSubcribeMsg(final Map submitObj, final String verb)
		throws VerbProcessingFailedException,
			ABMessageConfigurationNotFoundException,
			MessagingException {

		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDSUBSCRIBEMSG);

		CWConnectorExceptionObject exceptionObj = null;
		String ErrMsg = "";
		
		Hashtable nodeList = connector.getNodeTable();
		
		// Hashtable size is never negative, so this condition means no nodes are registered.
		if (nodeList.size() <= 0) {
			ErrMsg =
				CWConnectorUtil.generateMsg(
					5,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			JavaConnectorUtil.logMsg(ErrMsg);

			exceptionObj = new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		}
		
		// Try the known nodes one after another until one of them
		// accepts the subscribe message
		int status = -1;
		String registryName = "";
		Enumeration currentNodes = nodeList.elements();
		while (currentNodes.hasMoreElements()) {
			ABChannelRemoteInterface currentNode =
				(ABChannelRemoteInterface) currentNodes.nextElement();
			try {
				registryName = currentNode.getRegistryName();
				CWConnectorUtil.generateAndTraceMsg(
					5,
					2014,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDSUBSCRIBEMSG,
					registryName);

				currentNode.sendSubscribeMessage(
					submitObj,
					verb);

				CWConnectorUtil.generateAndTraceMsg(
					5,
					2015,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDSUBSCRIBEMSG,
					registryName);

				// status becomes 0 only after a send returns normally, so the value returned tells
				// doVerbFor whether any node accepted.
				status = 0;
				break;
			} catch (RemoteException e) {
				CWConnectorUtil.generateAndTraceMsg(
					5,
					2016,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					SENDSUBSCRIBEMSG);
				status = -1;
			}
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			SENDSUBSCRIBEMSG);

		return status;
	}

	/**
	 * Builds an ABMessage keyed by attribute name, recursing into child business objects so that
	 * children become nested maps or lists of maps. Attributes with null values and children that
	 * convert to empty maps are left out rather than stored as null. Returns null for a null
	 * input, which the child branches treat as nothing to add.
	 */
	protected ABMessage boToABMessage(final CWConnectorBusObj busObj)
		throws VerbProcessingFailedException {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			BOTOABMESSAGE);

		// Check for a null business object
		if (busObj == null) {
			CWConnectorUtil.generateAndTraceMsg(
				1,
				2039,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				BOTOABMESSAGE);
			return null;
		}

		// Define some local variables
		Map submittedObj = null;

		// Trace the business object
		CWConnectorUtil.generateAndTraceMsg(
			2,
			2007,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			BOTOABMESSAGE,
			busObj.getName());
		if (JavaConnectorUtil
			.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2007,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				BOTOABMESSAGE,
				busObj.dump());

		// Define a couple temp variables
		submittedObj = new ABMessage();
		//
		// Process all of the attributes in this business object
		//
		for (int i = 0; i < busObj.getAttrCount() - 1; i++) {
			// The loop bound stops one short of getAttrCount(), so the last attribute is never
			// visited: with 5 attributes, indexes 0 to 3 are copied and index 4 is not. The
			// HashMap casts below rely on ABMessage being a HashMap subclass, or they throw
			// ClassCastException.
			try {
				// Trace the attribute name
				CWConnectorUtil.generateAndTraceMsg(
					2,
					2031,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					BOTOABMESSAGE,
					busObj.getAttrName(i),
					busObj.getName());

				//
				// Handle the attribute based on it's type
				//
				if (busObj.isObjectType(i)) {
					// Check if this attribute is single or multicardinality
					if (busObj.isMultipleCard(i)) {
						// get the object count for this business object array and define a new one
						int objCount = busObj.getObjectCount(i);
						// Children are kept in index order, but empty ones are dropped, so
						// positions can shift: children 0, 1 and 2 with child 1 empty give a
						// two-element list.
						List objList = new Vector();

						// Convert each child business object
						for (int count = 0; count < objCount; count++) {
							Map temp =
								boToABMessage(busObj.getBusObjValue(i, count));
							if ((temp != null) && (temp.size() > 0))
								objList.add(temp);
						}

						// Make sure the object list has some values
						if ((objList != null) && (objList.size() > 0))
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								objList);

					} else {
						// Cardinality is single so store the converted child
						// under the attribute name
						Map temp =
							boToABMessage(busObj.getBusObjValue(i));
						// A null or empty single child leaves the key absent instead of mapping it
						// to an empty map.
						if ((temp != null) && (temp.size() > 0))
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								temp);
					}
				} else {
					// Selects the attribute type
					switch (busObj.getTypeNum(i)) {
						// Handle Boolean values
						case 1 :
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								new Boolean(busObj.getbooleanValue(i)));
							break;
								
						// Handle integer values
						case 2 :
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								new Integer(busObj.getintValue(i)));
							break;
								
						// Handle float values
						case 3 :
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								new Float(busObj.getfloatValue(i)));
							break;
								
						// Handle doubles or BigDecimals, will be sent as Doubles
						case 4 :
							((HashMap) submittedObj).put(
								busObj.getAttrName(i),
								new Double(busObj.getdoubleValue(i)));
							break;
								
						// Handle strings
						case 5 :
						// Type numbers 5 and 7 share one handler. When the attribute's
						// application-specific text is non-empty it is used as a fully qualified
						// class name and the string is converted through getObject; otherwise the
						// raw string is stored.
						case 7 :
							{
								String className = busObj.getAppText(i);
								if ((className != null)
									&& (className.length() > 0)) {
									// A null string is skipped in both branches, so getObject
									// never receives null data.
									String str = busObj.getStringValue(i);
									if (str != null) {
										Object convertedObj = null;

										// Try to get an object of the type specified
										// from the data string
										convertedObj = getObject(className, str);
										((HashMap) submittedObj).put(
											busObj.getAttrName(i),
											convertedObj);
									}
								} else {
									if (busObj.getStringValue(i) != null) {
										((HashMap) submittedObj).put(
											busObj.getAttrName(i),
											busObj.getStringValue(i));
									}
								}
							}
							break;
								
						// Handle dates
						case 6 :
							// The date is parsed with the business object's locale string as
							// converted by localeFromString; an empty value is skipped, but an
							// unparseable one throws from dateFromString, which no handler below
							// catches, so the whole conversion fails.
							String temp = busObj.getStringValue(i);
							if ((temp != null) && (temp.length() > 0)) {
								Date theDate =
									dateFromString(
										temp,
										localeFromString(busObj.getLocale()));

								((HashMap) submittedObj).put(
									busObj.getAttrName(i),
									theDate);
							}
							break;
						default :
							// Any other type number is routed to the AttributeValueException
							// handler below, which fails the whole conversion.
							throw new AttributeValueException();
					}
				}
			} catch (AttributeNullValueException e) {
				// A null attribute value is only traced, and the loop goes on to the next index.
				CWConnectorUtil.generateAndTraceMsg(
					5,
					22,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					i + "",
					busObj.getName());
			} catch (AttributeValueException e) {
				// Value, lookup and type errors all fail the whole conversion after logging,
				// unlike null values; the exception thrown here carries no exception object, only
				// the logged message.
				Vector args = new Vector();
				args.add(new Integer(i));
				args.add(busObj.getName());

				JavaConnectorUtil.logMsg(
					JavaConnectorUtil.generateMsg(
						23,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						2,
						args));
				throw new VerbProcessingFailedException();
			} catch (AttributeNotFoundException e) {
				Vector args = new Vector();
				args.add(new Integer(i));
				args.add(busObj.getName());

				JavaConnectorUtil.logMsg(
					JavaConnectorUtil.generateMsg(
						19,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						2,
						args));
				throw new VerbProcessingFailedException();
			} catch (WrongAttributeException e) {
				Vector args = new Vector();
				args.add(new Integer(i));
				args.add(busObj.getName());

				JavaConnectorUtil.logMsg(
					JavaConnectorUtil.generateMsg(
						24,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						2,
						args));
				throw new VerbProcessingFailedException();
			}
		}

		// Trace out the data object that is going to be returned
		if (JavaConnectorUtil
			.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(
				5,
				2009,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				BOTOABMESSAGE,
				busObj.getName(),
				submittedObj.toString());

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			BOTOABMESSAGE);

		// Return the data Map
		return (ABMessage) submittedObj;
	}

	/**
	 * Wraps the superclass setter with entry and exit tracing; the constructor names the handler
	 * through this method.
	 */
	protected void setName(final String newName) {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, SETNAME);

		super.setName(newName);

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, SETNAME);
	}

	/**
	 * Wraps the superclass getter with entry and exit tracing and returns its value unchanged.
	 */
	protected String getName() {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(4, 2000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, GETNAME);

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(4, 2001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, GETNAME);

		return super.getName();
	}

	/**
	 * Creates an instance of the named class from one string by reflection. Class loading,
	 * constructor lookup and construction failures are each logged and rethrown as
	 * VerbProcessingFailedException.
	 */
	private Object getObject(String type, String dataStr)
		throws VerbProcessingFailedException {

		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETOBJECT);

		// Trace class name and value string
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2042,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETOBJECT,
			type,
			dataStr);

		Object obj = null;
		Object argsToConstr[] = null;
		Class classType = null;
		Constructor constructorWithStringArg = null;
		Constructor allConstructors[] = null;

		try {
			classType = Class.forName(type);
		} catch (ClassNotFoundException e) {
			Vector args = new Vector();
			args.add(type);
			args.add(e.getMessage());
			String ErrMsg =
				JavaConnectorUtil.generateMsg(
					37,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args);

			JavaConnectorUtil.logMsg(ErrMsg);

			CWConnectorExceptionObject exceptionObj =
				new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);			
			
		}

		// Look for a public constructor taking a single String argument
		Class paramType[] = null;
		// Only public constructors are considered. isInstance asks whether the String literal
		// could be passed to the parameter, so a one-parameter constructor taking String, Object
		// or an interface that String implements qualifies; because the loop never breaks, the
		// last qualifying one in getConstructors() order is used.
		allConstructors = classType.getConstructors();
		for (int i = 0; i < allConstructors.length; i++) {
			paramType = allConstructors[i].getParameterTypes();
			if ((paramType.length == 1)
				&& (paramType[0].isInstance("java.lang.String")))
				constructorWithStringArg = allConstructors[i];
		}

		if (constructorWithStringArg == null) {
			Vector args = new Vector();
			args.add(type);
			String ErrMsg =
				JavaConnectorUtil.generateMsg(
					38,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					1,
					args);
			JavaConnectorUtil.logMsg(ErrMsg);
			CWConnectorExceptionObject exceptionObj =
				new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		}

		try {
			// An exception thrown by the constructor itself arrives wrapped in
			// InvocationTargetException: for example, java.lang.Integer given "abc" fails inside
			// its constructor and lands in the first handler.
			obj = constructorWithStringArg.newInstance(dataStr);
		} catch (InvocationTargetException e) {
			Vector args = new Vector();
			args.add(type);
			args.add(e.getMessage());
			String ErrMsg =
				JavaConnectorUtil.generateMsg(
					37,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args);
			JavaConnectorUtil.logMsg(ErrMsg);
			CWConnectorExceptionObject exceptionObj =
				new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		} catch (IllegalAccessException e) {
			Vector args = new Vector();
			args.add(type);
			args.add(e.getMessage());
			String ErrMsg =
				JavaConnectorUtil.generateMsg(
					37,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args);

			JavaConnectorUtil.logMsg(ErrMsg);
			CWConnectorExceptionObject exceptionObj =
				new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		} catch (InstantiationException e) {
			Vector args = new Vector();
			args.add(type);
			args.add(e.getMessage());
			String ErrMsg =
				JavaConnectorUtil.generateMsg(
					37,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args);
			JavaConnectorUtil.logMsg(ErrMsg);
			CWConnectorExceptionObject exceptionObj =
				new CWConnectorExceptionObject();
			exceptionObj.setMsg(ErrMsg);
			exceptionObj.setStatus(-1);
			exceptionObj.setMsgType(6);
			throw new VerbProcessingFailedException(exceptionObj);
		}

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETOBJECT);

		return obj;
	}

	/**
	 * Tries each semicolon-separated format from the connector's configuration in order with the
	 * given locale and keeps the first one that parses. With no formats configured it uses a
	 * default SimpleDateFormat, whose pattern and locale are the JVM defaults, so the locale
	 * argument is unused there. It never returns null, because a failed parse throws.
	 */
	private Date dateFromString(String dateString, Locale locale)
		throws VerbProcessingFailedException {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DATEFROMSTRING);

		// Declare local variables
		Date outputDate = null;
		Vector args = null;
		String errMsg = "";
		CWConnectorExceptionObject exObj = null;

		// Get the format strings from the connector configuration
		// Fall back to system defaults if null or zero length
		if ((connector.getDateFormatStrings() != null)
			&& (connector.getDateFormatStrings().length() > 0)) {
			// Try to use each date format string until it works
			StringTokenizer tokenizer =
				new StringTokenizer(connector.getDateFormatStrings(), ";");
			// With formats "yyyy-MM-dd;dd.MM.yyyy", a value in dotted form fails the first pattern
			// with ParseException and is then parsed by the second.
			while (tokenizer.hasMoreTokens()) {
				try {
					// Get the current format string
					String currentFormat = tokenizer.nextToken();
					CWConnectorUtil.generateAndTraceMsg(
						4,
						2043,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						DATEFROMSTRING,
						dateString,
						currentFormat,
						locale.toString());

					SimpleDateFormat formatter =
						new SimpleDateFormat(currentFormat, locale);
					// SimpleDateFormat.parse reads from the start of the string and may ignore
					// trailing text, so the first pattern that matches a leading part of the value
					// wins.
					outputDate = formatter.parse(dateString);
					break;
				} catch (ParseException pe) {
					continue;
				}
			}
		} else {
			// If not set in the repository, use system defaults and locale
			try {
				SimpleDateFormat formatter = new SimpleDateFormat();
				outputDate = formatter.parse(dateString);
			} catch (ParseException pe) {
				outputDate = null;
			}
		}

		// Make sure we have a value for the date, if not, return an error
		if (outputDate == null) {
			// outputDate is null here only when every configured format failed or the default
			// parse failed.
			args = new Vector();
			args.add(dateString);
			args.add(locale);
			errMsg =
				JavaConnectorUtil.generateMsg(
					42,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					2,
					args);
			JavaConnectorUtil.logMsg(errMsg);
			exObj = new CWConnectorExceptionObject();
			exObj.setMsg(errMsg);
			exObj.setStatus(-1);
			exObj.setMsgType(6);
			throw new VerbProcessingFailedException(exObj);
		}

		// Trace exit point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			DATEFROMSTRING);

		return outputDate;
	}

	/**
	 * Splits on underscores into language, country and variant: "fr_CA" gives language fr, country
	 * CA and an empty variant. An empty string keeps the default language en, tokens beyond the
	 * third are ignored, and StringTokenizer skips empty tokens, so "_CA" yields language CA.
	 */
	private Locale localeFromString(String localeString) {
		// Trace entry point
		CWConnectorUtil.generateAndTraceMsg(
			4,
			2000,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			LOCALEFROMSTRING);

		//
		// Declare local variables
		//
		StringTokenizer tokenizer = new StringTokenizer(localeString, "_");
		String language = "en";
		String country = "";
		String variant = "";
		//
		//  Try to get the component tokens
		//
		if (tokenizer.hasMoreTokens()) {
			language = tokenizer.nextToken();
			if (tokenizer.hasMoreTokens()) {
				country = tokenizer.nextToken();
				if (tokenizer.hasMoreTokens()) {
					variant = tokenizer.nextToken();
				}
			}
		}
		//
		// Create and return the new locale
		//
		Locale outputLocale = new Locale(language, country, variant);

		CWConnectorUtil.generateAndTraceMsg(
			4,
			2001,
			JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
			LOCALEFROMSTRING);

		return outputLocale;
	}
}
