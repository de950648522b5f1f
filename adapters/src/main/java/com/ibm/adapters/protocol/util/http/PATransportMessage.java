package com.ibm.adapters.protocol.util.http;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PARequestFailureException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.mail.internet.MimeUtility;

/**
 * Provides the concrete implementation of the generic Transport Message for the
 * HTTP Protocol
 */
public class PATransportMessage {

	///////////////////////////////////////
	//	Constants	  
	///////////////////////////////////////

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	private static final String STANDARD_ENCODING = "UTF8";
	public static final String DEFAULT_HTTP_JAVA_CHARSET = "ISO-8859-1";

	////////////////////////////////////////////
	//		Private Constants
	///////////////////////////////////////////
	// charset attribute in the contentType header
	private static final String CHARSET = "charset";

	// delimiter used after the contentType
	// e.g. "text/html" in "text/html; charset=us-ascii"
	private static final String SEMI_COLON_DELIMITER = ";";

	// delimiter used after the charset
	// e.g. "us-ascii" in "text/html; charset=us-ascii"
	private static final String EQUALS_DELIMITER = "=";

	/**
	 * Matched ignoring case in setHeader.
	 */
	private static final String AUTH_HEADER = "Authorization"; // authorzation
																// header

	///////////////////////////////////////
	//	Instance Variables	  
	///////////////////////////////////////
	private String contentType = null;
	private HashMap headers = null;
	private HashMap properties = null;
	private URL url = null;
	/**
	 * getContentLength and writeTo skip the first offset bytes of the payload.
	 */
	private int offset = 0; // Where to start reading from the payload
	private byte[] payload = null;
	private String statusString = null;
	private String versionString=null;
	private int statusCode = 0;

	/**
	 * Constructor that initializes, sets up the headers and properties hashmap
	 */
	public PATransportMessage(){
		headers = new HashMap(10);
		properties = new HashMap(10);
	}

	/**
	 * Gets the payload bytes
	 * 
	 * @return the bytes containing the payload
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * Sets the payload bytes
	 * 
	 * @param the bytes to set
	 */
	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	/**
	 * Gets the URL
	 * 
	 * @return the URL that indicates where this message needs to go
	 */
	public URL getURL() {
		return url;
	}

	/**
	 * Sets the URL
	 * 
	 * @param the URL to set
	 */
	public void setURL(URL url) {
		this.url = url;
	}

	/**
	 * Gets the content type
	 * 
	 * @return the content type of the message
	 */
	public String getContentType() {
		// Found only under the lowercase key "content-type". setHeader keeps keys as given. A
		// missing value gives "" rather than null.
		String contentTypeValue = (String) headers
				.get("Content-Type".toLowerCase());

		if (contentTypeValue == null)
			return "";
		else
			return contentTypeValue;
	}

	/**
	 * Gets the length of the message or body of the request
	 * 
	 * @return the content length
	 */
	public int getContentLength() {
		// For example, a 100-byte payload with offset 0 gives 100.
		if (payload != null)
			return payload.length - offset;
		else
			return 0;
	}

	/**
	 * Keeps a application specific header as a key/value pair. Handles basic
	 * auth in a special way, by encoding the auth info using Base64.
	 * 
	 * @param the
	 *            key for the header
	 * @param the
	 *            value for the header
	 */
	public void setHeader(String key, String value)
			throws PARequestFailureException {
		
		// The key must not be null. Only the value is encoded; the key is stored as given.
		if (!key.equalsIgnoreCase(AUTH_HEADER))
			headers.put(key, value);
		else {
			headers.put(key, new StringBuffer().append("Basic ")
					.append(encodeAuth(value)).toString());
		}

	}

	/**
	 * Gets the value for a specific header value
	 * 
	 * @param the
	 *            header name
	 * @return the value corresponding to the header name
	 */
	public String getHeader(String headerName) {
		return (String) headers.get(headerName);
	}

	/**
	 * @return an Iterator of all the Header Names
	 */
	public Iterator getHeaderNames() {
		return headers.keySet().iterator();
	}

	/**
	 * Returns the HTTP headers
	 * 
	 * @return a HashMap of the headers
	 */
	public HashMap getHeaders() {
		// Returns the live map, so changes by the caller affect this message.
		return headers;
	}

	/**
	 * Sets the HTTP headers
	 */
	public void setHeaders(HashMap headers) {
		// Keeps the caller's map itself; later setHeader calls modify that map.
		this.headers = headers;
	}

	/**
	 * Streams payload to an OutputStream
	 * 
	 * @param os -
	 *            an OutputStream to write the payload to
	 */
	public void writeTo(OutputStream os) throws IOException {
		if (payload != null) {
			os.write(payload, offset, payload.length - offset);
			os.flush();
		}
	}

	/**
	 * Returns the status code string
	 * 
	 * @return the status code string
	 */
	public String getStatusString() {
		return statusString;
	}

	public void setStatusString(String status) {
		statusString = status;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public String getVersionString() {
		return versionString;
	}

	public void setStatusCode(int code) {
		statusCode = code;
	}
	
	public void setVersionString(String version) {
		versionString = version;
	}

	/**
	 * Encodes value using Base64. Used specifically to encode basic auth.
	 * information.
	 * 
	 * @return encoded value for param
	 * @param value -
	 *            a string to encode
	 */
	private static String encodeAuth(String value)
			throws PARequestFailureException {
		byte[] encodedBytes;		
		String messageToLog = "";

	
		try {
			// "8859_1" is the Java name for ISO-8859-1. Characters outside it become '?' before
			// Base64 encoding.
			encodedBytes = value.getBytes("8859_1");
		} catch (UnsupportedEncodingException uee) {
			messageToLog = CWConnectorUtil
					.generateMsg(
							40226,
							6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							uee.getMessage(), PAAgentUtil.getStackTrace(uee));
			CWConnectorUtil.logMsg(messageToLog);			
			throw new PARequestFailureException(messageToLog);
		}

		return PABase64.encode(encodedBytes);
	}

	/**
	 * Converts the PATransportMessage payload to a String with the payload's
	 * charset
	 * 
	 * @return the String
	 */
	public String getPayloadAsString() throws PARequestFailureException {
		// A null payload gives an empty string.
		if (payload == null)
			return new String();

		// First check contentType to see if the charset is in there.
		String charset = getCharset();
		String payloadString = new String();

		// If this one did not work, use ISO-8859-1.
		try {
			// An unsupported charset falls back to ISO-8859-1. Only when that also fails is the
			// error raised.
			payloadString = new String(payload, charset);
		} catch (UnsupportedEncodingException uee) {
			try {
				payloadString = new String(payload, DEFAULT_HTTP_JAVA_CHARSET);
			} catch (UnsupportedEncodingException uee2) {

				String detailMsg = CWConnectorUtil
						.generateMsg(
								40227,
								6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								charset,
								uee2.getMessage(), PAAgentUtil.getStackTrace(uee2));
				CWConnectorUtil.logMsg(detailMsg);
				throw new PARequestFailureException(detailMsg);
			}
		}
		return payloadString;
	}

	/**
	 * Extracts the charset from the contentType
	 * 
	 * @return the Java charset or isoLatin1 if no charset found
	 */
	public String getCharset() {
		String charset = DEFAULT_HTTP_JAVA_CHARSET;
		StringTokenizer st = null;
		String aToken = null;
		String theJavaCharset = DEFAULT_HTTP_JAVA_CHARSET;
		String contentType = getContentType();

		// The match on "charset" is case-sensitive. For example, "text/html; charset=us-ascii"
		// gives the token "charset=us-ascii", and the text after "=" becomes "us-ascii".
		if (contentType != null && contentType.indexOf(CHARSET) != -1) {
			// Find the charset
			st = new StringTokenizer(contentType, SEMI_COLON_DELIMITER);

			while (st.hasMoreElements()) {
				aToken = ((String) st.nextElement()).trim();

				if (aToken.indexOf(CHARSET) != -1) {
					theJavaCharset = getJavaCharset(aToken.substring(aToken.indexOf(EQUALS_DELIMITER)
							+ EQUALS_DELIMITER.length()));
					break;
				}
			}
		}

		return theJavaCharset;
	}

	/**
	 * Obtains and returns a Java charset name.
	 * 
	 * @return the java charset
	 * @param the
	 *            standard charset name.
	 */
	public static String getJavaCharset(String charsetString) {

		// A null name gives ISO-8859-1.
		String javaCharset = null;
		String tempString = null;

		// If the charsetString is null, return ISO-8859-1.
		if (charsetString == null)
			// Using ISO-8859-1
			javaCharset = DEFAULT_HTTP_JAVA_CHARSET;
		else {
			// Quotes become spaces and are trimmed, so "\"utf-8\"" becomes "utf-8" before the MIME
			// name is mapped to a Java charset name.
			tempString = charsetString.replace('\"', ' ').replace(
					'\'', ' ').trim();
			javaCharset = MimeUtility.javaCharset(tempString);
		}

		return javaCharset;
	}

	/**
	 * @return Returns the properties.
	 */
	public HashMap getProperties() {
		return properties;
	}

	/**
	 * Properties are kept apart from headers and are not touched by setHeader.
	 */
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	/**
	 * @param propertyName the name of the property
	 * @return the value of the property
	 */
	public String getProperty(String propertyName) {
		return (String) properties.get(propertyName);
	}

	/**
	 * @return An Iterator of all the property names.
	 */
	public Iterator getPropertyNames() {
		return properties.keySet().iterator();
	}

}
