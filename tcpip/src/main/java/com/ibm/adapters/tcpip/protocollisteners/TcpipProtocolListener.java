package com.ibm.adapters.tcpip.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAListener;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Accepts TCP connections on its own thread and hands each one, wrapped in a TcpipServiceRequest,
 * to the framework queue.
 */
public class TcpipProtocolListener extends PAListener {
    
	// Specify copyright
	public static final String copyright = "\n\nLicensed Materials - Property of IBM\n"
		+ "5724-i47\n"
		+ "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n"
		+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	public TcpipProtocolListener() {
		super();
		
		// The thread is only created here. startListening() starts it, and a Thread can be started
		// only once.
		listenerThread = new Thread (this);
		
		try {
			// Both values fall back to 0 when either one fails to parse, including a null setting.
			// So 3 retries with an interval of "abc" gives no retries at all, and zero retries
			// means a single attempt.
			this.maxAllowedRetries = Integer.parseInt(getNumOfRetries());
			this.retryWaitTime = Integer.parseInt(getRetryInterval());
		} catch (NumberFormatException e)
	   	{
	   		this.maxAllowedRetries = 0;
	   		this.retryWaitTime = 0;
	   	}
	}
	
	/*
	 * The ServerSocket on which the listener thread accepts
	 * client connections.
	 */
    protected ServerSocket serverSocket = null;

    /**
     * Retry budgets for socket creation and for accept(). Each counts up to maxAllowedRetries over
     * the listener's whole life, and nothing in this class resets them.
     */
    int currNumServerSocketCreateRetries = 0;
    int currNumServerSocketAcceptRetries = 0;
    int maxAllowedRetries = 0;
    /**
     * Passed to Thread.sleep, so it is in milliseconds.
     */
    int retryWaitTime = 0;

    /**
     * Binds the ServerSocket to the configured port on all local addresses, using the queue length
     * as the backlog when one is set.
     */
    public void formServerSocket() throws TCPIPException {

		// Read the port, queue length and timeout settings. Without a queue
		// length the ServerSocket default is used.
		String portNo = getPort();
		String serverQueueLength = getServerQueueLength();
		getServerSocketTimeout();
		try {
			if (serverQueueLength != null) {
				CWConnectorUtil.generateAndTraceMsg(1,50083,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				// A non-numeric port or queue length raises NumberFormatException. That is not
				// turned into TCPIPException, so it does not trigger the retries in
				// initServerSocket.
				serverSocket = new ServerSocket(Integer.parseInt(portNo), Integer.parseInt(serverQueueLength));
				CWConnectorUtil.generateAndTraceMsg(1,50084,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			} else {
				CWConnectorUtil.generateAndTraceMsg(1,50083,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				serverSocket = new ServerSocket(Integer.parseInt(portNo));
				CWConnectorUtil.generateAndTraceMsg(1,50084,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
		} catch (BindException be) {
			// thrown if a specified port for the server socket to
			// bind to is already in use
			if (be.getMessage().startsWith("Address in use")) {
				String msg = CWConnectorUtil.generateMsg(40083, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, be.getMessage());
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg, be);
			} else {
				String msg = CWConnectorUtil.generateMsg(40081, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, be.getMessage());
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg, be);
			}
		} catch (SocketException  se) {
			// BindException is a SocketException, so its catch must stay ahead of this one.
			// IOException, the widest, stays last.
			String msg = CWConnectorUtil.generateMsg(40081, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, se.getMessage());
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, se);
		} catch (UnknownHostException uhe) {
			String msg = CWConnectorUtil.generateMsg(40080, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, uhe.getMessage());
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, uhe);
		} catch (IOException ioe) {
			String msg = CWConnectorUtil.generateMsg(40082, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ioe.getMessage());
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ioe);
		}
    }

    /**
     * Creates the server socket, retrying on TCPIPException while the creation budget lasts, then
     * applies the accept timeout.
     */
    protected void initServerSocket() {
    	boolean accepted = false;
    	// if there is problem with formServerSocket() method and retry on 
    	// server socket creation is specified, consume retry attempt 
    	// and retry formServerSocket() method
    	try {
    		formServerSocket();
    	} catch (TCPIPException e) {
    		// Each pass uses one retry and waits retryWaitTime first. With maxAllowedRetries 3
    		// there are at most 4 attempts in all, and an interrupted sleep counts as a failed
    		// attempt.
    		do {
    			if (retryOnServerSocketCreateFailure() == 0) {
    				// - wait a while before retrying
        			try {
        				Thread.sleep(retryWaitTime);		
        				try {
        					formServerSocket();
        					accepted = true;
        				} catch (TCPIPException e2) {
        					accepted = false;
        				}
        				
     				} catch (InterruptedException ie) {          	  
    						accepted = false;	
    				}
    			} else {
    				break;
    			}
        		
        	} while (!accepted);
    		
    		// The JVM exits with status -1 when every attempt failed.
    		if (serverSocket == null) {
    			String msg = CWConnectorUtil.generateMsg(40078, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getMessage());
    			CWConnectorUtil.logMsg(msg);
    			System.exit(-1);
    		}
    	}

		try {
			// set a timeout on the server socket
			if ((serverSocketTimeout != null) && !serverSocketTimeout.equals("")) {
				// The timeout makes accept() throw SocketTimeoutException, an
				// InterruptedIOException, so run() can check the shutdown flag while no client
				// connects.
				serverSocket.setSoTimeout(Integer.parseInt(serverSocketTimeout));
			}
		} catch (IOException uhe) {
			accepted = false;	
			// These retries draw on the same creation budget, so attempts used above leave fewer
			// here. Once the budget is spent the listener goes on without the timeout.
			do {
				if (retryOnServerSocketCreateFailure() == 0) {
					// - wait a while before retrying
					try {
						Thread.sleep(retryWaitTime);
						serverSocket.setSoTimeout(Integer.parseInt(serverSocketTimeout));
						accepted = true;
					} catch (IOException e) {
						accepted = false;
					} catch (InterruptedException ie) {
						accepted = false;
					}
				} else {
					break;
				}
			} while (!accepted);
		} catch (SecurityException se) {
			String msg = CWConnectorUtil.generateMsg(40077, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, se.getMessage());
			CWConnectorUtil.logMsg(msg);
			System.exit(-1);
		} 
    }



    /**
     * The framework and settings go to the superclass before the socket is formed from those
     * settings.
     */
    public void initialize(PAProtocolListenerFramework plf, String listenerName, HashMap configProps) throws PAInitializationException {
		CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipProtocolListener:initialize");
		super.initialize(plf, listenerName, configProps);

    	// Create the server socket, retrying on failure if configured.
		initServerSocket();

	   	CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipProtocolListener:initialize");

    }

    /**
     * A second call makes Thread.start throw IllegalThreadStateException.
     */
    public void startListening() throws PAStartListeningException {
		CWConnectorUtil.generateAndTraceMsg(5,40079,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    	listenerThread.start();
    }


    /**
     *	This is the run() method that is part of the Runnable interface.  This
     *  run() method must be overridden because it contains the code to
     *  accept the client requests (connections).  Each connection (and its 
     * 	data) is wrapped in a TcpipServiceRequest instance.  Finally, the 
     * 	TcpipServiceRequest is passed to the internal framework for further
     *  processing (if needed).
     */
    public void run() {

		Socket inSocket = null;
    	CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipProtocolListener:run");

		// The shutdown flag is read only at the top of each pass. A blocked accept() therefore
		// delays shutdown until it returns, times out, or the socket is closed.
		while (true) {
			// If the adapter is shutting down, close the server socket if it
			// has been opened and stop listening
			if ((plf != null) && PAProtocolListenerFramework.getShutdownFlag()) {
				try {
					if (serverSocket != null) {
						serverSocket.close();
					}
					CWConnectorUtil.generateAndTraceMsg(5,50032,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,getListenerName());
				} catch (IOException e) {
					String msg = CWConnectorUtil.generateMsg(50033, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), e.getMessage());
					CWConnectorUtil.logMsg(msg);
				}
				return;
			}
			try {
				
				// - accept incoming connection requests
				inSocket = null;
				CWConnectorUtil.generateAndTraceMsg(1,50085,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				if (serverSocket != null)
					inSocket = serverSocket.accept();
				CWConnectorUtil.generateAndTraceMsg(1,50086,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

			} catch (InterruptedIOException iioe) {
				//- a timeout occurred; check the shutdown flag and try again
				continue;
			} catch (IOException ioException) {
				boolean accepted = false;
				// - if there is problem with Listener's accept() and retry on 
				// failure is configured, try accept() again.
				// If retry attempts are consumed, log the message and shut down. 
				do {
					// Accept retries have their own budget, separate from the creation one, and it
					// is not refilled after a successful accept.
					if (retryOnServerSocketAcceptFailure() == 0) {
						// - wait a while before retrying
						try {
							Thread.sleep(retryWaitTime);      	  
							if (serverSocket != null)
								inSocket = serverSocket.accept();
							accepted = true;
						} catch (IOException ioxception) {
							accepted = false;	
						} catch (InterruptedException ie) {
							accepted = false;	
						}
					} else {
						break;
					}
			
				} while (!accepted);

				if (inSocket == null) {
					String msg = CWConnectorUtil.generateMsg(50034, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), ioException.getMessage());
					CWConnectorUtil.logMsg(msg);
					if (plf != null) {
						plf.setShutdownFlag();
						plf.getPLFEngine().terminate();
					}
					continue;
				}
			} catch (SecurityException se) {
				String msg = CWConnectorUtil.generateMsg(40077, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, se.getMessage());
				CWConnectorUtil.logMsg(msg);
				continue;
			}
			try {
				// - set defined options on the accept socket so that the 
				//	protocol service request can use them to direct connector 
				// 	handling
				if (inSocket != null) {
					// A null or empty option leaves the socket's default in place.
					if (socketTimeout !=null && !socketTimeout.equals(""))
						inSocket.setSoTimeout(Integer.parseInt(socketTimeout));
					if (keepAlive != null && !keepAlive.equals(""))
						inSocket.setKeepAlive(Boolean.valueOf(keepAlive).booleanValue());
					if (receiveBufferSize != null && !receiveBufferSize.equals(""))
						inSocket.setReceiveBufferSize(Integer.parseInt(receiveBufferSize));
					if (sendBufferSize != null && !sendBufferSize.equals(""))
						inSocket.setSendBufferSize(Integer.parseInt(sendBufferSize));
				}
			} catch (Exception ex) {
				// Any failure here, including a non-numeric value, closes this connection and goes
				// back to accept(). The close below cannot see a null socket, because only code
				// inside the null check can throw.
				String msg = CWConnectorUtil.generateMsg(50035, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), ex.getMessage());
				CWConnectorUtil.logMsg(msg);
				try {
					inSocket.close();
				} catch (IOException we) {
				}
				continue;
			} 

			// - create a protocol service request for each accepted
			//	connection.
			TcpipServiceRequest serviceReq = new TcpipServiceRequest(inSocket, this);
			
			// Without a framework the accepted connection is wrapped but not queued.
			if (plf != null) {
				 
				// - add service request to queue for later processing by
				//		the adapter framework
				plf.addToQueue(serviceReq);
				
			} 

		}
		
    }

    public void terminate() throws PATerminationException {
		CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipProtocolListener:terminate");

    	// This if has no braces and governs only the nested if, so the trace below always runs.
    	if (plf!=null)
    		// When the shutdown flag is set, close the ServerSocket that is used 
    		// for accepting client socket connections.
    		if (PAProtocolListenerFramework.getShutdownFlag()) {
				try {
					if (serverSocket != null) {
						// Closing the socket makes an accept() blocked in run() throw
						// SocketException.
						serverSocket.close();
	    			}
				} catch (IOException ioe) {
					String msg = CWConnectorUtil.generateMsg(50033, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName());
					CWConnectorUtil.logMsg(msg);
					throw new PATerminationException(msg);
				}
			}
    
    	CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipProtocolListener:terminate");

    }

	/**
	 * Returns 0 and uses one retry while retries remain, otherwise -1. With maxAllowedRetries 0 it
	 * always returns -1.
	 */
	public int retryOnServerSocketCreateFailure() 
	{
		int retValSuccess = 0;
		int retValFailure = -1;
		
		if (currNumServerSocketCreateRetries < maxAllowedRetries)
		{
			++currNumServerSocketCreateRetries;
			return retValSuccess;
		} else {
			return retValFailure;
		}
	}

    public int retryOnServerSocketAcceptFailure() {
		int retValSuccess = 0;
		int retValFailure = -1;
    	
		if (currNumServerSocketAcceptRetries < maxAllowedRetries)
		{
			++currNumServerSocketAcceptRetries;
			return retValSuccess;
		} else {
			return retValFailure;
		}
    }
    
}
