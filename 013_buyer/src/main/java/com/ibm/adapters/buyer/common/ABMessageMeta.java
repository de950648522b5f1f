package com.ibm.adapters.buyer.common;

import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.util.core.Hashtable;

/**
 * ABMessageMeta represents a message definition passed from the integration
 * server. An ABMessageMeta is a simple map or dictionary that maps string names
 * to object values.
 * 
 */

public class ABMessageMeta extends Hashtable {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public static final String CLASS_NAME = "ABMessageMeta";

	public static final String ABMESSAGEMETACONST1 = "ABMessageMeta.ABMessageMeta()";

	public static final String ABMESSAGEMETACONST2 = "ABMessageMeta.ABMessageMeta(MessageConfiguration)";

	public static final String GETABMESSAGEMETAFROMMESSAGECONFIG = "ABMessageMeta.getABMessageMetaFromMessageConfig(MessageConfiguration)";

	public static final String UPDATESCHEMANAME = "ABMessageMeta.updateSchemaName(String)";

	/** Java type for a string value. */
	public static final String STRING = "java.lang.String";

	/**
	 * Create a default AMF message metadata representation.
	 */
	public ABMessageMeta() {
		super();

		ABLog.trace(1001, ABMESSAGEMETACONST1);
		ABLog.trace(1002, ABMESSAGEMETACONST1);
	}

	/**
	 * Create a metadata representation from an AMF message configuration.
	 * 
	 * @param msgConfig -
	 *            the AMF MessageConfiguration object used to create the adapter
	 *            representation
	 * @see ariba.integration.core.Message
	 */
	public ABMessageMeta(MessageConfiguration msgConfig) {
		super();

		ABLog.trace(1001, ABMESSAGEMETACONST2);
		getABMessageMetaFromMessageConfig(msgConfig);
		ABLog.trace(1002, ABMESSAGEMETACONST2);
	}

	/**
	 * This method extracts the AMF meta-model information and formats it to work
	 * well with the adapters meta-model and how they intend for it to be used.
	 * 
	 * 
	 * @param msgConfig -
	 *            the AMF MessageConfiguration object used to create the adapter
	 *            representation
	 */
	public void getABMessageMetaFromMessageConfig(MessageConfiguration msgConfig) {

		ABLog.trace(1001, GETABMESSAGEMETAFROMMESSAGECONFIG);
		MessageDefinition msgDef = msgConfig.getMessageDefinition();
		int msgType = msgDef.getMessageType();

		// TopicName
		this.put(ABMessage.TOPICNAME, STRING);

		// Variant
		this.put(ABMessage.VARIANT, STRING);

		// Partition
		this.put(ABMessage.PARTITION, STRING);

		// ReplyKey
		this.put(ABMessage.REPLYKEY, STRING);

		// Types other than request and subscribe get only the common keys and the error schema.
		// Unlike ABMessage, no exception is raised here.
		switch (msgType) {
			// REQUEST: there can be a number of pull schemas
			case 2:

				// Request (inbound). Merge of msgConfig.getRequestSchemaName and
				// msgConfig.getRequestMessageParamSchemaName
				String reqMergedMsgSchema = msgConfig.getRequestMergedMessageParamSchemaName();
				if (reqMergedMsgSchema != null) {
					this.put(ABMessage.REQUESTSCHEMA, updateSchemaName(reqMergedMsgSchema));
				}

				// Pull
				String[] pullSchemas = msgDef.getPullSchemas();
				String pullSchemaName = null;
				if (pullSchemas != null) {
					for (int i = 0; i < pullSchemas.length; i++) {
						pullSchemaName = updateSchemaName(pullSchemas[i]);
						// Numbering starts at 1, so the first pull schema is stored under
						// PullSchema_1.
						this.put(ABMessage.PULLSCHEMA + (i + 1), pullSchemaName);
					}
				}

				// Reply (outbound)
				String replySchema = msgDef.getReplySchema();
				if (replySchema != null) {
					this.put(ABMessage.REPLYSCHEMA, updateSchemaName(replySchema));
				}
				break;
			// SUBSCRIBE
			case 3:
				String subSchemaName = msgDef.getSubscribeSchema();
				if (subSchemaName != null) {
					this.put(ABMessage.SUBSCRIBESCHEMA, updateSchemaName(subSchemaName));
				}
				break;
		}

		// Error schema
		String errSchema = msgDef.getErrorSchema();
		if (errSchema != null) {
			// The error schema name is stored without updateSchemaName, so any ':' qualifier is
			// kept.
			this.put(ABMessage.ERRORSCHEMA, errSchema);
		}
		ABLog.trace(1002, GETABMESSAGEMETAFROMMESSAGECONFIG);
	}

	/**
	 * AMF may add qualifiers after a ':' in schema names. Everything from the
	 * first ':' on is removed, except for names ending in ":Export" or
	 * ":Reference", which are returned unchanged.
	 * 
	 * @param schemaName -
	 *            the schema name
	 * @return the adapter acceptable schema name
	 */
	String updateSchemaName(String schemaName) {

		ABLog.trace(1001, UPDATESCHEMANAME);

		String sn = schemaName;
		// For example, "Supplier:Batch" becomes "Supplier", while "Supplier:Export" and
		// "A:B:Reference" are returned whole, and a name without ':' is unchanged. A null name
		// throws NullPointerException, so callers check for null first.
		if ((sn.indexOf(":") >= 0) && (!(sn.endsWith(":Export"))) && (!(sn.endsWith(":Reference")))) {
			sn = sn.substring(0, sn.indexOf(":"));
		}
		ABLog.trace(1002, UPDATESCHEMANAME);

		return sn;
	}
}
