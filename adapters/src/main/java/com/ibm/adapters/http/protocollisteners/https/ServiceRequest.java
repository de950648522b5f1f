/*
 * Serves one HTTPS connection over an SSLSocket, deferring to PAHttpsServiceRequest except in two
 * hooks. The DH config is the request's protocol header map, and data goes to an
 * HAEventNotifProcessor, just as in the plain HTTP ServiceRequest.
 */
package com.ibm.adapters.http.protocollisteners.https;

import com.ibm.adapters.http.util.HAEventNotifProcessor;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsListener;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsServiceRequest;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

import javax.net.ssl.SSLSocket;

public class ServiceRequest extends PAHttpsServiceRequest{

	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	/**
	 * aNeedClientAuth is passed straight to the superclass, which decides what it does with it.
	 */
	public ServiceRequest(SSLSocket aSocket, PAHttpsListener aListener, boolean aNeedClientAuth){
		super(aSocket, aListener, aNeedClientAuth);
	}

	protected Object createRequestDhConfig(){
		// Returns the inherited map itself, not a copy.
		return requestProtocolHeaders;
	}

	protected PAEventNotifProcessor createEventNotifProcessor(	byte[] aData,
														PAMTR aMTR,
														HashMap aRequestHeaders,
														HashMap aRequestProtocolProps,
														int aListenerProtocolType,
														Object aRequestDhConfig)	throws PAInitializationException{
			// Same processor and argument order as the plain HTTP request, so events from HTTP and
			// HTTPS are processed alike.
			return new HAEventNotifProcessor(aData, aMTR,  aRequestHeaders, aRequestProtocolProps, aListenerProtocolType, aRequestDhConfig);
	}
}
