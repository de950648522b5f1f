/*
 * Holds the TCP/IP adapter's shared names and fixed values in one interface. These are business
 * object names, configuration property keys, data-format and mode values, status strings, error
 * location tags and pieces for name-value text. As interface fields they are implicitly public,
 * static and final, so any implementing class uses them unqualified. All but LINE_SEPARATOR are
 * compile-time constants that Java copies into each class that reads them, so a changed value
 * takes effect there only after those classes are recompiled.
 */
package com.ibm.adapters.protocol;

public interface ProtocolAdapterConstants {
	public static final String copyright = "\n\nLicensed Materials - Property of Acme Ltd\n5724-i47\n(C) Copyright Acme Ltd 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Ltd.\n\n";
			
	// BO names
	public static final String InputMessageBOName = "BIA_InputMessage";
	public static final String ResponseMessageBOName = "BIA_ResponseMessage";
	public static final String HTTPMessageBOName = "BIA_HTTPMessage";
	public static final String HttpMessageListBOName = "BIA_HttpMessageList";
	public static final String LLPHeaderBOName = "BIA_LLPHeader";
	public static final String LLPTrailerBOName = "BIA_LLPTrailer";
	public static final String LLPMessageBOName = "BIA_LLPMessage";
	public static final String LLPMessageListBOName = "BIA_LLPMessageList";
	/**
	 * The identifier says XL while the value says XMLHeader; code refers to it as XLHeaderBOName,
	 * so search and rename by that spelling.
	 */
	public static final String XLHeaderBOName = "BIA_XMLHeader";
	public static final String XMLMessageBOName = "BIA_XMLMessage";
	public static final String ApplicationMessageBOName = "BIA_ApplicationMessage";
	public static final String FinalMessageBOName = "BIA_FinalMessage";
	/**
	 * The value is InputMessageBOName with "_CheckComplete" appended, so a startsWith test against
	 * InputMessageBOName matches both names.
	 */
	public static final String BaseInputMessage = "BIA_InputMessage_CheckComplete";
	public static final String ContentBOName = "BIA_ContentBO";
	public static final String DefaultAttrName = "Default";

	public static final String DataFormatASI = "DataFormat";
	/**
	 * A semicolon has no special meaning in a regular expression, so this string can be passed to
	 * String.split without escaping.
	 */
	public static final String ASIDelimiter = ";";
	public static final String ByteDataFormat = "byte";
	public static final String StreamDataFormat = "stream";
	public static final String ReaderDataFormat = "reader";

	public static final String Mode = "mode";
	public static final String CollabName = "collabName";
	/**
	 * ModeAsync has the same value as ProtocolAdapterDefaults.DefaultRequestMode. The keys Mode
	 * ("mode") and RequestMode ("requestMode") are different strings, so a map lookup with one
	 * will not find a value stored under the other.
	 */
	public static final String ModeSync = "sync";
	public static final String ModeAsync = "async";

	public static final String ResponseAttributeName = "ResponseAttributeName";
	public static final String ResponseDataMimeType = "ResponseDataMimeType";
	public static final String RequestMode = "requestMode";
	public static final String DataHandlerMetaObjectName = "DataHandlerMetaObjectName";
	public static final String DataHandlerMimeType = "DataHandlerMimeType";
	

	public static final String MapSignature = "BIA_Map_";
	public static final String IPort = "IPort";
	public static final String OPort = "OPort";
	
	public static final String MapSubscriptionMOName = "BIA_MO_Tcpip_MapSubscriptions";
	/**
	 * The inbound and outbound names are MapSubscriptionMOName with "_In" and "_Out" appended, the
	 * same words as the DIR_IN and DIR_OUT values.
	 */
	public static final String InMapSubscriptionMOName = "BIA_MO_Tcpip_MapSubscriptions_In";
	public static final String OutMapSubscriptionMOName = "BIA_MO_Tcpip_MapSubscriptions_Out";
	
	public static final String CharSet = "CharSet";
	public static final String BOPrefix = "BOPrefix";
	public static final String ContentAttrName = "Content";
	public static final String HeaderAttrName = "Header";
	public static final String TrailerAttrName = "Trailer";
	public static final String CharacterEncoding = "CharacterEncoding";
	/**
	 * US-ASCII is one of the charsets every Java platform must support, so looking up this name
	 * never fails because the charset is unknown.
	 */
	public static final String defaultEncoding = "US-ASCII";
	public static final String ConfigurationMetaObject = "ConfigurationMetaObject";

	public static final String TransportProtocolValue = "tcp";

	public static final String MapAttrInbound = "Inbound";
	public static final String MapAttrOutbound = "Outbound";
	
	public static final String ClientConfiguration = "ClientConfiguration";
	public static final String Clients = "Clients";
	/**
	 * These reuse the listener key strings. ClientPort and PAIListener.PLP_PORT are both "Port",
	 * and ClientHost matches PAIHandler.PHP_HOST, so each pair looks up the same map entry.
	 */
	public static final String ClientHost = "Host";
	public static final String ClientPort = "Port";
	public static final String ClientReceiveBufferSize = "ReceiveBufferSize";
	public static final String ClientSendBufferSize = "SendBufferSize";
	public static final String ClientSocketLingerTime = "SocketLingerTime";
	public static final String ClientKeepAlive = "KeepAlive";
	public static final String TransportProtocolName = "TransportProtocol";
	public static final String UseDefaults = "UseDefaults";
	public static final String ClientSocketTimeout = "SocketTimeout";
	public static final String maxAttemptsToRead = "MaxAttemptsToRead";
	public static final String ServerMaxRequestProcessors = "MaxRequestProcessors";
	public static final String ServerMaxRequestPoolSize = "MaxRequestPoolSize";
	public static final String ServerQueueLength = "ServerQueueLength";
	public static final String ServerSocketTimeout = "ServerSocketTimeout";
	public static final String ServerRetryInterval = "RetryInterval";
	public static final String ServerNumberOfRetries = "NumberOfRetries";
	public static final String ServiceRegistrationMO = "ServiceRegistrationMO";
	public static final String EventMethodFormat = "EventMethodFormat";
	public static final String RequestMethodFormat = "RequestMethodFormat";
	public static final String DataHandlerServiceAttr = "DataHandlerService";
	public static final String ServiceInformationAttr = "ServiceInformation";
	public static final String ServiceTypeAttr = "ServiceType";
	public static final String ServiceNameAttr = "ServiceName";
		
	public static final String ClientASI = "client";
	
	public static final String FAILURE = "FAILURE";
	public static final String SUCCESS = "SUCCESS";
	/**
	 * READFAIL and READNULL have no underscore in the identifier, but their values do: "READ_FAIL"
	 * and "READ_NULL".
	 */
	public static final String READFAIL = "READ_FAIL";
	public static final String READNULL = "READ_NULL";
	
	public static final int BufferReadSize = 4000;

	public static final String Listener = "Listener";

	public static final String NULL_AS_STRING = "";
	/**
	 * Read from the system property when the interface is initialized, giving "\n" on Unix-like
	 * systems and "\r\n" on Windows. Because of this it is not a compile-time constant and is not
	 * inlined into other classes.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	public static final String SupportMultipleDemarkedMessages = "SupportMultipleMessages";
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String Zero = "0";
	/**
	 * SocketTimeout is a value, "100", while ClientSocketTimeout is the key string
	 * "SocketTimeout". Both this and ServerSocketTimeoutValue are strings that must be parsed;
	 * Integer.parseInt(ServerSocketTimeoutValue) gives 60000, not the 100000 of the timeout
	 * defaults in ProtocolAdapterDefaults.
	 */
	public static final String SocketTimeout = "100";
	public static final String ServerSocketTimeoutValue = "60000";
	/**
	 * Joined as PROPERTY_NAME, a name, PROPERTY_NAME_VALUE_SEPARATOR, PROPERTY_VALUE and a value,
	 * these give text such as "Name: Port; Value: 5000". With NAME_VALUE_SEPARATOR between name
	 * and value the result is "Port=5000".
	 */
	public static final String PROPERTY_NAME = "Name: ";
	public static final String PROPERTY_VALUE = "Value: ";
	public static final String PROPERTY_NAME_VALUE_SEPARATOR = "; ";
	public static final String NAME_VALUE_SEPARATOR = "=";
	public static final String PROPERTY_NAME_VALUE_INDENT = "  ";
	public static final String StatusAttr = "Status";
	public static final String ReadDataAsBytes = "ReadDataAsBytes";
	public static final String ErrorClassName = "ErrorClassName";
	/**
	 * These repeat other constants' values: ERROR_LOCATION_DATAHANDLER equals ErrDataHandler and
	 * ERROR_LOCATION_MESSAGEHANDLER equals ErrMessageHandler. A string compare therefore cannot
	 * tell which constant produced a value.
	 */
	public static final String ERROR_LOCATION_DATAHANDLER = "DataHandler";
	public static final String ERROR_LOCATION_MESSAGEHANDLER = "MessageHandler";
	public static final String ERROR_LOCATION_SEND_REQUEST_TO_SERVER = "SendRequestToServer";
	public static final String ERROR_LOCATION_PROCESS_RESPONSE_FROM_SERVER = "ProcessResponseFromServer";
	public static final String ERROR_LOCATION_IN_DoVerbFor = "InDoVerbFor";
	public static final String FLOW_REQUEST = "request";
	public static final String FLOW_RESPONSE_To_REQUEST = "responseToRequest";
	
	public static final String ErrDataHandler = "DataHandler";
	public static final String ErrMessageHandler = "MessageHandler";
	public static final String ErrBroker = "Broker";
	
	public static final String Event = "event";
	public static final String ResponseToEvent = "responseToEvent";

	public static final String DIR_IN = "In";
	public static final String DIR_OUT = "Out";

}
