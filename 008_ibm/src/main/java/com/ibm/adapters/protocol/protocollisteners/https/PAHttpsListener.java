package com.ibm.adapters.protocol.protocollisteners.https;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.net.ssl.SSLServerSocket;

/**   
 *
 * This class is an abstract superclass for https listeners
 * for the Protocol Adapter.
 * 
 */

public abstract class PAHttpsListener extends com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener implements com.ibm.adapters.protocol.protocollisteners.PAIListener, Runnable {
   
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
   
   // Protected instance variables
   protected javax.net.ssl.SSLServerSocketFactory serverSocketFactory = null;
   protected com.ibm.adapters.protocol.PASecurityContext securityContext = null;
   protected javax.net.ssl.SSLContext ctx = null;
   protected boolean needClientAuth = false;
   
   // Protected static variables
   protected static final String ANON = "_anon_";
   protected static final int DEFAULT_PORT = 443;
   
   /**
    * Initialialize the security context, and generate any 
    * errors and exceptions.
    * @throws com.ibm.adapters.protocol.exceptions.PAInitializationException  Occurs when a security context cannot be initialized
    */
   protected void initSecurityContext() throws com.ibm.adapters.protocol.exceptions.PAInitializationException {
      // Get the security context
      this.securityContext = this.plf.getSecurityContext();
      // A missing security context stops initialization before any socket is created, and the
      // listener does not start.
      if (this.securityContext == null) {
         String errorMsg = CWConnectorUtil.generateMsg(36021, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         CWConnectorUtil.logMsg(errorMsg);
         throw new com.ibm.adapters.protocol.exceptions.PAInitializationException(errorMsg);
      }
      
      // Get the SSL context
      this.ctx = this.securityContext.getSSLContext();
      if (this.ctx == null) {
         String errorMsg = CWConnectorUtil.generateMsg(36022, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
         CWConnectorUtil.logMsg(errorMsg);
         throw new com.ibm.adapters.protocol.exceptions.PAInitializationException(errorMsg);
      }
      
      // Determine if client authentication is required.
      String useClientAuthProp = this.securityContext.getUseClientAuth();
      // Only a case-insensitive "true" turns client authentication on. Null or any other value
      // leaves it off.
      this.needClientAuth = "true".equalsIgnoreCase(useClientAuthProp);
   }

   /**
    * Initialize the listener protocol type.
    * 
    */
   protected void initListenerProtocolType() {
      listenerProtocolType = 1;
   }

   /**
    * Initialize the listener.
    * 
    * @param plf - PAProtocolListenerFramework name.
    * @param listenerName - Name of the listener
    * @param prp - CWProperty instance used to initialize the configurator
    * @throws com.ibm.adapters.protocol.exceptions.PAInitializationException  Occurs when the listener cannot be initialized
    */
   public void initialize(com.ibm.adapters.protocol.PAProtocolListenerFramework plf, String listenerName, com.valredor.cwconnectorapi.CWProperty prp) throws com.ibm.adapters.protocol.exceptions.PAInitializationException {

      // Set the basic listener properties
      super.initialize(plf, listenerName, prp);
   }

   /**
    * Initialize the HTTPS server.
    * 
    * @throws com.ibm.adapters.protocol.exceptions.PAInitializationException  Occurs when the https server cannot be initialized
    */
   protected void initServerSocket() throws com.ibm.adapters.protocol.exceptions.PAInitializationException {
      
      // Initialialize the security context
      initSecurityContext();
      
      // Create an HTTPS server.
      SSLServerSocket socket = null;
      
      // Initialize the server socket
      this.serverSocketFactory = ctx.getServerSocketFactory();
      
		// Failures to resolve the host or bind the port are reported with the listener name, host
		// and port, and stop initialization.
		try {
         // Use the configured host.
	   	InetAddress addr = InetAddress.getByName(getHost());
	  
	  		socket = (SSLServerSocket)this.serverSocketFactory.createServerSocket(getPort(), socketQueueLength, addr);
	   	// Each accept on this socket waits at most requestWaitTimeout milliseconds before throwing
	   	// SocketTimeoutException. A value of 0 means accept waits without limit.
	   	socket.setSoTimeout(requestWaitTimeout);
	   }
		catch (Exception e) {
			String errorMsg = CWConnectorUtil.generateMsg(34017, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(getListenerName()), PAAgentUtil.objectToString(getHost()), String.valueOf(getPort()), PAAgentUtil.getDetailedInfo(e));
			CWConnectorUtil.logMsg(errorMsg);
			throw new com.ibm.adapters.protocol.exceptions.PAInitializationException(errorMsg);
		}
		
      // Remove all anonymous cipher suites that are by default enabled 
      // with the SSL factory. These do not require an SSL certificate
      // and therefore leave the HTTPS server susceptible to a man-in-the-middle
      // attack.
      String[] allCipherSuites = socket.getEnabledCipherSuites();
      ArrayList list = new ArrayList();
      for(int i=0; i<allCipherSuites.length; i++) {
         // The match is a case-sensitive substring test. For example,
         // TLS_DH_anon_WITH_AES_128_CBC_SHA is dropped and TLS_RSA_WITH_AES_128_CBC_SHA is kept.
         if (allCipherSuites[i].indexOf(ANON) < 0) {
            list.add(allCipherSuites[i]);
         }
      }
      // This empty array only gives toArray its element type, so the result is a String[].
      String toArrayParm[] = new String[0];
      String[] enabledCipherSuites = (String[])(list.toArray(toArrayParm));
      try {
         // If the socket rejects the list, initialization fails instead of running with the
         // default suites.
         socket.setEnabledCipherSuites(enabledCipherSuites);
      }
      catch (IllegalArgumentException ae) {
         String errorMsg = CWConnectorUtil.generateMsg(36018, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PAAgentUtil.getDetailedInfo(ae));
         CWConnectorUtil.logMsg(errorMsg);
         throw new com.ibm.adapters.protocol.exceptions.PAInitializationException(errorMsg);
      }
      
      // Set client authentication
      socket.setNeedClientAuth(this.needClientAuth);
      
      // Assign the server socket
      this.serverSocket = socket;
   }

}
