package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.DataHandlerCreateException;
import com.valredor.cwconnectorapi.exceptions.ParseException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.ibm.adapters.protocol.exceptions.PAGetBoFromPayloadException;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;

import java.io.InputStream;

/**
 * 
 * A collection of utility method pertaining to BO
 * 
 * 
 */
public class PABoUtil {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	// ====================================================================================================
	// Accessors
	// ====================================================================================================

	/**
	 * Obtain a CW protocol message property representation from object's
	 * attribute at the "index" position. If the return value is null, then
	 * the attribute is not a String attribute or is the object event id.
	 * 
	 * @param obj
	 *            The BO for which the CW property is desired
	 * @param index
	 *            The index of the attribute in BO for which the CW property is
	 *            desired
	 * @return The CW protocol message property representation of the BO
	 *         attribute
	 * @throws PAProtocolMsgPropException
	 */
	public static PAProtocolMsgProp getProtocolMsgProp(
			CWConnectorBusObj obj, int index) throws PAProtocolMsgPropException {

		// Steps run in a fixed order: name, type, app text, then value. Each failed lookup is
		// rethrown as PAProtocolMsgPropException with the index and BO name in its message. Both
		// null returns come before the later lookups, so skipped attributes never have their app
		// text or value read.
		String attrName, typeName, attrValue, stringAppText;
		int typeNum;

		// The trace is guarded, so its arguments are only formatted when level 5 tracing is on.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30144,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, Integer
					.toString(index), obj.getName());
		}

		/*
		 * obtain the name of the attribute, index is 0-based
		 */
		try {
			attrName = obj.getAttrName(index);
			// This is an exact, case-sensitive name match. It runs before the type lookups, so the
			// event id is skipped whatever its type.
			if ("ObjectEventId"
					.equals(attrName)) {
				// We don't need to copy this attribute between the BO and Java
				// Object
				return null;
			}
		} catch (AttributeNotFoundException e) {
			String errorMessage = CWConnectorUtil.generateMsg(
					30125,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, Integer
					.toString(index), obj.getName(), PAAgentUtil
					.getDetailedInfo(e));
			throw new PAProtocolMsgPropException(
					errorMessage);

		}

		/*
		 * obtain the type name and number
		 */
		try {
			typeNum = obj.getTypeNum(index);
			typeName = obj.getTypeName(index);
		} catch (AttributeNotFoundException e) {
			String errorMessage = CWConnectorUtil.generateMsg(
					30127,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(attrName), Integer
					.toString(index), obj.getName(), PAAgentUtil
					.getDetailedInfo(e));
			throw new PAProtocolMsgPropException(
					errorMessage);
		}

		/*
		 * check if the type of the attribute is STRING
		 */
		if (typeNum != 5) {
			/*
			 * ignore all non string attributes
			 */
			if (CWConnectorUtil.isTraceEnabled(4)) {
				// The skip is only traced at level 4. Otherwise it is silent and the caller sees
				// just null.
				CWConnectorUtil.generateAndTraceMsg(4,
						30124,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
						.objectToString(attrName), Integer
						.toString(index), PAAgentUtil
						.objectToString(typeName),
						obj.getName(), "String");
			}

			// Null here means the attribute was skipped, not that the lookup failed. Failures
			// always arrive as exceptions.
			return null;
		}

		/*
		 * obtain attribute appText
		 */
		try {
			stringAppText = obj.getAppText(index);
		} catch (AttributeNotFoundException e) {
			String errorMessage = CWConnectorUtil.generateMsg(
					30128,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(attrName), Integer
					.toString(index), obj.getName(), PAAgentUtil
					.getDetailedInfo(e));
			throw new PAProtocolMsgPropException(
					errorMessage);
		}

		/*
		 * obtain the string value of the attribute
		 */
		try {
			// Unlike the lookups above, any Exception from reading the value is caught. A failed
			// value read therefore also surfaces as PAProtocolMsgPropException, under message
			// 30022, whose arguments carry the attribute name but not the index.
			attrValue = obj.getStringValue(index);
		} catch (Exception e) {
			String errorMessage = CWConnectorUtil.generateMsg(
					30022,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName, obj
					.getName(), PAAgentUtil.getDetailedInfo(e));
			throw new PAProtocolMsgPropException(
					errorMessage);
		}

		/*
		 * construct and return the protocol message property
		 */
		return new PAProtocolMsgProp(attrName, attrValue, stringAppText);
	}

	// ====================================================================================================
	// Public Methods
	// ====================================================================================================
	/**
	 * Converts a String payload into a BO given its mime-type, charset,
	 * object-type and context, and returns the instance of the BO
	 * 
	 * @param payload
	 *            the String payload
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload charset
	 * @param objectType
	 *            the object type of the BO that is to be created and returned
	 * @param context
	 *            JCA context
	 * 
	 * @return instance of the BO
	 * @throws PropertyNotSetException
	 * @throws DataHandlerCreateException
	 * @throws ParseException
	 */
	public CWConnectorBusObj stringToBo(String payload, String mimeType,
			String charset, String objectType, Object context)
	throws PropertyNotSetException, DataHandlerCreateException,
	ParseException {

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30147,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(objectType), PAAgentUtil
					.objectToString(payload, PAAgentUtil.LINE_SEPARATOR,
							PAAgentUtil.LINE_SEPARATOR), PAAgentUtil
							.objectToString(context));
		}

		// The two benchmark messages bracket only the conversion call, so the gap between them
		// measures that call alone.
		PAAgentUtil.logBenchmarkMessage("WSABoUtil.stringToBo(...)",
		"Calling stringToBo(...)");

		// Exceptions from the conversion propagate unchanged here, unlike the static overloads,
		// which wrap them. On failure the closing benchmark message is not logged.
		CWConnectorBusObj object = CWConnectorUtil.stringToBo(null, payload,
				mimeType, objectType, charset, (java.util.Locale) null, context);

		PAAgentUtil.logBenchmarkMessage("WSABoUtil.stringToBo(...)",
		"Call to stringToBo(..) returned");

		// A null result is returned as is. The trace prints NULL_AS_STRING for it instead of
		// calling dump().
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30148,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (object == null) ? PAAgentUtil.NULL_AS_STRING
							: object.dump());
		}

		return object;
	}


	/**
	 * Converts a String payload into a BO given its mime-type, charset,
	 * definition name, locale and context, and returns the instance of the BO
	 * 
	 * @param objectPayload
	 *            the String payload
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload charset
	 * @param definitionName
	 *            the name of the BO definition that is to be created and returned
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return instance of the BO
	 * @throws PAGetBoFromPayloadException
	 */
	public static CWConnectorBusObj stringToBo(
			String objectPayload, String mimeType, String charset,
			String definitionName, java.util.Locale locale, Object context)
	throws PAGetBoFromPayloadException {

		CWConnectorBusObj object = null;
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30164,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.stringToBo(...)",
		"Calling CWConnectorUtil.stringToBo(...)");

		try {
			// Any Exception, checked or runtime, is wrapped in PAGetBoFromPayloadException, so
			// callers handle a single type. The closing benchmark message is logged only when the
			// conversion returns normally.
			object = CWConnectorUtil.stringToBo(null, objectPayload, mimeType,
					charset, definitionName, locale, context);

		}
		catch (Exception e) {
			throw new PAGetBoFromPayloadException(e);
		}
		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.stringToBo(...)",
		"Call to CWConnectorUtil.stringToBo(..) returned");

		// dump() is only called when tracing is on and the result is non-null.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30148,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (object == null) ? PAAgentUtil.NULL_AS_STRING
							: object.dump());
		}

		return object;
	}


	/**
	 * Converts a stream payload into a BO given its mime-type, charset,
	 * definition name, locale and context, and returns the instance of the BO
	 * 
	 * @param stream
	 *            the stream payload
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload charset
	 * @param definitionName
	 *            the name of the BO definition that is to be created and returned
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return instance of the BO
	 * @throws PAGetBoFromPayloadException
	 */
	public static CWConnectorBusObj streamToBo(java.io.InputStream stream, 
			String mimeType, String charset, 
			String definitionName, java.util.Locale locale, Object context)
	throws PAGetBoFromPayloadException {

		CWConnectorBusObj object = null;
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30164,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.streamToBo(...)",
		"Calling CWConnectorUtil.streamToBo(...)");

		try {
			// The stream is handed straight on and is neither read nor closed in this method, so
			// closing it stays with the caller.
			object = CWConnectorUtil.streamToBO(null, stream, mimeType,
					charset, definitionName, locale, context);

		}
		catch (Exception e) {
			// This is the same wrapping as the static stringToBo: any failure becomes
			// PAGetBoFromPayloadException.
			throw new PAGetBoFromPayloadException(e);
		}
		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.streamToBo(...)",
		"Call to CWConnectorUtil.streamToBo(..) returned");

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30148,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (object == null) ? PAAgentUtil.NULL_AS_STRING
							: object.dump());
		}

		return object;
	}


	/**
	 * Converts a byte array payload into a BO given its mime-type, charset,
	 * definition name, locale and context, and returns the instance of the BO
	 * 
	 * @param objectPayload
	 *            the byte array payload
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload charset
	 * @param definitionName
	 *            the name of the BO definition that is to be created and returned
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return instance of the BO
	 * @throws PAGetBoFromPayloadException
	 */
	public static CWConnectorBusObj byteArrayToBo(
			byte[] objectPayload, String mimeType, String charset,
			String definitionName, java.util.Locale locale, Object context)
	throws PAGetBoFromPayloadException {

		CWConnectorBusObj object = null;
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30164,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.byteArrayToBO(...)",
		"Calling CWConnectorUtil.byteArrayToBO(...)");

		try {
			object = CWConnectorUtil.byteArrayToBO(objectPayload, 
					mimeType, charset, definitionName, locale, context);

		}
		catch (Exception e) {
			// A failed conversion of the array is wrapped in the same way as the string and stream
			// forms.
			throw new PAGetBoFromPayloadException(e);
		}
		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.byteArrayToBO(...)",
		"Call to CWConnectorUtil.byteArrayToBO(..) returned");

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30148,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (object == null) ? PAAgentUtil.NULL_AS_STRING
							: object.dump());
		}

		return object;
	}


	/**
	 * Converts the BO passed to it into a String given its mime-type, charset,
	 * definition name, locale and context, and returns the String.
	 * 
	 * @param bo
	 *            the BO
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload character set
	 * @param definitionName
	 *            the name of the BO definition
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return String payload
	 * @throws PropertyNotSetException
	 * @throws DataHandlerCreateException
	 * @throws ParseException
	 */
	public static String boToString(CWConnectorBusObj bo, String mimeType,
			String charset, String definitionName, java.util.Locale locale, Object context)
			throws PropertyNotSetException, DataHandlerCreateException,
			ParseException {

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30165,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.boToString(...)",
		"Calling CWConnectorUtil.boToString(...)");
		// Conversion exceptions are declared and pass through unwrapped, unlike the payload-to-BO
		// methods, which wrap everything.
		String result = CWConnectorUtil.boToString(bo, mimeType, charset, 
				definitionName, locale, context);

		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToString(...)",
		"Call to CWConnectorUtil.boToString(...) returned");

		// The completion trace takes no arguments, so the produced payload is never written to the
		// trace.
		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30166,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		}

		return result;
	}


	/**
	 * Converts the BO passed to it into a byte array given its mime-type,
	 * charset, definition name, locale and context, and returns the byte array.
	 * 
	 * @param bo
	 *            the BO
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload character set
	 * @param definitionName
	 *            the name of the BO definition
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return byte array payload
	 * @throws PropertyNotSetException
	 * @throws DataHandlerCreateException
	 * @throws ParseException
	 */
	public static byte[] boToByteArray(CWConnectorBusObj bo, String mimeType,
			String charset, String definitionName, java.util.Locale locale, Object context)
			throws PropertyNotSetException, DataHandlerCreateException,
			ParseException {

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30165,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.boToByteArray(...)",
		"Calling CWConnectorUtil.boToBytesArray(...)");
		// This has the same contract as boToString: the declared exceptions pass through
		// unchanged.
		byte[] result = CWConnectorUtil.boToByteArray(bo, mimeType, charset, 
				definitionName, locale, context);

		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToByteArray(...)",
		"Call to CWConnectorUtil.boToByteArray(...) returned");

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30166,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		}

		return result;
	}


	/**
	 * Converts the BO passed to it into a stream given its mime-type, charset,
	 * definition name, locale and context, and returns the stream.
	 * 
	 * @param bo
	 *            the BO
	 * @param mimeType
	 *            payload mime-type
	 * @param charset
	 *            payload character set
	 * @param definitionName
	 *            the name of the BO definition
	 * @param locale
	 *            the locale of the BO
	 * @param context
	 *            JCA context
	 * 
	 * @return stream payload
	 * @throws PropertyNotSetException
	 * @throws DataHandlerCreateException
	 * @throws ParseException
	 */
	public static InputStream boToStream(CWConnectorBusObj bo, String mimeType,
			String charset, String definitionName, java.util.Locale locale, Object context)
			throws PropertyNotSetException, DataHandlerCreateException,
			ParseException {

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30165,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil
					.objectToString(mimeType), PAAgentUtil
					.objectToString(charset), PAAgentUtil
					.objectToString(definitionName), PAAgentUtil
					.objectToString(locale), PAAgentUtil
					.objectToString(context));
		}

		PAAgentUtil.logBenchmarkMessage(
				"PABoUtil.boToStream(...)",
		"Calling CWConnectorUtil.boToStream(...)");
		// The stream is returned without being read or closed in this method, so closing it is
		// left to the caller.
		InputStream result = CWConnectorUtil.boToStream(bo, mimeType, charset, 
				definitionName, locale, context);

		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToStream(...)",
		"Call to CWConnectorUtil.boToStream(...) returned");

		if (CWConnectorUtil.isTraceEnabled(5)) {
			CWConnectorUtil.generateAndTraceMsg(5,
					30166,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
		}

		return result;
	}
}
