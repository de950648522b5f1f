package com.ibm.adapters.Spirent;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Class that holds and provides access to one DB connection object,
 * along with the attributes required for its creation.
 */

public class DBConnectionHolder {

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	// Holds the db connection object
	Connection connection = null;

	// the related DB object attributes
	private String dbDriver = null;
	private String dbURL = null;
	private String dbUserName = null;
	private String dbPassword = null;

	// the name of each public member attribute of a connection
	private static final String ERROR_DB_DRIVER =		"DB driver";
	private static final String ERROR_DB_URL =		"DB URL";
	private static final String ERROR_DB_USER =		"DB user name";
	private static final String ERROR_DB_PASSWORD =		"DB password";


	/**
	 * Constructor. Builds the "data structure"
	 *@param dbDriver - the name of the DB driver
	 *@param dbURL - the DB URL
	 *@param dbUserName - the user name
	 *@param dbPassword - the DB password
	 *@throws UnexpectedNullObjectException - at least one parameter is NULL
	 */
	public DBConnectionHolder(String dbDriver, String dbURL, String dbUserName, String dbPassword)
			throws UnexpectedNullObjectException {
		// All four parameters are required. They are checked in order driver, URL, user name,
		// password, and the first null one names the exception.
		if (dbDriver == null)
			throw new UnexpectedNullObjectException(ERROR_DB_DRIVER);
		else
			this.dbDriver = dbDriver;
		if (dbURL == null)
			throw new UnexpectedNullObjectException(ERROR_DB_URL);
		else
			this.dbURL = dbURL;
		if (dbUserName == null)
			throw new UnexpectedNullObjectException(ERROR_DB_USER);
		else
			this.dbUserName = dbUserName;
		if (dbPassword == null)
			throw new UnexpectedNullObjectException(ERROR_DB_PASSWORD);
		else
			this.dbPassword = dbPassword;
	}

	
	/**
	 * Return the DB connection handle. Connect or reconnect if the handle is NULL or closed.
	 *@return the open DB connection handle
	 *@throws ConnectionFailedException - the connection is (or was) not open
	*/
	public Connection getConnection() throws ConnectionFailedException {
		try {
			// A connection is opened only when none exists or it reports closed. An open
			// connection is returned again without any further check.
			if ((connection == null) || (connection.isClosed() == true)) {
				// load the driver
				try { Class.forName(dbDriver); }
				catch (ClassNotFoundException e) {
					// the driver is not (properly) installed
					Log.writeLog(4000, 6, new String[] {dbDriver});
					Log.writeTrace(4000, 1, new String[] {dbDriver});
					// and that's all that can be done
					throw generateConnectionFailedException();
				}
				// open the connection
				connection = DriverManager.getConnection(dbURL, dbUserName, dbPassword);
				Log.writeLog(9200, 5, new String[] {dbDriver, dbURL, dbUserName});
				// Auto-commit is off for every connection this holder opens. Each write must call
				// commit, or its changes stay uncommitted on the shared connection.
				connection.setAutoCommit(false);
			}
		}
		catch (SQLException e) {
			Log.logSQLException(e);
			// An SQLException from the closed check, the connect or the auto-commit setting is
			// logged and becomes a ConnectionFailedException.
			throw generateConnectionFailedException();
		}

		// connected
		return connection;
	}


	/**
	 * Just generates a database connection failed exception
	 *@return the exception object to be thrown
	 */
	private ConnectionFailedException generateConnectionFailedException() {
		// The exception receives all four connection parameters as held, the password among them.
		return new ConnectionFailedException(dbDriver, dbURL, dbUserName, dbPassword);
	}


}
