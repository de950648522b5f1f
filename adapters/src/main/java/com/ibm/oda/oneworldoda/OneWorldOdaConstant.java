/*
 * Holds the string, character and numeric constants shared by the agent: property names and their
 * bundle keys, tree node labels and type tags, path separators, Java and XML type names, and keys
 * and fragments for request documents and application-specific text. Several of these values drive
 * parsing in OneWorldOda. Changing a separator or a label changes which node paths getTreeNodes
 * recognizes.
 */
package com.ibm.oda.oneworldoda;

public class OneWorldOdaConstant
{
    /**
     * Type tag of the expandable jar nodes listed under the business-function root.
     */
    public static final String JAR_FILE = "Jar File";
    public static final String CONTAINMENT = "Containment";

    /**
     * The match ignores case, so a file ending in ".JAR" is treated as a jar node too.
     */
    protected static final String JAR = ".jar";
    /**
     * Lower-case primitive and string type names; the ENDS_ group that follows holds the matching
     * wrapper class simple names.
     */
    protected static final String INT = "int";
    protected static final String LONG = "long";
    protected static final String STRING = "string";
    protected static final String FLOAT = "float";
    protected static final String DOUBLE = "double";
    protected static final String SHORT = "short";
    protected static final String CHAR = "char";
    protected static final String BOOLEAN = "boolean";
    protected static final String ENDS_INT = "Integer";
    protected static final String ENDS_LONG = "Long";
    protected static final String ENDS_CHAR = "Character";
    protected static final String ENDS_STRING = "String";
    protected static final String ENDS_FLOAT = "Float";
    protected static final String ENDS_BOOLEAN = "Boolean";
    /**
     * Serves both as a root node name and as a path test: getTreeNodes lists jars for paths ending
     * with it and data structures for other paths starting with it.
     */
    protected static final String BusinessFunction = "Business Functions";
    /**
     * Has the same text as XMLBOS; getTreeNodes uses XML as the root's name and path suffix and
     * XMLBOS as its type tag, so changing only one makes them differ.
     */
    protected static final String XML = "XML BOs";
    protected static final String BusinessFunctionBOS = "Business Function BOs";
    protected static final String XMLBOS = "XML BOs";
    protected static final String CLASS = ".class";
    /**
     * Interface class nodes are created expandable, while data-structure nodes are created as
     * leaves.
     */
    protected static final String INTERFACE_CLASS = "Interface Class";
    protected static final String DATA_STRUCTURE_CLASS = "Data Structure Class";
    protected static final String NAME = "name";
    protected static final String CLASS_NAME = "class_name";
    protected static final String BFN_NAME = "bfn_name";
    protected static final String LIBRARY = "library";
    protected static final String INTERFACE = "interface";
    protected static final String BO_TYPE_BFN = "BFN";
    protected static final String BO_TYPE_XML = "XMLList";
    protected static final String TYPE = "type";
    protected static final String EQUAL = "=";
    protected static final String GETTER = "getter";
    protected static final String SETTER = "setter";
    protected static final String GET = "get";
    protected static final String SET = "set";
    /**
     * Separates the table names in the NameOfTables property value.
     */
    protected static final String ASI_DELIMITER = ";";
    /**
     * Separates the parts of a node path; getTreeNodes takes the second token as the jar name and
     * the text after the last separator as the class name.
     */
    protected static final String INFO_SEPARATOR = ":";
    protected static final String GET_FIELD_NAME = "getFieldName";
    protected static final String GET_FORMAT_STRING = "getFormatString";
    protected static final String EXECUTE = "Execute";
    protected static final String PACKAGE_SEPARATOR = ".";
    protected static final String SPACE = " ";
    /**
     * An empty string rather than Java null, used as the starting value for descriptions and the
     * prefix.
     */
    protected static final String NULL = "";
    public static final String STACK_TRACE_GARBAGE = " <(";
    public static final String LINE_SEPARATOR = "line.separator";
    /**
     * Property names: the same constant is used to publish each property in getAgentProperties and
     * to read it back through getAgentProperty.
     */
    public static final String JAR_FILE_DIRECTORY= "JarFileDirectory";
    public static final char FORWARD_SLASH = '/';
    public static final char DOT = '.';
    /**
     * Base name of the resource bundle loaded by getAgentProperties; the *_DESC keys name the
     * labels read from it.
     */
    public static final String ODA_MESSAGES ="com.ibm.oda.oneworldoda.OneWorldOdaMessages";
    public static final String JAR_FILE_DESC= "JarFileDirectoryDesc";
    public static final String BO_PREFIX_DESC= "BOPrefixDesc";
    public static final String USERNAME_DESC= "UsernameDesc";
    public static final String PASSWORD_DESC= "PasswordDesc";
    public static final String ENVIRONMENT_DESC= "EnvironmentDesc";
    public static final String BO_PREFIX = "BOPrefix";
    public static final String USERNAME = "Username";
    public static final String PASSWORD = "Password";
    public static final String ENVIRONMENT = "Environment";
    /**
     * Also used as this property's description key in the bundle, so the bundle needs an entry
     * with the same name; PORTNO works the same way.
     */
    public static final String SERVER = "Server";            //SERVER
    public static final String PORTNO = "PortNo";            //PORTNO

    //OneWorld ODA Constants
    public static final String JDE_REQUEST = "jdeRequest";
    public static final String JDE_RESPONSE = "jdeResponse";
    public static final String USER  =  "user";
    public static final String PWD = "pwd";
    public static final String ENV =  "environment";
    public static final String SESSIONID = "sessionid";
    public static final String SESSIONIDLE = "sessionidle";
    public static final String ACTION = "ACTION";
    public static final String ACT_TYPE = "TYPE";
    public static final String GET_TEMPLATE = "GetTemplate";
    public static final String TABLE_NAME = "TABLE_NAME";
    public static final String TABLE_TYPE = "TABLE_TYPE";
    public static final String LIST = "list";
    public static final String TEMPLATE_TYPE = "TEMPLATE_TYPE";
    public static final String OUTPUT = "OUTPUT";
    public static final String VALUE = "VALUE";
    public static final String OWTABLE = "OWTABLE";
    public static final String OWVIEW = "OWVIEW";
    public static final String FOREIGN_TABLE = "FOREIGN_TABLE";
    public static final String TABLE_CONVERSION = "TC";
    public static final String COLUMN = "COLUMN";
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_ALIAS = "ALIAS";
    public static final String COLUMN_TABLE = "TABLE";
    public static final String COLUMN_TYPE = "TYPE";
    public static final String COLUMN_LENGTH = "LENGTH";

    /**
     * Names the property holding the semicolon-separated table names listed under the XML root,
     * and is also its description key in the bundle.
     */
    public static final String NAME_OF_TABLES = "NameOfTables";   //NAME_OF_TABLES
    public static final String TABLE_NAME_DESC= "TableNameDesc";   //TABLE_NAME_DESC

    /**
     * Type tag of the table leaves under the XML root.
     */
    public static final String ONEWORLD_TABLE = "OneWorld Table";
    public static final String ONEWORLD_COLUMN = "OneWorld Column";
    public static final String ENTER_WHERE_CLAUSE = "EnterWhereClause";
    public static final String SELECT_DATA_SEQUENCING = "SelectDataSequencing";
    public static final String ENTER_WHERE_CLAUSE_WINDOW_TEXT = "EnterWhereClauseWindowText";
    public static final String SELECT_DATA_SEQUENCING_WINDOW_TEXT = "SelectDataSequencingWindowText";
    /**
     * Template with three empty brace pairs, one each for the clause type, clause sequence and
     * operator type values.
     */
    public static final String DEFAULT_APP_TEXT_FOR_COLUMN_ATTR = "clause_type={};clause_seq={};operator_type={}";
    public static final String ASCD="ASCD";
    public static final String DSCD="DSCD";
    public static final String SORTING="sorting=";
    public static final String SELECT_VERBS_COMP = "SelectVerbsForComponent";
    public static final String SELECT_SUPP_VERBS = "SelectSupportedVerbs";

    public static final String METHOD_SEQUENCE = "MethodSequence";
    public static final String METHOD_SEQUENCE_NO = "MethodSequenceNo";
    public static final String TN = "TN=";


    /**
     * constants for XML BOs
     */

    public static final String XML_LIST = "XMLList";

    public static final String TC_NAME = "TC_NAME=";           //TC_NAME
    public static final String TC_VERSION= "TC_VERSION=";          //TC_VERSION

    public static final int ONE = 1;
    public static final String START_BRACKET = "(";               //START_BRACKET
    /**
     * getTreeNodes uses it to split analyzer entries and to put the bracket back on data-structure
     * names.
     */
    public static final String END_BRACKET = ")";                 //END_BRACKET
    public static final String UNDER_SCORE = "_";
    /**
     * The only character other than letters and digits that init accepts in the BOPrefix.
     */
    public static final char UNDERSCORE = '_';                 //UNDERSCORE

    /**
     * Upper-case type names, kept separate from the lower-case Java type names above.
     */
    public static final String XML_STRING = "STRING";    //XML_STRING
    public static final String XML_CHAR = "CHAR";        //XML_CHAR
    public static final String XML_INT = "INT";          //XML_INT
    public static final String XML_INTEGER = "INTEGER";   //XML_INTEGER
    public static final String XML_LONG = "LONG";        //XML_LONG
    public static final String XML_DOUBLE = "DOUBLE";    //XML_DOUBLE
    public static final String XML_FLOAT = "FLOAT";      //XML_FLOAT
    public static final String XML_BOOLEAN = "BOOLEAN";  //XML_BOOLEAN
    public static final String XML_SHORT = "SHORT";      //XML_SHORT
    public static final String XML_BYTE = "BYTE";        //XML_BYTE
    public static final String MATH_NUMERIC = "MATH_NUMERIC";//MATH_NUMERIC
    public static final String JDEDATE = "JDEDATE";      //JDEDATE

    public static final String ALIAS = "alias";          //ALIAS
    public static final String OPERATOR_TYPE = "operator_type";  //OPERATOR_TYPE
    public static final String RANGE = "range";    //RANGE
    public static final String CLAUSE_TYPE = "clause_type"; //CLAUSE_TYPE
    public static final String CLAUSE_SEQ = "clause_seq";  //CLAUSE_SEQ
    public static final String TABLE = "table";     //TABLE
    public static final String START_CURLY = "{";   //START_CURLY
    public static final String END_CURLY = "}";     //END_CURLY
    public static final String ERROR = "Error";    //ERROR
    public static final String RETURN_CODE = "returnCode";//RETURN_CODE
    public static final String FORMAT= "FORMAT";    //FORMAT
    public static final String UT= "UT";           //UT
    public static final String TCCON_NAME = "TC_NAME";           //TC_NAME
    public static final String TCCON_VERSION= "TC_VERSION";          //TC_VERSION

    public static final int TWO = 2;                   //TWO
    public static final int MAX_LENGTH = 255;
    public static final int TWELVE = 12;               //TWELVE
    public static final int SIX = 6;                   //SIX

}
