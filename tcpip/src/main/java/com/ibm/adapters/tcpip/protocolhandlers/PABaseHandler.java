/*
 * Sends the Content of a business object to a remote TCP server and, for synchronous requests,
 * turns the reply into a response business object set on the original request. processRequest runs
 * the steps in order: the data handler builds an application object, buildFinalTCPData applies the
 * Outbound map chain, one of two send methods writes the bytes and collects the reply, and
 * processResponseMessage maps that reply back onto the request. Socket settings are validated once
 * per handler name into a static map shared by every instance, then copied into fields by
 * setPropertyValues. initialize must run before processRequest, and it builds a BlockingPool when
 * pooling is on. Failures with a nonzero shutdown indicator go to the request error class and give
 * status -1; failures with indicator 0 are rethrown.
 */
package com.ibm.adapters.tcpip.protocolhandlers;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.ProtocolAdapterDefaults;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.protocollisteners.PAIHandler;
import com.ibm.adapters.protocol.util.BlockingPool;
import com.ibm.adapters.protocol.util.ByteInterpreter;
import com.ibm.adapters.protocol.util.PABase64;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.HashMap;

/**
 * Base handler for the framework's handler contract. The instance fields hold one handler's
 * settings, while allHandlerProperties is shared by all instances and keyed by handler name.
 */
public abstract class   PABaseHandler implements ProtocolAdapterConstants, 
                                PAIHandler, ProtocolAdapterDefaults
{
	public static final String copyright = 
		"\n\nLicensed Materials - Property of Acme Widgets\n5724-i47\n" +

		"(C) Copyright Acme Widgets 2004. All Rights Reserved.\n" +

		"US Government Users Restricted Rights - Use, duplication or disclosure\n" +

		"restricted by GSA ADP Schedule Contract with Acme Widgets.\n\n";

	/////////////private methods////////////////////////////////
	
	/**
	 * Takes a socket for this handler from the connection pool.
	 */

	private Socket prepareConnectionWithPooling() throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.prepareConnection()");
		// The pool is looked up by handler name, the same key passed to setClientProperties in
		// initialize and to releasePooledObject in releaseConnection.
		Socket pooledSocket = connectionPool.getPooledObject(handlerName);
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.prepareConnection()");
		return pooledSocket;
	}



	/**
	 * Sends the request content over a pooled socket and, for synchronous
	 * requests, reads the response.
	 */
	private String sendRequestWithPooling(CWConnectorBusObj requestBusObj, boolean 
asyncRequest) throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.sendRequest()");

		String stringData = null;
		try
		{
			// The payload travels as an n-card container attribute named Content. If that
			// attribute is missing, the error is logged and raised as a TCPIPException that wraps
			// the cause, before any socket is touched.
			CxObjectContainerInterface nCardcon = 
				(CxObjectContainerInterface)(requestBusObj.getBOIForWSConn().getAttribute("Content"));
			stringData =  PABoUtil.getNCardContent(nCardcon
					,"Content");
		}
		catch(CxObjectNoSuchAttributeException noAttrExp)
		{
			String msgtolog = CWConnectorUtil.generateMsg(51053, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					"BIA_InputMessage");
		    CWConnectorUtil.logMsg(msgtolog, 8);
		    throw new TCPIPException(msgtolog, noAttrExp, 0);
		}
		
		
		byte[] data = null;
		Socket connectionToRemoteServer = null;
		// Counts failed send attempts across passes of the loop below and is compared against
		// numberOfRetires.
		int retryCount = 0;
		try {
			OutputStream outputStream = null;
			// Without base64 decoding, the content string is encoded with the charset that
			// invokeDataHandler chose, which is US-ASCII when none is configured. With base64
			// decoding, the string is read as base64 text and the decoded bytes are sent
			// unchanged, so the charset plays no part in outbound data.
			if(!(this.enableBase64Decoding)){
				try{
					data = stringData.getBytes(requestDataEncoding);
				}catch(Exception e){
					CWConnectorUtil.traceWrite(5, "Encoding not supported for the data being processed.");
					throw new TCPIPException("Encoding not supported for the data being processed.",e);
				}
			} else{
				try{
					data = PABase64.decode(stringData);
					ByteInterpreter.dumpBytesAsIs(data, connectionToRemoteServer);
				}catch(Exception e){
					CWConnectorUtil.traceWrite(5,"Data sent from Broker is not Base 64 encoded");
					throw new TCPIPException("Data sent by broker is not Base 64 encoded",e);
				}
				
			}
			// The loop ends only by return or by exception. A continue starts a new pass that
			// takes a fresh pooled socket and drains it again.
			while (true) {
				InputStream inputStream = null;
				// Synchronizing on the handlerName object makes acquiring the socket, draining it
				// and writing to it one step for callers that share that object. The reply polling
				// below runs outside the lock.
				synchronized (this.handlerName) {
					try {
						connectionToRemoteServer =prepareConnectionWithPooling();
						outputStream = connectionToRemoteServer
								.getOutputStream();
						
						inputStream = connectionToRemoteServer
								.getInputStream();
						// Bytes already waiting on a pooled socket are what an earlier request left
						// unread (an async reply, or one longer than MaxAttemptsToRead allowed), so
						// they are dropped rather than taken as this request's reply.
						readNonChunkedContent(inputStream);
						
						outputStream.write(data);
					} catch (Exception e) {
						// With NumberOfRetries set to 0 or 1, the first failure already reaches
						// the limit and ends the request. With 3, the first failure leads to a
						// pool rebuild and a second try.
						retryCount++;
						if(retryCount >= numberOfRetires){
							String msgtolog = CWConnectorUtil.generateMsg(51061, 6,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									this.requestDataEncoding);
							CWConnectorUtil.logMsg(msgtolog);
							throw new TCPIPException(msgtolog);
						}
						// Rebuild the pool and try once more with a fresh socket
						try {
							// If the pool rebuild fails, that counts as one more failed attempt,
							// and the next pass of the loop starts.
							this.createPool();
						} catch (TCPIPException tcpipse) {
							retryCount++;
							continue;
						}
						// The recovery attempt does not drain stale bytes. If its write fails, the
						// loop continues without raising retryCount, so only first-attempt
						// failures and failed pool rebuilds move toward the limit.
						connectionToRemoteServer = prepareConnectionWithPooling();
						try {
							outputStream = connectionToRemoteServer
									.getOutputStream();
							
							inputStream = connectionToRemoteServer
									.getInputStream();
							
							outputStream.write(data);
						} catch (Exception e1) {
							continue;
						}

					}
				}
				// An async request ends after the write and returns an empty string.
				// processRequest then skips response processing.
				if (!asyncRequest) {
					ByteArrayOutputStream bufReader = new ByteArrayOutputStream();
					String tempStr;
					int retryCt = 0;
					HashMap resObj = new HashMap();
					int timespent = 0;
					// Polling loop. An empty poll sleeps RetryInterval and adds it to the elapsed
					// time, and reading stops at the first empty poll after that reaches
					// SocketTimeout. Empty polls count toward MaxAttemptsToRead only after some data
					// has arrived. Example: interval 500, timeout 5000, attempts 3. With no data the
					// loop gives up after ten sleeps and one more poll and returns an empty string.
					// Once data arrives, every chunk and every later empty poll counts, so reading
					// stops at the third.
					while (true) {
						try {
							// Each poll takes only the bytes available right now and does not wait
							// for the reply, which is why the loop sleeps between empty polls.
							resObj = readNonChunkedContent(inputStream);
						} catch (TCPIPException conExpn) {
							// Any read failure during polling ends the request with this message.
							// The original cause is not attached.
							throw new TCPIPException(
									"Connection no more valid");
						}
						if (resObj.get(byteData) == null) {
							try {
								if (timespent >= socketTimeout) {
									break;
								}
								Thread.sleep(retryInterval);
								timespent += retryInterval;
								if (retryCt != 0) {
									retryCt++;
									if (retryCt >= maxAttemptsToRead) {
										break;
									}
								}
								continue;
							} catch (InterruptedException e) {
								continue;
							}
						}
						// The chunk is appended and counted. The first chunk sets retryCt to 1,
						// and from then on the empty-poll branch above also counts toward
						// MaxAttemptsToRead.
						bufReader.writeBytes((byte[]) resObj.get(byteData));

						retryCt++;
						CWConnectorUtil.generateAndTraceMsg(5, 51062,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
						if (retryCt >= maxAttemptsToRead) {
							break;
						}
					}
					
					// The reply is decoded whole, so a character split between two reads stays intact.
					try {
						tempStr = new String(bufReader.toByteArray(), requestDataEncoding);
					} catch (UnsupportedEncodingException e) {
						throw new TCPIPException(
								"Data coming in is not of proper encoding.");
					}
					CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"PABaseHandler.sendRequest()");
					return tempStr;
				}
				return "";
			}

		} catch (TCPIPException te) {
			throw te;
		} finally {
			// Runs on every exit, including async returns and exceptions, and hands the socket
			// back to the pool. A null socket, left when acquisition failed before any socket was
			// taken, is skipped by releaseConnection.
			releaseConnection(connectionToRemoteServer);
		}
	}

	/////////////////member Vars/////////////////////////////////////
	

	/**This will contain the handler Name*/
	protected String handlerName = null;
	
	/**This HashMap will store property name and value for a handler Name key*/
	protected static  HashMap allHandlerProperties = new HashMap();


	/**This is the Protocol Handler Framework for making application calls*/
	protected PAProtocolHandlerFramework fPhf = null;

	/** Configuration MO **/
	protected CWConnectorBusObj configurationMetaObject = null;
	
	/**
	 * Global BlockingPool variable which stores the reference to the Blocking pool
	 * instance created.
	 */
	protected BlockingPool connectionPool = null;
	/**
	 * This particular handler's protocol.
	 */
	protected String protocol = null;
	
  /**
   * This handler's socket read timeout
   */
	protected int readTimeout = 0;
	
	/** 
	 * This handler's connection host
	 */
	protected String host = null;
	
	
	/**
	 * This handler's connection port
	 */
	protected int port = 0;
	/**
	 * This handler's socket recieve buffer size
	 */
	protected int receiveBufferSize = 0;
	
	/**
	 * This handler's socket send buffer size
	 */
	protected int sendBufferSize = 0;
	
	/**
	 * This handler's connection keepalive setting
	 */
	protected boolean keepAlive = false;
	
	/**
	 * This handler's base64 decoding setting
	 */
	protected boolean enableBase64Decoding = false;
	
	/*
	 * Setting to check if connection pooling is on. 
	 * 
	 */
	protected boolean connectionPoolingOn = false;
	
	/*
	 * The Time duration waited for the socket to timeout if there is no response from server
	 */
	protected int socketTimeout = 0;
	
	/*
	 * The Max Size of the Connection Pool.
	 */
	protected int connectionPoolSize = 0;
	
	/*
	 * Max Attempts to Read from the socket
	 */
	protected int maxAttemptsToRead = 0;
	
	/*
	 * Number of retries. The number of attempts to be made to connect to the server
	 */
	protected int numberOfRetires = 0;
	
	/*
	 * Retry Interval
	 */
	protected int retryInterval = 0;
	
	/**
	 * Charset for outbound text and for decoding the reply. invokeDataHandler sets it on every
	 * request, so it holds the latest request's value and is null until the first request.
	 */
	protected String requestDataEncoding = null;
	
	/**
	 * Map key under which readNonChunkedContent stores the bytes it read. Both polling loops look
	 * up the same key.
	 */
	public static final String byteData="ByteData";
	

///////////////public methods ///////////////////////////////////

	
	public void initialize(PAProtocolHandlerFramework phf, String handlerName,
    		CWProperty inputHandlerProperties) throws PAInitializationException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.initialize()");
		
		this.handlerName=handlerName;
		this.fPhf=phf;
		
		// Validation has to come first, because setPropertyValues reads the per-handler map that
		// validation stores and throws when no map exists.
		try{
			validateAndSetDefaultSocketProperties(inputHandlerProperties);
			setPropertyValues();
			if(connectionPoolingOn){
				// The field is assigned before createPool runs. That way sendRequestWithPooling
				// can still rebuild this pool later, even if this first creation fails with a
				// tolerated error.
				BlockingPool newBlockingPool=new BlockingPool();
				connectionPool=newBlockingPool;
				newBlockingPool.setClientProperties(handlerName,host,port,connectionPoolSize,receiveBufferSize,
						sendBufferSize,keepAlive,numberOfRetires);
				try{
					newBlockingPool.createPool();
				}catch(TCPIPException e){
					// A pool failure with shutdown indicator 0 stops initialization. Other pool
					// failures are accepted here and left to the send path, which rebuilds the
					// pool when a send fails.
					if(e.getShutDownIndicator() == 0){
						throw e;
					}
				}
			}
		}catch(TCPIPException tcpipe){
			// Every TCPIPException from validation, property setup or pool creation is logged and
			// rethrown as a PAInitializationException that wraps the cause.
			String msgtolog = CWConnectorUtil.generateMsg(40023, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		    CWConnectorUtil.logMsg(msgtolog, 8);
		    throw new PAInitializationException(msgtolog, tcpipe);
		}
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.initialize()");
	}
	
	public void terminate() throws PATerminationException
	{
		// Only traces the handler name. No field or pool is changed.
		CWConnectorUtil.generateAndTraceMsg(5, 40008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		getHandlerName());
	}
	
	public int processRequest(	CWConnectorBusObj reqBusObj,
	 							String handlerName) throws TCPIPException		
	{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.processRequest()");
		// Once a step fails, status stays at -1, and each later step checks status != -1, so the
		// remaining steps are skipped. logged records whether the error class has already been
		// called.
		int status = -1;
		boolean logged = false;
		
		CWConnectorBusObj requestBusObj = null;
		CWConnectorBusObj finalCBO = null;
		
		String finalTCPData = null;
		// Replaces the handler name with the caller's value. The pool lookup, the release and the
		// synchronized block in the pooled send all use this field.
		this.handlerName = handlerName;
		
		//invoke DataHandler
		try
		{
			requestBusObj = invokeDataHandler(reqBusObj.getBOIForWSConn());
			status = 0;
	    }
		catch(TCPIPException  applClsExp)
		{
			// A nonzero shutdown indicator is handled as a failure of this request: it is reported
			// to the error class under the step label DataHandler. Indicator 0 is passed on to the
			// caller.
			if(applClsExp.getShutDownIndicator()!=0)
			{
				logged = PABoUtil.invokeRequestErrorClass(reqBusObj, 
								"DataHandler", 
								applClsExp,
								"request");
				status = -1;
			}
			else
			{
				throw applClsExp;
			}
		}
		
		if (status!=-1)
		{
			try
			{
				finalCBO = buildFinalTCPData(requestBusObj, "Outbound");
				status = 0;
			}
			catch(TCPIPException  applClsExp)
			{
				if(applClsExp.getShutDownIndicator()!=0)
				{
					logged = PABoUtil.invokeRequestErrorClass(reqBusObj, 
								"MessageHandler", 
								applClsExp,
								"request");
					status = -1;
				}
				else
				{
					throw applClsExp;
				}
			}
		}
		
		
		String response = null;
		
		// getRequestMode never returns null, so the comparison below is safe. Only the text async,
		// in any letter case, selects asynchronous sending; every other mode is handled as
		// synchronous.
		String reqMode = getRequestMode(reqBusObj);
		
		boolean isAyncRequest = false;
		if (reqMode.equalsIgnoreCase("async"))
			isAyncRequest = true;
		
		if (status != -1)
		{
			try
			{
				// connectionPoolingOn was set by setPropertyValues during initialize, so this
				// branch matches whether a connection pool was created.
				if(connectionPoolingOn){
					response = sendRequestWithPooling(finalCBO, isAyncRequest);
				}else{
					response = sendRequestWithoutPooling(finalCBO,isAyncRequest);
				}
				status = 0;
			}
			catch(TCPIPException applClsExp)
			{
				if(applClsExp.getShutDownIndicator()!=0)
				{
					logged = PABoUtil.invokeRequestErrorClass(reqBusObj,
							"SendRequestToServer", 
							applClsExp,
							"request");
					status = -1;
				}
				else
				{
					throw applClsExp;
				}
			}
		}
		
		if ((!isAyncRequest)&&(status!=-1))
		{
			try
			{
				// processResponseMessage can return -1 without throwing, for example when the
				// mapped Status is -1 or an unknown code. In that case logged stays false.
				status = processResponseMessage(response, reqBusObj);
			}
			catch(TCPIPException  applClsExp)
			{
				if(applClsExp.getShutDownIndicator()!=0)
				{
					logged = PABoUtil.invokeRequestErrorClass(reqBusObj,
							"ProcessResponseFromServer", 
							applClsExp,
							"responseToRequest");
					status = -1;
				}
				else
				{
					throw applClsExp;
				}
			}
		}
		// Covers failures that produced -1 without any exception being reported, such as a mapped
		// Status of 2. The error class is then called with no exception.
		if ((status==-1)&&(!logged))
			PABoUtil.invokeRequestErrorClass(reqBusObj, 
					"ProcessResponseFromServer",
					null,
					"responseToRequest");		
		
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.processRequest()");
		// Success gives 0, or 1 when processResponseMessage attached a response object to the
		// request. Async requests and a mapped Status of 0 give 0, and failures give -1.
		return status;
		
	} // End processRequest
	
	/**
	 * Returns the handler name associated with this particular handler
	 * @return String
	 */
	public String getHandlerName()
	{
		return handlerName;
	}
	public String getRequestMode(CWConnectorBusObj requestBusObject)
	{
		String toReturn = null;
		String metaAppText = null;
		try
		{
			// Reloads the shared configurationMetaObject field from the framework on every call.
			configurationMetaObject = fPhf.getConfigurationMetaObject();
			String verb = requestBusObject.getVerb();
			// App text is looked up by the BO name, or by name and verb joined with an underscore
			// when a verb is set. For a BO named Order with verb Create, the key is Order_Create.
			if (verb == null)
			{ // App text keyed by the BO name
				metaAppText = configurationMetaObject.getAppText(requestBusObject.getName());
			}
			else
			{  // App text keyed by BO name and verb
				metaAppText = configurationMetaObject.getAppText(requestBusObject.getName() + "_" + verb);
			}
			// requestMode is read from semicolon-separated app text. If it is absent, the Default
			// entry is tried, and async is the last fallback.
			toReturn = PABoUtil.getASIValue(metaAppText, "requestMode", ";");
			if (toReturn == null)
			{
				toReturn = PABoUtil.getASIValue(
						configurationMetaObject.getAppText("Default"), 
						"requestMode", ";");
				if (toReturn == null)
					toReturn = "async";
			}
		}
		catch(Exception anyExcep)
		{
				// A failure during lookup falls back to the Default entry, and a failure there
				// falls back to async, so the returned mode is never null.
				try
				{
					// if any exception occurs just return the default setting
					toReturn = PABoUtil.getASIValue(
							configurationMetaObject.getAppText("Default"), 
							"requestMode", ";");
					if (toReturn == null)
						toReturn = "async";
				}
				catch(Exception exp)
				{
					toReturn = "async";
				}
		}
		CWConnectorUtil.generateAndTraceMsg(3, 40068, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				requestBusObject.getName(), "requestMode",
				toReturn);
		return toReturn;
	}
	
	/**
	 * Invokes the Data Handler  and returns the app specific Bus Obj
	 * 
     * @param applicationSpecBOI
	 * @return the business object produced by the data handler
	 */
	private CWConnectorBusObj invokeDataHandler(BusinessObjectInterface applicationSpecBOI) throws TCPIPException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.invokeDataHandler()");

		BusinessObjectInterface returnBOI = null;
		 
		//Set the Character set attribute
		requestDataEncoding = PABoUtil.getAttrInfoFromServiceMO("CharSet");
		
		if(requestDataEncoding == null || requestDataEncoding.trim().equals("")){
		requestDataEncoding = "US-ASCII";
		applicationSpecBOI.getName();
		}
		
		// PABoUtil.appBOHandler turns the incoming object into the application object. The result
		// is wrapped here so the Outbound map step can use it.
		returnBOI = PABoUtil.appBOHandler(applicationSpecBOI);
		
		
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.invokeDataHandler()");
		return new CWConnectorBusObj(returnBOI);
	}


	/**
	 * Accepts only strings that parse as an int of 0 or more. Null, empty, non-numeric and
	 * out-of-range strings fail parsing and return false, as does any negative number.
	 */
	private boolean checkValidIntValue(String value){
		try{
			int intValue = Integer.parseInt(value);
			if(intValue < 0)
				return false;
		}catch (NumberFormatException e){
			return false;
		}
		return true;
	}
	/**
	 * Accepts only true or false, in any letter case. A null value throws NullPointerException.
	 */
	private boolean checkValidBoolValue(String value)
	{
		if ((value.equalsIgnoreCase("true"))
				|| (value.equalsIgnoreCase("false")))
			return true;
		else
			return false;
	}
		
		
	/**
	 * Names with no entry here, such as Host, Port and both buffer sizes, return null.
	 */
	private String getDefaultValue(String name){
		String value = null;
		if(name.equals("KeepAlive"))
			value = "false";
		if(name.equals("EnableBase64Decoding"))
			value = "false";
		if(name.equals("ConnectionPoolingOn"))
			value = "false";
		if(name.equals("NumberOfRetries"))
			value = "0";
		if(name.equals("MaxAttemptsToRead"))
			value = "1";
		// Thread.sleep takes milliseconds, so both 100000 defaults mean 100 seconds: one as the
		// sleep between empty polls, and one as the total budget of the polling loop.
		if(name.equals("RetryInterval"))
			value = "100000";
		if(name.equals("SocketTimeout"))
			value = "100000";
		if(name.equals("ConnectionPoolSize"))
			value = "20";
		if(name.equals("TransportProtocol"))
			value = "tcp";
		return value;
	}
	
	/**
	 * Validates the handler's socket properties, applies defaults where values
	 * are missing and stores them under the handler name.
	 */
	private void validateAndSetDefaultSocketProperties(CWProperty inputhandlerProperties) throws TCPIPException{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.validateAndSetDefaultSocketProperties()");
		
		// Properties are parsed only the first time a handler name appears. Later initializations
		// under the same name reuse the stored map and ignore their own input.
		if(!allHandlerProperties.containsKey(this.handlerName)){
			
			String parmValue = null;
			CWProperty[] nodeProperties = inputhandlerProperties.getHierChildProps();
			String parmName =null;
			HashMap hashMap = new HashMap();
			String message = null;
			// Each recognized child property is validated and stored as a string. Any other name
			// is only logged.
			for(int i=0;i<nodeProperties.length;i++){
				parmName = nodeProperties[i].getName();
				if(parmName.equals("Host") 
						|| parmName.equals("KeepAlive")
						|| parmName.equals("NumberOfRetries")
						|| parmName.equals("Port")
						|| parmName.equals("ReceiveBufferSize")
						|| parmName.equals("MaxAttemptsToRead")
						|| parmName.equals("RetryInterval")
						|| parmName.equals("SendBufferSize")
						|| parmName.equals("SocketTimeout")
						|| parmName.equals("TransportProtocol")
						|| parmName.equals("EnableBase64Decoding")
						|| parmName.equals("ConnectionPoolSize")
						|| parmName.equals("ConnectionPoolingOn")){
					parmName = nodeProperties[i].getName();
					try{
						try{
							// A property without values shows up here as a NullPointerException.
							// Host, Port and TransportProtocol then fail initialization, while the
							// other names go on with an empty value.
							parmValue = nodeProperties[i].getStringValues()[0];
						}catch(NullPointerException npe){
							if(parmName.equals("Host")
									|| parmName.equals("Port")
									|| parmName.equals("TransportProtocol")){
								message = CWConnectorUtil.generateMsg(40023,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
								CWConnectorUtil.logMsg(message,6);
								throw new TCPIPException(message,npe);
							}
							parmValue = "";
						}
					}catch(Throwable t){
						// Reached when reading the value threw, including the TCPIPException
						// raised just above. The checks below may raise a more specific error;
						// otherwise the original throwable is rethrown, so any failure here ends
						// validation.
						if( (parmName.equals("KeepAlive")
								|| parmName.equals("EnableBase64Decoding")
								|| parmName.equals("ConnectionPoolSize")
								|| parmName.equals("ConnectionPoolingOn")
								|| parmName.equals("NumberOfRetries")
								|| parmName.equals("MaxAttemptsToRead")
								|| parmName.equals("RetryInterval")
								|| parmName.equals("SocketTimeout")) && parmValue.equals("")){
							
							parmValue = getDefaultValue(parmName);
						}
						if(parmName.equals("TransportProtocol")
								&& (!parmValue.equalsIgnoreCase("tcp"))){
							CWConnectorUtil.generateAndTraceMsg(1, 40001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							"TransportProtocol");
							parmValue = getDefaultValue(parmName);
						}
						if(parmName.equals("Port")
								&& (!parmValue.equals(""))){
							if(!checkValidIntValue(parmValue)){
								message = CWConnectorUtil.generateMsg(4,40002,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										parmName,parmValue);
								CWConnectorUtil.logMsg(message,6);
								throw new TCPIPException(message);
							}
						}
						if(parmName.equals("KeepAlive")
								|| parmName.equals("EnableBase64Decoding")
								|| parmName.equals("ConnectionPoolingOn"))
						{
							if(!checkValidBoolValue(parmValue)){
								message = CWConnectorUtil.generateMsg(40049,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										parmName,parmValue);
								CWConnectorUtil.logMsg(message,6);
								throw new TCPIPException(message);
							}
						}
						if(parmName.equals("NumberOfRetries")
								|| parmName.equals("SocketTimeout")
								|| parmName.equals("MaxAttemptsToRead")
								|| parmName.equals("RetryInterval")
								|| (parmName.equals("ConnectionPoolSize") &&
										parmValue.equals(""))){
							if(!checkValidIntValue(parmValue)){
								message = CWConnectorUtil.generateMsg(40049,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
										parmName,parmValue);
								CWConnectorUtil.logMsg(message,6);
								throw new TCPIPException(message, 0);
							}
						}
						
						throw t;
					}
					// An empty optional setting is replaced by its default before it is checked. A
					// blank KeepAlive becomes false, a blank MaxAttemptsToRead becomes 1, and a
					// blank ConnectionPoolSize becomes 20.
					if( (parmName.equals("KeepAlive")
							|| parmName.equals("EnableBase64Decoding")
							|| parmName.equals("ConnectionPoolSize")
							|| parmName.equals("ConnectionPoolingOn")
							|| parmName.equals("NumberOfRetries")
							|| parmName.equals("MaxAttemptsToRead")
							|| parmName.equals("RetryInterval")
							|| parmName.equals("SocketTimeout")) && parmValue.equals("")){
						
						parmValue = getDefaultValue(parmName);
					}
					// Any transport other than tcp is traced and replaced by tcp rather than
					// rejected.
					if(parmName.equals("TransportProtocol")
							&& (!parmValue.equalsIgnoreCase("tcp"))){
							CWConnectorUtil.generateAndTraceMsg(1, 40001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								"TransportProtocol");
							parmValue = getDefaultValue(parmName);
					}
					// Port must be a non-negative integer. Host is stored without any check.
					if(parmName.equals("Port")){
						if(!checkValidIntValue(parmValue)){
							message = CWConnectorUtil.generateMsg(40002,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																	parmName,parmValue);
							CWConnectorUtil.logMsg(message,6);
							throw new TCPIPException(message);
						}
					}
					if( (parmName.equals("KeepAlive")
							|| parmName.equals("EnableBase64Decoding")
							|| parmName.equals("ConnectionPoolingOn")))
					{
						if(!checkValidBoolValue(parmValue)){
							message = CWConnectorUtil.generateMsg(40049,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									parmName,parmValue);
							CWConnectorUtil.logMsg(message,6);
							throw new TCPIPException(message);
						}
					}
					// Integer settings must be 0 or more. A value of 0 passes, so a
					// MaxAttemptsToRead of 0 is accepted and ends polling after the first chunk.
					if((parmName.equals("NumberOfRetries")
							|| parmName.equals("SocketTimeout")
							|| parmName.equals("MaxAttemptsToRead")
							|| parmName.equals("RetryInterval")
							|| parmName.equals("ConnectionPoolSize"))){
						if(!checkValidIntValue(parmValue)){
							message = CWConnectorUtil.generateMsg(40049,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									parmName,parmValue);
							CWConnectorUtil.logMsg(message,6);
							throw new TCPIPException(message, 0);
						}
					}
					// Only validated values reach the map. A repeated property name overwrites the
					// earlier entry.
					hashMap.put(parmName,parmValue);
				}
				else{
						CWConnectorUtil.generateAndLogMsg(50015,4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																					parmName);
				}
			}
			// The map is stored even when Host or Port is missing. setPropertyValues reports those
			// as missing later.
			allHandlerProperties.put(this.handlerName,hashMap);
		}
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.validateAndSetDefaultSocketProperties()");
	}
	
	private CWConnectorBusObj buildFinalTCPData(CWConnectorBusObj cbo, 
			String childMapName)
		throws TCPIPException
	{
			
		// Keep applying the child map until PABoUtil.map signals that no
		// further mapping applies; a shutdown indicator of 0 is rethrown.
		
		CWConnectorBusObj currentMappedBO = null;
		
		CWConnectorBusObj parentMappedBO = cbo;
	
		while(true)
		{
			try
			{
				// Each successful map result becomes the input of the next pass, so maps are
				// chained until one throws with a nonzero indicator.
				currentMappedBO = PABoUtil.map(parentMappedBO, childMapName);
				parentMappedBO = currentMappedBO;
			}
			catch(TCPIPException applClsEx)
			{
				if (applClsEx.getShutDownIndicator() != 0)
					break;
				else
					throw applClsEx;
			}
		
		}
		// currentMappedBO is null only when the first map call failed, and then the input object
		// is returned unchanged. Otherwise both variables point to the last successful result.
		if (currentMappedBO!=null)
			return currentMappedBO;
		else
			return parentMappedBO;	
			
	}
	
	private void setPropertyValues() throws TCPIPException
	{
		// Copies this handler's validated strings into the instance fields. A handler name with no
		// stored map fails.
		if(allHandlerProperties.containsKey(this.handlerName)){
			HashMap hashMap = (HashMap)allHandlerProperties.get(this.handlerName);
			String message = null;
			String tempStr = null;
			
			if(hashMap.containsKey("Host")){
				host = (String)hashMap.get("Host");
			}else{
				message = CWConnectorUtil.generateMsg(40002,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"Host","");
				CWConnectorUtil.logMsg(message);
				throw new TCPIPException(message, 0);
			}
			
			if(hashMap.containsKey("Port")){
				// Validation has already checked that Port is a non-negative int, so this parse
				// succeeds.
				port = Integer.parseInt( (String)hashMap.get("Port") );
			}else{
				message = CWConnectorUtil.generateMsg(40002,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"Host","");
				CWConnectorUtil.logMsg(message);
				throw new TCPIPException(message, 0);
			}
			
			//If invalid/null values are set for this parameter it is ignored.
			if(hashMap.containsKey("ReceiveBufferSize")){
				tempStr = (String)hashMap.get("ReceiveBufferSize");
			}else{
				tempStr = getDefaultValue("ReceiveBufferSize");
			}
			
			String sendBufferSize1 = "";
			if(hashMap.containsKey("SendBufferSize")){
				sendBufferSize1 = (String)hashMap.get("SendBufferSize");
			}else{
				sendBufferSize1 = getDefaultValue("SendBufferSize");
			}
			
			// A missing or invalid buffer size becomes -1. getDefaultValue has no entry for either
			// size, its null fails checkValidIntValue, and prepareConnectionWithoutPooling skips
			// the socket option when the value is -1.
			if(!checkValidIntValue(tempStr)){
				receiveBufferSize = -1;
			}else{
				receiveBufferSize = Integer.parseInt(tempStr);
			}
			if(!checkValidIntValue(sendBufferSize1)){
				sendBufferSize = -1;
			}else{
				sendBufferSize = Integer.parseInt(sendBufferSize1);
			}
			
			// Boolean settings are true only for the text true, in any letter case. Anything else,
			// including the false defaults, gives false.
			if(hashMap.containsKey("KeepAlive")){
				tempStr = (String)hashMap.get("KeepAlive");
			}else{
				tempStr = getDefaultValue("KeepAlive");
			}
			if(tempStr.equalsIgnoreCase("true")){
				keepAlive = true;
			}else{
				keepAlive = false;
			}
			
			if(hashMap.containsKey("EnableBase64Decoding")){
				tempStr = (String)hashMap.get("EnableBase64Decoding");
			}else{
				tempStr = getDefaultValue("EnableBase64Decoding");
			}
			if(tempStr.equalsIgnoreCase("true")){
				enableBase64Decoding = true;
			}else{
				enableBase64Decoding = false;
			}
			
			if(hashMap.containsKey("ConnectionPoolingOn")){
				tempStr = (String)hashMap.get("ConnectionPoolingOn");
			}else{
				tempStr = getDefaultValue("ConnectionPoolingOn");
			}
			if(tempStr.equalsIgnoreCase("true")){
				connectionPoolingOn = true;
			}else{
				connectionPoolingOn = false;
			}
			
			// Validation ensures these strings parse. When a key is absent, getDefaultValue
			// supplies the value, for example SocketTimeout 100000 and ConnectionPoolSize 20.
			if(hashMap.containsKey("SocketTimeout")){
				tempStr = (String)hashMap.get("SocketTimeout");
				socketTimeout = Integer.parseInt(tempStr);
			}else{
				tempStr = getDefaultValue("SocketTimeout");
				socketTimeout = Integer.parseInt(tempStr);
		}
			
			if(hashMap.containsKey("ConnectionPoolSize")){
				tempStr = (String)hashMap.get("ConnectionPoolSize");
				connectionPoolSize = Integer.parseInt(tempStr);
			}else{
				tempStr = getDefaultValue("ConnectionPoolSize");
				connectionPoolSize = Integer.parseInt(tempStr);
		}
		
			if(hashMap.containsKey("MaxAttemptsToRead")){
				tempStr = (String)hashMap.get("MaxAttemptsToRead");
				maxAttemptsToRead = Integer.parseInt(tempStr);
			}else{
				tempStr = getDefaultValue("MaxAttemptsToRead");
				maxAttemptsToRead = Integer.parseInt(tempStr);
		}
		if(hashMap.containsKey("NumberOfRetries")){
			tempStr = (String)hashMap.get("NumberOfRetries");
			numberOfRetires = Integer.parseInt(tempStr);
		}else{
				tempStr = getDefaultValue("MaxAttemptsToRead");
				numberOfRetires = Integer.parseInt(tempStr);
		}
		
		if(hashMap.containsKey("RetryInterval")){
			tempStr = (String)hashMap.get("RetryInterval");
			retryInterval = Integer.parseInt(tempStr);
		}else{
			tempStr = getDefaultValue("RetryInterval");
			retryInterval = Integer.parseInt(tempStr);
		}
		
		}else{
			String message = CWConnectorUtil.generateMsg(51064,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			this.handlerName);
			CWConnectorUtil.logMsg(message);
			throw new TCPIPException(message, 0);
		}
	}

	private Socket prepareConnectionWithoutPooling() throws TCPIPException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.prepareConnection()");
	    // Each IOException counts as one attempt, and the connect is retried immediately without
	    // any delay. At least one attempt is made: with NumberOfRetries 3, the attempts run 1, 2,
	    // 3 and then fail; with 0 or 1, a single attempt is made.
	    int retryCount = 0;
	    Socket socketClient = null;
	    while (true){
	    	try{
			    CWConnectorUtil.generateAndTraceMsg(1, 51073, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
			    										Integer.toString(retryCount+1));
			    // This constructor connects right away and has no explicit connect timeout.
			    // SocketTimeout only limits the reply polling.
			    socketClient = new Socket(host,port);
			    socketClient.setKeepAlive(keepAlive);
			    // -1 means the size was absent or invalid, so the platform default buffer size
			    // stays in place.
			    if(receiveBufferSize != -1){
					socketClient.setReceiveBufferSize(receiveBufferSize);
			    }
				if(sendBufferSize != -1){
					socketClient.setSendBufferSize(sendBufferSize);
				}
			    CWConnectorUtil.generateAndTraceMsg(1, 40041, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			    		"PABaseHandler.prepareConnection()");
			    break;
	    	}catch(IOException io){
	    		retryCount++;
				if(retryCount < numberOfRetires){
					continue;
				}
	    		String message = CWConnectorUtil.generateMsg(51052,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																					host,Integer.toString(port));
	    		CWConnectorUtil.logMsg(message);
	    		throw new TCPIPException(message);
	    	}
	    }
	    return socketClient;
		
	}
	
	/**
	 * Returns the given socket, if any, to the connection pool.
	 * @param connectionToRemoteServer
	 * @return the socket that was passed in
	 * @throws TCPIPException
	 */
	private Socket releaseConnection(Socket connectionToRemoteServer) throws
																			TCPIPException{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.releaseConnection()");
		if(connectionToRemoteServer != null){
			connectionPool.releasePooledObject(handlerName,connectionToRemoteServer);
		}
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.releaseConnection()");
		return connectionToRemoteServer;
	}
	
	/**
	 * This method creates the Connection Pool
	 */
	private void createPool() throws TCPIPException{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.createPool()");
		// Delegates to the pool built in initialize. It is reached only from the pooled send,
		// which runs only when pooling is on, so connectionPool is set.
		connectionPool.createPool();
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.createPool()");
	}
	
	private int processResponseMessage(String response, CWConnectorBusObj requestCBO) throws TCPIPException
	{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.processResponseMessage()");

		String messageToLog = null;
		int status = 0;
		BusinessObjectInterface busObjectToRtn=null;
	
		try
		{
			// The raw reply is wrapped in a new BIA_ResponseMessage object, with the request
			// charset and the reply text as n-card Content.
			busObjectToRtn = CWConnectorUtil.createBusinessObject("BIA_ResponseMessage");
		}
		catch (BusObjSpecNameNotFoundException e)
		{
			messageToLog = CWConnectorUtil.generateMsg(40017,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,new String("BIA_ApplicationMessage")
					);
			CWConnectorUtil.logMsg(messageToLog);
			throw new TCPIPException(messageToLog, 0);
		}
		
		// A null reply fails. An empty string, which is what the send methods return when no data
		// arrives before SocketTimeout, still goes on to the mapping.
		if(response==null){
        	throw new TCPIPException("No Response Received from the Remote Socket Server");
        }
		
		CxObjectContainerInterface content = PABoUtil.setNCardContent(response, "BIA_ContentBO", "Content");
		
		try{
			busObjectToRtn.setAttrValue("CharSet", requestDataEncoding);
			busObjectToRtn.setAttrValue("Content", content);
		}catch (CxObjectNoSuchAttributeException noAttrExp)
		{
			messageToLog = CWConnectorUtil.generateMsg(40016,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																	new String("BIA_ApplicationMessage"),
																	new String("Content"));
			CWConnectorUtil.logMsg(messageToLog);
			throw new TCPIPException(messageToLog, 0);
		}catch (CxObjectInvalidAttrException invalidExp)
		{
			messageToLog = CWConnectorUtil.generateMsg(40016,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																	new String("BIA_ApplicationMessage"),
																	new String("Content"));
			CWConnectorUtil.logMsg(messageToLog);
			throw new TCPIPException(messageToLog, 0);
		}
		
		// The same Outbound map chain used for requests is applied to the response message. Its
		// result supplies the Status, ResponseAttributeName and ResponseDataMimeType read below.
		CWConnectorBusObj messageObj = buildFinalTCPData (new CWConnectorBusObj(busObjectToRtn), "Outbound");
		
		BusinessObjectInterface msgBO = messageObj.getBOIForWSConn();
		
		String statusCd;
		try
		{
			statusCd = (String)msgBO.getAttrValue("Status");
		}
		catch(CxObjectNoSuchAttributeException nosuchexp)
		{
			messageToLog = 
					CWConnectorUtil.generateMsg(40016,6,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    msgBO.getName(),
					new String("Status"));
			CWConnectorUtil.logMsg(messageToLog);
			throw new TCPIPException(nosuchexp, 0);
		}

		String responseAttributeName;
		try
		{
			// ResponseAttributeName names the request attribute that receives the parsed reply. If
			// it is missing, null or blank, the name Response is used.
			responseAttributeName = (String)msgBO.getAttrValue("ResponseAttributeName");
		}
		catch(CxObjectNoSuchAttributeException nosuchexp)
		{
			messageToLog = 
					CWConnectorUtil.generateMsg(40016, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    msgBO.getName(),
					new String("ResponseAttributeName"));
			CWConnectorUtil.logMsg(messageToLog);
			responseAttributeName = "Response";
		}
		
		if ((responseAttributeName == null)|| responseAttributeName.trim().equals(""))
			responseAttributeName = "Response";
		
		String dataHandlerType;
		try
		{
			// The MIME type selects the data handler that parses the reply. If it is missing or
			// blank, text_namevalue is used.
			dataHandlerType = (String)msgBO.getAttrValue("ResponseDataMimeType");
		}
		catch(CxObjectNoSuchAttributeException nosuchexp)
		{
			messageToLog = 
					CWConnectorUtil.generateMsg (40016, 4,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    msgBO.getName(),
					new String("ResponseDataMimeType"));
			CWConnectorUtil.logMsg(messageToLog);
			dataHandlerType = "text_namevalue";
		}
		
		if ((dataHandlerType == null)|| dataHandlerType.trim().equals(""))
			dataHandlerType = "text_namevalue";
		
		
		
		CWConnectorUtil.generateAndTraceMsg(5, 40039, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.processResponseMessage()");	
		// A null or non-numeric Status fails the request like a missing reply.
		try {
			status = Integer.parseInt(statusCd);
		} catch (NumberFormatException e) {
			throw new TCPIPException("Status of the mapped response is not a number: " + statusCd, e);
		}
		
		// Status 0 and -1 are returned as they are. Status 1 parses the mapped Content into a new
		// object and sets it on the request. Any other value becomes -1.
		busObj_label1: switch (status) {
		// set response object
		
			case 0:
			case -1:
				break;
		case 1:{
			
			try{
				// Any failure while building or attaching the response object sets status to -1
				// instead of throwing.
				String responseContent = PABoUtil.getNCardContent((CxObjectContainerInterface)msgBO.getAttribute("Content"), "Content");
				
				// The new object takes the declared type of the target attribute on the request.
				// For the attribute Response, an object of Response's child type is created.
				CWConnectorBusObj responseBO = CWConnectorUtil.createBusObj(requestCBO
						.getTypeName(responseAttributeName));
				
				CWConnectorUtil.stringToBo(responseBO, responseContent, dataHandlerType);
				
				requestCBO.setBusObjValue(responseAttributeName, responseBO);
				
		
			}catch(Exception e){
				CWConnectorUtil.traceWrite(5,
						"There seems to be a problem in the Code related to Map BIA_ResponseMessage");
				status = -1;
			}
			break busObj_label1;
	}
		default:
			// Request Failed
			CWConnectorUtil.traceWrite(5, "Entering AddOpCode: Execute");
			status = -1;
			break;
		}

		
		return status;
		
	}


	/**
	 * This method is used when we do NOT want connection pooling.
	 */
	private String sendRequestWithoutPooling(CWConnectorBusObj requestBusObj,boolean asyncRequest) throws TCPIPException{
		CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.sendRequest()");
		
		String stringData = null;
		try
		{
	
			CxObjectContainerInterface nCardcon = 
				(CxObjectContainerInterface)(requestBusObj.getBOIForWSConn().getAttribute("Content"));
			stringData =  PABoUtil.getNCardContent(nCardcon
					,"Content");
		}
		catch(CxObjectNoSuchAttributeException noAttrExp)
		{
			String msgtolog = CWConnectorUtil.generateMsg(51053, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					"BIA_InputMessage");
		    CWConnectorUtil.logMsg(msgtolog, 8);
		    throw new TCPIPException(msgtolog, noAttrExp, 0);
		}
		

		byte[] data = null;
		
		// Each call opens its own socket and closes it in the finally block, so there are no
		// leftover bytes from earlier requests and, unlike the pooled path, no drain is needed.
		Socket connectionToRemoteServer = null;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			if(!(this.enableBase64Decoding)){
				try{
					data = stringData.getBytes(requestDataEncoding);
				}catch(Exception e){
					CWConnectorUtil.traceWrite(5, "Encoding not supported for the data being processed.");
					throw new TCPIPException("Encoding not supported for the data being processed.",e);
				}
			}else{
				try{
					data = PABase64.decode(stringData);
					ByteInterpreter.dumpBytesAsIs(data, connectionToRemoteServer);
				}catch(Exception e){
					CWConnectorUtil.traceWrite(5,"Data sent from Broker is not Base 64 encoded");
					throw new TCPIPException("Data sent by broker is not Base 64 encoded",e);
				}
			}
			

			try{
				// A failure to connect, to get the streams or to write is reported with the host
				// and port message. This happens after prepareConnectionWithoutPooling has used up
				// its own retries.
				connectionToRemoteServer = prepareConnectionWithoutPooling();
				
				
				
				outputStream = connectionToRemoteServer.getOutputStream();
				inputStream = connectionToRemoteServer.getInputStream();
				
				CWConnectorUtil.traceWrite(5,"Socket Connection Established");
				
				synchronized (outputStream) {
					outputStream.write(data);
					CWConnectorUtil.traceWrite(5, "After writing data to the Remote TCPIP Server.");
				}
				
			}catch(Exception e){
				CWConnectorUtil.traceWrite(5,"Socket Connection Established but socket timed out");
				String msg = null;
				msg = CWConnectorUtil.generateMsg(51052, 6, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						host, Integer.toString(port));
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg);
			}
							
			// The polling loop works as in the pooled path. Empty polls sleep RetryInterval until
			// SocketTimeout is used up, and once data has arrived, every chunk and every later
			// empty poll counts toward MaxAttemptsToRead.
			if(!asyncRequest){
				ByteArrayOutputStream bufReader = new ByteArrayOutputStream();
				String tempStrBuf;
				int retryCt = 0;
				HashMap resObj = new HashMap();
				int timespent = 0;
				while(true){
					try{
						resObj = readNonChunkedContent(inputStream);
					} catch(TCPIPException conExpn){
						throw new TCPIPException("Connection no more valid");
					}
				if(resObj.get(byteData) == null){
					try{
						if(timespent >= socketTimeout){
							break;
						}
						Thread.sleep(retryInterval);
						timespent += retryInterval;
						if(retryCt != 0){
							retryCt++;
							if(retryCt >= maxAttemptsToRead){
								break;
							}
						}
						continue;
					}catch(InterruptedException e){
						continue;
					}
				}
				bufReader.writeBytes((byte[])resObj.get(byteData));
				retryCt++;
				CWConnectorUtil.generateAndTraceMsg(5, 51062, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				if(retryCt >= maxAttemptsToRead){
					break;
				}
			}
			
			// The reply is decoded whole, so a character split between two reads stays intact.
			try {
				tempStrBuf = new String(bufReader.toByteArray(),requestDataEncoding);
			} catch (UnsupportedEncodingException e) {
				throw new TCPIPException("Data coming in is not of proper encoding.");
			}
			CWConnectorUtil.generateAndTraceMsg(5, 40038, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"PABaseHandler.sendRequest()");

			return tempStrBuf;
			}else{
				// Async requests return right after the write, and the finally block then closes
				// the socket.
				return "";
			}
		}
		catch (TCPIPException te) {
			throw te;
		}finally{
			// The streams and the socket are closed on every exit. Errors from closing are
			// ignored, so they cannot replace the request's result or its exception.
			try{
				if(outputStream != null){
					outputStream.close();
				}
				if(inputStream != null){
					inputStream.close();
				}
				if(connectionToRemoteServer != null){
					connectionToRemoteServer.close();
				}
			}catch(Exception e){
				
			}
		}

	}
	
	/**
	 * Reads whatever is currently available on the stream and returns it
	 * under the "ByteData" key (null value when nothing was read).
	 */
	private HashMap readNonChunkedContent(InputStream in) throws 
	TCPIPException{
		BufferedInputStream bi = null;
		byte[] readData = null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		HashMap map = new HashMap();
		int buffSize = ReadBufferSize;
		// A new BufferedInputStream wraps the socket stream on every call. Reading stops as soon
		// as available reports 0, so the call does not wait for more data to arrive.
		bi = new BufferedInputStream(in);
		try{
			while(true){
				if(bi.available() == 0){
					break;
				}
				// Each pass reads at most ReadBufferSize bytes, sized down to what is available.
				// For example, with 100 bytes available and a larger buffer size, one 100-byte
				// array is read.
				if(bi.available() < buffSize && (bi.available() > 0)){
					readData = new byte[bi.available()];
				}else{
					readData = new byte[buffSize];
				}
				if(bi.read(readData) == -1){
					break;
				}
				bytes.write(readData, 0, readData.length);
			}
		}catch(IOException e){
			// An IOException becomes a TCPIPException. During polling, both send loops report it
			// as an invalid connection; during the pooled drain, it counts as a failed attempt.
			throw new TCPIPException(e);
		}
		// The bytes are returned as read, undecoded: the caller decodes the whole reply, as a
		// character may be split between this read and the next. An empty read yields a null
		// value under the key.
		if(bytes.size() != 0){
			readData = bytes.toByteArray();
		}else{
			readData = null;
		}
		map.put(byteData, readData);
		return map;
	}
	
}//////////////class define ends/////////////////////////////
