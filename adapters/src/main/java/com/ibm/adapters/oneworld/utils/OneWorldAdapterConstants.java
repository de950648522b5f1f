/*
 * Shared constants for the adapter: names of type-map attributes, polling and connector settings,
 * and request/response elements, plus the delimiters LogAndTrace uses to split stack traces. The
 * class only holds static final values and cannot be instantiated, so it acts as a namespace. Many
 * names share a value or differ only by letter case, and each is a separate field, so editing one
 * never updates its twins.
 */
package com.ibm.adapters.oneworld.utils;

/**
 * Contains constants useful to the processing of the JDE adapter
 * 
 *
 */
public class OneWorldAdapterConstants {

	public static final String COPYRIGHT = "(C) Copyright Acme Software 2003.";

	/*
	 * Type map constants
	 */
	public static final String PARENT_DELIMITER = ".";
	public static final String LIBRARY = "library";
	public static final String INTERFACE = "interface";
	public static final String ASI_DELIMITER = ";";
	/**
	 * Lowercase "type", unlike ACT_TYPE, COLUMN_TYPE, C_TYPE and OP_TYPE, which all hold "TYPE";
	 * comparisons with equals tell them apart by case.
	 */
	public static final String TYPE = "type";
	public static final String TN = "TN";
	/**
	 * Holds the same text as TABLE_TYPE further down.
	 */
	public static final String TN_TYPE = "TABLE_TYPE";

	/**
	 * Lowercase, unlike COLUMN_NAME, which holds "NAME".
	 */
	public static final String NAME = "name";

	public static final String GETTER = "getter";
	public static final String SETTER = "setter";
	public static final String PERSITENT_ATTRIBUTE_KEY = "use_attribute_value";
	public static final String BFN_NAME = "bfn_name";

	/**
	 * Private so no instance can be created; every member here is static.
	 */
	private OneWorldAdapterConstants() {
	}
	/**
	 * Read once, when the class is initialized, from the JVM line.separator property, so its value
	 * depends on the platform. LogAndTrace hands it to StringTokenizer as a delimiter set, where
	 * each character splits on its own and empty tokens are skipped, so a two-character separator
	 * yields no blank lines.
	 */
	public static final String NEWLINE = System.getProperty("line.separator");
	/**
	 * A set of single-character delimiters, not a sequence: space, '<' and '(' each split a
	 * trimmed frame line. For "at pkg.Cls.run(Cls.java:12)" the tokens are "at", "pkg.Cls.run" and
	 * "Cls.java:12)", and LogAndTrace keeps the second.
	 */
	public static final String STACK_TRACE_GARBAGE = " <(";
	public static final String PACKAGE_SEPARATOR = ".";

	public static final String PARENT = "PARENT";
	/**
	 * NULL_STR holds the same value, so either can be used where this text is compared.
	 */
	public static final String EMPTY_STRING = "";
	public static final String BFN = "BFN";
	public static final String XML = "XMLList";
	public static final String LIB_INTERFACE_DELIMITER = "::";
	/**
	 * The literal text of four letters, not a null reference.
	 */
	public static final String NULL = "NULL";
	public static final String JDE_DATE = "JDEDate";
	public static final String JDE_MATH_NUMERIC="JDEMathNumeric";
	public static final String CLASS_NAME="class_name";
	public static final String USERNAME="Username";
	public static final String PASSWORD="Password";
	public static final String ENVIRONMENT="Environment";
	public static final String NULL_STR="";
    /**
     * Text form; ONE_INT is the int counterpart and FIVE is another number kept as text.
     */
    public static final String ONE="1";
    
    //Polling attributes
    public static final String IN_DOUBT_EVENTS="InDoubtEvents";
    public static final String POLLQUANTITY="PollQuantity";
    public static final String POOL_SIZE="PoolSize";
    public static final String RETRIEVE_FUNC="EventRetrievalFunction";
    public static final String UPDATE_FUNC="EventUpdateFunction";
    public static final String DELETE_FUNC="EventDeleteFunction";
    public static final String ARCHIVE_FUNC="EventArchiveFunction";
    public static final String RETRIEVE_WBIA_EVENT="Retrieve_WBIAEvents";
    public static final String UPDATE_WBIA_EVENT="Update_WBIAEvent";
    public static final String DELETE_WBIA_EVENT="Delete_WBIAEvent";
    public static final String EVENT_RECOVER_FUNCTION="EventRecoverFunction";
    public static final String RECOVER_WBIA_EVENT="Recover_WBIAEvents";
    public static final String ARCHIVE_WBIA_EVENT="Archive_WBIAEvent";
    public static final String REPROCESS="Reprocess";
    public static final String ARCHIVE_PROCESSED="ArchiveProcessed";
    public static final String CALL_TYPE_CREATELIST="CreateList";
    public static final String CALL_TYPE_GETGROUP="GetGroup";
    public static final String CALL_TYPE_GETTEMPLATE="GetTemplate";
    public static final String CALL_TYPE_DELETELIST="DeleteList";
    
    public static final String CLAUSE_TYPE="clause_type";
    
    public static final String OPERATOR_TYPE="operator_type";
    
    /**
     * Same value as LIST in the serialization group.
     */
    public static final String INLIST="list";
    
    public static final String RANGE="range";
    
    public static final String SORTING="sorting";
    
    public static final String CLAUSE_SEQ="clause_seq";
    
    public static final String TC_NAME="TC_NAME";
   
    public static final String TC_VERSION="TC_VERSION";
    
    public static final String COL_ALIAS="alias";
    
    public static final String DEFAULT="Default";
    
    public static final String COMPLETE="Complete";
    
    public static final String FORWARD_SLASH="/";
    
    public static final String GET="get";
    
    //Integer Constants
    public static final int ONE_INT=1;
    
    public static final int TWO_INT=2;
    
    public static final String ACCESS_LEVEL="ACCESS_LEVEL";
    
    public static final String FIVE="5";
    
    /**
     * A fully qualified class name kept as a String, so referring to it creates no compile-time
     * dependency on that class.
     */
    public static final String FATAL_EXCEPTION="com.jdedwards.system.connector.FatalException";
    
    public static final String CONNECTION_FAILED="Connection failed";
    
    public static final String POLLATTRIBUTEDELIMITER="PollAttributeDelimiter";
    
    public static final String SPACE=" ";
    
    public static final String FAILONSTARTUP="FailOnStartup";
    
    public static final String LOGERROR="LogError";
    
    public static final String IGNORE="Ignore";
    
    public static final String FETCHED="Fetched";
    
    public static final String NOTFETCHED="NotFetched";
    
    public static final String DONTFETCH="DontFetch";
    
    public static final String VERB_EXECUTE="Execute";
    
    public static final String CONNECTION_CLOSED="Connection closed by server.";
    
    /**
     * Text values, not booleans; FALSE below is the same, so compare them with string equality.
     */
    public static final String TRUE="true";
    
    public static final String FALSE="false";

	public static final String SERVERNAME="ServerName";
    
    public static final String PORTNO="PortNo";

	/*
	 * OneWorld serialization constants
	 */
	public static final String JDE_REQUEST = "jdeRequest";
	public static final String JDE_RESPONSE = "jdeResponse";
	public static final String USER = "user";
	public static final String PWD = "pwd";
	public static final String ENV = "environment";
	public static final String SESSIONID = "sessionid";
	public static final String SESSIONIDLE = "sessionidle";
	public static final String ACTION = "ACTION";
	/**
	 * ACT_TYPE, COLUMN_TYPE, C_TYPE and OP_TYPE all hold "TYPE", so code reading an element cannot
	 * tell them apart by value alone.
	 */
	public static final String ACT_TYPE="TYPE";
	public static final String TABLE_NAME = "TABLE_NAME";
	public static final String TABLE_TYPE = "TABLE_TYPE";
	public static final String LIST = "list";
	public static final String OUTPUT = "OUTPUT";
	public static final String VALUE = "VALUE";
	public static final String OWTABLE = "OWTABLE";
	public static final String OWVIEW = "OWVIEW";
	public static final String FOREIGN_TABLE = "FOREIGN_TABLE";

	public static final String COLUMN = "COLUMN";
	/**
	 * Uppercase, unlike NAME in the type-map group.
	 */
	public static final String COLUMN_NAME = "NAME";
	public static final String COLUMN_ALIAS = "ALIAS";
	public static final String COLUMN_TYPE = "TYPE";
	public static final String COLUMN_LENGTH = "LENGTH";
	public static final String COLUMN_TABLE = "TABLE";
	public static final String COLUMN_INSTANCE = "INSTANCE";
	public static final String COLUMN_FORMAT = "FORMAT";
	public static final String CLAUSE = "CLAUSE";
	public static final String C_TYPE = "TYPE";

	public static final String ZERO = "0";
	public static final String RETURNCODE = "returnCode";
	public static final String HANDLE = "HANDLE";
	public static final String CODE = "code";

	public static final String DATA = "DATA";
	public static final String DATA_SORT = "SORT";
	public static final String RUNTIME_OPTIONS = "RUNTIME_OPTIONS";
	public static final String DATA_SELECTION = "DATA_SELECTION";
	public static final String DATA_SEQUENCING = "DATA_SEQUENCING";
	public static final String ATTR_ASI_SORT_ORDER = "sort_order";
	public static final String OPERAND = "OPERAND";
	public static final String OPERATOR = "OPERATOR";
	public static final String LITERAL = "LITERAL";
	public static final String OP_TYPE = "TYPE";
	public static final String OP_IN = "IN";
	public static final String OP_NI = "NI";
	public static final String OP_BW = "BW";
	public static final String OP_NB = "NB";
	/**
	 * Lowercase, distinct from TABLE_NAME and COLUMN_TABLE.
	 */
	public static final String TABLE = "table";

	/* Values of RUNTIME_OPTION/SORT order */
	public static final String ASCD = "ASCD";
	public static final String DSCD = "DSCD";
}
