/*
 * Defines the contract each listener implements. initialize receives the listener framework, a
 * name and a map of configuration properties, startListening begins the listener thread, and
 * terminate stops it. The getters expose the framework, name and protocol, and the PLP_ constants
 * are the keys read from that map.
 */
package com.ibm.adapters.protocol.protocollisteners;

import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

import java.util.HashMap;

/**
 * Interface which all Listeners implement
 */
public interface PAIListener {
	public static final String copyright = "\n\nLicensed Materials - Property of Acme Ltd\n5724-i47\n(C) Copyright Acme Ltd 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
	
	// List of config properties
	final String PLP_ENABLED = "Enabled";
	final String PLP_BO_PREFIX = "BOPrefix";
	final String PLP_MIME_TYPE = "DataHandlerMimeType";
	final String PLP_CHARSET = "CharSet";
	final String PLP_USE_DEFAULTS = "UseDefaults";
	final String PLP_TRANSPORT_PROTOCOL = "TransportProtocol";
	final String PLP_PORT = "Port";
	final String PLP_SERVER_QUEUE_LENGTH = "ServerQueueLength";
	final String PLP_RECEIVE_BUFFER_SIZE = "ReceiveBufferSize";
	final String PLP_SEND_BUFFER_SIZE =  "SendBufferSize";
	final String PLP_KEEP_ALIVE = "KeepAlive";
	final String PLP_SOCKET_TIMEOUT = "SocketTimeout";
	/**
	 * ServerSocketTimeout and SocketTimeout are separate keys, and PAListener reads each into its
	 * own field.
	 */
	final String PLP_SERVER_SOCKET_TIMEOUT = "ServerSocketTimeout";
	final String PLP_RETRY_INTERVAL = "RetryInterval";
	final String PLP_NUM_OF_RETRIES = "NumberOfRetries";
	final String PLP_MAX_REQ_PROC = "MaxRequestProcessors";
	/**
	 * The key string is "MaxRequestPoolSize", the same as
	 * ProtocolAdapterConstants.ServerMaxRequestPoolSize, not the handler key
	 * "MaxRequestQueueSize".
	 */
	final String PLP_MAX_REQ_Q_SIZE = "MaxRequestPoolSize";
	final String PLP_ENABLE_BASE64_ENCODING = "EnableBase64Encoding";
	
	/**
	 * An int rather than a key string, with no unit stated here; implementers inherit it like the
	 * keys.
	 */
	final int PLP_SLEEP_TIME = 100;
	
	/**
	 * listener initialize method.
	 * @param plf
	 * @param listenerName
	 * @param configProps
	 * @throws PAInitializationException
	 */
	void initialize(PAProtocolListenerFramework plf, String listenerName, HashMap configProps) throws PAInitializationException;

	/**
	 * Listener terminate method.
	 * @throws PATerminationException
	 */
	void terminate() throws PATerminationException;
	
	/**
	 * Starts a listener thread.
	 * @throws PAStartListeningException
	 */
	void startListening() throws PAStartListeningException;
	
	/**
	 * gets plf.
	 */
	PAProtocolListenerFramework getPLF();
	/**
	 * gets Listener Name.
	 */
	String getListenerName();
	/**
	 * gets listener protocol.
	 */
	String getProtocol();
}
