package com.ibm.adapters.buyer.common;

import ariba.integration.application.MetadataProvider;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.server.AMFManager;
import ariba.util.core.Hashtable;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

/**
 * Common utilities used by several classes in this adapter.
 */
public class ABUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public static final String ABUTIL = "ABUtil";

	public static final String GETEVENTINFO = "ABUtil.getEventInfo()";

	public static final String GETMESSAGECONFIGURATION = "ABUtil.getMessageConfiguration()";

	public static final String GETTHREADVALUE = "ABUtil.getThreadValue()";

	public static final String GETVARIANTNAME = "ABUtil.getVariantName()";

	public static final String MESSAGETOSTRING = "ABUtil.messageToString()";

	public static final String THREADSPARAM = "Threads";

	public ABUtil() {}

	/**
	 * Builds a string describing the contents of a Message.
	 */
	public String messageToString(Message message) {

		ABLog.trace(1001, MESSAGETOSTRING);

		StringBuffer sb = new StringBuffer();

		// Dump the requestData
		Hashtable ht = message.getRequestData();
		if (ht != null) {
			sb.append("RequestData: " + ht.toString());
		}

		// Dump the requestMessageParamData
		ht = (Hashtable) message.getRequestMessageParamData();
		if (ht != null) {
			sb.append("RequestMessageParamData: " + ht.toString());
		}

		// Dump the subscribeData
		ht = (Hashtable) message.getSubscribeData();
		if (ht != null) {
			sb.append("SubscribeData: " + ht.toString());
		}
		sb.append(" Topic: " + message.getTopic());
		sb.append(" UserInfo: " + message.getUserInfo());
		sb.append(" ErrorData: " + message.getErrorData());
		sb.append(" MessageType: " + message.getMessageType());
		sb.append(" ReplyData: " + message.getReplyData());
		sb.append(" ReplyMessageParamData: " + message.getReplyMessageParamData());

		ABLog.trace(1002, MESSAGETOSTRING);

		return sb.toString();
	}

	/**
	 * Returns the variant that the metadata provider associates with the given
	 * partition.
	 */
	public String getVariantName(String partitionName) {

		ABLog.trace(1001, GETVARIANTNAME);

		String variantName = null;

		AMFManager amfManager = AMFManager.getAMFManager();
		MetadataProvider metadataProvider = amfManager.getMetadataProvider();
		// The variant is returned as the metadata provider gives it, null included.
		variantName = metadataProvider.getVariant(partitionName);

		ABLog.trace(1002, GETVARIANTNAME);

		return variantName;
	}

	public MessageConfiguration getMessageConfiguration(String configName, String partitionName)
			throws ABMessageConfigurationNotFoundException {

		ABLog.trace(1001, GETMESSAGECONFIGURATION);
		ABLog.trace(1039, GETMESSAGECONFIGURATION, configName, partitionName);

		AMFManager amfManager = AMFManager.getAMFManager();
		MessageConfiguration msgConfig = (MessageConfiguration) amfManager.getMessageConfigurations(partitionName)
				.get(configName);
		// A missing configuration is logged with id 2012, and the same text becomes the exception
		// message.
		if (msgConfig == null) {
			String errMsg = ABLog.error(2012, configName, partitionName);
			throw new ABMessageConfigurationNotFoundException(errMsg);
		}
		ABLog.trace(1040, new String[] { GETMESSAGECONFIGURATION, configName, partitionName,
				msgConfig.toString() });
		ABLog.trace(1002, GETMESSAGECONFIGURATION);

		return msgConfig;
	}

	public int getThreadValue(MessageConfiguration msgConfig) {

		ABLog.trace(1001, GETTHREADVALUE);

		// used when the channel has no Threads parameter
		int numThreads = 3;

		String intval = (String) msgConfig.getChannelParameters().get(THREADSPARAM);
		// An empty value also falls back to 3. Otherwise the text must be a plain decimal integer:
		// " 4" or "four" throws NumberFormatException, which is not caught, and 0 or negative
		// values are returned as they are.
		if ((intval != null) && (intval.equals("") == false)) {
			numThreads = Integer.parseInt(intval);
		}

		ABLog.trace(1002, GETTHREADVALUE);

		return numThreads;
	}

	/**
	 * The EventNotification routines have to be able to associate the
	 * currentBaseObject with an event. The eventHashtable is used to track the
	 * BaseObject and the values to be used should the object get "hot"
	 * notification. This method places the three "words" needed into the
	 * Hashtable.
	 */
	public Hashtable getEventInfo(ABMessage abMessage, String operation) throws MessagingException {

		ABLog.trace(1001, GETEVENTINFO);
		Hashtable eventHT = new Hashtable();

		// EventSource
		Hashtable requestSchemaHT = (Hashtable) abMessage.get(ABMessage.REQUESTSCHEMA);
		String eventSource = (String) requestSchemaHT.get(ABMessage.EVENTSOURCE);
		// A missing EventSource or Partition is logged and thrown with the same text, so the
		// returned table always holds both.
		if (eventSource != null) {
			eventHT.put(ABMessage.EVENTSOURCE, eventSource);
		}
		else {
			String errorMsg = ABLog.error(2011, ABMessage.EVENTSOURCE);
			throw new MessagingException(errorMsg);
		}

		// Partition
		String partition = (String) abMessage.get(ABMessage.PARTITION);
		if (partition != null) {
			eventHT.put(ABMessage.PARTITION, partition);
		}
		else {
			String errorMsg = ABLog.error(2011, ABMessage.PARTITION);
			throw new MessagingException(errorMsg);
		}

		// Operation
		eventHT.put(ABMessage.OPERATION, operation);

		ABLog.trace(1002, GETEVENTINFO);

		return eventHT;
	}
}
