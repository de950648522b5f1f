/*
 * Sends a business object to a TCP host and turns the host's reply into an integer status, as the
 * abstract base for protocol handlers. initialize validates the socket settings from the connector
 * configuration once per handler name and keeps them as strings in a static map that all instances
 * share. processRequest then runs a fixed chain of steps. It maps the request and picks the
 * character set, then maps it again until the mapping stops. It loads the stored settings into
 * fields and opens a socket, writes the encoded content and polls for the reply. Finally it closes
 * the socket and maps the reply to read its Status. The steps hand data to each other through
 * instance fields (encoding, socket, timing values), so each step depends on the ones before it
 * having run on the same instance.
 */
package com.ibm.adapters.tcpip.protocolhandlers;

import AppSide_Connector.JavaConnectorUtil;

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
import com.ibm.adapters.protocol.util.ByteInterpreter;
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

public abstract class PABaseHandler implements
		ProtocolAdapterConstants, PAIHandler, ProtocolAdapterDefaults {
	public final static String copyright = "\n\nLicensed Materials - Property of Example Vendor\n"
			+ "5724-i47\n"
			+ "(C) Copyright Example Vendor Corporation 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";

	/**
	 * Selects this handler's entry in allHandlerProperties; processRequest overwrites it with its
	 * argument before any lookup.
	 */
	protected String handlerName = null;

	/**
	 * Maps each handler name to a HashMap of validated property strings; being static, every
	 * instance sees the same entries, and once a name has an entry its configuration is not read
	 * again.
	 */
	protected static HashMap allHandlerProperties = new HashMap();

	protected PAProtocolHandlerFramework fPhf = null;

	protected String protocol = null;

	protected int readTimeout = 0;

	/**
	 * Connection for the current request; prepareConnection replaces it and closeSocket closes it
	 * and sets it back to null.
	 */
	protected Socket clientSocket = null;

	protected String host = null;

	protected int port = 0;

	/**
	 * A value of -1 here and in sendBufferSize means the size is left unset on the socket;
	 * setPropertyValues uses -1 when the stored value is missing or not a non-negative int.
	 */
	protected int receiveBufferSize = 0;

	protected int sendBufferSize = 0;

	protected boolean keepAlive = false;

	/**
	 * Total milliseconds sendRequest may spend sleeping while polling for a reply; it is never
	 * applied to the socket itself.
	 */
	protected int socketTimeout = 0;

	/**
	 * Limit on counted read attempts in sendRequest once reply data has started to arrive.
	 */
	protected int maxAttemptsToRead = 0;

	/**
	 * Attempt limit shared by connecting, writing and reading errors; values of 0 and 1 both allow
	 * a single attempt, because the counter is compared after being incremented to 1.
	 */
	protected int numberOfRetires = 0;

	/**
	 * Milliseconds slept between empty polls of the reply stream.
	 */
	protected int retryInterval = 0;
	
	/**
	 * Character set for encoding the request and decoding the reply; invokeDataHandler sets it and
	 * processResponseMessage also stores it as CharSet on the response object.
	 */
	protected String requestDataEncoding = null; 
	/**
	 * Key under which readNonChunkedContent returns the bytes it read.
	 */
	public final static String byteData = "ByteData";

	/**
	 * PABaseHandler initialize method. This method gets called during the
	 * start.of adapter. It will initialize properties based on
	 * configuartion file properties. It will store all the properties
	 * in Map
	 * 
	 * @param fPhf -
	 *            PAProtocolHandlerFramework object
	 * @param handlerName -
	 *            String handlerName
	 * @param connectorConfigurationProperty -
	 *            CWProperty object
	 * @throws PAInitializationException
	 */
	public void initialize(PAProtocolHandlerFramework fPhf,
			String handlerName,
			com.valredor.cwconnectorapi.CWProperty connectorConfigurationProperty)
			throws PAInitializationException {

		CWConnectorUtil.generateAndTraceMsg(5,
				40038,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.initialize()");
		
		// The name must be set before validation because it is the key of the stored property map.
		this.handlerName = handlerName;

		this.fPhf = fPhf;

		try {
			validateAndSetDefaultSocketProperties(connectorConfigurationProperty);
		}
		catch (TCPIPException e) {
			String errMessage = CWConnectorUtil
					.generateMsg(
							40023,
							8,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
			JavaConnectorUtil.logMsg(errMessage, 8);
			// Validation failures are logged and surface as an initialization error that keeps the
			// original exception as its cause.
			throw new PAInitializationException(errMessage, e);
		}
		CWConnectorUtil.generateAndTraceMsg(5,
				40039,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.initialize()");
	}

	/**
	 * PABaseHandler terminate method. This method get called during the stop of
	 * the adapter.
	 * 
	 * @throws PATerminationException
	 * 
	 */
	public void terminate() throws PATerminationException {

		CWConnectorUtil.generateAndTraceMsg(5,
				40008,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getHandlerName());
	}

	/**
	 * PABaseHandler processRequest method. This method get called during the
	 * integration logic to process application request: it maps the business
	 * object, sends it to the host and processes the response
	 * 
	 * @param appData -
	 *            CWConnectorBusObj object
	 * @param handlerName -
	 *            handlerName string
	 * @return status of the response on a processed transaction, -1 on failure
	 * @throws TCPIPException
	 */
	public int processRequest(CWConnectorBusObj appData, String handlerName)
			throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5,
				40038,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.processRequest()");
		int returnValue = -1;
		
		CWConnectorBusObj appBusObj = null;
		CWConnectorBusObj finalTcpData = null;
		String responseData = null;
		int retValue = 0;
		// The argument replaces the stored name, so setPropertyValues and prepareConnection look
		// up the settings stored for this handler.
		this.handlerName = handlerName;

		try {
			// Besides mapping, this sets requestDataEncoding, which sendRequest and
			// processResponseMessage rely on later.
			appBusObj = invokeDataHandler(appData.getBOIForWSConn());

		}
		catch (TCPIPException e) {
			// A TCPIPException with shutdown indicator 0 propagates to the caller; any other
			// indicator sets -1, and every later step is skipped because each one is guarded by
			// retValue != -1.
			if (e.getShutDownIndicator() == 0) {
				throw e;
			}
			else
				retValue = -1;
		}

		if (retValue != -1) {
			try {
				finalTcpData = buildFinalTCPData(appBusObj, "Outbound");
				
			}
			catch (TCPIPException e) {
				if (e.getShutDownIndicator() == 0) {
					throw e;
				}
				else
					retValue = -1;

			}
		}

		if (retValue != -1) {
			try {
				// Reloads the stored settings into fields and opens the socket that sendRequest
				// writes to.
				prepareConnection();
				 
			}
			catch (TCPIPException e) {
				if (e.getShutDownIndicator() == 0) {
					throw e;
				}
				else
					retValue = -1;
			}
		}

		if (retValue != -1) {
			try {
				responseData = sendRequest(finalTcpData);
			}
			catch (TCPIPException e) {
				if (e.getShutDownIndicator() == 0) {
					throw e;
				}
				else
					retValue = -1;
			}
		}

		// Reached whether or not an earlier step set -1, so the connection is closed before the
		// reply is parsed; parsing needs only the text already read.
		closeSocket();

		if (retValue != -1) {
			try {
				// On success the result is the integer Status of the mapped reply; for example, a
				// Status of "0" makes processRequest return 0.
				retValue = processResponseMessage(responseData);
			}
			catch (TCPIPException e) {
				if (e.getShutDownIndicator() == 0) {
					throw e;
				}
				else
					retValue = -1;
			}
		}
		
		CWConnectorUtil
				.generateAndTraceMsg(5,
						40039,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.processRequest()");
		return retValue;
	}

	/**
	 * PABaseHandler getHandlerName method. This method return the handler name
	 * currently using
	 * 
	 * @return handlerName - String
	 * 
	 */
	public String getHandlerName() {
		return handlerName;
	}

	/**
	 * Closes and forgets the current socket; a close error is ignored, and with no socket open
	 * nothing happens, so a second call has no effect.
	 */
	private void closeSocket() {
		if (this.clientSocket != null) {
			try {
				this.clientSocket.close();
			}
			catch (IOException e) {
				// the socket is discarded either way
			}
			this.clientSocket = null;
		}
	}
	
	private CWConnectorBusObj invokeDataHandler(
			BusinessObjectInterface tcpRequest) throws TCPIPException {
		CWConnectorUtil
				.generateAndTraceMsg(5,
						40038,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.invokeDataHandler()");	
		BusinessObjectInterface appData = null;  
		BusinessObjectInterface mappedToAppBOI = null;
		
		// Reads CharSet from the service MO; a null, empty or blank value such as "  " falls back
		// to US-ASCII.
		this.requestDataEncoding = PABoUtil.getAttrInfoFromServiceMO("CharSet");
		if(this.requestDataEncoding == null || this.requestDataEncoding.trim().length() == 0){
			this.requestDataEncoding = "US-ASCII";
			String msg = tcpRequest.getName();
		}
		// invocation of DataHandler 
		mappedToAppBOI = PABoUtil.appBOHandler(tcpRequest);
        
        CWConnectorUtil.generateAndTraceMsg(5,
		40039,
		JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
		"PABaseHandler.invokeDataHandler()");
		
		CWConnectorBusObj appBusObj = new CWConnectorBusObj(mappedToAppBOI);
		return appBusObj;		
	}
	
	
	/**
	 * Accepts strings that parse as a non-negative int: "0" and "8080" pass, while "-1", "abc",
	 * null and "3000000000" (beyond int range) fail, either because parseInt throws or because the
	 * value is negative.
	 */
	private boolean checkValidIntValue(String val)
	{
		try
        {
               int i = Integer.parseInt(val);
            	if (i < 0)
            	{
            	       return false;
            	}
            	else
            		return true;
        }
        catch(NumberFormatException nfe)
        {
                   return false;
        }
	}
	/**
	 * Case-insensitive, so "TRUE" and "False" pass while "yes" fails.
	 */
	private boolean checkValidBoolValue(String val)
	{
		if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("false"))
		{
			return true;
		}
		return false;
	}
	/**
	 * Gives the string default for the optional keys; any other key, such as Host, Port,
	 * ReceiveBufferSize or SendBufferSize, yields null.
	 */
	private String getDefaultValue(String key)
	{
		// set the default values
		String val = null;
		if (key.equals("KeepAlive"))
		{ 
			val = "false";
		}
		if (key.equals("NumberOfRetries"))
		{
			val = "0";
		}
		if (key.equals("MaxAttemptsToRead"))
		{
			val = "1";
		}
		if (key.equals("RetryInterval"))
		{
			val = "100000";
		}
		if (key.equals("SocketTimeout"))
		{
			val = "100000";
		}
		if (key.equals("TransportProtocol"))
		{
			val = "tcp";
		}
		
		return val;
	}

    /**
     * This method will validate the value of key,value pairs passed
     * to it from the connector property file and if the value for 
     * any particular key is absent then default value will be 
     * used to store in the map 
     * 
     * @param connectorConfigurationProperty
     * @throws TCPIPException
     */

	private void validateAndSetDefaultSocketProperties(
					com.valredor.cwconnectorapi.CWProperty connectorConfigurationProperty)
			throws TCPIPException {
		
		CWConnectorUtil
				.generateAndTraceMsg(5,
						40038,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.validateAndSetDefaultSocketProperties()");
		// Runs only the first time a handler name is seen; later initialize calls with the same
		// name keep the stored map even if the configuration differs.
		if(!allHandlerProperties.containsKey(handlerName))
		{
	
		CWProperty[] connectorProps = null;		
		CWProperty connProp = null;
		String key = null;
		String val = null;
		CWProperty childProp = null;
		
		connectorProps = connectorConfigurationProperty
		.getHierChildProps();
		
		HashMap protocolProp = new HashMap();	
		
			// Each child property is visited once; a repeated key overwrites the earlier value in
			// protocolProp.
			for (int len = 0; len < connectorProps.length; len++) {
				key = connectorProps[len].getName();
				// only the known socket properties are validated and stored
				if (key.equals("Host") || key.equals("KeepAlive")
						|| key.equals("NumberOfRetries")
						|| key.equals("Port")
						|| key.equals("ReceiveBufferSize")
						|| key.equals("MaxAttemptsToRead")
						|| key.equals("RetryInterval")
						|| key.equals("SendBufferSize")
						|| key.equals("SocketTimeout")
						|| key.equals("TransportProtocol"))	
				{
					try 
					{
						 // Only the first string value of a property is used.
						 val = connectorProps[len].getStringValues()[0];
		
					} 
					catch (NullPointerException e)
					{
						// No Exception if proper value is given in the cwconfig file
						if (key.equals("Host")
								|| key.equals("Port")
								|| key.equals("TransportProtocol")) 
						{
							// Exception if mandatory field - host/port/transportprotocol
							// are not set correctly.
							String errMsg = CWConnectorUtil
									.generateMsg(
											40023,
											6,
											JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
	
							JavaConnectorUtil.logMsg(errMsg,
									6);
							throw new TCPIPException(errMsg, e);
						}
						else
						{
							// default value is set since the data property does not have value in the cwconfig file.
							val = "";
						}
					}
					finally 
					{
						// This block runs after the try or the catch and validates, defaults and
						// stores the value; for example, a blank RetryInterval becomes "100000"
						// and then passes the int check.
						if ((key.equals("KeepAlive")
								|| key.equals("NumberOfRetries")
								|| key.equals("MaxAttemptsToRead")
								|| key.equals("RetryInterval") || key
								.equals("SocketTimeout"))
								&& val.equals(""))
						{
							
							val = getDefaultValue(key);
						}
						// Any transport other than tcp, compared ignoring case, is traced and
						// replaced with the default, so "TCP" is kept but "udp" becomes "tcp".
						if ((key.equals("TransportProtocol"))
								&& (!val
										.equalsIgnoreCase("tcp"))) {
							CWConnectorUtil
									.generateAndTraceMsg(
											1,
											40001,
											JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											"TransportProtocol");
							val = getDefaultValue(key);
							
						}
						// Port must parse as a non-negative int.
						if ((key.equals("Port"))
								&& (!checkValidIntValue(val)) )
						{
							String errMsg = CWConnectorUtil
							.generateMsg(
									40002,
									4,
									JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									key,
									val);
					
							JavaConnectorUtil.logMsg(errMsg, 6);
							throw new TCPIPException(errMsg);
						}
						
						if (key.equals("KeepAlive")
								&& (!checkValidBoolValue(val)))
						{
							String errMsg = CWConnectorUtil
							.generateMsg(
									40049,
									4,
									JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
									key,
									val);
					
					        JavaConnectorUtil.logMsg(errMsg, 6);
							throw new TCPIPException(errMsg);
						}
						
						if ((key.equals("NumberOfRetries"))
							|| (key.equals("SocketTimeout"))
							|| (key.equals("MaxAttemptsToRead"))
							|| (key.equals("RetryInterval")))
						{
							if (!(checkValidIntValue(val)))
							{
								String errMsg = CWConnectorUtil
								.generateMsg(
										40049,
										4,
										JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
										key,
										val);
						
						        JavaConnectorUtil.logMsg(errMsg, 6);
						        throw new TCPIPException(errMsg, 0);
							}
						}
							
						// Host, ReceiveBufferSize and SendBufferSize reach this point without a
						// value check; the buffer sizes are vetted later in setPropertyValues.
						protocolProp.put(key, val);
					}
				}
				else 
				{
					// Unrecognized keys are only logged and never stored.
					CWConnectorUtil.generateAndLogMsg(
	              						50015,
							                  4,
							                  JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
	                                          key);
				}
				
			}
			// Stored even when Host or Port is absent; setPropertyValues reports those at request
			// time.
			allHandlerProperties.put(handlerName, protocolProp);
		}
		CWConnectorUtil
		.generateAndTraceMsg(5,
				40039,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.validateAndSetDefaultSocketProperties()");

	}
	
	/**
	 * Feeds each mapping result back into PABoUtil.map until it throws. A TCPIPException with
	 * shutdown indicator 0 propagates; any other indicator ends the loop and returns the last
	 * successful mapping, which is null if the first call already threw.
	 */
	private CWConnectorBusObj buildFinalTCPData(	CWConnectorBusObj appBusObj,String direction)
							throws TCPIPException 
	{
		CWConnectorBusObj mappedData = null;
		CWConnectorBusObj finalTcpData = appBusObj;
		
		try
		{
		// map repeatedly until the mapping signals its end with a non-shutdown exception
		while(true){
			
				mappedData = PABoUtil.map(finalTcpData,direction);
				finalTcpData = mappedData;
			}			 
		}
		catch (TCPIPException e)
		{
			if(e.getShutDownIndicator() == 0)
			{
			     throw e;
			}	
			else
			{				
				return mappedData;   
			}	
		}
	}
		
	
	/**
	 * Copies the stored strings for the current handler into the socket and timing fields, parsing
	 * the numbers. A missing handler entry, Host or Port is logged and thrown, in that order of
	 * checks.
	 */
	private void setPropertyValues()
		throws TCPIPException
		{	
		if (allHandlerProperties.containsKey(handlerName))
			{
			HashMap protocolProp = (HashMap)allHandlerProperties.get(handlerName);
			String key = null;
			String value = null;
			
			
			if (protocolProp.containsKey("Host"))
			{
				value = (String) protocolProp.get("Host");
				
				this.host = value;
				if (protocolProp.containsKey("Port"))
				{	 
			    	value = (String) protocolProp.get("Port");
					this.port = Integer.parseInt(value);
					String receiveBufferProp;
					String sendBufferProp;
					if(protocolProp.containsKey("ReceiveBufferSize"))
					{
						receiveBufferProp = (String) protocolProp.get("ReceiveBufferSize");
					}
					else
					{
						// getDefaultValue has no entry for this key, so the null it returns fails
						// checkValidIntValue and the size becomes -1; the same holds for
						// SendBufferSize.
						receiveBufferProp = getDefaultValue("ReceiveBufferSize");
					}
					if(protocolProp.containsKey("SendBufferSize"))
					{
						sendBufferProp = (String) protocolProp.get("SendBufferSize");
					}
					else
					{
						sendBufferProp = getDefaultValue("SendBufferSize");
					}
					
					if(!checkValidIntValue(receiveBufferProp))
					{
						this.receiveBufferSize = -1;
					}
					else
					{
						this.receiveBufferSize = Integer.parseInt(receiveBufferProp);	
					}
					if(!checkValidIntValue(sendBufferProp))
					{
						this.sendBufferSize = -1;		
					}
					else
					{
						this.sendBufferSize = Integer.parseInt(sendBufferProp);		
					}
					
					String keepAliveProp;
					if(protocolProp.containsKey("KeepAlive"))
					{
						keepAliveProp = (String) protocolProp.get("KeepAlive");
					}
					else
					{
						keepAliveProp = getDefaultValue("KeepAlive");
					}
					this.keepAlive = false;
					// Only "true", in any case, enables keep-alive; validation already limited the
					// value to true or false.
					if (keepAliveProp.equalsIgnoreCase("true"))
					{
						this.keepAlive = true;
					
					}
					
	
					if(protocolProp.containsKey("SocketTimeout"))
					{
						key = (String) protocolProp.get("SocketTimeout");
						
						// Stored values for these numeric keys passed checkValidIntValue during
						// validation, and the defaults are numeric strings, so these parses
						// succeed.
						this.socketTimeout = Integer.parseInt(key);
					}
					else
					{
						key = getDefaultValue("SocketTimeout");	
						
						this.socketTimeout = Integer.parseInt(key);
					}
					if (protocolProp
									.containsKey("MaxAttemptsToRead")) {
								key = (String) protocolProp
										.get("MaxAttemptsToRead");
		
								this.maxAttemptsToRead = Integer.parseInt(key);
					} else {
						key = getDefaultValue("MaxAttemptsToRead");
		
						this.maxAttemptsToRead = Integer.parseInt(key);
					}
				
					if (protocolProp.containsKey("NumberOfRetries")) {
						key = (String) protocolProp
								.get("NumberOfRetries");
		
						this.numberOfRetires = Integer.parseInt(key);
					} else {
						key = getDefaultValue("MaxAttemptsToRead");
		
						this.numberOfRetires = Integer.parseInt(key);
					}
					if (protocolProp.containsKey("RetryInterval")) {
						key = (String) protocolProp.get("RetryInterval");
		
						this.retryInterval = Integer.parseInt(key);
					} else {
						key = getDefaultValue("RetryInterval");
		
						this.retryInterval = Integer.parseInt(key);
					}
				}
				else
		        {
				String errMessage = CWConnectorUtil
						.generateMsg(
								40002,
								6,
								JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
								"Port",
								"");
					
				JavaConnectorUtil.logMsg(errMessage);
				throw new TCPIPException(errMessage, 0);	  
		        }
				
		        }
			else
			{
				String errMessage = CWConnectorUtil
				.generateMsg(
						40002,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"Host",
						"");
		
				JavaConnectorUtil.logMsg(errMessage);
				throw new TCPIPException(errMessage,0);
			}
			}
		else
		{
			String errMsg = CWConnectorUtil
			.generateMsg(
					51064,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					this.handlerName);
			
			JavaConnectorUtil.logMsg(errMsg);
			throw new TCPIPException(errMsg, 0);
		}			

	}
 
	private void prepareConnection()
		throws TCPIPException
	{
	
		CWConnectorUtil
		.generateAndTraceMsg(5,
				40038,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.prepareConnection()");
		// Called on every request, so the fields always reflect the stored map at connection time.
		setPropertyValues();
		int counter = 0;
		while(true)
		{
			try
			{
				if (allHandlerProperties.containsKey(handlerName))
				{
					// Drops any socket left from an earlier attempt, so each attempt starts with a
					// fresh connection.
					closeSocket();
					this.clientSocket = new Socket( this.host, this.port);
					this.clientSocket.setKeepAlive(this.keepAlive);	
					if (this.receiveBufferSize != -1)
					{
						this.clientSocket.setReceiveBufferSize(this.receiveBufferSize);
					}
					if (this.sendBufferSize != -1)
					{
						this.clientSocket.setSendBufferSize(this.sendBufferSize);
					}				
				}
				else
				{
					String errMessage = CWConnectorUtil
					.generateMsg(
							51051,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							handlerName);
						
					JavaConnectorUtil.logMsg(errMessage);
					throw new TCPIPException(errMessage, 0);
				}
				CWConnectorUtil
				.generateAndTraceMsg(1,
						40041,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.prepareConnection()");
					return;
			}
			catch(IOException e)
			{
				// Connection attempts follow each other with no pause; with numberOfRetires 3, a
				// host that refuses three times is reported after the third attempt.
				counter++;
				if(counter < this.numberOfRetires)
				{
					continue;
				}
				else
				{
					
					String errMsg = CWConnectorUtil
					.generateMsg(
							51052,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							this.host,
							Integer.toString(this.port));
					
					JavaConnectorUtil.logMsg(errMsg);
					throw new TCPIPException(errMsg);
				}
			}
	    }
    }

	/**
	 * PABaseHandler processResponseMessage. This method processes the response
	 * message and returns status of the transaction If response message is
	 * invalid then it throws an TCPIPException saying it unable to process the
	 * response message
	 * 
	 * @param responseMessage -
	 *            String responseMessage
	 * @return status of the transaction taken from the Status attribute
	 * @throws TCPIPException
	 */

	private int processResponseMessage(String responseMessage)
			throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5,
						40038,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.processResponseMessage()");
		BusinessObjectInterface finalResponseMesg = null;
		StringBuffer responseString = null;
		try {
			finalResponseMesg = JavaConnectorUtil
					.createBusinessObject("BIA_ResponseMessage");
		}
		catch (BusObjSpecNameNotFoundException e) {
			String errMsg = CWConnectorUtil.generateMsg(
					40017,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"BIA_ApplicationMessage");
			JavaConnectorUtil.logMsg(errMsg);
			throw new TCPIPException(errMsg, 0);
		}
		
		// Wraps the raw reply text as the Content of a new BIA_ContentBO container.
		CxObjectContainerInterface objectCont = PABoUtil.setNCardContent(responseMessage, "BIA_ContentBO", "Content");
		
	
		try {
		   
		   	    // Passes the request's character set along with the reply.
		   	    finalResponseMesg.setAttrValue("CharSet", this.requestDataEncoding);
			    finalResponseMesg.setAttrValue("Content", (CxObjectContainerInterface)objectCont);
		   
		} 
		catch (CxObjectNoSuchAttributeException e) {
			String errMsg = CWConnectorUtil
					.generateMsg(
							40016,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							"BIA_ApplicationMessage",
							"Content");
			JavaConnectorUtil.logMsg(errMsg);
			throw new TCPIPException(errMsg, 0);
		}
		catch (CxObjectInvalidAttrException e)
		{
			String errMsg = CWConnectorUtil
					.generateMsg(
							40016,
							6,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							"BIA_ApplicationMessage",
							"Content");
			JavaConnectorUtil.logMsg(errMsg);
			throw new TCPIPException(errMsg, 0);
		}
		CWConnectorBusObj finalConnBusObj = new CWConnectorBusObj(finalResponseMesg);
		// The reply goes through the same repeated mapping as the request, with direction
		// Outbound, and the mapped object must carry a Status attribute.
		finalConnBusObj = buildFinalTCPData(finalConnBusObj, "Outbound");
		BusinessObjectInterface responseTCPMessage = finalConnBusObj.getBOIForWSConn();
		String statusString = null;
		statusString = "";
		try {
			statusString = (String) responseTCPMessage
				.getAttrValue("Status");
		} 
		catch (CxObjectNoSuchAttributeException e) 
		{
			String errMsg = CWConnectorUtil.generateMsg(
					40023,
					6,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			JavaConnectorUtil.logMsg(errMsg, 6);				
			throw new TCPIPException(e, 0);	
		    
		}
		
		CWConnectorUtil
		.generateAndTraceMsg(5,
						40039,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.processResponseMessage()");
		// A null or non-numeric Status fails the request like the other failures here.
		try {
			return Integer.parseInt(statusString);
		}
		catch (NumberFormatException e) {
			throw new TCPIPException("Status of the mapped response is not a number: " + statusString, e);
		}
	}

	
	/**
	 * This method will send the Appliaction Message to the host.
	 * 
	 * @param inboundData
	 * @return the response data read from the socket
	 * @throws TCPIPException
	 */
	private String sendRequest(CWConnectorBusObj inboundData)
			throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5,
				40038,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PABaseHandler.sendRequest()");
		String strbusobj = null;
		
		CxObjectContainerInterface tcpRequest = null;
		try {
			
			 // The request text is taken from the Content container of the fully mapped object.
			 tcpRequest = (CxObjectContainerInterface)inboundData.getBOIForWSConn().getAttribute("Content");
			 strbusobj =  PABoUtil.getNCardContent(tcpRequest, "Content");
		    
			 CWConnectorUtil
						.generateAndTraceMsg(5,
												40050,
												JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												ByteInterpreter.dumpBytes(strbusobj));
	
	  }	
    	catch (CxObjectNoSuchAttributeException e) 
		{
			String errMsg = CWConnectorUtil.generateMsg(
					51053,
					8,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					"BIA_InputMessage");
			JavaConnectorUtil.logMsg(errMsg, 8);				
			throw new TCPIPException(errMsg, e, 0);	
		    
		}

		int counter =0;
		OutputStream outputStream = null;
		InputStream inputStream = null;
		
		byte[] encodedData = new byte[1];
		String encodedString = null;
		StringBuffer responseData = new StringBuffer();
		// clientSocket is set only by prepareConnection. Null means no connection is open.
		if (clientSocket != null)
	    {
			try 
			{
	

				outputStream = (OutputStream) this.clientSocket.getOutputStream();		
				inputStream = (InputStream) this.clientSocket.getInputStream();
				counter = 0;
			}
			catch(IOException e)
			{
				String errMsg = CWConnectorUtil.generateMsg(
						51061,
						6,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						this.requestDataEncoding);
				JavaConnectorUtil.logMsg(errMsg);
				throw new TCPIPException(errMsg);
			}
			
			
			synchronized (outputStream) {
				while(true)
				{
					try 
					{
						
						// The whole request is encoded and written in one call; after an error it
						// is encoded and written again from the start, up to numberOfRetires
						// attempts in total, with no pause between them.
						encodedData = ((String)strbusobj).getBytes(this.requestDataEncoding);
						
						outputStream.write(encodedData);
						
						
						break;
						}
					catch (UnsupportedEncodingException e) 
					{
						// retry until the number of retries is reached, then fail
						counter++;
						if(counter < this.numberOfRetires)
						{
							continue;
						}
						else
						{
							String errMsg = CWConnectorUtil
									.generateMsg(
											51061,
											6,
											JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											this.requestDataEncoding);
							JavaConnectorUtil.logMsg(errMsg);
							throw new TCPIPException(errMsg);							
						}
						
					}
					catch (IOException e) 
					{
						// retry until the number of retries is reached, then fail
						counter++;
						if(counter < this.numberOfRetires)
						{
							continue;
						}
						else
						{
							String errMsg = CWConnectorUtil
									.generateMsg(
											51052,
											6,
											JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
											this.host,
											Integer.toString(this.port));
							JavaConnectorUtil.logMsg(errMsg);
							throw new TCPIPException(errMsg);
						}								
						
					}
					
				}
				
			   	
			}

				HashMap<String, byte[]> hmByte = new HashMap<String, byte[]>();
				int repeatRead = 0;
				// Polls the stream without blocking and appends decoded chunks. Polling ends after
				// maxAttemptsToRead counted attempts (data reads, plus empty polls after the first
				// data), at an empty poll once total sleep has reached socketTimeout, or when
				// numberOfRetires read errors occur in a row. With the defaults (RetryInterval
				// 100000, SocketTimeout 100000, MaxAttemptsToRead 1), the first chunk ends the loop.
				// If nothing is there at first, the stream is polled once more after a single
				// 100000 ms sleep, and an empty string is returned if it is still empty.
				synchronized (inputStream)
				{ 
					int retryCount=0;	
					// total time slept while waiting for data
					int sleepTime=0;
					while(true)
					{	
						try
						{
							// Returns at once, with null ByteData, when the stream has nothing
							// available.
							hmByte = readNonChunkedContent(inputStream);
							}
						catch(TCPIPException e)
						{
							// After a read error the loop sleeps one second and adds it to the
							// sleep total. When the error count or the total reaches its limit,
							// the loop ends and the text gathered so far is returned rather than
							// an error. An interrupted sleep polls again without adding the
							// second.
							retryCount	++;
							// Resetting repeatRead makes later empty polls wait as if no data had
							// arrived yet.
							repeatRead = 0;
							if(retryCount<this.numberOfRetires)
							{
								try {								
									Thread.sleep(1000);
									}
								catch (InterruptedException e1) {
									continue;
									}							
									sleepTime =  sleepTime + 1000;
									if(sleepTime<this.socketTimeout)
									{	
										continue;									
									}
								}							
									break;	
						}	
						
					if(hmByte.get(byteData) != null)
						{
							try
							{
								 // readNonChunkedContent already decoded and re-encoded these
								 // bytes with this charset, so this decoding gives back the same
								 // text.
								 encodedString = new String((byte[])hmByte.get(byteData),this.requestDataEncoding);
							} 
							catch (UnsupportedEncodingException e) 
							{
							retryCount	++;
							if(retryCount<this.numberOfRetires)
							 {
								continue;
							 }
							else
							{
								String errMsg = CWConnectorUtil
										.generateMsg(
												51061,
												6,
												JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
												this.requestDataEncoding);
								
								JavaConnectorUtil.logMsg(errMsg);
								throw new TCPIPException(errMsg);
							}								
								
							}
	
							responseData.append(encodedString);
							// A successful chunk clears the error count, so only consecutive read
							// errors end polling.
							retryCount=0;
							repeatRead++;
							}
						 else
						 {
							 	try 
							 	{
							 		// Example with RetryInterval 2000, SocketTimeout 10000 and no
							 		// reply: the sleeps bring the total to 2000, 4000, 6000, 8000
							 		// and 10000, and the sixth empty poll finds the budget spent
							 		// and ends the loop with an empty result.
							 		if(sleepTime<this.socketTimeout)
							 		{
							 			Thread.sleep(retryInterval);
							 			sleepTime =  sleepTime + retryInterval;
							 			// Until the first data arrives, empty polls are not
							 			// counted against maxAttemptsToRead.
							 			if(repeatRead == 0)
							 				continue;
							 			repeatRead++;
							 			if(repeatRead < this.maxAttemptsToRead)
							 			{
							 				continue;
							 			}									
							 		}
							 		
							 	} catch (InterruptedException e) 
							 	{							
							 		continue;
							 	}
							 
							 break;
						 }
							
						CWConnectorUtil
							.generateAndTraceMsg(5,
												51062,
												JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);	
						// After data the stream is polled again at once, without sleeping; with
						// MaxAttemptsToRead 3, one chunk followed by silence gives two sleeps
						// before the loop ends.
						if(repeatRead < this.maxAttemptsToRead)
						{
							continue;
						}
						break;
				    }
					
				
					
				}
				
				CWConnectorUtil
				.generateAndTraceMsg(5,
						40038,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"PABaseHandler.sendRequest()");	
			return responseData.toString();
	    }

		else
		{
						
			// No socket is open here when prepareConnection did not open one for this request, and
			// this is logged and thrown as an error.
			String errMsg = CWConnectorUtil
					.generateMsg(
							51063,
							6,
					        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
					
			JavaConnectorUtil.logMsg(errMsg);
			CWConnectorUtil
			.generateAndTraceMsg(5,
					40038,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"PABaseHandler.sendRequest()");
			throw new TCPIPException(errMsg);
		}
	}
	
	/**
	 * Reads only as many bytes as available() reports, so it never blocks. With nothing available,
	 * it returns a map whose ByteData value is null. The collected bytes are decoded with
	 * requestDataEncoding and the whole text is re-encoded with it. For example, with 2500 bytes
	 * reported at once, the reads are 1024, 1024 and then 452 bytes.
	 */
	private HashMap<String, byte[]> readNonChunkedContent(InputStream inputStream)
							throws TCPIPException 
	{
		
		BufferedInputStream inputBufStream = null;
		
		StringBuffer responseBuffMsg = new StringBuffer();
		ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
		int contentLength = 1024;
		String line = null;
		HashMap<String,byte[]> hmData =  new HashMap<String, byte[]>();
		
		byte[] retBytes = null;
		
		// A new buffer wraps the stream on each call, so available() starts from what the
		// underlying stream reports.
		inputBufStream = new BufferedInputStream(inputStream);
		
		synchronized(inputBufStream)
		{
			
				try {
					// read whatever is currently available, in chunks of at most contentLength bytes
					while(inputBufStream.available() != 0)
					{	
						
					
					byte[] b  = null;
						
					    // Each chunk is sized to the bytes available when fewer than
					    // contentLength, otherwise to contentLength.
					    if(inputBufStream.available() < contentLength && inputBufStream.available() > 0)
						{
							b = new byte[inputBufStream.available()];
						}
						else
						{
							b = new byte[contentLength];	
						}
						if(inputBufStream.read(b) == -1)
						{ 
							break;
						}
						responseBytes.write(b, 0, b.length);
					}
					// All chunks are decoded together after the loop, so a multi-byte character
					// split between two chunks is still decoded whole.
					responseBuffMsg.append(new String(responseBytes.toByteArray(), this.requestDataEncoding));
				 } 
				 catch (IOException e) 
				 {

					 throw new TCPIPException(e);
				 }
		}
		try 
		{
			// When nothing was read, retBytes stays null, which sendRequest treats as an empty
			// poll.
			if(responseBuffMsg != null && responseBuffMsg.toString().length() != 0)
			{
				retBytes = responseBuffMsg.toString().getBytes(this.requestDataEncoding);
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		hmData.put(byteData, retBytes);
		
	return hmData;
	}


}
