package com.valredor.connectors.JMS;

import AppSide_Connector.JavaConnectorUtil;

import java.util.Vector;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.Topic;

/**
 * Tracing, message and description helpers of the JMS connector.
 */
public class WrapperUtil {

	/**
	 * Trace level of method entry and exit traces
	 */
	public static final int TRACE_LEVEL = 5;

	public static void traceEnter(String traceID, String msg) {
		JavaConnectorUtil.traceWrite(TRACE_LEVEL, "Entering " + traceID + "." + msg);
	}

	public static void traceExit(String traceID, String msg) {
		JavaConnectorUtil.traceWrite(TRACE_LEVEL, "Exiting " + traceID + "." + msg);
	}

	public static void traceExit(String traceID, String msg, Object result) {
		JavaConnectorUtil.traceWrite(TRACE_LEVEL, "Exiting " + traceID + "." + msg + " returning "
			+ (result instanceof Message ? describe((Message) result) : String.valueOf(result)));
	}

	/**
	 * Generates the numbered message with its inserts, logs it and returns its text.
	 */
	public static String generateAndLogMsg(int msgNum, int msgType, int msgFile, String[] inserts) {
		Vector args = new Vector();
		for (int i = 0; inserts != null && i < inserts.length; i++) {
			args.add(inserts[i]);
		}
		String msg = JavaConnectorUtil.generateMsg(msgNum, msgType, msgFile, args.size(), args);
		JavaConnectorUtil.logMsg(msg);
		return msg;
	}

	/**
	 * Describes a message by its id, correlation id and destinations.
	 */
	public static String describe(Message msg) {
		if (msg == null) {
			return "(no message)";
		}
		try {
			return "[JMSMessageID=" + msg.getJMSMessageID() + ", JMSCorrelationID=" + msg.getJMSCorrelationID()
				+ ", JMSDestination=" + getDestinationName(msg.getJMSDestination())
				+ ", JMSReplyTo=" + getDestinationName(msg.getJMSReplyTo()) + "]";
		} catch (JMSException e) {
			return "(message not readable: " + e.getMessage() + ")";
		}
	}

	/**
	 * The queue or topic name of a destination, or "(none)".
	 */
	public static String getDestinationName(Destination dest) {
		try {
			if (dest instanceof Queue) {
				return ((Queue) dest).getQueueName();
			}
			if (dest instanceof Topic) {
				return ((Topic) dest).getTopicName();
			}
		} catch (JMSException e) {
			return "(" + e.getMessage() + ")";
		}
		return dest == null ? "(none)" : dest.toString();
	}
}
