/*
 * Base for protocol listeners that run on their own thread: initialize checks the listener name,
 * configuration properties and framework object, lets the subclass set its protocol type, then
 * reads the Protocol, BOPrefix and RequestWaitTimeout child properties into fields that the
 * getters expose. Any invalid input is logged and raised as PAInitializationException. Subclasses
 * supply the default timeout, the protocol type, the run loop and termination. startListening runs
 * that loop on the thread made in the constructor, so initialize should finish before it is
 * called.
 */
package com.ibm.adapters.protocol.protocollisteners;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

public abstract class PAListener implements PAIListener, Runnable {
	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	// The listener thread
	protected Thread listenerThread = null;
	
	// The properties from the connector configuration
	protected CWProperty configProps = null;
	
	// The request wait timeout for this thread
	protected int requestWaitTimeout = 0;
	
	// The plf object
	protected PAProtocolListenerFramework plf = null;
	
	// The protocol handled by this listener
	protected String protocol = null;
	
	// The boPrefix to be used by this listener
	protected String boPrefix = null;

	// Name of the listener impl
	protected String listenerName = null;
	
	// The listener protocol type
	protected int listenerProtocolType = -1;

	public PAListener() {
		// The thread is bound to this object but not started, and because Thread.start may be
		// called only once, startListening works once per instance.
		listenerThread = new Thread(this);
	}

	/**
	 * Used by initRequestWaitTimeout only when the RequestWaitTimeout property is absent.
	 */
	protected abstract int getDefaultRequestWaitTimeout();

	/**
	 * Called from initialize after the name, properties and framework have been checked and before
	 * any property is read.
	 */
	protected abstract void initListenerProtocolType();

	protected void initProtocol() throws PAInitializationException {

		protocol = PAAgentUtil.getChildPropStringValue(configProps, "Protocol");

		// Protocol is required: null, empty or whitespace-only values such as "  " fail
		// initialization, although the stored value itself is not trimmed.
		if (protocol == null || protocol.trim().length() == 0) {
			String errorMessage = CWConnectorUtil.generateMsg(30163, 4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, new String[]{"Protocol"});
			JavaConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		}
		else {
			CWConnectorUtil.generateAndTraceMsg(4, 34021, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					new String[] {getListenerName(), "Protocol", PAAgentUtil.objectToString(protocol)});		
		}

	}

	protected void initBoPrefix() throws PAInitializationException {

		// BOPrefix is optional; a missing value leaves boPrefix null and is still traced.
		boPrefix = PAAgentUtil.getChildPropStringValue(configProps, "BOPrefix");

		CWConnectorUtil.generateAndTraceMsg(4, 34021, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				new String[] {getListenerName(), "BOPrefix", PAAgentUtil.objectToString(boPrefix)});
	}

	protected void initRequestWaitTimeout() throws PAInitializationException {

		try {

			Integer lReqWaitTimeout = 
				PAAgentUtil.getChildPropIntegerValue(configProps, "RequestWaitTimeout");

			// An absent property yields null and falls back to the subclass default, while a
			// present but non-numeric value such as "10s" raises NumberFormatException instead.
			if (lReqWaitTimeout == null) {
				// request wait timeout was not specified
				// set it to the default value
				requestWaitTimeout = getDefaultRequestWaitTimeout();
			} else {
				requestWaitTimeout = lReqWaitTimeout.intValue();
			}


		} catch (NumberFormatException nfe) {
			// The message carries the raw string read again from the configuration, together with
			// the exception details.
			String errorMessage = CWConnectorUtil.generateMsg(30162, 4, 
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, new String[] {"RequestWaitTimeout", 
					PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, "RequestWaitTimeout")),
					PAAgentUtil.getDetailedInfo(nfe)});
			JavaConnectorUtil.logMsg(errorMessage);
			throw new PAInitializationException(errorMessage);
		}

		CWConnectorUtil.generateAndTraceMsg(4, 34021, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				new String[] {getListenerName(), "RequestWaitTimeout", String.valueOf(requestWaitTimeout)});

	}

	protected void initProperties() throws PAInitializationException {

		// Protocol is read first, so a missing protocol stops initialization before the other
		// properties are read or traced.
		initProtocol();
		initBoPrefix();
		initRequestWaitTimeout();

	}

	public void initialize(PAProtocolListenerFramework plf, String listenerName, CWProperty configProps)
			throws PAInitializationException {

			// set the name of the listener impl
			this.listenerName = listenerName;
	
			// The name is checked first because the trace messages written by the init methods
			// include it.
			if ((this.listenerName == null || this.listenerName.trim().length() == 0)) {

				String errorMessage = CWConnectorUtil.generateMsg(34018, 4, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new PAInitializationException(errorMessage);

			}
			
			this.configProps = configProps;

			// A property object with no children is rejected as well, since every property read
			// below looks up a child.
			if ((this.configProps == null) || (!this.configProps.hasChildren())) {

				String errorMessage = CWConnectorUtil.generateMsg(34019, 4, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new PAInitializationException(errorMessage);

			}

			this.plf = plf;

			if (this.plf == null) {

				String errorMessage = CWConnectorUtil.generateMsg(34020, 4, 
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
				JavaConnectorUtil.logMsg(errorMessage);
				throw new PAInitializationException(errorMessage);

			}

			// The protocol type is set before initProperties runs, so it is already available when
			// the properties are read.
			initListenerProtocolType();

			initProperties();

	}

	public void startListening() throws PAStartListeningException {
		listenerThread.start();
	}

	public abstract void run();
	
	public abstract void terminate() throws PATerminationException;
	
	public String getProtocol() {
		return protocol;
	}
	
	public PAProtocolListenerFramework getPLF() {
		return plf;
	}
	
	public String getListenerName() {
		return listenerName;
	}
	
	public String getBoPrefix() {
		return boPrefix;
	}
	
	public int getRequestWaitTimeout() {
		return requestWaitTimeout;
	}
	
	public int getListenerProtocolType() {
		return listenerProtocolType;
	}
	
}
