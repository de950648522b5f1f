package com.ibm.adapters.datahandlers.hl7.util;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.ibm.adapters.datahandlers.hl7.HL7Exception;
import com.valredor.connectors.utils.io.EncodedStreamReader;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the HL7 data handler: segments, application-specific information, attribute access,
 * delimiters and escape sequences.
 */
public class HL7Util implements HL7Constants {

	/**
	 * Reads the whole message into a list of segments, each with its CR.
	 */
	public static Vector loadSegmentVector(Reader reader) throws HL7Exception {
		Vector segments = new Vector();
		String segment;
		while ((segment = HL7SegmentParser.getNextSegment(reader)) != null) {
			segments.add(segment);
		}
		return segments;
	}

	/**
	 * The segment ID: the first three characters, e.g. "MSH" of "MSH|^~\&|...".
	 */
	public static String getSegmentName(String segment) {
		if (segment == null)
			return null;
		return segment.length() > 3 ? segment.substring(0, 3) : segment.trim();
	}

	/**
	 * The segment ID: the text before the first field delimiter.
	 */
	public static String getSegmentName(String segment, char fieldDelimiter) {
		int i = segment.indexOf(fieldDelimiter);
		return i == -1 ? segment.trim() : segment.substring(0, i);
	}

	/**
	 * The segment without its ID and the delimiter after it: "ADD|abc" gives "abc".
	 */
	public static String getSegmentData(String segment) {
		return segment.length() > 4 ? segment.substring(4) : "";
	}

	/**
	 * The segment without its ID and the field delimiter after it.
	 */
	public static String getSegmentData(String segment, char fieldDelimiter) {
		int i = segment.indexOf(fieldDelimiter);
		return i == -1 ? "" : segment.substring(i + 1);
	}

	/**
	 * Application-specific information "key=value;key=value" as a map; empty for null or empty text.
	 * Entries without '=' are skipped.
	 */
	public static HashMap getASIInfoMap(String appText) {
		HashMap map = new HashMap();
		if (appText == null)
			return map;
		StringTokenizer st = new StringTokenizer(appText, ";");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			int i = token.indexOf('=');
			if (i > 0)
				map.put(token.substring(0, i).trim(), token.substring(i + 1).trim());
		}
		return map;
	}

	/**
	 * The value of attribute childAttr of the child object in attribute attrName of bo; for a
	 * multiple-cardinality attribute, of its child at index. Null when the child is not there.
	 */
	public static Object getAttrValue(BusinessObjectInterface bo, String attrName, String childAttr, int index)
			throws CxObjectNoSuchAttributeException {
		if (bo == null)
			return null;
		Object value = bo.getAttrValue(attrName);
		if (value instanceof CxObjectContainerInterface) {
			CxObjectContainerInterface cont = (CxObjectContainerInterface) value;
			value = index < cont.getObjectCount() ? cont.getBusinessObject(index) : null;
		} else if (index > 0) {
			value = null;
		}
		if (value instanceof BusinessObjectInterface)
			return ((BusinessObjectInterface) value).getAttrValue(childAttr);
		return null;
	}

	/**
	 * The value at a path "attr.child.leaf" whose first name is a key of boMap (an object kept by
	 * attribute name); the first multiple-cardinality attribute on the way is taken at index. Null
	 * when the path leads nowhere.
	 */
	public static String getHierarchicalValue(HashMap boMap, String path, int index) {
		StringTokenizer st = new StringTokenizer(path, ".");
		if (!st.hasMoreTokens())
			return null;
		Object value = boMap.get(st.nextToken());
		boolean indexed = false;
		try {
			while (st.hasMoreTokens()) {
				if (!(value instanceof BusinessObjectInterface))
					return null;
				value = ((BusinessObjectInterface) value).getAttrValue(st.nextToken());
				if (value instanceof CxObjectContainerInterface) {
					CxObjectContainerInterface cont = (CxObjectContainerInterface) value;
					int i = indexed ? 0 : index;
					indexed = true;
					value = i < cont.getObjectCount() ? cont.getBusinessObject(i) : null;
				}
			}
		} catch (CxObjectNoSuchAttributeException e) {
			return null;
		}
		return value instanceof String ? (String) value : null;
	}

	/**
	 * The delimiter that follows a value at the level: 0 field, 1 component, 2 and deeper
	 * subcomponent, 4 (REPEATINGCOMPONENT) repetition.
	 */
	public static char getDelimiter(int level, HL7Delimiter delimiter) {
		switch (level) {
		case FIELD:
			return delimiter.getFieldDelimiter();
		case COMPONENT:
			return delimiter.getComponentDelimiter();
		case REPEATINGCOMPONENT:
			return delimiter.getRepeateDelimiter();
		default:
			return delimiter.getSubComponentDelimiter();
		}
	}

	/**
	 * Drops the delimiter that ends the text, if it ends with one.
	 */
	public static StringBuffer removeLastDelimiter(StringBuffer sb, HL7Delimiter delimiter) {
		int last = sb.length() - 1;
		if (last >= 0) {
			char c = sb.charAt(last);
			if (c == delimiter.getFieldDelimiter() || c == delimiter.getComponentDelimiter()
					|| c == delimiter.getSubComponentDelimiter() || c == delimiter.getRepeateDelimiter())
				sb.setLength(last);
		}
		return sb;
	}

	/**
	 * Writes the delimiters and the escape character inside a value as escape sequences: with the
	 * usual delimiters "A|B^C" becomes "A\F\B\S\C".
	 */
	public static String fillEscape(HL7Delimiter delimiter, String value) {
		if (value == null)
			return "";
		char esc = delimiter.getEscapeDelimiter();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			char code = 0;
			if (c == esc)
				code = escapeEscapeDelimiter;
			else if (c == delimiter.getFieldDelimiter())
				code = escapeFieldDelimiter;
			else if (c == delimiter.getComponentDelimiter())
				code = escapeCompDelimiter;
			else if (c == delimiter.getSubComponentDelimiter())
				code = escapeSubCompDelimiter;
			else if (c == delimiter.getRepeateDelimiter())
				code = escapeRepeatDelimiter;
			if (code != 0 && c != '\0')
				sb.append(esc).append(code).append(esc);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Replaces the escape sequences \F\ \S\ \T\ \R\ \E\ by the characters they stand for; other
	 * sequences (\H\, \Xhh\ ...) stay as they are. An escape character without its closing one is
	 * error 22.
	 */
	public static String replaceEscapeToken(String token, HL7Delimiter delimiter) throws HL7Exception {
		char esc = delimiter.getEscapeDelimiter();
		if (token == null || esc == '\0' || token.indexOf(esc) == -1)
			return token;
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < token.length()) {
			char c = token.charAt(i);
			if (c != esc) {
				sb.append(c);
				i++;
				continue;
			}
			int end = token.indexOf(esc, i + 1);
			if (end == -1)
				throw new HL7Exception(SINGLE_ESCAPE_CHAR_FOUND, HL7Exception.getError(SINGLE_ESCAPE_CHAR_FOUND, token), token);
			String seq = token.substring(i + 1, end);
			if (seq.equals("" + escapeFieldDelimiter))
				sb.append(delimiter.getFieldDelimiter());
			else if (seq.equals("" + escapeCompDelimiter))
				sb.append(delimiter.getComponentDelimiter());
			else if (seq.equals("" + escapeSubCompDelimiter))
				sb.append(delimiter.getSubComponentDelimiter());
			else if (seq.equals("" + escapeRepeatDelimiter))
				sb.append(delimiter.getRepeateDelimiter());
			else if (seq.equals("" + escapeEscapeDelimiter))
				sb.append(esc);
			else
				sb.append(token.substring(i, end + 1));
			i = end + 1;
		}
		return sb.toString();
	}

	/**
	 * The repetitions of a value, split on the repetition delimiter.
	 */
	public static LinkedList getRepeatedMap(String value, HL7Delimiter delimiter) {
		LinkedList list = new LinkedList();
		if (value == null)
			return list;
		char rep = delimiter.getRepeateDelimiter();
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			if (i == value.length() || value.charAt(i) == rep) {
				list.add(value.substring(start, i));
				start = i + 1;
			}
		}
		return list;
	}

	/**
	 * True when no business object definition has the name, i.e. the HL7 data type is a plain
	 * string.
	 */
	public static boolean isSimpleType(String typeName) {
		try {
			JavaConnectorUtil.createBusinessObject(typeName);
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * NULL (-1) for no object, TRUE (1) when no attribute holds a value (child objects that are
	 * empty themselves count as no value), FALSE (0) otherwise.
	 */
	public static int isBOEmpty(BusinessObjectInterface bo) {
		if (bo == null)
			return NULL;
		try {
			for (int i = 0; i < bo.getAttrCount(); i++) {
				Object value = bo.getAttrValue(i);
				if (value instanceof BusinessObjectInterface) {
					if (isBOEmpty((BusinessObjectInterface) value) == FALSE)
						return FALSE;
				} else if (value instanceof CxObjectContainerInterface) {
					CxObjectContainerInterface cont = (CxObjectContainerInterface) value;
					for (int k = 0; k < cont.getObjectCount(); k++)
						if (isBOEmpty(cont.getBusinessObject(k)) == FALSE)
							return FALSE;
				} else if (value != null && !bo.isIgnore(i)) {
					return FALSE;
				}
			}
		} catch (CxObjectNoSuchAttributeException e) {
			return NULL;
		}
		return TRUE;
	}

	/**
	 * Loads an array value into bo: the value is split on the delimiter of each nesting (repetition,
	 * component, subcomponent below a field; subcomponent below a component), one child of the first
	 * object attribute per piece, down to a simple attribute that takes the unescaped piece.
	 */
	public static Object loadArrayTypeBO(BusinessObjectInterface bo, String value, String typeName, int level,
			HL7Delimiter delimiter, String arrayType) throws HL7Exception {
		char[] seps = level == FIELD
				? new char[] { delimiter.getRepeateDelimiter(), delimiter.getComponentDelimiter(), delimiter.getSubComponentDelimiter() }
				: new char[] { delimiter.getSubComponentDelimiter() };
		try {
			loadArray(bo, value, seps, 0, delimiter);
		} catch (HL7Exception e) {
			throw e;
		} catch (Exception e) {
			throw new HL7Exception(INVALID_BO_ARRIB_FOUND, HL7Exception.getError(INVALID_BO_ARRIB_FOUND, typeName), e);
		}
		return bo;
	}

	private static void loadArray(BusinessObjectInterface bo, String value, char[] seps, int depth,
			HL7Delimiter delimiter) throws Exception {
		for (int i = 0; i < bo.getAttrCount(); i++) {
			CxObjectAttr attr = bo.getAttrDesc(i);
			if (attr.getName().equals(STR_ObjectEventId))
				continue;
			if (!attr.isObjectType()) {
				if (value != null && value.length() > 0 && value != mCxIgnore && !value.equals(mHL7Null))
					bo.setAttrValue(i, replaceEscapeToken(value, delimiter));
				return;
			}
			if (depth >= seps.length)
				return;
			LinkedList pieces = split(value, seps[depth]);
			while (!pieces.isEmpty()) {
				BusinessObjectInterface child = JavaConnectorUtil.createBusinessObject(attr.getTypeName());
				loadArray(child, (String) pieces.removeFirst(), seps, depth + 1, delimiter);
				bo.setAttrValue(i, child);
				if (!attr.isMultipleCard())
					break;
			}
			return;
		}
	}

	private static LinkedList split(String value, char sep) {
		LinkedList list = new LinkedList();
		if (value == null || value.length() == 0)
			return list;
		int start = 0;
		for (int i = 0; i <= value.length(); i++) {
			if (i == value.length() || value.charAt(i) == sep) {
				list.add(value.substring(start, i));
				start = i + 1;
			}
		}
		return list;
	}

	/**
	 * Writes an array object the way loadArrayTypeBO reads it, the pieces of each nesting joined by
	 * its delimiter; level is the level of the array's parts (1 for an array in a field).
	 */
	public static void printArrayTypeBO(BusinessObjectInterface bo, StringBuffer sb, String rootName,
			HL7Delimiter delimiter, int level, String arrayName) throws CxObjectNoSuchAttributeException {
		char[] seps = level - 1 == FIELD
				? new char[] { delimiter.getRepeateDelimiter(), delimiter.getComponentDelimiter(), delimiter.getSubComponentDelimiter() }
				: new char[] { delimiter.getSubComponentDelimiter() };
		printArray(bo, sb, seps, 0, delimiter);
	}

	private static void printArray(BusinessObjectInterface bo, StringBuffer sb, char[] seps, int depth,
			HL7Delimiter delimiter) throws CxObjectNoSuchAttributeException {
		if (bo == null)
			return;
		for (int i = 0; i < bo.getAttrCount(); i++) {
			CxObjectAttr attr = bo.getAttrDesc(i);
			if (attr.getName().equals(STR_ObjectEventId))
				continue;
			Object value = bo.getAttrValue(i);
			if (!attr.isObjectType()) {
				if (value instanceof String && !bo.isIgnore(i))
					sb.append(bo.isBlank(i) ? "\"\"" : fillEscape(delimiter, (String) value));
				return;
			}
			if (value instanceof CxObjectContainerInterface) {
				CxObjectContainerInterface cont = (CxObjectContainerInterface) value;
				for (int k = 0; k < cont.getObjectCount(); k++) {
					if (k > 0)
						sb.append(seps[depth]);
					printArray(cont.getBusinessObject(k), sb, seps, depth + 1, delimiter);
				}
			} else if (value instanceof BusinessObjectInterface) {
				printArray((BusinessObjectInterface) value, sb, seps, depth + 1, delimiter);
			}
			return;
		}
	}

	/**
	 * Writes the bytes to the file, replacing what it held.
	 */
	public static void binaryWrite(byte[] bytes, String fileName) throws IOException {
		EncodedStreamReader.binaryWrite(bytes, fileName);
	}
}
