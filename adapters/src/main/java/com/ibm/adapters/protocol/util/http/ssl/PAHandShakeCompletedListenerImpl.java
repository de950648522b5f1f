/*
 * Traces the result of a finished TLS handshake. When client authentication is on, which is the
 * default, it takes the first certificate of the peer's chain and traces its subject name together
 * with the negotiated cipher suite; otherwise it traces a fixed message with no certificate data.
 * A peer that was not verified is logged with its stack trace instead of being passed on, so the
 * handshake callback itself never fails on it.
 */
package com.ibm.adapters.protocol.util.http.ssl;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLPeerUnverifiedException;
import java.security.cert.X509Certificate;

public class PAHandShakeCompletedListenerImpl implements HandshakeCompletedListener {
    public static final String COPYRIGHT  = "(C) Copyright IBM Corporation 2003.";

    private boolean useClientAuth = true;
    /**
     * Holds the most recent handshake event; each call to handshakeCompleted replaces it.
     */
    private HandshakeCompletedEvent event = null;

    public PAHandShakeCompletedListenerImpl(boolean clientAuth) {
        useClientAuth = clientAuth;
    }

    /**
     * Leaves useClientAuth true, so the certificate branch is taken.
     */
    public PAHandShakeCompletedListenerImpl() {
    }

    public void handshakeCompleted(HandshakeCompletedEvent _event) {
        event = _event;
        X509Certificate peerCert = null;
        try {
            if (useClientAuth == true) {
                // getPeerCertificates throws SSLPeerUnverifiedException when the peer was not
                // verified. The catch below logs that failure and does not rethrow it. Index 0 of
                // the chain is the peer's own certificate.
                if (event.getPeerCertificates().length > 0)
                    peerCert = (X509Certificate) event.getPeerCertificates()[0];
                if (peerCert != null) {
                    String subject = peerCert.getSubjectDN().getName();
                    CWConnectorUtil.generateAndTraceMsg( 5, 37001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, subject, peerCert.getSubjectDN().getName(), event.getCipherSuite());
                }

            } else {
                CWConnectorUtil.generateAndTraceMsg( 5, 37002, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            }

        }catch(SSLPeerUnverifiedException certException){
            // Logged, not just traced, at severity 4 with the stack trace and the exception
            // message.
            CWConnectorUtil.logMsg( CWConnectorUtil.generateMsg( 37003,
                                                                 4,
                                                                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                                 PAAgentUtil.getStackTrace(certException),
                                                                 certException.getMessage()));
        }
    }
   
}
