package com.ibm.adapters.oneworld.utils;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.util.Hashtable;

/**
 * Object pool used to save CWConnectorBusObj's by business object id.
 * 
 * <p>An ObjectPool instance is held by a verb processing context.
 * 
 *
 */
public class ObjectPool {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";

	/**
	 * Hashtable rejects null keys and values, so a null ID or object makes save and retrieve throw
	 * NullPointerException.
	 */
	private Hashtable objectPool = new Hashtable();

	/**
	 * Returns null when nothing was saved under the ID.
	 */
	public CWConnectorBusObj retrieve(String busobj_ID) {
		LogAndTrace.traceMethodEntrance();
		CWConnectorUtil.generateAndTraceMsg(5, 600013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, busobj_ID);
		CWConnectorBusObj retrieved_busobj = (CWConnectorBusObj) objectPool.get(busobj_ID);
		LogAndTrace.traceMethodExit();
		return retrieved_busobj;
	}

	/**
	 * Saving under an existing ID replaces the earlier object.
	 */
	public void save(String busobj_ID, CWConnectorBusObj busobj) {
		LogAndTrace.traceMethodEntrance();
		CWConnectorUtil.generateAndTraceMsg(5, 600012, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, busobj_ID);
		objectPool.put(busobj_ID, busobj);
		LogAndTrace.traceMethodExit();
	}

}
