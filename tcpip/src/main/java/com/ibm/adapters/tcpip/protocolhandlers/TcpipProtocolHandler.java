/*
 * Declares a TCP/IP protocol handler that takes all its behaviour from PABaseHandler and adds only
 * a constructor that writes two trace messages.
 */
package com.ibm.adapters.tcpip.protocolhandlers;

import com.valredor.cwconnectorapi.CWConnectorUtil;

public class TcpipProtocolHandler extends PABaseHandler {
	
	public static final String copyright = "\n\nLicensed Materials - Property of Acme Widgets\n5724-i47\n" +
    "(C) Copyright Acme Widgets 2004. All Rights Reserved.\n" +
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";
	
	/**
 	 * Constructor for TcpipProtocolHandler
	 */
	public TcpipProtocolHandler(){
		// Sets no fields of its own; Java runs the PABaseHandler constructor implicitly before
		// these trace calls.
		CWConnectorUtil.generateAndTraceMsg(
			40038,
			5,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"TcpipProtocolHandler()");
		CWConnectorUtil.generateAndTraceMsg(
			40039,
			5,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"TcpipProtocolHandler()");
		return;
	}
}
