/*
 * HTTPS listener for this adapter: each accepted socket becomes this package's ServiceRequest with
 * the listener's client authentication setting, and its message engine is an HAHttpMTEngineIn
 * bound to this listener.
 */
package com.ibm.adapters.http.protocollisteners.https;

import com.ibm.adapters.http.util.http.HAHttpMTEngineIn;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.https.PAHttpsListener;

import java.net.Socket;

import javax.net.ssl.SSLSocket;

public class Listener extends PAHttpsListener
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";


	protected PAHttpServiceRequest createHttpServiceRequest(Socket aSocket, PAHttpListener aListener)
	{
		// Narrowing casts: the socket must be an SSLSocket and the listener a PAHttpsListener, or
		// a ClassCastException is thrown. The inherited needClientAuth value is passed on.
		return new ServiceRequest((SSLSocket)aSocket, (PAHttpsListener)aListener, needClientAuth);
	}

	protected void initMTEngine() throws PAInitializationException{
		// Overwrites the inherited mtEngine field, as the HTTP listener does.
		mtEngine = new HAHttpMTEngineIn(this);
	}
}
