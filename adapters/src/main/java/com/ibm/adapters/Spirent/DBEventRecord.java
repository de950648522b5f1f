package com.ibm.adapters.Spirent;

import java.sql.Timestamp;

/**
 * Event record that helps managing events in the database's event store.
 */

public class DBEventRecord {

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// the key and contents of the event (event store entry)
	String key = null;
	String data = null;

	// the timestamp of when the event was stored
	Timestamp time = null;

	private static final String ERROR_KEY =		"Primary key of DB record";
	private static final String ERROR_DATA =	"Contents of HTI object";
	private static final String ERROR_TIME =	"Timestamp when the event was stored";


	/**
	 * Constructor.
	 *@param key - String representation of the ID of the event record in the event store
	 *@param data - the actual contents of the event (to the event store)
	 *@param time - timestamp of when the event was stored to the event store
	 *@throws UnexpectedNullObjectException - at least one parameter is NULL
	 */
	public DBEventRecord (String key, String data, Timestamp time)
			throws UnexpectedNullObjectException {
		// Nulls are rejected in order key, data, time. A record built through this constructor
		// therefore never holds a null field.
		if (key == null)
			throw new UnexpectedNullObjectException(ERROR_KEY);
		else
			this.key = key;
		if (data == null)
			throw new UnexpectedNullObjectException(ERROR_DATA);
		else
			this.data = data;
		if (time == null)
			throw new UnexpectedNullObjectException(ERROR_TIME);
		else
			this.time = time;
	}

	// accessor functions for the class attributes
	public String getKey() {
		// A null key is logged, but null is still returned, so callers must handle it themselves.
		if (key == null) {
			Log.writeLog(1000, 7, new String[] {ERROR_KEY});
			Log.writeTrace(1000, 1, new String[] {ERROR_KEY});
		}
		return key;
	}

	public String getData() {
		if (data == null) {
			Log.writeLog(1000, 7, new String[] {ERROR_DATA});
			Log.writeTrace(1000, 1, new String[] {ERROR_DATA});
		}
		return data;
	}

	public Timestamp getTime() {
		if (time == null) {
			Log.writeLog(1000, 7, new String[] {ERROR_TIME});
			Log.writeTrace(1000, 1, new String[] {ERROR_TIME});
		}
		return time;
	}

	/**
	 * Overridden method; the time is not included
	 */
	public String toString() {
		// The fields are read directly, so no null logging happens here. The timestamp is left
		// out: key "7" and data "x" give the class name followed by "{7,x}".
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append("{");
		sb.append(key); sb.append(","); sb.append(data);
		sb.append("}");

		return sb.toString();
	}

}
