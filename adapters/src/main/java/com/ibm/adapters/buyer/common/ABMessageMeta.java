/*
 * Builds a Hashtable that describes a message from a MessageConfiguration. Four fixed keys map to
 * the String type name, and schema keys map to schema names taken from the configuration and its
 * MessageDefinition. The message type decides which schema keys appear, and updateSchemaName
 * shortens most schema names before they are stored. Each method calls ABLog.trace with 1001 at
 * its start and 1002 at its end, passing its own label constant.
 */
package com.ibm.adapters.buyer.common;

import ariba.integration.core.MessageConfiguration;
import ariba.integration.core.MessageDefinition;

import java.util.Hashtable;

public class ABMessageMeta extends Hashtable {
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
    public static final String CLASS_NAME = "ABMessageMeta";

    public static final String ABMESSAGEMETACONST1 = "ABMessageMeta.ABMessageMeta()";
    public static final String ABMESSAGEMETACONST2 = "ABMessageMeta.ABMessageMeta(MessageConfiguration)";    
    public static final String GETABMESSAGEMETAFROMMESSAGECONFIG = "ABMessageMeta.getABMessageMetaFromMessageConfig(MessageConfiguration)";
    public static final String UPDATESCHEMANAME = "ABMessageMeta.updateSchemaName(String)";    
    public static final String STRING = "java.lang.String";
    
    /**
     * Leaves the table empty; it can be filled later through getABMessageMetaFromMessageConfig.
     */
    public ABMessageMeta () {
    	super();
    	ABLog.trace(1001, ABMESSAGEMETACONST1);
    	ABLog.trace(1002, ABMESSAGEMETACONST1);
    }
    
    public ABMessageMeta(MessageConfiguration messageConfig) {
        super();
        ABLog.trace(1001, ABMESSAGEMETACONST2);
        getABMessageMetaFromMessageConfig(messageConfig);
        ABLog.trace(1002, ABMESSAGEMETACONST2);
    }
    
    /**
     * Adds to the current contents, so a second call on the same instance overwrites keys with the
     * same name and keeps the others. A null messageConfig or message definition ends in a
     * NullPointerException.
     */
    public void getABMessageMetaFromMessageConfig(MessageConfiguration messageConfig) {
        ABLog.trace(1001, GETABMESSAGEMETAFROMMESSAGECONFIG);

        MessageDefinition msgDefinition = messageConfig.getMessageDefinition();
        int msgType = msgDefinition.getMessageType();
        put("TopicName", STRING);
        put("Variant", STRING);
        put("Partition", STRING);
        put("ReplyKey", STRING);
        switch(msgType) {
	        case 2: // request, pull and reply schemas
	        {
                String requestSFN;
	        	requestSFN = messageConfig.getRequestMergedMessageParamSchemaName();
	        	// Hashtable rejects null values, so each schema is stored only when it is present.
	        	if (requestSFN != null) {
	        		requestSFN = updateSchemaName(requestSFN);
	        		put("RequestSchema", requestSFN);
	        	}
	        	String pullSFNs[] = msgDefinition.getPullSchemas();
	        	if (pullSFNs != null) {
	        		for (int i = 0; i < pullSFNs.length; i++) {
	        			requestSFN = pullSFNs[i];
	        			requestSFN = updateSchemaName(requestSFN);
	        			// Keys are numbered from 1: pull schemas {"A:x", "B"} give PullSchema_1 =
	        			// A and PullSchema_2 = B.
	        			put("PullSchema_" + (i+1), requestSFN);
	        		}
	        	}
	        	requestSFN = msgDefinition.getReplySchema();
	        	if (requestSFN != null) {
	        		requestSFN = updateSchemaName(requestSFN);
	        		put("ReplySchema", requestSFN);
	        	}
	        	break;
	        }
	        case 3: // subscribe schema
	        {
	        	String notificationSubscribeSFN;		 
	        	notificationSubscribeSFN = msgDefinition.getSubscribeSchema();
	        	if (notificationSubscribeSFN != null) {
	        		notificationSubscribeSFN = updateSchemaName(notificationSubscribeSFN);
	        		put("SubscribeSchema", notificationSubscribeSFN);
                }
	        	break;
	        }
	        // Any other message type gets only the four fixed keys and the error schema.
	        default:
	        	break;
	     	} //end switch
	     	// all types
	     	String errorSFN = msgDefinition.getErrorSchema();
	     	if (errorSFN != null) {
	     		// Stored as given, without updateSchemaName, so any colon suffix is kept.
	     		put("ErrorSchema", errorSFN);
	     	}

        ABLog.trace(1002, GETABMESSAGEMETAFROMMESSAGECONFIG);        
    }

    String updateSchemaName(String schemaName) {
    	ABLog.trace(1001, UPDATESCHEMANAME);
    	String modifiedSchemaName = schemaName;
    	
    	// Names with no colon are returned unchanged.
    	if (modifiedSchemaName.indexOf(":") >= 0) {
    		// names ending in :Export or :Reference are kept whole; others are cut at the first colon
    		if (!modifiedSchemaName.endsWith(":Export") && !modifiedSchemaName.endsWith(":Reference")) {
    			// Worked example: Order:v2 becomes Order, Order:Export stays whole, a:b:Export
    			// stays whole, and a:b:c becomes a.
    			modifiedSchemaName = modifiedSchemaName.substring(0, modifiedSchemaName.indexOf(":")); 
    		}
    	}
    	ABLog.trace(1002, UPDATESCHEMANAME);        
    	return modifiedSchemaName;
    }
}
