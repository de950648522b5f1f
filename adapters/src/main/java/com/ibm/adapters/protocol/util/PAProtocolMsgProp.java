/*
 * Holds one typed message property: a name, a value and a type code from the PROP_TYPE constants,
 * whose display names the two convertPropertyType overloads map back and forth. One constructor
 * takes a value object and a type code. The other parses a descriptor string of name=value tokens
 * that can rename the property and set its type, and then parses the text value into the matching
 * wrapper. Both constructors end by calling getValueAsString, so a value whose text does not parse
 * as the chosen type makes construction fail with a logged PAProtocolMsgPropException.
 */
package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;

import java.util.StringTokenizer;

public class PAProtocolMsgProp {

	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	public final static int PROP_TYPE_UNKNOWN = -1;
	public final static String PROP_TYPE_NAME_UNKNOWN = "UNKNOWN PROPERTY TYPE";
	public final static int PROP_TYPE_BOOLEAN = 1;
	public final static String PROP_TYPE_NAME_BOOLEAN = "Boolean";
	public final static int PROP_TYPE_BYTE = 2;
	public final static String PROP_TYPE_NAME_BYTE = "Byte";
	public final static int PROP_TYPE_SHORT = 3;
	public final static String PROP_TYPE_NAME_SHORT = "Short";
	public final static int PROP_TYPE_INTEGER = 4;
	public final static String PROP_TYPE_NAME_INTEGER = "Integer";
	public final static int PROP_TYPE_LONG = 5;
	public final static String PROP_TYPE_NAME_LONG = "Long";
	public final static int PROP_TYPE_FLOAT = 6;
	public final static String PROP_TYPE_NAME_FLOAT = "Float";
	public final static int PROP_TYPE_DOUBLE = 7;
	public final static String PROP_TYPE_NAME_DOUBLE = "Double";
	public final static int PROP_TYPE_STRING = 8;
	public final static String PROP_TYPE_NAME_STRING = "String";

	private String name;
	private Object value;
	int type;
	
	public PAProtocolMsgProp(String name, Object value, int type)
		throws PAProtocolMsgPropException {
		if (name == null || name.trim().length() == 0)
			throw new PAProtocolMsgPropException("property name not specified.");
		this.name = name;
		// An out-of-range code such as 9 maps to the name UNKNOWN PROPERTY TYPE, which maps back
		// to -1 rather than 9, so the round trip fails and the property falls back to String.
		if (type == PROP_TYPE_UNKNOWN || convertPropertyType(convertPropertyType(type)) != type) this.type = PROP_TYPE_STRING;
		else this.type = type;
		this.value = value;
		// The result is discarded and the call only validates: value "12x" with type Integer makes
		// Integer.valueOf throw, so construction fails while the value itself stays stored
		// unconverted.
		getValueAsString();
	}
	
	/**
	 * ws_prop is split on PAAgentUtil.PROPERTY_NAME_VALUE_SEPARATOR into key/value tokens. Only
	 * the keys ws_prop_name and ws_prop_type are accepted, in any case, and any other key throws.
	 * With no tokens the property keeps the given name and type String.
	 */
	public PAProtocolMsgProp(String name, String value, String ws_prop)
		throws PAProtocolMsgPropException {
		StringTokenizer stk = new StringTokenizer(ws_prop, PAAgentUtil.PROPERTY_NAME_VALUE_SEPARATOR);
		String token, tpname, tpvalue;
		int equalindex;
		this.name = name;
		this.type = PROP_TYPE_STRING;
		while (stk.hasMoreTokens()) {
			token = stk.nextToken();
			equalindex = token.indexOf(PAAgentUtil.NAME_VALUE_SEPARATOR);
			try {
				// In a token without the separator, indexOf returns -1, so substring(0, -1) throws
				// and the catch below reports the malformed token.
				tpname = token.substring(0, equalindex).trim();
				tpvalue = token.substring(equalindex + 1).trim();
			}
			catch (Exception ex) {
				// the token has no name/value separator
				String message;
				message = CWConnectorUtil.generateMsg(30112, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, token, PAAgentUtil.NAME_VALUE_SEPARATOR);

				CWConnectorUtil.logMsg(message);
				
				throw new PAProtocolMsgPropException(message);
			}
			if (tpname.equalsIgnoreCase("ws_prop_name")) this.name = tpvalue;
			else if (tpname.equalsIgnoreCase("ws_prop_type")) {
				// An unrecognised name yields PROP_TYPE_UNKNOWN and is rejected, so after the loop
				// type is always one of the eight known codes.
				this.type = convertPropertyType(tpvalue);
				if (this.type == PROP_TYPE_UNKNOWN) {
					String message;
					message = CWConnectorUtil.generateMsg(30113, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ws_prop, name);

					CWConnectorUtil.logMsg(message);
					
					throw new PAProtocolMsgPropException(message);
				}
			}
			else {
				String message;
				message = CWConnectorUtil.generateMsg(30114, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, ws_prop, tpname, name);

				CWConnectorUtil.logMsg(message);
				
				throw new PAProtocolMsgPropException(message);
			}
		}
		// Runs after the loop so the text is parsed with the final type; if ws_prop_type appears
		// twice, the later token wins.
		setValue(value);
		getValueAsString();
	}

	
	public String getName(){
		return name;
	}
	
	public int getType(){
		return this.type;
	}
	
	public Object getValueAsObject() {
		return value;
	}
	
	public String getValueAsString() throws PAProtocolMsgPropException {
		return getValueAsString(this.getType());
	}
	
	/**
	 * Re-parses value.toString() as typeToConvert and returns the parsed value's text, which
	 * normalises it: Integer 7 asked for as Double gives "7.0", and "yes" as Boolean gives "false"
	 * because Boolean.valueOf never throws. "300" as Byte throws NumberFormatException, which is
	 * logged and rethrown as PAProtocolMsgPropException; unlisted codes return null.
	 */
	public String getValueAsString(int typeToConvert) throws PAProtocolMsgPropException {
		if (value == null) return null;
		try {
			switch (typeToConvert) {
				case PROP_TYPE_STRING:
					return value.toString();
				case PROP_TYPE_BOOLEAN:
					return Boolean.valueOf(value.toString()).toString();
				case PROP_TYPE_BYTE:
					return Byte.valueOf(value.toString()).toString();
				case PROP_TYPE_SHORT:
					return Short.valueOf(value.toString()).toString();
				case PROP_TYPE_INTEGER:
					return Integer.valueOf(value.toString()).toString();
				case PROP_TYPE_LONG:
					return Long.valueOf(value.toString()).toString();
				case PROP_TYPE_FLOAT:
					return Float.valueOf(value.toString()).toString();
				case PROP_TYPE_DOUBLE:
					return Double.valueOf(value.toString()).toString();
				case PROP_TYPE_UNKNOWN:
					return value.toString();
				default:
					return null;
			}
		}
		catch (NumberFormatException ex) {
			String message;
			message = CWConnectorUtil.generateMsg(30145, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, value.toString(), convertPropertyType(typeToConvert), PAAgentUtil.getDetailedInfo(ex));

			CWConnectorUtil.logMsg(message);
			
			throw new PAProtocolMsgPropException(message);
		}
	}
	
	/**
	 * Parses text into the wrapper class of the current type, so type must already be set;
	 * PROP_TYPE_UNKNOWN clears the value, and other unlisted codes leave it unchanged.
	 */
	private void setValue(String value) throws PAProtocolMsgPropException {
		if (value == null) this.value = null;
		else {
			try {
				switch (type) {
					case PROP_TYPE_STRING:
						this.value = value;
						break;
					case PROP_TYPE_BOOLEAN:
						this.value = Boolean.valueOf(value);
						break;
					case PROP_TYPE_BYTE:
						this.value = Byte.valueOf(value);
						break;
					case PROP_TYPE_SHORT:
						this.value = Short.valueOf(value);
						break;
					case PROP_TYPE_INTEGER:
						this.value = Integer.valueOf(value);
						break;
					case PROP_TYPE_LONG:
						this.value = Long.valueOf(value);
						break;
					case PROP_TYPE_FLOAT:
						this.value = Float.valueOf(value);
						break;
					case PROP_TYPE_DOUBLE:
						this.value = Double.valueOf(value);
						break;
					case PROP_TYPE_UNKNOWN:
						this.value = null;
						break;
					default:
						break;
				}
			}
			catch (NumberFormatException ex) {
				String message;
				message = CWConnectorUtil.generateMsg(30145, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, value, convertPropertyType(this.type), PAAgentUtil.getDetailedInfo(ex));

				CWConnectorUtil.logMsg(message);
				
				throw new PAProtocolMsgPropException(message);
			}
		}
	}
	
	/**
	 * Matching ignores case, so "integer" gives PROP_TYPE_INTEGER; null or any other text gives
	 * PROP_TYPE_UNKNOWN.
	 */
	public static int convertPropertyType(String typeName) {
		if (PROP_TYPE_NAME_BOOLEAN.equalsIgnoreCase(typeName)) return PROP_TYPE_BOOLEAN;
		else if (PROP_TYPE_NAME_BYTE.equalsIgnoreCase(typeName)) return PROP_TYPE_BYTE;
		else if (PROP_TYPE_NAME_DOUBLE.equalsIgnoreCase(typeName)) return PROP_TYPE_DOUBLE;
		else if (PROP_TYPE_NAME_FLOAT.equalsIgnoreCase(typeName)) return PROP_TYPE_FLOAT;
		else if (PROP_TYPE_NAME_INTEGER.equalsIgnoreCase(typeName)) return PROP_TYPE_INTEGER;
		else if (PROP_TYPE_NAME_LONG.equalsIgnoreCase(typeName)) return PROP_TYPE_LONG;
		else if (PROP_TYPE_NAME_SHORT.equalsIgnoreCase(typeName)) return PROP_TYPE_SHORT;
		else if (PROP_TYPE_NAME_STRING.equalsIgnoreCase(typeName)) return PROP_TYPE_STRING;
		return PROP_TYPE_UNKNOWN;
	}
	
	/**
	 * Every code outside the eight known ones, including -1, gives PROP_TYPE_NAME_UNKNOWN, which
	 * the first constructor relies on to detect invalid codes.
	 */
	public static String convertPropertyType(int type) {
		switch (type) {
			case PROP_TYPE_BOOLEAN:
				return PROP_TYPE_NAME_BOOLEAN;
			case PROP_TYPE_BYTE:
				return PROP_TYPE_NAME_BYTE;
			case PROP_TYPE_SHORT:
				return PROP_TYPE_NAME_SHORT;
			case PROP_TYPE_INTEGER:
				return PROP_TYPE_NAME_INTEGER;
			case PROP_TYPE_LONG:
				return PROP_TYPE_NAME_LONG;
			case PROP_TYPE_FLOAT:
				return PROP_TYPE_NAME_FLOAT;
			case PROP_TYPE_DOUBLE:
				return PROP_TYPE_NAME_DOUBLE;
			case PROP_TYPE_STRING:
				return PROP_TYPE_NAME_STRING;
			default:
				return PROP_TYPE_NAME_UNKNOWN;
		}
	}
	
	/**
	 * Produces text such as {Name: n, Value: 5, Type: Integer}, using the display name of the type
	 * code.
	 */
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("{")
			.append("Name: ").append(PAAgentUtil.objectToString(name))
			.append(", Value: ").append(PAAgentUtil.objectToString(value))
			.append(", Type: ").append(convertPropertyType(type) + "}");
		return sbuf.toString();
	}
}
