/*
 * Turns one integration message into a map of named values, all filled in by the message-taking
 * constructor. It always records topic, partition and variant, and records error data when
 * present. It then branches on the message definition's type. Type 2 builds a merged request map
 * from the request and merged-request data, guided by the merged schema's field metadata. Type 3
 * copies subscribe data. Any other type is logged and rejected with an ApplicationException.
 */
package com.ibm.adapters.buyer.common;

import ariba.integration.application.MessageContext;
import ariba.integration.application.MetadataProvider;
import ariba.integration.core.ClassMeta;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;
import ariba.integration.server.AMFManager;
import ariba.util.messaging.ApplicationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Contains all the message data for the ABEventhandler in one consolidated class.
 */
public class ABMessage
    extends HashMap {
    /** Contains copyright statement. */
    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /**
     * Keys under which processMessage stores values in this map. REQUESTSCHEMA and SUBSCRIBESCHEMA
     * hold the payload that depends on the message type.
     */
    public final static String CLASSNAME = "ClassName";

    public final static String ERRORSCHEMA = "ErrorSchema";

    public final static String EVENTSOURCE = "EventSource";

    public final static String PARTITION = "Partition";

    public final static String PUBLISHSCHEMA = "PublishSchema";

    public final static String PULLSCHEMA = "PullSchema_";

    public final static String REPLYKEY = "ReplyKey";

    public final static String REPLYSCHEMA = "ReplySchema";

    public final static String REQUESTPREFIX = "Request_";

    public final static String REQUESTSCHEMA = "RequestSchema";

    public final static String SUBSCRIBESCHEMA = "SubscribeSchema";

    public final static String TOPICNAME = "TopicName";

    public final static String VARIANT = "Variant";

    public final static String OPERATION = "Operation";

    public final static String VERB = "Verb";

    /**
     * Passed as the component for trace ids 1001 and 1002, which bracket the start and end of the
     * merge.
     */
    public final static String GETMERG = "ABMessage.getMergedRequestParameters()";

    /**
     * Leaves the map empty; no message is processed.
     */
    public ABMessage() {
    }

    /**
     * All population happens here, so any ApplicationException from processing propagates and no
     * object is produced.
     */
    public ABMessage(Message message) throws ApplicationException {
        super();

        processMessage(message);
    }

    /**
     * Process the message using the provided message
     *
     * @param message the message to process
     * @exception ApplicationException if something goes wrong
     */
    private void processMessage(Message message) throws ApplicationException {
        // Used only to derive the variant name from the partition.
        ABUtil app = new ABUtil();

        // The context is created before branching but is only needed by the merge path, where it
        // is handed to the object-creating reflection call.
        MessageContext mctx =
                AMFManager.getAMFManager().getApplication().initMessageContext(message);

        // get message configuration from the message
        ABLog.trace("Retrieving message definition");
        MessageConfiguration messageConfig =
                message.getMessageConfiguration();
        MessageDefinition msgDef =
                messageConfig.getMessageDefinition();

        ABLog.trace("Retrieving topic name");
        // get topic name from message
        put(TOPICNAME,
                message.getTopic());

        // get partition name from messageconfiguration
        ABLog.trace("Retrieving partition name");
        String partitionName = messageConfig.getPartitionName();
        put(PARTITION,
                partitionName);

        // get variant from partition
        ABLog.trace("Retrieving variant name");
        put(VARIANT,
                app.getVariantName(partitionName));

        // Set the Error Data if present,
        // doesn't matter what type of message we have
        Object err = message.getErrorData();
        // Error data is recorded whenever it is non-null, before and independent of the type
        // branch.
        if (err != null) {
            put(ERRORSCHEMA,
                    err);
        }

        // set type of data element
        // either request or subscribe

        switch (msgDef.getMessageType()) {

            // request
            case 2:
                ABLog.trace("Calling getMergedRequestParameters");
                getMergedRequestParameters(message,
                        mctx);
                break;

            // subscribe: see if data is needed
            case 3:
                processSubscribeParms(message);
                break;

            default:
                // Unrecognised types are logged under error id 2023 with the type string, then
                // rejected.
                ABLog.error(2023,
                        msgDef.getMessageTypeString());
                throw new
                        ApplicationException("Unknown message type: " + msgDef.getMessageTypeString());
        }

        // The guard avoids rendering the whole map to text when debug output is off.
        if (ABLog.isDebugOn()) {
            ABLog.trace(new
                    StringBuffer("Generated ABMessage: ")
                    .append(this.toString()).toString());
        }
    }

    /**
     * Return the merged request parameters for a request operation
     *
     * @param mctx    messageContext passed in by the framework
     * @param message the message to process
     * @exception ApplicationException if something goes wrong
     */
    private void getMergedRequestParameters(Message message, MessageContext mctx)
            throws ApplicationException {
        Map mergedRequestData = null;
        try {
            // Any Throwable, including a ClassCastException from the cast inside the try, is
            // wrapped in an ApplicationException carrying the throwable's text.
            mergedRequestData =
                    (Map) ABReflectionUtil.invoke("newMap", null, new Object[0]);
        } catch(Throwable t) {
            ABLog.trace(t.toString());
            throw new ApplicationException(t.toString());
        }
        String mergedSchemaName =
                message.getMessageConfiguration().getRequestMergedMessageParamSchemaName();
        ABLog.trace(1001,
                GETMERG);

        // Retrieve request and merged request parameters
        // and then merge them.

        MetadataProvider metadataProvider =
                AMFManager.getAMFManager().getMetadataProvider();
        // Field metadata for the merged schema is looked up in the variant of the message's
        // partition; a null result ends the merge early.
        ClassMeta cmeta =
                metadataProvider.getClassMeta(mergedSchemaName,
                        metadataProvider.getVariant(message.getMessageConfiguration()
                        .getPartitionName()));

        // if the merged message schema is defined, we need to merge the
        // request and merged request parameters.
        Map requestHashData = new HashMap();
        try {
            // Both source maps are fetched before the metadata null check, so a failure here still
            // throws even when no merged schema exists.
            requestHashData =
                    (Map) ABReflectionUtil.invoke("getRequestD", message, new Object[0]);
        } catch(Throwable t) {
            ABLog.error(t.toString());
            throw new ApplicationException(t.toString());
        }

        Map mergedRequestHashData = new HashMap();
        try {
            mergedRequestHashData =
                    (Map) ABReflectionUtil.invoke("getRequestMPD", message, new Object[0]);
        } catch(Throwable t) {
            ABLog.error(t.toString());
            throw new ApplicationException(t.toString());
        }

        // Returning here skips the final put, so REQUESTSCHEMA is absent rather than empty when no
        // schema metadata exists.
        if(cmeta == null) {
            return;
        }
        String[] fieldsStrings = cmeta.getFieldNames();

        // Each schema field falls into one of three cases. A native non-vector value is copied as
        // is. A vector field is rebuilt as a list. Any other field is converted into a single
        // object. Fields not in the schema are never copied.
        for(int i = 0; i < fieldsStrings.length; i++) {
            if(cmeta.isFieldNative(fieldsStrings[i]) &&
                    !cmeta.isFieldVector(fieldsStrings[i])) {
                Object baseObj = null;
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is native")
                        .toString());
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is type ")
                        .append(cmeta.getFieldTypeName(fieldsStrings[i]))
                        .toString());

                // If there is no request value, use the merged request value
                if(requestHashData.get(fieldsStrings[i]) == null) {
                    // The request value wins, and the merged value is used only when the request
                    // value is null. For example, request {a=null} with merged {a=5} stores a=5,
                    // while both null omits a entirely.
                    if(mergedRequestHashData.get(fieldsStrings[i]) == null) {
                        ABLog.trace(new StringBuffer("Element with name: ")
                                .append(fieldsStrings[i])
                                .append(" is null")
                                .toString());
                        continue;
                    }
                    baseObj = mergedRequestHashData.get(fieldsStrings[i]);
                } else {
                    baseObj = requestHashData.get(fieldsStrings[i]);
                }
                mergedRequestData.put(fieldsStrings[i], baseObj);
            } else if(cmeta.isFieldVector(fieldsStrings[i])) {
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is vector")
                        .toString());
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is type ")
                        .append(cmeta.getFieldTypeName(fieldsStrings[i]))
                        .toString());

                List sl = new Vector();
                Object baseObj = null;
                String baseClassStr = cmeta.getFieldTypeName(fieldsStrings[i]);

                // If there is no request value, use the items of the merged request value
                if(requestHashData.get(fieldsStrings[i]) == null) {
                    if(mergedRequestHashData.get(fieldsStrings[i]) == null) {
                        ABLog.trace(new StringBuffer("Element with name: ")
                                .append(fieldsStrings[i])
                                .append(" is null")
                                .toString());
                        continue;
                    }
                    // The value is cast outside any try, so a non-Vector value raises a
                    // ClassCastException rather than an ApplicationException.
                    ariba.util.core.Vector v =
                            (ariba.util.core.Vector) mergedRequestHashData.get(fieldsStrings[i]);
                    for(Object obj : v) {
                        if(obj == null) {
                            continue;
                        }
                        baseObj = obj;
                        // Elements of a non-native type are converted using the field's type name.
                        // The native check depends only on the field, so every element of a field
                        // gets the same treatment.
                        if(!cmeta.isFieldNative(fieldsStrings[i])) {
                            try {
                                baseObj =
                                        (Map) ABReflectionUtil.invoke("mctxCreate2", mctx, new
                                                Object[]{baseClassStr, obj});
                            } catch(Throwable t) {
                                ABLog.error(t.toString());
                                throw new ApplicationException(t.toString());
                            }
                        }
                        // Null conversion results are dropped, just as null source elements are
                        // skipped above.
                        if(baseObj != null) {
                            sl.add(baseObj);
                        }
                    }
                } else {
                    // Same element handling as the merged branch, applied to the request vector.
                    ariba.util.core.Vector v =
                            (ariba.util.core.Vector) requestHashData.get(fieldsStrings[i]);
                    for(Object obj : v) {
                        if(obj == null) {
                            continue;
                        }
                        baseObj = obj;
                        if(!cmeta.isFieldNative(fieldsStrings[i])) {
                            try {
                                baseObj =
                                        (Map) ABReflectionUtil.invoke("mctxCreate2", mctx, new
                                                Object[]{baseClassStr, obj});
                            } catch(Throwable t) {
                                ABLog.error(t.toString());
                                throw new ApplicationException(t.toString());
                            }
                        }
                        if(baseObj != null) {
                            sl.add(baseObj);
                        }
                    }
                }
                // The list is stored only if at least one element survived; for example, a vector
                // of [null, null] leaves the field out.
                if(sl.size() > 0) {
                    mergedRequestData.put(fieldsStrings[i], sl);
                }

            } else {
                // Non-native, non-vector fields take the same precedence rule, but the chosen
                // value is always converted through the message context.
                String baseClassStr = cmeta.getFieldTypeName(fieldsStrings[i]);
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is BaseObject")
                        .toString());
                ABLog.trace(new StringBuffer("Element with name: ")
                        .append(fieldsStrings[i])
                        .append(" is type ")
                        .append(cmeta.getFieldTypeName(fieldsStrings[i]))
                        .toString());

                Object baseObj = null;
                if(requestHashData.get(fieldsStrings[i]) == null) {
                    if(mergedRequestHashData.get(fieldsStrings[i]) == null) {
                        continue;
                    }
                    baseObj = mergedRequestHashData.get(fieldsStrings[i]);
                } else {
                    baseObj = requestHashData.get(fieldsStrings[i]);
                }

                Object newObj = null;
                try {
                    // The result must be a Map or null, since the cast sits inside the try and a
                    // mismatch becomes an ApplicationException; a null result omits the field.
                    newObj =
                            (Map) ABReflectionUtil.invoke("mctxCreate2", mctx, new
                                    Object[]{baseClassStr, baseObj});
                } catch(Throwable t) {
                    ABLog.error(t.toString());
                    throw new ApplicationException(t.toString());
                }

                if(newObj != null) {
                    mergedRequestData.put(fieldsStrings[i], newObj);
                }
            }
        }
        // Stored even when no field produced a value, so REQUESTSCHEMA can hold an empty map.
        put(REQUESTSCHEMA,
                mergedRequestData);
        ABLog.trace(1002,
                GETMERG);
    }

    /**
     * Process the subscribe parameters for this message
     *
     * @param message the message to process
     */
    private void processSubscribeParms(Message message) {
        // did we get data back from our listeners
        Object subData = message.getSubscribeData();

        // Without subscribe data the SUBSCRIBESCHEMA key stays absent.
        if(subData != null) {

            // put the data into the subscribe schema
            put(SUBSCRIBESCHEMA,
                    subData);
        }
    }
}
