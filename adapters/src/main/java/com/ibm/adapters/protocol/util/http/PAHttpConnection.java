package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.exceptions.PAHTTPExecuteException;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;
import com.ibm.adapters.protocol.exceptions.PAShutdownDetectedException;
import com.ibm.adapters.protocol.protocollisteners.http.PAHttpListener;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class PAHttpConnection {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	/*
	* This variable used for HTTP interactions
	*/
	private Socket clientSocket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private String listenerName = null;

	/*
	* This variables used for parsing the data received from Client.
	*/
	private HashMap requestHeaders;
	private int contentLength;
	private int totalHeaderLength;

	private String requestUrl = null;
	private String requestContentTypeHeader = null;
	private boolean isHttp11 = false;
	private boolean isKeepAlive = false;
	private boolean hasChunkedEncoding = false;
	private boolean hasGzipEncoding = false;
	private boolean processTrailers = false;
	private boolean readingHeader;
	private boolean isURIAbsolute;

	private static final String CRLF = "\r\n";
	private static final char CR = 13;
	private static final char LF = 10;
	private static final char SPACE = ' ';
	private static final String AUTH_USERID = "Authorization_UserId";
	private static final String AUTH_PASSWORD = "Authorization_Password";

	/*configuration parameter */
	private int port = 80;
	private PAHttpListener listener;
	private ArrayList trailerVector;
	private String host = null;
	//this is is the value of accept-encoding header field
	private String acceptEncodingHeaderValue = null;

	private byte[] requestMessageAsByteArray = null;
	private boolean isServerError = false;

	/* Variable for Sending response to Client. */
	private String responseStatus = null;
	private PAHttpOutputStream outStream = null;
	private PAHttpInputStream inStream = null;
	private int listenerProtocolType = -1;

	private PAAgentUtil agentUtilInstance = null;

	/** 
	* Constructor for PAHttpConnection.
	* 
	* @param socket the socket to be used.
	*/
	private PAHttpConnection(Socket socket) {
		agentUtilInstance = PAAgent.getAgentUtilInstance();
		clientSocket = socket;
		contentLength = -1;
		totalHeaderLength = 0;
		isHttp11 = false; //the default vaue will be http/1.0
		isKeepAlive = false; //the default vaue will be http/1.0
		hasChunkedEncoding = false;
		processTrailers = false;
		isURIAbsolute = true;
		readingHeader = true;
		trailerVector = new ArrayList();
		requestHeaders = new HashMap();
	}

	/**
	 * constructor PAHttpConnection. It calls this(socket)
	 * 
	 * @param socket the socket to be used.
	 * @param listener holds the PAHttpListener.
	 * 
	 * @throws IllegalArgumentException if the listener type is invalid
	 * @throws PAHTTPExecuteException if the IO stream initialisition fails
	 */
	public PAHttpConnection(Socket socket, PAHttpListener listener)
		throws IllegalArgumentException, PAHTTPExecuteException {

		this(socket);
		this.listener = listener;
		this.listenerName = listener.getListenerName();
		this.host = listener.getHost();
		this.port = listener.getPort();
		this.listenerProtocolType = listener.getListenerProtocolType();
		// 0 is HTTP, 1 is HTTPS
		if (this.listenerProtocolType != PAAgentUtil.PROTOCOL_HTTP_TYPE
			&& this.listenerProtocolType != PAAgentUtil.PROTOCOL_HTTPS_TYPE) {
			throw new IllegalArgumentException("Illegal listener type");
		}
		if (clientSocket != null) {
			try {
				this.inputStream = clientSocket.getInputStream();
				this.outputStream = clientSocket.getOutputStream();
			} catch (IOException e) {
				close();
				String errorMsg =
					CWConnectorUtil.generateMsg(
						34009,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName());
				throw new PAHTTPExecuteException(errorMsg, e);
			}
		}
		inStream = new PAHttpInputStream(this.inputStream);
		outStream = new PAHttpOutputStream(this.outputStream);
	}

	/**
	* This method is used to read entire client message.
	* 
	* @returns boolean. true if message is handled or false if error occuring before delivering it to Agent
	* 
	* @throws PAShutdownDetectedException if shutdwon is detected
	*/
	public boolean handle() throws PAShutdownDetectedException {
		boolean retVal = false;
		HashMap hashtable;
		try {
			readHeaders(inStream);
			if (listener.getPLF().getShutdownFlag()) {
				// shutdown, return false so we don't call back
				throw new PAShutdownDetectedException("");
			}
			requestMessageAsByteArray = readContent(inStream);
			if (listener.getPLF().getShutdownFlag()) {
				// shutdown, return false so we don't call back
				throw new PAShutdownDetectedException("");
			}
			if (processTrailers) {
				hashtable = parseForHeaders(inStream);
				handleTrailerHeaders(hashtable);
				if (listener.getPLF().getShutdownFlag()) {
					// shutdown, return false so we don't call back
					throw new PAShutdownDetectedException("");
				}
				//consolidate all headers and trailer headers
				Object keyObj;
				for (Iterator i = hashtable.keySet().iterator();
					i.hasNext();
					) {
					keyObj = i.next();
					if (trailerVector.contains(keyObj)) {
						requestHeaders.put(keyObj, hashtable.get(keyObj));
					}
				}
			}
		} catch (PAHTTPExecuteException e) {
			try {
				// handle sending the fault response
				CWConnectorUtil.generateAndLogMsg(		
					35059,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),
					PAAgentUtil.getDetailedInfo(e));
				respondToClient(
					e.getMessage(),
					(e.getErrorLogMsg() != null) ? e.getErrorLogMsg().getBytes() : null,
					agentUtilInstance.generateFaultMessageProtocolHeaders(0, null),
					null);
			} catch (PAHTTPExecuteException e2) {
				CWConnectorUtil.generateAndLogMsg(
					35057,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),
					e.getMessage());
				close();
			}
			//return false and don't call delivery infront(i.e return ti agent)
			return retVal;
		}
		retVal = true;
		return retVal;
	}

	/**
	* This method is used to handle the trailert headers.It process the
	* the headers with the help of handleRequestHeaders method
	* 
	* @param hashtable A map of request header keys to header values (java.util.HashMap)
	* 
	* @throws PAHTTPExecuteException Exception if the request is malformed.
	*/
	private void handleTrailerHeaders(HashMap hashtable)
		throws PAHTTPExecuteException {

		StringBuffer sb = null;
		HashMap ht = new HashMap();
		sb = new StringBuffer(10);

		int trailerSize = trailerVector.size();
		// lets grow the headers
		for (int i = 0; i < trailerVector.size(); i++) {

			sb.append(trailerVector.get(i));
			sb.append(CRLF);
		}
		CWConnectorUtil.generateAndTraceMsg(5,
			35037,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			String.valueOf(trailerSize),
			getListenerName(),
			sb.toString());
		// add trailer vector contents to hashtble to create a clean table
		for (int i = 0; i < trailerVector.size(); i++) {
			if (hashtable.containsKey(trailerVector.get(i))) {
				ht.put(trailerVector.get(i), hashtable.get(trailerVector.get(i)));
			}
		}
		//now send the trailer headers also as part of request headers
		handleRequestHeaders(ht);
	}
	/**
	* This method is used to read the http headers of the request message
	* 
	* @param inStream PAHttpInputStream
	* 
	* @throws PAHTTPExecuteException if the header info is not correct or the processing of the headers fails
	*/
	private void readHeaders(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {

		if (listener.getPLF().getShutdownFlag()) {
			return;
		}
		HashMap hashtable = checkRequestLine(inStream);
		if (listener.getPLF().getShutdownFlag()) {
			return;
		}
		requestHeaders = parseForHeaders(inStream);
		if (requestHeaders == null) {
			requestHeaders = new HashMap();
		}
		if (listener.getPLF().getShutdownFlag()) {
			return;
		}
		handleRequestHeaders(requestHeaders);
		requestHeaders.putAll(hashtable);
		if (listener.getPLF().getShutdownFlag()) {
			return;
		}
	}

	/**
	* This method is used to process the request line that consits of 
	* method name(POST), Request URI, HTTP version
	* Looks like POST /db_project/DataFile1.csv HTTP/1.1
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return A map of request header information. (java.util.HashMap)
	* Three objects are placed by this method: "Version", "MethodName" and "RequestURI"
	* 
	* @throws PAHTTPExecuteException if the message URL is not reachable or unable to parse
	*/
	private HashMap checkRequestLine(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {
		int ch = 0;
		StringBuffer sb = new StringBuffer();
		readingHeader = true;
		while ((ch = readCRLF(inStream)) != LF) {
			sb.append((char) ch);
		}

		//now we need to parse the request line
		String requestLine = sb.toString().trim();
		String methodName = null;
		String requestURI = null;
		String version = null;

		//e.g. POST /db_project/DataFile1.csv HTTP/1.0
		StringTokenizer strToken = new StringTokenizer(requestLine);
		try {
			methodName = strToken.nextToken().trim(); // POST
			requestURI = strToken.nextToken().trim().toLowerCase();
			requestUrl = requestURI; //here maintain the url for later check  
			version = strToken.nextToken().trim(); // HTTP/1.0
		} catch (NoSuchElementException nse) {
			CWConnectorUtil.generateAndLogMsg(
				35007,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(nse));

			throw new PAHTTPExecuteException(
				"400 Bad request",
				"The HTTP request method should have three elements (POST,URI,Version)");

		}

		CWConnectorUtil.generateAndTraceMsg(5,
			35008,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			getListenerName(),
			methodName,
			requestURI,
			version);
		//Here we need to check the methodName and versions
		//if bad thing happens we only throw execeptions

		if (!methodName.equalsIgnoreCase("POST")) {
			CWConnectorUtil.generateAndLogMsg(
				35009,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.objectToString(methodName));
			throw new PAHTTPExecuteException(
				"501 Not Implemented",
				"Only POST method is supported ");
		}

		if ((requestURI.charAt(0) == '/') || (requestURI.charAt(0) == '\\')) {
			isURIAbsolute = false;
		} else {
			isURIAbsolute = true;
		}

		// host validation mode 1 is disabled, 2 is lax
		if (isURIAbsolute) {
			if (listener
				.getHostInfoValidationMode() != PAHttpListener.HINV_IGNORE) {

				String reqIP = null;
				String thisHostIP = null;
				URL reqURL = null;
				try {
					reqURL = new URL(requestURI);
					reqIP = InetAddress.getByName(reqURL.getHost()).getHostAddress();
					thisHostIP = InetAddress.getByName(host).getHostAddress();
					int requestPort = reqURL.getPort();
					if(requestPort == -1)
					{
						//consider default port 80 for HTTP and 443 for HTTPS
						requestPort = (listenerProtocolType == PAAgentUtil.PROTOCOL_HTTP_TYPE) ? 80 : 443;								
					}
					if(requestPort != port)
					{
					//incoming port does not match 
					CWConnectorUtil.generateAndLogMsg(
						35012,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName());
						if (listener.getHostInfoValidationMode()
							!= PAHttpListener.HINV_LOG_ERROR) {
					throw new PAHTTPExecuteException(
									"400 Bad request",
									"Unable to resolve the requested URL");
									}
					}
					if (!reqIP.equalsIgnoreCase(thisHostIP)) {
						CWConnectorUtil.generateAndLogMsg(
							35061,
							6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							getListenerName(),
							PAAgentUtil.objectToString(reqIP),
							PAAgentUtil.objectToString(thisHostIP));
						if (listener.getHostInfoValidationMode()
							!= PAHttpListener.HINV_LOG_ERROR) {
							throw new PAHTTPExecuteException(
								"400 Bad request",
								"Unable to resolve the requested URL");
						}
					}
				} catch (MalformedURLException e) {
					CWConnectorUtil.generateAndLogMsg(
						35010,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName(),
						PAAgentUtil.getDetailedInfo(e));
					if (listener.getHostInfoValidationMode()
						!= PAHttpListener.HINV_LOG_ERROR) {
						throw new PAHTTPExecuteException(
							"400 Bad request",
							"The URL is corrupted.");
					}

				} catch (UnknownHostException e) {
					CWConnectorUtil.generateAndLogMsg(
						35011,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName(),
						PAAgentUtil.getDetailedInfo(e));
					if (listener.getHostInfoValidationMode()
						!= PAHttpListener.HINV_LOG_ERROR) {
						throw new PAHTTPExecuteException(
							"400 Bad request",
							"Unable to resolve the requested URL");
					}
				}
			}
		}

		if (!listener.isURLValid(requestURI)) {
			CWConnectorUtil.generateAndLogMsg(
				35062,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.objectToString(requestURI));

			throw new PAHTTPExecuteException(
				"404 Not found",
				"The requested URL cannot be found");
		}

		if (version.equals("HTTP/1.1")) {
			isHttp11 = true;
			//http1.1 is intrinsically persistent
			isKeepAlive = true;

		} else if (version.equals("HTTP/1.0")) {
			isHttp11 = false;
		} else {
			CWConnectorUtil.generateAndLogMsg(
				35013,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"505 HTTP Version Not Supported",
				"HTTP Version is not supported by the server");
		}

		//HTTP allows spaces in the URI, but we don't allow
		if (strToken.hasMoreTokens()) {

			CWConnectorUtil.generateAndLogMsg(
				35014,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"Malformed HTTP Request line, more than three paramters (POST,URI,Version)");
		}

		//Method Name , URI and HTTP Version will be stored in request property map as
		//additional information for http clients.
		HashMap htMap = new HashMap();
		htMap.put("Version", version);
		htMap.put("MethodName", methodName);
		htMap.put("RequestURI", requestURI);
		return htMap;
	}
	
	/**
	* This method is used to parse the request header of the request message
	* The header strings are looks like:
	* 
	* 	POST /db_project/DataFile1.csv HTTP/1.1  <CRLF>
	* 		.
	* 		.
	* 	Content-Type: application/octet-stream <CRLF>
	* 		.
	* 		. 
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return A map of request header information. (java.util.HashMap)
	* 
	* @throws PAHTTPExecuteException if parsing request headers fail
	*/
	private HashMap parseForHeaders(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {
		HashMap hashtable = new HashMap();
		/*
		* Now we are parssing for the the following type of HTTP headers
		*  POST /db_project/DataFile1.csv HTTP/1.1  <CRLF>
		*  .
		*	 .
		*  Content-Type: application/octet-stream <CRLF>
		*	 .
		*	 . 
		*  
		*/

		//we are reading header now
		readingHeader = true;
		StringBuffer name = new StringBuffer();
		StringBuffer value = new StringBuffer();
		boolean parsingValue = false;
		int ch = 0;

		while (true) {
			name.setLength(0);
			value.setLength(0);

			if (parsingValue == false) {
				ch = readCRLF(inStream);
			}

			if (ch == LF) {
				break;
			}
			//Reading the Headername
			do {
				name.append((char) ch);
			}
			while ((ch = readCRLF(inStream)) != ':');

			//  Reading Header value
			for (;;) {
				ch = readCRLF(inStream);
				if (ch == LF) {
					ch = readCRLF(inStream);
					if ((ch != SPACE) && (ch != '\t')) {
						parsingValue = true;
						break;
					}
				} else {
					value.append((char) ch);
				}

			}
			//filling the values to the hashtable     
			hashtable.put(name.toString().trim(), value.toString().trim());
			if (name.length() == 0) {
				break;
			};

		}
		// credentials are masked before the headers are traced
		HashMap tracedHeaders = new HashMap(hashtable);
		for (Iterator i = hashtable.keySet().iterator(); i.hasNext();) {
			String tracedName = (String) i.next();
			if (tracedName.equalsIgnoreCase("Authorization")) {
				tracedHeaders.put(tracedName, "****");
			}
		}
		CWConnectorUtil.generateAndTraceMsg(5,
			35051,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			getListenerName(),
			PAAgentUtil.hashtableToString(tracedHeaders));
		return hashtable;
	}

	/**
	* This method is used to check the configured HTTP header length limit
	* 
	* @throws PAHTTPExecuteException if the headers reach 1048576 characters
	*/
	private void checkHeaderLength() throws PAHTTPExecuteException {
		totalHeaderLength++;
		if (totalHeaderLength >= 1048576) {
			throw new PAHTTPExecuteException(
				"413 Request entity too large",
				"413 Request entity too large");
		}
	}

	/**
	* This method is used to process an HTTP request's headers
	* 
	* @param requestProperties A map of request header keys to header values (java.util.HashMap)
	* 
	* @throws PAHTTPExecuteException if the request is malformed.
	*/
	private void handleRequestHeaders(HashMap requestProperties)
		throws PAHTTPExecuteException {
		String headerName = null;
		String headerValue = null;
		int hostHeaderPresent = 0;
		String contentCodingValue = null;

		HashMap authProperties = new HashMap();

		for (Iterator i = requestProperties.keySet().iterator(); i.hasNext();) {
			headerName = (String) i.next();
			if (headerName.equalsIgnoreCase("Date")) {
				headerValue = (String) requestProperties.get(headerName);
				parseDateHeader(headerValue);

			} else if (headerName.equalsIgnoreCase("Content-Type")) {
				headerValue = (String) requestProperties.get(headerName);
				parseContentTypeHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Content-Encoding")) {
				headerValue = (String) requestProperties.get(headerName);
				parseContentEncodingHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Connection")) {
				headerValue = (String) requestProperties.get(headerName);
				parseConnectionHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Host")) {
				headerValue = (String) requestProperties.get(headerName);
				hostHeaderPresent = 1;
				parseHostHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Transfer-Encoding")) {
				headerValue = (String) requestProperties.get(headerName);
				parseTransferEncodingHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Content-Length")) {
				headerValue = (String) requestProperties.get(headerName);
				parseContentLengthHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Accept-Encoding")) {
				headerValue = (String) requestProperties.get(headerName);
				//we are checking this along with content-coding header
				//so that acceptEncodingHeaderValue has the value when while parsing
				//content-coding header
				acceptEncodingHeaderValue = headerValue;
				parseAcceptEncodingHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Trailer")) {
				headerValue = (String) requestProperties.get(headerName);
				parseTrailerHeader(headerValue);
			} else if (headerName.equalsIgnoreCase("Expect")) {
				headerValue = (String) requestProperties.get(headerName);
				parseExpectHeader(headerValue);
				sendExpectResponse();
			} else if (headerName.equalsIgnoreCase("Authorization")) {
				headerValue = (String) requestProperties.get(headerName);
				parseAuthenticateHeader(headerValue, authProperties);
			} else if (headerName.equalsIgnoreCase("Content-Coding")) {
				headerValue = (String) requestProperties.get(headerName);
				contentCodingValue = headerValue;
			}
		}
		if (contentCodingValue != null) {
			parseContentCodingHeader(contentCodingValue);
		}
		//Add Authentication-credentials if available for further map operations 
		requestProperties.putAll(authProperties);
		if (isHttp11) {
			if (hostHeaderPresent == 0) {
				CWConnectorUtil.generateAndLogMsg(
					35038,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName());
				throw new PAHTTPExecuteException(
					"400 Bad request",
					"HTTP 1.1 header must have a host header field");
			}
		}

	}

	/**
	* This method is used to read content of content of the message
	* transfer encodings.  We utilize the serparate methods for each type of transfer 
	* encoding.
	*
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return byte[]
	* 
	* @throws PAHTTPExecuteException if reading request message fails
	*/
	private byte[] readContent(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {
		readingHeader = false;
		if (hasGzipEncoding)
			return readGzipContent(hasChunkedEncoding
				? new PAHttpInputStream(new ByteArrayInputStream(readChunkedContent(inStream)))
				: inStream);
		else if (hasChunkedEncoding)
			return readChunkedContent(inStream);
		else {
			if (contentLength < 1) {
				//does not have chunked encoding nor content-length
				throw new PAHTTPExecuteException("400 Bad request", "Content Length is not specified");
			}
			return readNonChunkedContent(inStream);
		}
	}

	/**
	* This method is used to read non-chunked  content of the message.
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return byte[]
	* 
	* @throws PAHTTPExecuteException if reading from the input string fails
	*/
	private byte[] readNonChunkedContent(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {
		int readBytes = 0;
		int readData = 0;
		int bufferFreespace = 4096;
		byte[] data = new byte[bufferFreespace];
		int dataRemaining = contentLength;
		boolean endofdata = true;
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		byte[] dataReceived = null;
		try {
			while (endofdata) {
				if (dataRemaining < bufferFreespace) {
					readData = inStream.read(data, 0, dataRemaining);
				} else if (dataRemaining > bufferFreespace) {
					readData = inStream.read(data, 0, bufferFreespace);
				} else {
					readData = inStream.read(data, 0, bufferFreespace);
				}

				if (readData == -1) {
					CWConnectorUtil.generateAndLogMsg(
						35039,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName());
					throw new PAHTTPExecuteException(
						"The stream closed prematurely",
						"The stream closed prematurely");
				}

				received.write(data, 0, readData);
				readBytes = readBytes + readData;
				dataRemaining = dataRemaining - readData;
				if (readBytes == contentLength) {
					endofdata = false;
				}

			}
		} catch (InterruptedIOException iioe) {
			CWConnectorUtil.generateAndLogMsg(
				35040,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(iioe));
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"Server could not read the request contents.");
		} catch (IOException ioe) {
			CWConnectorUtil.generateAndLogMsg(
				35041,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(ioe));
			throw new PAHTTPExecuteException("400 Bad request", "The stream closed prematurely");
		}
		data = null;
		dataReceived = received.toByteArray();

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
				35063,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.arrayToString(dataReceived));
		}
		return dataReceived;
	}

	/**
	* This method is used to read a chunk encoded content of the message.
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return byte[]
	* 
	* @throws PAHTTPExecuteException if reading from the input string fails
	*/
	private byte[] readChunkedContent(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {
		int currentReadIndex = 0;
		byte responseData[] = null;
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		int bufferSize = 4096;
		byte[] chunkData = new byte[bufferSize];
		//first we are using the chunked stream
		int currentReadData = 0;

		PAChunkedInputStream cis = new PAChunkedInputStream(inStream);
		//Now we nee to read data from cis and write to bas
		try {

			while (currentReadData != -1) {
				currentReadData = cis.read(chunkData, 0, bufferSize);
				//check the read cunks 
				if (currentReadData != -1) {
					bas.write(chunkData, 0, currentReadData);
					currentReadIndex = currentReadIndex + currentReadData;
					bas.flush();
					chunkData = new byte[4096];
				}
			}
			responseData = bas.toByteArray();

		} catch (InterruptedIOException iioe) {
			CWConnectorUtil.generateAndLogMsg(
				35040,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(iioe));
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"Server could not read the request contents.");
		} catch (IOException ioe) {
			CWConnectorUtil.generateAndLogMsg(
				35041,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(ioe));
			throw new PAHTTPExecuteException("400 Bad request", "The stream closed prematurely");
		}

		if (CWConnectorUtil.isTraceEnabled(5)) {

			CWConnectorUtil.generateAndTraceMsg(5,
				35063,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.arrayToString(responseData));
		}
		return responseData;
	}
	
	/**
	* This method is used to read a gzipped content of the message.
	* 
	* @param inStream PAHttpInputStream
	* 
	* @return byte[]
	* 
	* @throws PAHTTPExecuteException if reading from the input string fails
	*/
	private byte[] readGzipContent(PAHttpInputStream inStream)
		throws PAHTTPExecuteException {

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		int currentReadData = 0;
		int currentReadIndex = 0;
		int bufferSize = 4096;
		byte[] chunkData = new byte[bufferSize];
		PAGzipInputStream gzipIS = null;
		BufferedInputStream bis = null;
		byte[] responseData = null;
		try {
			gzipIS = new PAGzipInputStream(inStream);
			bis = new BufferedInputStream(gzipIS);
			while (currentReadData != -1) {
				currentReadIndex = 0;
				currentReadData = bis.read(chunkData, currentReadIndex, bufferSize);
				//check the read cunks 
				if (currentReadData != -1) {
					bas.write(chunkData, 0, currentReadData);
					currentReadIndex = currentReadIndex + currentReadData;
					bas.flush();
					chunkData = new byte[4096];
				}
			}
			responseData = bas.toByteArray();
			// the streams are left open here
		} catch (InterruptedIOException iioe) {
			CWConnectorUtil.generateAndLogMsg(
				35040,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(iioe));
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"Server could not read the request contents.");
		} catch (IOException ioe) {
			CWConnectorUtil.generateAndLogMsg(
				35041,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(ioe));
			throw new PAHTTPExecuteException("400 Bad request", "The stream closed prematurely");
		}
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
				35063,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.arrayToString(responseData));
		}
		return responseData;
	}

	/**
	* This method is used to parser Content-Type 
	* @param contentType
	* 
	*  <cite>Content-Type</cite> field represents Internet Media Type
	*  type/subtype*(;parameter)
	*  application/obtect-stream
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header is null or empty
	*/
	private void parseContentTypeHeader(String contentType)
		throws PAHTTPExecuteException {
		if (contentType == null || contentType.equals("")) {
			CWConnectorUtil.generateAndLogMsg(
				35017,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"415 Unsupported media type",
				"The media type specified is not supported");
		} else {
			this.requestContentTypeHeader = contentType;
		}
	}

	/**
	* This method is used to parser date time header
	* @param dateTime
	* 
	* @return void
	*/
	private void parseDateHeader(String dateTime) {

		//as of now no specification for this field
		//just write as trace
		CWConnectorUtil.generateAndTraceMsg(5,
			35016,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			getListenerName(),
			dateTime);

	}

	/**
	* This method is used to parse the Content-Encoding header header
	*  Content-Encoding: gzip or identity
	* @param encodingType
	*  - value of Content-Encoding header
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header is not supported by the server
	*/
	private void parseContentEncodingHeader(String encodingType)
		throws PAHTTPExecuteException {
		if (encodingType.equalsIgnoreCase("identity")
			|| encodingType.equalsIgnoreCase("gzip")) {
				if(encodingType.equalsIgnoreCase("gzip")){
					this.hasGzipEncoding = true;
				}
		} else {
			CWConnectorUtil.generateAndLogMsg(
				35015,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"415 Unsupported media type",
				"Only identity and gzip encodings are supported");

		}
	}

	/**
	* This method is used to parser Connection header
	*  Connection: closed or keep-alive
	* @param connectionHeader
	* 
	* @return void
	*/
	private void parseConnectionHeader(String connectionHeader) {
		if (connectionHeader.indexOf("keep-alive") > -1) {
			isKeepAlive = true;
		}

	}

	/**
	* Validates the host header against the configured host address and port.
	* With strict validation a mismatch or an unparsable value is answered with
	* 400 (Bad Request); with lax validation it is only logged; when validation
	* is disabled nothing is checked.
	* 
	* @param hostHeaderVlaue - value of the host header field 
	* 
	* @return void
	*/
	private void parseHostHeader(String hostHeaderVlaue)
		throws PAHTTPExecuteException {

		/*
		* agent ignore host header 
		* if validation is disabled
		* if the request comes with absolute URI
		* if the connection is HTTP 1.0
		* if the sring is empty
		* 
		* validation mode 1 - disabled, no host header processing will be performed
		* validation mode 2 - lax, a mismatch is only logged
		* otherwise         - strict, a mismatch is answered with 400
		*/

		if (this.listener.getHostInfoValidationMode() == PAHttpListener.HINV_IGNORE) {
			return;
		}

		//as per HTTPP 1.0 Hist header is optonal field
		if (isHttp11 == false) {
			CWConnectorUtil.generateAndTraceMsg(5,
				35024,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());

			return;
		}

		//if the URI is absolute then host header field will be ignored      
		if (isURIAbsolute) {
			CWConnectorUtil.generateAndTraceMsg(5,
				35069,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			return;
		}

		if ((hostHeaderVlaue == null) || (hostHeaderVlaue.trim().length() == 0)) {
			//since this is an optional filed s return 
			CWConnectorUtil.generateAndTraceMsg(5,
				35025,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			return;
		}
		URL testUrl = null;
		String tempHost = null;
		int tempPort = 80;
		String tempHostIP;
		String thisHostIP;
		if ((hostHeaderVlaue.toLowerCase().startsWith("http://"))
			|| (hostHeaderVlaue.toLowerCase().startsWith("https://"))) {
			//make it as is  
		} else {
			if (this.listenerProtocolType == PAAgentUtil.PROTOCOL_HTTP_TYPE) {
				hostHeaderVlaue = "http://" + hostHeaderVlaue;
			} else {
				hostHeaderVlaue = "https://" + hostHeaderVlaue;
			}
		}
		try {
			testUrl = new URL(hostHeaderVlaue);
		} catch (MalformedURLException e) {
			CWConnectorUtil.generateAndLogMsg(
				35028,
				6,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(e));
			if (listener.getHostInfoValidationMode()
				== PAHttpListener.HINV_LOG_ERROR) {
				return;
			}
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"The host header specified in the HTTP request is invalid. Please check your configuration settings");
		}

		//Here compare the IP address
		try {
			tempHost = testUrl.getHost();
			tempHostIP = InetAddress.getByName(tempHost).getHostAddress();
			thisHostIP = InetAddress.getByName(host).getHostAddress();
		} catch (UnknownHostException e) {

			CWConnectorUtil.generateAndLogMsg(
				35026,
				6,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(e));

			//in this case only abort it
			if (listener.getHostInfoValidationMode()
				== PAHttpListener.HINV_LOG_ERROR) {
				return;
			} else {
				throw new PAHTTPExecuteException(
					"400 Bad request",
					"The host header specified in the HTTP request is invalid. Please check your configuration settings");
			}
		}

		//if port not available then use the default port 80 for HTTP or 443 for HTTPS
		tempPort = testUrl.getPort();
		if (tempPort == -1) {
			if (this.listenerProtocolType == PAAgentUtil.PROTOCOL_HTTP_TYPE) {
				tempPort = 80;
			} else {
				tempPort = 443;
			}
			if (CWConnectorUtil.isTraceEnabled(3)) {
				CWConnectorUtil.generateAndTraceMsg(
					3,
					35068,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),
					hostHeaderVlaue,
					String.valueOf(tempPort));
			}
		}

		if ((tempPort == this.port) && (tempHostIP.equalsIgnoreCase(thisHostIP))) {
			//host names match no error 
		} else {

			CWConnectorUtil.generateAndLogMsg(
				35027,
				6,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				testUrl.getHost(),
				String.valueOf(tempPort)); 
			if (listener.getHostInfoValidationMode()
				== PAHttpListener.HINV_LOG_ERROR) {
				return;
			}

			throw new PAHTTPExecuteException(
				"400 Bad request",
				"The host header specified in the HTTP request is invalid. Please check your configuration settings");
		}
	}

	/**
	* This method is used to parser Transfer-Encoding  header
	*  
	* @param transferEncoding
	*  - value of Transfer-Encoding header field
	*  content size is control with such method. Content size will be extracted 
	*  at the Content-Length field or chunked encoding  
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header is not supported by the server
	*/
	private void parseTransferEncodingHeader(String transferEncoding)
		throws PAHTTPExecuteException {

		if (transferEncoding.indexOf(';') >= 0) {
			CWConnectorUtil.generateAndLogMsg(
				35029,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"501 Not Implemented",
				"Transfer encoding extensions are not supported by the server");
		} else if (transferEncoding.equalsIgnoreCase("identity")) {
			this.hasChunkedEncoding = false;
		} else if (transferEncoding.equalsIgnoreCase("chunked")) {
			this.hasChunkedEncoding = true;
		} else {
			CWConnectorUtil.generateAndLogMsg(
				35030,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"501 Not Implemented",
				"The specified transfer encoding is not supported by the server");
		}
	}

	/**
	* This method is used to parser Content-Length header
	*  Content-Length: 10
	* @param length = value of Content-Length header field
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header field is not correct
	*/
	private void parseContentLengthHeader(String length)
		throws PAHTTPExecuteException {
		if (hasChunkedEncoding) {
			CWConnectorUtil.generateAndLogMsg(
				35032,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException(
				"400 Bad request",
				"A chunked encoded message should not have content length specified");

		} else {
			try {
				contentLength = Integer.parseInt(length);
			} catch (NumberFormatException e) {
				CWConnectorUtil.generateAndLogMsg(
					35033,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName(),
					PAAgentUtil.getDetailedInfo(e));
				throw new PAHTTPExecuteException(
					"400 Bad request",
					"Error in the content length field. server is not able to parse the length field.");
			}
		}
	}

	/**
	* This method is used to parser Accept-Encoding header.
	* 
	* @param acceptEncoding Accept-Encoding field value
	*  As of now this method just parsess the identity and * encodings
	*  and does not check the q values of other encodings
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header field is not correct
	*/
	private void parseAcceptEncodingHeader(String acceptEncoding)
		throws PAHTTPExecuteException {

		if (checkString(acceptEncoding, "identity", "q=0", ',', ';')) {
			CWConnectorUtil.generateAndLogMsg(
				35035,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException("406 not acceptable", "406 not acceptable");
		} else if (
			(acceptEncoding.indexOf("identity") < 0) && checkString(acceptEncoding, "*", "q=0", ',', ';')) {
			CWConnectorUtil.generateAndLogMsg(
				35036,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException("406 not acceptable", "406 not acceptable");
		}
	}

	/**
	* This method is used to parser Trailer header. Trailer header has 
	* list of headers seprated by comma.
	* @param trailer - value of trailer header
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the header is not supported by the server
	*/
	private void parseTrailerHeader(String trailer) throws PAHTTPExecuteException {
		String trailerName;
		StringTokenizer stToken = new StringTokenizer(trailer, ",");
		while (stToken.hasMoreElements()) {
			trailerName = stToken.nextToken().trim();
			if (trailerName.equalsIgnoreCase("Trailer")
				|| trailerName.equalsIgnoreCase("Content-Length")
				|| trailerName.equalsIgnoreCase("Transfer-Encoding")) {
				CWConnectorUtil.generateAndLogMsg(
					35023,
					4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getListenerName());
				throw new PAHTTPExecuteException("400 Bad request", "Error in reading trailer headers");
			} else {
				trailerVector.add(trailerName.trim());
				this.processTrailers = true;
			}
		}

	}

	/**
	* This method is used to parser Expect header.
	* 
	* @param expect {@link String} Expect header value
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if the value is not supported by the resource
	*/
	private void parseExpectHeader(String expect) throws PAHTTPExecuteException {
		if (expect.equalsIgnoreCase("100-continue")) {
			return;
		} else {
			CWConnectorUtil.generateAndLogMsg(
				35021,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException("417 Expectation failed", "417 Expectation failed");
		}
	}

	/**
	* This method is used to parse the Authorization header of the HTTP header
	* 
	* @param authorization {@link String} Authorination header value
	* 
	* @param extractedProperties A {@link HashMap} used to store useriD and Password as property values.
	*        This will not be used to set any property values in PA.
	*        Property values will always be set as Protocol Controlled message properties.
	*        
	* @return void
	* 
	* @throws PAHTTPExecuteException if the value is not supported by the resource
	*/
	private void parseAuthenticateHeader(String authorization, HashMap extractedProperties) throws PAHTTPExecuteException {

		String authValue = null;
		boolean isBasicAuth = false;
		if(CWConnectorUtil.isTraceEnabled(5)){
			// the credentials are not written to the trace
			CWConnectorUtil.generateAndTraceMsg(
				5,
				35070,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.objectToString(authorization != null ? "****" : null));
		}
			
		String header = authorization != null ? authorization.trim() : authorization;
		if(header != null && header.length() >= 5 && header.substring(0,5).equalsIgnoreCase("Basic")){
			isBasicAuth = true;
		}
		if(isBasicAuth){
			if(header.length() > 6){
				authValue = header.substring(6);//6 more because there is a space after the 'basic' keyword
			}
			if(authValue != null && authValue.length() != 0){					
				//This should be base64 encoded username:password as per http1.1 basic authentication method
				String userName = null;
				String password = null;
				String decodedAuthValue = null;
				try {
					//Base64 decode it
					byte[] decodedAuthVal = PABase64.decode(authValue);
					decodedAuthValue = new String(decodedAuthVal,"iso-8859-1");
				} catch (UnsupportedEncodingException e) {
					CWConnectorUtil.generateAndLogMsg(
							35056,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							getListenerName(),
							PAAgentUtil.getDetailedInfo(e));
					throw new PAHTTPExecuteException("400 Bad request", "Incorrectly encoded authentication parameters");
				}
					
				String credentials = decodedAuthValue;
				int credentialDelimiterPos = (credentials == null) ? -1 : (credentials.indexOf(':'));
				if(credentialDelimiterPos < 0){
					CWConnectorUtil.generateAndLogMsg(
							35073,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							getListenerName());
					throw new PAHTTPExecuteException("400 Bad request", "Incorrect authentication parameters"); 
				}
					
				userName = credentials.substring(0, credentialDelimiterPos);
				password = (credentials.length() > (credentialDelimiterPos + 1)) ? credentials.substring(credentialDelimiterPos + 1) : null;
					
				boolean isUserNameMissing = userName == null || userName.length() == 0;
				boolean isPasswordMissing = password == null || password.length() == 0;
					
				if(isUserNameMissing && isPasswordMissing){
					CWConnectorUtil.generateAndTraceMsg(
							3,
							35075,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							getListenerName());			
				}else if(isUserNameMissing){
						CWConnectorUtil.generateAndLogMsg(
								35074,
								4,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								getListenerName());
						throw new PAHTTPExecuteException("400 Bad request", "Incorrect authentication parameters");		
				}else{
					extractedProperties.put(AUTH_USERID , userName);
					extractedProperties.put(AUTH_PASSWORD , password);
				}
			}else{
				//Authorization is supposed to be "Basic " followed by String.. 
				//we don't throw exception ... but we let the messages go through
				//At the same time we trace this condition:
				if(CWConnectorUtil.isTraceEnabled(3)){
					CWConnectorUtil.generateAndTraceMsg(
							3,
							35072,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							getListenerName());			
				}
		    }
		}else{
			//If none of the known authentication methods are used ,
			//trace it ,but not treat this as error
			if(CWConnectorUtil.isTraceEnabled(3)){
				CWConnectorUtil.generateAndTraceMsg(
						3,
						35071,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getListenerName());			
			}
		}
	}

	/**
	* This method is used to parser Content-Coding header who's value should be gzip
	* 
	* @param contentCoding value of the content-coding header field 
	*  
	* @return void
	* 
	* @throws PAHTTPExecuteException if the value is not supported by the resource
	*/

	private void parseContentCodingHeader(String contentCoding)
		throws PAHTTPExecuteException {

		if (!contentCoding.equalsIgnoreCase("gzip")) {
			throw new PAHTTPExecuteException("406 not acceptable", "Content-Coding is unacceptable");
		} else if (
			((acceptEncodingHeaderValue == null) || (acceptEncodingHeaderValue.equals("")))) {
			//no accept-encoding header is considered as not valid
			throw new PAHTTPExecuteException("406 not acceptable", "Content-Coding is unacceptable");
		} else {
			//first check gzip;  q=0 for non identity suitable
			if (((contentCoding.equalsIgnoreCase("gzip"))
				&& (checkString(acceptEncodingHeaderValue, "gzip", "q=0", ',', ';')))) {
				throw new PAHTTPExecuteException("406 not acceptable", "Content-Coding is unacceptable");
			} else if (
				((contentCoding.equalsIgnoreCase("gzip")) && (acceptEncodingHeaderValue.equals("*;q=0")))) {
				throw new PAHTTPExecuteException("406 not acceptable", "Content-Coding is unacceptable");
			}
			//poceed with content encoding gzip   
			hasGzipEncoding= true;
		}

	}

	/**
	* This method is used to parse the accept-encoding field
	* 
	* 
	* @param s string value Accept-Encoding field value
	* @param compare
	* @param qvalue
	* @param sep1
	* @param sep2
	* @return true if an element of s is compare with the parameter qvalue
	*/
	private boolean checkString(
		String s,
		String compare,
		String qvalue,
		char sep1,
		char sep2) {

		int start = -1;
		int end = -1;
		String substr;
		while (true) {
			start = end;
			end = s.indexOf(sep1, start + 1);
			if (end < 0)
				end = s.length();
			if (start == end)
				break;
			substr = s.substring(start + 1, end).trim();
			int i = substr.indexOf(sep2);
			if (i > 0) {
				String type = substr.substring(0, i).trim();
				String q = substr.substring(i + 1).trim();
				if (type.equals(compare) && q.equals(qvalue)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	* This method creates a HTTP reply for 100 continue expectation response and sends to the client
	* 
	* @return void
	* 
	* @throws PAHTTPExecuteException if send the message fails
	*/
	private void sendExpectResponse() throws PAHTTPExecuteException {
		/*
		* Status-Line = HTTP-Version SP Status-Code SP Reason-Phrase CRLF
		*/
		StringBuffer statusLine;
		statusLine = new StringBuffer(10);
		if (isHttp11) {
			statusLine.append("HTTP/1.1").append(' ');
		} else {
			statusLine.append("HTTP/1.0").append(' ');
		}
		statusLine.append("100 Continue");
		statusLine.append(CRLF).append(CRLF);
		try {
			outputStream.write(statusLine.toString().getBytes());
			outputStream.flush();
		} catch (IOException ioe) {
			CWConnectorUtil.generateAndLogMsg(
				35022,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(ioe));
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}

	}

	/**
	 * Returns the message part of the complete message that was received by the agent.
	 * 
	 * @return byte[]
	 */
	public byte[] getRequestMessageAsByteArray() {
		return requestMessageAsByteArray;
	}

	/*
	 * Methods used to send Response to Client  
	 */

	/**
	* This method sends the response to client.
	* 
	* @param responseData byte[]
	* @param protocolHeaders HashMap
	* @param extractedProperties HashMap
	* @return void
	* @throws PAHTTPExecuteException if creating or sending the Http response fails
	*/
	public void sendResponse(byte[] responseData, HashMap protocolHeaders, HashMap extractedProperties) throws PAHTTPExecuteException {
		String status;
        if (isServerError) {
            status = "500 Internal Server Error";
        }else if(!isServerError && getResponseStatus() != null){
			status = getResponseStatus();
        }else { 
			status = "200 Ok"; //Return this as reply 
        }
		//respond to client
		respondToClient(status, responseData, protocolHeaders, extractedProperties);
	}

	/**
	* This method returns the boolean value which guides the entire message handling process to use error response 
	* 
	* @return boolean true -if the response message if the error response false
	*         the response message will not be error response
	*/
	public boolean isServerError() {
		return isServerError;
	}
	/**
	* This method sets the value gets populated in PropertyHandler 
	* This will occur of non http protocol error codes are used 
	* @param isServerError (true/false)
	*/
	public void setIsServerError(boolean isServerError) {
		this.isServerError = isServerError;
	}
	/**
	* This method is used to send a response message to the client.
	*  The response methods will send the response to the client
	* 
	* @param status String value for the status 
	* @param responseData byte[]
	* @param protocolProperties HashMap
	* @param extractedProperties HashMap
	* @return void
	* @throws PAHTTPExecuteException if sending the Http response fails
	*/
	private void respondToClient(
		String status,
		byte responseData[],
		HashMap protocolProperties,
		HashMap extractedProperties)
		throws PAHTTPExecuteException {

		String searchKey;
		String foundKey;

		// keys of the headers already written
		HashMap addedHeaders = new HashMap();
		HashMap searchHashtable;

		// If protocolProperties is not FL initialised, set it to local (empty HashMap)
		if (protocolProperties == null) {
			protocolProperties = new HashMap();
		}

		if ((clientSocket == null) || (outputStream == null)) {
			//stream is not ther for writting. Throw failure 
			CWConnectorUtil.generateAndLogMsg(
				35057,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName());
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}

		// convert hastable to a TLC friendly hashtable
		searchHashtable = PAAgentUtil.cloneHtForTLCSearch(protocolProperties);
		outStream = new PAHttpOutputStream(outputStream);

		StringBuffer responseStrBuf = new StringBuffer(200);
		// HTTP reponse header 
		/*
		 * +++ Response Header consist the followings
		 * 	Status-Line 
		 * 	( general-header | response-header | entity-header )
		 * 
		 * +++ Status-Line =
		 * 	 
		 * 	HTTP-Version SP Status-Code SP Reason-Phrase CRLF
		 * 
		 * e.g HTTP/1.0 200 OK 
		 * 
		 */

		// reply status line. General wiil be: HTTP/1.0 200 OK

		// get HTTP version from properties.. if it is present..
		foundKey = ("Version").toLowerCase();
		String tempVal = null;
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = isHttp11 ? "HTTP/1.1" : "HTTP/1.0";
		}
		responseStrBuf.append(tempVal + ' ');
		addedHeaders.put(foundKey, null);

		responseStrBuf.append(status + CRLF);
		// remember specific headers as we will add all other headers 
		// specified at the end 

		// Add cache-directive
		// If the properties doesn't contains data.. put default property
		searchKey = "Cache-Control";
		foundKey = (searchKey).toLowerCase();
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = "no-cache";
		}
		responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		addedHeaders.put(foundKey, null);

		// Add server date-time 
		searchKey = "Date";
		foundKey = (searchKey).toLowerCase();
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = (new Date()).toString();
		}
		responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		addedHeaders.put(foundKey, null);

		// Add allow headers
		searchKey = "Allow";
		foundKey = (searchKey).toLowerCase();
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = "POST";
		}
		responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		addedHeaders.put(foundKey, null);

		// all 1.1 compliant servers must have a valid host header field
		searchKey = "Host";
		foundKey = (searchKey).toLowerCase();
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = host;
		}
		responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		addedHeaders.put(foundKey, null);

		// Add content-length
		searchKey = "Content-Length";
		foundKey = (searchKey).toLowerCase();
		if (searchHashtable.containsKey(foundKey)) {
			tempVal = (String) searchHashtable.get(foundKey);
		} else {
			tempVal = String.valueOf(responseData == null ? 0 : responseData.length);
		}
		responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		addedHeaders.put(foundKey, null);

		searchKey = "Connection";
		foundKey = (searchKey).toLowerCase();
		addedHeaders.put(foundKey, null);

		// Add connection headers
		if (isKeepAlive || isHttp11) {
			if (searchHashtable.containsKey(foundKey)) {
				tempVal = (String) searchHashtable.get(foundKey);
			} else {
				tempVal = "close";
			}
			responseStrBuf.append(searchKey + ':' + tempVal + CRLF);
		}

		//lets append the headers
		Object keyObj;
		for (Iterator i = protocolProperties.keySet().iterator(); i.hasNext();) {
			keyObj = i.next();
			if (addedHeaders.containsKey(((String) keyObj).toLowerCase().trim()))
				continue; // already added.. skip.. 

			String value = (String) protocolProperties.get(keyObj);
			// Not a special header... just add it
			responseStrBuf.append(keyObj + ":" + value + CRLF);
		}
		if(extractedProperties != null)
		{
			for(Iterator j = extractedProperties.keySet().iterator() ; j.hasNext();)
			{
				String nameOfExtractedProp = (String)j.next();
				PAProtocolMsgProp propToAdd = (PAProtocolMsgProp)extractedProperties.get(nameOfExtractedProp);
				try {
					responseStrBuf.append(propToAdd.getName() + ":" + propToAdd.getValueAsString() + CRLF);
				} catch (PAProtocolMsgPropException e) {
				}
			}
		}
		// this is the end of the headers and start of content  
		responseStrBuf.append(CRLF);
		try {
			outStream.writeHeader(responseStrBuf.toString());
		} catch (IOException e) {
			// Can't write to stream.
			CWConnectorUtil.generateAndLogMsg(
				35006,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(e));
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
				35005,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				responseStrBuf.toString());
		}
		try {
			if (responseData != null) {
				outStream.write(responseData);
			}

			outStream.flush();
		} catch (IOException e) {
			CWConnectorUtil.generateAndLogMsg(
				35006,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(e));
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}
	}

	/**
	* This method stream returns the HTTP connector protocol headers. This map will get  
	* connector specfic protocol headers populated in above method
	* 
	* @return HashMap 
	*/
	public HashMap getRequestProtocolHeaders() {
		PAAgentUtil.enableTLCSearch(requestHeaders);
		return requestHeaders;

	}

	/**
	* This method returns the constructed Protocol Controlled Properties from request headers.
	* 
	* @return HashMap
	*/
	public HashMap getRequestProtocolProperties() {
		HashMap properties = new HashMap();
		//here reuse properties Hastable keys      
		Object keyObj;
		for (Iterator i = requestHeaders.keySet().iterator(); i.hasNext();) {
			keyObj = i.next();
			String key = (String) keyObj;
			PAProtocolMsgProp prop;
			try {
				// 8 is the controlled property type
				prop = new PAProtocolMsgProp(key, requestHeaders.get(keyObj), 8);
				properties.put(key.toLowerCase().trim(), prop);
			} catch (PAProtocolMsgPropException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}

	/**
	 * This method closes the Http Connections and all of the underlying streams.
	 */
	public void close() {
		try {
			if (inStream != null) {
				inStream.close();
				inStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (outStream != null) {
				outStream.close();
				outStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (clientSocket != null) {
				clientSocket.close();
				clientSocket = null;
			}
		} catch (IOException e) {
			//Swallow the exception as we knoiw it is controlled
		} finally {
			if (clientSocket != null) {
				try {
					clientSocket.close();
				} catch (IOException e) {
					//Swallow the exception as we knoiw it is controlled
				}
				clientSocket = null;
			}
		}
	}

	/**
	 * This method is used to read the data from the socket.  The methods
	 * is used to consider the newline (CRLF) control characters, which 
	 * are used to indicate the end of fields and sections within the data.  
	 * This method also enforce the maximum header length 
	 * 
	 * @return int
	 */
	private int readCRLF(PAHttpInputStream inStream) throws PAHTTPExecuteException {
		int ch = -1;
		try {
			/*
			* Lines are usually terminated by a CR-LF pair and sometimes by a
			* lone LF. A CR is skipped so that both end in LF.
			*/
			ch = inStream.read();
			if (ch == CR) {
				//this is to consider the CRLF case in the message header
				ch = inStream.read();
			}
		} catch (InterruptedIOException iioe) {
			CWConnectorUtil.generateAndLogMsg(
				35000,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(iioe));
			throw new PAHTTPExecuteException("The stream closed prematurely");
		} catch (IOException ioe) {
			CWConnectorUtil.generateAndLogMsg(
				35001,
				4,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				getListenerName(),
				PAAgentUtil.getDetailedInfo(ioe));
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}
		if (ch == -1) {
			throw new PAHTTPExecuteException("The stream closed prematurely");
		}
		if (readingHeader) {
			//this will check for the maximum header lenght
			checkHeaderLength();
		}
		return ch;
	}

	/**
	 * If a shut down request is sent, then we send a HTTP response indicating the server is temporarily unavailable.
	 * 
	 * @throws PAHTTPExecuteException Exception if the response is malformed or an I/O error occurs.
	 */
	public void sendResponseShutdown() throws PAHTTPExecuteException {

		respondToClient("503 Service Not Available", null, null, null);

	}

	private String getListenerName() {
		return listenerName;
	}
	/**
	 * Return the responst status to be send as HTTP response header  
	 * 
	 * @return String
	 */
	public String getResponseStatus() {
		return responseStatus;
	}

	/**
	 * @param responseStatus
	 *            The responseStatus to set.
	 */
	public void setResponseStatus(String responseStatus) {
		this.responseStatus = responseStatus;
	}

	/**
	 * This methods returns the Content-TYpe header sent by client.
	 * 
	 * @return String
	 */
	public String getRequestContentTypeHeader() {
		return requestContentTypeHeader;

	}

	/**
	 * This method will be retrurn the request URL
	 * 
	 * @return String
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

}
