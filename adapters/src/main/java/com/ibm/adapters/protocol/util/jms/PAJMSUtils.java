package com.ibm.adapters.protocol.util.jms;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.ibm.adapters.protocol.PAJNDIContext;
import com.ibm.adapters.protocol.bos.PABusObjProtocolConfigMO;
import com.ibm.adapters.protocol.bos.PABusObjWrapper;
import com.ibm.adapters.protocol.exceptions.PAException;
import com.ibm.adapters.protocol.exceptions.PAMessageProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;

import java.util.HashMap;
import java.util.Iterator;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.NamingException;

/**
 * Static helpers for reading and writing JMS message headers and properties
 * and for working with JMS queues.
 */
public class PAJMSUtils {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

	/**
	 * Sets the given protocol message property on the message.
	 * 
	 * @param message
	 * @param property
	 * @throws PAMessageProcessingException
	 */
	public static void setMessageProperty(Message message, PAProtocolMsgProp property) throws PAMessageProcessingException {
		try {
			// The runtime class of the value decides the JMS type of the property. A value of a
			// type JMS does not accept makes this call throw.
			message.setObjectProperty(property.getName(), property.getValueAsObject());
		} catch (JMSException exc) {
			String msg = CWConnectorUtil.generateMsg(39024, 
				 6, 
				 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				 PAAgentUtil.objectToString(property.getName()),
				 PAAgentUtil.objectToString(property.getValueAsObject()),
				 PAAgentUtil.getDetailedInfo(exc));
			throw new PAMessageProcessingException(msg);
		}
	}

	/**
	 * Gets the value from a message property as a String
	 * 
	 * @param message
	 * @param property
	 * @return
	 * @throws PAMessageProcessingException
	 */
	private static String retrievePropertyValue(Message message, PAProtocolMsgProp property)
		throws PAMessageProcessingException {

		String value = null;

		try {

			// Each case reads the property with its typed getter and renders it as text.
			// Conversion errors from the getters can be runtime exceptions as well as
			// JMSException, and the catch below handles both.
			switch (property.getType()) {

				case 1 :
					// Booleans are rendered as the lowercase literals "true" and "false".
					value = (message.getBooleanProperty(property.getName()) ? "true" : "false");
					break;

				case 2 :
					value = Byte.toString(message.getByteProperty(property.getName()));
					break;

				case 3 :
					value = Short.toString(message.getShortProperty(property.getName()));
					break;

				case 4 :
					value = Integer.toString(message.getIntProperty(property.getName()));
					break;

				case 5 :
					value = Long.toString(message.getLongProperty(property.getName()));
					break;

				case 6 :
					value = Float.toString(message.getFloatProperty(property.getName()));
					break;

				case 7 :
					value = Double.toString(message.getDoubleProperty(property.getName()));
					break;

				case 8 :
					// A missing string property yields the blank value.
					value = message.getStringProperty(property.getName());
					if (value == null) {
						value = CWConnectorUtil.getBlankValue();
					}
					break;

				default :
					// Unknown property types yield the blank value.
					value = CWConnectorUtil.getBlankValue();
					break;

			}

		} catch (Exception exc) {
			// The exception names the property and its type name so the failing conversion can be
			// identified.
			String msg = CWConnectorUtil.generateMsg(39025, 
				 6, 
				 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				 PAAgentUtil.objectToString(property.getName()),
				 PAAgentUtil.objectToString(PAProtocolMsgProp.convertPropertyType(property.getType())),
				 PAAgentUtil.getDetailedInfo(exc));
			throw new PAMessageProcessingException(msg);
		}

		return value;

	}

	/**
	 * Determines the value of the message properties and maps those values to
	 * the specified business object attributes.  The mapping is done based on
	 * the attribute name.  Only String attributes are set.
	 * 
	 * @param message
	 * @param busObj
	 */
	public static void extractAndSetMessageProperties(Message message, CWConnectorBusObj busObj) {

		String attrName = null;
		int attrType;
		String typeName = null;
		String value = null;
		PAProtocolMsgProp property = null;
		String metaData = null;

		// A null busObj skips the loop, and the method then does nothing.
		for (int i = 0; busObj != null && i < busObj.getAttrCount(); i++) {

			// Trace each attribute processed.
			CWConnectorUtil.generateAndTraceMsg(3, 30126, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							Integer.toString(i), busObj.getName());

			try {
				attrName = busObj.getAttrName(i);

				// The Event ID must not be overwritten.
				if ("ObjectEventId".equals(attrName)) {
					continue;
				}

			} catch (AttributeNotFoundException exc) {
				CWConnectorUtil.generateAndLogMsg(30125, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.getDetailedInfo(exc));
				continue;
			}

			try {
				attrType = busObj.getTypeNum(i);
				typeName = busObj.getTypeName(i);
			} catch (AttributeNotFoundException exc) {
				CWConnectorUtil.generateAndLogMsg(30127, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.getDetailedInfo(exc));
				continue;
			}

			// Only String attributes are supported.
			if (attrType != 5) {
				CWConnectorUtil.generateAndTraceMsg(3, 30124, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						PAAgentUtil.objectToString(typeName), 
						busObj.getName(), 
						"String");
				continue;
			}

			try {
				metaData = busObj.getAppText(i);
			} catch (AttributeNotFoundException exc) {
				CWConnectorUtil.generateAndLogMsg(30128, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.getDetailedInfo(exc));
				continue;
			}

			try {
				// No value is given here because the value is read from the message next. Only the
				// name and the metadata from the application text go into the property.
				property = new PAProtocolMsgProp(attrName, null, metaData);
			} catch (PAProtocolMsgPropException exc) {
				CWConnectorUtil.generateAndLogMsg(30129, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.objectToString(metaData), 
						PAAgentUtil.getDetailedInfo(exc));

				continue;
			}

			try {

				// Every failure in this loop skips only the current attribute. Processing
				// continues with the next index.
				value = retrievePropertyValue(message, property);
			} catch (PAMessageProcessingException exc1) {
				CWConnectorUtil.generateAndLogMsg(30130, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.objectToString(metaData),
						PAAgentUtil.getDetailedInfo(exc1));

				continue;
			}

			// Any failure while setting the value, including runtime
			// exceptions, is logged and the attribute skipped.
			try {
				// value is not null here for type 8 or for unknown types, which fall back to the
				// blank value. Numeric types always give a digit string.
				busObj.setStringValue(i, value);
			} catch (Exception exc2) {
				CWConnectorUtil.generateAndLogMsg(30131, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), 
						Integer.toString(i), 
						busObj.getName(), 
						PAAgentUtil.getDetailedInfo(exc2));

				continue;
			}

		}

	}

	/**
	 * Moves an existing JMS message between queues.
	 * 
	 * @param queueSession
	 *            a JMS queue session.
	 * @param from
	 *            The queue from which the message was originally read.
	 * @param to
	 *            A queue to which the message should be moved. If this queue is
	 *            null, the message is received but not forwarded.
	 * @param messageID
	 *            Unique ID for a message.
	 */
	public static void moveMessageBetweenQueue(QueueSession queueSession, Queue from, Queue to, String messageID)
		throws PAMessageProcessingException {

		String fromName = null;
		String toName = null;
		QueueReceiver receiver = null;
		QueueSender sender = null;

		try {

			// Queue names are used for tracing and logging.
			fromName = from.getQueueName();
			if (to != null) {
				toName = to.getQueueName();
			}

			CWConnectorUtil.generateAndTraceMsg(5, 39008, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
								messageID, 
								fromName, 
								toName);
			// Quotes in the ID are doubled so the selector literal stays intact.
			String selectorId = messageID == null ? null : messageID.replace("'", "''");
			// The selector picks only the message with this ID from the source queue. Doubling the
			// quotes above keeps an ID containing ' from ending the string literal early.
			receiver = queueSession.createReceiver(from, "JMSMessageID LIKE '" + selectorId + "'");
			// receiveNoWait returns null at once when no matching message is present, so a message
			// that has already left the queue is not waited for.
			Message oldMessage = receiver.receiveNoWait();

			// On a transacted session the receive is committed so the message is removed.
			if (to == null) {
				if (queueSession.getTransacted()) {
					queueSession.commit();
				}
				// close the queue receiver
				receiver.close();
				CWConnectorUtil.generateAndTraceMsg(5, 39022, 
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
									messageID, 
									fromName);
				return;
			}

			// When no matching message was found, nothing is sent, but the completion trace below
			// is still written.
			if (oldMessage != null) {
				sender = queueSession.createSender(to);
				sender.send(oldMessage);

				// The commit covers both the receive and the send on this session, so it must
				// follow the send for the move to happen as one step.
				queueSession.commit();

				// close the queue receiver
				receiver.close();

				// close the queue sender
				sender.close();
			}

			CWConnectorUtil.generateAndTraceMsg(5, 39010, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
								messageID, 
								fromName, 
								toName);

		} catch (JMSException exc) {
			// The original exception is passed on to the caller.
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(39012, 
					 6, 
					 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					 PAAgentUtil.objectToString(messageID),
					 PAAgentUtil.objectToString(fromName),
					 PAAgentUtil.objectToString(toName),
					 PAAgentUtil.getDetailedInfo(exc)));

			// The JMSException is passed on as the cause. The log entry above carries the message
			// ID and the queue names.
			throw new PAMessageProcessingException(exc);
		} finally {
			try {
				if (sender != null) {
					sender.close();
				}
			} catch (JMSException ignored) {
			}
			try {
				if (receiver != null) {
					receiver.close();
				}
			} catch (JMSException ignored) {
			}
		}

	}

	/**
	 * Gets a queue object either by referencing JNDI or just returning the
	 * result of a call to QueueSession.createQueue(String).
	 * 
	 * @param queueName
	 *            the name of the queue
	 * @param context
	 *            a JNDI context. May be null.
	 * @param queueSession
	 *            a queue session
	 * @return if <CODE>context</CODE> is non-null and the
	 *         <CODE>lookupQueuesUsingJNDI</CODE> method on the context
	 *         returns <CODE>true</CODE>, the result of a JNDI queue lookup.
	 *         Otherwise, the return value is simply the reference returned by
	 *         <CODE>queueSession.createQueue(queueName)</CODE>.
	 * @throws NamingException
	 * @throws JMSException
	 * @see com.ibm.adapters.protocol.PAJNDIContext#isLookupQueuesUsingJNDI()
	 */
	public static Queue getQueue(String queueName, PAJNDIContext context, QueueSession queueSession)
		throws NamingException, JMSException {

		// JNDI is used only when context is non-null and its flag is set. Otherwise queueSession
		// creates the queue, so queueSession must be non-null on that path.
		if (context != null && context.isLookupQueuesUsingJNDI()) {
			return getQueueUsingJNDI(queueName, context);
		} else {
			return getQueueWithoutUsingJNDI(queueName, queueSession);
		}

	}

	/**
	 * Given a queue name and a JMS PAJNDIContext object, try to get a queue
	 * reference using JNDI.
	 * 
	 * @param queueName
	 *            the name of the queue
	 * @param context
	 *            a JNDI context. May not be null.
	 * @throws NamingException
	 *             any errors encountered in doing the lookup.
	 */
	public static Queue getQueueUsingJNDI(String queueName, PAJNDIContext context) throws NamingException {

		Object objRef = null;
		Queue queue = null;

		CWConnectorUtil.generateAndTraceMsg(5, 46004, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(queueName));

		objRef = context.getInitialContext().lookup(queueName);
		// A bound object that is not a Queue throws ClassCastException here.
		queue = (Queue) objRef;

		CWConnectorUtil.generateAndTraceMsg(5, 46005, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(queueName));

		return queue;

	}

	/**
	 * Given a queue name, attempt to get a queue reference from the passed
	 * QueueSession object.
	 * 
	 * @param queueName
	 *            the name of the queue
	 * @param queueSession
	 *            a queue session
	 * @return the result of the call to
	 *         {@link javax.jms.QueueSession#createQueue(java.lang.String)} using
	 *         the passed queueName as an argument.
	 * @throws JMSException
	 *             if there are errors in createQueue.
	 */
	public static Queue getQueueWithoutUsingJNDI(String queueName, QueueSession queueSession) throws JMSException {

		CWConnectorUtil.generateAndTraceMsg(5, 46006, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(queueName));

		Queue queue = queueSession.createQueue(queueName);

		CWConnectorUtil.generateAndTraceMsg(5, 46007, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(queueName));

		return queue;

	}

	/**
	 * Sets values of protocol headers in a business object from a message. The
	 * protocol headers are the String attributes of the business object
	 * referenced by the protocol configuration MO. Any error is logged and
	 * processing continues.
	 * 
	 * @param message
	 *            a JMS queue message
	 * @param busObj
	 *            the business object to set the headers in.
	 * @param prefix
	 *            the prefix used in the application-specific text attached to
	 *            the protocol specific section of the business object.
	 */
	public static void setProtocolHeadersInBo(Message message, CWConnectorBusObj busObj, String prefix) {

		String headerName = null;
		String attrName = null;
		CWConnectorBusObj protocolHeadersBo = null;
		String headerValue = null;
		int numAtts = 0;
		PABusObjWrapper wrapper = new PABusObjWrapper(busObj);
		// Get the protocol configuration MO, set the header values in its
		// business object and register the MO with the wrapper again.
		try {
			PABusObjProtocolConfigMO mo = wrapper.getProtocolConfigMO(prefix, false);
			protocolHeadersBo = mo.getBoRef();
			numAtts = protocolHeadersBo.getAttrCount();

			// Copy the JMS header values into the String attributes,
			// skipping the ObjectEventId attribute.
			for (int i = 0; i < numAtts; i++) {
				attrName = protocolHeadersBo.getAttrName(i);

				// Type number 5 is the same String check used in extractAndSetMessageProperties.
				if (protocolHeadersBo.getTypeNum(i) != 5
					|| "ObjectEventId".equals(attrName)) {
					// Skip this on to the next one.
					continue;
				}

				headerName = attrName;
				headerValue = PAJMSUtils.getJMSHeader(message, headerName);
				// A null or empty header value leaves the attribute's existing value in place.
				// Unknown names yield null, and so do unset headers such as a missing correlation
				// ID, so neither overwrites anything.
				if (headerValue != null && !"".equals(headerValue)) {
					protocolHeadersBo.setStringValue(i, headerValue);
				}

			}

			// The MO is written back only after every attribute has been processed. An exception
			// in the loop skips this step and is logged below.
			wrapper.setProtocolConfigMO(prefix, mo);
		} catch (Exception e) {
			// Log the error and move on.
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(30169, 
													4, 
													CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
													wrapper.getBoName(),
													PAAgentUtil.getDetailedInfo(e)));

		}

	}

	/**
	 * Sets values of protocol message properties in a business object from a
	 * message. The protocol properties are from the
	 * <CODE>UserDefinedProperties</CODE> business object of the protocol
	 * configuration MO. Any error is logged and processing continues.
	 * 
	 * @param message
	 *            a JMS queue message
	 * @param busObj
	 *            the business object to set the properties in.
	 * @param prefix
	 *            the prefix used in the application-specific text attached to
	 *            the protocol specific section of the business object.
	 */
	public static void setProtocolPropertiesInBo(Message message, CWConnectorBusObj busObj, String prefix) {

		CWConnectorBusObj userDefinedPropertiesBo = null;
		PABusObjWrapper wrapper = new PABusObjWrapper(busObj);
		// Get the protocol configuration MO, set the property values in its
		// properties business object and register the MO with the wrapper
		// again.
		try {
			PABusObjProtocolConfigMO mo = wrapper.getProtocolConfigMO(prefix, false);
			userDefinedPropertiesBo = mo.getProtocolPropertiesBO(false);

			// A business object without UserDefinedProperties is only traced.
			if (userDefinedPropertiesBo == null) {
				CWConnectorUtil.generateAndTraceMsg(3, 30149, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							wrapper.getBoName(), "UserDefinedProperties Business Object was not found.");
				return;
			}

			// Failures for single attributes are logged inside this call and do not reach the
			// catch below.
			extractAndSetMessageProperties(message, userDefinedPropertiesBo);

			mo.setProtocolPropertiesBO(userDefinedPropertiesBo);

			wrapper.setProtocolConfigMO(prefix, mo);
		} catch (Exception e) {
			// Log the error and move on.
			CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(30149, 
					4, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						wrapper.getBoName(),
						PAAgentUtil.getDetailedInfo(e)));

		}

	}

	/**
	 * Gets the appropriate JMS header value for the string JMS-type attribute
	 * with the given name
	 */
	public static String getJMSHeader(Message message, String name) throws JMSException {

		String value = null;

		// The check avoids building the trace message when level 4 tracing is off.
		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(4, 46009, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(name));
		}

		// Get the various fields based on what key was passed in
		if ("CorrelationID".equalsIgnoreCase(name)) {
			value = message.getJMSCorrelationID();
		} else if ("DeliveryMode".equalsIgnoreCase(name)) {
			// Numeric headers are rendered with String.valueOf, for example priority 4 gives "4"
			// and an expiration of zero gives "0". These are never empty, so they always overwrite
			// the attribute in setProtocolHeadersInBo.
			value = String.valueOf(message.getJMSDeliveryMode());
		} else if ("Destination".equalsIgnoreCase(name)) {
			Destination dest = message.getJMSDestination();
			if (dest != null) {
				// Destination and ReplyTo yield the queue name, or null when the header is unset.
				value = ((Queue) dest).getQueueName();
			}
		} else if ("Expiration".equalsIgnoreCase(name)) {
			value = String.valueOf(message.getJMSExpiration());
		} else if ("MessageID".equalsIgnoreCase(name)) {
			value = message.getJMSMessageID();
		} else if ("Priority".equalsIgnoreCase(name)) {
			value = String.valueOf(message.getJMSPriority());
		} else if ("Redelivered".equalsIgnoreCase(name)) {
			value = (message.getJMSRedelivered() ? "true" : "false");
		} else if ("ReplyTo".equalsIgnoreCase(name)) {
			Destination dest = message.getJMSReplyTo();
			if (dest != null) {
				value = ((Queue) dest).getQueueName();
			}
		} else if ("TimeStamp".equalsIgnoreCase(name)) {
			value = String.valueOf(message.getJMSTimestamp());

		} else if ("Type".equalsIgnoreCase(name)) {
			value = message.getJMSType();
		} else if ("MessageType".equalsIgnoreCase(name)) {
			// MessageType comes from the message class, not from a JMS header. setMessageHeader
			// has no branch for it, so it is only ever read.
			if (message instanceof TextMessage) {
				value = "Text";
			} else if (message instanceof BytesMessage) {
				value = "Bytes";
			} else {
				value = "Unknown";
			}
		} else {
			// Unknown header name: log it and return null.
			CWConnectorUtil.generateAndLogMsg(46000, 
					4, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(name));
			// value is still null here, and the completion trace is skipped.
			return value;
		}

		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(4, 46001, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
								PAAgentUtil.objectToString(name), 
								PAAgentUtil.objectToString(value));

		}

		return value;

	}

	/**
	 * Sets the given protocol message headers and additional properties on the given message.
	 * 
	 * Header values are given as Strings and converted to the type the header
	 * expects; values that cannot be converted are logged. Properties carry
	 * their own type.
	 * 
	 * @param message
	 *            the message to set the header values for.
	 * @param context
	 *            if not <CODE>null</CODE> and <CODE>lookupQueuesUsingJNDI</CODE>
	 *            returns <CODE>true</CODE>, JNDI is used to look up the
	 *            <CODE>ReplyTo</CODE> queue.
	 * @param qs
	 *            a QueueSession object, used to create the <CODE>ReplyTo</CODE>
	 *            queue when JNDI is not used.
	 * @param headers
	 *            map of header names and values. If <CODE>headers</CODE>
	 *            is null, no header values are set.
	 * @param properties
	 *            may be <CODE>null</CODE>. Map of names to
	 *            <CODE>PAProtocolMsgProp</CODE> values, set after the headers.
	 */
	public static void setProtocolParamsOnMessage(
		Message message,
		PAJNDIContext context,
		QueueSession qs,
		HashMap headers,
		HashMap properties)
		throws PAMessageProcessingException {

		if (headers != null) {
			// Headers are applied in HashMap order, so no order among them is guaranteed. A
			// JMSException on any header stops processing, leaving earlier headers set and no
			// properties set.
			Iterator iterator = headers.keySet().iterator();
			for (; iterator.hasNext();) {
				String headerName = (String) iterator.next();
				String value = (String) headers.get(headerName);

				try {
					setMessageHeader(message, context, qs, headerName, value);

				} catch (JMSException exc) {
					String msg = CWConnectorUtil.generateMsg(46012, 
										   4, 
										   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										   PAAgentUtil.objectToString(headerName), 
										   PAAgentUtil.objectToString(value));
					throw new PAMessageProcessingException(msg);
				}

			}
		}

		// Properties keep their own type instead of being set as Strings.
		if (properties != null) {
			Iterator iterator = properties.keySet().iterator();

			for (; iterator.hasNext();) {
				// Keys must be Strings and values PAProtocolMsgProp objects. Any other type throws
				// ClassCastException.
				PAProtocolMsgProp property = (PAProtocolMsgProp) properties.get((String)iterator.next());
				setMessageProperty(message, property);

			}

		}

	}

	/**
	 * Sets the given protocol message header with the given name and value on
	 * the given message. Values that cannot be converted to the header's type
	 * and unknown header names are logged or traced and otherwise ignored.
	 * 
	 * @param message
	 *            the message to set the header values for
	 * @param context
	 *            if not <CODE>null</CODE> and lookups are to be done using
	 *            JNDI, JNDI is used to look up the <CODE>ReplyTo</CODE> queue.
	 * @param qs
	 *            a queue session, used to create the <CODE>ReplyTo</CODE>
	 *            queue when JNDI is not used.
	 * @param headerName
	 *            the name of the JMS header
	 * @param value
	 *            the value of the JMS header
	 */
	public static void setMessageHeader(Message message, PAJNDIContext context, QueueSession qs, String headerName, String value)
		throws JMSException {

		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(4, 46010, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						PAAgentUtil.objectToString(headerName), 
						PAAgentUtil.objectToString(value));
		}

		if ("CorrelationID".equalsIgnoreCase(headerName)) {
			message.setJMSCorrelationID(value);
		} else if ("DeliveryMode".equalsIgnoreCase(headerName)) {
			try {
				// Integer.parseInt also throws NumberFormatException for a null value, so a null
				// value is logged rather than passed on. The same holds for the Long.parseLong
				// calls below.
				message.setJMSDeliveryMode(Integer.parseInt(value));
			} catch (NumberFormatException exc) {
				CWConnectorUtil.generateAndLogMsg(46002, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(headerName), 
						PAAgentUtil.objectToString(value));
			}
		} else if ("Expiration".equalsIgnoreCase(headerName)) {
			try {
				message.setJMSExpiration(Long.parseLong(value));
			} catch (NumberFormatException exc) {
				CWConnectorUtil.generateAndLogMsg(46002, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(headerName), PAAgentUtil.objectToString(value));

			}
		} else if ("Priority".equalsIgnoreCase(headerName)) {
			try {
				message.setJMSPriority(Integer.parseInt(value));
			} catch (NumberFormatException exc) {
				CWConnectorUtil.generateAndLogMsg(46002, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(headerName), PAAgentUtil.objectToString(value));

			}
		} else if ("Redelivered".equalsIgnoreCase(headerName)) {
			// Get the true/false value
			if ("true".equalsIgnoreCase(value)) {
				message.setJMSRedelivered(true);
			} else if ("false".equalsIgnoreCase(value)) {
				message.setJMSRedelivered(false);
			} else {
				CWConnectorUtil.generateAndLogMsg(46003, 4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						PAAgentUtil.objectToString(headerName), PAAgentUtil.objectToString(value));

			}

		} else if ("ReplyTo".equalsIgnoreCase(headerName)) {
			// Get the reply-to queue by name
			try {
				// Any failure during lookup or creation of the queue is logged, and the ReplyTo
				// header is left as it was. This includes a JNDI object that is not a Queue.
				Queue replyTo = getQueue(value, context, qs);
				message.setJMSReplyTo(replyTo);
			} catch (Exception exc) {
				// Log the queue name and the error, then continue.
				CWConnectorUtil.generateAndLogMsg(46008, 
							4, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PAAgentUtil.objectToString(value), 
							PAAgentUtil.getDetailedInfo(exc));

			}
		} else if ("TimeStamp".equalsIgnoreCase(headerName)) {
			try {
				message.setJMSTimestamp(Long.parseLong(value));
			} catch (NumberFormatException exc) {
				CWConnectorUtil.generateAndLogMsg(46003, 
						4, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(headerName), 
						PAAgentUtil.objectToString(value));

			}
		} else if ("Type".equalsIgnoreCase(headerName)) {
			message.setJMSType(value);
		} else {
			// Unknown names are only traced here, while getJMSHeader logs them. Destination,
			// MessageID and MessageType have no setter here and end up in this branch.
			if (CWConnectorUtil.isTraceEnabled(5)) {
				CWConnectorUtil.generateAndTraceMsg(5, 46000, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						PAAgentUtil.objectToString(headerName));
			}

			return;
		}

		if (CWConnectorUtil.isTraceEnabled(4)) {
			CWConnectorUtil.generateAndTraceMsg(4, 46011, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					PAAgentUtil.objectToString(headerName),
					PAAgentUtil.objectToString(value));

		}

	}

	/**
	 * Sets the protocol headers and the protocol properties in the given
	 * business object from the given message's values.
	 * 
	 * @param m
	 *            a JMS message
	 * @param busObj
	 *            the business object.
	 * @param prefix
	 *            the prefix used in the application-specific text attached to
	 *            the protocol specific section of the business object.
	 */
	public static void setProtocolParamsInBo(Message m, CWConnectorBusObj busObj, String prefix) {

		// Set the protocol headers
		setProtocolHeadersInBo(m, busObj, prefix);

		// And last set the protocol properties
		setProtocolPropertiesInBo(m, busObj, prefix);

	}

	/**
	 * Checks that the given queue can be opened for receiving by creating and
	 * closing a receiver on it.
	 * 
	 * @param qs
	 *            the queue session
	 * @param queue
	 *            the queue to check
	 * @throws PAException
	 *             if the queue cannot be accessed
	 * @throws NullPointerException
	 *             if either parameter is null
	 */
	public static void checkQueueAvailability(QueueSession qs, Queue queue) throws PAException {

		// The explicit check makes a null argument fail before any JMS call.
		if (queue == null || qs == null) {
			throw new NullPointerException("One or more parameters is null.");
		}

		QueueReceiver receiver;

		String queueName = null;
		try {
			queueName = queue.getQueueName();

			// The receiver is created and closed at once only as a probe, and no message is
			// consumed.
			receiver = qs.createReceiver(queue);

			receiver.close();

		} catch (JMSException exc) {
			String msg = CWConnectorUtil.generateMsg(46014, 
					4, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(queueName));

			throw new PAException(msg, exc);

		}

	}
	
	/**
	 * Determine type of message based on HashMap data
	 * 
	 * @param values
	 *            the HashMap of data, may be null
	 * @param validTypes
	 *            the accepted message types
	 * @param defaultType
	 *            the type used when none or an invalid one is given
	 * @return
	 */
	public static String determineMessageType(
		HashMap values,
		String[] validTypes,
		String defaultType) {

		if (CWConnectorUtil.isTraceEnabled(4))
			CWConnectorUtil.generateAndTraceMsg(4, 42054, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		String tmpMessageType = null;
		String key = "MessageType";
		
		// A null map is treated the same as a map with no MessageType entry.
		if (values == null)
		{
			tmpMessageType = null;
		}
		else
		{
			tmpMessageType = (String) values.get(key);
		}
		
		String messageType = null;
		boolean found = false;

		// Check input value
		if (tmpMessageType == null || tmpMessageType.trim().length() == 0) {
			// Message Type is not set
			CWConnectorUtil.generateAndTraceMsg(3, 42055, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					key, defaultType);

			messageType = defaultType;
		} else {
			tmpMessageType = tmpMessageType.trim();

			// Matching ignores case, but the trimmed input is returned as given. For example, "
			// text " with the valid type "Text" returns "text". A null validTypes means no value
			// is valid, so defaultType is returned.
			for (int i = 0; validTypes != null && i < validTypes.length; i++) {
				if (tmpMessageType.equalsIgnoreCase(validTypes[i])) {
					found = true;
					messageType = tmpMessageType;
					break;
				}
			}
			if (!found) {
				// Message Type is not a valid type
				CWConnectorUtil.generateAndTraceMsg(3, 42056, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						key, tmpMessageType, defaultType);

				messageType = defaultType;
			}
		}
		
		if (CWConnectorUtil.isTraceEnabled(4))
			CWConnectorUtil.generateAndTraceMsg(4, 42057, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					messageType);
		
		return messageType;

	}
}
