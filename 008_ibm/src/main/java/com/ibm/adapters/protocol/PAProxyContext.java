package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * Copies proxy settings from a connector property map into JVM-wide system properties, so every
 * connection opened in the process sees them. Proxy user names and passwords are kept in fields
 * only and are never written to system properties.
 */
public class PAProxyContext
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    // store the proxy parameters in this structure so that we can use them later
    private String httpProxyHost = null;
    private String httpProxyPort = null;
    private String httpNonProxyHosts = null;
    private String httpsProxyHost = null;
    private String httpsProxyPort = null;
    private String httpsNonProxyHosts = null;
    private String socksProxyHost = null;
    private String socksProxyPort = null;    
    /**
     * Holds the caller's map itself, not a copy.
     */
    private HashMap proxyProperties = null;
	private String httpProxyUsername = null;
	private String httpProxyPassword = null;
    private String httpsProxyUsername = null;
	private String httpsProxyPassword = null;

    private static final int DEFAULT_HTTPS_PROXYPORT = 443;
    private static final int DEFAULT_HTTP_PROXYPORT  = 80;
    private static final int DEFAULT_SOCKS_PROXYPORT = 1080;

    // JVM system property names
    private static final String HTTP_PROXY_HOST   		= "http.proxyHost"; 
    private static final String HTTP_PROXY_PORT   		= "http.proxyPort"; 
    private static final String HTTP_NON_PROXY_HOSTS 	= "http.nonProxyHosts";    	

    private static final String HTTPS_PROXY_HOST   		= "https.proxyHost"; 
    private static final String HTTPS_PROXY_PORT   		= "https.proxyPort";
    private static final String HTTPS_NON_PROXY_HOSTS 	= "https.nonProxyHosts";    	

    private static final String SOCKS_PROXY_HOST   		= "socksProxyHost"; 
    private static final String SOCKS_PROXY_PORT   		= "socksProxyPort";  	
    private static final String SOCKS_PROXY_SET         = "socksProxySet";    	
	
	// proxy user name and password.
	private static final String HTTP_PROXY_USER_NAME = "HttpProxyUsername";
	private static final String HTTP_PROXY_PASSWORD = "HttpProxyPassword";
    private static final String HTTPS_PROXY_USER_NAME = "HttpsProxyUsername";
	private static final String HTTPS_PROXY_PASSWORD = "HttpsProxyPassword";

	// Property keys
	private static final String HTTP_PROXY_HOST_KEY     = "HttpProxyHost";
	private static final String HTTP_PROXY_PORT_KEY     = "HttpProxyPort";
	private static final String HTTP_NON_PROXY_HOSTS_KEY = "HttpNonProxyHosts";
	private static final String HTTPS_PROXY_HOST_KEY    = "HttpsProxyHost";
	private static final String HTTPS_PROXY_PORT_KEY    = "HttpsProxyPort";
	private static final String HTTPS_NON_PROXY_HOSTS_KEY = "HttpsNonProxyHosts";
	private static final String SOCKS_PROXY_HOST_KEY   = "SocksProxyHost";
	private static final String SOCKS_PROXY_PORT_KEY   = "SocksProxyPort";

    // Proxy property value
    private static final String BOOLEAN_TRUE = "true";
	 
	//-------------------------------------------------------------------
	// Method : initialize
	//-------------------------------------------------------------------
	/**
	 * This method is for initializing basic Proxy Context values.
	 */
	public void initialize(HashMap pProxyProperties)
	{
		proxyProperties = pProxyProperties;
		// A null map leaves every field and system property unchanged.
		if (proxyProperties != null)
		{		
			// get the connector proxy properties
			httpProxyHost = (String)proxyProperties.get(HTTP_PROXY_HOST_KEY);
			httpProxyPort = (String)proxyProperties.get(HTTP_PROXY_PORT_KEY);
			try 
			{
				// Null or empty ports are skipped, since the port getters fall back to their
				// defaults for those. The parsed number is not kept; only the string's format is
				// checked.
				if ((httpProxyPort != null) && (!(httpProxyPort.equals(""))))
				{
					Integer.parseInt(httpProxyPort);
				}
			}
			catch (NumberFormatException nfe) 
			{
				// CWPLC0500:Warning: could not get valid http proxy port number, the port number is {0}, there is a Java exception: {1}. Use default proxy port number "{2}".
				JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40500,6,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,httpProxyPort, PAAgentUtil.getStackTrace(nfe),String.valueOf(DEFAULT_HTTP_PROXYPORT))); 
				httpProxyPort = null;
			}
			
			httpNonProxyHosts = (String)proxyProperties.get(HTTP_NON_PROXY_HOSTS_KEY);

			httpsProxyHost = (String)proxyProperties.get(HTTPS_PROXY_HOST_KEY);
			httpsProxyPort = (String)proxyProperties.get(HTTPS_PROXY_PORT_KEY);
			try 
			{
				if ((httpsProxyPort != null) && (!(httpsProxyPort.equals(""))))
				{
					Integer.parseInt(httpsProxyPort);
				}
			}
			catch (NumberFormatException nfe) 
			{
				// CWPLC0501:Warning: could not get valid https proxy port number, the port number is {0}, there is a Java exception: {1}. Use default proxy port number "{2}".
				JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40501,6,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,httpsProxyPort, PAAgentUtil.getStackTrace(nfe), String.valueOf(DEFAULT_HTTPS_PROXYPORT))); 
				httpsProxyPort = null;
			}            

			httpsNonProxyHosts = (String)proxyProperties.get(HTTPS_NON_PROXY_HOSTS_KEY);

			socksProxyHost = (String)proxyProperties.get(SOCKS_PROXY_HOST_KEY);
			socksProxyPort = (String)proxyProperties.get(SOCKS_PROXY_PORT_KEY);
			try 
			{
				if ((socksProxyPort != null) && (!(socksProxyPort.equals(""))))
				{
					Integer.parseInt(socksProxyPort);
				}
			}
			catch (NumberFormatException nfe) 
			{
				// CWPLC0502: could not get valid socks proxy port number, the port number is {0}, there is a Java exception: {1}. Use default proxy port number "{2}".		
				JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(40502,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,socksProxyPort, PAAgentUtil.getStackTrace(nfe), String.valueOf(DEFAULT_SOCKS_PROXYPORT))); 
				socksProxyPort = null;
			} 

			httpProxyUsername = (String)proxyProperties.get(HTTP_PROXY_USER_NAME);
			httpProxyPassword = (String)proxyProperties.get(HTTP_PROXY_PASSWORD);
			httpsProxyUsername = (String)proxyProperties.get(HTTPS_PROXY_USER_NAME);
			httpsProxyPassword = (String)proxyProperties.get(HTTPS_PROXY_PASSWORD);
			 
			// set the proxies
			setSocksProxyHost(socksProxyHost);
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
	 * @return the http proxy host
	 */
	public String getHttpProxyHost()
	{
		// Reads the system property rather than the field, so it reflects a value set anywhere in
		// the JVM. Returns null when none is set.
		return System.getProperty(HTTP_PROXY_HOST); 
	}
	
	/**
	 * Set the http proxy host.
	 * @param host The http proxy host
	 */
	public void setHttpProxyHost(String host)
	{
		if ((host != null) && (!(host.equals(""))))
			System.setProperty(HTTP_PROXY_HOST,host);        
	}
	
	/**
	 * Get the http proxy port.
	 * @return
	 */
	public int getHttpProxyPort()
	{
		// An unset or empty property gives the default 80. Any other value is parsed on each call,
		// and a non-numeric one throws NumberFormatException.
		if ((System.getProperty(HTTP_PROXY_PORT) == null) || "".equals(System.getProperty(HTTP_PROXY_PORT))) 
			return DEFAULT_HTTP_PROXYPORT;
		else
			return Integer.parseInt(System.getProperty(HTTP_PROXY_PORT)); 
	}
	
	/**
	 * Set the proxy port 
	 * @param port
	 */
	public void setHttpProxyPort(String port)
	{
		if ((port != null) && (!(port.equals(""))))
			System.setProperty(HTTP_PROXY_PORT,port);
	}
	
	/**
	 * Get the nonpproxy hosts
	 * @return
	 */
	public String getHttpNonProxyHosts()
	{
		return System.getProperty(HTTP_NON_PROXY_HOSTS); 
	}
	
	/**
	 * Set the non proxy hosts
	 * 
	 * @param nonProxyHosts
	 */
	public void setHttpNonProxyHosts(String nonProxyHosts)
	{
		if ((nonProxyHosts != null) && (!(nonProxyHosts.equals(""))))
			System.setProperty(HTTP_NON_PROXY_HOSTS, nonProxyHosts);
	}
	
	/**
	 * Get the https proxy host
	 * @return the https proxy host
	 */
	public String getHttpsProxyHost()
	{
		return System.getProperty(HTTPS_PROXY_HOST); 
	}
	
	/**
	 * Set the https proxy host
	 * @param host 
	 */
	public void setHttpsProxyHost(String host)
	{
		if ((host != null) && (!(host.equals(""))))
			System.setProperty(HTTPS_PROXY_HOST,host); 
	}
	
	/**
	 * Get the https proxy port
	 * @return
	 */
	public int getHttpsProxyPort()
	{
		// Same rule as the http port, with the default 443.
		if ((System.getProperty(HTTPS_PROXY_PORT) == null) || "".equals(System.getProperty(HTTPS_PROXY_PORT))) 
			return DEFAULT_HTTPS_PROXYPORT;
		else
			return Integer.parseInt(System.getProperty(HTTPS_PROXY_PORT)); 
	}
	
	/**
	 * Set the https proxy port
	 * @param port
	 */
	public void setHttpsProxyPort(String port)
	{
		if ((port != null) && (!(port.equals(""))))
			System.setProperty(HTTPS_PROXY_PORT,port);
	}
	
	/**
	 * Get the https proxy non proxy hosts
	 * @return The https proxy non proxy hosts
	 */
	public String getHttpsNonProxyHosts()
	{
		return System.getProperty(HTTPS_NON_PROXY_HOSTS); 
	}
	
	/**
	 * Set the https proxy non proxy hosts
	 * @param nonProxyHosts
	 */
	public void setHttpsNonProxyHosts(String nonProxyHosts)
	{
		if ((nonProxyHosts != null) && (!(nonProxyHosts.equals(""))))
			System.setProperty(HTTPS_NON_PROXY_HOSTS, nonProxyHosts); 
	}
	
	/**
	 * Get the socks proxy host
	 * @return The socks proxy host
	 */
	public String getSocksProxyHost()
	{
		return System.getProperty(SOCKS_PROXY_HOST); 
	}
	
	/**
	 * Get the socks proxy port
	 * @return The socks proxy port
	 */
	public String getSocksProxyPort()
	{
		// Unlike the http and https port getters, this returns the raw string with no default, or
		// null when the property is unset.
		return System.getProperty(SOCKS_PROXY_PORT); 
	}
	
	/**
	 * Set The Socks Proxy Host
	 * @param host The Socks Proxy host
	 */
	public void setSocksProxyHost(String host)
	{
		//If the host value is set, then set proxyset to be true.
		if ((host != null) && (!("".equals(host))))
		{
			// socksProxySet is only set together with a nonempty host, so setting a port alone
			// does not turn it on.
			System.getProperties().setProperty(SOCKS_PROXY_SET,BOOLEAN_TRUE);
			System.setProperty(SOCKS_PROXY_HOST,host);
		}     
	}
	
	/**
	 * Set the socks proxy port.
	 * @param port the proxy port
	 */
	public void setSocksProxyPort(String port)
	{
		if ((port != null) && (!("".equals(port))))
			System.setProperty(SOCKS_PROXY_PORT,port);
	}

	/**
	 * These credentials come from the map or the setters below. They are held per instance and are
	 * null until set.
	 */
	public String getHttpProxyPassword()
	{
		return httpProxyPassword;
	}
	
	public String getHttpProxyUsername()
	{
		return httpProxyUsername;
	}
	
	public String getHttpsProxyPassword()
	{
		return httpsProxyPassword;
	}
	
	public String getHttpsProxyUsername()
	{
		return httpsProxyUsername;
	}
	
	public void setHttpProxyPassword(String httpProxyPassword)
	{
		this.httpProxyPassword = httpProxyPassword;
	}
	
	public void setHttpProxyUsername(String httpProxyUsername)
	{
		this.httpProxyUsername = httpProxyUsername;
	}
	
	public void setHttpsProxyPassword(String httpsProxyPassword)
	{
		this.httpsProxyPassword = httpsProxyPassword;
	}
	
	public void setHttpsProxyUsername(String httpsProxyUsername)
	{
		this.httpsProxyUsername = httpsProxyUsername;
	}
}
