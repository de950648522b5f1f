package com.ibm.adapters.datahandlers.hl7.util;

import AppSide_Connector.JavaConnectorUtil;

/**
 * Shared constants for the HL7 data handler: delimiter level codes, control characters, marker
 * strings for ignored and blank values, and business object name prefixes. It also holds
 * configuration option names, application-specific info keys, escape letters, and numbered error
 * codes with their message templates. HL7Exception and HL7Delimiter implement the interface to use
 * these names unqualified. Every field is implicitly public static final, and most are
 * compile-time constants inlined into the classes that use them, so changing one means recompiling
 * those classes.
 */
public interface HL7Constants {

    public final static boolean SINGLE_BODY_MODE = false;

    /**
     * The values are 0, 1, 2 and 4, so code must not treat them as a contiguous 0 to 3 range.
     */
    public final static int FIELD = 0;
    public final static int COMPONENT = 1;
    public final static int SUBCOMPONENT = 2;
    public final static int REPEATINGCOMPONENT = 4;

    public final static char CARRIAGE_RETURN = (char) 13;
    public final static char LINE_FEED = (char) 10;
    /**
     * Despite the name this is a space, not '\0'. HL7Delimiter starts every delimiter with it, so
     * a delimiter that was never read stays a space.
     */
    public final static char NULLCHAR = ' ';
    public final static char QUOTE = (char) 34;

    public final static int MAX_CARDANILITY = 1000;
    /**
     * Not compile-time constants: these call JavaConnectorUtil when the interface is initialized,
     * so their values come from that library and are not inlined.
     */
    public final static String mCxIgnore = JavaConnectorUtil.getIgnoreValue();
    public final static String mCxBlank = JavaConnectorUtil.getBlankValue();
    public final static String mHL7Null = "HL7Null";
    public final static String mHL7Blank = "HL7Blank";
    public final static String mBlank = "";

    /**
     * The derived names below are built from these prefixes: SEG_PREFIX + SEGMENT_MSH gives
     * HL7_SGMSH, SEG_PREFIX + SEGMENT_DSC gives HL7_SGDSC and DATA_PREFIX + DATATYPE_UNION_ALL
     * gives HL7_DTUNION_ALL. They are written out as literals, so changing a prefix means changing
     * them too.
     */
    public final static String DATA_PREFIX = "HL7_DT";
    public final static String SEG_PREFIX = "HL7_SG";
    
    /**
     * These strings equal option names that ConfigrationManager reads (MTEventMap, I18N,
     * DefaultVerb, FieldDelimiter, EnableStackTrace, Representation, SegmentFragmentLength). The
     * two classes keep them as separate literals, so a rename must touch both.
     */
    public final static String CONFIG_FILE_MTEventMap = "MTEventMap";
    public final static String CONFIG_FILE_I18N = "I18N";
    public final static String CONFIG_DefaultVerb = "DefaultVerb";
    public final static String CONFIG_DefaultFieldDelimiter = "FieldDelimiter";
    public final static String CONFIG_EnableStackTrace = "EnableStackTrace";
    public final static String CONFIG_Representation = "Representation";
    
    public final static String CONFIG_SegmentFragmentLength = "SegmentFragmentLength";
    
    public final static String SIMPLIFIED_HL7_BO = "HL7_MESSAGE";
    public final static String CONFIG_SegmentHeaderBO = "SegmentHeaderBO";
    public final static String STR_Simplified = "simplified";
    public final static String STR_Native = "native";
    
    
    public final static String SEGMENT_MSH = "MSH";
    public final static String SEGMENT_ADD = "ADD";
    public final static String SEGMENT_DSC = "DSC";
    public final static String SEGMENT_RDT = "RDT";
    public final static String SEGMENT_RDF = "RDF";
    public final static String SEGMENT_SG_SEGMENT_MSH="HL7_SGMSH";
    public final static String SEGMENT_SG_SEGMENT_DSC="HL7_SGDSC";
    
    public final static String DATATYPE_CE = "CE";
    public final static String DATATYPE_UNION_ALL = "UNION_ALL";
    public final static String ARRAY_TYPE = "ArrayType";
    public final static String DATATYPE_MA ="MA";
    public final static String DATATYPE_NA="NA";
    public final static String DATATYPE_ARRAY="Array";
    
    public final static String HL7_DT_DATATYPE_UNION_ALL = "HL7_DTUNION_ALL";
    public final static String HL7_DT_DATATYPE_ARRAY = "HL7_DTArray_";
    public final static String HL7_DT_DATATYPE_ARRAY_UNIT = "HL7_DTArrayUnit_";
    public final static String HL7_DT_DATATYPE_ARRAY_CONTAINER_BO = "HL7_DTArrayContainer_";
    public final static String STR_UnitData="UnitData";
    
    public final static String DEFAULT_CHARSET = "ASCII";
    
    // app spec info keys for BO
    public final static String TYPE_CONTEXT = "TypeCtx";
    public final static String STRUCT_TYPE = "StructType";
    public final static String DATA_TYPE = "DataTypeID";
    public final static String SEGMENT_NAME = "SegID";
    public final static String IS_SEGMENT = "segment";
    public final static String IS_GROUP = "group";
    public final static String STR_ObjectEventId="ObjectEventId";
    public final static String STR_MessageStructure="MessageStructure";
    public final static String STR_TriggerEvent="TriggerEvent";
    public final static String STR_MessageType="MessageType";
    public final static String STR_CharacterSet="CharacterSet";
    

    

    public final static int ROOT_CAUSE = 0;
    
    // escaping the escape character found in the message.for parsing
    public final static char escapeFieldDelimiter = 'F';;
    public final static char escapeCompDelimiter = 'S';
    public final static char escapeSubCompDelimiter = 'T';
    public final static char escapeEscapeDelimiter = 'E';;
    public final static char escapeRepeatDelimiter = 'R';
    
    // for error handling
    public final static int INVALID_BO_ARRIB_FOUND = 1;
    public final static int NO_SUCH_ATTRIB_FOUND_IN_BO = 2;
    public final static int INVALID_OR_NO_VERB = 3;
    public final static int MULITIPLECARD_ERROR = 4;
    public final static int SINGLECARD_ERROR = 5;
    public final static int CONFIGURATION_EXCEPTION = 6;
    public final static int SEGMENT_PARSING_ERROR = 7;
    public final static int BO_SPEC_NAME_NOT_FOUND = 8;
    
    public final static int GET_BO_FROM_STRING_ERROR = 9;
    public final static int NO_MESSAGE_HEADER_FOUND = 10;
    public final static int TYPECTX_NOT_FOUND_FOR_UNIONALL = 11;
    public final static int EXTRA_TAG_FOUND = 12;
    public final static int MISMATCH_REP_COMPONENT_CARDINALITY = 13;
    public final static int ERROR_IN_SEGMENT = 14;
    public final static int UNION_ALL_CARDINALITY_WRONG = 15;
    public final static int PROPERTY_MISSING_IN_COFIG = 16;
    public final static int WRONG_CHARSET_ENCODING = 17;
    public final static int APP_SPEC_INFO_MISSING = 18;
    public final static int BO_NAME_FOUND_NULL    = 19;
    public final static int FIELD_DELIMITER_MISSING         = 20;
    public final static int MESSAGE_DELIMITER_MISSING     = 21;
    public final static int SINGLE_ESCAPE_CHAR_FOUND = 22;
    public final static int INVALID_VALUE_FOR_ARRTIB = 23;
    public final static int DATA_ANNOUNCE_MISSING = 24;
    public final static int INVALID_DATAHANDLE_CONFIG_MO = 25;
    public final static int UNSUPPORTED_API = 26;
    public final static int MULTIPLE_MA_NA_ERROR = 27; 
    public final static int BO_NOT_FOUND_FOR_SEGMENT = 28;
    // Constants
    public final static int TRUE = 1;
    public final static int FALSE = 0;
    public final static int NULL = -1;

    /**
     * The array reference is implicitly final, but its rows are ordinary arrays that any code
     * could change in place. Each '?' is a slot filled left to right by HL7Exception.setParam: row
     * 14 takes two parameters and row 16 takes three. Rows without '?' ignore any parameters.
     */
    public static Object[][] message = { { "", "" },
            { "1", "\nInvalid BO attribute found , please verify BO definition ?" },
            { "2", "\nNo such attribute found  in Business Object ?" },
            { "3", "\nInvalid or no verb found for Business Object ?" },
            { "4", "\nError while processing getMultipleCard(.." },
            { "5", "\nError while processing getSingleCard(.." },
            { "6", "\nConfiguration error " }, { "7", "\nError while parsing segment ? " },
            { "8", "\nError Business Object not specified,may be missing delimiter in segment! " },
            { "9", "\nError while converting String to BO in getBOFromString(.. ! " },
            { "10", "\nError Message found without header !!! " },
            { "11", "\nError:UNION_ALL data type doen not contain 'TypeCtx' app apecific info for BO " },
            { "12", "\nError in message please check !the segment contains extra tag in the end!!" },
            { "13", "\nError repeated component found but cardinality =1 in BO=" },
            { "14", "\nError in segment=? AttributeName=?" },
            { "15", "\nError cardinality of UNION_ALL data type is incorrect" },
            { "16", "\nError BO not mapped in  ? file for message ? and event ? or incorrect message structure " },
            { "17", "\nError Incorrect character encoding found ? " },
            { "18", "\nError App specific info missing in BO= ? " },
            { "19", "\nFatal error BO Name found null !! in startSegmentBO2(..." },
            { "20", "\nFatal error Message missing field delimiter in message header" },
            { "21", "\nFatal error Message delimiters missing/incomplete or repeating in message header" },
            { "22", "\nError: segment contains invalid single escape character(must be escaped appropriately )in SEG: ?" },
            { "23", "\nError: Invalid value ? for attribute please check the segment data ." },
            { "24", "\nError: Data announcer of UNION_ALL data type missing for value ?" },
            { "25", "\nError: Invalid Datahandler Config meta object found !" },
            { "26", "\nThis functionality is not supported in this verion  try using binary data encoding." },
            {"27", "\nError: Multiple object count not allowed in OBX for NA and MA data types" },
           {"28", "\nError: Wrong BO cardinality or business object definition not found for segment ? "},
    };
}
