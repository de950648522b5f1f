/*
 * Collects the integer message ids that the adapter passes to LogandTrace; the item handlers use
 * them to trace method entry and exit and to format error text. The ids fall into three ranges,
 * each led by an offset constant: 4000 to 4085, 5000 to 5038 and 5500 to 5509. Every member is
 * static, so no instance is ever needed to read them.
 */
package com.ibm.adapters.domino;

public final class MessageIds
{
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
	
	/**
	 * Base of the first range. Each id that follows is this value plus its position, so
	 * EXCEPTION_CAUGHT is 4000 + 1 and INVALID_LOCALE is 4000 + 85. A new id in this group would
	 * take 4086 to keep the run unbroken.
	 */
	public final static int MESSAGE_OFFSET = 4000;
	public final static int EXCEPTION_CAUGHT = 4001;
	/**
	 * The handlers pass ENTER_METHOD and the next id, EXIT_METHOD, to LogandTrace.trace at level 4
	 * with a "Class.method()" string. Each traced method call then shows as a pair of entry and
	 * exit lines.
	 */
	public final static int ENTER_METHOD = 4002;
	public final static int EXIT_METHOD = 4003;
	public final static int CONFIGURATION_PROPS = 4004;
	public final static int NO_PROPERTIES = 4005;
	public final static int NO_PROPERTY_SET_DEFAULT = 4006;
	public final static int EXIT_METHOD_RESULT = 4007;
	public final static int NO_PROPERTY_SET_FAILURE = 4008;
	public final static int BO_DUMP = 4009;
	public final static int RETRIEVE_PROPS = 4010;
	public final static int VALIDATE_PROPS = 4011;
	public final static int CONNECT_APPL = 4012;
	public final static int CONNECTED_APPL = 4013;
	public final static int DOC_KEY_VAL = 4014;
	public final static int JAVA_DATE_KEY_VAL = 4015;
	public final static int VALIDATE_CONN = 4016;
	public final static int RETRIEVE_ET_INFO = 4017;
	public final static int ET_DB_NAME = 4018;
	public final static int ET_VIEW_NAME = 4019;
	public final static int POLL_QUANT = 4020;
	public final static int POLL_RECORD_NUM = 4021;
	public final static int RETRIEVED_RECORD_NUM = 4022;
	public final static int ET_RECORD_NID = 4023;
	public final static int ET_RECORD_UNID = 4024;
	public final static int DOC_DATABASE = 4025;
	public final static int EVENT_TIME = 4026;
	public final static int EVENT_TYPE = 4027;
	public final static int EVENT_STATUS = 4028;
	public final static int EVENT_DOC_RETRIEVED = 4029;
	public final static int DOC_RETRIEVED = 4030;
	public final static int DOC_TO_BO = 4031;
	public final static int INVOKE_DELIVER = 4032;
	public final static int BO_DELIVER_SUCCEED = 4033;
	public final static int BO_DELIVER_FAIL = 4034;
	public final static int CONN_NOT_ACTIVE = 4035;
	public final static int NO_SUBSCRIPTION = 4036;
	public final static int UPDATE_STATUS = 4037;
	public final static int RETURN_HANDLER = 4038;
	public final static int RETRIEVED_VAL_LIST = 4039;
	public final static int VAL_CONTENT = 4040;
	public final static int ITEM_RETRIEVED = 4041;
	public final static int ITEM_BO_CREATE = 4042;
	public final static int ITEM_PROPERTIES_TRACE = 4043;
	public final static int ITEM_TYPE_VALIDATE = 4044;
	public final static int TRACE_SIMPLE_ATTR = 4045;
	public final static int TRACE_ITEM_TYPE = 4046;
	public final static int NULL_BO = 4047;
	public final static int NULL_DOC = 4048;
	public final static int DOC_RETRIEVE_FAIL = 4049;
	public final static int EVENT_RETRIEVE_FAIL = 4050;
	public final static int NO_MORE_EVENTS = 4051;
	public final static int EVENT_VIEW_FAIL = 4052;
	public final static int ITEM_DATETIME = 4053;
	public final static int ITEM_DOUBLE = 4054;
	public final static int ITEM_TEXT = 4055;
	public final static int ITEM_AUTHORS = 4056;
	public final static int ITEM_NAMES = 4057;
	public final static int ITEM_READERS = 4058;
	public final static int ITEM_UNKNOWN = 4059;
	public final static int SETUSER_INFO_FAIL = 4060;
	public final static int DOC_TO_BO_FAIL = 4061;
	public final static int ITEMS_RETRIEVE_FAIL = 4062;
	public final static int ITEMS_RETRIEVE_SUCCEED = 4063;
	public final static int DATABASE_RETRIEVE_FAIL = 4064;
	public final static int CHECK_LOGON = 4065;
	public final static int VAL_RET_FAIL = 4066;
	public final static int NO_DOC_RETRIEVE = 4067;
	public final static int NULL_VALUE_VECTOR = 4068;
	public final static int ADD_VAL_BO_FAIL = 4069;
	public final static int ADD_ITEM_BO_FAIL = 4070;
	public final static int EVENT_DOC_STATUS_CHANGE = 4071;
	public final static int IN_PROGRESS_LOG_ERROR = 4072;
	public final static int IN_PROGRESS_FATAL_ERROR = 4073;
	public final static int IN_PROGRESS_IGNORE = 4074;
	public final static int REPROCESS_EVENT = 4075;
	public final static int SESSION_VALIDATE_FAIL = 4076;
	public final static int EVENT_DB_FAIL = 4077;
	public final static int EVENT_RECORD_FAIL = 4078;
	public final static int ADD_VAL_FAIL = 4079;
	public final static int NULL_NOTE_ID = 4080;
	public final static int NULL_DOC_DATABASE = 4081;
	public final static int NULL_EVENT_TYPE = 4082;
	public final static int NULL_EVENT_STATUS = 4083;
	public final static int INVALID_SESSION = 4084;
	/**
	 * Last id of the first range. The next group starts at 5000, so nothing here uses the ids from
	 * 4086 to 4999.
	 */
	public final static int INVALID_LOCALE = 4085;
	

	/**
	 * Base of the second range; its ids run without gaps from 5001 to 5038. These are compile-time
	 * constants, so callers hold the numbers inlined, and a value changed here only reaches a
	 * class once that class is recompiled.
	 */
	public final static int BOHANDLER_MESSAGE_OFFSET = 5000;
	public final static int CREATE_SESSION_ERROR = 5001;
	public final static int DB_ACCESS_ERROR = 5002;
	public final static int DB_NOT_FOUND_ERROR = 5003;
	public final static int DB_OPEN_ERROR = 5004;
	public final static int DB_EXIST_ERROR = 5005;
	public final static int UNSUPPORTED_VERB_ERROR = 5006;
	public final static int DOC_OPEN_ERROR = 5007;
	public final static int DOC_NOTFOUND_ERROR = 5008;
	public final static int DOC_CREATE_ERROR = 5009;
	public final static int DOC_NOTEID_ERROR = 5010;
	public final static int DOC_DELETE_ERROR = 5011;
	public final static int DOC_VALIDATE_ERROR = 5012;
	public final static int DOC_SAVE_ERROR = 5013;
	public final static int DOC_UNKNOWN_SAVE_ERROR = 5014;
	public final static int ATTR_NOT_FOUND_ERROR = 5015;
	public final static int ATTR_NOT_STRING_ERROR = 5016;
	public final static int ATTR_NOT_BOOLEAN_ERROR = 5017;
	public final static int ATTR_NOT_BO_ERROR = 5018;
	public final static int DOC_ADD_ITEM_ERROR = 5019;
	public final static int DOC_GET_DB_ERROR = 5020;
	public final static int DB_GET_SESSION_ERROR = 5021;
 	public final static int DATETIME_ERROR = 5022;
 	public final static int INVALID_TYPE_ERROR = 5023;
 	public final static int ITEM_SET_BOOLEAN_ERROR = 5024;
 	/**
 	 * NumbersItemHandler formats this id at level 6 with a single argument, the string that failed
 	 * to parse.
 	 */
 	public final static int NUMBER_FORMAT_ERROR = 5025;
 	public final static int DOC_TO_BO_ERROR = 5026;
 	public final static int CREATE_SESSION_BO_INFO = 5027;
 	public final static int CREATE_SESSION_CP_INFO = 5028;
 	public final static int DOC_REMOVE_ITEM_ERROR = 5029;
 	public final static int BO_INIT_ERROR = 5030;
 	public final static int UNSUPPORTED_SUBVERB_ERROR = 5031;
 	public final static int DATE_DEFAULT_PARSE_ERROR = 5032;
 	public final static int DATE_CONFIG_PARSE_ERROR = 5033;
 	public final static int DATE_PARSE_ERROR = 5034;
 	public final static int NOTEID_ERROR = 5035;
 	public final static int ATTR_NAME_NULL = 5036;
 	public final static int LOCALE_INVALID = 5037;
 	public final static int ITEM_NAME_INVALID = 5038;
 	
    
    /**
     * Base of the third range, kept apart from the 5000 group; its ids run from 5501 to 5509.
     */
    public final static int BOHANDLER_TRACE_OFFSET = 5500;
    public final static int UPDATE_NOTEID = 5501;
    public final static int DELETE_NOTEID = 5502;
    public final static int RETRIEVE_NOTEID = 5503;
    public final static int EXIST_NOTEID = 5504;
    public final static int BO_RECEIVE = 5505;
    public final static int BO_RETURN = 5506;
    public final static int ITEMHANDLER_ADD = 5507;
    public final static int ITEMHANDLER_GET = 5508;
    public final static int BO_INIT_VALIDATE = 5509;
    
    
    
    
    /**
     * The only constructor is private, so no instance can be created outside the class, and its
     * constants are read through the class name.
     */
    private MessageIds()
    {
    }

}
