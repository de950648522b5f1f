package com.ibm.adapters.protocol.util.http.ssl;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.security.cert.X509Certificate;

/* This is the handshake listener.
 * The constructor for this listener class takes a flag that enables client authentication tracing.
 * The trace level is set to 5 and the user can see the authenticated client DN information.
 * The information contains subject DN and cypher Suite
 * If the useClientAuth flag is not set, only a message saying that no client authentication
 * takes place is traced.
 */
public class PAHandShakeCompletedListenerImpl implements HandshakeCompletedListener { 

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

	/**
	 * Client-auth tracing is on by default, so the no-argument constructor traces peer certificate
	 * details.
	 */
	private boolean useClientAuth = true;

	@SuppressWarnings("unused")
	private HandshakeCompletedEvent event = null; // part of the event parameter passed by the handshake services

	/** Constructor for PAHandShakeCompletedListenerImpl.
	 * 
	 */
	public PAHandShakeCompletedListenerImpl(boolean useClientAuth) {

		this.useClientAuth = useClientAuth;
	}
	/**
	 * Constructor for PAHandShakeCompletedListenerImpl	
	 */
	public PAHandShakeCompletedListenerImpl() {
	}
	
	/** This extracts the information from the handshakeCompleted Event.
	 * The trace level is set to 5 and the user can see the authenticated client DN information.
	 * The information contains subject DN and cypher Suite
	 *  
	 * @param event HandshakeCompletedEvent
	 */
		public void handshakeCompleted(HandshakeCompletedEvent event) {

		this.event = event;
		X509Certificate peerCert = null;
		String name = null;
		// getPeerCertificateChain throws SSLPeerUnverifiedException when the peer was not
		// authenticated, which is caught below.
		try {
 			if (useClientAuth) {
 				// get cert info
 				if (event.getPeerCertificateChain().length > 0) {
 					// The first entry of the chain is the peer's own certificate.
 					peerCert = event.getPeerCertificateChain()[0];
				}
				if (peerCert != null) {
					name = peerCert.getSubjectDN().getName();
                    CWConnectorUtil.generateAndTraceMsg(5, 37001, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, name, peerCert.getSubjectDN().getName(), event.getCipherSuite());
				}
			} else {
                // With client auth off, only a fixed message is traced and the certificate chain
                // is never read.
                CWConnectorUtil.generateAndTraceMsg(5, 37002, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
		} catch (SSLPeerUnverifiedException e) {
			// An unverified peer is only logged; the handshake has already completed and nothing
			// is rethrown.
			JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(37003, 4, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getStackTrace(e), e.getMessage()));
		}
	}

}
