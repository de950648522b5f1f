/*
 * Holds the names of the configuration properties the connector reads, together with default
 * values kept as strings that callers must parse themselves. A default is paired with its key by
 * name, as in MAX_RETRIES and MAX_RETRIES_DEFAULT. The last four constants are values rather than
 * key names.
 */
package com.ibm.adapters.domino;

/**
* This class holds config keys names used by our connector and their default values.
*/
public class ConfigKeys {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * The private constructor prevents instantiation, since every member is a static constant.
	 */
	private ConfigKeys() {
	}
	// Connector Specific Configuration Parameters

	public static final String
		DOMINO_SERVER_NAME					= "DominoServerName",
		APPLICATION_USERNAME				= "ApplicationUserName",
		APPLICATION_PASSWORD				= "ApplicationPassword",
		IN_DOUBT_EVENTS						= "InDoubtEvents",
		EVENT_DB_NAME						= "EventDBName",
		POLL_QUANTITY						= "PollQuantity",
		APPLICATION_NAME					= "ApplicationName",
		DOC_BO_NAME							= "DocumentBOName";

	// Standard Connector CW Configuration Parameters

	public static final String LOG_FN = "LogFileName";
	public static final String MESSAGE_FN = "MessageFileName";

	/**
	 * The two poll-time keys have defaults, further down, that hold the literal pattern text
	 * "HH:MM" rather than a clock time.
	 */
	public static final String POLL_END_TIME = "PollEndTime";
	public static final String POLL_START_TIME = "PollStartTime";
	public static final String POLL_FREQUENCY	= "PollFrequency";

	public static final String TRACE_FN = "TraceFileName";

	public static final String CONNECTOR_NAME = "ConnectorName";

	public static final String TRACE_LEVEL = "AgentTraceLevel";
	public static final String CHAR_ENCODING = "CharacterEncoding";
	public static final String CONTROLLER_SF_MODE = "ControllerStoreAndForwardMode";
	public static final String CONTROLLER_TRACE_LEVEL = "ControllerTraceLevel";

	public static final String DELIVERY_TRANSPORT =  "DeliveryTransport";
	public static final String LOG_AT_INTERCHANGE_END = "LogAtInterchangeEnd";
	public static final String DATE_FORMATS = "DateFormats";
	public static final String MAX_RETRIES = "MaxRetries";
	public static final String USE_DEFAULTS = "UseDefaults";
	public static final String FORCE_DELETE = "ForceDelete";
	/**
	 * The three force and make-response switches default to the text "false", not to boolean
	 * values.
	 */
	public static final String FORCE_SAVE = "ForceSave";
	public static final String MAKE_RESPONSE = "MakeResponse";

	// default values of various configuration 
	// parameters

	public static final String USE_DEFAULTS_DEFAULT = "false";
	public static final String FORCE_DELETE_DEFAULT = "false";
	public static final String FORCE_SAVE_DEFAULT = "false";

	public static final String MAKE_RESPONSE_DEFAULT = "false";

	public static final String TRACE_LEVEL_DEFAULT = "0";
	/**
	 * Numeric defaults such as "3" and "0" are kept as text, so every reader converts them and
	 * handles any parse failure itself.
	 */
	public static final String MAX_RETRIES_DEFAULT = "3";
	public static final String CONTROLLER_SF_MODE_DEFAULT = "true";
	public static final String CONTROLLER_TRACE_LEVEL_DEFAULT = "0";
	public static final String LOG_AT_INTERCHANGE_END_DEFAULT = "false";

	public static final String LOG_FN_DEFAULT = "STDOUT";
	public static final String MESSAGE_FN_DEFAULT = "DominoConnector.txt";
	/**
	 * These defaults are the pattern text itself, so code reading them gets "HH:MM" unchanged
	 * unless a real time has been configured.
	 */
	public static final String POLL_END_TIME_DEFAULT = "HH:MM";
	public static final String POLL_START_TIME_DEFAULT = "HH:MM";
	public static final String POLL_FREQUENCY_DEFAULT	= "10000";
	public static final String POLL_QUANTITY_DEFAULT	= "1";

	public static final String TRACE_FN_DEFAULT = "STDOUT";

	public static final String CHAR_ENCODING_DEFAULT = "ascii7";

	/**
	 * This default is the same text as REPROCESS below, so an unset InDoubtEvents compares equal
	 * to that constant.
	 */
	public static final String IN_DOUBT_EVENTS_DEFAULT = "Reprocess";

	/**
	 * FailOnStartup, Reprocess, LogError and Ignore are kept as value strings; they are compared
	 * as text, so the exact spelling and case matter.
	 */
	public static final String FAIL_ON_STARTUP	= "FailOnStartup";
	public static final String REPROCESS		= "Reprocess";
	public static final String LOG_ERROR		= "LogError";
	public static final String IGNORE			= "Ignore";	
}
