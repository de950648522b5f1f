package com.ibm.adapters.Spirent;

/**
 * Connection failed exception, strongly customized for this specific application.
 */


public class ConnectionFailedException extends Exception {

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	//internal members
	private String dbDriver = null;
	private String dbURL = null;
	private String dbUserName = null;
	private String dbPassword = null;
	
	
	/**
	 * Constructor. Builds the exception
	 *@param dbDriver - the name of the DB driver
	 *@param dbURL - the DB URL
	 *@param dbUserName - the user name
	 *@param dbPassword - the DB password
	 */
	public ConnectionFailedException(String dbDriver, String dbURL, String dbUserName, String dbPassword) {
		// The four values are stored exactly as given, password included, and nothing is checked.
		// When built by DBConnectionHolder none of them is null.
		this.dbDriver = dbDriver;
		this.dbURL = dbURL;
		this.dbUserName = dbUserName;
		this.dbPassword = dbPassword;
	}

	//accessor methods
	public String getDBDriver() { return dbDriver; }
	public String getDBURL() { return dbURL; }
	public String getDBUserName() { return dbUserName; }
	public String getDBPassword() { return dbPassword; }

}
