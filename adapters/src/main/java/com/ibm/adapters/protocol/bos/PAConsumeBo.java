package com.ibm.adapters.protocol.bos;

import com.ibm.adapters.protocol.util.PAMTR;

import java.util.HashMap;

/**
 * Class holding request and response information.  These are the
 * instance variables used to hold requests and responses before
 * and after converting to/from BO
 * 
 * Instance variables
 *    request - the request string does as it was read from the protocol
 *    response - the response string to be returned to the protocol 
 *    requestProtocolHeaders  - HashMap of protocol headers for the request
 *    responseProtocolHeaders - HashMap of protocol headers for the response
 *    
 * @see java.lang.Object
 * 
 */
public class PAConsumeBo
{
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";
	
	// data member declarations
	private PABusObjTLOBoAttribute responseBo = null;
	/**
	 * Stored and returned as given by setResponsePCMO and getResponseProtocolConfigMO. The two
	 * names differ, but both read and write this same field.
	 */
	private PABusObjProtocolConfigMO responsePCMO = null;
	/**
	 * Read only by getRequestProtocolHeaders, and only when no request header map has been set
	 * directly.
	 */
	private PABusObjProtocolConfigMO requestPCMO = null;

	//Holds the request string as it was read from the protocol
	private byte[] request = null;

	//Holds the response string to be returned
	private byte[] response = null;

	//Indicates the message is a synchronous request
	private boolean isSyncRequest = false;

	//Holds the protocol headers for the request and/or set values for response
	private HashMap requestProtocolHeaders = null;
	/**
	 * Kept apart from requestProtocolHeaders and has no default, so it stays null until
	 * setRequestProtocolProperties is called.
	 */
	private HashMap requestProtocolProperties;
	private HashMap responseProtocolHeaders = null;

	//Holds status of current CONSUME buisiness object processed	
	private boolean consumeFailed = false;
	/**
	 * Independent of consumeFailed. Setting the flag does not set a message, so this can be null
	 * even when the consume failed.
	 */
	private String consumeFailedErrorMsg = null;

	// MTR info CONSUME tran is processing
	private PAMTR requestMTR = null;
	
	// protocol & toolkit info CONSUME tran is processing
	private String respContentType;
	/**
	 * Each constructor fills only one form of the request. The byte and String forms are never
	 * converted into each other, so the other form stays null until its setter is called.
	 */
	private String requestStr = null;
	private String responseStr = null;
	
	/**
	 * Constructor
	 *
	 */
	public PAConsumeBo(byte[] request)
	{
		// The caller's array is kept by reference, not copied, so later changes to it show through
		// getRequest.
		this.request = request;	
	}
	/**
	 * Constructor
	 *
	 */
	public PAConsumeBo(String requestStr)
	{
		this.requestStr = requestStr;	
	}
	/**
	 * Returns flag that indicates to the protocol if a CONSUME business
	 * object failed to be processed.
	 * 
	 * @return boolean - True when consume operation failed, else false
	 */
	public boolean isConsumeFailed()
	{
		return consumeFailed;
	}
	
	/**
	 * Returns the error message text to be returned if a consume
	 * operation failed to be processed.
	 * 
	 * @return String - text for error message
	 */
	public String getConsumeFailedErrorMsg()
	{
		return consumeFailedErrorMsg;
	}
	
	/**
	 * Returns flag that indicates if the request id synchronous.
	 * 
	 * @return boolean - True when consume request is synchronous, else false
	 */
	public boolean isSyncRequest()
	{
		return isSyncRequest;
	}

	/**
	 * Returns HashMap with the protocol headers for the request
	 * as a String or Object for multiple values.  For example,
	 * for HTTP
	 * 
	 *       HTTP/1.0 200 OK
	 *       Server: Sample Server
	 *       Content-type: text/xml
	 *       Information: Contacts list
	 *       Custom: 333
	 *   the HashMap would consist of
	 *        key     =   value
	 *        ------------------------
	 *        null    =   HTTP/1.0 200 OK
	 *        server  =   Sample Server
	 *        content-type = text/xml
	 *        information  = Contacts List
	 *        custom       = 333
	 * 
	 * @return HashMap - contains protocol headers
	 */
	public HashMap getRequestProtocolHeaders()
	{	
		// A directly set map takes precedence and is returned itself, not a copy. Otherwise the
		// headers come from requestPCMO, and the result is null when neither is present.
		if (requestProtocolHeaders != null)
			return requestProtocolHeaders;
		else
			return (requestPCMO != null ? 
					requestPCMO.getProtocolHeaders() :	null);
	}

	/**
	 * Returns HashMap with the protocol headers for the response
	 * as a String or Object for multiple values.  For example,
	 * 
	 *       HTTP/1.0 200 OK
	 *       Server: Sample Server
	 *       Content-type: text/xml
	 *       Information: Contacts list
	 *       Custom: 333
	 *   the HashMap would consist of
	 *        key     =   value
	 *        ------------------------
	 *        null    =   HTTP/1.0 200 OK
	 *        server  =   Sample Server
	 *        content-type = text/xml
	 *        information  = Contacts List
	 *        custom       = 333
	 *        
	 * @return HashMap - contains protocol headers
	 */
	public HashMap getResponseProtocolHeaders()
	{
		// Null until setResponseProtocolHeaders is called. Unlike the request side, there is no
		// fallback to responsePCMO.
		return responseProtocolHeaders;
	}

	/**
	 * Returns the request processed by the protocol
	 * 
	 * @return byte[] - consume request
	 */
	public byte[] getRequest()
	{
		return request;
	}

	/**
	 * Returns the response to be returned to the protocol
	 * 
	 * @return byte[] - consume response
	 */
	public byte[] getResponse()
	{
		return response;
	}


	/**
	 * Returns the request processed by the protocol
	 * 
	 * @return String - consume request
	 */
	public String getRequestStr()
	{
		return requestStr;
	}

	/**
	 * Returns the response to be returned to the protocol
	 * 
	 * @return String - consume response
	 */
	public String getResponseStr()
	{
		return responseStr;
	}

	
	public void setConsumeFailed(boolean failed)
	{
		consumeFailed = failed;
	}

	public void setConsumeFailedErrorMsg(String string)
	{
		consumeFailedErrorMsg = string;
	}

	public void setIsSyncRequest(boolean syncRequest)
	{
		isSyncRequest = syncRequest;
	}

	public void setResponseProtocolHeaders(HashMap hashMap)
	{
		responseProtocolHeaders = hashMap;
	}

	/**
	 * Each request setter replaces only its own form. setRequest leaves requestStr unchanged, and
	 * setRequestStr leaves request unchanged.
	 */
	public void setRequest(byte[] bytes)
	{
		request = bytes;
	}

	public void setResponse(byte[] bytes)
	{
		response = bytes;
	}

	public void setRequestStr(String string)
	{
		requestStr = string;
	}

	public void setResponseStr(String string)
	{
		responseStr = string;
	}

	public void setRequestProtocolHeaders(HashMap hashMap)
	{
		requestProtocolHeaders = hashMap;
	}
	
	public PABusObjProtocolConfigMO getResponseProtocolConfigMO()
	{
		return responsePCMO;
	}

	public void setResponsePCMO(PABusObjProtocolConfigMO pcmo)
	{
		responsePCMO = pcmo;
	}

	public PABusObjTLOBoAttribute getResponseBo()
	{
		return responseBo;
	}

	public void setResponseBo(PABusObjTLOBoAttribute attribute)
	{
		responseBo = attribute;
	}


	/**
	 * Stored separately from any content-type entry in the response header map. Neither value is
	 * checked against the other.
	 */
	public void setResponseContentType(String string)
	{
		respContentType = string;
	}


	public String getResponseContentType()
	{
		return respContentType;
	}

	public void setRequestMTR(PAMTR pamtr)
	{
		requestMTR = pamtr;
	}


	public PAMTR getRequestMTR()
	{
		return requestMTR;
	}


	public HashMap getRequestProtocolProperties() {
		return requestProtocolProperties;
	}

	public void setRequestProtocolProperties(HashMap requestProtocolProperties) {
		this.requestProtocolProperties = requestProtocolProperties;
	}

}
