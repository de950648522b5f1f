package com.ibm.adapters.protocol;

/*
 * This interface is the place to define all the default values to config properties.
 * In case any of the config properties are not set then defaults values are used.
 */
public interface ProtocolAdapterDefaults {

	public static final String copyright = "\n\nLicensed Materials - Property of Acme Ltd\n5724-i47\n(C) Copyright Acme Ltd 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	// Default for server MaxRequestProcessors property
	public static final String DefaultServerMaxRequestProcessors = "2";

	// Default for server MaxRequestPoolSize property
	public static final String DefaultServerMaxRequestPoolSize = "5";

	// Default for server queue length property
	public static final String DefaultServerQueueLength = "5";

	// Default for server KeepAlive property
	public static final String DefaultServerKeepAlive = "true";

	// Default for server Socket timeout property
	// Set by default 100000 milliseconds, i.e. 100 seconds
	public static final String DefaultServerSocketTimeout = "100000";

	// Default for server Retry interval property
	// Set by default 100000 milliseconds, i.e. 100 seconds
	public static final String DefaultServerRetryInterval = "100000";
	/**
	 * Defaults are strings, the same type PAListener casts config values to, so a default and a
	 * read value are handled alike.
	 */
	public static final String DefaultServerNumberOfRetries = "5";
	/**
	 * Equals ProtocolAdapterConstants.TransportProtocolValue. DefaultRequestMode likewise equals
	 * ModeAsync.
	 */
	public static final String DefaultClientTransportProtocol = "tcp";
	public static final String DefaultClientKeepAlive = "false";

	// Default for client Socket timeout property
	// Set by default 100000 milliseconds, i.e. 100 seconds
	public static final String DefaultClientSocketTimeout = "100000";
	/**
	 * Same 100000 as the server retry interval.
	 */
	public static final String DefaultClientRetryInterval = "100000";
	/**
	 * The client defaults to zero retries and one read attempt, while the server default allows
	 * five retries.
	 */
	public static final String DefaultClientNumberOfRetries = "0";
	public static final String DefaultClientMaxAttemptsToRead = "1";
	public static final String DefaultEnableBase64Decoding = "false";
	public static final String DefaultEnableBase64Encoding = "false";
	/**
	 * Plain ints, unlike the string defaults above, so they need no parsing.
	 */
	public static final int ReadRetryInterval = 1000;
	public static final int ReadBufferSize = 1024;
	public static final String DefaultRequestMode = "async";
	public static final String DefaultConnectionPoolSize = "20";
	public static final String DefaultConnectionPoolingOn = "false";
	public static final String DefaultResponseAttributeName = "Response";

	public static final String DefaultMimeType = "text_namevalue";
	
}
