package com.ibm.adapters.Spirent;

/**
 * This interface holds only constants. Implementing it or naming it gives access to the
 * configuration keys and defaults.
 */
public interface Constants
{

	public static final String copyrights="Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	// attribute names for the external BO representing the metadata of an HTI request/response
	public static final String BO_ATTR_TAG_VALUE =		"TagAndValue";
	public static final String BO_ATTR_TAG =				"Tag";
	public static final String BO_ATTR_VALUE =			"Value";
	
	/**
	 * Define constants to represent the possible keys and corresponding values in the configuration
	 */
	//Start of Configuration Parameters
	//
	public static final String CONFIG_APPL_NAME = "ApplicationName";
	public static final String CONFIG_DB_DRIVER = "JDBCDriver";
	public static final String CONFIG_DB_URL = "DataBaseURL";
	public static final String CONFIG_DB_USER_NAME = "DataBaseUserName";
	public static final String CONFIG_DB_PASSWORD = "DataBasePassword";
	public static final String CONFIG_DB_TABLE_EVENT_STORE = "EventStoreTable";
	public static final String CONFIG_DB_TABLE_ARCHIVE = "ArchiveTable";
	public static final String CONFIG_HTI_READY_TIME_OUT = "HTIReadyTimeout";
	
	public static final String CONFIG_IOR_FILE_NAME = "IORFileName";
	public static final String CONFIG_COS_NAMING_PRODUCT_NAME = "COSNamingProductName";
	public static final String CONFIG_COS_NAMING_SITE_NAME = "COSNamingSiteName";
	public static final String CONFIG_COS_NAMING_OBJECT_NAME = "COSNamingObjectName";
	
	public static final String CONFIG_HTI_LISTENER_NAME = "HTIListenerName";
	public static final String CONFIG_HTI_REQUEST_BO = "HTIRequestBO";
	public static final String CONFIG_HTI_RESPONSE_BO = "HTIResponseBO";
	public static final String CONFIG_HTI_TAG_VALUE_BO = "HTITagValueBO";
	
	public static final String CONFIG_LOOP_SLEEP_TIME = "LoopSleepTime";
	public static final String CONFIG_POLL_QUANTITY = "PollQuantity";
	
	// ---------------------------------------------- default values
	public static final Long DEFAULT_HTI_READY_TIME_OUT = new Long(15000);	// milliseconds; time allowed for the HTI object to become ready
	public static final Long MAX_HTI_READY_TIME_OUT = new Long(60000);			// milliseconds; upper limit
	public static final Long MIN_HTI_READY_TIME_OUT = new Long(3000);			// milliseconds; lower limit

	public static final String DEFAULT_HTI_LISTENER_NAME = "HTI_Event_Listener";
	public static final String DEFAULT_HTI_REQUEST_BO = "Spirent_TestRequest";
	public static final String DEFAULT_HTI_RESPONSE_BO = "Spirent_TestResponse";
	public static final String DEFAULT_HTI_TAG_VALUE_BO = "Spirent_TagAndValue";

	/**
	 * 3000 ms, so the loop pauses 3 s between iterations by default.
	 */
	public static final Long DEFAULT_LOOP_SLEEP_TIME = new Long(3000);	// milliseconds; default for event loop sleep interval
	
	/**
	 * The default reads one event per poll. The minimum below states that a poll quantity must be
	 * at least 1.
	 */
	public static final Integer DEFAULT_POLL_QUANTITY = new Integer(1);	// number of events read from event store

	public static final Integer MIN_POLL_QUANTITY = new Integer(1);		// a poll quantity must be integer and greater than 0

}
