package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PAException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;

public abstract class PAAgentUtil {
	//
	// Some useful general purpose contants
	//	
    public static String TRUE_AS_STRING = "true";
    public static String FALSE_AS_STRING = "false";
    public static int INVALID_INDEX_0_BASED = -1;
    public static int UNINITIALIZED_INT = -999;
    public static String EMPTY_STRING = "";
    public static String UNKNOWN_OBJECT = "Unknown";
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static final char SPACE=' ';
	public static final char CR='\r';
	public static final char LF='\n';
	public static final char TAB='\t';
	public static final char F_SLASH = '/';
	public static final char B_SLASH = '\\';	
	public static final String TAB_AS_SPACES = "    ";
	// 	
	//  Constants for converting CWProperty to String
	//	
	public static String PROPERTY_NAME="Name: ";
	public static String PROPERTY_VALUE="Value: ";
	public static String PROPERTY_NAME_VALUE_SEPARATOR="; ";
	public static String NAME_VALUE_SEPARATOR="=";
	public static String PROPERTY_NAME_VALUE_INDENT="  ";
	public static String NULL_AS_STRING = "null/not initialized";
	
	// 
	// Protocol type constants
	public static final int PROTOCOL_HTTP_TYPE = 0;
	protected String protocolHttpFullId = null;
	protected String protocolHttpSimpleId = "http";
	public static final int PROTOCOL_HTTPS_TYPE = 1;
	protected String protocolHttpsFullId = null;
	protected String protocolHttpsSimpleId = "https";
	public static final int PROTOCOL_JMS_TYPE = 2;
	protected String protocolJmsFullId = null;
	protected String protocolJmsSimpleId = "jms";
	public static final int PROTOCOL_UNKNOWN_TYPE = -1;	
	public static final String PROTOCOL_UNKNOWN_ID = "UNKNOWN(UNDETERMINED)_PROTOCOL";

	
	//
	// Constructor
	//
	public PAAgentUtil() {
		// Initialize the protocol ids supported by the concrete agent
		this.initProtocolIds();
	
	}
	//
	//Abstract Methods
	//
	public abstract String generateFaultMessage(String faultCode, String faultString, String faultActor, String faultDetailData);
	public abstract java.util.HashMap generateFaultMessageProtocolHeaders(int endpointProtocolType, String faultContent);
	public abstract String getFaultClientCode(String defaultClientCode);
	public abstract String getFaultServerCode(String actualServerCode);
	public abstract String getFaultErrorGeneratingRequestBo(String contentDetailData);
	public abstract String getFaultErrorNoVerbOnRequestBo(String defaultVerbType);
	public abstract String getFaultErrorParsingRequestPayload(String contentDetailData);
	public abstract String getFaultErrorRequestBoNotSubscribed(String logicalServiceName);
	protected abstract String getFaultErrorComposingResponsePayload(String contentDetailData);
	public abstract String getFaultErrorCannotInvokeService(String contentDetailData);
	
	// This method should initialize all string constants defining endpoint protocol types for the specific agent
	protected abstract void initProtocolIds();
	/**
	 * Main conversion util.
	 *
	 * Converts a single CWProperty to a HashMap equivalent.
	 *
	 * Only the name/value of the immediate children are converted (no recursion).
	 * Only the first value of a multi-valued child is converted.
	 * Children with a null or empty name are skipped; null values become empty strings.
	 *
	 * Typical usage:
	 * CWProperty cwProp = something.getAgentSpecificInformation().getHierChildProp("asi", true);
	 * HashMap map = cwPropertyToHashMap(cwProp, true);
	 *
	 * @param CWProperty cwProp: the CW Property object containing the properties
	 * @param boolean trimProperties - toggles whether or not to return copies of
	 *   trimmed properties for all the keys and values that are returned in the HashMap
	 * @return  HashMap - a HashMap created from CW Property
	 */
	public static HashMap cwPropertyToHashMap(CWProperty cwProp, boolean trimProperties){
		String key;
		String value;
		HashMap cwMap = new HashMap();

		// Check to see if ASI is not null
		if (cwProp == null) {
			// A null property gives an empty map, never null.
			return cwMap;
		}

		CWProperty myChildren[] = cwProp.getHierChildProps();

		for (int i = 0; myChildren != null && i < myChildren.length; i++) {
			key = myChildren[i].getName();
			if (key != null) {
				if (trimProperties) {
					key = key.trim();
				}
				// Children with empty names, or names that are empty after trimming, are dropped.
				if (key.length() != 0) {
					String[] strValues = myChildren[i].getStringValues();
					// Only the first value of a multi-valued child is kept. A later child whose
					// name trims to the same key overwrites an earlier one.
					value = (strValues == null) ? null : myChildren[i].getStringValues()[0];
					if (value == null) value = EMPTY_STRING;
					cwMap.put(key, trimProperties ? value.trim() : value);
				}
			}
		}
		return cwMap;
	}
	
	/**
	 * Never returns null. If printing fails, including when e is null, the exception is swallowed
	 * and "" is returned.
	 */
	public static String getStackTrace(Throwable e) {
		try {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw,true));
			return sw.toString();
		}
		catch (Exception ex) {
			// eat all exceptions
		}
		return "";
	}
	public static String getSummaryInfo(Throwable e) {
		// A null throwable gives NULL_AS_STRING, and so does a null message.
		if (e == null) {
			return NULL_AS_STRING;
		}				
		String exceptionMessage = null;
		String linkedExceptionStr = null;
		try {
			exceptionMessage = e.getMessage();	
		}
		catch (Exception ex) {
			System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
			// We should never get an exception in the above method, but in case we do, should continue...
			exceptionMessage = null;
		}
		// Each linked exception is summarized in turn. The recursion stops only when
		// getLinkedException returns null.
		Throwable linkedException = PAAgent.getAgentUtilInstance().getLinkedException(e);
		if (linkedException != null) {
			linkedExceptionStr = getSummaryInfo(linkedException);
		}
		return new StringBuffer().append((exceptionMessage == null) ? NULL_AS_STRING : exceptionMessage)
			.append(LINE_SEPARATOR)
			.append((linkedExceptionStr == null)?"":LINE_SEPARATOR+"Linked Exception: "+linkedExceptionStr)
			.toString();
	}	
	public static String getDetailedInfo(Throwable e) {
		// A null throwable gives NULL_AS_STRING.
		if (e == null) {
			return NULL_AS_STRING;
		}				
		String exceptionMessage = null;
		String exceptionStack = null;
		String linkedExceptionStr = null;
		try {
			exceptionMessage = e.getMessage();	
		}
		catch (Exception ex) {
			System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
			// We should never get an exception in the above method, but in case we do, should continue...
			exceptionMessage = null;
		}
		try {
			exceptionStack = getStackTrace(e);	
		}
		catch (Exception ex) {
			System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
			// We should never get an exception in the above method, but in case we do, should continue...
			exceptionStack = null;
		}		
		// As in getSummaryInfo, the chain is followed until getLinkedException returns null, and
		// each level adds its own stack trace.
		Throwable linkedException = PAAgent.getAgentUtilInstance().getLinkedException(e);
		if (linkedException != null) {
			linkedExceptionStr = getDetailedInfo(linkedException);
		}
		return new StringBuffer().append((exceptionMessage == null) ? NULL_AS_STRING : exceptionMessage)
			.append((exceptionStack == null)?"":LINE_SEPARATOR+"Stack Trace: "+LINE_SEPARATOR+exceptionStack)
			.append((linkedExceptionStr == null)?"":LINE_SEPARATOR+"Linked Exception: "+linkedExceptionStr)
			.toString();
	}	
	/**
	 * Method to be overridden by the individual ProtocolAgent if they implement their own exception types
	 */
	protected Throwable getLinkedException(Throwable e) {
		Exception linkedException = null;
		if (e instanceof PAException) {
			linkedException = ((PAException)e).getOriginalException();
		}
		return linkedException;
	}
	/**
	 * A null msg leaves the exception without a message and skips logging. The status is still -1.
	 */
	public static VerbProcessingFailedException generateDoVerbForFailure(String msg) {
		//Create and initialize the exception object indicating failure
		CWConnectorExceptionObject myCWException= new CWConnectorExceptionObject();
		if (msg != null) {
			myCWException.setMsg(msg);
			CWConnectorUtil.logMsg(msg, 6);
		}
		myCWException.setStatus(-1);
		return new VerbProcessingFailedException(myCWException);
	}
	
	/**
	 * Sets the engine's shutdown flag before the exception is even built, so the engine is flagged
	 * whether or not the caller throws it. paEngine must be non-null.
	 */
	public static ConnectionFailureException generateFatalDoVerbForFailure(String msg, PAEngine paEngine) {
		paEngine.setShutdownFlag();
		//Create and initialize the exception object indicating failure
		CWConnectorExceptionObject myCWException= new CWConnectorExceptionObject();
		if (msg != null) {
			myCWException.setMsg(msg);
			CWConnectorUtil.logMsg(msg, 6);
		}
		// Status -2 distinguishes this fatal connection failure from the -1 used for an ordinary
		// verb failure.
		myCWException.setStatus(-2);
		return new ConnectionFailureException(myCWException);
	}
	/**
	 * Transforms a HashMap to a printable String
	 *
	 * @param  HashMap ht the HashMap to be transformed
	 * @return String the HashMap represented as name:value pairs
	 */
	public static String hashtableToString(HashMap ht){
		// A null map and an empty map both print as NULL_AS_STRING. Otherwise the output starts
		// with a line separator.
		if (ht == null || ht.isEmpty()) {
			return NULL_AS_STRING;
		}
		StringBuffer htStrBuf = new StringBuffer();
		for (Iterator it = ht.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object value = ht.get(key);
			htStrBuf.append(new StringBuffer().append("Key :").append((key == null ? NULL_AS_STRING: key.toString())).append(PROPERTY_NAME_VALUE_SEPARATOR).toString());
			if (value == null) {
				htStrBuf.append(new StringBuffer().append("Value :").append(NULL_AS_STRING).toString());
			}
			else if (value instanceof LinkedList) {
				htStrBuf.append(new StringBuffer().append("Special Value(Multiple Items may follow) :").append(arrayToString(((LinkedList)value).toArray())).toString());
			}
			else {
				htStrBuf.append(new StringBuffer().append("Value :").append(value.toString()).toString());
			}
			htStrBuf.append(LINE_SEPARATOR);
		}
		if (htStrBuf.length() >0) {
			htStrBuf.insert(0, LINE_SEPARATOR);
		}
		return htStrBuf.toString();
	}
	/**
	 * Converts a single CWProperty to a String equivalent.
	 *
	 * Typical usage:
	 * CWProperty cwProp = something.getAgentSpecificInformation().getHierChildProp("something", true);
	 * String str = cwPropertyToString(cwProp);
	 *
	 * @param CWProperty cwProp the CW Property object containing the properties
	 */
	public static String cwPropertyToString(CWProperty cwProp) {	
			return cwPropertyToString(cwProp,0);
	}
	/**
	 * Main conversion util.
	 *
	 * Converts a single CWProperty and its children (recursively) to a String equivalent.
	 * Encrypted values are masked.
	 *
	 * @param CWProperty cwProp the CW Property object containing the properties
	 * @param int curDepthLevel the indentation level of this property
	 */
	public static String cwPropertyToString(CWProperty cwProp, int curDepthLevel) {
		StringBuffer cwPropStr = new StringBuffer();

		// Check to see if ASI is not null
		if (cwProp == null) {
			// A null property prints as NULL_AS_STRING, even for a child during recursion.
			return NULL_AS_STRING;
		}

		CWProperty myChildren[] = cwProp.getHierChildProps();
		String[] strValues = null;

			cwPropStr.append(new StringBuffer().append(LINE_SEPARATOR)
			.append(repeatString(PROPERTY_NAME_VALUE_INDENT,curDepthLevel))
			.append(PROPERTY_NAME).append(cwProp.getName())
			.append(PROPERTY_NAME_VALUE_SEPARATOR)
			.append(PROPERTY_VALUE).append((cwProp.getEncryptionFlag() ? "*******" : (strValues = cwProp.getStringValues()) == null ? NULL_AS_STRING : objectToString(strValues[0])))
			.toString());

		if (myChildren == null || myChildren.length == 0) {
			return cwPropStr.toString();
		}
		
		// Children are printed after the parent's own line, each one level deeper.
		for (int i = 0; i < myChildren.length; i++) {
			cwPropStr.append(cwPropertyToString(myChildren[i], curDepthLevel+1));
		}
		return cwPropStr.toString();
	}
	
	/**
	 * A count of zero or less yields "".
	 */
	public static String repeatString(String mainStr, int repeatTimes) {
		StringBuffer resultStr = new StringBuffer();
		for(int i = 0; i < repeatTimes; i++){
			resultStr.append(mainStr);
		}
		return resultStr.length() == 0 ? "" : resultStr.toString();
	}
	/**
	 * Strips myChar from both ends only, never from the middle: trim("//a//", '/') gives "a", and
	 * a string made only of myChar gives "".
	 */
	public static String trim(String mainStr, char myChar) {
		if(mainStr == null || mainStr.length() == 0)
			return mainStr;

		int length = mainStr.length();
		int from = 0;

		while(from < length)
			if(mainStr.charAt(from) == myChar)
				from++;
			else
				break;
		

		// The guard from < length stops the second loop from trimming again characters already
		// removed by the first.
		while(from < length)
			if(mainStr.charAt(length - 1) == myChar)
				length--;
			else
				break;

		// Returns the same instance when nothing was stripped.
		return from > 0 || length < mainStr.length() ? mainStr.substring(from, length) : mainStr;
	}
	
	/**
	 * Returns null for a null or empty map. Every value must be a String, otherwise toArray throws
	 * ArrayStoreException.
	 */
	public static String[] hashtableValuesToStringArray(HashMap ht) {
		String[] htArray = new String[1];
		if (ht == null || ht.isEmpty()) {
			return null;
		}
		Collection htValues = ht.values();
		// Copy values into an array of strings
		return (String[])htValues.toArray(htArray);
	}
	
	/**
	 * A null array gives "". Each item is printed on its own line, preceded by its zero-based
	 * index.
	 */
	public static String arrayToString(Object[] array) {
		StringBuffer arrayStr = new StringBuffer();
		for(int i=0; array!=null && i<array.length; i++) {
			arrayStr.append(new StringBuffer().append(LINE_SEPARATOR)
											.append("Item #").append(String.valueOf(i)).append(": ").append(LINE_SEPARATOR)
											.append(array[i].toString()).toString()
							);
		}
		return arrayStr.toString();
	}	
	/**
	 * Bytes are printed as signed decimal numbers separated by spaces, so 0xFF prints as -1.
	 */
	public static String arrayToString(byte[] array) {
		StringBuffer arrayStr = new StringBuffer();
		for(int i=0; array!=null && i<array.length; i++) {
			arrayStr.append(new StringBuffer().append(String.valueOf(array[i])).append(' ').toString());
		}
		return arrayStr.toString();
	}	
	/**
	 * Read the content from the file specified by the absolute path
	 * @param String the full path of the file to read from
	 * @return String the content read from the file, or null if it is empty or cannot be read
	 */
	public static String readFromFile(String fileName) {
		 // Buffer collecting the lines of text from the file.
        StringBuffer wsdlBuffer = new StringBuffer();
        String singleLine = "";
		FileInputStream fis = null;
		try {
	        // Create file input stream.
	        fis = new FileInputStream(fileName);
	
	        // Create buffered reader.
	        BufferedReader br = new BufferedReader(new InputStreamReader(fis));
	        // Read all the lines from the file and append them to the buffer.
	
	        while((singleLine = br.readLine()) != null) {
					wsdlBuffer.append(singleLine).append(LINE_SEPARATOR);
	        }
	
	        // Close file input stream.
	        fis.close();
		}
		catch(IOException ioe) {
			// On a read failure the file name and the full exception details are logged before
			// null is returned.
			CWConnectorUtil.generateAndLogMsg(30058, 
											4, 
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
											(fileName == null ? NULL_AS_STRING : fileName), 
											PAAgentUtil.getDetailedInfo(ioe));
			return null;
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException ignored) {
					// nothing more to do
				}
			}
		}

		// An empty file and a read failure both return null, so callers cannot tell them apart.
		if (wsdlBuffer.length() == 0) {
			return null;
		}
		else {
			return wsdlBuffer.toString();
		}
	}	
	/**
	 * Gets protocol type based on its full id
	 * @param String full protocol id string
	 * @return int protocol type id or -1 if the protocol id not recognized
	 */
	public int getProtocolTypeFromFullId(String localProtocolId) {
		// validates input
		if (localProtocolId == null) {
			return PROTOCOL_UNKNOWN_TYPE;
		}
		String endpointProtocolId = localProtocolId.trim();
		// equalsIgnoreCase(null) is false, so a full id left null never matches. Matching trims
		// the input and ignores case, so " HTTP-X " matches "http-x".
		if (endpointProtocolId.equalsIgnoreCase(protocolHttpFullId)) {
			return PROTOCOL_HTTP_TYPE;
		}
		else if (endpointProtocolId.equalsIgnoreCase(protocolHttpsFullId)) {
			return PROTOCOL_HTTPS_TYPE;		
		}
		else if (endpointProtocolId.equalsIgnoreCase(protocolJmsFullId)) {
			return PROTOCOL_JMS_TYPE;		
		}
		else {
			return PROTOCOL_UNKNOWN_TYPE;
		}
	}
	/**
	 * Gets protocol type based on its simple id
	 * @param String simple protocol id string
	 * @return int protocol type id or -1 if the protocol id not recognized
	 */
	public int getProtocolTypeFromSimpleId(String localProtocolId) {
		int protocolId;
		// validates input
		if (localProtocolId == null) {
			return PROTOCOL_UNKNOWN_TYPE;
		}
		// Trimmed and matched without regard to case, like getProtocolTypeFromFullId.
		String endpointProtocolId = localProtocolId.trim();
		if (endpointProtocolId.equalsIgnoreCase(protocolHttpSimpleId)) {
			protocolId = PROTOCOL_HTTP_TYPE;
		}
		else if (endpointProtocolId.equalsIgnoreCase(protocolHttpsSimpleId)) {
			protocolId = PROTOCOL_HTTPS_TYPE;		
		}
		else if (endpointProtocolId.equalsIgnoreCase(protocolJmsSimpleId)) {
			protocolId = PROTOCOL_JMS_TYPE;		
		}
		else {
			return PROTOCOL_UNKNOWN_TYPE;
		}
		// validate that such id really exists
		if (getProtocolFullId(protocolId) == null) {
			return PROTOCOL_UNKNOWN_TYPE;
		}
		return protocolId;
	}	
	/**
	 * Gets full protocol id string based on its type id 
	 * @param int protocol type id
	 * @return String the full protocol id string
	 */
	public String getProtocolFullId(int protocolTypeId) {
		switch (protocolTypeId){
			case PROTOCOL_HTTP_TYPE:
				return protocolHttpFullId;
			case PROTOCOL_HTTPS_TYPE:
				return protocolHttpsFullId;			
			case PROTOCOL_JMS_TYPE:
				return protocolJmsFullId;			
			// An unrecognized type yields PROTOCOL_UNKNOWN_ID, never null. A null result therefore
			// always means a known but uninitialized protocol.
			default:
				return PROTOCOL_UNKNOWN_ID;
		}
	}
	/**
	 * Gets full protocol id string based on its simple id string
	 * @param String the simple protocol id string
	 * @return String the full protocol id string
	 */
	public String getProtocolFullId(String protocolSimpleStringId) {
		// Unknown or unsupported simple ids map to -1 and so return PROTOCOL_UNKNOWN_ID.
		return getProtocolFullId(getProtocolTypeFromSimpleId(protocolSimpleStringId));
	}
	/**
	 * Gets protocol simple id based on its type id.
	 * If no full protocol id is defined for the type, this method returns the unknown protocol id immediately 
	 * @param int protocol type id
	 * @return String the simple protocol id
	 */
	public String getProtocolSimpleId(int protocolTypeId) {
		// if the protocol id doesn't exist 
		if (getProtocolFullId(protocolTypeId) == null) {
			return PROTOCOL_UNKNOWN_ID;
		}
		switch (protocolTypeId){
			case PROTOCOL_HTTP_TYPE:
				return protocolHttpSimpleId;
			case PROTOCOL_HTTPS_TYPE:
				return protocolHttpsSimpleId;			
			case PROTOCOL_JMS_TYPE:
				return protocolJmsSimpleId;			
			default:
				return PROTOCOL_UNKNOWN_ID;
		}
	}	
	/**
	 * Gets simple protocol id string based on its full id string
	 * @param String the full protocol id string
	 * @return String the simple protocol id string
	 */
	public String getProtocolSimpleId(String protocolFullStringId) {
		// Unknown full ids map to -1 and so return PROTOCOL_UNKNOWN_ID.
		return getProtocolSimpleId(getProtocolTypeFromFullId(protocolFullStringId));
	}
		
	/**
	 * Generic method for converting objects to strings
	 * @param Object the obj to be converted to its string representation
	 * @return String the String representation of the input
	 */
	public static String objectToString(Object input) {
		// Null prints as NULL_AS_STRING, so a null prefix or suffix is also rendered as that text,
		// not omitted.
		return ((input == null)? NULL_AS_STRING : input.toString());
	}
	/**
	 * Generic method for converting objects to strings
	 * Note that this variation for conversion includes the allowance for handling decorations
	 * @param Object input the object to be converted
	 * @param String prefix the prefix string to prepend before the input string
	 * @param String suffix the suffix string to append after the input string
	 * @return String the decorated String representation of the input
	 */
	public static String objectToString(Object input, String prefix, String suffix) {		
		StringBuffer resultStr = new StringBuffer();
		resultStr.append(objectToString(prefix));
		resultStr.append(objectToString(input));
		resultStr.append(objectToString(suffix));
		return resultStr.toString();
	}
	
	/**
	 * This method parses agentSpecificInfo String to pick up the asi value for name
	 * @param String agentSpecificInfo : agentSpecificInfo String
	 * @param String name : the name we are looking for.
	 * @param String delm : the delimiters used for tokenizer
	 * @return String the value for name, 
	 */
	public static String getASIValue(String agentSpecificInfo, String name, String delm){
		String value = null;
		if(agentSpecificInfo == null)
			return null;
		StringTokenizer stringtokenizer = new StringTokenizer(agentSpecificInfo, delm);
		String tokenValue = null;
		
		while(stringtokenizer.hasMoreTokens()) {
			tokenValue = stringtokenizer.nextToken();
			tokenValue.trim();
			// indexOf > 0 requires at least one character before '=', so "=x" is ignored. The
			// value is only the text up to the next '=': "k=x=y" yields "x". With delm ";", the
			// input "a=1;b = 2" and name "B" yield "2". The first matching key wins, and null
			// means no match.
			if(tokenValue.indexOf('=') > 0){
				StringTokenizer subStringtokenizer = new StringTokenizer(tokenValue, "=");
				if(subStringtokenizer.hasMoreTokens()){
					String keyName = subStringtokenizer.nextToken();
					if(keyName != null && keyName.trim().compareToIgnoreCase(name) == 0 && subStringtokenizer.hasMoreTokens()){
						String nameValue = subStringtokenizer.nextToken();
						if(nameValue != null){
							nameValue = nameValue.trim();
						}
						return nameValue;
					}
				}
			}
		}
		return value;
	}
	/**
	 * Goes through all the current elements in the HashTable instance and adds to it 
	 * those key/value pairs that have keys equivalent to the trimmed and lowercased keys 
	 * of the current entries of the htSrcRef
	 * @param Hashtable the instance to be transformed for TLC search.
	 * Important: non-String keys are not handled by the method.
	 * 			  Upon return from this method, the source instance key/value pairs will contain not one, but two 
	 *			  key/value entries for each keyed value. The only difference between the first entry and the second is the key, 
	 *			  with the key for the second entry being equal to lowercased and trimmed key of the first entry. 
	 *			  If the original key was already lowercased and trimmed in the first place, there is only one entry and the key/value pair 
	 *			  remains unaltered. 
	 */
	public static void transformHtForTLCSearch(Hashtable htSrcRef) { 
		// A null or empty table is left as is.
		if (htSrcRef == null || htSrcRef.isEmpty())
			return;
		// Iterating through all keys and their associated values (through the get method)
		for (Enumeration e = ((Hashtable)htSrcRef.clone()).keys(); e.hasMoreElements() ; ) { 
			Object oKey = e.nextElement();
			// Skip NULL keys...
			if (oKey == null)
				continue;
			// Only String keys are transformed
			if (!(oKey instanceof String)) {
				continue;
			}
			String skey = (String)oKey;
			String newkey = skey.trim().toLowerCase();
			if (skey.equals(newkey)) {
				// Eliminating additional overhead of unneeded lookup and putting duplicate key/value pair
				continue;
			}
			// The added key is already trimmed and lowercased, so if the enumeration reaches it,
			// the equality check skips it. An existing lowercase key is overwritten: with " Name
			// "->a and "name"->b, "name" ends up mapped to a, or to whichever variant is
			// enumerated last.
			htSrcRef.put(newkey, htSrcRef.get(oKey));
		} 
	}	
	/**
	 * Goes through all the current key/value pairs in a HashMap instance and adds only those key/value pairs to the instance, 
	 * where the trimmed lowercase key is different from the (case sensitive) original key.
	 * @param HashMap the instance to be transformed for TLC search.
	 * Important: Upon return from this method, the source instance key/value pairs will contain not one, but two 
	 * key/value entries for each keyed value. The only difference between the first entry and the second is the key, 
	 * with the key for the second entry being equal to lowercased and trimmed key of the first entry. 
	 * If the original key was already lowercased and trimmed in the first place, there is only one entry and the key/value pair 
	 * remains unaltered. 
	 */
	public static void enableTLCSearch(HashMap origHashMap) {
		HashMap clonedHashMap = new HashMap();
		// The TLC entries are collected separately and then added to the original map, so its reference doesn't change
		if (origHashMap != null && !origHashMap.isEmpty()) {			
			for (Iterator it = origHashMap.keySet().iterator(); it.hasNext();) {	
				Object key = it.next();
				// Only String keys get a lowercase counterpart. Null and other keys are left as
				// they are.
				if (key == null || !(key instanceof String))
					continue;
				String skey = (String)key;
				// Transform the key to TLC
				String tlcKey = skey.trim().toLowerCase();
				if (skey.equals(tlcKey)) {
					// Eliminating additional overhead of unneeded lookup and putting duplicate key/value pair
					continue;
				}
				Object value = origHashMap.get(key);

				// Adding properly lowercased keys to the auxiliary map
				clonedHashMap.put(tlcKey, value);
			}
			// putAll overwrites any entry already stored under the lowercased key. When several
			// keys reduce to the same lowercase form, the value from the last one iterated wins.
			origHashMap.putAll(clonedHashMap);
		}
	}
	/**
	 * Copies all the non-null-keyed entries of a HashMap instance into a new HashMap, adding for each String key
	 * an extra entry keyed by the trimmed lowercased key, when it differs from the original.
	 *  
	 * @param HashMap the instance to be copied for TLC search.
	 * @return HashMap the extended copy; the source instance is left unchanged.
	 */
	public static HashMap cloneHtForTLCSearch(HashMap inOrigMap) {
		HashMap outExtendedMap = new HashMap();
		if (inOrigMap != null && !inOrigMap.isEmpty()) {			
			for (Iterator it = inOrigMap.keySet().iterator(); it.hasNext();) {	
				Object key = it.next();
				// Null keys are not copied. Non-String keys are copied without a lowercase
				// counterpart.
				if (key == null)
					continue;
				Object value = inOrigMap.get(key);
				outExtendedMap.put(key, value);
				// Only String keys get a TLC counterpart
				if (!(key instanceof String))
					continue;
				String skey = (String)key;
				// Transform the key to TLC
				String tlcKey = skey.trim().toLowerCase();
				if (skey.equals(tlcKey)) {
					// Eliminating additional overhead of unneeded lookup and putting duplicate key/value pair
					continue;
				}
				// Adding properly lowercased keys to the copy
				outExtendedMap.put(tlcKey, value);
			}
		}
		return outExtendedMap;
	}		

	public static void logBenchmarkMessage(String replyMethod, String benchmarkData) {
		// Nothing is built or logged unless benchmarking is enabled on the agent.
		if (PAAgent.isBenchmarkEnabled()) {
			StringBuffer benchmarkMsg = new StringBuffer();
			benchmarkMsg.append(LINE_SEPARATOR);				
			benchmarkMsg.append("<BENCHMARK>");
			benchmarkMsg.append(LINE_SEPARATOR);				
			benchmarkMsg.append(TAB_AS_SPACES);									
			benchmarkMsg.append("<Method>");
			benchmarkMsg.append(replyMethod);
			benchmarkMsg.append("</Method>");
			benchmarkMsg.append(LINE_SEPARATOR);				
			benchmarkMsg.append(TAB_AS_SPACES);									
			benchmarkMsg.append("<Action>");		
			benchmarkMsg.append(benchmarkData);
			benchmarkMsg.append("</Action>");		
			benchmarkMsg.append(LINE_SEPARATOR);				
			benchmarkMsg.append("</BENCHMARK>");
			CWConnectorUtil.logMsg(benchmarkMsg.toString(), 2);
		}
	}
	
	// these are methods for retrieving ASI properties
	/**
	 * A convenience method for Cw property access.
	 * Implicitly will return string values only...
	 * This method will only work on single-valued properties.
	 */
	public static String getChildPropStringValue(CWProperty cwProp, String childToFetch) {
		if (cwProp == null)
			return null;
		CWProperty childCwProp = cwProp.getHierChildProp(childToFetch);
		if (childCwProp == null)
			return null;
		// Null means the child is missing or has no string values. Otherwise only the first value
		// is returned.
		if (childCwProp.getStringValues() == null)
			return null;
		return childCwProp.getStringValues()[0];
	}
	public static Integer getChildPropIntegerValue(CWProperty cwProp, String childToFetch) throws NumberFormatException {
		Integer retInt = null;
		String strVal = getChildPropStringValue(cwProp, childToFetch);
		// A null or blank value yields null rather than an exception. Non-numeric text throws
		// NumberFormatException.
		if (strVal != null && strVal.trim().length() != 0) {
			retInt = new Integer(strVal);
		}
		return retInt;
	}
	public static boolean isProtocolTypeValid(int protocolType) {
		// Assumes the type codes are contiguous from 0 to PROTOCOL_JMS_TYPE. A new type numbered
		// above JMS needs this upper bound raised.
		return (protocolType > PROTOCOL_UNKNOWN_TYPE && protocolType <= PROTOCOL_JMS_TYPE) ? true : false;
	}	
	
}
