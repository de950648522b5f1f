package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * Utility class to initialize the Proxy properties
 */
public class PAProxyContext {
	/**
	 * Every proxy value comes from a caller-supplied map and is pushed into JVM-wide system
	 * properties. The setting therefore applies to the whole process, not to this instance.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	private String httpProxyHost = null;
	private String httpProxyPort = null;
	private String httpNonProxyHosts = null;
	private String httpsProxyHost = null;
	private String httpsProxyPort = null;
	private String httpsNonProxyHosts = null;
	private String socksProxyHost = null;
	private String socksProxyPort = null;	
	private HashMap proxyProperties = null;
	private String httpProxyUsername = null;
	private String httpProxyPassword = null;
	private String httpsProxyUsername = null;
	private String httpsProxyPassword = null;
	
	// default proxy PORTS
	private static final int DEFAULT_HTTPS_PROXYPORT = 443;
	private static final int DEFAULT_HTTP_PROXYPORT = 80;
	private static final int DEFAULT_SOCKS_PROXYPORT = 1080;
	
	// Java system properties
	private static final String HTTP_PROXY_HOST				= "http.proxyHost";
	private static final String HTTP_PROXY_PORT 			= "http.proxyPort";
	private static final String HTTP_NON_PROXY_HOSTS 		= "http.nonProxyHosts";
	private static final String HTTPS_PROXY_HOST  			= "https.proxyHost";
	private static final String HTTPS_PROXY_PORT			= "https.proxyPort";
	private static final String HTTPS_NON_PROXY_HOSTS 		= "https.nonProxyHosts";	
	private static final String SOCKS_PROXY_HOST 		    = "socksProxyHost";
	private static final String SOCKS_PROXY_PORT 			= "socksProxyPort";
	private static final String SOCKS_PROXY_SET				= "socksProxySet";
	private static final String HTTP_PROXY_USER_NAME		= "HttpProxyUsername";
	private static final String HTTP_PROXY_PASSWORD			= "HttpProxyPassword";
	private static final String HTTPS_PROXY_USER_NAME		= "HttpsProxyUsername";
	private static final String HTTPS_PROXY_PASSWORD		= "HttpsProxyPassword";
	
	// ACS properties
	private static final String HTTP_PROXY_HOST_KEY				= "HttpProxyHost";
	private static final String HTTP_PROXY_PORT_KEY 			= "HttpProxyPort";
	private static final String HTTP_NON_PROXY_HOSTS_KEY 		= "HttpNonProxyHosts";
	private static final String HTTPS_PROXY_HOST_KEY  			= "HttpsProxyHost";
	private static final String HTTPS_PROXY_PORT_KEY			= "HttpsProxyPort";
	private static final String HTTPS_NON_PROXY_HOSTS_KEY 		= "HttpsNonProxyHosts";	
	private static final String SOCKS_PROXY_HOST_KEY 		    = "SocksProxyHost";
	private static final String SOCKS_PROXY_PORT_KEY 			= "SocksProxyPort";
	
	// Other misc properties
	private static final String BOOLEAN_TRUE				= "true";
	
	/**
	 * Constructor
	 */
	public PAProxyContext() {
	
	}
	
	/**
	 * initialize method to initialize the proxy properties and parameters
	 * @param proxyProperties - hashmap containing the proxy properties
	 */
	public void initialize(HashMap proxyProperties) { 		
		// With a null map, no field and no system property is touched. The getters then report
		// whatever the JVM already held.
		this.proxyProperties = proxyProperties;
		
		if (proxyProperties != null) {
			
			this.httpProxyHost = (String) proxyProperties.get(HTTP_PROXY_HOST_KEY);					
			this.httpProxyPort 	= (String)proxyProperties.get(HTTP_PROXY_PORT_KEY);	
			
			// validate port value
			try{
				// A non-numeric port is logged and replaced with the default port 80. A null or
				// empty value skips the check.
				if(httpProxyPort != null && !httpProxyPort.equals(""))
					Integer.parseInt(httpProxyPort);
			} catch (NumberFormatException nfe) {
				String msg = CWConnectorUtil.generateMsg(40500, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, httpProxyPort, PAAgentUtil.getStackTrace(nfe), String.valueOf(DEFAULT_HTTP_PROXYPORT));
				CWConnectorUtil.logMsg(msg);
				this.httpProxyPort = String.valueOf(DEFAULT_HTTP_PROXYPORT);
			}
			
			this.httpNonProxyHosts = (String) proxyProperties.get(HTTP_NON_PROXY_HOSTS_KEY); 
	    	this.httpsProxyHost = (String) proxyProperties.get(HTTPS_PROXY_HOST_KEY); 
	    	this.httpsProxyPort = (String) proxyProperties.get(HTTPS_PROXY_PORT_KEY);	
	    	
			// validate port value
			try{
				// This is the same check as for HTTP. The logged message names the HTTPS default
				// port 443.
				if(httpsProxyPort != null && !httpsProxyPort.equals(""))
					Integer.parseInt(httpsProxyPort);
			} catch (NumberFormatException nfe) {
				String msg = CWConnectorUtil.generateMsg(40501, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, httpsProxyPort, PAAgentUtil.getStackTrace(nfe), String.valueOf(DEFAULT_HTTPS_PROXYPORT));
				CWConnectorUtil.logMsg(msg);
				this.httpsProxyPort = String.valueOf(DEFAULT_HTTPS_PROXYPORT);
			}
	    	
	    	this.httpsNonProxyHosts = (String) proxyProperties.get(HTTPS_NON_PROXY_HOSTS_KEY);   	
	    	this.socksProxyHost = (String) proxyProperties.get(SOCKS_PROXY_HOST_KEY); 	
	    	this.socksProxyPort = (String) proxyProperties.get(SOCKS_PROXY_PORT_KEY); 	    	
	    	
			// validate port value
			try{
				// This is the same check as for HTTP. A non-numeric port is replaced with the SOCKS
				// default port 1080, which the logged message names.
				if(socksProxyPort != null && !socksProxyPort.equals(""))
					Integer.parseInt(socksProxyPort);
			} catch (NumberFormatException nfe) {
				String msg = CWConnectorUtil.generateMsg(40502, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, socksProxyPort, PAAgentUtil.getStackTrace(nfe), String.valueOf(DEFAULT_SOCKS_PROXYPORT));
				CWConnectorUtil.logMsg(msg);
				this.socksProxyPort = String.valueOf(DEFAULT_SOCKS_PROXYPORT);
			}
	    	
	    	// The credential keys are read with the names from the system-property block. The
	    	// values are kept only in fields and are never written to system properties.
	    	this.httpProxyUsername = (String) proxyProperties.get(HTTP_PROXY_USER_NAME);
	    	this.httpProxyPassword = (String) proxyProperties.get(HTTP_PROXY_PASSWORD);
	    	this.httpsProxyUsername = (String) proxyProperties.get(HTTPS_PROXY_USER_NAME);
	    	this.httpsProxyPassword = (String) proxyProperties.get(HTTPS_PROXY_PASSWORD);	    	
	    	
	    	// set which proxy property to use
	    	setSocksProxyHost(socksProxyHost);
	    	// Each setter ignores null or empty input. A key missing from the map leaves any value
	    	// already set in the JVM in place instead of clearing it.
	    	setSocksProxyPort(socksProxyPort);
	    	setHttpNonProxyHosts(httpNonProxyHosts);
	    	setHttpProxyHost(httpProxyHost);
	    	setHttpProxyPort(httpProxyPort);
	    	setHttpsNonProxyHosts(httpsNonProxyHosts);
	    	setHttpsProxyHost(httpsProxyHost);
	    	setHttpsProxyPort(httpsProxyPort);	  
	 		setHttpProxyUsername(httpProxyUsername);
	    	setHttpProxyPassword(httpProxyPassword);
	    	setHttpsProxyUsername(httpsProxyUsername);
	    	setHttpsProxyPassword(httpsProxyPassword);
		}	
	}
	
	/**
	 * @return Returns the httpNonProxyHosts.
	 */
	public String getHttpNonProxyHosts() {
		// The host and port getters read system properties, not the fields. They reflect the last
		// value set anywhere in the JVM, not necessarily by this instance.
		return System.getProperty(HTTP_NON_PROXY_HOSTS);
	}
	/**
	 * @param httpNonProxyHosts The httpNonProxyHosts to set.
	 */
	public void setHttpNonProxyHosts(String httpNonProxyHosts) {
		// An empty string is treated like null, so blank configuration never overwrites an
		// existing JVM-wide value.
		if (httpNonProxyHosts != null && !httpNonProxyHosts.equals("")){			
			System.setProperty( HTTP_NON_PROXY_HOSTS, httpNonProxyHosts);	
		}
	}
	/**
	 * @return Returns the httpProxyHost.
	 */
	public String getHttpProxyHost() {
		return System.getProperty(HTTP_PROXY_HOST);
	}
	/**
	 * @param httpProxyHost The httpProxyHost to set.
	 */
	public void setHttpProxyHost(String httpProxyHost) {
		if (httpProxyHost != null && !httpProxyHost.equals("")){			
	       System.setProperty( HTTP_PROXY_HOST, httpProxyHost);	
		}
	}
	/**
	 * @return Returns the httpProxyPort, or the default port if none is set.
	 */
	public int getHttpProxyPort() {
		// This returns 80 when the property is unset or empty. A non-numeric value makes parseInt
		// throw NumberFormatException.
		if(System.getProperty(HTTP_PROXY_PORT) == null || "".equals(System.getProperty(HTTP_PROXY_PORT)) )
			return DEFAULT_HTTP_PROXYPORT;
		
		return Integer.parseInt(System.getProperty(HTTP_PROXY_PORT));
	}
	/**
	 * @param httpProxyPort The httpProxyPort to set.
	 */
	public void setHttpProxyPort(String httpProxyPort) {
		if (httpProxyPort != null && !httpProxyPort.equals("")){		
			  System.setProperty( HTTP_PROXY_PORT, httpProxyPort );				
		}
	}
	/**
	 * @return Returns the httpsNonProxyHosts.
	 */
	public String getHttpsNonProxyHosts() {
		return System.getProperty(HTTPS_NON_PROXY_HOSTS);
	}
	/**
	 * @param httpsNonProxyHosts The httpsNonProxyHosts to set.
	 */
	public void setHttpsNonProxyHosts(String httpsNonProxyHosts) {
		if (httpsNonProxyHosts != null && !httpsNonProxyHosts.equals("")){	
			System.setProperty( HTTPS_NON_PROXY_HOSTS, httpsNonProxyHosts);	
		}
	}
	/**
	 * @return Returns the httpsProxyHost.
	 */
	public String getHttpsProxyHost() {
		return System.getProperty(HTTPS_PROXY_HOST);
	}
	/**
	 * @param httpsProxyHost The httpsProxyHost to set.
	 */
	public void setHttpsProxyHost(String httpsProxyHost) {
		if (httpsProxyHost != null && !httpsProxyHost.equals("")){	
			System.setProperty( HTTPS_PROXY_HOST, httpsProxyHost);	
		}
	}
	/**
	 * @return Returns the httpsProxyPort, or the default port if none is set.
	 */
	public int getHttpsProxyPort() {
		// This returns 443 when the property is unset or empty. A non-numeric value makes parseInt
		// throw NumberFormatException.
		if(System.getProperty(HTTPS_PROXY_PORT) == null || "".equals(System.getProperty(HTTPS_PROXY_PORT)) )
			return DEFAULT_HTTPS_PROXYPORT;

		return Integer.parseInt(System.getProperty(HTTPS_PROXY_PORT));
	}
	/**
	 * @param httpsProxyPort The httpsProxyPort to set.
	 */
	public void setHttpsProxyPort(String httpsProxyPort) {
		if (httpsProxyPort != null && !httpsProxyPort.equals("")){	
			System.setProperty(HTTPS_PROXY_PORT,	httpsProxyPort );	
		}
	}
	
	/**
	 * @return Returns the socksProxyHost.
	 */
	public String getSocksProxyHost() {
		return System.getProperty(SOCKS_PROXY_HOST);
	}
	/**
	 * @return Returns the socksProxyPort.
	 */
	public String getSocksProxyPort() {
		// Unlike the HTTP and HTTPS port getters, this returns the raw string with no default, and
		// null when unset.
		return System.getProperty(SOCKS_PROXY_PORT);
	}
	/**
	 * @param socksProxyHost The socksProxyHost to set.
	 */
	public void setSocksProxyHost(String socksProxyHost) {
		if ((socksProxyHost != null) && !"".equals(socksProxyHost)) {
			// socksProxySet is written only when a host is given, and nothing here ever resets it.
			System.getProperties().setProperty(SOCKS_PROXY_SET, BOOLEAN_TRUE);
		    System.setProperty(SOCKS_PROXY_HOST, socksProxyHost);
		}
	}
	/**
	 * @param socksProxyPort The socksProxyPort to set.
	 */
	public void setSocksProxyPort(String socksProxyPort) {
		if ((socksProxyPort != null) && !"".equals(socksProxyPort)){
	    System.setProperty(SOCKS_PROXY_PORT, socksProxyPort);	
		}
	}
	
	/**
	 * @return Returns the httpProxyPassword.
	 */
	public String getHttpProxyPassword() {
		// The credential getters and setters work on fields only. They have no effect on system
		// properties.
		return this.httpProxyPassword;
	}
	/**
	 * @return Returns the httpProxyUsername.
	 */
	public String getHttpProxyUsername() {
		return this.httpProxyUsername;
	}
	/**
	 * @return Returns the httpsProxyPassword.
	 */
	public String getHttpsProxyPassword() {
		return this.httpsProxyPassword;
	}
	/**
	 * @return Returns the httpsProxyUsername.
	 */
	public String getHttpsProxyUsername() {
		return this.httpsProxyUsername;
	}
	/**
	 * @param httpProxyPassword The httpProxyPassword to set.
	 */
	public void setHttpProxyPassword(String httpProxyPassword) {
		this.httpProxyPassword = httpProxyPassword;
	}
	/**
	 * @param httpProxyUsername The httpProxyUsername to set.
	 */
	public void setHttpProxyUsername(String httpProxyUsername) {
		this.httpProxyUsername = httpProxyUsername;
	}
	/**
	 * @param httpsProxyPassword The httpsProxyPassword to set.
	 */
	public void setHttpsProxyPassword(String httpsProxyPassword) {
		this.httpsProxyPassword = httpsProxyPassword;
	}
	/**
	 * @param httpsProxyUsername The httpsProxyUsername to set.
	 */
	public void setHttpsProxyUsername(String httpsProxyUsername) {
		this.httpsProxyUsername = httpsProxyUsername;
	}
}
