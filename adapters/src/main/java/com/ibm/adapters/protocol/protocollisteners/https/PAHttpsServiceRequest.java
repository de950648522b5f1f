/*
 * Runs one HTTPS request: executeService registers a handshake-completed listener, built with the
 * client-auth flag, on the SSL socket and then hands control to the inherited HTTP executeRequest,
 * which reads the request, runs it and sends the response.
 */
package com.ibm.adapters.protocol.protocollisteners.https;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.util.http.ssl.PAHandShakeCompletedListenerImpl;

import javax.net.ssl.SSLSocket;

/**
 *  This class is an abstract class that will be called by the PAHttpsListener.
 */
public abstract class PAHttpsServiceRequest extends PAHttpServiceRequest
				implements PAIServiceRequest
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";


 	protected boolean useClientAuth;
 	
	public PAHttpsServiceRequest(SSLSocket socket,PAHttpsListener listener, boolean useClientAuth) 
		{
		// The superclass constructor also takes the fault actor from the listener's name.
		super(socket,listener);

		this.clientSocket = socket;
		// Used here only to build the handshake listener.
		this.useClientAuth = useClientAuth;
		this.listener = listener;
		
		}		

	public void executeService()
		throws PAExecuteRequestException 
		{
		CWConnectorUtil.generateAndTraceMsg(5, 37000, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName());
		PAHandShakeCompletedListenerImpl handshakeListener = new PAHandShakeCompletedListenerImpl(this.useClientAuth);
		// The cast relies on clientSocket holding the SSLSocket passed to the constructor.
		if (clientSocket != null)
			{
			((SSLSocket)clientSocket).addHandshakeCompletedListener(handshakeListener);
			}
		// The handshake listener is registered first, so it is in place before the connection
		// reads the request.
		super.executeRequest();
		}



}
