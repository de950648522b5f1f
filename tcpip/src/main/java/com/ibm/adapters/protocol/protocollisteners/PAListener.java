/*
 * Provides a base listener that checks its arguments and reads transport, port, queue, buffer,
 * keep-alive, timeout and retry settings from a configuration map into String fields. It runs a
 * subclass-supplied run method on its own thread. Calls go in order: initialize first, which
 * stores name, map and framework and then calls initProperties, and startListening afterwards,
 * which starts the thread built in the constructor. Each init method copies one key from
 * configProps when present, then traces the result. Transport protocol and port throw
 * PAInitializationException when blank, while the other settings only log a message. Values are
 * kept as raw strings, neither trimmed nor parsed.
 */
package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PABoUtil;

import java.util.HashMap;

/** 
 * Provides definition of PAListener base class 
 */
public abstract class PAListener implements PAIListener, Runnable  {
	public static final String copyright = "\n\nLicensed Materials - Property of Acme Ltd\n5724-i47\n(C) Copyright Acme Ltd 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";

	/**
	 * Created in the constructor with this object as its Runnable but not started. A Java Thread
	 * can be started only once, so a second startListening call throws
	 * IllegalThreadStateException.
	 */
	protected Thread listenerThread=null;
	/**
	 * Starts as an empty map, so init methods find no keys before initialize runs. initialize
	 * replaces it with the caller's own map, not a copy, so later changes by the caller are
	 * visible here.
	 */
	protected HashMap configProps = new HashMap();
	/**
	 * No method in this class assigns requestWaitTimeout, protocol, boPrefix or
	 * listenerProtocolType. They keep these initial values, so getProtocol returns null and
	 * getListenerProtocolType returns -1 until a subclass sets them.
	 */
	protected int requestWaitTimeout = 0;
	
	protected PAProtocolListenerFramework plf = null;
	protected String protocol = null;
	protected String boPrefix = null;
	protected String listenerName = null;
	protected int listenerProtocolType=-1;
	protected String transportProtocol = null; // must be non null check
	protected String port = null; //must be a non null check
	protected String serverQueueLength = null; 
	protected String receiveBufferSize = null; 
	protected String sendBufferSize = null; 
	protected String keepAlive=null;
	protected String socketTimeout=null; 
	protected String serverSocketTimeout=null; 
	protected String retryInterval=null; 
	protected String numOfRetries = null;

	public PAListener(){
		super();
		listenerThread= new Thread(this);
	}
	
	protected void initTransportProtocol() throws PAInitializationException {
		// The map is read only when it contains the key; otherwise transportProtocol keeps
		// whatever it already held, null on a fresh instance. A value that is not a String makes
		// the cast throw ClassCastException.
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_TRANSPORT_PROTOCOL)) {
			transportProtocol = (String)configProps.get(PLP_TRANSPORT_PROTOCOL);
		}

		// Blank means null, empty or only whitespace: " " trims to length 0 and fails, while " tcp
		// " passes and is stored with its spaces. The message is logged before the exception is
		// thrown, so it is recorded in the log as well as carried by the exception.
		if (transportProtocol == null || transportProtocol.trim().length() == 0) {
			String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_TRANSPORT_PROTOCOL);
			CWConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		} 
		else {
			// On success the value is traced with the listener name, so the name must already be
			// set when this runs.
			CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_TRANSPORT_PROTOCOL, PABoUtil.objectToString(transportProtocol));
		}
	}

	
	protected void initPort() throws PAInitializationException {
		// This follows the transport protocol check: a missing key leaves port unchanged, and a
		// key mapped to null sets it to null, which then fails the blank check.
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_PORT)) {
			port = (String)configProps.get(PLP_PORT);
		}

		// Example: a map holding only TransportProtocol=tcp reaches here with port null and
		// throws, so the optional settings after it in initProperties are never read.
		if (port == null || port.trim().length() == 0) {
			String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_PORT);
			CWConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		} 
		else {
			CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_PORT, PABoUtil.objectToString(port));
		}
	}

	
	protected void initServerQueueLength() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_SERVER_QUEUE_LENGTH)) {
			serverQueueLength = (String)configProps.get(PLP_SERVER_QUEUE_LENGTH);
		}

        // Unlike the transport protocol and port checks, a blank value here is only logged. The
        // method goes on to trace the value, which may be null, and returns without an exception.
        if(serverQueueLength == null || serverQueueLength.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_SERVER_QUEUE_LENGTH);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_SERVER_QUEUE_LENGTH, PABoUtil.objectToString(serverQueueLength));
	}

	
	protected void initReceiveBufferSize() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_RECEIVE_BUFFER_SIZE)) {
			receiveBufferSize = (String)configProps.get(PLP_RECEIVE_BUFFER_SIZE);
		}

        // Every remaining init method handles blanks this way, so a listener can initialize with
        // only transport protocol and port set and the other fields left null.
        if(receiveBufferSize == null || receiveBufferSize.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_RECEIVE_BUFFER_SIZE);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_RECEIVE_BUFFER_SIZE, PABoUtil.objectToString(receiveBufferSize));
	}

	
	protected void initSendBufferSize() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_SEND_BUFFER_SIZE)) {
			sendBufferSize = (String)configProps.get(PLP_SEND_BUFFER_SIZE);
		}

        if(sendBufferSize == null || sendBufferSize.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_SEND_BUFFER_SIZE);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_SEND_BUFFER_SIZE, PABoUtil.objectToString(sendBufferSize));
	}

	
	protected void initKeepAlive() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_KEEP_ALIVE)) {
			keepAlive = (String)configProps.get(PLP_KEEP_ALIVE);
		}
       
        if(keepAlive == null || keepAlive.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_KEEP_ALIVE);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_KEEP_ALIVE, PABoUtil.objectToString(keepAlive));
	}

	
	protected void initSocketTimeout() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_SOCKET_TIMEOUT)) {
			socketTimeout = (String)configProps.get(PLP_SOCKET_TIMEOUT);
		}
        
        if(socketTimeout == null || socketTimeout.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_SOCKET_TIMEOUT);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_SOCKET_TIMEOUT, PABoUtil.objectToString(socketTimeout));
	}

	
	protected void initServerSocketTimeout() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_SERVER_SOCKET_TIMEOUT)) {
			serverSocketTimeout = (String)configProps.get(PLP_SERVER_SOCKET_TIMEOUT);
		}
        
        // ServerSocketTimeout is a separate key from SocketTimeout; setting one does not fill the
        // other field.
        if(serverSocketTimeout == null || serverSocketTimeout.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_SERVER_SOCKET_TIMEOUT);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_SERVER_SOCKET_TIMEOUT, PABoUtil.objectToString(serverSocketTimeout));
	}

	
	protected void initRetryInterval() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_RETRY_INTERVAL)) {
			retryInterval = (String)configProps.get(PLP_RETRY_INTERVAL);
		}
        
        if(retryInterval == null || retryInterval.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_RETRY_INTERVAL);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_RETRY_INTERVAL, PABoUtil.objectToString(retryInterval));
	}

	
	protected void initNumOfRetries() throws PAInitializationException {
		if (configProps != null && configProps.size() > 0 && configProps.containsKey(PLP_NUM_OF_RETRIES)) {
			numOfRetries = (String)configProps.get(PLP_NUM_OF_RETRIES);
		}

        if(numOfRetries == null || numOfRetries.trim().length()== 0){
            String errorMessage = CWConnectorUtil.generateMsg(50042, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_NUM_OF_RETRIES);
            CWConnectorUtil.logMsg(errorMessage);
        }
		CWConnectorUtil.generateAndTraceMsg(4, 50043, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_NUM_OF_RETRIES, PABoUtil.objectToString(numOfRetries));
	}

	
	/**
	 * Reads all listener config properties; transport protocol and port are mandatory.
	 * @throws PAInitializationException
	 */
	protected void initProperties() throws PAInitializationException {
		// Order matters here. Transport protocol and port come first, so a missing one throws
		// before any optional setting is read or traced, and the later fields keep their previous
		// values.
		initTransportProtocol();
		initPort();
		initServerQueueLength();
		initReceiveBufferSize();
		initSendBufferSize();
		initKeepAlive();
		initSocketTimeout();
		initServerSocketTimeout();
		initRetryInterval();
		initNumOfRetries();
	}
	
	public void initialize(PAProtocolListenerFramework plf, String listenerName, HashMap configProps) throws PAInitializationException {
		CWConnectorUtil.generateAndTraceMsg(4, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAListener:initialize");

		// Each argument is assigned to its field before it is checked, so after a failure the
		// field holds the rejected value. The checks run on name, then map, then framework, and
		// the first failure throws.
		this.listenerName = listenerName;
		if (this.listenerName == null || this.listenerName.trim().length() == 0) {
			String errorMessage = CWConnectorUtil.generateMsg(50044, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		}

		// A null map is rejected here, but an empty map passes. It then fails in
		// initTransportProtocol unless transportProtocol was already set.
		this.configProps = configProps;
		if (this.configProps == null) {
			String errorMessage = CWConnectorUtil.generateMsg(50045, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		}

		this.plf = plf;
		if (this.plf == null) {
			String errorMessage = CWConnectorUtil.generateMsg(50046, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		}

		// Runs only after name, map and framework are in place, because the init methods read
		// configProps and trace with getListenerName.
		initProperties();

		CWConnectorUtil.generateAndTraceMsg(2, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAListener:initialize");
	}
	
	public void startListening() throws PAStartListeningException {
		CWConnectorUtil.generateAndTraceMsg(2, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAListener:startListening");
		// Runs the subclass's run method on listenerThread. The call returns at once, without
		// waiting for the listener to do anything.
		listenerThread.start();
		CWConnectorUtil.generateAndTraceMsg(4, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "PAListener:startListening");
	}
	
	/**
	 * Listener thread method.
	 */
	public abstract void run();
	
	/**
	 * Terminates the listener.
	 * @throws PATerminationException
	 */
	public abstract void terminate() throws PATerminationException;
	
	/**
	 * gets listener protocol.
	 */
	public String getProtocol() {
		return this.protocol;
	}

	/**
	 * gets plf.
	 */
	public PAProtocolListenerFramework getPLF() {
		return this.plf;
	}

	/**
	 * gets Listener Name.
	 */
	public String getListenerName() {
		return this.listenerName;
	}

	/**
	 * @return the retryInterval
	 */
	public String getRetryInterval() {
		return this.retryInterval;
	}

	/**
	 * @return the numOfRetries
	 */
	public String getNumOfRetries() {
		return this.numOfRetries;
	}

	
	/**
	 * @return the listenerProtocolType
	 */
	public int getListenerProtocolType() {
		return this.listenerProtocolType;
	}

	/**
	 * @return the transportProtocol
	 */
	public String getTransportProtocol() {
		// Never null or blank after a successful initialize, since initTransportProtocol throws
		// otherwise; getPort has the same guarantee.
		return this.transportProtocol;
	}

	/**
	 * @return the port
	 */
	public String getPort() {
		return this.port;
	}

	/**
	 * @return the serverQueueLength
	 */
	public String getServerQueueLength() {
		// Like the other optional settings, this may be null or blank after initialize, so callers
		// must check it before parsing it as a number.
		return this.serverQueueLength;
	}

	/**
	 * @return the receiveBufferSize
	 */
	public String getReceiveBufferSize() {
		return this.receiveBufferSize;
	}

	/**
	 * @return the sendBufferSize
	 */
	public String getSendBufferSize() {
		return this.sendBufferSize;
	}

	/**
	 * @return the keepAlive
	 */
	public String getKeepAlive() {
		return this.keepAlive;
	}

	/**
	 * @return the socketTimeout
	 */
	public String getSocketTimeout() {
		return this.socketTimeout;
	}

	/**
	 * @return the serverSocketTimeout
	 */
	public String getServerSocketTimeout() {
		return this.serverSocketTimeout;
	}
}
