package com.ibm.adapters.protocol.protocollisteners.https;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.PASecurityContext;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.net.InetAddress;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

/**
 * HTTPS listener.  It accepts requests on an SSL server socket set up from
 * the security context of the protocol listener framework.
 */
public abstract class PAHttpsListener extends PAHttpListener
		implements PAIListener, Runnable
{

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	protected SSLServerSocketFactory serverSocketFactory = null;
	protected PASecurityContext securityContext = null;
	protected SSLContext ctx = null;
	protected boolean needClientAuth = false;

	/**
	 * Cipher suite names containing this substring are the anonymous ones, which do not
	 * authenticate the server.
	 */
	protected static final String ANON = "_anon_"; 
	protected static final int DEFAULT_PORT = 443;

	
	/**
	 * Fails initialization if the framework has no security context or the context has no
	 * SSLContext. Client authentication is required only when the setting equals TRUE_AS_STRING
	 * ignoring case; null or any other value gives false.
	 */
	protected void initSecurityContext() throws PAInitializationException
	// This method shall initialize the security context based on
	// the instantiated SecurityContext in the PLF.
	{
		this.securityContext = this.plf.getSecurityContext();
		if (this.securityContext == null)
		{
			String msg = CWConnectorUtil.generateMsg(36021, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE   );
			CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);			
		}
		else
		{
			this.ctx = securityContext.getSSLContext();
			if (this.ctx == null)
			{
				String msg = CWConnectorUtil.generateMsg(36022, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE   );
				CWConnectorUtil.logMsg(msg);
				throw new PAInitializationException(msg);
			}
		}		
		this.needClientAuth = PAAgentUtil.TRUE_AS_STRING.equalsIgnoreCase(securityContext.getUseClientAuth());
	}

	public PAHttpsListener ()
	{
		super();
	}
	
	// Overriden methods to init the listener protocol type
	protected void initListenerProtocolType()
	{
		// Every HTTPS listener uses protocol type 1.
		this.listenerProtocolType = PAAgentUtil.PROTOCOL_HTTPS_TYPE;
	}


	/**
	 * @see PAIListener#initialize(PAProtocolListenerFramework, String, CWProperty)
	 */
	public void initialize(PAProtocolListenerFramework plf, String listenerConfigName, CWProperty configProps)
			throws  PAInitializationException
		{
		super.initialize(plf,listenerConfigName, configProps);
		}

		

	/**
	 * The security context must be set up first, because its SSLContext provides the socket
	 * factory used below.
	 */
	protected void initServerSocket()
				throws PAInitializationException
		// Method to initialize the ServerSocket class
		// - this method overrides the http implementation as sslServerSocket
		//   must be used.
		//
		// First - Need to initialize the security context
		{
		this.initSecurityContext();
		SSLServerSocket sslServerSocket = null;

		// get the server socket factory
		this.serverSocketFactory = ctx.getServerSocketFactory();


		// Construct the SSLServerSocket
		try
			{
			// An unresolvable host is caught with the socket errors below and reported as an
			// initialization failure naming the host and port.
			InetAddress inetAddr = InetAddress.getByName(this.getHost());

			sslServerSocket = (SSLServerSocket) 
				serverSocketFactory.createServerSocket(this.getPort(), 
										PAHttpsListener.this.socketQueueLength, 
										inetAddr);
			
			// Set the timeout for reading the socket so the shutdown flag can be checked
			sslServerSocket.setSoTimeout(this.requestWaitTimeout);

			}
		catch (Exception ex)
			{
			String msg = CWConnectorUtil.generateMsg(34017,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(getListenerName()),
							PAAgentUtil.objectToString(getHost()),
							String.valueOf(getPort()),
							PAAgentUtil.getDetailedInfo(ex));
			CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}

		// Filter any anonymous, null-encryption and export-grade cipher suites
		// from the list of supported cipher suites
		String[] cipherSuites = sslServerSocket.getSupportedCipherSuites();

		ArrayList filteredList = new ArrayList();

		for (int i = 0; i < cipherSuites.length; i++)
			{
			if (cipherSuites[i].indexOf(ANON) < 0
					&& cipherSuites[i].indexOf("_NULL_") < 0
					&& cipherSuites[i].indexOf("_EXPORT") < 0)
				filteredList.add(cipherSuites[i]);
			}
		
			// Convert to normal array
		cipherSuites = (String[]) filteredList.toArray(new String[0]);

		try
			{
			// A rejected suite list is turned into an initialization failure.
			sslServerSocket.setEnabledCipherSuites(cipherSuites);
			}
		catch (IllegalArgumentException ex)
			{
			String msg = CWConnectorUtil.generateMsg(36018,
										  4,
										  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
										  getListenerName(), 
										  PAAgentUtil.getDetailedInfo(ex));			
			CWConnectorUtil.logMsg(msg);							  
			throw new PAInitializationException(msg);
			}

		// When true, the handshake fails for any client that presents no certificate.
		sslServerSocket.setNeedClientAuth(this.needClientAuth);

		// Assigned only after every setup step succeeded; on failure the listener has no server
		// socket.
		this.serverSocket = sslServerSocket;
		}
}
