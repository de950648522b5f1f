/*
 * Plain HTTP listener: each accepted socket becomes this package's ServiceRequest, and its message
 * engine is an HAHttpMTEngineIn bound to this listener.
 */
package com.ibm.adapters.http.protocollisteners.http;

import com.ibm.adapters.http.util.http.HAHttpMTEngineIn;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;

import java.net.Socket;

public class Listener extends PAHttpListener
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";


	protected PAHttpServiceRequest createHttpServiceRequest(Socket aSocket, PAHttpListener aListener)
	{
		return new ServiceRequest(aSocket, aListener);
	}

	/**
	 * Overwrites the inherited mtEngine field; the engine receives this listener.
	 */
	protected void initMTEngine() throws PAInitializationException{
		mtEngine = new HAHttpMTEngineIn(this);
	}
}
