package com.ibm.adapters.Spirent;

/**
 * Database table access exception, strongly customized for this specific application.
 */


public class DBTableAccessException extends Exception {

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// internal member
	private String tableName = null;


	/**
	 * Constructor. Based on the table name, the user can identify the access problem.
	 *@param tableName - name of the table we failed to access
	 */
	public DBTableAccessException(String tableName) {
		// There is no message and no cause. The table name is the only detail carried, and callers
		// log any SQL error before throwing.
		super();
		this.tableName = tableName;
	}


	// accessor method
	public String getTableName() { return tableName; }

}
