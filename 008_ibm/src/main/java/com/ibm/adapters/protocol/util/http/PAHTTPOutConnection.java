package com.ibm.adapters.protocol.util.http;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProxyContext;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

/**
 * This class handles HTTP specific outbound communication. It also passes the HTTP proxy
 * settings for the outbound request.
 */
public class PAHTTPOutConnection 
{

	/**
	 * Copyright info.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	/**
	 * HTTP proxy host.
	 */
	private String proxyHost;
	
	/**
	 * HTTP proxy port.
	 */
	private int proxyPort;
	
	private String nonProxyHosts;
	
    /**
     * HTTP Connection timeout.
     */
    private int timeout;
    
    /**
     * User name.
     */
    private String userName;
    
    /**
     * password.
     */
    private String password;
    
    /**
     * Proxy user name.
     */
    private String proxyUserName;
    
    /**
     * Proxy password.
     */
    private String proxyPassword;
    
   
    private int outputBufferSize;
    
    private PAProxyContext proxyContext; 
    
    private Boolean tcpNoDelay;
	
    /**
	 * Constructor.
	 */
	public PAHTTPOutConnection()
	{
		/** Init values. */
		proxyHost = null;
		proxyPort = 80;
		nonProxyHosts = null;
		timeout = 0;
		userName = null;
		password = null;
		proxyUserName = null;
		proxyPassword = null;
		outputBufferSize = 512;
		proxyContext = null;
		tcpNoDelay = null;
	}
	
    /**
     * Set proxy host.
     */
	
	public void setProxyHost(String host)
	{
		proxyHost = host;
	}
	
	/**
	 * Set proxy port.
	 */
	
	public void setProxyPort(int port)
	{
		proxyPort = port;
	}
	
	/**
	 * Get proxy host.
	 */
	
	public String getProxyHost()
	{
		return proxyHost;
	}
	
	/**
	 * Get proxy port.
	 */
	
	public int getProxyPort()
	{
		return proxyPort;
	}
	
	/**
	 * Set authentication user name.
	 */
	
	public void setUserName(String name)
	{
		this.userName = name;
	}
	
	/**
	 * Set authentication password.
	 */
	
	public void setPassword(String pwd)
	{
		this.password = pwd;
	}
	
	/**
	 * Set proxy authentication user name.
	 */
		
	public void setProxyUserName(String name)
	{
		proxyUserName = name;
	}
	
	/**
	 * Set proxy authentication password.
	 */
	
	public void setProxyPassword(String pwd)
	{
		proxyPassword = pwd;
	}
	
	/**
	 * Set connection specific timeout values.
	 */
	
	public void setTimeout(int val)
	{
		timeout = val;
	}
	
	public int getTimeout()
	{
		return timeout;
	}
	

	public void setOutputBufferSize(int buffSize)
	{
		outputBufferSize = buffSize;
	}
	
	public int getOutputBufferSize()
	{
		return outputBufferSize;
	}
	
	public Boolean getTcpNoDelay()
	{
		return tcpNoDelay;
	}
	public void setTcpNoDelay(Boolean setting)
	{
		tcpNoDelay = setting;
	}
	
    /**
     * Sends the message to the specified destination over HTTP/S.
     */
	
	public PATransportMessage send(URL url, PATransportMessage transportMessage, boolean isSynchronous,
			SSLContext  sslContext)
			throws PARequestFailureException
	{
		
		try
		{
			
			HashMap map = new HashMap();
			// A null url throws NullPointerException here, before anything is traced or sent.
			map.put("Destination",url.toString());
			map.put("Output Buffer Size",String.valueOf(outputBufferSize));
			map.put("Http Read Timeout",String.valueOf(this.timeout));
			map.put("TCP NoDelay",String.valueOf(tcpNoDelay));
			map.put("IsSynchronus Request",String.valueOf(isSynchronous));
			
			
			// The map exists only to trace the request settings. It is built on every call,
			// whatever the trace level.
			CWConnectorUtil.generateAndTraceMsg(5, 40200,
			         JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					 PAAgentUtil.hashtableToString(map));
			
			
	    	// Proxy settings reach the request only through proxyContext, which stays null unless
	    	// setProxyContext is called. tcpNoDelay is passed as held, and stays null unless
	    	// setTcpNoDelay is called.
	    	PATransportMessage response = PAHTTPUtils.post(
	    	        url, 
	    	        transportMessage,
	    	        timeout, 
	    	        proxyContext,
	    	        outputBufferSize,
	    	        tcpNoDelay,
	    	        isSynchronous,
	    	        0,
	    	        sslContext);
	    	return response;
		}
		catch(PARequestFailureException e)
		{
			// Rethrown unchanged; nothing is wrapped or logged here.
			throw e;
		}
	}

	public String getNonProxyHosts() {
		return nonProxyHosts;
	}

	public void setNonProxyHosts(String nonProxyHosts) {
		this.nonProxyHosts = nonProxyHosts;
	}

	public PAProxyContext getProxyContext() {
		return proxyContext;
	}

	public void setProxyContext(PAProxyContext proxyContext) {
		this.proxyContext = proxyContext;
	}
}
