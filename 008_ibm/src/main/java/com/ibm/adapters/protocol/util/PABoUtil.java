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
import java.util.Locale;

/**
 * A couple of utilities that will make handling of data (Strings or Streams)
 *  to/from business objects easier
 * This utility is to be used by a Protocol Agent only.
 * 
 * @see com.valredor.cwconnectorapi.CWConnectorUtil
 */
public class PABoUtil {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	
	//.....................
	// New bo creation utils
	//.....................
	
	/**
	 * Converts a message encoded in string format into a filled-out
	 * business object and returns the generated CWConnectorBusObj.
	 * 
	 * @param strMsg 
	 * @param verb
	 * @param appName
	 * @param connectorName
	 * @param options
	 * @return the business object created from the string
	 * @throws PropertyNotSetException
	 * @throws DataHandlerCreateException
	 * @throws ParseException
	 */
	public CWConnectorBusObj stringToBo(String strMsg, String verb, String appName, String connectorName, Object options) throws
		PropertyNotSetException,
		DataHandlerCreateException,
		ParseException {
			// This is an instance method, unlike the rest, and it lets PropertyNotSetException,
			// DataHandlerCreateException and ParseException propagate unwrapped. verb and
			// connectorName appear in the trace only; the conversion uses strMsg, appName and
			// options.
			if (CWConnectorUtil.isTraceEnabled(5))
				CWConnectorUtil.generateAndTraceMsg(5, 30147, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(verb),
						PAAgentUtil.objectToString(appName),
						PAAgentUtil.objectToString(connectorName),
						PAAgentUtil.objectToString(strMsg, PAAgentUtil.LINE_SEPARATOR, PAAgentUtil.LINE_SEPARATOR),
						PAAgentUtil.objectToString(options));
					
			CWConnectorBusObj bo = null;
			PAAgentUtil.logBenchmarkMessage("WSABoUtil.stringToBo(...)", "Calling stringToBo(...)");
			bo = CWConnectorUtil.stringToBo(null, strMsg, appName, options);
			PAAgentUtil.logBenchmarkMessage("WSABoUtil.stringToBo(...)", "Call to stringToBo(..) returned");				
			
			if (CWConnectorUtil.isTraceEnabled(5))
				CWConnectorUtil.generateAndTraceMsg(5, 30148, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(bo == null) ? "null/not initialized" : bo.dump());
					
			return bo;
	}//stringToBo(_4)

	/**
	 * Given a Data String, convert to BO and return this new BO
	 * @param stBuf
	 * @param verb
	 * @param appName
	 * @param connectorName
	 * @param loc
	 * @param options
	 * @return CWConnectorBusObj the BO object containing the data 
	 * @exception PAGetBoFromPayloadException if the conversion fails
	 */
	public static CWConnectorBusObj stringToBo(String stBuf, String verb, String appName,
										String connectorName, Locale loc, Object options)
										throws PAGetBoFromPayloadException {

		// The message string itself is left out of this entry trace; only the surrounding
		// arguments are traced.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30164, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(verb),
					PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(connectorName),
					PAAgentUtil.objectToString(loc),
					PAAgentUtil.objectToString(options));

		CWConnectorBusObj bo = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.stringToBo(...)", "Calling CWConnectorUtil.stringToBo(...)");
		try {
			// Every exception from the conversion, checked or runtime, is wrapped in
			// PAGetBoFromPayloadException, so callers see one exception type. The "returned"
			// benchmark line is logged only on success.
			bo = CWConnectorUtil.stringToBo(null, stBuf, verb, appName, connectorName, loc, options);
		}
		catch (Exception ex) {
			throw new PAGetBoFromPayloadException(ex);
		}
		PAAgentUtil.logBenchmarkMessage("PABoUtil.stringToBo(...)", "Call to CWConnectorUtil.stringToBo(..) returned");		
		
		// The result is not checked for null; it is traced as "null/not initialized" and returned
		// as is.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30148, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					(bo == null) ? "null/not initialized" : bo.dump());
			
		return bo;
	}

	// stringToBo   

	/**
	 * Given a Data StreamBuffer, convert to BO and return this new BO
	 * @param streamBuf
	 * @param logicalDataFormat
	 * @param verb
	 * @param appName
	 * @param loc
	 * @param options
	 * @return CWConnectorBusObj the BO object containing the data 
	 * @exception PAGetBoFromPayloadException if the conversion fails
	 */
	public static CWConnectorBusObj streamToBo(InputStream streamBuf, String logicalDataFormat, String verb,
										String appName, Locale loc, Object options) throws PAGetBoFromPayloadException {

		// This method neither reads nor closes the stream; it is handed on to
		// CWConnectorUtil.streamToBO unchanged.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30164, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(logicalDataFormat),
					PAAgentUtil.objectToString(verb),
					PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(loc),
					PAAgentUtil.objectToString(options));

		CWConnectorBusObj bo = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.streamToBo(...)", "Calling CWConnectorUtil.streamToBo(...)");
		try {
			bo = CWConnectorUtil.streamToBO(null, streamBuf,
											logicalDataFormat, verb, appName,
											loc, options);
		}
		catch (Exception ex) {
			throw new PAGetBoFromPayloadException(ex);
		}
		PAAgentUtil.logBenchmarkMessage("PABoUtil.streamToBo(...)", "Call to CWConnectorUtil.streamToBo(..) returned");		
		
		// As in stringToBo, a null result is returned to the caller unchanged.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30148, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					(bo == null) ? "null/not initialized" : bo.dump());
			
		return bo;
	}

	//streamToBO

	/**
	 * Given a Data ByteBuffer, convert to BO and return this new BO
	 * @param byteBuf
	 * @param logicalDataFormat
	 * @param verb
	 * @param appName
	 * @param loc
	 * @param options
	 * @return Bus Obj with filled in data from byteBuf
	 * @exception PAGetBoFromPayloadException if the conversion fails
	 */
	public static CWConnectorBusObj byteArrayToBo(byte[] byteBuf, String logicalDataFormat,
										String verb, String appName, Locale loc,
										Object options) throws PAGetBoFromPayloadException {

		// Same contract as streamToBo: every failure is wrapped in PAGetBoFromPayloadException,
		// and the result may be null.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30164, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(logicalDataFormat),
					PAAgentUtil.objectToString(verb),
					PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(loc),
					PAAgentUtil.objectToString(options));
					
		CWConnectorBusObj bo = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.byteArrayToBO(...)", "Calling CWConnectorUtil.byteArrayToBO(...)");
		try {
			bo = CWConnectorUtil.byteArrayToBO(byteBuf, logicalDataFormat, 
					  						verb, appName, loc, options);
		}
		catch (Exception ex) {
			throw new PAGetBoFromPayloadException(ex);
		}
		PAAgentUtil.logBenchmarkMessage("PABoUtil.byteArrayToBO(...)", "Call to CWConnectorUtil.byteArrayToBO(..) returned");		
		
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30148, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					(bo == null) ? "null/not initialized" : bo.dump());
			
		return bo;
	}

	//byteArrayToBO()

	//......................
	// BO to string/stream utils
	//......................

	/**
	 * Convert a CWConnectorBusObj to a string 
	 * @param bo
	 * @param appSpecificInfo
	 * @param verb
	 * @param appName
	 * @param loc
	 * @param options
	 * @return Data String generated from filled in bo
	 * @exception PropertyNotSetException
	 * @exception DataHandlerCreateException
	 * @exception ParseException
	 */
	public static String boToString(CWConnectorBusObj bo, String appSpecificInfo, String verb,
								String appName, Locale loc, Object options)
								throws PropertyNotSetException,
									   DataHandlerCreateException,
									   ParseException {

		// Unlike the payload-to-BO methods, conversion failures propagate as the declared
		// exceptions without wrapping. The exit trace carries no data, so the produced string
		// never reaches the trace log.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30165, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(appSpecificInfo),
					PAAgentUtil.objectToString(verb), PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(loc), PAAgentUtil.objectToString(options));
			
		String returnVal = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToString(...)", "Calling CWConnectorUtil.boToString(...)");
		returnVal = CWConnectorUtil.boToString(bo, appSpecificInfo, verb, appName, loc, options);
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToString(...)", "Call to CWConnectorUtil.boToString(...) returned");		

		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30166, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			
		return returnVal;
	}

	//boToString

	public static byte[] boToByteArray(CWConnectorBusObj bo, String appSpecificInfo, String verb,
									String appName, Locale loc, Object options)
									throws PropertyNotSetException,
										   DataHandlerCreateException,
										   ParseException {

		// Same contract as boToString, returning bytes; failures propagate unwrapped.
		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30165, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(appSpecificInfo),
					PAAgentUtil.objectToString(verb), PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(loc), PAAgentUtil.objectToString(options));
        
		byte[] returnVal = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToByteArray(...)", "Calling CWConnectorUtil.boToBytesArray(...)");		
		returnVal = CWConnectorUtil.boToByteArray(bo, appSpecificInfo, verb, appName, loc, options);
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToByteArray(...)", "Call to CWConnectorUtil.boToByteArray(...) returned");		

		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30166, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			
		return returnVal;
	}

	/**
	 * Same contract as boToString. This method does not read or close the returned stream.
	 */
	public static InputStream boToStream(CWConnectorBusObj bo, String appSpecificInfo, String verb,
									String appName, Locale loc, Object options)
									throws PropertyNotSetException,
										   DataHandlerCreateException,
										   ParseException {

		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30165, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.objectToString(appSpecificInfo),
					PAAgentUtil.objectToString(verb), PAAgentUtil.objectToString(appName),
					PAAgentUtil.objectToString(loc), PAAgentUtil.objectToString(options));

		InputStream returnVal = null;
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToStream(...)", "Calling CWConnectorUtil.boToStream(...)");		
		returnVal = CWConnectorUtil.boToStream(bo, appSpecificInfo, verb, appName, loc, options);
		PAAgentUtil.logBenchmarkMessage("PABoUtil.boToStream(...)", "Call to CWConnectorUtil.boToStream(...) returned");		

		if (CWConnectorUtil.isTraceEnabled(5))
			CWConnectorUtil.generateAndTraceMsg(5, 30166, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

		return returnVal;
	}

	//..........................................
	// Methods to work with protocol msg property array
	//..........................................

	public static PAProtocolMsgProp getProtocolMsgProp(CWConnectorBusObj bo, int attrNum)
																				throws PAProtocolMsgPropException {
		// Builds a message property from one BO attribute and returns null for attributes that are
		// skipped. It throws PAProtocolMsgPropException when the index is not an attribute or its
		// metadata or value cannot be read.
		String verInfo;

		// Trace entry to this method
		if (CWConnectorUtil.isTraceEnabled(5)) {
			// bo must not be null; its name and attributes are read before any check.
			CWConnectorUtil.generateAndTraceMsg(5, 30144, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					Integer.toString(attrNum), bo.getName());
		}
			
		// Verify whether this attribute in the BO is ObjectEventID attribute or not. If yes,
		// return null.
		String attrName = null;
		try {
			attrName = bo.getAttrName(attrNum); 
			
			//Exclude ObjectEventId attribute.
			if ("ObjectEventId".equals(attrName)) {
				// The ObjectEventId attribute is never turned into a message property. Callers get
				// null for it and must skip null results rather than treat them as errors.
				return null;
			}
		}
		catch (AttributeNotFoundException ex) {
			verInfo = CWConnectorUtil.generateMsg(30125, 4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, Integer.toString(attrNum), bo.getName(), PAAgentUtil.getDetailedInfo(ex));
			throw new PAProtocolMsgPropException(verInfo);
		}

		// Get the type of this attribute
		int propType = PAProtocolMsgProp.PROP_TYPE_UNKNOWN;
		String typeName = null;
		try {
			// The type name is read only so that the level-4 trace below can report why an
			// attribute was skipped.
			propType = bo.getTypeNum(attrNum);
			typeName = bo.getTypeName(attrNum);
		}
		catch (AttributeNotFoundException ex) {
			verInfo = CWConnectorUtil.generateMsg(30127, 4,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(attrName),
					Integer.toString(attrNum), bo.getName(), PAAgentUtil.getDetailedInfo(ex));
			throw new PAProtocolMsgPropException(verInfo);
		}

		// Only String attributes become message properties. Other attributes are
		// ignored after tracing the reason for ignoring them.
		PAProtocolMsgProp msgProp = null;
		// Attributes failing this type check also yield null, with the reason traced only at level
		// 4. A caller can therefore get fewer properties than the BO has attributes.
		if (propType != 5) {
			// Trace the reason for ignoring this attribute in the BO.
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30124, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil.objectToString(attrName), Integer.toString(attrNum),
						PAAgentUtil.objectToString(typeName), bo.getName(), "String");
			}
		}
		else {
			// Get the value of this property as string
			String strValue = null;

			// Get the app text for this property
			String appText = null;
			// The app text is parsed by the PAProtocolMsgProp constructor. A malformed app text,
			// or a ws_prop_type the value cannot be converted to, surfaces from that constructor
			// as PAProtocolMsgPropException.
			try {
				appText = bo.getAppText(attrNum);
			}
			catch (AttributeNotFoundException ex) {
				verInfo = CWConnectorUtil.generateMsg(30128, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(attrName),
						Integer.toString(attrNum), bo.getName(), PAAgentUtil.getDetailedInfo(ex));
				throw new PAProtocolMsgPropException(verInfo);
			}

			// Get the value of this property as string
			try {
				strValue = bo.getStringValue(attrNum);
			}
			catch (Exception ex) {
				// Any failure reading the value, not only AttributeNotFoundException, is reported
				// as PAProtocolMsgPropException.
				verInfo = CWConnectorUtil.generateMsg(30022, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName, bo.getName(), PAAgentUtil.getDetailedInfo(ex));
				throw new PAProtocolMsgPropException(verInfo);
			}

			// Create a protocol msg property with this property name and string value.
			msgProp = new PAProtocolMsgProp(attrName, strValue, appText);
		}

		return msgProp;
	}
}
