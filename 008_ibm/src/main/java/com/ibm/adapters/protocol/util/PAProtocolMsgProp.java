package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;

import java.util.StringTokenizer;

/**
 * Represents a single property in a protocol message.
 */
public class PAProtocolMsgProp {
	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	//..................................
	// Constants to represent property types
	//..................................

	public static final int PROP_TYPE_UNKNOWN = -1;
	public static final String PROP_TYPE_NAME_UNKNOWN = "UNKNOWN PROPERTY TYPE";
	public static final int PROP_TYPE_BOOLEAN = 1;
	public static final String PROP_TYPE_NAME_BOOLEAN = "Boolean";
	public static final int PROP_TYPE_BYTE = 2;
	public static final String PROP_TYPE_NAME_BYTE = "Byte";
	public static final int PROP_TYPE_SHORT = 3;
	public static final String PROP_TYPE_NAME_SHORT = "Short";
	public static final int PROP_TYPE_INTEGER = 4;
	public static final String PROP_TYPE_NAME_INTEGER = "Integer";
	public static final int PROP_TYPE_LONG = 5;
	public static final String PROP_TYPE_NAME_LONG = "Long";
	public static final int PROP_TYPE_FLOAT = 6;
	public static final String PROP_TYPE_NAME_FLOAT = "Float";
	public static final int PROP_TYPE_DOUBLE= 7;
	public static final String PROP_TYPE_NAME_DOUBLE = "Double";
	public static final int PROP_TYPE_STRING = 8;
	public static final String PROP_TYPE_NAME_STRING = "String";

	//....................
	// Attributes
	//....................

	/** Name of the property. */
	private String name;

	/** Value of the property. */
	private Object value;

	/** Type of the property. */
	int type;

	//.................
	// Constructors
	//.................

	/**
	 * Constructor for objects of this class.
	 *
	 * @param name name of the property
	 * @param value value of the property
	 * @param type type of the property
	 * @exception PAProtocolMsgPropException if name is not provided or if property value conversion fails
	 */
	public PAProtocolMsgProp(String name, Object value, int type)
															throws PAProtocolMsgPropException {
		// Validate the arguments
		if (name == null || name.trim().length() == 0) {
			throw new PAProtocolMsgPropException("property name not specified.");
		}

		// Save the instance variables
		this.name = name;
		// Round trip rejects unlisted codes: 42 maps to the unknown name, which maps back to -1,
		// not 42, so the type falls back to String. A listed code such as 3 maps to "Short" and
		// back to 3, and is kept.
		if (type == PROP_TYPE_UNKNOWN || convertPropertyType(convertPropertyType(type)) != type) {
			this.type = PROP_TYPE_STRING;	// Default
		} else {
			this.type = type;
		}
		// The value is stored as given, not converted, and each getValueAsString call re-parses
		// its toString() form. The call below only checks that it parses as the type, so "abc"
		// with Integer throws PAProtocolMsgPropException. A null value always passes.
		this.value = value;

		// Validate whether the argument value can be converted to the specified type
		getValueAsString();
	}//PAProtocolMsgProp()

	/**
	 * Constructor for objects of this class.
	 * @param name name of the property
	 * @param value value of the property
	 * @param appText application specific information.
	 * @exception PAProtocolMsgPropException if the application specific information is invalid or if property value conversion fails
	 */
	public PAProtocolMsgProp(String name, String value, String appText)
															throws PAProtocolMsgPropException {
		String token = null;

		// appText must not be null. Both ';' and space separate entries, so "ws_prop_name=Id;
		// ws_prop_type=Integer" gives two pairs. "ws_prop_name = Id" splits into three tokens and
		// fails on the first.
		StringTokenizer st = new StringTokenizer(appText, "; ");
		this.name = name;
		type = PROP_TYPE_STRING;

		Object val = null;
		Object appTextObjVal = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();

			int index = token.indexOf("=");
			String argName = null;
			String argVal = null;
			try {
				// A token with no '=' gives index -1, and substring(0, -1) throws. That failure is
				// logged and rethrown as PAProtocolMsgPropException.
				argName = token.substring(0, index).trim();
				argVal = token.substring(index + 1).trim();
			}
			catch (Exception ex) {
				String msg = CWConnectorUtil.generateMsg(30112, 4,
				  										CWConnectorUtil.CONNECTOR_MESSAGE_FILE, token, "=");
				CWConnectorUtil.logMsg(msg);
				throw new PAProtocolMsgPropException(msg);
			}

			// Keys are case-insensitive, and a repeated key overrides the earlier one. An empty
			// key, as from a bare "=", falls to the rejection below.
			if (argName.equalsIgnoreCase("ws_prop_name")) {
				// Name of the property
				this.name = argVal;
			}	
			else if (argName.equalsIgnoreCase("ws_prop_type")) {
				// Type of the property
				type = convertPropertyType(argVal);
				if (type == PROP_TYPE_UNKNOWN) {
					String msg = CWConnectorUtil.generateMsg(30113, 4,
					  										CWConnectorUtil.CONNECTOR_MESSAGE_FILE, appText, name);
					CWConnectorUtil.logMsg(msg);
					throw new PAProtocolMsgPropException(msg);
				}
			}
			else {
				// Any other argname is not valid
				String msg = CWConnectorUtil.generateMsg(30114, 4,
											  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, appText, argName, name);
				CWConnectorUtil.logMsg(msg);
				throw new PAProtocolMsgPropException(msg);
			}
		}

		// Conversion runs only after all tokens are read, so the value is parsed with the final
		// ws_prop_type whatever the token order. With no type key it stays a String.
		setValue(value);
		
		// Validate whether the argument value can be converted to the specified type
		getValueAsString();
	}//PAProtocolMsgProp()

	//...............
	// Methods
	//...............

	public String getName() {
		return name;
	}//getName()

	public int getType() {
		return type;
	}//getType()

	public Object getValueAsObject() {
		return value;
	}//getValueAsObject()

	public String getValueAsString() throws PAProtocolMsgPropException {
		return getValueAsString(getType());
	}//getValueAsString()

	public String getValueAsString(int reqType) throws PAProtocolMsgPropException {
		String strValue = null;

		// A null value yields null for every type. A reqType outside the listed codes also yields
		// null, since no case matches.
		if (value == null) {
			return strValue;
		}

		// Get the string representation of the specified type
		try {
			switch(reqType) {
				case PROP_TYPE_BOOLEAN:
						// Boolean conversion never fails: anything but "true" in any case gives
						// "false", so "yes" gives "false".
						strValue = Boolean.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_BYTE:
						// Out-of-range numbers fail like malformed ones: "200" as Byte throws
						// NumberFormatException. Results are normalized, so "1" as Double gives
						// "1.0".
						strValue = Byte.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_DOUBLE:
						strValue = Double.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_FLOAT:
						strValue = Float.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_INTEGER:
						strValue = Integer.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_LONG:
						strValue = Long.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_SHORT:
						strValue = Short.valueOf(value.toString()).toString();
						break;
				case PROP_TYPE_STRING:
						strValue = value.toString();
						break;
				case PROP_TYPE_UNKNOWN:
						strValue = value.toString();
						break;
			}// switch
		}
		catch (NumberFormatException ex) {
			String msg = CWConnectorUtil.generateMsg(30145, 4,
										  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, value.toString(), convertPropertyType(reqType),
										  PAAgentUtil.getDetailedInfo(ex));
			CWConnectorUtil.logMsg(msg);
			throw new PAProtocolMsgPropException(msg);
		}

		return strValue;
	}//getValueAsString()

	private void setValue(String val) throws PAProtocolMsgPropException {
		
		// null stays null for any type. Otherwise the string becomes the typed object, and "12.5"
		// as Long is reported as PAProtocolMsgPropException.
		if (val == null) {
			this.value = null;
			return;
		}
		
		// Convert the string to an object of the property type
		try {
			switch(type) {
				case PROP_TYPE_BOOLEAN:
						this.value = Boolean.valueOf(val);
						break;
				case PROP_TYPE_BYTE:
						this.value = Byte.valueOf(val);
						break;
				case PROP_TYPE_DOUBLE:
						this.value = Double.valueOf(val);
						break;
				case PROP_TYPE_FLOAT:
						this.value = Float.valueOf(val);
						break;
				case PROP_TYPE_INTEGER:
						this.value = Integer.valueOf(val);
						break;
				case PROP_TYPE_LONG:
						this.value = Long.valueOf(val);
						break;
				case PROP_TYPE_SHORT:
						this.value = Short.valueOf(val);
						break;
				case PROP_TYPE_STRING:
						this.value = val;
						break;
				case PROP_TYPE_UNKNOWN:
						this.value = null;
						break;
			}// switch
		}
		catch (NumberFormatException ex) {
			String msg = CWConnectorUtil.generateMsg(30145, 4,
										  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, val, convertPropertyType(type),
										  PAAgentUtil.getDetailedInfo(ex));
			CWConnectorUtil.logMsg(msg);
			throw new PAProtocolMsgPropException(msg);
		}
	}//setValue()

	public static int convertPropertyType(String typeName) {
		int propType = PROP_TYPE_UNKNOWN;

		// Matching ignores case, so "integer" and "INTEGER" both give 4. A null name matches
		// nothing and gives PROP_TYPE_UNKNOWN.
		if (PROP_TYPE_NAME_BOOLEAN.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_BOOLEAN;
		}
		else if (PROP_TYPE_NAME_BYTE.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_BYTE;
		}
		else if (PROP_TYPE_NAME_DOUBLE.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_DOUBLE;
		}
		else if (PROP_TYPE_NAME_FLOAT.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_FLOAT;
		}
		else if (PROP_TYPE_NAME_INTEGER.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_INTEGER;
		}
		else if (PROP_TYPE_NAME_LONG.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_LONG;
		}
		else if (PROP_TYPE_NAME_SHORT.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_SHORT;
		}
		else if (PROP_TYPE_NAME_STRING.equalsIgnoreCase(typeName)) {
			propType = PROP_TYPE_STRING;
		}

		return propType;
	}//convertPropertyType()

	public static String convertPropertyType(int typeNum) {
		String typeName = null;

		// Any code not listed, including -1, maps to the unknown name; the first constructor's
		// round-trip check relies on this.
		switch(typeNum) {
			case PROP_TYPE_BOOLEAN:
				typeName = PROP_TYPE_NAME_BOOLEAN;
				break;
			case PROP_TYPE_BYTE:
				typeName = PROP_TYPE_NAME_BYTE;
				break;
			case PROP_TYPE_DOUBLE:
				typeName = PROP_TYPE_NAME_DOUBLE;
				break;
			case PROP_TYPE_FLOAT:
				typeName = PROP_TYPE_NAME_FLOAT;
				break;
			case PROP_TYPE_INTEGER:
				typeName = PROP_TYPE_NAME_INTEGER;
				break;
			case PROP_TYPE_LONG:
				typeName = PROP_TYPE_NAME_LONG;
				break;
			case PROP_TYPE_SHORT:
				typeName = PROP_TYPE_NAME_SHORT;
				break;
			case PROP_TYPE_STRING:
				typeName = PROP_TYPE_NAME_STRING;
				break;
			case PROP_TYPE_UNKNOWN:
			default:
				typeName = PROP_TYPE_NAME_UNKNOWN;
				break;
		}

		return typeName;
	}//convertPropertyType()

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{Name: ").append(PAAgentUtil.objectToString(name))
		  .append(", Value: ").append(PAAgentUtil.objectToString(value))
		  .append(", Type: ").append(convertPropertyType(type)).append("}");

		return sb.toString();
	}//toString()
}//class PAProtocolMsgProp
