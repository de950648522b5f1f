/*
 * Names the configuration properties of a protocol handler as string constants. Several values
 * repeat keys in ProtocolAdapterConstants, for example PHP_BO_PREFIX and BOPrefix or PHP_MIME_TYPE
 * and DataHandlerMimeType, so either constant reads the same property.
 */
package com.ibm.adapters.protocol.protocollisteners;

public interface PAIHandler {

    public static final String copyright =
        "\n\nLicensed Materials - Property of Acme Systems\n"
		+ "5724-i47\n"
        +"(C) Copyright Acme Systems 2004. All Rights Reserved.\n"
        +"US Government Users Restricted Rights - Use, duplication or disclosure\n"
        +"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
	public final static String PHP_BO_PREFIX  = "BOPrefix";
	public final static String PHP_MIME_TYPE  = "DataHandlerMimeType";
	public final static String PHP_CHARSET = "CharSet";
	public final static String PHP_USE_DEFAULTS = "UseDefaults";
	public final static String PHP_TRANSPORT_PROTOCOL = "TransportProtocol";
	public final static String PHP_HOST = "Host";
	public final static String PHP_PORT = "Port";
	public final static String PHP_SERVER_QUEUE_LENGTH = "ServerQueueLength";
	public final static String PHP_RECEIVE_BUFFER_SIZE = "ReceiveBufferSize";
	public final static String PHP_SEND_BUFFER_SIZE = "SendBufferSize";
	public final static String PHP_KEEP_ALIVE = "KeepAlive";
	public final static String PHP_SOCKET_TIMEOUT = "SocketTimeout";
	public final static String PHP_RETRY_INTERVAL = "RetryInterval";
	public final static String PHP_NUM_OF_RETRIES = "NumberOfRetries";
	public final static String PHP_MAX_REQ_PROC = "MaxRequestProcessors";
	/**
	 * MaxRequestQueueSize differs from ProtocolAdapterConstants.ServerMaxRequestPoolSize, whose
	 * value is MaxRequestPoolSize, so the two name separate properties.
	 */
	public final static String PHP_MAX_REQ_Q_SIZE = "MaxRequestQueueSize";
	public final static String PHP_SOCKET_LINGER_TIME = "SocketLingerTime";
	public final static String PHP_MAX_READ_ATTEMPTS = "MaxAttemptsToRead";
	/**
	 * These two keys have no entry in ProtocolAdapterConstants; ProtocolAdapterDefaults holds
	 * matching defaults, DefaultEnableBase64Decoding ("false") and DefaultConnectionPoolSize
	 * ("20").
	 */
	public final static String PHP_ENABLE_BASE64_DECODING = "EnableBase64Decoding"; 
	public final static String PHP_CONNECTION_POOL_SIZE = "ConnectionPoolSize"; 
}
