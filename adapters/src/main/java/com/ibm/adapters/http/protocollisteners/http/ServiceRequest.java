/*
 * Serves one plain HTTP connection and defers to PAHttpServiceRequest except in two hooks. The
 * request's DH config is its protocol header map, and incoming data is handed to an
 * HAEventNotifProcessor for event notification.
 */
package com.ibm.adapters.http.protocollisteners.http;

import com.ibm.adapters.http.util.HAEventNotifProcessor;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.util.PAEventNotifProcessor;
import com.ibm.adapters.protocol.util.PAMTR;

import java.net.Socket;
import java.util.HashMap;

public class ServiceRequest extends PAHttpServiceRequest{

	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	public ServiceRequest(Socket aSocket, PAHttpListener aListener){
		super(aSocket, aListener);
	}

	protected Object createRequestDhConfig(){
		// Hands back the inherited map itself, not a copy, so later changes to it are seen by
		// whoever holds the result.
		return requestProtocolHeaders;
	}

	protected PAEventNotifProcessor createEventNotifProcessor(	byte[] aData,
														PAMTR aMTR,
														HashMap aRequestHeaders,
														HashMap aRequestProtocolProps,
														int aListenerProtocolType,
														Object aRequestDhConfig)	throws PAInitializationException{
			// Passes all six arguments through unchanged and in the same order.
			return new HAEventNotifProcessor(aData, aMTR,  aRequestHeaders, aRequestProtocolProps, aListenerProtocolType, aRequestDhConfig);
	}
}
