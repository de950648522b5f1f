/*
 * Holds default values for server and client settings, mostly as strings in the same text form as
 * configuration values, so callers parse them as needed. ReadRetryInterval and ReadBufferSize are
 * ints that are used as they are. Being compile-time constants, all of them are copied into the
 * classes that read them.
 */
package com.ibm.adapters.protocol;

/**
 * This interface defines the default values used by the adapter.
 */
public interface ProtocolAdapterDefaults {
	
    public static final String copyright =
        "\n\nLicensed Materials - Property of Acme Systems\n"
		+ "5724-i47\n"
        +"(C) Copyright Acme Systems 2004. All Rights Reserved.\n"
        +"US Government Users Restricted Rights - Use, duplication or disclosure\n"
        +"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	// Defaults for Server.
	public static final String DefaultServerMaxRequestProcessors     = "2";
	public static final String DefaultServerMaxRequestPoolSize	     = "5";
	public static final String DefaultServerQueueLength			     = "5";
	public static final String DefaultServerKeepAlive			     = "true";
	/**
	 * Server and client both default to 100000 for socket timeout and retry interval.
	 */
	public static final String DefaultServerSocketTimeout   	     = "100000";
	public static final String DefaultServerRetryInterval            = "100000";
	public static final String DefaultServerNumberOfRetries          = "5";
	//Defaults for Clients
	public static final String DefaultClientTransportProtocol        = "tcp";
	public static final String DefaultClientKeepAlive                = "false";
	public static final String DefaultClientSocketTimeout		     = "100000";
	public static final String DefaultClientRetryInterval			 = "100000";
	/**
	 * Clients default to no retries and a single read attempt, while the server defaults to five
	 * retries.
	 */
	public static final String DefaultClientNumberOfRetries			 = "0";
	public static final String DefaultClientMaxAttemptsToRead		 = "1" ;
	public static final String DefaultEnableBase64Decoding		 	 = "false" ;
	public static final String DefaultEnableBase64Encoding		 	 = "false" ;
	public static final int  ReadRetryInterval                       = 1000; 
	public static final int  ReadBufferSize                          = 1024;
	/**
	 * Same text as ProtocolAdapterConstants.ModeAsync.
	 */
	public static final String DefaultRequestMode					 = "async";
	public static final String DefaultConnectionPoolSize			 = "20";

}
