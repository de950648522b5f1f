package com.valredor.connectors.JMS;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.Session;

/**
 * Manages the JMS connection of the connector and the consumers made on its sessions.
 */
public class BaseConnectionManager {

	/**
	 * Creates a consumer on the destination of the given session.
	 * @param session session to create the consumer on
	 * @param dest destination to consume from
	 * @param selector message selector, or null for all messages
	 * @param noLocal true to skip messages published on this connection
	 */
	public MessageConsumer createConsumer(Session session, Destination dest, String selector, boolean noLocal)
		throws JMSException {
		if (dest == null) {
			throw new JMSException("No destination to consume from");
		}
		return session.createConsumer(dest, selector, noLocal);
	}

	/**
	 * Describes a connection for messages: its client id, or "(no connection)" when there is none.
	 */
	public static String describeConnection(Connection con) {
		if (con == null) {
			return "(no connection)";
		}
		try {
			return "connection " + con.getClientID();
		} catch (JMSException e) {
			return "connection (" + e.getMessage() + ")";
		}
	}
}
