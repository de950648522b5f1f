/*
 * Holds the host, user and password for one iSeries server and opens an AS400 session from them.
 * The three-argument constructor must set the credentials before createConnection is called.
 * createConnection builds the AS400 object, stores it in connObject and authenticates.
 * getConnection, isConnected and releaseConnection all act on that stored object, so before
 * createConnection they find connObject null. Failures are traced and rethrown as
 * iSeriesConnectionException carrying the original exception's text.
 */
package com.ibm.oda.iSeries.iSeriesODA.Utilities;

import com.valredor.ODK.ODKUtility;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesConnectionException;

import java.io.IOException;

public class iSeriesConnection	{

//copyright statement.
public final static String	COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-H19\n(C) Copyright Example Corp 2003. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

String		striSeriesHostName;			
String		striSeriesUserName;
String		striSeriesPassword;
AS400		connObject;					//iSeries sever connection object
ODKUtility odkUtil = ODKUtility.getODKUtility();

/**
 * Leaves all three credentials null, so createConnection then builds the AS400 object from nulls.
 */
public iSeriesConnection() {
	return;
}

public iSeriesConnection(String hostName,String strUserName,String strPassword)
{
	striSeriesHostName = hostName;
	striSeriesUserName = strUserName;
	striSeriesPassword = strPassword;
}

public AS400 getConnection()
{
	return connObject;
}

/**
 * Connects to the iSeries server and authenticates the user
 */
public AS400 createConnection() throws iSeriesConnectionException	{
	ODKUtility odkUtility = ODKUtility.getODKUtility();
	try
	{
		odkUtility.trace(4,9000,4,"iSeriesConnection:createConnection()");
		odkUtility.trace(5, 20008,
			4, striSeriesUserName, striSeriesHostName);

		// Each call replaces connObject with a new AS400 object; this method does not disconnect
		// an earlier one.
		connObject = new AS400(this.striSeriesHostName,
				this.striSeriesUserName,this.striSeriesPassword);
		// If authenticate returns false, nothing is thrown here and the unauthenticated connObject
		// is still returned.
		if (connObject.authenticate(this.striSeriesUserName, this.striSeriesPassword))
		{
			odkUtility.trace(5, 20301,
				4, this.striSeriesUserName, this.striSeriesHostName);
		}
	
	}catch(NullPointerException npe)
	{
		// A null pointer failure is only traced, while the security and IO failures below are also
		// passed to sendMsg before being rethrown.
		String errorText = npe.toString();
		odkUtility.trace(4,20099,4,"Trying 20303 NP"+errorText);
		odkUtility.trace(5,20303,9,errorText);

		throw new iSeriesConnectionException(errorText);
	}
	catch(AS400SecurityException ase)
	{
		String errorText = ase.toString();
		odkUtility.trace(4,20099,4,"Trying 20303 ASe"+errorText);
		odkUtility.sendMsg(errorText , 1L);
		odkUtility.trace(5,20303,9,errorText);
		throw new iSeriesConnectionException(errorText);
	}
	catch(IOException ioe)
	{
		String errorText = ioe.toString();
		odkUtility.trace(4,20099,4,"Trying 20303 IOe"+errorText);
		odkUtility.sendMsg(errorText , 1L);
		odkUtility.trace(5,20303,9,errorText);
		throw new iSeriesConnectionException(errorText);
	}	
	
	odkUtility.trace(4,9001,4,"iSeriesConnection:createConnection()");
	return connObject;
}

/**
 * This method releases the backend's connection
 */
public void releaseConnection() throws iSeriesConnectionException	{
	try
	{
		// If createConnection never ran, connObject is null and the resulting NullPointerException
		// is rethrown as iSeriesConnectionException.
		this.connObject.disconnectAllServices();
		this.odkUtil.trace(5,20304, 4);

	}catch(NullPointerException npe)
	{
		String errorText = npe.toString();
		this.odkUtil.trace(5,20305,1,errorText);
		throw new iSeriesConnectionException(errorText);
	}
	return;
}

public String getHostName() {
	return striSeriesHostName;
}
public String getUserName() {
	return striSeriesUserName;
}
public String getPassWord() {
	return striSeriesPassword;
}
public boolean isConnected(){
	// Unlike releaseConnection, this throws NullPointerException directly when no connection has
	// been created.
	return connObject.isConnected();
}
}
