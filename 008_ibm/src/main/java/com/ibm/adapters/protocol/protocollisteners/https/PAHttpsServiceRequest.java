package com.ibm.adapters.protocol.protocollisteners.https;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAExecuteRequestException;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpServiceRequest;
import com.ibm.adapters.protocol.util.http.ssl.PAHandShakeCompletedListenerImpl;

import javax.net.ssl.SSLSocket;

/**
 * This abstract class represents the requested service by the incoming request
 * over HTTPS
 * 
 * 
 */
public abstract class PAHttpsServiceRequest extends PAHttpServiceRequest
	implements PAIServiceRequest {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

	/**
	 * Passed to the handshake listener created for each request.
	 */
	protected boolean useClientAuth;

	/**
	 * 
	 * @param clientSocket SSLSocket
	 * @param htpsListener PAHttpsListener
	 * @param useClientAuth boolean
	 */
	public PAHttpsServiceRequest(
		SSLSocket clientSocket,
		PAHttpsListener htpsListener,
		boolean useClientAuth) {
		super(clientSocket,htpsListener);
		this.clientSocket = clientSocket;
		this.useClientAuth = useClientAuth;
		this.listener = htpsListener;
	}

	/**
	 * Process the incoming request
	 */
	public void executeService() throws PAExecuteRequestException {
		
		// register a listener for soon to be completed handshake.
		CWConnectorUtil.generateAndTraceMsg(5, 37000, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,getListenerName()  );
		// This local shadows the listener field; getListenerName still reads the field. It is
		// registered before executeRequest, which does the first read or write on the socket, so
		// it is in place when that I/O starts the handshake.
		PAHandShakeCompletedListenerImpl listener = new PAHandShakeCompletedListenerImpl(useClientAuth);
		// listener should be registered only if clientSocket is not null
		if((clientSocket != null)) {
			((SSLSocket) clientSocket).addHandshakeCompletedListener(listener);
		}
		
		// The request itself is handled in executeRequest()
		super.executeRequest();
	}


}
