/*
 * Collects settings for outgoing HTTP posts and sends a message through PAHTTPUtils.post. send
 * first traces the destination, buffer size, read timeout, no-delay flag and synchronous flag. It
 * then forwards the timeout, proxy context, buffer size, no-delay flag and SSL context. The proxy
 * host, port, non-proxy hosts and credential fields held here are not passed by send.
 */
package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProxyContext;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.SSLContext;

public class PAHTTPOutConnection {
	
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	private String proxyHost = null;
	private int proxyPort = 80;

	private String nonProxyHosts = null;

	/**
	 * Defaults to 0; it is forwarded unchanged to PAHTTPUtils.post and traced as the HTTP read
	 * timeout.
	 */
	private int timeout = 0;

	private String userName = null;
	private String password = null;
	private String proxyUserName = null;
	private String proxyPassword = null;

	private int outputBufferSize = 512;
	private PAProxyContext proxyContext = null;
	/**
	 * Stays null until set; it is forwarded as is, and in that case the trace shows the text
	 * "null".
	 */
	private Boolean tcpNoDelay = null;

	public PAHTTPOutConnection() {
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setProxyUserName(String userName) {
		this.proxyUserName = userName;
	}

	public void setProxyPassword(String password) {
		this.proxyPassword = password;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setOutputBufferSize(int bufferSize) {
		this.outputBufferSize = bufferSize;
	}

	public int getOutputBufferSize() {
		return outputBufferSize;
	}

	public Boolean getTcpNoDelay() {
		return tcpNoDelay;
	}
	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	/**
	 * The trace is written before the request, so it appears even when the post fails; a
	 * PARequestFailureException from the post reaches the caller unchanged.
	 */
	public PATransportMessage send(URL url, PATransportMessage trptMsg, boolean isSynchronous, SSLContext sslContext) throws PARequestFailureException {
		try {
			HashMap prop_map = new HashMap();
			prop_map.put("Destination", url.toString());
			prop_map.put("Output Buffer Size", String.valueOf(this.outputBufferSize));
			prop_map.put("Http Read Timeout", String.valueOf(this.timeout));
			prop_map.put("TCP NoDelay", String.valueOf(this.tcpNoDelay));
			prop_map.put("IsSynchronus Request", String.valueOf(isSynchronous));

			CWConnectorUtil.generateAndTraceMsg(5, 40200, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.hashtableToString(prop_map));

			return PAHTTPUtils.post(url, trptMsg, this.timeout, this.proxyContext, this.outputBufferSize, this.tcpNoDelay, isSynchronous, 0, sslContext);
		}
		catch (PARequestFailureException ex) {
			throw ex;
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

	/**
	 * This context, not proxyHost and proxyPort, is what send hands to the post.
	 */
	public void setProxyContext(PAProxyContext proxyContext) {
		this.proxyContext = proxyContext;
	}
}
