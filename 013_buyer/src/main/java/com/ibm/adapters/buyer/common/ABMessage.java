package com.ibm.adapters.buyer.common;

import ariba.integration.application.MessageContext;
import ariba.integration.application.MetadataProvider;
import ariba.integration.core.ClassMeta;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.integration.server.AMFManager;
import ariba.util.core.Hashtable;
import ariba.util.core.ReadMap;
import ariba.util.core.Vector;
import ariba.util.messaging.ApplicationException;

import java.util.Enumeration;

/**
 * ABMessage represents a message passed to the adapter from the integration
 * server. An ABMessage is a simple map or dictionary that maps string names to
 * object values.
 * 
 */

public class ABMessage extends Hashtable {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	public static final String CLASSNAME = "ClassName";

	public static final String ERRORSCHEMA = "ErrorSchema";

	public static final String EVENTSOURCE = "EventSource";

	public static final String PARTITION = "Partition";

	public static final String PUBLISHSCHEMA = "PublishSchema";

	/**
	 * ABMessageMeta appends numbered suffixes to this prefix, giving PullSchema_1, PullSchema_2
	 * and so on.
	 */
	public static final String PULLSCHEMA = "PullSchema_";

	public static final String REPLYKEY = "ReplyKey";

	public static final String REPLYSCHEMA = "ReplySchema";

	public static final String REQUESTPREFIX = "Request_";

	public static final String REQUESTSCHEMA = "RequestSchema";

	public static final String SUBSCRIBESCHEMA = "SubscribeSchema";

	public static final String TOPICNAME = "TopicName";

	public static final String VARIANT = "Variant";

	public static final String OPERATION = "Operation";

	public static final String VERB = "Verb";

	public static final String GETMERG = "ABMessage.getMergedRequestParameters()";

	public ABMessage() {
		super();
	}

	/**
	 * Constructs an ABMessage from an integration AMF Message object.
	 * 
	 * @param message -
	 *            an integration AMF Message object to initialize from.
	 * @exception ariba.util.messaging.ApplicationException
	 *  
	 */
	public ABMessage(Message message) throws ApplicationException {
		super();
		// The map is fully populated here. A message type other than request or subscribe makes
		// construction fail with ApplicationException.
		processMessage(message);
	}

	/**
	 * Processes an AMF Message object.
	 * 
	 * @param message -
	 *            the AMF Message that will be processed.
	 * @exception ariba.util.messaging.ApplicationException
	 *                thrown for an unknown message type
	 *  
	 */
	private void processMessage(Message message) throws ApplicationException {

		ABUtil abUtil = new ABUtil();

		AMFManager amfManager = AMFManager.getAMFManager();
		// The context is created for every message but is only used to convert non-native request
		// fields.
		MessageContext messageContext = amfManager.getApplication().initMessageContext(message);

		ABLog.trace("Retrieving message definition");
		MessageConfiguration msgConfig = message.getMessageConfiguration();
		MessageDefinition msgDef = msgConfig.getMessageDefinition();

		// Topic name
		ABLog.trace("Retrieving topic name");
		String topic = message.getTopic();
		this.put(TOPICNAME, topic);

		// Partition
		ABLog.trace("Retrieving partition name");
		String partitionName = msgConfig.getPartitionName();
		this.put(PARTITION, partitionName);

		// Variant
		ABLog.trace("Retrieving variant name");
		String variantName = abUtil.getVariantName(partitionName);
		this.put(VARIANT, variantName);

		// ErrorSchema
		Object repData = message.getErrorData();
		// Error data is stored only when present, so an absent ErrorSchema key means the message
		// carried none.
		if (repData != null) {
			this.put(ERRORSCHEMA, repData);
		}

		switch (msgDef.getMessageType()) {
			// REQUEST
			case 2:
				ABLog.trace("Calling getMergedRequestParameters");
				getMergedRequestParameters(message, messageContext);
				break;
			// SUBSCRIBE
			case 3:
				// these messages have outgoing subscribe schemas
				processSubscribeParms(message);
				break;
			default:
				// The same type string is both logged and put into the exception text.
				ABLog.error(2023, msgDef.getMessageTypeString());

				throw new ApplicationException("Unknown message type: " + msgDef.getMessageTypeString());
		}

		// The whole map is converted to a string even when debug output is off.
		ABLog.trace("Generated ABMessage: " + this.toString());
	}

	/**
	 * Stores the message's subscribe data, if any, under the subscribe schema
	 * key.
	 */
	private void processSubscribeParms(Message message) {

		Object subscribeData = message.getSubscribeData();
		if (subscribeData != null) {
			this.put(SUBSCRIBESCHEMA, subscribeData);
		}
	}

	/**
	 * The AMF message's Request and RequestMessageParams are merged into a single
	 * ABMessage element called RequestSchema. This can have undesirable impact on
	 * the verbs 'find', delete', and 'where/match' when the requestData and the
	 * requestMessageParamData elements have field values that have the same name.
	 * The search on Map::get(fieldname) will get the first field with that name
	 * which will be from the requestData container. This is acceptable for the
	 * 'create', 'exists', and 'update' verbs because both the requestData
	 * container and the requestMessageParamData container have the same
	 * information and are expected to be the same - even though they may not be.
	 * The background is that the Configuration Advisor displays
	 * requestMergedMessageParamSchema data under the messages schema not the
	 * requests schema. This seems to indicate that the "desired" data is suppose
	 * to be in the requestData section - i.e. Example_ObjectSynchRequest However,
	 * there is data in the requestMessageParamData section that is not in the
	 * requestData such. Example_BulkObjectSynchRequest BUTTON object In this
	 * case, if we move the data from the requestMessageParamData section rather
	 * than the requestData section we will incorrectly overwrite valid data if
	 * "both" were to exist.
	 * 
	 * @param message -
	 *            The message that has the desired data
	 * @param messageContext -
	 *            the context used to convert non-native field values
	 * @exception ApplicationException
	 *                thrown when an exception occurs.
	 */
	private void getMergedRequestParameters(Message message, MessageContext messageContext)
			throws ApplicationException {

		Hashtable ht = new Hashtable();
		String requestMergedMessageParamSchema = message.getMessageConfiguration()
				.getRequestMergedMessageParamSchemaName();

		ABLog.trace(1001, GETMERG);

		MetadataProvider metadataProvider = AMFManager.getAMFManager().getMetadataProvider();
		ClassMeta classMeta = metadataProvider.getClassMeta(requestMergedMessageParamSchema,
				(metadataProvider.getVariant((message.getMessageConfiguration()).getPartitionName())));

		Hashtable ht2 = message.getRequestData();
		ReadMap rm = message.getRequestMessageParamData();

		// if the MessageDefinition has no requestMergedSchema there is nothing to do
		if (classMeta == null) {
			// With no merged schema metadata, RequestSchema is left unset, so readers of that key,
			// such as ABUtil.getEventInfo, must expect it to be missing.
			return;
		}

		String[] names = classMeta.getFieldNames();

		// For each field, requestData wins, and requestMessageParamData is used only when
		// requestData holds null for it. For example, requestData Name="A" with params Name="B"
		// gives "A", and requestData without Name gives "B". A field that is null in both is left
		// out of the map.
		for (int i = 0; i < names.length; i++) {
			// There are three cases. Native non-vector fields are copied as they are, vector
			// fields are copied element by element, and other fields are converted to a ReadMap
			// through the message context.
			if (classMeta.isFieldNative(names[i]) && (!(classMeta.isFieldVector(names[i])))) {

				Object mData = null;

				ABLog.trace("Element with name: " + names[i] + " is native");
				ABLog.trace("Element with name: " + names[i] + " is type " + classMeta.getFieldTypeName(names[i]));

				if (ht2.get(names[i]) == null) {
					if (rm.get(names[i]) == null) {
						ABLog.trace("Element with name: " + names[i] + " is null");
						continue;
					}
					mData = rm.get(names[i]); // there was no data in the
					// requestData section so we get the
					// the data from requestMessageParamData
				}
				else {
					mData = ht2.get(names[i]); // there was data in the requestData
					// section so we get the data from
					// there
				}
				ht.put(names[i], mData);

			}
			else {
				if (classMeta.isFieldVector(names[i])) {
					ABLog.trace("Element with name: " + names[i] + " is vector");
					ABLog.trace("Element with name: " + names[i] + " is type " + classMeta.getFieldTypeName(names[i]));

					Vector v = new Vector();
					Object elementData = null;
					Object outData = null;
					String elementTypeName = classMeta.getFieldTypeName(names[i]);

					if (ht2.get(names[i]) == null) {
						if (rm.get(names[i]) == null) {
							ABLog.trace("Element with name: " + names[i] + " is null");
							continue;
						}
						// The stored value in either container must be a Vector, or the cast
						// throws ClassCastException. Null elements are skipped.
						for (Enumeration e = ((Vector) rm.get(names[i])).elements(); e.hasMoreElements();) {
							elementData = e.nextElement();
							if (elementData == null) {
								continue;
							}

							// Nativeness is a property of the field, so every element of one
							// vector is handled the same way.
							if (classMeta.isFieldNative(names[i])) {
								outData = elementData;
							}
							else {
								outData = messageContext.createDataFromObject(elementTypeName, elementData);
							}
							v.add(outData);
						}
					}
					else {
						for (Enumeration e = ((Vector) ht2.get(names[i])).elements(); e.hasMoreElements();) {
							elementData = e.nextElement();
							if (elementData == null) {
								continue;
							}

							if (classMeta.isFieldNative(names[i])) {
								outData = elementData;
							}
							else {
								outData = messageContext.createDataFromObject(elementTypeName, elementData);
							}
							v.add(outData);
						}
					}
					// A vector whose elements were all null is left out, just like a field with no
					// data.
					if (v.size() > 0) {
						ht.put(names[i], v);
					}
				}
				else {
					String elementTypeName = classMeta.getFieldTypeName(names[i]);

					ABLog.trace("Element with name: " + names[i] + " is BaseObject");
					ABLog.trace("Element with name: " + names[i] + " is type " + classMeta.getFieldTypeName(names[i]));

					Object elementData = null;

					if (ht2.get(names[i]) == null) {
						if (rm.get(names[i]) == null) {
							continue;
						}
						elementData = rm.get(names[i]);
					}
					else {
						elementData = ht2.get(names[i]);
					}
					// Unlike the vector branch, a non-native single value is always converted,
					// never copied.
					ReadMap outData = messageContext.createDataFromObject(elementTypeName, elementData);

					ht.put(names[i], outData);
				}
			}
		}
		// This is stored even when empty, so a present RequestSchema can still hold no fields.
		this.put(REQUESTSCHEMA, ht);

		ABLog.trace(1002, GETMERG);
	}
}
