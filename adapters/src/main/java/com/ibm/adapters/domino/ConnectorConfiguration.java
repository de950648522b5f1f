package com.ibm.adapters.domino;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;



/**
 * All state in this class is static, so every instance reads and writes the same values. A later
 * getAllConfiguration or validateConfig call on any instance replaces what earlier instances see.
 */
public class ConnectorConfiguration 
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

	public static final String ONE = "1"; //$NON-NLS-1$
	public static final String UNDERSCORE = "_";  //$NON-NLS-1$
	public static final String SEMICOLON = ";"; //$NON-NLS-1$


	/**
	 * These fields start empty. validateConfig fills them from config and supplies defaults where
	 * a value is missing.
	 */
	private static String agentTraceLevel = "";	//$NON-NLS-1$
	private static String maxRetries = "";	//$NON-NLS-1$
	private static String charEncoding = ""; //$NON-NLS-1$
	private static String contrStoreFwdMode = ""; //$NON-NLS-1$
	private static String contTraceLevel = ""; //$NON-NLS-1$
	private static String logInterEnd = ""; //$NON-NLS-1$
	private static String logFileName = ""; //$NON-NLS-1$
	private static String msgFileName = ""; //$NON-NLS-1$
	private static String pollEndTime = ""; //$NON-NLS-1$
	private static String pollStartTime = ""; //$NON-NLS-1$
	private static String pollFrequency = ""; //$NON-NLS-1$
	private static String traceFileName = ""; //$NON-NLS-1$
	private static String localeName = ""; //$NON-NLS-1$
 
	// values set by validateConfig method
	private static String dominoServerName = ""; //$NON-NLS-1$
	private static String applicationUserName = ""; //$NON-NLS-1$
	private static String applicationPassword = ""; //$NON-NLS-1$
	private static String eventDBName = ""; //$NON-NLS-1$
	/**
	 * This starts at ONE, so getPollQuantity returns 1 even before validateConfig has run.
	 */
	private static String pollQuantity = ONE; //$NON-NLS-1$

	private static String applicationName = ""; //$NON-NLS-1$
	private static String docBOName = ""; //$NON-NLS-1$

	private static String useDefaults = ""; //$NON-NLS-1$
	private static String forceDelete = ""; //$NON-NLS-1$
	private static String forceSave = ""; //$NON-NLS-1$
	private static String makeResponse = ""; //$NON-NLS-1$

	private static String inDoubtEvents = ""; //$NON-NLS-1$
	private static String dateFormats = ""; //$NON-NLS-1$

	private static Properties config;

	private final static String EQ = " = "; //$NON-NLS-1$
	private final static String CLASSNAME = "ConnectorConfiguration"; //$NON-NLS-1$

	private final static String CONN_CONFIG = CLASSNAME +"::"+CLASSNAME; //$NON-NLS-1$
	private final static String GET_ALL_CONFIG = CLASSNAME +"::getAllConfiguration"; //$NON-NLS-1$
	private final static String GET_APPNAME = CLASSNAME +"::getApplicationName"; //$NON-NLS-1$
	private final static String GET_APP_PASSWD = CLASSNAME +"::getApplicationPassword"; //$NON-NLS-1$
	private final static String GET_APP_USERNAME = CLASSNAME +"::getApplicationUserName"; //$NON-NLS-1$
	private final static String GET_CONFIG = CLASSNAME +"::getConfig"; //$NON-NLS-1$
	private final static String GET_DATE_FORMATS = CLASSNAME +"::getDateFormats"; //$NON-NLS-1$
	private final static String GET_DOC_BONAME = CLASSNAME +"::getDocBOName"; //$NON-NLS-1$
	private final static String GET_DOMINO_SERVER_NAME = CLASSNAME +"::getDominoServerName"; //$NON-NLS-1$
	private final static String GET_EVENT_DBNAME = CLASSNAME +"::getEventDBName"; //$NON-NLS-1$
	private final static String GET_FORCE_DELETE = CLASSNAME +"::getForceDelete"; //$NON-NLS-1$
	private final static String GET_FORCE_SAVE = CLASSNAME +"::getForceSave"; //$NON-NLS-1$
	private final static String GET_IN_DOUBT_EVENTS = CLASSNAME +"::getInDoubtEvents"; //$NON-NLS-1$
	private final static String GET_LOCALE_NAME = CLASSNAME +"::getLocaleName"; //$NON-NLS-1$
	private final static String GET_LOCALE_OBJECT = CLASSNAME +"::getLocaleObject"; //$NON-NLS-1$
	private final static String GET_MAKE_RESPONSE= CLASSNAME +"::getMakeResponse"; //$NON-NLS-1$
	private final static String GET_POLL_QUANTITY= CLASSNAME +"::getPollQuantity"; //$NON-NLS-1$
	private final static String GET_USE_DEFAULTS = CLASSNAME +"::getUseDefaults"; //$NON-NLS-1$
	private final static String SET_LOCALE_NAME = CLASSNAME +"::setLocaleName"; //$NON-NLS-1$
	private final static String VALIDATE_CONFIG = CLASSNAME +"::validateConfig"; //$NON-NLS-1$



	/**
	 * Public constructor for the configuration object.
	 */


	public ConnectorConfiguration()
	{
			
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, CONN_CONFIG);
			
	
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD, CONN_CONFIG);
		
	}

	/**
	 * This public method copies all of the configuration properties values from the
	 * currently active configuration into the properties object.
	 */

	public int getAllConfiguration()
	{
	
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_ALL_CONFIG);
				
		// get the configuration properties from the agent
		Hashtable props = JavaConnectorUtil.getAllConnectorAgentProperties();
		// The method returns 0 once the agent supplies a property table, even an empty one. It
		// returns -1 only when no table is available.
		int rc = 0;
	
		if(props == null) // config info not found
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTIES, 6);
			// On failure, config is left as it was. Before any successful load it is still null,
			// so getProperty returns null and setProperty throws DominoException.
			rc = -1; // no hope if can't find config
			LogandTrace.trace(5, 
					MessageIds.EXIT_METHOD_RESULT, GET_ALL_CONFIG, 
					new Integer(rc));
			return rc;
		}
	
		// iterate through the keys and add to the property object
		Enumeration e = props.keys();
		
		String prop;
		Object value;
	
		// The old Properties object is replaced, not merged. Defaults that validateConfig saved
		// into the previous object are lost, so validateConfig must run again after every reload.
		config = new Properties();
	
		LogandTrace.trace (5,
				MessageIds.CONFIGURATION_PROPS);
	
		while (e.hasMoreElements())
		{
			prop = (String)e.nextElement();
			value = props.get(prop);
			// Every value is traced at level 5, but ApplicationPassword is shown masked.
			LogandTrace.trace(5,
					prop+EQ+("ApplicationPassword".equals(prop) ? "********" : value.toString()));
			// Properties.getProperty returns null for values that are not Strings. A non-String
			// value from the agent therefore counts as missing in validateConfig and gets replaced
			// by the default.
			config.put(prop,value);
		}
	
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD_RESULT, GET_ALL_CONFIG,new Integer(rc));
	
		return rc;
	}
	
	/**
	 * This public method returns the name of the Domino Server that the connector
	 * application will connect to for normal connector processing.
	 * @return the Domino application server's name.
	 */
	
	public String getDominoServerName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_DOMINO_SERVER_NAME);
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_DOMINO_SERVER_NAME, 
					dominoServerName);
			
		return dominoServerName;
	}
	
	/**
	 * This public method returns the username that will be used to establish
	 * communication between the connector agent and Domino Server that will be
	 * used during connector normal processing.
	 * @return the Domino server communication user name.
	 */
	
	public String getApplicationUserName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_APP_USERNAME);
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD_RESULT, GET_APP_USERNAME, 
				applicationUserName);
		return applicationUserName;
	}
	
	/**
	 * This public method returns the password that will be used (in conjunction with the user
	 * name returned by getApplicationUserName() to establish communication between the
	 * connector agent and Domino server that will be used during connector normal processing.
	 * @return the Domino server communication password.
	 */
	
	public String getApplicationPassword()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_APP_PASSWD);
		// Unlike the other getters, this trace passes no value, so the password is kept out of the
		// trace. Likewise, the password is shown masked in validateConfig.
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD, GET_APP_PASSWD);
		return applicationPassword;
	}
	
	/**
	 * This public method returns the name of the Domino database that holds
	 * the connector events.
	 * @return the event database name.
	 */
	
	public String getEventDBName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_EVENT_DBNAME);
		
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD_RESULT, GET_EVENT_DBNAME, 	
				eventDBName);
		
		return eventDBName;
	}
	
	/**
	 * This public method returns the number of simultaneous Domino events that will be
	 * retrieved for each poll cycle of the connector processing.
	 * @return the number of events retrieved per poll cycle.
	 */
	
	public int getPollQuantity() throws NumberFormatException
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_POLL_QUANTITY);
		
		int pollQuantityAsInteger = 1;
	
		try 
		{
			// Integer.parseInt accepts only optional-sign digits with no blanks. For example, "5"
			// gives 5 and "-2" gives -2, but " 5", "five" and null throw. No range is enforced.
			pollQuantityAsInteger = Integer.parseInt(pollQuantity);
		} 
		catch (NumberFormatException ex) 
		{
			LogandTrace.logMsg(
				MessageIds.EXCEPTION_CAUGHT, 
				6, 
				GET_POLL_QUANTITY, 
				ex.toString());
			// The exception is logged and then rethrown, so callers must handle a non-numeric
			// PollQuantity themselves.
			throw ex;
		}
		
		// This parses pollQuantity a second time. It cannot fail here, because the same string
		// already parsed above.
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_POLL_QUANTITY, 	
				new Integer(pollQuantity));
		
		return pollQuantityAsInteger;
	}
	
	/**
	 * This method validates the Domino Connector configuration properties. If configuration
	 * properties are nonexistent, defaults are set where available; otherwise an error
	 * is logged and -1 is returned.
	 * @return 		0 for success, -1 if a required property is missing
	 * @exception 		DominoException if a default value can't be stored.
	 */
	
	public int validateConfig() throws DominoException
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, VALIDATE_CONFIG);
	
		/*
		 * Numbers and Boolean values are stored as Strings and converted when required.
		 */
	
		// General Settings Section
	
		agentTraceLevel = this.getProperty("AgentTraceLevel");
	
		// Optional settings follow one rule: a null or empty value is replaced by its default. The
		// default is logged, kept in the field and written back into config, so getConfig shows
		// the value actually used. If config is null, the write-back fails with DominoException.
		if(agentTraceLevel == null || agentTraceLevel.equals(""))
		{
			LogandTrace.logMsg(
				MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"AgentTraceLevel",
				"0");
	
			// set the agent trace level to 0, no tracing is default
			agentTraceLevel = "0";
	
			// save the default
			this.setProperty("AgentTraceLevel", agentTraceLevel);
		}	
	
		LogandTrace.trace (5, 
			"AgentTraceLevel"+EQ+agentTraceLevel); 
	
		maxRetries = this.getProperty("MaxRetries");
		if(maxRetries == null || maxRetries.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"MaxRetries",
				"3");
	
			maxRetries = "3";
	
			// save the default
			this.setProperty("MaxRetries", maxRetries);
		}
	
		LogandTrace.trace (5, 
				"MaxRetries"+EQ+maxRetries); 
	
		charEncoding = this.getProperty("CharacterEncoding");
		if(charEncoding == null || charEncoding.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"CharacterEncoding",
				"ascii7");
	
			charEncoding = "ascii7";
	
			// save the default
			this.setProperty("CharacterEncoding", charEncoding);
		}
	
		LogandTrace.trace (5, 
				"CharacterEncoding"+EQ+charEncoding); 
	
		contrStoreFwdMode = this.getProperty("ControllerStoreAndForwardMode");
		if(contrStoreFwdMode == null || contrStoreFwdMode.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"ControllerStoreAndForwardMode",
					"true");
		
			contrStoreFwdMode = "true";
			
			// save the default
			this.setProperty(	"ControllerStoreAndForwardMode", 
								contrStoreFwdMode);
		}
	
		LogandTrace.trace (5, 
				"ControllerStoreAndForwardMode"+EQ+contrStoreFwdMode); 
	
		contTraceLevel = this.getProperty("ControllerTraceLevel");
		if(contTraceLevel == null || contTraceLevel.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"ControllerTraceLevel",
				"0");
	
			contTraceLevel = "0";
	
			// save the default
			this.setProperty("ControllerTraceLevel", contTraceLevel);
		}
	
		LogandTrace.trace (5,
				"ControllerTraceLevel"+EQ+contTraceLevel);
	
		logInterEnd = this.getProperty("LogAtInterchangeEnd");
		if(logInterEnd == null || logInterEnd.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"LogAtInterchangeEnd",
				"false");
	
			logInterEnd = "false";
	
			// save the default
			this.setProperty("LogAtInterchangeEnd", logInterEnd);
		}
	
		LogandTrace.trace (5,
				"LogAtInterchangeEnd"+EQ+logInterEnd);
	
		logFileName = this.getProperty("LogFileName");
		if(logFileName == null || logFileName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"LogFileName",
					"STDOUT");
		
			logFileName = "STDOUT";
		
			// save the default
			this.setProperty("LogFileName", logFileName);
		}
	
		LogandTrace.trace (5,
			"LogFileName"+EQ+logFileName);
		
		msgFileName = this.getProperty("MessageFileName");
		if(msgFileName == null || msgFileName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT, 
					1,
					"MessageFileName",	
					"DominoConnector.txt");
		
			msgFileName = "DominoConnector.txt";
		
			// save the default
			this.setProperty("MessageFileName", msgFileName);
		}
	
		LogandTrace.trace (5, 
				"MessageFileName"+EQ+msgFileName);
	
		pollEndTime = this.getProperty("PollEndTime");
		if(pollEndTime == null || pollEndTime.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1, 
					"PollEndTime",
					"HH:MM");
		
			pollEndTime = "HH:MM";
		
			// save the default
			this.setProperty("PollEndTime", pollEndTime);
		}
	
		LogandTrace.trace (5, 
				"PollEndTime"+EQ+pollEndTime);
	
		pollStartTime = this.getProperty("PollStartTime");
		if(pollStartTime == null || pollStartTime.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"PollStartTime",
					"HH:MM");
		
			pollStartTime = "HH:MM";
		
			// save the default
			this.setProperty("PollStartTime", pollStartTime);
		}
	
		LogandTrace.trace (5, 
				"PollStartTime"+EQ+pollStartTime);
	
		pollFrequency = this.getProperty("PollFrequency");
		if(pollFrequency == null || pollFrequency.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"PollFrequency",
					"10000");
		
			pollFrequency = "10000";
		
			// save the default
			this.setProperty("PollFrequency",
				pollFrequency);
		}
	
		LogandTrace.trace (5, 
				"PollFrequency"+EQ+pollFrequency);
	
		pollQuantity = this.getProperty("PollQuantity");
		if(pollQuantity == null || pollQuantity.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"PollQuantity",
					ONE);
		
			pollQuantity = ONE;
		
			// save the default
			this.setProperty("PollQuantity",
				pollQuantity);
		}
	
		LogandTrace.trace (5, 
				"PollQuantity"+EQ+pollQuantity);
	
		traceFileName = this.getProperty("TraceFileName");
		if(traceFileName == null || traceFileName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"TraceFileName",
					"STDOUT");
		
			traceFileName = "STDOUT";
		
			// save the default
			this.setProperty("TraceFileName", traceFileName);
		}
	
		LogandTrace.trace (5, 
				"TraceFileName"+EQ+traceFileName);
	
		useDefaults = this.getProperty("UseDefaults");
		if(useDefaults == null || useDefaults.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"UseDefaults",
				"false");
		
			useDefaults = "false";
		
			// save the default
			this.setProperty("UseDefaults", useDefaults);
		}
	
		LogandTrace.trace (5, 
				"UseDefaults"+EQ+useDefaults);
	
		forceDelete = this.getProperty("ForceDelete");
		if(forceDelete == null || forceDelete.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"ForceDelete",
				"false");
		
			forceDelete = "false";
		
			// save the default
			this.setProperty("ForceDelete", forceDelete);
		}
	
		LogandTrace.trace (5, 
			"ForceDelete"+EQ+forceDelete);
	
		forceSave = this.getProperty("ForceSave");
		if(forceSave == null || forceSave.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT, 
				1, 
				"ForceSave",
				"false");
		
			forceSave = "false";
		
			// save the default
			this.setProperty("ForceSave", forceSave);
		}
	
		LogandTrace.trace (5,
				"ForceSave"+EQ+forceSave);
	
		makeResponse = this.getProperty("MakeResponse");
		if(makeResponse == null || makeResponse.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"MakeResponse",
				"false");
		
			makeResponse = "false";
		
			// save the default
			this.setProperty("MakeResponse", makeResponse);
		}
	
		LogandTrace.trace (5,
			"MakeResponse"+EQ+makeResponse);
		
		// The default is assigned before logging, so the log shows exactly the value stored.
		inDoubtEvents = this.getProperty("InDoubtEvents");
		if(inDoubtEvents == null || inDoubtEvents.equals(""))
		{
			inDoubtEvents = "Reprocess";
			LogandTrace.logMsg(	
					MessageIds.NO_PROPERTY_SET_DEFAULT,
					1,
					"InDoubtEvents",
					inDoubtEvents);
	
			// save the default
			this.setProperty(	"InDoubtEvents",
								inDoubtEvents);    	
		}
		
		// Required settings are checked in this order, and the first missing one returns -1. All
		// the optional defaults above are already applied and saved by then. Fields read after the
		// failing one keep their values from any earlier run.
		dominoServerName = this.getProperty("DominoServerName");
		if(	dominoServerName == null || dominoServerName.equals("")){
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_FAILURE,
				6,
				"DominoServerName");
			LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, VALIDATE_CONFIG);
			return -1;
		}
	
		LogandTrace.trace (5, 
				"DominoServerName"+EQ+dominoServerName);
	
		// There is no check here, so the user name may be null when the property is absent.
		applicationUserName = this.getProperty("ApplicationUserName");
	
		LogandTrace.trace (5, 
				"ApplicationUserName"+EQ+applicationUserName);
	
		// There is no check here, so the password may be null when the property is absent.
		applicationPassword = this.getProperty("ApplicationPassword");
	
		// the password itself is never written to the trace
		LogandTrace.trace (5, 
				"ApplicationPassword"+EQ+"********");
	
		// DateFormats is optional and may be null. getDateFormats treats null as no formats.
		dateFormats = this.getProperty("DateFormats");
	
		LogandTrace.trace (5, 
				"DateFormats"+EQ+dateFormats);
	
		eventDBName = this.getProperty("EventDBName");
		if(	eventDBName == null || eventDBName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_FAILURE, 
				6,
				"EventDBName");
			LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, VALIDATE_CONFIG);
			return -1;
		}
	
		LogandTrace.trace (5, 
				"EventDBName"+EQ+eventDBName);
		
		applicationName = this.getProperty("ApplicationName");
		if(applicationName == null || applicationName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_FAILURE,
				6,
				"ApplicationName");
			LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, VALIDATE_CONFIG);
			return -1;
		}
	
		docBOName = this.getProperty("DocumentBOName");
		if(docBOName == null || docBOName.equals(""))
		{
			LogandTrace.logMsg(MessageIds.NO_PROPERTY_SET_FAILURE, 
				6,
				"DocumentBOName");
			LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, VALIDATE_CONFIG);
			return -1;
		}
	
		LogandTrace.trace (5, 
				"DocumentBOName"+EQ+docBOName);
	
		pollQuantity = this.getProperty("PollQuantity");
	
		if(pollQuantity == null || pollQuantity.equals(""))
		{
		    pollQuantity = ONE;
			LogandTrace.logMsg(
				MessageIds.NO_PROPERTY_SET_DEFAULT,
				1,
				"PollQuantity",
				pollQuantity);
	
			// save the default
			this.setProperty("PollQuantity", pollQuantity);
		}
	
		LogandTrace.trace (5, 
				"PollQuantity"+EQ+pollQuantity);
	
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD, VALIDATE_CONFIG);
		
		return 0;
	}
	
	/**
	 * This public method returns the configuration properties.
	 * @return the config. properties.
	 */
	
	public Properties getConfig()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_CONFIG);
			
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_CONFIG, config);
			
		// This returns the shared Properties object itself. Changes a caller makes are seen by
		// later getProperty calls in this class. The value is null until getAllConfiguration
		// succeeds.
		return config;
	}
	
	/**
	 * This method returns the configured application name.
	 * 
	 * @return the application name
	 */
	
	 public String getApplicationName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_APPNAME);
				
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_APPNAME, 
					applicationName);
		
		return applicationName;
	}
	
	/**
	 * This method returns the name of the document business object. 
	 * 
	 * @return the document business object name.
	 */
	
	 public String getDocBOName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_DOC_BONAME);
			
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_DOC_BONAME, 
					docBOName);
			
		return docBOName;
	}
	
	/**
	 * This method returns the whether or not default values will be used for attributes in newly
	 * created data objects.
	 * @return true if default values are to be used, false otherwise.
	 */

	 public boolean getUseDefaults()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_USE_DEFAULTS);
			
		// new Boolean(String) is true only for "true" in any case. For example, "TRUE" gives true,
		// while "yes", "1", "" and null give false. The same rule applies to the other Boolean
		// getters.
		Boolean udefaults = new Boolean(useDefaults);
		
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_USE_DEFAULTS, udefaults);
			
		return udefaults.booleanValue();
	}
	
	
	/**
	 * This method returns the configuration force delete value.
	 * @return the force delete value.
	 */
	
	 public boolean getForceDelete()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_FORCE_DELETE);
			
		Boolean fd = new Boolean(forceDelete);
 
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_FORCE_DELETE, fd);
		
		return fd.booleanValue();
	}
	
	/**
	 * This method returns the configuration force save value.
	 * @return the force save value.
	 */
	
	 public boolean getForceSave()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_FORCE_SAVE);
					
		Boolean fs = new Boolean(forceSave);
		
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_FORCE_SAVE, fs);
			
		return fs.booleanValue();
	}
	
	/**
	 * This method returns the configuration make response value.
	 * @return the make response value.
	 */
	
	 public boolean getMakeResponse()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_MAKE_RESPONSE);
			
		Boolean mr = new Boolean(makeResponse);
		
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_MAKE_RESPONSE, mr);
			
		return mr.booleanValue();
	}
	
	/**
	 * This method returns the locale object for the configured locale name.
	 * @return the current Locale Object.
	 * @exception DominoException if no locale can be built from the locale name.
	 */
	
	 public Locale getLocaleObject() throws DominoException
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_LOCALE_OBJECT);
		
		
		Locale newLocale = null;
		
		// if the local string is not null
		if(localeName != null)
		{
			// wrap a tokenizer around the name
			StringTokenizer tokens = new StringTokenizer(localeName,UNDERSCORE);
			
			String lang = null;
			String country = null;
	
			// get the language
			if(tokens.hasMoreTokens())
			{
				lang = tokens.nextToken();
			}
			// if there is a country code in addition
			if(tokens.hasMoreTokens())
			{
				country = tokens.nextToken();
			}
			// else assign empty string as the default
			else
			{
				country = "";
			}
	
			if(lang != null)
			{
  				// Only the first two underscore-separated tokens are used. For example, "en_US"
  				// gives Locale("en","US"), "fr" gives Locale("fr",""), and "en_US_POSIX" drops
  				// "POSIX".
  				newLocale = new Locale(lang,country);
			}
		}
	
		// This trace call is made before the null check, so it is logged even when the method goes
		// on to throw.
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, GET_LOCALE_OBJECT);
 	
		// newLocale is null when localeName is null or holds only underscores.
		if(newLocale == null)
		{
			throw new DominoException(LogandTrace.exceptionObject(
						MessageIds.LOCALE_INVALID, 
						6,
						new Object[]{localeName}));
		}
	
		return newLocale;
	}
	
	
	/**
	 * This method sets the locale to the value of the global locale.
	 */
	
	 public void setLocaleName()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, SET_LOCALE_NAME);
			
		// The result is stored without checks. getLocaleObject rejects a null or unusable name.
		localeName = CWConnectorUtil.getGlobalLocale();
		
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD, SET_LOCALE_NAME);
	}
	
	/**
	 * This method returns the current locale name.
	 * 
	 * @return the locale name  
	 *
	 */
	
	 public String getLocaleName()
	{
		LogandTrace.trace(5, 
			MessageIds.ENTER_METHOD, GET_LOCALE_NAME);
		
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_LOCALE_NAME, 
					localeName);
		
		return localeName;
	}
	
	/**
	 * This method returns the condition for startup processing of events
	 * which are in the "in doubt" state.
	 * @return the "condition according to which in doubt events are to be handled" values
	 */
	
	 public String getInDoubtEvents()
	{
		LogandTrace.trace(5, 
			MessageIds.ENTER_METHOD, GET_IN_DOUBT_EVENTS);
		LogandTrace.trace(5, 
			MessageIds.EXIT_METHOD_RESULT, GET_IN_DOUBT_EVENTS,
			inDoubtEvents);
		return inDoubtEvents;
	}
	
	/**
	 * This method returns a vector of strings representing all
	 * of the user-defined date formats, separated by semicolons
	 * in the DateFormats property.
	 * @return the date format vector.
	 */
	
	 public Vector getDateFormats()
	{
		LogandTrace.trace(5, 
				MessageIds.ENTER_METHOD, GET_DATE_FORMATS);
			
		// create a vector for them
		Vector formatsVector = new Vector();
	
		// create a tokenizer
		StringTokenizer tokens = null;
	
		if(dateFormats != null)
		{
			// StringTokenizer skips empty tokens. For example, "dd/MM/yyyy;;MM-dd" gives two
			// entries, and "" gives an empty vector.
			tokens = new StringTokenizer(dateFormats,SEMICOLON);
		}
	
		// iterate through the tokens if there are any
		if(tokens != null)
		{
			while(tokens.hasMoreTokens())
			{
				// Entries are kept in the order written, and duplicates are kept.
				formatsVector.add(tokens.nextToken());
			}
		}
	
		LogandTrace.trace(5, 
				MessageIds.EXIT_METHOD_RESULT, GET_DATE_FORMATS, 
					formatsVector);
	
		// return the vector
		return formatsVector;
	}

	
	/**
	 * This method gets the configuration property from the
	 * configuration property set.
	 * @return the value of the named property, or null if there is none.
	 */
	
	private String getProperty(String property)
	{
		// null is returned both for an absent property and for a config that is not yet loaded.
		String val = null; // default
	
		try
		{
			// The NullPointerException here comes from config being null, when getAllConfiguration
			// has not yet succeeded. In that case every property reads as absent.
			val = config.getProperty(property);
		}
		catch(NullPointerException ex)
		{
			// just dump it and return the default value
		}
	
		return val;
	}
	
	/**
	 * This method sets the configuration property in the
	 * configuration property set.
	 * @exception DominoException
	 */
	
	private void setProperty(String key, String val) throws DominoException
	{
		try
		{
			// This throws when config is null, or when val is null. Every call in this class
			// passes a literal or a just-checked non-empty value.
			config.setProperty(key,val);
		}
		catch(NullPointerException ex)
		{
			throw new DominoException(LogandTrace.exceptionObject(
				MessageIds.EXCEPTION_CAUGHT, 
				6,new Object[]{ex.getMessage()}));
		}
	}
}
