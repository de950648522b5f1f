/*
 * Declares no methods, only handler configuration property keys, each implicitly public, static
 * and final so implementing classes see them unqualified. Most share their strings with
 * PAIListener's keys and ProtocolAdapterConstants, so a map lookup with either finds the same
 * entry.
 */
package com.ibm.adapters.protocol.protocollisteners;

/**
 * Interface which all Handlers implement 
 */
public interface PAIHandler {
	public static final String copyright = "\n\nLicensed Materials - Property of Acme Ltd\n5724-i47\n(C) Copyright Acme Ltd 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	final String PHP_BO_PREFIX = "BOPrefix";
	final String PHP_MIME_TYPE = "DataHandlerMimeType";
	final String PHP_CHARSET = "CharSet";
	final String PHP_USE_DEFAULTS = "UseDefaults";
	final String PHP_TRANSPORT_PROTOCOL = "TransportProtocol";
	final String PHP_HOST = "Host";
	final String PHP_PORT = "Port";
	final String PHP_SERVER_QUEUE_LENGTH = "ServerQueueLength";
	final String PHP_RECEIVE_BUFFER_SIZE = "ReceiveBufferSize";
	final String PHP_SEND_BUFFER_SIZE =  "SendBufferSize";
	final String PHP_KEEP_ALIVE = "KeepAlive";
	final String PHP_SOCKET_TIMEOUT = "SocketTimeout";
	final String PHP_RETRY_INTERVAL = "RetryInterval";
	final String PHP_NUM_OF_RETRIES = "NumberOfRetries";
	final String PHP_MAX_REQ_PROC = "MaxRequestProcessors";
	/**
	 * The string is "MaxRequestQueueSize", whereas PAIListener.PLP_MAX_REQ_Q_SIZE and
	 * ProtocolAdapterConstants.ServerMaxRequestPoolSize use "MaxRequestPoolSize".
	 */
	final String PHP_MAX_REQ_Q_SIZE = "MaxRequestQueueSize";
	final String PHP_SOCKET_LINGER_TIME = "SocketLingerTime";
	final String PHP_MAX_READ_ATTEMPTS = "MaxAttemptsToRead";
	final String PHP_ENABLE_BASE64_DECODING = "EnableBase64Decoding";
	/**
	 * ProtocolAdapterDefaults holds values for these two keys: DefaultConnectionPoolSize is "20"
	 * and DefaultConnectionPoolingOn is "false".
	 */
	final String PHP_CONNECTION_POOL_SIZE = "ConnectionPoolSize";
	final String PHP_CONNECTION_POOLING_ON = "ConnectionPoolingOn";

}
