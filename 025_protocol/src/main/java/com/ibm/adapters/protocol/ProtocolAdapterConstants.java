/*
 * Collects the string keys and literal values the adapter's code shares: business-object type
 * names, attribute and ASI names, configuration and meta-object property names, status tokens,
 * error-location labels and text fragments for printing name/value pairs. As interface fields,
 * every entry is implicitly public, static and final. All of them except LINE_SEPARATOR are
 * compile-time constants, which Java copies into each class that reads them, so a changed value
 * only takes effect in a caller after that caller is recompiled.
 */
package com.ibm.adapters.protocol;

/**
 * This interface defines all the constants used internally by the Adapter
 */
public interface ProtocolAdapterConstants {
	
    public static final String copyright =
        "\n\nLicensed Materials - Property of Acme Systems\n"
		+ "5724-i47\n"
        +"(C) Copyright Acme Systems 2004. All Rights Reserved.\n"
        +"US Government Users Restricted Rights - Use, duplication or disclosure\n"
        +"restricted by GSA ADP Schedule Contract with Acme Systems.\n\n";
	
	

	// BO Names
	public static final String InputMessageBOName		=		"BIA_InputMessage";
	/**
	 * Business-object type names all share the BIA_ prefix, but the constant names do not always
	 * mirror their values, so trace uses by the identifier rather than by the text.
	 */
	public static final String ResponseMessageBOName	=		"BIA_ResponseMessage";
	public static final String HTTPMessageBOName		=		"BIA_HTTPMessage";
	public static final String HttpMessageListBOName	=		"BIA_HttpMessageList";	
	public static final String LLPHeaderBOName			=		"BIA_LLPHeader";
	public static final String LLPTrailerBOName			=		"BIA_LLPTrailer";
	public static final String LLPMessageBOName			=		"BIA_LLPMessage";
	public static final String LLPMessageListBOName		=		"BIA_LLPMessageList";
	/**
	 * Named XLHeaderBOName although its value spells XMLHeader, so search for this exact
	 * identifier when tracing uses.
	 */
	public static final String XLHeaderBOName			=		"BIA_XMLHeader";
	public static final String XMLMessageBOName			=		"BIA_XMLMessage";
	public static final String ApplicationMessageBOName	=		"BIA_ApplicationMessage";
	public static final String FinalMessageBOName	    =   	"BIA_FinalMessage";

	/**
	 * Equals InputMessageBOName followed by the suffix _CheckComplete, giving
	 * BIA_InputMessage_CheckComplete.
	 */
	public static final String BaseInputMessage	=	"BIA_InputMessage_CheckComplete";
	public static final String ContentBOName	=   "BIA_ContentBO";

	// ASI Data Types
	public static final String DefaultAttrName 	     	   = "Default";
	public static final String DataFormatASI	     	   = "DataFormat";
	/**
	 * A bare semicolon with no space, unlike PROPERTY_NAME_VALUE_SEPARATOR, which adds a trailing
	 * space, so the two are not interchangeable when splitting or joining text.
	 */
	public static final String ASIDelimiter 			   = ";";
	/**
	 * The three DataFormat values are lowercase literals, so a case-sensitive equals against them
	 * rejects spellings such as Byte or STREAM.
	 */
	public static final String ByteDataFormat        	   = "byte";
	public static final String StreamDataFormat      	   = "stream";
	public static final String ReaderDataFormat      	   = "reader";
	public static final String Mode				     	   = "mode";
	public static final String CollabName			 	   = "collabName";
	/**
	 * Request-mode values; ModeAsync has the same text as DefaultRequestMode in
	 * ProtocolAdapterDefaults.
	 */
	public static final String ModeSync				 	   = "sync";
	public static final String ModeAsync				   = "async";
	public static final String ResponseAttrName	     	   = "Response";
	public static final String DefaultMimeType	     	   = "text_namevalue";
	public static final String RequestMode			 	   = "requestMode";

	//ASIs to hold the DataHandler meta object and MimeType
	public static final String DataHandlerMetaObjectName   = "DataHandlerMetaObjectName";
	public static final String DataHandlerMimeType  	   = "DataHandlerMimeType";


	//MO prefixes
	public static final String MapSignature	 						      = "BIA_Map_";
	public static final String IPort	     							  = "IPort";
	public static final String OPort									  = "OPort";

	// Meta Data Objects
	public static final String MapSubscriptionMOName            = "BIA_MO_Tcpip_MapSubscriptions";
	/**
	 * The inbound and outbound names are MapSubscriptionMOName plus _In or _Out, the same text as
	 * DIR_IN and DIR_OUT.
	 */
	public static final String InMapSubscriptionMOName          = "BIA_MO_Tcpip_MapSubscriptions_In";
	public static final String OutMapSubscriptionMOName         = "BIA_MO_Tcpip_MapSubscriptions_Out";

	//Attributes for Connector_configuration
	public static final String CharSet			 = "CharSet";
	public static final String BOPrefix 		 = "BOPrefix";
	public static final String ContentAttrName   = "Content";
	public static final String HeaderAttrName	 = "Header";
	public static final String TrailerAttrName  = "Trailer";
	public static final String CharacterEncoding ="CharacterEncoding";
	/**
	 * US-ASCII is a charset every Java platform is required to support, so looking up this name
	 * cannot fail for lack of the charset.
	 */
	public static final String defaultEncoding	 =		"US-ASCII";

	//Attributes for the Map subscription objects , defined for the Configuration MO.
	public static final String ConfigurationMetaObject     = "ConfigurationMetaObject";
	public static final String TransportProtocolValue 	   = "tcp";
	public static final String MapAttrInbound 			   = "Inbound";
	public static final String MapAttrOutbound 			   = "Outbound";
	public static final String ClientConfiguration         = "ClientConfiguration";
	public static final String Clients 					   = "Clients";
	public static final String ClientHost				   = "Host";
	public static final String ClientPort 				   = "Port";
	public static final String ClientReceiveBufferSize     = "ReceiveBufferSize";
	public static final String ClientSendBufferSize        = "SendBufferSize";
	public static final String ClientSocketLingerTime      = "SocketLingerTime";
	public static final String ClientKeepAlive             = "KeepAlive";	
	public static final String TransportProtocolName 	   = "TransportProtocol";
	public static final String UseDefaults 				   = "UseDefaults";
	public static final String ClientSocketTimeout		   = "SocketTimeout";
	/**
	 * The identifier starts lowercase, but its value MaxAttemptsToRead is capitalized and matches
	 * PAIHandler.PHP_MAX_READ_ATTEMPTS.
	 */
	public static final String maxAttemptsToRead		   = "MaxAttemptsToRead";
	//Attributes for server specific configuration.
	public static final String ServerMaxRequestProcessors	= "MaxRequestProcessors";
	/**
	 * Its value MaxRequestPoolSize is a different key from PAIHandler.PHP_MAX_REQ_Q_SIZE, whose
	 * value is MaxRequestQueueSize.
	 */
	public static final String ServerMaxRequestPoolSize	 	= "MaxRequestPoolSize";
	public static final String ServerQueueLength			= "ServerQueueLength";
	public static final String ServerSocketTimeout          = "ServerSocketTimeout";
	public static final String ServerRetryInterval          = "RetryInterval";
	public static final String ServerNumberOfRetries		= "NumberOfRetries";
	//Attributes for Service Registration Meta Data Object.
	public static final String ServiceRegistrationMO		 = "ServiceRegistrationMO";
	public static final String EventMethodFormat			 = "EventMethodFormat";
	public static final String RequestMethodFormat			 = "RequestMethodFormat";	
	public static final String DataHandlerServiceAttr		 = "DataHandlerService";
	public static final String ServiceInformationAttr		 = "ServiceInformation";
	public static final String ServiceTypeAttr				 = "ServiceType";
	public static final String ServiceNameAttr				 = "ServiceName";

	//Miscellaneous
	public static final String ClientASI		   			 = "client";
	/**
	 * Status strings from a service request. The listener worker leaves its read loop on FAILURE
	 * or READFAIL, and after FAILURE it returns outright if shutdown is flagged. SUCCESS, READNULL
	 * or any other text makes it loop again after a 200 ms sleep.
	 */
	public static final String FAILURE						 = "FAILURE";
	public static final String SUCCESS						 = "SUCCESS";
	public static final String READFAIL                     = "READ_FAIL";
	public static final String READNULL                      = "READ_NULL";
	/**
	 * An int, unlike most entries here, and separate from ReadBufferSize (1024) in
	 * ProtocolAdapterDefaults.
	 */
	public static final int    BufferReadSize                = 4000; 
	public static final String Listener			             = "Listener";
	public static final String NULL_AS_STRING				 = "";
    /**
     * Not a compile-time constant: it is read from the line.separator system property when the
     * interface is initialized, so it is a line feed on Unix-like systems and carriage return plus
     * line feed on Windows.
     */
    public static final String LINE_SEPARATOR				 = System.getProperty("line.separator");
    public static final String SupportMultipleDemarkedMessages = "SupportMultipleMessages";
	/**
	 * The booleans and numbers below are kept as strings, so callers must compare or parse them
	 * rather than use them directly.
	 */
	public static final String TRUE							 = "true";   
	public static final String FALSE						 = "false";
	public static final String Zero							 = "0";
	public static final String SocketTimeout				 = "100";
	/**
	 * ServerSocketTimeoutValue is 60000, whereas DefaultServerSocketTimeout in
	 * ProtocolAdapterDefaults is 100000; the two are separate values.
	 */
	public static final String ServerSocketTimeoutValue	     = "60000";
	
	//Property name/value formatting
	public static final String PROPERTY_NAME		   = "Name: ";
	public static final String PROPERTY_VALUE		   = "Value: ";
	public static final String PROPERTY_NAME_VALUE_SEPARATOR = "; ";
	public static final String NAME_VALUE_SEPARATOR = "=";
	public static final String PROPERTY_NAME_VALUE_INDENT = "  ";

	//Attribute names
	public static final String StatusAttr					 = "Status";
	public static final String ReadDataAsBytes               = "ReadDataAsBytes";
	public static final String ErrorClassName				 =  "ErrorClassName";
	
	
	//Locations or Components where error occurred, valid values for the ASI ErrorClassName.
	public static final String ERROR_LOCATION_DATAHANDLER = "DataHandler";
	public static final String ERROR_LOCATION_MESSAGEHANDLER = "MessageHandler";
	public static final String ERROR_LOCATION_SEND_REQUEST_TO_SERVER = "SendRequestToServer";
	public static final String ERROR_LOCATION_PROCESS_RESPONSE_FROM_SERVER = "ProcessResponseFromServer";
	public static final String ERROR_LOCATION_IN_DoVerbFor = "InDoVerbFor";
	public static final String FLOW_REQUEST = "request";
	public static final String FLOW_RESPONSE_To_REQUEST = "responseToRequest";
	
	//Used for Error Processing
	public static final String ErrDataHandler				 = "DataHandler";
	public static final String ErrMessageHandler			 = "MessageHandler";
	public static final String ErrBroker					 = "Broker";
	public static final String Event					 	 = "event";
	public static final String ResponseToEvent				 = "responseToEvent";
	//dirs
	public static final String DIR_IN = "In";
	public static final String DIR_OUT = "Out";
}
