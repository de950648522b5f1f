package com.ibm.oda.iSeries.iSeriesODA;

public class iSeriesODAConstants {

	//copyright statement.
	public final static String	COPYRIGHT = "\n\nLicensed Materials - Property of Example Corp\n5724-H19\n(C) Copyright Example Corp 2003. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Corp.\n\n";

	//the iSeries ODA option types.
	public final static String ISERIES_ODA_OPTION_RPGLE = "RPGLEMBR";
	public final static String ISERIES_ODA_OPTION_RPG = "RPGMBR";
	public final static String ISERIES_ODA_OPTION_DATAQUEUE = "DTAQ";

	/**
	 * Prefixes and delimiter for RPG parameter attribute text; a length entry reads
	 * "DataLength=10;".
	 */
	public final static String ISERIES_ODA_RPG_PARAM_ASI_PREFIX = "ParamType=InOut";
	public final static String ISERIES_ODA_RPG_PARAM_ASI_DATALENGTH_PREFIX = "DataLength=";
	public final static String ISERIES_ODA_RPG_PARAM_ASI_DECIMALLENGTH_PREFIX = "DecimalPositions=";
	public final static String ISERIES_ODA_RPG_PARAM_ASI_DELIMITER = ";";
	
	public final static int	  NUM_PROPERTIES = 5;	//number of properties.

	//AccessType values for RPG
	public static final String ISERIES_ODA_CALLRPG_VERB = "CALLRPG";

	//AccessType values for data queue
	public static final String ISERIES_ODA_DTAQ_VERBS_ARRAY[] = {
		"GETQUEUE",
		"PUTQUEUE"
	};

	//iSeries Data Queue types
	public static final String ISERIES_DTAQ = "com.ibm.as400.access.DataQueue";
	/**
	 * Fully qualified class names of the two queue kinds; iSeriesDataQProperties stores one of
	 * these in QType.
	 */
	public static final String ISERIES_KEYED_DTAQ = "com.ibm.as400.access.KeyedDataQueue";
	
	//iSeries Tree Node Delimiter
	public final static char		ISERIES_ODA_NODE_DELIMITER = '\u2022'; //'\u2022'=>bullet
	/**
	 * Must hold the same character as the char above; the delimiter tools swap '/' for this
	 * character in tree node paths.
	 */
	public final static String		ISERIES_ODA_NODE_DELIMITER_STRING = "\u2022";	//'\u2022' => (string) bullet
	
	//The number of characters to skip in an iSeries Source Member 
	public final static int ISERIES_SOURCE_MEMBER_RECORD_SKIP_LENGTH = 12;
	
	//The source member record field name. 
	public final static String ISERIES_SOURCE_MEMBER_TEXT_RECORD_FIELD_NAME = "SRCDTA";
	
	//default iSeries IFSFile file path!
	public final static String ISERIES_DEFAULT_IFS_FILE_PATH = "/QSYS.LIB/";
	/**
	 * The same root with the trailing '/', without it, and (next line) without the leading one;
	 * keep all three in step.
	 */
	public final static String ISERIES_DEFAULT_IFS_FILE_PATH_WITHOUT_END_DELIMITER = "/QSYS.LIB";
	public final static String ISERIES_DEFAULT_START_FILE_PATH = "QSYS.LIB";
	public final static String ISERIES_DEFAULT_NODES_START_FILE_PATH = ISERIES_ODA_NODE_DELIMITER_STRING+ISERIES_DEFAULT_START_FILE_PATH+ISERIES_ODA_NODE_DELIMITER_STRING;	//=> bullet+QSYS.LIB+bullet

	//IFS delimiter
	public final static char ISERIES_IFS_PATH_DELIMITER = '/';
	public final static String ISERIES_IFS_PATH_DELIMITER_STRING = "/";

	//CCSID related settings 
	public final static String ISERIES_ODA_RPG_PARAM_ASI_CCSID_PREFIX = "CCSID";
	public final static int ISERIES_ODA_RPG_PARAM_ASI_CCSID_DEFAULT_CCSID = 37;
	/**
	 * Evaluates to "CCSID=37;".
	 */
	public final static String ISERIES_ODA_RPG_PARAM_ASI_CCSID_STRING = ISERIES_ODA_RPG_PARAM_ASI_CCSID_PREFIX+"="+ISERIES_ODA_RPG_PARAM_ASI_CCSID_DEFAULT_CCSID+";";
}
