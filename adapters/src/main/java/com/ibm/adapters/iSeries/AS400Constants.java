/*
 * Shared names for the iSeries adapter. They cover attribute metadata keys such as parameter
 * direction, decimal positions and offset, and the attributes of the connection object. They also
 * cover the lower-case property names read from a polling MO, the class names that
 * iSeriesDataQProperties.getDataQueueType returns, queue and program verbs, and connector config
 * property names. Only string constants and one int are defined.
 */
package com.ibm.adapters.iSeries;

/**
 * This file defines constants which are more conventions of AS400 Tool
 * but which are not TI Connector specific.
 */
public class AS400Constants 
{
    public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n"
			+ "5724-H19\n"
			+ "(C) Copyright Example Vendor 2003. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

    public static final String PARAM_TYPE = "ParamType";
    public static final String OUTPUT = "Output";
    public static final String INPUT = "Input";
    public static final String INOUT = "InOut";
    public static final String SIGNED = "Signed";
    public static final String DECPOS = "DecimalPositions";
    public static final String PACKEDDEC = "PackedDec";
    public static final String ZONEDDEC = "ZonedDec";
    public static final String DATALEN = "DataLength";
    public static final String OFFSET = "Offset";
    public static final String DELIMITER = ";";
    public static final String CONNECTION = "Connection";
    public static final String HOSTNAME = "HostName";
    public static final String USERNAME = "UserName";
    public static final String PASSWORD = "Password";
    public static final String OBJECTEVENTID = "ObjectEventId";
	/**
	 * buildPollHash only turns supported business objects whose names start with this prefix into
	 * polling entries.
	 */
	public static final String POLLING_MO_PREFIX = "MO_iSeries";
	/**
	 * agentInit reads this property; missing or empty gives 1, and a non-numeric value logs a
	 * message and also gives 1.
	 */
	public static final String POLL_QUANTITY = "PollQuantity";
	public static final String DATALEN_DEFAULT = "4";
    public static final String MO_USERNAME = "username";
    public static final String MO_PASSWORD = "password";
    public static final String MO_HOST = "hostname";
    public static final String MO_VERB = "verb";
    public static final String MO_DATAQUEUE = "dataqueuename";
    public static final String MO_KEY = "key";
    public static final String MO_BUSOBJ = "busobjname";  
    /**
     * getDataQueueType returns one of these two values, or " " when neither queue kind exists.
     */
    public static final String ISERIES_DTAQ = "com.ibm.as400.access.DataQueue";
	public static final String ISERIES_KEYED_DTAQ = "com.ibm.as400.access.KeyedDataQueue";
	public static final String VERB_GETQUEUE = "GETQUEUE";
	public static final String VERB_PUTQUEUE = "PUTQUEUE";
	public static final String VERB_CALLRPG = "CALLRPG";
	public static final String VERB_CALLPGM = "CALLPGM";
	
	/**
	 * fetchConnection reads this property; only an absent value or "False" (any case) keeps the
	 * caller's connection values.
	 */
	public static final String USE_DEFAULT_CONNECTION_INFO = "USE_DEFAULT_CONNECTION_INFO";
	public static final String DEFAULT_CONN_HOSTNAME = "DEFAULT_CONN_HOSTNAME";
	public static final String DEFAULT_CONN_USERNAME="DEFAULT_CONN_USERNAME";
	public static final String DEFAULT_CONN_PASSWORD="DEFAULT_CONN_PASSWORD";
	public static final String ASI_CCSID = "CCSID";
	public static final int DEFAULT_CCSID = 37;
	
 	/**
 	 * The private constructor keeps the class from being instantiated, since it only holds
 	 * constants.
 	 */
 	private AS400Constants() { }
}
