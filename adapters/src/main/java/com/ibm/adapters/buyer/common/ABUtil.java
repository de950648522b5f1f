package com.ibm.adapters.buyer.common;

import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import ariba.integration.server.AMFManager;
import ariba.util.core.Hashtable;
import ariba.util.core.Vector;
import ariba.util.messaging.MessagingException;

import com.ibm.adapters.buyer.exceptions.ABMessageConfigurationNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *  ABUtil contains all public utility methods for use by the AribaBuyerAdapter.
 */
public class ABUtil {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	//-------------------------------------------------------------------------
	//	Constants
	//-------------------------------------------------------------------------
	public static final String ABUTIL          = "ABUtil";
	public static final String GETEVENTINFO    = ABUtil.ABUTIL + ".getEventInfo()";
	public static final String GETMESSAGECONFIGURATION = ABUtil.ABUTIL + ".getMessageConfiguration()";
	public static final String GETTHREADVALUE  = ABUtil.ABUTIL + ".getThreadValue()";
	public static final String GETVARIANTNAME  = ABUtil.ABUTIL + ".getVariantName()";
	public static final String MESSAGETOSTRING = ABUtil.ABUTIL + ".messageToString()";
	public static final String THREADSPARAM    = "Threads";

	/**
	 * This method is run when reading a received a message. 
	 * It gets and formats the receive message.
	 * The following info is built by reflection.
	 * @param receivedMessage
	 * @return messageStr
	 */
	public String messageToString(Message receivedMessage) {
		ABLog.trace(1001, MESSAGETOSTRING);
		StringBuffer messageStr = new StringBuffer();

		// Each reflective getter has its own try block, so one failure is only logged and leaves
		// just that section out of the string.
		Map reqData = null;
		try {
			reqData = (Map) ABReflectionUtil.invoke(ABReflectionUtil.GETRD, receivedMessage, new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		if (reqData != null) {
			messageStr.append("RequestData: " + reqData.toString());
		}

		Map reqParams = null;
		try {
			reqParams = (Map) ABReflectionUtil.invoke(
				ABReflectionUtil.GETREMPD,
				receivedMessage,
				new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		if (reqParams != null) {
			messageStr.append(
				"RequestMessageParamData: " + reqParams.toString());
		}

		Map subData = (Map) receivedMessage.getSubscribeData();
		if (subData != null) {
			messageStr.append("SubscribeData: " + subData.toString());
		}
		messageStr.append(" Topic: " + receivedMessage.getTopic());

		// The empty default prints as "{}" when the call throws. A null return prints as "null".
		Map userInfo = new java.util.HashMap();
		try {
			userInfo = (Map) ABReflectionUtil.invoke(
				ABReflectionUtil.GETUSER,
				receivedMessage,
				new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		messageStr.append(" UserInfo: " + userInfo);
		messageStr.append(" ErrorData: " + receivedMessage.getErrorData());
		messageStr.append(
			" MessageType: " + receivedMessage.getMessageType());
		messageStr.append(" ReplyData: " + receivedMessage.getReplyData());
		Map replyMessageParamData = new java.util.HashMap();
		try {
			replyMessageParamData = (Map) ABReflectionUtil.invoke(
				ABReflectionUtil.GETRMPD,
				receivedMessage,
				new Object[] {});
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		messageStr.append(
			" ReplyMessageParamData: " + replyMessageParamData);

		ABLog.trace(1002, MESSAGETOSTRING);
		return messageStr.toString();
	}

	/**
	 * Using the local name of a partner, get the name of a partner from the 
	 * MetaData object. The returned partner name depends upon the variant. 
	 * @param String, name of local partner. 
	 * @return RealName of the partner.
	 */
	public String getVariantName(String partitionName) {
		ABLog.trace(1001, GETVARIANTNAME);
		String variantName = AMFManager.getAMFManager().getMetadataProvider().getVariant(partitionName);
		ABLog.trace(1002, GETVARIANTNAME);
		return variantName;
	}

	/**
	 * Get the message configuration for the given
	 * eventSource and partition.  
	 * 
	 * @param eventSource name of the event source
	 * @param partitionName name of the partition
	 * @return MessageConfiguration
	 */
	public MessageConfiguration getMessageConfiguration(
		String eventSource,
		String partitionName)
		throws ABMessageConfigurationNotFoundException {
		ABLog.trace(1001, GETMESSAGECONFIGURATION);
		ABLog.trace(
			1039,
			ABUtil.GETMESSAGECONFIGURATION,
			eventSource,
			partitionName);

		AMFManager amfMgr = AMFManager.getAMFManager();
		//Get all the configurations of the current adapter in a Map
		Map cfgs = new HashMap();
		try {
			cfgs = (Map) ABReflectionUtil.invoke(
				ABReflectionUtil.GETMCONFS,
				amfMgr,
				new Object[] { partitionName });
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		//Select the proper configuration for this event
		MessageConfiguration mc =
			(MessageConfiguration) cfgs.get(eventSource);
		if (mc == null) {
			String msg = ABLog.error(2012, eventSource, partitionName);
			throw new ABMessageConfigurationNotFoundException(msg);
		} else {
			ABLog.trace(
				1040,
				new String[] {
					ABUtil.GETMESSAGECONFIGURATION,
					eventSource,
					partitionName,
					mc.toString()});
		}
		ABLog.trace(1002, GETMESSAGECONFIGURATION);
		return mc;
	}

	/**
	 * Get the number of threads from the MessageConfiguration.
	 * @param mc
	 * @return the number of threads available for the adapter.
	 */
	public int getThreadValue(MessageConfiguration mc) {
		ABLog.trace(1001, GETTHREADVALUE);
		// The default of 3 applies when the "Threads" parameter is absent or empty, or when
		// reading the channel parameters throws. For example, "Threads"="5" gives 5. A non-numeric
		// value throws NumberFormatException to the caller.
		int numThread = 3;
		String param = "";
		try {
			param = (String) (((Map) ABReflectionUtil.invoke(
				ABReflectionUtil.GETCHNPARAM,
				mc,
				new Object[] {})).get(ABUtil.THREADSPARAM));
		} catch (Throwable e) {
			ABLog.error(e.toString());
		}
		if (param != null && !param.equals("")) {
			numThread = Integer.parseInt(param);
		}
		ABLog.trace(1002, GETTHREADVALUE);
		return numThread;
	}

	/**
	 * This method is used to extract event information from the message. 
	 * 
	 * @param message ABMessage from which to extract the event information from.
	 * @return the event information in Map format
	 */
	public Map getEventInfo(ABMessage message,String operation) throws MessagingException {
		ABLog.trace(1001, ABUtil.GETEVENTINFO);
		Map eventInfo = null;
		try {
			// The target is null because NEWMAP is a constructor in 8.1 and a static method in
			// 8.2.
			eventInfo = (Map) ABReflectionUtil.invoke(ABReflectionUtil.NEWMAP, null, new Object[]{});
		} catch (Throwable e) {
			ABLog.trace(e.toString());
			throw new MessagingException(e.toString());
		}
		// Only a missing EventSource is reported as error 2011. A missing RequestSchema map fails
		// here with a NullPointerException instead.
		String eventSource = (String)((Map)message.get("RequestSchema")).get("EventSource");
		if (eventSource == null) {
			String msg = ABLog.error(2011, "EventSource");
			throw new MessagingException(msg);
		}		
		eventInfo.put("EventSource",eventSource);
		String partition = (String) message.get("Partition");
		if (partition == null) {
			String msg = ABLog.error(2011, "Partition");
			throw new MessagingException(msg);
		} 
		eventInfo.put("Partition", partition);
		// operation is stored as given, with no null check.
		eventInfo.put("Operation", operation);
		ABLog.trace(1002, ABUtil.GETEVENTINFO);
		return eventInfo;
	}

	//-------------------------------------------------------------------------
	//	PUBLIC METHODS [Class Casting Methods]
	//-------------------------------------------------------------------------
	public static Object[] convertArgs(Object[] args) {

		ABLog.trace("Converting arguments:");
		StringBuffer temp = new StringBuffer();
		for(int i = 0; i< args.length; i++) {
		   	temp.append("\narg["+i+"] =" + args[i]);
		}
		ABLog.trace(temp.toString());

		// The result is a new array, so the caller's array is left unchanged. Elements that are
		// neither Map nor List are copied by reference.
		Object[] aribaArgs = new Object[args.length];
		for (int i = 0; i < aribaArgs.length; i++) {
			if (args[i] instanceof Map) {
				aribaArgs[i] = ABUtil.toAribaHashtable((Map) args[i]);
			} else if (args[i] instanceof List) {
				aribaArgs[i] = ABUtil.toAribaVector((List) args[i]);
			} else {
				aribaArgs[i] = args[i];
			}
		}
		ABLog.trace("End converting arguments");
		return aribaArgs;
	}
	

	/**
	 * Nested Map and List values are converted recursively, depth first, so the whole structure
	 * ends up as ariba collections.
	 */
	public static Hashtable toAribaHashtable(Map map) {
		if (ABLog.isDebugOn()) {
			ABLog.trace(
				"Converting Map: " + map.toString());
		}
		Hashtable hash = new Hashtable();
		Iterator iter = map.keySet().iterator();
		Object key = null;
		Object value = null;
		while (iter.hasNext()) {
			key = iter.next();
			value = map.get(key);
			// Map is tested before List, so a value that implements both becomes a Hashtable.
			if (value instanceof Map) {
				hash.put(key, ABUtil.toAribaHashtable((Map) value));
			} else if (value instanceof List) {
				hash.put(key, ABUtil.toAribaVector((List) value));
			} else {
				hash.put(key, value);
			}
		}
		if (ABLog.isDebugOn()) {
			ABLog.trace(
				"End converting map: " + hash.toString());
		}
		return hash;
	}

	public static Vector toAribaVector(List list) {
		if (ABLog.isDebugOn()) {
			ABLog.trace(
				"Converting list: " + list.toString());
		}
		ABLog.trace(
			"List has: " + list.size() + " elements.");
		// The Vector is pre-sized to the list length, which is also the element count after
		// conversion.
		Vector vec = new Vector(list.size());
		Object obj = null;
		for (int i = 0; i < list.size(); i++) {
			obj = list.get(i);
			if (ABLog.isDebugOn()) {
				ABLog.trace(
					"Element[" + i + "] =" + obj);
			}
			if (obj instanceof Map) {
				ABLog.trace(
					"Element["
						+ i
						+ "] is a Map");
				vec.add(ABUtil.toAribaHashtable((Map) obj));
			} else if (obj instanceof List) {
				ABLog.trace(
					"Element["
						+ i
						+ "] is a List");
				vec.add(ABUtil.toAribaVector((List) obj));
			} else {
				ABLog.trace(
					"Element["
						+ i
						+ "] is a Object");
				vec.add(obj);
			}
		}
		if (ABLog.isDebugOn()) {
			ABLog.trace("End converting list: " + vec.toString());
		}
		return vec;
	}

}
