package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAProxyContext;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.http.ssl.PASSLUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * This class has methods for sending out the HTTP messages
 * to the integration server
 */
public class PAHTTPUtils
{
    /** Copyright */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    /** Default HTTP version */
    private static final String HTTP_VERSION = "1.0";

    /** Default HTTP port */
    private static final int HTTP_DEFAULT_PORT = 80;

    /** Default HTTPS port */
    private static final int HTTPS_DEFAULT_PORT = 443;

    public static final int DEFAULT_OUTPUT_BUFFER_SIZE = 512;
    /**
     * Kept for each thread, so that a post on another thread does not change it. getSecureSocket
     * and getSocket set it while building the socket. post reads it afterwards to choose the
     * request-line form. Any change to socket building must still set it before post reads it.
     */
    public static final ThreadLocal<Boolean> proxyUsed = ThreadLocal.withInitial(() -> Boolean.FALSE);
    
    /** HTTPS protocol */
    private static final String HTTPS            = "HTTPS";

    /** HTTP protocol */
    private static final String HTTP             = "HTTP";

    /** CRLF */
    private static final String CRLF             = "\r\n";

    /** COLON */
    private static final String COLON            = ": ";

    /** Carriage return */
    private static final char CR                 = '\r';

    /** Line feed */
    private static final char LF                 = '\n';

    /** Space */
    private static final char SPACE              = ' ';

    /** Tab */
    private static final char TAB                = '\t';

    /** Asterisk wildcard value */
    private static final char ASTERISK           = '*';

    /** Value for colon */
    private static final char COLON_VAL          = ':';

    /** Delimiter for host lists and trace entries */
    private static final String PROXY_DELIMITER  = "|";

    /** Default URI when missing */
    private static final String DEF_URI          = "/";

    /** Location response header */
    private static final String LOCATION         = "Location";

    /** HTTP header string */
    private static final String HTTP_HEADER      = " HTTP/";

    /** Cookie response headers */
    private static final String COOKIE_1        = "Set-Cookie";
    private static final String COOKIE_2        = "Set-Cookie2";
    
    /**
     * Default character set to be assumed when processing HTTP stream if
     * Content-Type is not set
     */
    public static final String DEFAULT_HTTP_JAVA_CHARSET = "ISO-8859-1";


    // Creates an SSL socket to the target host, going through the HTTPS
    // (or else the HTTP) proxy unless the host is in the non-proxy list
    private static Socket getSecureSocket(String host, int port,
                                          PAProxyContext proxyCtx,
                                          SSLContext sslContext)
                                                        throws PARequestFailureException
    {
        String logMsg = null;
        Socket ret = null;
        proxyUsed.set(Boolean.FALSE);
        // HTTPS proxy settings take precedence; the HTTP proxy is used only when no HTTPS proxy
        // host is set. https records which set of non-proxy hosts, port and credentials applies.
        String proxyHost = proxyCtx.getHttpsProxyHost();
        boolean isProxyNeeded = true;
        boolean https = true;
        int proxyPort = 0;
        String nonProxyHosts = null;
        String proxyUserName = null;
        String proxyPassword = null;        
        if (proxyHost == null || proxyHost.trim().length() == 0)
        {	
        	proxyHost = proxyCtx.getHttpProxyHost();        	        		
       	    if (proxyHost == null || proxyHost.trim().length()== 0)
        	{
        		isProxyNeeded = false;
        	}
        	else
        	{
        		// Traced only when falling back to the HTTP proxy for an HTTPS target.
        		CWConnectorUtil.generateAndTraceMsg(3,
                                   40232,
                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE);       		
        		proxyUsed.set(Boolean.valueOf(isProxyNeeded));
        		https = false;        		
        	}
        }
        else
        {
            proxyUsed.set(Boolean.valueOf(isProxyNeeded));
			https = true;        	
        }
        if (isProxyNeeded)
        {            
            nonProxyHosts = https == true ? proxyCtx.getHttpsNonProxyHosts() : proxyCtx.getHttpNonProxyHosts();
			// A host that matches the non-proxy list connects directly even though a proxy is
			// configured. proxyUsed follows this final decision.
			isProxyNeeded = !isHostInNonProxyList(host, nonProxyHosts);
			proxyUsed.set(Boolean.valueOf(isProxyNeeded));
        }
        if(isProxyNeeded){
			if(https){
				proxyPort = proxyCtx.getHttpsProxyPort();
				proxyUserName = proxyCtx.getHttpsProxyUsername();
				proxyPassword = proxyCtx.getHttpsProxyPassword();
			}
			else
			{
				proxyPort = proxyCtx.getHttpProxyPort();
				proxyUserName = proxyCtx.getHttpProxyUsername();
				proxyPassword = proxyCtx.getHttpProxyPassword();			
			}
        } 
		
		// Keys and values are collected as '|'-separated lists and paired by position in
		// checkForNullInTraceMap. A null value appends the text "null", so it still takes its
		// slot. The password is always masked. The key names say https even when the HTTP proxy
		// was chosen.
		HashMap traceMap = new HashMap();
		StringBuffer keyBuff = new StringBuffer();
		StringBuffer valueBuff = new StringBuffer();
		keyBuff.append("httpsProxyHost");
		valueBuff.append(proxyHost);
		addDelimiter(keyBuff, valueBuff);
		keyBuff.append("httpsProxyPort");
		valueBuff.append(String.valueOf(proxyPort));
		addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("httpsProxyUsername"); 
        valueBuff.append(proxyUserName);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("httpsProxyPassword"); 
        valueBuff.append("*********");// should not display password in clear text
        addDelimiter(keyBuff, valueBuff);    		 	    
	    keyBuff.append("nonHttpsProxyHosts"); 
        valueBuff.append(nonProxyHosts);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("IsproxyNeeded"); 
        valueBuff.append(String.valueOf(isProxyNeeded));
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("host"); 
        valueBuff.append(host);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("port"); 
        valueBuff.append(String.valueOf(port));
        addDelimiter(keyBuff, valueBuff);    
        checkForNullInTraceMap(traceMap,keyBuff , valueBuff);
        CWConnectorUtil.generateAndTraceMsg(5,
            40229,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            PAAgentUtil.hashtableToString(traceMap));        
        
        // proxyHost can still hold a configured proxy when isProxyNeeded is false, because the
        // non-proxy list clears the flag without clearing the host. proxyPort, username and
        // password stay 0 and null in that case.
        try
        {
            // The SSL socket is built by hand so that it can be
            // tunneled through the proxy when one is needed
            ret = PASSLUtils.buildSSLSocket(host, port, proxyHost, proxyPort, 
                                            proxyUserName, proxyPassword, isProxyNeeded, 
                                            sslContext);
        }
        catch (UnknownHostException uhe)
        {
            // catch the unknown host exception
            // message 40225 - "Cannot connect to HTTPS - Unable to resolve %s now. %s %s"
            logMsg = CWConnectorUtil
                        .generateMsg(40225,
                                     6,
                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                     host, uhe.getMessage(),
                                     PAAgentUtil.getStackTrace(uhe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        catch (IOException ioe)
        {
            // catch the IO Exception
            // message 40226 - "Cannot connect to HTTPS - IOException : %s %s"
            logMsg = CWConnectorUtil
                        .generateMsg(40226,
                                     6,
                                     CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                     ioe.getMessage(),
                                     PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        return ret;
    }


    /**
     * Create a normal socket. If a proxy is required, create
     * a socket to the proxy and return a tunneled socket to the target host
     *
     *
     * @return socket
     * @throws PARequestFailureException
     */
    private static Socket getSocket(String host, int port,
                                    PAProxyContext proxyCtx)
                                    throws PARequestFailureException
    {
        String logMsg = null;
        Socket ret = null;
        proxyUsed.set(Boolean.FALSE);
        boolean tunneling = false;
        int proxyPort = 0;
        String proxyUserName = null;
        String proxyPassword = null;        
        // Only the HTTP proxy settings apply to plain HTTP.
        String proxyHost = proxyCtx.getHttpProxyHost();
        String nonProxyHosts = proxyCtx.getHttpNonProxyHosts();
        if (proxyHost != null && proxyHost.trim().length() != 0)
        {       	
        	proxyUsed.set(Boolean.TRUE);
        	tunneling = true;
        	// This overrides the assignment above. tunneling is true only when a proxy host is set
        	// and the host is not in the non-proxy list.
        	tunneling = !isHostInNonProxyList(host, nonProxyHosts);
        	proxyUsed.set(Boolean.valueOf(tunneling));   	        		
        }
        if(tunneling){
			proxyPort = proxyCtx.getHttpProxyPort();
			proxyUserName = proxyCtx.getHttpProxyUsername();
			proxyPassword = proxyCtx.getHttpProxyPassword();			
        }        
		HashMap traceMap = new HashMap();
		StringBuffer keyBuff = new StringBuffer();
		StringBuffer valueBuff = new StringBuffer();
		keyBuff.append("httpProxyHost");
		valueBuff.append(proxyHost);
		addDelimiter(keyBuff, valueBuff);
		keyBuff.append("httpProxyPort");
		valueBuff.append(String.valueOf(proxyPort));
		addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("httpProxyUsername"); 
        valueBuff.append(proxyUserName);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("httpProxyPassword"); 
        valueBuff.append("*********");// should not display password in clear text
        addDelimiter(keyBuff, valueBuff);    		 	    
	    keyBuff.append("nonhttpProxyHosts"); 
        valueBuff.append(nonProxyHosts);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("IsproxyNeeded"); 
        valueBuff.append(String.valueOf(tunneling));
        addDelimiter(keyBuff, valueBuff);	    				        
        keyBuff.append("host"); 
        valueBuff.append(host);
        addDelimiter(keyBuff, valueBuff);	    
        keyBuff.append("port"); 
        valueBuff.append(String.valueOf(port));
        // The last pair needs no trailing delimiter, because the tokenizer handles the list
        // without one.
        checkForNullInTraceMap(traceMap, keyBuff, valueBuff);
        CWConnectorUtil.generateAndTraceMsg(5, 
            40230,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.hashtableToString(traceMap));
        try
        {
                if (tunneling)
                {
                    try
                    {
                        // The TCP connection goes to the proxy, and a CONNECT handshake turns it
                        // into a tunnel to host:port before any request is written. An
                        // unresolvable proxy host is reported with the proxy's name.
                        ret = new Socket(proxyHost, proxyPort);
                        doTunnelHandshake(ret, host, port, proxyUserName, proxyPassword);
                    }
                    catch (UnknownHostException uhe)
                    {
                        // catch exception for unknown host
                        // message 40201 - "Cannot connect to HTTP server. Unable to resolve %s now. %s"
                        logMsg = CWConnectorUtil
                                    .generateMsg(
                                         40201,
                                         6,
                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                         proxyHost,
                                         PAAgentUtil.getDetailedInfo(uhe));
                        CWConnectorUtil.logMsg(logMsg);
                        throw new PARequestFailureException(logMsg);
                    }
                }
                else
                {
                    try
                    {
                        ret = new Socket(host, port);
                    }
                    catch (UnknownHostException uhe)
                    {
                        // catch exception for unknown host
                        // message 40201 - "Cannot connect to HTTP server. Unable to resolve %s now. %s"
                        logMsg = CWConnectorUtil
                                    .generateMsg(
                                         40201,
                                         6,
                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                         host,
                                         PAAgentUtil.getDetailedInfo(uhe));
                        CWConnectorUtil.logMsg(logMsg);
                        throw new PARequestFailureException(logMsg);
                    }
                }
        }
        catch (IOException ioe)
        {
                // catch the IO Exception
                // message 40202 - "Cannot connect to HTTP server - IOException : %s %s"
                logMsg = CWConnectorUtil.generateMsg(
                            40202,
                            6,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            ioe.getMessage(),
                            PAAgentUtil.getStackTrace(ioe));
                CWConnectorUtil.logMsg(logMsg);
                throw new PARequestFailureException(logMsg);
        }

        return ret;
    }


    private static int getPort(URL url)
    {
        int ret = 0;

        // If there is port number, use it
        int port = url.getPort();
        if (port < 0)   // use default
        {
            // If protocol is https, use the https default port
            // else use the http default port
            ret = ( url.getProtocol().equalsIgnoreCase(HTTPS)) ?
                    HTTPS_DEFAULT_PORT : HTTP_DEFAULT_PORT;
        }
        else    // use given port
        {
            ret = port;
        }
        return ret;
    }


    /**
     * Sends msg as one HTTP/1.0 POST to url over a new socket and reads the whole response. The
     * result is returned as a PATransportMessage, following redirects up to the limit below.
     * Failures along the way are reported as PARequestFailureException.
     */
    public static PATransportMessage post(URL url,
                                          PATransportMessage msg,
                                          int connTimeout,
                                          PAProxyContext proxyCtx,
                                          int writeBuffSize,
                                          Boolean tcpNoDelayProp,
                                          boolean agentTrace,
                                          int redirectCount,
                                          SSLContext sslContext)
                                                        throws PARequestFailureException
    {
        PATransportMessage ret = null;
        Socket sock = null;

        OutputStream os = null;
        InputStream is = null;

        String logMsg = null;

        // The host of the destination
        String urlHost = url.getHost();

        // The path (could be abs_path?) of the destination
        String urlPath = null;

        // The protocol (http or https)
        String protocol = url.getProtocol();

        // The destination port
        int httpPort = getPort(url);

        // Check which URL protocol is being used and
        // get a socket connected to the target server
        if (protocol.equalsIgnoreCase(HTTPS))
        {
            sock = getSecureSocket(urlHost, httpPort, proxyCtx, sslContext);
        }
        else if (protocol.equalsIgnoreCase(HTTP))
        {
            sock = getSocket(urlHost, httpPort, proxyCtx);
        }

        // Everything up to the return below is in this try: a failure closes the socket in its catch
        try
        {
        // set the read timeout
        try
        {
            // Zero or a negative value leaves the socket's read timeout unchanged. A positive
            // value, in milliseconds, bounds each blocking read of the response below.
            if (connTimeout > 0)
            {
                sock.setSoTimeout(connTimeout);
            }
        }
        catch (SocketException se)
        {
            // catch the SocketException
            // message 40204 - "Cannot set the read timeout. SocketException : %s %s"
            logMsg = CWConnectorUtil
                        .generateMsg(
                             40204,
                             6,
                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                             se.getMessage(),
                             PAAgentUtil.getStackTrace(se));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        // set the noDelay sock option if required
        try
        {
            // set the TCP_NODELAY flag if the connector property is
            // is set to true. This would disable the Nagle's algo and
            // hence will flush the data out right away. This will improve
            // performance if we know that the outgoing data is not going
            // to be aggregated into a larger packet.
            if ((sock != null) && (tcpNoDelayProp != null))
            {
                sock.setTcpNoDelay(tcpNoDelayProp.booleanValue());
            }
        }
        catch (SocketException se)
        {
            // catch the SocketException
            // message 40203 - "Cannot set tcpnodelay. SocketException : %s %s"
            logMsg = CWConnectorUtil
                        .generateMsg(
                             40203,
                             6,
                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                             se.getMessage(),
                             PAAgentUtil.getStackTrace(se));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        // Get the socket's I/O streams
        try
        {
            os = sock.getOutputStream();
            is = sock.getInputStream();
        }
        catch (IOException ioe)
        {
            // catch the IOException
            // message 40205 - "Cannot get IO streams from the socket. IOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40205,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }

        // If normal socket or unspecified protocol,
        // use the path as given
        if (!proxyUsed.get().booleanValue())
        {
            urlPath = url.getFile();
        }
        // If proxy is going to be used,
        // we'll use the full URL rather than just the file
        else
        {
            // Through a proxy the request line carries the absolute URL, as HTTP proxies expect.
            // proxyUsed is also true for an HTTPS tunnel, so the absolute form is sent inside the
            // tunnel too.
            urlPath = url.toString();
        }

        // If the specified path is blank, use default
        if (urlPath.length() == 0)
        {
            urlPath = DEF_URI;
        }

        // Start creating the HTTP request
        StringBuffer request = new StringBuffer();
        // HTTP/1.0 here lets the body reader rely on end of stream when no Content-Length comes
        // back.
        request.append("POST")
               .append(SPACE)
               .append(urlPath)
               .append(HTTP_HEADER)
               .append(HTTP_VERSION)
               .append(CRLF);

        // Append the host string to URL

        // Need to see if '[' or ']' is required for Host
        // we currently don't need it
        request.append("Host")
               .append(COLON)
               .append(url.getHost())
               .append(COLON_VAL)
               .append(httpPort)
               .append(CRLF);

        // set the checkContentLen var

        boolean contentLenPresent = false;

        // Append user headers if any
        Iterator headerIter = msg.getHeaderNames();
        // Only a header named exactly "Content-Length", with a non-empty value, suppresses the
        // computed Content-Length below. The name comparison is case-sensitive.
        while (headerIter.hasNext())
        {
            Object header = headerIter.next();
            String value = msg.getHeader((String)header);

            if ("Content-Length".equals((String)header) &&
                                    value != null && !value.equals(""))
            {
                contentLenPresent = true;
            }

            request.append(header)
                   .append(COLON)
                   .append(value)
                   .append(CRLF);
        }
        // Add content length, if not specified
        if (!contentLenPresent)
        {
            request.append("Content-Length")
                   .append(COLON)
                   .append(msg.getContentLength())
                   .append(CRLF);
        }

        // Add user properties, if any.
        // The properties are taken as is,
        // we will have to think about how to handle this.
        Iterator propNameIter = msg.getPropertyNames();
        // Properties are written as further header lines after Content-Length, with name and value
        // unchanged.
        while (propNameIter.hasNext())
		{
            Object propName = propNameIter.next();
            String propVal = msg.getProperty((String)propName);

            request.append(propName)
                   .append(COLON)
                   .append(propVal)
                   .append(CRLF);
        }
        // Add CRLF and write request
        request.append(CRLF);
        
        if(CWConnectorUtil.isTraceEnabled(5))
        {
            CWConnectorUtil.generateAndTraceMsg(5,
            		45014,
            		CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            		request.toString());      	
        }

        // writeBuffSize must be positive. BufferedOutputStream rejects zero or negative sizes with
        // IllegalArgumentException, which no handler here turns into PARequestFailureException.
        BufferedOutputStream bos = new BufferedOutputStream(os, writeBuffSize);
        // The header block is encoded as ISO-8859-1, one byte per character. Characters outside
        // that set are written as '?'.
        try
        {
	        // Write the header
	        bos.write(request.toString().getBytes("iso-8859-1"));

	        // Write the payload
	        msg.writeTo(bos);
        }
        catch (IOException ioe)
        {
            // catch the IOException
            // message 40216 - "Exception writing to output stream. IOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40216,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }

        try
        {
	        // flush the outputstream
	        bos.flush();
	        os.flush();
        }
        catch (IOException ioe)
        {
            // catch the IOException
            // message 40217 - "Exception flushing the stream. IOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40217,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
    	}

        // buffered stream
        BufferedInputStream bis = new BufferedInputStream(is);

        byte[] result = null;
        int    cur = 0;
        int    offset = 0;
        Object key = null;
        byte[] curResult = null;

        // Read from the stream and
        // construct the response status line
        String httpVer = null;
        int r_nCode = 0;
        String r_phrase = null;

        int phraseStart = -1;     // start of the phrase
        int codeStart = -1;       // start of the code
        int codeEnd = -1;         // end of the code
        int httpVerEnd = -1;      // end of the http version


        byte[] line = new byte[1024];

        char[] tmpArr = new char[256];

        int sCode = 0;
        int ch = 0;
        int i = 0;
        try
        {
	        // Read the status line
	        i = 0;
	        // Splits the status line into version, code and phrase by index, using single spaces.
	        // For "HTTP/1.1 200 OK": httpVerEnd=8, codeStart=9, codeEnd=12, phraseStart=13. CR
	        // bytes are dropped wherever they appear, so a line may end in CRLF or a bare LF.
	        // Extra spaces before the code are ignored. Spaces inside the phrase move no index.
	        for (ch = bis.read(); ch != LF && ch != -1; ch = bis.read()) //until EOLN
	        {
	         	if (ch != CR)
	         	{
	         		if (ch == SPACE)
	         		{
	         			if (httpVerEnd == -1)
	         			{
	         				httpVerEnd = i;
	         			}
	         			else if ((codeStart != -1) && (codeEnd == -1))
	         			{
	         				codeEnd = i;
	         			}
	         		}
	         		else if (httpVerEnd != -1 && codeStart == -1)
	         		{
	         			codeStart = i;
	         		}
	         		else if (codeEnd != -1 && phraseStart == -1)
	         		{
						phraseStart = i;
	         		}
	                // The buffer doubles when full: 1024 bytes, then 2048 when the 1025th byte
	                // arrives, and so on. The grown array is kept for the header lines that
	                // follow.
	                if ( i >= line.length)
	                {
					//resize line[]
	                    byte[] save = line;
	                    line = new byte[save.length * 2];
	                    System.arraycopy(save, 0, line, 0, save.length);
	                    save = null;
	                }
	                line[i++] = (byte) ch; //create rest of header line
	         	}
	        }

            // If flag is set, log the status line
            if (CWConnectorUtil
                    .isTraceEnabled(5))
            {
                // message 40235 - "HTTP output stream : %s"
                CWConnectorUtil.generateAndTraceMsg(5,
                                40235, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                PAStringUtils.getStringISO8859_1(line, 0, i, tmpArr));
            }
            // If EOF is reached, then throw an exception
            if (ch == -1)
            {
                // message 40210 - "Null HTTP status line while reading stream."
                logMsg = CWConnectorUtil
                    .generateMsg(
                        40210,
                        6, 
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                // End of stream before the first LF means no complete status line arrived; this
                // includes a connection closed without any reply.
                CWConnectorUtil.logMsg(logMsg);
                throw new PARequestFailureException(logMsg);
            }
            // A line with no space, or with nothing after the first space (such as "HTTP/1.0"),
            // leaves codeStart at -1.
            if (codeStart == -1)
            {
            	// No status code in the status line
                // message 40211 - "Invalid HTTP status line while reading stream. Status Code not found in stream"
                logMsg = CWConnectorUtil
                    .generateMsg(
                        40211,
                        6,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE); 
                CWConnectorUtil.logMsg(logMsg);
                throw new PARequestFailureException(logMsg);            	
            }
            // Found the http status line, get the HTTP version
            httpVer = PAStringUtils.getStringISO8859_1(line, 0, httpVerEnd, tmpArr);

            // Get the status code string
            if (codeEnd == -1)
            {
            	codeEnd = i;
            }
            String tmp_scode = PAStringUtils.getStringISO8859_1(line, codeStart, codeEnd - codeStart, tmpArr);

            // Convert the string status code to int
            sCode = Integer.parseInt(tmp_scode);

            // If there are any phrases, retrieve those
            if (phraseStart != -1)
            {
            	r_phrase = PAStringUtils.getStringISO8859_1(line, phraseStart, i - phraseStart, tmpArr);
            }
            else
            {
                r_phrase = "";
            }
            // Finally write the status line details to trace
            // message 40212 - "Received status line, Version: %s, Status code: %s, (%s)"
            CWConnectorUtil.generateAndTraceMsg(5,
                40212, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    httpVer, 
                    String.valueOf(sCode),
                    r_phrase);
        }
        catch (NumberFormatException nfe)
        {
            // catch the NumberFormatException
            // message 40213 - "Exception parsing the Http status line. NumberFormatException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40213,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                nfe.getMessage(),
                                PAAgentUtil.getStackTrace(nfe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        catch (InterruptedIOException iioe)
        {
            // catch the InterruptedIOException
            // message 40228 - "InterruptedIOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40228,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                iioe.getMessage(),
                                PAAgentUtil.getStackTrace(iioe));
            // Read timeouts set from connTimeout arrive here, because SocketTimeoutException
            // extends InterruptedIOException.
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        catch (Exception e)
        {
            // catch the Exception
            // message 40207 - "Exception parsing the Http status line. Exception: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40207,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                e.getMessage(),
                                PAAgentUtil.getStackTrace(e));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }

        // Parse the response headers
        HashMap rspHeaders = new HashMap();
        int contentLength = -1;
        int colonOffset = -1;
        int valueStart = -1;
        String rspHeaderName = null;
        String rspHeaderValue = null;

        // Read the headers
        try
        {
	        do
	        {
	        	// Reset for each line. When i ends at 0 (a line holding nothing but CR), that
	        	// blank line ends the header block and the loop.
	        	colonOffset = -1;
	        	valueStart = -1;
	        	i = 0;         // restart 'i' to start of buffer
	        	// Same line reader as the status line. colonOffset marks the first ':' only, so a
	        	// value may itself contain ':'. valueStart skips spaces and tabs after the colon.
	        	// For "Content-Length: 42", colonOffset is 14, valueStart is 16 and the value is
	        	// "42".
	        	for (ch = bis.read(); ch != LF && ch != -1; ch = bis.read()) 	// until EOLN
	        	{
	        		if ((ch != CR))
	        		{
	        			if (colonOffset == -1 && (ch == COLON_VAL))
	        			{
	        				colonOffset = i;
	        			}
	        			else if (colonOffset != -1 && valueStart == -1 &&
	        				(ch != SPACE) & (ch != TAB))
	        			{
	        				valueStart = i;
	        			}
	                    if ( i >= line.length)
	                    {
	                        //resize line[]
	                        byte[] save = line;
	                        line = new byte[save.length * 2];
	                        System.arraycopy(save, 0, line, 0, save.length);
	                        save = null;
	                    }
	    	            line[i++] = (byte)ch; //create rest of header line
	        		}
	        	}

	        	// If flag is set, log the header line
	            if (CWConnectorUtil
	                    .isTraceEnabled(5))
	            {
	                // message 40235 - "HTTP output stream : %s"
	                CWConnectorUtil.generateAndTraceMsg(5,
	                                40235, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                    PAStringUtils.getStringISO8859_1(line, 0, i, tmpArr));
	            }

	        	// If EOF is reached before reading the complete headers,
	        	// throw up exception
	        	if (ch == -1)
	            {
                    // message 40218 - "Null HTTP header while reading stream."
	                logMsg = CWConnectorUtil
	                    .generateMsg(40218, 6,
	                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
	                CWConnectorUtil.logMsg(logMsg);
	                throw new PARequestFailureException(logMsg);
	            }
	        	//store Header in HashMap.
	        	if (i != 0)
	        	{
	            	// A non-empty line without ':' aborts the whole response with 40219.
	            	if (colonOffset == -1)
	                {
	                    // message 40219 - "Invalid HTTP header line while reading stream."
	                    logMsg = CWConnectorUtil
                                .generateMsg(
                                    40219,
                                    6,
	                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                        CWConnectorUtil.logMsg(logMsg);
	                    throw new PARequestFailureException(logMsg);
	                }
	            	// The name is everything before the colon, untrimmed. "Name :" keeps its
	            	// trailing space and will not match lookups for "Name".
	            	rspHeaderName = PAStringUtils.getStringISO8859_1(line, 0, colonOffset, tmpArr);
	        		// Now wrap up and process the next header line if present
	        		// Trim out any remaining unwanted characters from the last header
	        		rspHeaderValue = null;
	        		if (valueStart != -1)
	        		{
	        			// A single trailing ';' is dropped from the value. A value that is only
	        			// ";" becomes "".
	        			if (line[i-1] == ';')
	        			{
	        				//discard last semicolon character. This patch was
	        				//added to take care of NCS Cookie handling. When
	        				//the NCS servlet sets the Cookie, there is a trailing
	        				//semicolon. All other than this, will return Values
	        				//without the trailing semicolon.
	        				i--;
	        			}

	        			rspHeaderValue = PAStringUtils.getStringISO8859_1(line, valueStart, i - valueStart, tmpArr);
	        		}
	        		else
	        		{
	        			//empty header value
	        			rspHeaderValue = "";
	        		}

	        		// Place the current header name and value in the HashMap
	        		if (rspHeaderName.equalsIgnoreCase("Content-Length"))
	        		{
	                    // A non-numeric Content-Length aborts with 40215. If the header repeats,
	                    // the last value wins for both the map and the body length.
	                    contentLength = Integer.parseInt(rspHeaderValue);
	                    rspHeaders.put(rspHeaderName.toLowerCase(), rspHeaderValue);
	        		}
	        		else if (rspHeaderName.equalsIgnoreCase("Content-Type"))
	        		{
	        			rspHeaders.put(rspHeaderName.toLowerCase(), rspHeaderValue);
	        		}
	        		else
	        		{
	                    // Keys are stored lower-case, and a repeated header replaces the earlier
	                    // value. Set-Cookie and Set-Cookie2 are the exception: their values are
	                    // joined with ',' in arrival order, so "a=1" then "b=2" gives "a=1,b=2".
	                    // The two names are separate keys and are not joined with each other.
	                    Object previousValue = rspHeaders.put(rspHeaderName.toLowerCase(), rspHeaderValue);
                        // Cookie handling...concate multiple cookies as one
                        if (previousValue != null)
                        {
                            if (rspHeaderName.equalsIgnoreCase(COOKIE_1)  ||
                                rspHeaderName.equalsIgnoreCase(COOKIE_2))
                            {
                                rspHeaders.put(rspHeaderName.toLowerCase(),
                                               (String) previousValue + "," + rspHeaderValue);
                            }
                        }
	        		}
	        	}	// end if i != 0
	        } while (i != 0);	// an empty line ends the headers
        }
        catch (IOException ioe)
        {
            // catch the IOException
            // message 40214 - "Exception parsing the Http headers. IOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40214,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        catch (NumberFormatException nfe)
        {
            // catch the NumberFormatException
            // message 40215 - "Exception parsing the Content Length. NumberFormatException: %s %s"
            logMsg = CWConnectorUtil
                    .generateMsg(
                                40215,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                nfe.getMessage(),
                                PAAgentUtil.getStackTrace(nfe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        rspHeaderValue = null;
        valueStart = 0;
        offset = 0;

        // now build content from input stream
        final int buffSize = 4096;        // buffer size
        byte[] byteBuf = new byte[buffSize];       // the buffer
        int  bytesToRead = contentLength;       // set count for bytes to read from stream
        int bytesRead = 0;      // set count for bytes read from stream
        int cnt = 0;            // total bytes read so far
        // A Content-Length of 0 skips reading entirely. -1 means no Content-Length header arrived,
        // and the body is then read until the server closes the stream. That works because the
        // request line declares HTTP/1.0, under which the server ends the response by closing the
        // connection.
        boolean gotAllContent = (contentLength == 0);
        boolean knownSize = (contentLength != -1);
        // The initial capacity is the announced body size, or 4096 when the size is unknown.
        ByteArrayOutputStream baos = new ByteArrayOutputStream((knownSize ?
                                                            contentLength : buffSize));
        try
        {
        	while (!gotAllContent)
            {
            	// With a known size, each read asks for at most min(remaining, 4096) bytes, so
            	// nothing past the body is consumed. A 10000-byte body arrives in reads of up to
            	// 4096, 4096 and 1808 bytes. A read may return fewer bytes; the loop continues
            	// until cnt equals contentLength.
            	if (knownSize) //we know how large exactly is message so that we read it all at once
            	{
                    if (bytesToRead < buffSize) //see is we just need to read less than 'buffSize'
                    {
                        bytesRead = bis.read(byteBuf, offset, bytesToRead);
                    }
                    else
                    {
                        bytesRead = bis.read(byteBuf,offset, buffSize);
                    }
                    // End of stream before contentLength bytes ends the exchange with message
                    // 40234 instead of returning a short payload.
                    if (bytesRead != -1) //see if all of input stream is processed already
                    {
                        baos.write(byteBuf,0,bytesRead);
                        bytesToRead = bytesToRead - bytesRead;
                        cnt += bytesRead;
                        gotAllContent = (cnt == contentLength); //see if we got it all
                    }
                    else //can't read from stream
                    {
                        gotAllContent = true;
                        // message 40234 - "Wrong content len"
                        logMsg = CWConnectorUtil.generateMsg(40234, 
                                                             6,
                                                             CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                        throw new PARequestFailureException(logMsg);
                    }
            	}
            	else //unknown content length
            	{
                    if ((bytesRead = bis.read(byteBuf, 0, buffSize)) != -1)
                    {
                        baos.write(byteBuf,0,bytesRead);
                    }
                    else
                    {
                        gotAllContent = true;
                    }
            	}
            }	// end while
        	byteBuf = null;
            result = baos.toByteArray();
            baos.close();		//close stream containing message payload
        }
        catch (IOException ioe)
        {
            // catch the IOException
            // message 40214 - "Exception parsing the Http headers. IOException: %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40214,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
        	throw new PARequestFailureException (logMsg);
        }

        // create an instance of PATransportMessage
        // that will be returned to the caller
        ret = new PATransportMessage();

        // The response is built before the redirect check. A 3xx with no Location header, or one
        // past the redirect limit, is therefore returned to the caller with its headers and
        // payload.
        ret.setHeaders(rspHeaders);

        ret.setPayload(result);

        ret.setStatusCode(sCode);

        ret.setStatusString(r_phrase);

        ret.setVersionString(httpVer);

        // if tracing is enabled, then trace the headers of the payload
        if (CWConnectorUtil.isTraceEnabled(5))
        {
            // message 45015 - "Received headers : %s"
            CWConnectorUtil.generateAndTraceMsg(5,
                            45015,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            PAAgentUtil.hashtableToString(rspHeaders));
        }
        // If redirection response, redirect if redirectCount is less than 5
        if ((sCode >= 300) && (sCode <= 305) && sCode != 304 &&
                ++redirectCount < 5)
        {
            // Reached only for 300, 301, 302, 303 and 305, with the pre-incremented count still
            // below 5. A caller passing 0 follows at most four redirects; the fifth redirect
            // response is returned as is. The same msg is posted again.
            String urlSpec = getHeaderValue(rspHeaders, LOCATION);
            URL    nextUrl;

            if (urlSpec != null)
            {
                try
                {
                    nextUrl = new URL(url, urlSpec);
                }
                catch (MalformedURLException mue)
                {
                    // message 40221 - "Invalid URL in header : %s. %s"
                    logMsg = CWConnectorUtil.generateMsg(
                                        40221,
                                        6,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        url.toString(),
                                        PAAgentUtil.getDetailedInfo(mue));
                    CWConnectorUtil.logMsg(logMsg);
                    throw new PARequestFailureException(logMsg);
                }

                // close output and input streams
                try
                {
                    // Streams and socket are closed before the recursive call, so no connection
                    // stays open across redirects.
                    bos.close();
                }
                catch (IOException ioe)
                {
                    // unable to close the output stream
                    // message 40222 - "Cannot close the output stream. IOException : %s %s"
                    logMsg = CWConnectorUtil.generateMsg(
                                40222,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
                    CWConnectorUtil.logMsg(logMsg);
                    throw new PARequestFailureException(logMsg);
                }

                try
                {
                    bis.close();
                }
                catch (IOException ioe)
                {
                    // unable to close the input stream
                    // message 40223 - "Cannot close the input stream. IOException : %s %s"
                    logMsg = CWConnectorUtil.generateMsg(
                                40223,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
                    CWConnectorUtil.logMsg(logMsg);
                    throw new PARequestFailureException(logMsg);
                }

                // close the socket
                try
                {
                    sock.close();
                }
                catch (IOException ioe)
                {
                    // unable to close the socket
                    // message 40224 - "Cannot close redirect socket. IOException : %s %s"
                    logMsg = CWConnectorUtil.generateMsg(
                                40224,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
                    CWConnectorUtil.logMsg(logMsg);
                    throw new PARequestFailureException(logMsg);
                }

                if ((nextUrl.getProtocol()).equalsIgnoreCase(HTTPS))
                {
                    return PAHTTPUtils.post(nextUrl, msg, connTimeout,
                          proxyCtx, writeBuffSize, tcpNoDelayProp, agentTrace,
                          redirectCount, sslContext);
                }
                else
                {
                    return PAHTTPUtils.post(nextUrl, msg, connTimeout,
                          proxyCtx, writeBuffSize, tcpNoDelayProp, agentTrace,
                                      redirectCount, sslContext);
                }
            }
        }

        // close all the connections - io streams and socket
        try
        {
	        // close the output streams
	        bos.close();
	        os.close();

	        // close the input streams
	        bis.close();
	        is.close();
        }
        catch (IOException ioe)
        {
        	// message 40208 - "Cannot close streams. IOException : %s %s"
            logMsg = CWConnectorUtil.generateMsg(
                                40208,
                                6,
                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                ioe.getMessage(),
                                PAAgentUtil.getStackTrace(ioe));
            CWConnectorUtil.logMsg(logMsg);
            throw new PARequestFailureException(logMsg);
        }
        finally
        {
            // close the socket
            try
    		{
                // Runs even when closing the streams failed. If closing the socket also fails, its
                // exception replaces the one from the try block.
                sock.close();
            }
            catch (IOException ioe)
            {
        		// message 40209 - "Cannot close socket. IOException : %s %s"
	            logMsg = CWConnectorUtil.generateMsg(
	                                40209,
	                                6,
	                                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
	                                ioe.getMessage(),
	                                PAAgentUtil.getStackTrace(ioe));
	            CWConnectorUtil.logMsg(logMsg);
	            throw new PARequestFailureException(logMsg);
            }
        }
        }
        catch (PARequestFailureException | RuntimeException e)
        {
            // A read timeout, a bad status line or header, or a short body ends the exchange here;
            // its socket is closed before the failure goes on to the caller
            try
            {
                if (sock != null)
                {
                    sock.close();
                }
            }
            catch (IOException ioe)
            {
            }
            throw e;
        }
        return ret;
    }


	/**
	 * This method checks for 'nonProxyHosts' and checks if current host is part
	 * of that list.
	 *
	 * @param host
	 *            The host for which proxy needs to be validated.
	 * @param nonProxyHosts
	 *            The list of 'non-proxy' hosts.
	 * @return Returns true if the host matches an entry of the list; false otherwise
	 */
	private static boolean isHostInNonProxyList(String host, String nonProxyHosts){
		// nonProxyHosts is a '|'-separated list of patterns, e.g. "localhost|*.example.com".
		// Matching is case-insensitive and stops at the first hit. A null list or a null host
		// means no match, so the proxy is used.
		boolean retVal = false;
		if(nonProxyHosts != null && host != null){
			StringTokenizer npTokenizer = new StringTokenizer(nonProxyHosts, PROXY_DELIMITER);
			while(npTokenizer.hasMoreTokens()){
				if(match(npTokenizer.nextToken(), host, false)){
					retVal = true;
					break;
				}
			}
		}
		return retVal;
	}
	


	/**
	 * This method matches a test string with a wildcard pattern.
	 *
	 * @param pattern
	 *            The wildcard pattern to be matched to.
	 * @param text
	 *            The String that needs to be matched.
	 * @return Returns true if matching successful; false otherwise.
	 */
	private static boolean match(String pattern, String text,
			boolean caseSensitive) {
		// Matches text against a pattern in which '*' stands for any run of characters, including
		// none; no other character is special. Literal segments at both ends are checked first.
		// Then each middle segment is placed at its leftmost possible position in what remains.
		boolean isWildCard = false;
		char[] patChars = pattern.toCharArray();
		char[] strChars = text.toCharArray();
		int patIndxStart = 0;
		int patIndxEnd = patChars.length - 1;
		int strIndxStart = 0;
		int strIndxEnd = strChars.length - 1;
		char ch;

		for (int i = 0; i < patChars.length; ++i) {
			if (patChars[i] == ASTERISK) {
				isWildCard = true;
				break;
			}
		}

		// no wild card case
		if (!isWildCard) {
			// test for equality
			if (patIndxEnd != strIndxEnd) {
				// With no '*', this is a length check followed by a character-by-character
				// comparison. "LocalHost" matches "localhost" when caseSensitive is false.
				return false;
			}
			for (int i = 0; i <= patIndxEnd; ++i) {
				ch = patChars[i];
				if (caseSensitive) {
					if (ch != strChars[i]) {
						return false;
					}
				}
				if (!caseSensitive) {
					if (Character.toUpperCase(ch) != Character.toUpperCase(strChars[i])) {
						return false;
					}
				}
			}
			return true;
		}

		// pattern is a single asterisk
		if (patIndxEnd == 0) {
			// The only character is '*', which matches anything, including an empty host.
			return true;
		}

		int endIndxStart = 0;
		int endIndxEnd = 0;
		
		// find initial non-asterisk characters
		while ((ch = patChars[patIndxStart]) != ASTERISK && strIndxStart <= strIndxEnd) {
			if (caseSensitive) {
				if (ch != strChars[strIndxStart]) {
					return false;
				}
			} else {
				if (Character.toUpperCase(ch) != Character.toUpperCase(strChars[strIndxStart])) {
					return false;
				}
			}
			patIndxStart++;
			strIndxStart++;
		}
		
		// The leading literals used up the whole text, so the rest of the pattern must be all '*';
		// "ab*" matches "ab".
		if (strIndxStart > strIndxEnd) {
			// test of rest of pattern consists of '*''s
			for (int i = patIndxStart; i <= patIndxEnd; ++i) {
				if (patChars[i] != ASTERISK) {
					return false;
				}
			} 
			return true;
		} 
		
		// find final non-asterisk characters
		while ((ch = patChars[patIndxEnd]) != ASTERISK && strIndxStart <= strIndxEnd) {
			if (caseSensitive) {
				if (ch != strChars[strIndxEnd]) {
					return false;
				}
			} else {
				if (Character.toUpperCase(ch) != Character.toUpperCase(strChars[strIndxEnd])) {
					return false;
				}
			}
			patIndxEnd--;
			strIndxEnd--;
		}
		
		if (strIndxStart > strIndxEnd) {
			for (int i = patIndxStart; i <= patIndxEnd; ++i) {
				if (patChars[i] != ASTERISK) {
					return false;
				}
			}
			return true;
		}

		// has a initial '*'
		while (patIndxStart != patIndxEnd && strIndxStart <= strIndxEnd) {
			// Each pass takes the literal between the asterisk at patIndxStart and the next
			// asterisk, and finds its first occurrence in the remaining text. For "a*b*c" against
			// "axbyc": the end loops consume 'a' and 'c', "b" is found at index 2, and the final
			// "*" covers "y".
			int patIndxTmp = -1;

			// get first asterisk index of initial asterisk
			for (int i = patIndxStart + 1; i <= patIndxEnd; i++) {
				if (patChars[i] == ASTERISK) {
					patIndxTmp = i;
					break;
				}
			}
			// '*' 'a'
			if (patIndxTmp == patIndxStart + 1) {
				// skip this asterisk
				patIndxStart++;
				// Adjacent asterisks: skip one and look again.
				continue;
			}

			// chars between the ** and *
			endIndxStart = patIndxStart + 1;
			// chars between the ** and *
			endIndxEnd = patIndxTmp - 1; 
			char[] endMatch = new char[endIndxEnd - endIndxStart + 1];
			int endMatchIndx = 0;

			for (int i = endIndxStart; i <= endIndxEnd; i++) {
				endMatch[endMatchIndx++] = patChars[i];
			}

			int strIndxTmp = -1;

			// Tries every start at which the segment still fits in the remaining text. With 3
			// characters left and a 1-character segment, starts 0, 1 and 2 are tried.
			for (int i = 0; i <= (strIndxEnd - strIndxStart) - endMatch.length + 1; i++) {
				strIndxTmp = strIndxStart + i;
				for (int j = 0; j < endMatch.length; j++) {
					char matchChar = endMatch[j];
					if (caseSensitive) {
						if (matchChar != strChars[strIndxTmp + j]) {
							strIndxTmp = -1;
							break;
						}
					}
					if (!caseSensitive) {
						if (Character.toUpperCase(matchChar) != Character.toUpperCase(strChars[strIndxTmp + j])) {
							strIndxTmp = -1;
							break;
						}
					}
				}
				if (strIndxTmp != -1) {
					break;
				}
			}

			// 'abc' 'a*c'
			if (strIndxTmp == -1) {
				return false; 
			} 
			
			// increment index
			patIndxStart = patIndxTmp;
			strIndxStart = strIndxTmp + endMatch.length;
		}


		// Whatever pattern is left once the text is consumed must be asterisks only.
		for (int i = patIndxStart; i <= patIndxEnd; i++) {
			if (patChars[i] != ASTERISK) {
				return false;
			}
		}

		return true;
	}  
	
	
  /**
	 * Retrieves the value of a given response header. HTTP header names are
	 * case insensitive, therefore, header name matching has to be case
	 * insensitive.
	 * 
	 * @param rspHeaders
	 *            A HashMap of headers
	 * @param headerName
	 *            The name of the header whose value needs to be returned
	 * 
	 * @return Returns the value of the specified header
	 */
	public static String getHeaderValue(HashMap rspHeaders, String headerName){
		// Linear, case-insensitive scan that returns the first matching key. post stores keys
		// lower-case, so a lookup for "Location" still finds "location". Returns null when the
		// header is absent or its stored value is null.
		String hName = null;
		String hVal = null;
		for(Iterator i = rspHeaders.keySet().iterator(); i.hasNext();){
			hName = (String)i.next();
			if(hName.equalsIgnoreCase(headerName)){
				hVal = (String)rspHeaders.get(hName);
				break;
			}
		}
		return hVal;
	}
	
	
	/**
	 * Splits both lists on '|' and pairs tokens by position. StringTokenizer skips empty tokens,
	 * so an empty value, or a value containing '|', shifts every later pair. Running out of values
	 * throws NoSuchElementException, which is printed and leaves the pairs read so far in the map.
	 */
	private static void checkForNullInTraceMap(HashMap traceMap , StringBuffer keyBuff , StringBuffer valueBuff)
	{
		StringTokenizer trace = new StringTokenizer(keyBuff.toString() , PROXY_DELIMITER);
		StringTokenizer traceVal = new StringTokenizer(valueBuff.toString() , PROXY_DELIMITER);
		try
		{
				while(trace.hasMoreTokens())
				{
					traceMap.put(trace.nextToken() , traceVal.nextToken());
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static void addDelimiter(StringBuffer keyBuff , StringBuffer valueBuff)
	{
		keyBuff.append(PROXY_DELIMITER); 
        valueBuff.append(PROXY_DELIMITER);		
	}	
	
	
	/**
	 * Sends an HTTP CONNECT for host:port on a socket already connected to the proxy, and returns
	 * once the proxy answers 200. From then on the socket carries bytes straight to the target.
	 * Any other reply, or end of stream before the reply ends, throws IOException.
	 */
	public static void doTunnelHandshake(Socket tunnel, String host, int port,String proxyUserName,String proxyPassword)
		throws IOException
	{
		
		OutputStream os = tunnel.getOutputStream();
		byte tmpbuf[];
		StringBuffer sbBuffer = new StringBuffer();
		// User-Agent comes from a static field of the JDK's internal HTTP handler class, so this
		// code needs that sun.* class at run time.
		sbBuffer.append("CONNECT ").append(host).append(":").append(port).append(' ')
			.append("HTTP/1.0\n")
			.append("User-Agent: ")
			.append(HttpURLConnection.userAgent).append("\r\n");
		
		// Basic scheme: "user" with a null password encodes "user:". The proxy's credentials go
		// with CONNECT only, never to the target server through the tunnel.
		if(proxyUserName != null && proxyUserName.trim().length() != 0)
		{
			sbBuffer.append("Proxy-Authorization: Basic ")
			.append(PABase64.encode(((proxyUserName + ":" + (proxyPassword == null ? "" : proxyPassword)).getBytes())))
			.append("\r\n");
		}		
		sbBuffer.append("\r\n");
		try
		{
			// If the runtime does not know the "ASCII7" charset name, the platform default charset
			// is used instead.
			tmpbuf = sbBuffer.toString().getBytes("ASCII7");
		}
		catch (UnsupportedEncodingException ee)
		{
			tmpbuf = sbBuffer.toString().getBytes();
		}

		os.write(tmpbuf);
		os.flush();
		
		
		// read reply (HTTP_HEADER)
		tmpbuf = new byte[200];
		int replyLen = 0;
		int newLinesSeen = 0;
		boolean headerDone = false;	/* Done on first newline */

		InputStream is = tunnel.getInputStream();

		// Reads until two LFs in a row, with CRs ignored; this is the blank line after the reply
		// headers. Any other byte resets the count. Only the first line is kept, up to 200 bytes;
		// anything longer is truncated.
		while (newLinesSeen < 2)
		{
			int i = is.read();
			if (i < 0)
			{
				throw new IOException("Unexpected EOF from proxy");
			}
			if (i == '\n') {
				headerDone = true;
				++newLinesSeen;
			} else
			if (i != '\r') {
				newLinesSeen = 0;
				if (!headerDone && replyLen < tmpbuf.length)
				{
					tmpbuf[replyLen++] = (byte)i;
				}
			}
		}

		/**
		 * We check for connection established (200). All
		 * other responses are errors. We will let the
		 * caller determine exact cause of the error.
		 */
		String replyStr;
		try
		{
			replyStr = new String(tmpbuf, 0, replyLen, "ASCII7");
		}
		catch (UnsupportedEncodingException e)
		{
			replyStr = new String(tmpbuf, 0, replyLen);
		}

		// The second word of the status line must start with "200", as in "HTTP/1.0 200 Connection
		// established". A reply line with fewer than two words makes nextToken throw
		// NoSuchElementException.
		StringTokenizer st = new StringTokenizer(replyStr);
		st.nextToken();
		if (!st.nextToken().startsWith("200")) {
			throw new IOException("Unable to tunnel through"
		+ " socket to Host: "+host+"Port: "+port+ "\n"
		+ "Proxy returns " + "\"" +
		replyStr + "\"");
		}

	}

}
