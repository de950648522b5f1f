/*
 * Opens an SSL socket to a target host, either directly or through an HTTP proxy tunnel, and
 * completes the handshake before handing it back. For tunneling it connects a plain socket to the
 * proxy, lets PAHTTPUtils negotiate the tunnel with the target and credentials, then layers SSL
 * over that socket. Any IOException closes what was opened so far and is rethrown.
 */
package com.ibm.adapters.protocol.util.http.ssl;

import com.ibm.adapters.protocol.util.http.PAHTTPUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class PASSLUtils {
    public static final String COPYRIGHT  = "(C) Copyright IBM Corporation 2003.";

    public static SSLSocket buildSSLSocket(String targetHost,
                                           int port,
                                           String proxyHost,
                                           int proxyPort,
                                           String username,
                                           String password,
                                           boolean useSSLProxyTunneling,
                                           SSLContext context) throws IOException, UnknownHostException
    {
        SSLSocket sslSocket = null;
        Socket tunnel = null;

        SSLSocketFactory socketFactory = context.getSocketFactory();

        //Traces the outcome of the handshake
        PAHandShakeCompletedListenerImpl listener = new PAHandShakeCompletedListenerImpl();

        //Do we want to tunnel through a proxy ?
        if (proxyHost != null && useSSLProxyTunneling)
        {
            tunnel = new Socket(proxyHost, proxyPort);
            try
            {
                PAHTTPUtils.doTunnelHandshake(tunnel, targetHost, port, username, password);
                // autoClose true means closing the SSL socket also closes the tunnel beneath it.
                sslSocket = (SSLSocket)socketFactory.createSocket(tunnel, targetHost, port, true);
            }
            catch (IOException e)
            {
                tunnel.close();
                throw e;
            }
            // Only the tunneled socket gets the listener, added before startHandshake so it sees
            // the event.
            sslSocket.addHandshakeCompletedListener(listener);
        }
        else
            sslSocket = (SSLSocket) socketFactory.createSocket(targetHost, port);

        try
        {
            // Forces the handshake here so certificate or protocol failures surface now, not on
            // the first read or write.
            sslSocket.startHandshake();
        }
        catch (IOException e)
        {
            sslSocket.close();
            throw e;
        }

        return sslSocket;
    }

}
