/*
 * Abstract HTTP listener that reads its settings from configuration, opens a server socket and
 * runs its own thread to accept client connections. Each accepted connection gets its read timeout
 * set, is wrapped by the subclass factory createHttpServiceRequest and is pushed onto the
 * framework input queue. While the connector is inactive, the thread closes the server socket,
 * waits on PAEngine.connectorStateSemaphore and reopens the socket on wake-up. The expected call
 * order is initialize (which opens the socket from host, port and queue length), then
 * startListening, then terminate. Subclasses supply the service request factory and initMTEngine,
 * and may override the default port and request wait timeout.
 */
package com.ibm.adapters.protocol.protocollisteners.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAMTRProcessingException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAIListener;
import com.ibm.adapters.protocol.protocollisteners.PAListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAMTR;
import com.ibm.adapters.protocol.util.http.PAHttpConnection;
import com.ibm.adapters.protocol.util.http.PAHttpMTEngineIn;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Runnable is implemented so the listener thread created in the constructor executes run() on this
 * instance.
 */
public abstract class PAHttpListener extends PAListener implements PAIListener, Runnable
{
	public static final String COPYRIGHT                                          = "(C) Copyright Acme Software 2003.";
	/**
	 * Backlog used when SocketQueueLength is absent from the configuration.
	 */
	public static final int DEFAULT_SOCKET_QUEUE_LENGTH                           = 5;

	/**
	 * Null until initServerSocket succeeds; run() also sets it to null while the connector is
	 * inactive.
	 */
	protected ServerSocket serverSocket                                           = null;
	/**
	 * Milliseconds applied to each accepted socket; 0 means reads never time out.
	 */
	protected int httpReadTimeout                                                 = DEFAULT_HTTP_READ_TIMEOUT;
	protected String host                                                         = null;
	protected int port                                                            = - 1;
	/**
	 * Stays -1 until initAsyncResponseStatusCode runs, after which it holds only 200 or 202.
	 */
	protected int asyncResponseCode                                               = -1;
	protected PAHttpMTEngineIn mtEngine                                           = null;
	/**
	 * Passed as the backlog argument of the ServerSocket constructor; ServerSocket uses its own
	 * default for values of 0 or less.
	 */
	protected int socketQueueLength                                               = 0;
	/**
	 * Holds one of the HINV_* constants chosen by initHostInfoValidation.
	 */
	protected int hostInfoValidation                                              = 0;

	public static final String PLP_HOST                                           = "Host";
	public static final String PLP_HOST_INFO_VALIDATION                           = "HostInfoValidation";
	public static final String PLP_PORT                                           = "Port";
	public static final String PLP_SOCKET_QUEUE_LENGTH                            = "SocketQueueLength";
	public static final String PLP_HTTP_READ_TIMEOUT                              = "HTTPReadTimeout";
	public static final String PLP_HTTP_ASYNC_RESPONSE_CODE                       = "HttpAsyncResponseCode";
	public static final String PLP_CONTENT_TYPE                                   = "Content-Type";
	public static final String PLP_CONTEXT_PATH                                   = "ContextPath";

	/**
	 * The configured HostInfoValidation text is matched against these values ignoring case and
	 * mapped to the HINV_* integers below.
	 */
	protected static final String PLPV_HINV_IGNORE                                = "Ignore";
	protected static final String PLPV_HINV_LOG_ERROR                             = "LogError";
	protected static final String PLPV_HINV_FAIL_REQUEST                          = "FailRequest";
	public static final int HINV_FAIL_REQUEST                                     = 0;
	public static final int HINV_IGNORE                                           = 1;
	public static final int HINV_LOG_ERROR                                        = 2;

	/**
	 * In milliseconds (60 seconds), returned by getDefaultRequestWaitTimeout.
	 */
	protected final static int DEFAULT_REQUEST_WAIT_TIMEOUT                       = 60000;
	protected static final int DEFAULT_HTTP_READ_TIMEOUT                          = 0;
	protected static final int DEFAULT_HTTP_ASYNC_RESPONSE_CODE                   = 202;
	protected static final String DEFAULT_HOST                                    = "localhost";
	/**
	 * Returned by getDefaultPort when the Port property is absent.
	 */
	protected final int DEFAULT_PORT                                              = 80;
	protected static final String DEFAULT_STR_HINV                                = "FailRequest";
	protected static final int DEFAULT_INT_HINV                                   = 0;


	/**
	 Method needs to be overriden to return protocol specific request timeout
	 */
	protected int getDefaultRequestWaitTimeout(){return DEFAULT_REQUEST_WAIT_TIMEOUT;}
	
	/**
	 Method has to be overriden to return protocol specific default port
	 */
	protected int getDefaultPort(){ return DEFAULT_PORT;}

	/**
	 Method creates a PA HTTP Service Request for the given socket and listener  
	 */
  abstract protected PAHttpServiceRequest createHttpServiceRequest(Socket socket, PAHttpListener listener);

  /**
   * Called as the final step of initProperties, after all listener settings are read; isURLValid
   * and getRequestMtr call through mtEngine, which this class never assigns.
   */
  abstract protected void initMTEngine() throws PAInitializationException;

	/**
	 Constructor creates the listener thread; it is started by startListening()
	 */
	public PAHttpListener()
		{
		// The thread is only created here; a Java thread can be started once, so startListening
		// must not be called a second time.
		listenerThread                            = new Thread(this);
		}
	
	protected void initHost() throws PAInitializationException
		{
		host									= PAAgentUtil.getChildPropStringValue(configProps, PLP_HOST);
		// A missing, empty or whitespace-only Host falls back to "localhost".
		if(host == null || host.trim().length() == 0){ host = DEFAULT_HOST;}
    CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(), PLP_HOST, PAAgentUtil.objectToString(host));
		}

	protected void initHostInfoValidation() throws PAInitializationException
		{
		String strHostInfoValidation		= PAAgentUtil.getChildPropStringValue(configProps , PLP_HOST_INFO_VALIDATION);
		if(strHostInfoValidation == null ||
			 strHostInfoValidation.trim().length() == 0)
			{
      // A missing or blank value is reported, and then the FailRequest default is used.
      CWConnectorUtil.generateAndTraceMsg(4, 34026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                      PLP_HOST_INFO_VALIDATION, getListenerName(), PAHttpListener.PLPV_HINV_FAIL_REQUEST);
			strHostInfoValidation			= DEFAULT_STR_HINV;
			}
		// Case-insensitive matching normalizes the text for tracing, e.g. "logerror" becomes
		// "LogError" with mode HINV_LOG_ERROR (2).
		if(strHostInfoValidation.equalsIgnoreCase(PAHttpListener.PLPV_HINV_FAIL_REQUEST))
			{
			strHostInfoValidation			= PAHttpListener.PLPV_HINV_FAIL_REQUEST;
			hostInfoValidation			= PAHttpListener.HINV_FAIL_REQUEST;
			}
		else if(strHostInfoValidation.equalsIgnoreCase(PAHttpListener.PLPV_HINV_IGNORE))
			{
			strHostInfoValidation			= PAHttpListener.PLPV_HINV_IGNORE;
			hostInfoValidation		  = PAHttpListener.HINV_IGNORE;
			}
		else if(strHostInfoValidation.equalsIgnoreCase(PAHttpListener.PLPV_HINV_LOG_ERROR))
			{
			strHostInfoValidation			= PAHttpListener.PLPV_HINV_LOG_ERROR;
			hostInfoValidation				= PAHttpListener.HINV_LOG_ERROR;
			}
		else
			{
      // An unrecognized value fails initialization instead of falling back to the default.
      String msg									= CWConnectorUtil.generateMsg(34030, 4,  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, strHostInfoValidation,
          PLP_HOST_INFO_VALIDATION, getListenerName(), PAHttpListener.PLPV_HINV_FAIL_REQUEST);
			throw new PAInitializationException(msg);
			}
    CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                   getListenerName(), PLP_HOST_INFO_VALIDATION, strHostInfoValidation);
		}

	protected void initAsyncResponseStatusCode() throws PAInitializationException
		{
		try
			{
			Integer itemp									= PAAgentUtil.getChildPropIntegerValue(configProps, PLP_HTTP_ASYNC_RESPONSE_CODE);
			// An absent property gives 202; any value other than 200 or 202 (e.g. 204) is logged
			// and rejected.
			asyncResponseCode								= itemp == null ? DEFAULT_HTTP_ASYNC_RESPONSE_CODE : itemp.intValue();
			if(asyncResponseCode != HttpURLConnection.HTTP_OK && asyncResponseCode != HttpURLConnection.HTTP_ACCEPTED)
				{
        String msg = CWConnectorUtil.generateMsg(35067, 4,  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                      getListenerName(), String.valueOf(asyncResponseCode));
        CWConnectorUtil.logMsg(msg);
				throw new PAInitializationException(msg);
				}
			}
		catch(NumberFormatException ex)
			{
      // Reached when the property is not numeric; the raw string is read again so the message can
      // show it.
      String msg											= CWConnectorUtil.generateMsg(30162, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PLP_HTTP_ASYNC_RESPONSE_CODE, 
                                            PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, PAHttpListener.PLP_HTTP_ASYNC_RESPONSE_CODE)),
                                            PAAgentUtil.getDetailedInfo(ex));
      CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}
    CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    getListenerName(), PLP_HTTP_ASYNC_RESPONSE_CODE, String.valueOf(asyncResponseCode));
		}

	protected void initPort() throws PAInitializationException
		{
		try
			{
			Integer itemp			= PAAgentUtil.getChildPropIntegerValue(configProps, PLP_PORT);
			// No range check is done here; a port outside 0 to 65535 fails later in the
			// ServerSocket constructor and is reported by initServerSocket.
			port							= itemp == null ? getDefaultPort() : itemp.intValue();
			}
		catch(NumberFormatException ex)
			{
			String msg											= CWConnectorUtil.generateMsg(30162, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PLP_PORT, 
                                            PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, PLP_PORT)),
                                            PAAgentUtil.getDetailedInfo(ex));
			CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}
		CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    getListenerName(), PLP_PORT, String.valueOf(port));
		}
	
	protected void initSocketQueueLength() throws PAInitializationException
		{
		try
			{
			Integer itemp	= PAAgentUtil.getChildPropIntegerValue(configProps, PLP_SOCKET_QUEUE_LENGTH);
			// An absent property gives 5.
			socketQueueLength               = itemp == null ? DEFAULT_SOCKET_QUEUE_LENGTH : itemp.intValue();
			}
		catch(NumberFormatException ex)
			{
      String msg                                = CWConnectorUtil.generateMsg(30162, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PLP_SOCKET_QUEUE_LENGTH,
                                            PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, PLP_SOCKET_QUEUE_LENGTH)),
                                            PAAgentUtil.getDetailedInfo(ex));
      CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}
    CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    getListenerName(), PLP_SOCKET_QUEUE_LENGTH, String.valueOf(socketQueueLength));
		}

	protected void initHttpReadTimeout() throws PAInitializationException
		{
		try
			{
			Integer itemp                                   = PAAgentUtil.getChildPropIntegerValue(configProps, PLP_HTTP_READ_TIMEOUT);
			// An absent property gives 0, i.e. no read timeout.
			httpReadTimeout                                 = itemp == null ? DEFAULT_HTTP_READ_TIMEOUT : itemp.intValue();
			}
		catch(NumberFormatException ex)
			{
      String msg                                = CWConnectorUtil.generateMsg(30162, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            PLP_HTTP_READ_TIMEOUT, 
                                            PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, PLP_HTTP_READ_TIMEOUT)),
                                            PAAgentUtil.getDetailedInfo(ex));
      CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}
    CWConnectorUtil.generateAndTraceMsg(4, 34021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    getListenerName(), PLP_HTTP_READ_TIMEOUT, String.valueOf(httpReadTimeout));
		}

	protected void initProperties() throws PAInitializationException
		{
		// Base properties are read first; initMTEngine runs last so it can see every listener
		// setting.
		super.initProperties();
		// init listener specific properties
		initHost();
		initAsyncResponseStatusCode();
		initPort();
		initSocketQueueLength();
		initHttpReadTimeout();
		initHostInfoValidation();
		initMTEngine();
		}

	protected void initServerSocket() throws PAInitializationException
		{
		try
			{
			// Host resolution, binding and timeout errors all arrive in the generic catch below
			// and become a PAInitializationException.
			InetAddress inet= InetAddress.getByName(getHost());
			serverSocket		= new ServerSocket(getPort(), socketQueueLength, inet);
			//define timeout for accept call
			serverSocket.setSoTimeout(requestWaitTimeout);
			}
		catch(Exception ex)
			{
			String msg=  CWConnectorUtil.generateMsg(34017, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                  PAAgentUtil.objectToString(getListenerName()), PAAgentUtil.objectToString(getHost()), String.valueOf(getPort()), PAAgentUtil.getDetailedInfo(ex));
      CWConnectorUtil.logMsg(msg);
			throw new PAInitializationException(msg);
			}
		}

	public void initialize(PAProtocolListenerFramework plf, String plpName, CWProperty configProps) throws PAInitializationException
		{
		// The socket is opened only after base initialization, because it needs host, port and
		// socketQueueLength.
		super.initialize(plf, plpName, configProps);
		// init socket
		initServerSocket();
		}

	public void startListening() throws PAStartListeningException
		{
    CWConnectorUtil.generateAndTraceMsg(5, 34022, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    getListenerName());
		// Returns at once; accepting happens in run() on the listener thread.
		listenerThread.start();
		}

	public void run()
		{
		PAHttpServiceRequest req	= null;
		Socket socket							= null;
		
		while(true)
			{
			// suspend execution when connector is inactive
			synchronized(PAEngine.connectorStateSemaphore)
				{
				// While the connector is inactive the port is released and the thread blocks until
				// the semaphore is notified, then binds again; the loop re-checks the condition
				// after every wake-up.
				while(!plf.getShutdownFlag() && !PAEngine.isConnectorActive())
          {
					try
						{
            CWConnectorUtil.generateAndTraceMsg(5, 35076, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
						serverSocket.close();
						serverSocket =null;
	  				PAEngine.connectorStateSemaphore.wait();
						initServerSocket();
            CWConnectorUtil.generateAndTraceMsg(5, 35077, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName);
						}
					catch(InterruptedException ie)
						{
            CWConnectorUtil.generateAndLogMsg(35078, 4,  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, listenerName, PAAgentUtil.getDetailedInfo(ie));
						}
					catch(IOException ioe)
						{
            CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(34006, 4, 
                                                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(),
                                                 PAAgentUtil.getDetailedInfo(ioe)));
						}
					catch(PAInitializationException pae)
						{
						// If the socket cannot be reopened, the listener sets the framework
						// shutdown flag and ends its thread.
						CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(34007, 8,
                                                 CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(),
                                                 PAAgentUtil.getDetailedInfo(pae)));
  					// TODO terminate agent here
  					plf.setShutdownFlag();
  					return;
						}
					}
				}
			// check if we are shutting down...if connector was restarted while waiting
			// if so, exit
			if(plf.getShutdownFlag())
        {
				try
    			{
					serverSocket.close();
          CWConnectorUtil.generateAndTraceMsg(5, 34016, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            getListenerName());
				  }
        catch(IOException ioe)
    			{
					CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(34006, 4,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(),
                                             PAAgentUtil.getDetailedInfo(ioe)));
				  }
				break;
			  }

			// accept client connection with timeout defined on listener socket
			try
				{
				// SocketTimeoutException is a subclass of InterruptedIOException, so the timeout
				// set in initServerSocket lands in the first catch and simply loops.
				socket			= serverSocket.accept();
				}
			catch (InterruptedIOException ioe)
				{
				// timeout on request wait 
				// loop back and check status of listener
				continue;
				}
			catch (IOException ioe)
				{
				// check if we are shutting down...
				// if so, exit
				if(!plf.getShutdownFlag())
					{
					CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(34007, 8,
                                               CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(),
                                               PAAgentUtil.getDetailedInfo(ioe)));
					// TODO terminate agent here
						plf.setShutdownFlag();
					}
				break;
				}
			// set http read timeout for socket
			try
    		{
				// A failure here closes only this connection; the loop goes on to accept the next
				// client.
				socket.setSoTimeout(httpReadTimeout);
			  }
      catch(SocketException se)
    		{
				CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(34008, 4,
                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName(),
                                         PAAgentUtil.getDetailedInfo(se)));
				// close socket
				try
					{
					socket.close();
			    socket = null;
					}
				catch(IOException ioe)
					{
						socket= null;
					}
				// attempt to accept next request 
				continue;
			  }

			// push client connection request to the input queue
			  req		= createHttpServiceRequest(socket, this);
			try
  			{
	  		// When the framework reports shutdown, the client receives a shutdown response instead
	  		// of being queued, and the listener thread ends.
	  		plf.addToQueue(req);		
		  	}
			 catch ( PAShutdownDetectedException shdex )
			 {
			  try
			   {
					CWConnectorUtil.generateAndLogMsg(34024, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
					PAHttpConnection httpConnection	= new PAHttpConnection(socket, this);
	        httpConnection.sendResponseShutdown();
	        httpConnection.close();
	        // socket already closed by httpConnection.
	        socket = null;
			   }
			   catch(PAHTTPExecuteException httpex)
					{
					CWConnectorUtil.generateAndLogMsg(35054, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(httpex));
					}
		       finally
		       {
	    		 	  CWConnectorUtil.generateAndTraceMsg(5, 34016, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getListenerName());
			        try
	        	  {
		        	  // socket is null here only when PAHttpConnection already closed it;
		        	  // otherwise it is closed before the server socket.
		        	  if(socket!=null)
			            socket.close();
		          	serverSocket.close();
	  	        }
		        catch(IOException tioe)
	        	    {
				 	    CWConnectorUtil.generateAndLogMsg(34023, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(tioe));
		  	      }
				   return;
		       }
         }

			}
		}

  /**
   * Closing the server socket makes a blocked accept() throw, which ends the run loop; the null
   * check covers the window in which run() has released the socket.
   */
  public void terminate() throws PATerminationException
    {
    try
      {
      if(serverSocket!=null)
        serverSocket.close();
	    }
    catch(IOException ioe)
      {
      String msg = CWConnectorUtil.generateMsg(34006, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
    													  getListenerName(), PAAgentUtil.getDetailedInfo(ioe));
      CWConnectorUtil.logMsg(msg);
      throw new PATerminationException(msg);
      }
    }

	public String getHost()
		{
		return host;
		}

	public int getPort()
		{
		return port;
		}

	public int getHttpReadTimeout()
		{
		return httpReadTimeout;
		}

	public int getAsyncResponseStatusCode()
		{
		return asyncResponseCode;
		}

	public String getAsyncResponseStatusString()
		{
		// Any code other than 200 yields "202 Accepted", including -1 before initialization.
		return asyncResponseCode == HttpURLConnection.HTTP_OK ?
           																    "200 Ok" : "202 Accepted";
		}

	public int getHostInfoValidationMode()
		{
		return hostInfoValidation;
		}

	protected void initListenerProtocolType()
    {
  	listenerProtocolType = PAAgentUtil.PROTOCOL_HTTP_TYPE;
    }

  public boolean isURLValid(String url)
    {
    // Delegates to the message-transformation engine.
    return mtEngine.isURLValid(url);
    }

  public PAMTR getRequestMtr(String protocolBObjectType, String protocolBObjectId) throws PAMTRProcessingException, PAInitializationException
    {
    // Looks up the transformation rule for the given business object type and id through mtEngine.
    return mtEngine.getMTR(protocolBObjectType, protocolBObjectId);
    }
}
