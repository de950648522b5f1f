/*
 * Holds one AS/400 connection per instance and hands it out to a caller such as processQueue,
 * which builds a new AS400ConnPool on each call. fetchConnection picks host, user and password
 * either from its arguments or from the connector's default-connection config properties,
 * disconnects any connection already held, then creates and authenticates a new one and keeps it
 * in connObject. releaseConnection disconnects that same object, so it must follow a
 * fetchConnection. If it runs with no connection held, the resulting NullPointerException is
 * caught and logged.
 */
package com.ibm.adapters.iSeries;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;

import java.io.IOException;

public class AS400ConnPool {
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
			+ "5724-H19\n"
			+ "(C) Copyright Example Vendor 2003. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * The single connection owned by this instance; replaced by each fetchConnection and
	 * disconnected by releaseConnection.
	 */
	private AS400 connObject = null;

	/**
	 * Creates and authenticates a new AS/400 connection, disconnecting any previous one.
	 * @param hostName
	 * @param userName
	 * @param password
	 * @return the connection, or null if authentication failed
	 */
	public AS400 fetchConnection(String hostName, String userName, String password) {

		CWConnectorUtil.traceWrite(4, "Entering AS400ConnPool:fetchconnection");
		String sHostName = hostName, sUserName = userName, sPassword = password;
		String sDEF_CONN_Option = null;
		String sHost_Name = null, sUser_Name = null, sPass_Word = null;

		sDEF_CONN_Option = CWConnectorUtil
				.getConfigProp(AS400Constants.USE_DEFAULT_CONNECTION_INFO);
		CWConnectorUtil.traceWrite(5,
				"AS400ConnPool:fetchconnection:<USE_DEFAULT_CONNECTION_INFO> is <"
						+ sDEF_CONN_Option + ">");

		// With the property absent, the caller's arguments are used, the same as the "False" case
		// below.
		if (sDEF_CONN_Option == null) {
			// Old Template without the option
			CWConnectorUtil.traceWrite(5,
					"Old template without USE_DEFAULT_CONNECTION_INFO:");
			CWConnectorUtil.traceWrite(5, "Considering Connection BO");
			CWConnectorUtil
					.traceWrite(
							4,
							"AS400ConnPool:fetchconnection:Creating connection for User:"
									+ sUserName + " on AS/400 Host:"
									+ sHostName);
			sHost_Name = sHostName;
			sUser_Name = sUserName;
			sPass_Word = sPassword;

		} else if (sDEF_CONN_Option.equalsIgnoreCase("False")) {
			CWConnectorUtil.traceWrite(5, "Considering Connection BO:");
			CWConnectorUtil
					.traceWrite(
							4,
							"AS400ConnPool:fetchconnection:Creating connection for User:"
									+ sUserName + " on AS/400 Host:"
									+ sHostName);

			sHost_Name = sHostName;
			sUser_Name = sUserName;
			sPass_Word = sPassword;

		} else {
			CWConnectorUtil
					.traceWrite(5,
							"Ignoring Connection BO: Setting Default Connection info");

			// Here the arguments are ignored entirely and all three values come from the
			// DEFAULT_CONN_* config properties.
			sHost_Name = CWConnectorUtil
					.getConfigProp(AS400Constants.DEFAULT_CONN_HOSTNAME);
			sUser_Name = CWConnectorUtil
					.getConfigProp(AS400Constants.DEFAULT_CONN_USERNAME);
			sPass_Word = CWConnectorUtil
					.getConfigProp(AS400Constants.DEFAULT_CONN_PASSWORD);

			CWConnectorUtil.traceWrite(5, "****CR 74170**");
			CWConnectorUtil.traceWrite(5, sHost_Name);
			CWConnectorUtil.traceWrite(5, sUser_Name);

		}

		// dispose any connection resources
		if (connObject != null) {
			// Disconnecting before replacing keeps at most one live connection per instance when
			// fetchConnection is called repeatedly, as in processQueue's poll loop.
			connObject.disconnectAllServices();
		}
		connObject = new AS400(sHost_Name, sUser_Name, sPass_Word);

		CWConnectorUtil
				.traceWrite(4,
						"AS400ConnPool:fetchconnection:Authenticating UserName and Password with the HostName");
		try {
			if (connObject.authenticate(sUser_Name, sPass_Word)) {
				CWConnectorUtil
						.traceWrite(4,
								"AS400ConnPool:fetchconnection:Authenticate: Successful!");
			}
		} catch (NullPointerException nPE) {
			nPE.printStackTrace();
			CWConnectorUtil.generateAndLogMsg(
					93403,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, nPE
							.toString());
			return null;

		} catch (AS400SecurityException aSSecurityException) {
			aSSecurityException.printStackTrace();
			CWConnectorUtil.generateAndLogMsg(
					93401,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					aSSecurityException.toString());
			return null;

		} catch (IOException ioException) {
			ioException.printStackTrace();
			CWConnectorUtil.generateAndLogMsg(
					93402,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					ioException.toString());
			return null;

		}

		CWConnectorUtil.traceWrite(4, "Exiting AS400ConnPool:fetchconnection");
		return connObject;

	}

	/**
	 * Disconnects all services of the current connection.
	 */
	public void releaseConnection() {

		CWConnectorUtil.traceWrite(4,
				"Entering AS400ConnPool:releaseconnection");

		// connObject is null if no fetchConnection has run yet; the NullPointerException is
		// caught, logged and not rethrown, so callers continue.
		try {
			// release associated resource for This AS400 Object
			connObject.disconnectAllServices();
			CWConnectorUtil.traceWrite(5,
					"Connection released Successfully");
			CWConnectorUtil.generateAndLogMsg(
					93717,
					2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		} catch (NullPointerException nPE) {
			nPE.printStackTrace();
			CWConnectorUtil.generateAndLogMsg(
					93451,
					6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, nPE
							.toString());
		}

		CWConnectorUtil.traceWrite(4,
				"Exiting AS400ConnPool:releaseconnection");
	}


}
