package com.ibm.adapters.protocol.util.http;

/**
 * This class contains all the SPECIAL Strings that are used in
 * the HTTP/HTTPS communication.
 */
public class PAHttpConstStrings {
	/**
	 * Header names are in their usual mixed case, but parameter and token values such as charset,
	 * chunked, gzip, close and keep-alive are lowercase. PAHttpContentTypeHeaderObj finds the
	 * charset parameter with a case-sensitive indexOf on PA_HTTP_CHARSET, so changing its case
	 * changes which Content-Type headers yield a charset. The size limits are 1024*1024 =
	 * 1,048,576 bytes for headers and 4*1024*1024 = 4,194,304 bytes for bodies, both well inside
	 * int range. PA_HTTP_DEFAULT_CHARSET and PA_HTTP_JAVA_DEFAULT_CHARSET name the same charset in
	 * different case: Java charset lookup ignores case, but String.equals does not.
	 * PA_HTTP_CONTENT_TYPE_TEXT and PA_HTTP_MEDIA_TYPE_TEXT hold the same value, as do the two
	 * text/xml constants. Each status string holds the numeric code followed by its reason phrase,
	 * so one value gives both. HTTP_START and HTTPS_START already end in "://", so a host name can
	 * be appended directly.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	/** String to specify HTTP Accept header field */	
	public static final String PA_HTTP_ACCEPT = "Accept";
	/** String to specify HTTP Accept-Charset header field	*/	
 	public static final String PA_HTTP_ACCEPT_CHARSET = "Accept-Charset";
 	/** String to specify HTTP Accept-Encoding header field */
 	public static final String PA_HTTP_ACCEPT_ENCODING = "Accept-Encoding";   
 	/** String to specify HTTP version 1.0 string*/
 	public final static String PA_HTTP_1_0 = "HTTP/1.0";
	/** String to specify HTTP version 1.1 string*/
 	public final static String PA_HTTP_1_1 = "HTTP/1.1";
	/** String to specify HTTP Allow header field */
 	public static final String PA_HTTP_ALLOW = "Allow";
 	/** String to specify HTTP Authorization header field	*/
 	public static final String PA_HTTP_AUTHORIZATION = "Authorization";
 	/** String to specify HTTP Cache-Control header field	*/	 	
 	public static final String PA_HTTP_CACHE_CONTROL = "Cache-Control";
 	/** String to specify HTTP parameter for charset	*/	 	
 	public static final String PA_HTTP_CHARSET = "charset";
 	/** String to specify HTTP Trailer field */
	public static final String PA_HTTP_CHUNKED_TRAILER = "trailer";
 	/** String to specify HTTP Connection header field	*/	 	
 	public static final String PA_HTTP_CONNECTION = "Connection";
 	/** String to specify HTTP Connection close value	*/	 	
 	public static final String PA_HTTP_CONNECTION_CLOSE = "close";
 	/** String to specify HTTP Content-Encoding header field */	 	
 	public static final String PA_HTTP_CONTENT_ENCODING = "Content-Encoding";
 	/** String to specify HTTP Content-Coding header field	*/
 	public static final String PA_HTTP_CONTENT_CODING = "Content-Coding";
 	/** String to specify HTTP chunked coding	*/
 	public static final String PA_HTTP_CONTENT_CODING_CHUNKED = "chunked";
 	/** String to specify HTTP identity encoding	*/
 	public static final String PA_HTTP_CONTENT_CODING_IDENTITY = "identity";
 	/** String to specify HTTP gzip coding	*/
 	public static final String PA_HTTP_CONTENT_CODING_GZIP = "gzip";
 	/** String to specify HTTP acceptance of all content-coding types with q=0	*/
 	public static final String PA_HTTP_CONTENT_CODING_REJECT_ALL = "*;q=0";
	/** String to specify HTTP acceptance of all content-coding types	*/
 	public static final String PA_HTTP_CONTENT_CODING_ACCEPT_ALL = "*";
 	/** String to specify HTTP Content-Length header field	*/
 	public static final String PA_HTTP_CONTENT_LENGTH = "Content-Length";
 	/** String to specify HTTP Content-Type header field	*/
 	public static final String PA_HTTP_CONTENT_TYPE = "Content-Type";
 	/** String to specify HTTP text/html content type		*/
 	public static final String PA_HTTP_CONTENT_TYPE_TEXT_HTML = "text/html";
 	/** String to specify HTTP text/xml content-type		*/
	public static final String PA_HTTP_CONTENT_TYPE_TEXT_XML = "text/xml";
	/** String to specify HTTP text/* content type			*/
 	public static final String PA_HTTP_CONTENT_TYPE_TEXT = "text/*";
 	/** String to specify HTTP any content type				*/
 	public static final String PA_HTTP_ANY_CONTENT_TYPE = "*/*";
 	/** String to specify HTTP application/octet-stream content type */ 
 	public static final String PA_HTTP_CONTENT_TYPE_APP_OCTET_STRM = "application/octet-stream";
 	/** String to specify HTTP application/soap+xml content type */ 
 	public static final String PA_HTTP_CONTENT_TYPE_APP_SOAP_XML = "application/soap+xml";
 	/** String to specify HTTP Date header field			*/
	public static final String PA_HTTP_DATE = "Date";
	/** String to specify HTTP default charset		*/
	public static final String PA_HTTP_DEFAULT_CHARSET = "iso-8859-1";
	/** String to specify HTTP Expect header field */
 	public static final String PA_HTTP_EXPECT = "Expect";
 	/** String to specify HTTP 100-continue value */
	public static final String PA_HTTP_EXPECT_REQUEST = "100-continue";
	/** String to specify HTTP Host headerfield */
 	public static final String PA_HTTP_HOST = "Host";
 	/** String specifiy HTTP KeepAlive header parameter	*/ 	
 	public static final String PA_HTTP_KEEPALIVE = "keep-alive";
 	/** String to specify HTTP Media-Type key										*/
 	public static final String PA_HTTP_MEDIA_TYPE = "media-type";
 	/** String to specify HTTP text/* media type	*/
 	public static final String PA_HTTP_MEDIA_TYPE_TEXT = "text/*";
 	/** String to specify HTTP text/xml media type	*/
 	public static final String PA_HTTP_MEDIA_TYPE_TEXT_XML = "text/xml";
 	/** String to specify HTTP no-cache value */
 	public static final String PA_HTTP_NO_CACHE = "no-cache";
 	/** String to specify HTTP POST method	*/
 	public static final String PA_HTTP_POST = "POST";
 	/** String to specify HTTP Transfer-Coding header field	*/
 	public static final String PA_HTTP_TRANSFER_CODING = "Transfer-Encoding";
 	/** String to specify HTTP trailer header field	*/
	public static final String PA_HTTP_TRAILER = "Trailer";
	
	/** integer to allow HTTP client to send maximum header length possible	*/
	public static final int PA_HTTP_MAX_HEADER_LENGTH = 1024*1024; //1 mb.
    /** integer to allow HTTP client to send maximum message body length possible	*/
    public static final int PA_HTTP_MAX_BODY_LENGTH = 4*1024*1024; //4 mb.
    /** String to specify Java's default character set encoding	*/
    public static final String PA_HTTP_JAVA_DEFAULT_CHARSET = "ISO-8859-1";
    
 	/** String to specify 100 continue status code */	 
	public static final String PA_HTTP_STATUS_CONTINUE = "100 Continue";
	/** String to specify 200 OK status code */	 	
	public static final String PA_HTTP_STATUS_OK = "200 Ok";
	/** String to specify 202 Accepted status code */	
	public static final String PA_HTTP_STATUS_ACCEPTED = "202 Accepted";
	/** String to specify 400 Bad request status code */	
	public static final String PA_HTTP_STATUS_BAD_REQUEST = "400 Bad request";
	/** String to specify 404 Not found status code */	
	public static final String PA_HTTP_STATUS_NOT_FOUND = "404 Not found";
	/** String to specify 405 Method not allowed status code */	 		
	public static final String PA_HTTP_STATUS_METHOD_NOT_ALLOWED = "405 Method not allowed";
	/** String to specify 406 not acceptable status code */
	public static final String PA_HTTP_STATUS_NOT_ACCEPTABLE = "406 not acceptable";
	/** String to specify 413 Request entity too large status code */	
	public static final String PA_HTTP_STATUS_REQUEST_TOO_LARGE = "413 Request entity too large";
	/** String to specify 415 Unsupported media type status code */	
	public static final String PA_HTTP_STATUS_UNSUPPORTED_MEDIA_TYPE = "415 Unsupported media type";
	/** String to specify 417 Expectation failed status code */	
	public static final String PA_HTTP_STATUS_EXPECTATION_FAILED = "417 Expectation failed";
	/** String to specify 500 Internal Server Error status code */	
	public static final String PA_HTTP_STATUS_INTERNAL_SERVER_ERROR = "500 Internal Server Error";
	/** String to specify 501 Not Implementated status code */	
	public static final String PA_HTTP_STATUS_NOT_IMPLEMENTED = "501 Not Implemented";
	/** String to specify 503 Service not Available status code */
	public static final String PA_HTTP_STATUS_SERVICE_NOT_AVAILABLE = "503 Service Not Available";
	/** String to specify HTTP Version not supported status code */
	public static final String PA_HTTP_STATUS_VERSION_NOT_SUPPORTED = "505 HTTP Version Not Supported";
	/** String to specify unsupported content type status code description */	
	public static final String PA_HTTP_STATUS_UNSUPPORTED_MEDIA_TYPE_DESC = "The media type specified is not supported";
	/** String to specify method not implemented status code description */
	public static final String PA_HTTP_STATUS_METHOD_NOT_IMPLEMENTED_DESC = "The requested method is not supported";
	/** String to specify method not allowed status code description */
	public static final String PA_HTTP_STATUS_METHOD_NOT_ALLOWED_DESC = "The requested method is not supported";
	/**  String to specify version not supported status code description */
	public static final String PA_HTTP_STATUS_VERSION_NOT_SUPPORTED_DESC = "HTTP Version is not supported by the server";
	/** String to specify content encoding not supported status code description */
	public static final String PA_HTTP_STATUS_CONTENT_ENCODING_NOT_SUPPORTED = "The specified content encoding is not supported by the server";
	/** String to specify bad host name status coded description */
	public static final String PA_HTTP_STATUS_BAD_HOST_DESC = "The host header specified in the HTTP request is invalid. Please check your configuration settings";
	/** String to specify chunked content length status code description */
	public static final String PA_HTTP_STATUS_CHUNKED_CONTENT_LENGTH_DESC = "A chunked encoded message should not have content length specified";
	/** String to specify invalid content length status code description */
	public static final String PA_HTTP_STATUS_INVALID_CONTENT_LENGTH_DESC = "Error in the content length field. server is not able to parse the length field.";
	/** String to specify invalid accept header encoding status code description */
	public static final String PA_HTTP_STATUS_ACCEPT_ERROR_DESC = "The acceptable input type is text/xml";
	/** String to specify premature stream termination status code description */
	public static final String PA_HTTP_STATUS_STREAM_CLOSED = "The stream closed prematurely";
	/** String to specify specifiy incorrect request size status code description */
	public static final String PA_HTTP_STATUS_REQUEST_TOO_LARGE_DESC = "The request is too large for server to handle";
	/** String to specify invalid LWS status code description */
	public static final String PA_HTTP_STATUS_BAD_LWS_DESC = "charset and media type should not be separated by LWS";
	/** String to specify invalid chunked encoding status code description */
	public static final String PA_HTTP_STATUS_WRONG_CHUNKED_ENCODING = "Chunked encoding on client is wrong";
	/** String to specify socket timeout status code description */
	public static final String PA_HTTP_STATUS_TIMEOUT = "Server could not read the request contents.";
	/** String to specify transfer encoding not supported status code description */
	public static final String PA_HTTP_STATUS_TRANSFER_ENCODING_NOT_SUPPORTED = "The specified transfer encoding is not supported by the server";
	/** String to specify transfer encoding extensions not supported status code description */
	public static final String PA_HTTP_STATUS_TRANSFER_ENCODING_EXTN_NOT_SUPPORTED = "Transfer encoding extensions are not supported by the server";
	/** String to specify chunked encoding extensions not supported status code description */
	public static final String PA_HTTP_STATUS_CHUNKED_ENCODING_EXTN_NOT_SUPPORTED = "Chunked encoding extensions are not supported by the server";
	/**  String to specify invalid host header status code description */
	public static final String PA_HTTP_STATUS_HOST_NOT_MATCHING = "The host and port specified in the request does not match with the server";

	/** String to specify HTTP request's method name */
    public final static String PA_METHOD_NAME = "MethodName";
	/** String to specify HTTP request's RequestURI */    
	public final static String PA_REQUEST_URI = "RequestURI";
	/** String to specify HTTP version field */    
	public final static String PA_HTTP_VERSION = "Version";
   /** integer to specify default HTTP port	*/
   	public static final int PA_HTTP_DEFAULT_PORT = 80;
	/** integer to specify default HTTPS port	*/
   	public static final int PA_HTTPS_DEFAULT_PORT = 443;

   /** String to specify HTTP bad request method a status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_REQ_LINE_FIELD_ABSENT_DESC = "The HTTP request method should have three elements (POST,URI,Version)";
   /** String to specify HTTP bad request method not recognized status code description */
	public static final String PA_HTTP_STATUS_NOT_IMPLEMENTED_DESC = "Only POST method is supported ";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_INVALIDURL_DESC = "The URL is corrupted.";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_URLUNRESOLVED_DESC = "Unable to resolve the requested URL";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_NOT_FOUND_URL_DESC = "The requested URL cannot be found";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_PORT_DESC = "Requested port does not match the listener port";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_HOST_DESC = "Requested host does not match the listener host";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_MORE_TOKENS_DESC = "Malformed HTTP Request line, more than three paramters (POST,URI,Version)";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_BAD_REQUEST_HOST_HEADER_DESC = "HTTP 1.1 header must have a host header field";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_BAD_REQUEST_CLENGTH_UNSPECIFIED_DESC = "Content Length is not specified";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_UNSUPPORTED_MEDIA_TYPE_ENCODING_DESC = "Only identity and gzip encodings are supported";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_REQUEST_TRAILER_DESC = "Error in reading trailer headers";
  /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_AUTH_REQUEST = "Incorrectly encoded authentication parameters";
 /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_STATUS_BAD_AUTHPARAM_REQUEST = "Incorrect authentication parameters";
  /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_CONTENT_CODING_GZIP_NOTACCEPTABLE = "Content-Coding is unacceptable";
   /** String to specify HTTP bad request status code description */
	public static final String PA_HTTP_UNABLE_TO_DETERMINE_MTR = "Unable to determine message transformation rule";
	  /** String specifies part of URL prefix for HTTP requests */
	  public static final String HTTP_START = "http://";
	  /**	 
	   * String specifies part of URL prefix for HTTPS requests 
	   */
	  public static final String HTTPS_START = "https://";
	  /**
	   * This is a pre defined String to specify to specify Destination as 
	   * a pcmo varibale attribute.
	   */
	  public static final String HTTP_PCMO_ATTR_DESTINATION = "Destination";
	  /**
	   * This is a pre defined String to specify User ID as a pcmo varibale attribute.
	   */
	  public static final String HTTP_PCMO_ATTR_AUTH_USER_ID = "Authorization_UserId";
	  /**
	   * This is a pre defined String to specify Password as a pcmo varibale attribute.
	   */
	  public static final String HTTP_PCMO_ATTR_AUTH_PASSWORD = "Authorization_Password";
   
}
