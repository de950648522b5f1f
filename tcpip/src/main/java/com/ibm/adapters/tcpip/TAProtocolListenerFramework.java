/*
 * Starts the TCP/IP listening side. adapterSpecificInit builds a TAThreadController around this
 * framework, initializes it and starts its processing. An initialization failure is logged and the
 * engine's shutdown flag is set, so no exception reaches the caller.
 */
package com.ibm.adapters.tcpip;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.tcpip.loadbalancer.TAThreadController;

public class TAProtocolListenerFramework extends PAProtocolListenerFramework {
	public static final String copyright =
		"\n\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "5724-i47\n"
			+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private static final String PL_TCPIP_DEFAULT_IMPL_CLASS =
		"com.ibm.adapters.tcpip.protocollisteners.TcpipProtocolListener";
	private TAThreadController threadController = null;

	public void adapterSpecificInit() {
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40038,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"TAProtocolListenerFramework:adapterSpecificInit");
		threadController = new TAThreadController(this);
		// initialize must succeed before startProcessing runs; if it throws, processing is never
		// started.
		try {
			threadController.initialize();
			threadController.startProcessing();
		} catch (PAInitializationException e) {
			String errMsg =
				CWConnectorUtil.generateMsg(
					40096,
					6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(errMsg);
			adapterEngine.setShutdownFlag();
		}
		CWConnectorUtil.generateAndTraceMsg(
			4,
			40039,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"TAProtocolListenerFramework:adapterSpecificInit");
	}

	/**
	 * Returns null until adapterSpecificInit has run.
	 */
	public TAThreadController getTAThreadController() {
		return threadController;
	}
	protected void initProtocolDefaultImplClasses() {
		// Points the inherited default listener class at the TCP/IP protocol listener
		// implementation.
		plTcpipDefaultImplClass = PL_TCPIP_DEFAULT_IMPL_CLASS;
	}
}
