package com.ibm.adapters.tcpip.protocollisteners;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.ProtocolAdapterConstants;
import com.ibm.adapters.protocol.protocollisteners.PAIServiceRequest;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.HashMap;

/**
 * Holds one accepted connection. executeRequest() reads a message through TcpipConnection and
 * keeps its payload as bytes in CharacterEncoding.
 */
public class TcpipServiceRequest implements PAIServiceRequest, ProtocolAdapterConstants {
    // Specify TCPIP Adapter copyright
    public static final String copyright = "\n\nLicensed Materials - Property of IBM\n"
        + "5724-i47\n"
        + "(C) Copyright IBM Corporation 2004. All Rights Reserved.\n"
        + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
        + "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";
        
	//plf from listener
	protected PAProtocolListenerFramework plf = null;
	
	// - inbound socket to be handled by the protocol service request (this
	//	socket was created by the "protocol listener" when it accepted a 
	// 	connection from a client).
	protected Socket inputSocket;
	
	// - protocol listener for this service request (request was "spawned" by 
	// 	this listener when it accepted the inbound client connection)
	protected TcpipProtocolListener listener;
	
	// - raw request payload read from the input socket stream
	protected byte[] requestPayloadAsBytes;
	
	// - input stream for reading data from the socket and output stream
	// 	for writing data to the socket
	protected InputStream sockInStrm;
	protected OutputStream sockOutStrm;

    	// - the TCP/IP connection object for this service request
    	protected TcpipConnection conn = null;
    	
    	// - holds incomplete message until we can determine if other data
    	// 	is contained in the socket.
    	protected String incompleteMsg = "";
    	
	// - the TCP/IP request payload that is delivered to the connector
	protected String requestPayload = null;
	
	/**
	 * listener must not be null. plf stays null when the listener has no framework.
	 */
	public TcpipServiceRequest(Socket inputSocket, TcpipProtocolListener listener) {
		this.inputSocket = inputSocket;
		this.listener = listener;
        if (listener.getPLF() != null) {
	       plf = listener.getPLF();
        }
	}
    
	public PAProtocolListenerFramework getPLF() {
		return plf;
	}

	public void setSocketInputStream(InputStream inputStream ) {
		sockInStrm = inputStream;
	}

	public void setSocketOutputStream(OutputStream outputStream ) {
		sockOutStrm = outputStream;
	}

	public InputStream getSocketInputStream() {
		return sockInStrm;
	}

	public OutputStream getSocketOutputStream() {
		return sockOutStrm;	
	}
    	
	/**
	* Reads the incoming request over this request's connection and
	* extracts the request payload from the resulting business object.
	*/	
 	public String executeRequest(){
 	 	// Possible results are "SUCCESS", "FAILURE", "READ_FAIL" and "READ_NULL".
 	 	String executionResult = "FAILURE";
	 	CWConnectorUtil.generateAndTraceMsg(4,40038,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
 	 	
	 	CWConnectorUtil.generateAndTraceMsg(5,50036,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,listener.getListenerName());
 	 	 	
 	 	//- create incoming connection if needed
 	 	if (conn == null && inputSocket != null && listener != null)
 	 	{
 	 		conn = new TcpipConnection(inputSocket, listener, this);
 	 		HashMap propHashMap = (plf != null) ? plf.getListenersProps() : null;
 	 		if (propHashMap != null
 	 		    && propHashMap.size() > 0
 	 		    && propHashMap.containsKey("SocketTimeout"))
 	 		{
 	 			try 
 	 			{
 	            	// A non-numeric value, or one stored as null, falls back to 100000 and logs
 	            	// it. A missing key gives 100000 without a log.
 	            	conn.socketTimeout = Long.parseLong((String)propHashMap.get("SocketTimeout"));
 	            } catch (NumberFormatException nfe) 
 	            {
 	            	conn.socketTimeout = Long.parseLong("100000");
 	            	String msg = CWConnectorUtil.generateMsg(40049, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "SocketTimeout", Long.toString(conn.socketTimeout));
 	    			CWConnectorUtil.logMsg(msg);
 	            }
 	        }
 	        else 
 	        {
 	        	conn.socketTimeout = Long.parseLong("100000");
 	        }
 	        // Set once, when the connection object is built, not on each call.
 	        conn.socketOpenTime = System.currentTimeMillis();
 	 	} 	 	
 	 	
	 	//read the incoming request
	 	HashMap resultHash = conn.handle(incompleteMsg);
	 	
	 	// extract business object from result
	 	if ( resultHash != null )
	 	{
	 		String bySREvent = null;
	 		// handle() reports through the keys "Read", "IncompleteMessage" and "CompleteMsgBO".
	 		if ( resultHash.containsKey("Read") )
	 		{
	 			bySREvent = (String) resultHash.get("Read");
	 		} 
	 		
	 		BusinessObjectInterface bo = null;
	 		try
	 		{
	 			if (resultHash != null)
	 			{
		 			if (resultHash.containsKey("IncompleteMessage"))
		 			{
		 				// Kept for the next call. When the key is absent the previous leftover
		 				// stays.
		 				incompleteMsg = (String) resultHash.get("IncompleteMessage");
		 			}
		 			
		 			if (resultHash.containsKey("CompleteMsgBO"))
			 		{
			 			bo = (BusinessObjectInterface) resultHash.get("CompleteMsgBO");
			 			CxObjectContainerInterface payload = null;
			 			try {
			 				// A Content attribute that is not a container is treated as fatal, and
			 				// the engine is terminated.
			 				payload = (CxObjectContainerInterface) bo.getAttribute("Content");
			 			} catch (ClassCastException e) 
	 					{
			 				String msg = CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bo.getName(), "Content");
			 				CWConnectorUtil.logMsg(msg);
	 						executionResult = "FAILURE";
							CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
 							plf.getPLFEngine().terminate();
	 						return executionResult;
	 					}
				 		requestPayload = PABoUtil.getNCardContent(payload, "Content");
				 		// Encode the payload for the connector using the
	 					// configured character encoding
	 					// Whoever decodes these bytes must use the same CharacterEncoding. An
	 					// unknown name lands in the UnsupportedEncodingException handler below.
	 					requestPayloadAsBytes = requestPayload.getBytes((String)PAAgent.cachedConnectorProperties.get("CharacterEncoding"));
	 				}
	 			}	
	 				
	 		} catch (CxObjectNoSuchAttributeException coe) 
			{
 				// bo is set here, since every call that can throw this comes after the assignment.
 				String msg = CWConnectorUtil.generateMsg(40016, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bo.getName(), "Content");
 				CWConnectorUtil.logMsg(msg);
				executionResult = "FAILURE";
				CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
				plf.getPLFEngine().terminate();
 				return executionResult;
 			} catch (UnsupportedEncodingException uee) {
 				String msg = CWConnectorUtil.generateMsg(40098, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (String)PAAgent.cachedConnectorProperties.get("CharacterEncoding"));
 				CWConnectorUtil.logMsg(msg);
				executionResult = "FAILURE";
				CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
				plf.getPLFEngine().terminate();
 				return executionResult;
			} catch (TCPIPException te)
			{
				executionResult = "FAILURE";
				CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
				plf.getPLFEngine().terminate();
 				return executionResult;
			}
	 	    	 		
	 		// This check comes after extraction, so payload and leftover data may already be
	 		// stored when READ_FAIL or READ_NULL is returned.
	 		if ( resultHash != null 
	 				&& resultHash.containsKey("Read") )
	 		{
		 		if (resultHash.get("Read").equals("readFail"))
		 		{
		 			// A failed read closes the connection, while READ_NULL leaves it open for a
		 			// later call.
		 			conn.close();
	
		 			CWConnectorUtil.traceWrite(5,"srObj:return with FAIL readFail");
		 			executionResult = "READ_FAIL";
		 			CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
		 			return executionResult;
		 		} else if ( resultHash.get("Read").equals("readNull") )
		 		{
		 			CWConnectorUtil.traceWrite(5,"srObj:return with NULL readNull");
		 			executionResult = "READ_NULL";
		 			CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
		 			return executionResult;
		 		} 
	 		}

	 		CWConnectorUtil.generateAndTraceMsg(5,50082,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,this.getListenerName());

	 		CWConnectorUtil.traceWrite(5,"returning success from TcpipSRObj");
	 		// Also returned when no complete message was present. The payload bytes then keep
	 		// whatever an earlier call stored.
	 		executionResult = "SUCCESS";
	 		CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
	 		return executionResult;         	      
	 	} else 
	 	{
	 		// A null map is reported as FAILURE without closing the connection or terminating the
	 		// engine.
	 		CWConnectorUtil.traceWrite(5,"result of HANDLE*** resultHash null");
	 		executionResult = "FAILURE";
	 		CWConnectorUtil.generateAndTraceMsg(4,40039,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,"TcpipServiceRequets:executeRequest");
	 		return executionResult;
	 	} 			
 	}
 	
 	// This method returns name of the listener from which this Service Request originated
    public String getListenerName(){
        return listener.getListenerName();
    }


	public byte[] getInputRequestAsByteArray() {
		if (requestPayloadAsBytes != null)
		{
    		// The trace decodes with the platform default charset, which may differ from
    		// CharacterEncoding. The stored array itself is returned, not a copy.
    		CWConnectorUtil.traceWrite(5,"returning..." + new String(requestPayloadAsBytes));
    		return requestPayloadAsBytes;
		} else 
		{
			return null;
		}
	}

	public void setInputRequestAsByteArray(byte[] inputRequestAsByteArray) {
		// The caller's array is kept by reference.
		requestPayloadAsBytes = inputRequestAsByteArray;
	}

}
