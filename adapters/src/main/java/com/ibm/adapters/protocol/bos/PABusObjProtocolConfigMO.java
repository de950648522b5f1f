package com.ibm.adapters.protocol.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.exceptions.PABoProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProtocolConfigMOProcessingException;
import com.ibm.adapters.protocol.exceptions.PAProtocolMsgPropException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.protocol.util.PAProtocolMsgProp;

import java.util.HashMap;

/**
 * Reads and writes the MO's simple attributes as protocol headers, and its UserDefinedProperties
 * child BO as protocol properties.
 */
public class PABusObjProtocolConfigMO extends PABusObjWrapper { // General wrapper for the ProtocolConfig MO

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	public final static String ATTR_NAME_USER_DEFINED_PROPS = "UserDefinedProperties";

	public final static String ATTR_ASI_PROP_NAME = "ws_prop_name";
	public final static String ATTR_ASI_PROP_TYPE = "ws_prop_type";

	// MTM typically contains event transformation map with TransformationRule
	// attributes
	public final static String ATTR_NAME_MESSAGE_TRANS_MAP = "MessageTransformationMap";
	public final static String ATTR_NAME_TRANS_RULE = "TransformationRule";

	@SuppressWarnings("unused")
	private PABusObjProtocolConfigMO() throws SpecNameNotFoundException {

		super(PAAgentUtil.NULL_AS_STRING); // Dummy private constructor, don't use it

	}

	/**
	 * @see PABusObjWrapper
	 */
	public PABusObjProtocolConfigMO(CWConnectorBusObj bo) {
		super(bo);

	}

	/**
	 * Collects every non-empty simple attribute into a map keyed by the attribute name in its own
	 * case. ObjectEventId and child-BO attributes are skipped, and an unreadable attribute is
	 * logged without ending the scan. Returns an empty map, never null.
	 */
	public HashMap getProtocolHeaders() {

		String val = null;
		String attrName = null;
		HashMap protocolHeaders = new HashMap();

		for (int hKey = 0; hKey < getBoRef().getAttrCount(); hKey++) {

			try {

				val = null;
				attrName = getBoRef().getAttrName(hKey);
				// Extract the name of the property attr
				if ("ObjectEventId".equals(attrName)) {
					// we don't care about it if somehow present in protcol
					// properties, as used internally logging and also its
					// already accessible at top level.
					continue;
				}
				if (getBoRef().isObjectType(hKey)) {
					// we expect simple type values but rather we have child bo
					// level...
					// generate a message to log 'detected a child bo attribute
					// with name <c>, type <d> inside bo <d>, ignoring it',
					// just continue
					CWConnectorUtil.generateAndTraceMsg(5, 30074,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(attrName == null) ? PAAgentUtil.NULL_AS_STRING : attrName, String.valueOf(hKey),
							getBoRef().getName());
					continue;
				}
				val = getBoRef().getStringValue(hKey);
				CWConnectorUtil.generateAndTraceMsg(5, 30014,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(attrName == null) ? PAAgentUtil.NULL_AS_STRING : attrName,
						(val == null) ? PAAgentUtil.NULL_AS_STRING : val, String.valueOf(hKey), getBoRef().getName());

			} catch (Exception e) {
				// If attribute is not a simple type trying to get its
				// value will result in exception(most probably
				// AttributeNotFound)
				// Any exception at this level is internal exception

				CWConnectorUtil.generateAndLogMsg(30015, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(hKey), getBoRef().getName(),
						PAAgentUtil.getDetailedInfo(e));
				// hope at some other attribute we'll be more success ful

			}
			// Null and empty values are left out, so a header holding "" looks the same as an
			// absent one.
			if (val == null || val.length() == 0) {
				// for top level attribute of ProtocolConfig Mo ths case should
				// never happen
				// in case if value of any of the Simple type attribute is
				// null
				// there is a possibility that there is protocol curl object at
				// second level
				// with the same name of attribute, so generate the reason and
				// fall through.
				CWConnectorUtil.generateAndTraceMsg(5, 30071,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName, String.valueOf(hKey), getBoRef().getName());
			} else {
				// The key keeps the attribute's case, but setProtocolHeaders looks up lower-cased
				// names. A map from here feeds back only for attributes already named in lower
				// case.
				protocolHeaders.put(attrName, val);
				CWConnectorUtil.generateAndTraceMsg(5, 30016,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName,
						(val == null) ? PAAgentUtil.NULL_AS_STRING : val);
			}
		}

		CWConnectorUtil.generateAndTraceMsg(4, 30070,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				(protocolHeaders == null || protocolHeaders.isEmpty()) ? PAAgentUtil.NULL_AS_STRING
						: PAAgentUtil.hashtableToString(protocolHeaders));
		return protocolHeaders;

	}

	/**
	 * Copies values from messageHeader onto the MO's simple attributes, looking each one up by its
	 * lower-cased name. Attributes with no entry or an empty value keep their current value. A
	 * null or empty map returns false without touching the MO. Otherwise the result is true only
	 * if at least one attribute was written.
	 */
	public boolean setProtocolHeaders(HashMap messageHeader) {

		String val = null;
		String attrName = null;
		int protocolPropCount = 0;
		CWConnectorBusObj pboCurl = null;

		if (messageHeader == null || messageHeader.isEmpty()) {
			CWConnectorUtil.generateAndTraceMsg(3, 30061,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName());
			return false; // Nothing to set.
		}
		for (int hKey = 0; hKey < getBoRef().getAttrCount(); hKey++) {

			// Only AttributeNotFoundException is caught here. A non-String value in messageHeader
			// throws ClassCastException from the cast below and leaves the method, after earlier
			// attributes have already been set.
			try {

				attrName = getBoRef().getAttrName(hKey);

				// Only type-5 attributes, the ones written through setStringValue below, are
				// candidates. Child BOs and other types are skipped.
				if (getBoRef().getTypeNum(hKey) != 5) {
					// its not a simple type but a child bo, skip
					CWConnectorUtil.generateAndTraceMsg(5, 30066,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (val == null) ? PAAgentUtil.NULL_AS_STRING : val,
							attrName, String.valueOf(hKey), getBoName());
					continue;
				}

				/* optimization we can skip it here itself */
				if (("ObjectEventId".equals(attrName))) {
					// its internally get updated on valuewise
					continue;
				}

				// Set the Simple attribute of the MO via ASI first.
				val = (String) messageHeader.get(attrName.toLowerCase());
			} catch (AttributeNotFoundException anfe) {
				// any Attribute Not found exception is internal exception
				CWConnectorUtil.generateAndLogMsg(30010, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(hKey), getBoName(),
						PAAgentUtil.getDetailedInfo(anfe));
				continue;
			}

			// Skipping empty values means a missing header never clears an attribute that already
			// has a value.
			if (val == null || val.length() == 0) {
				// If we can't set any value on any of the top level attribute
				// then it seems, all its child may be curl objects so continue.
				CWConnectorUtil.generateAndTraceMsg(5, 30065,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName, String.valueOf(hKey), getBoName());
				continue;
			}

			CWConnectorUtil.generateAndTraceMsg(5, 30009,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (val == null) ? PAAgentUtil.NULL_AS_STRING : val, attrName,
					String.valueOf(hKey), getBoName());

			try {

				getBoRef().setStringValue(hKey, val);
				protocolPropCount++;
				CWConnectorUtil.generateAndTraceMsg(5, 30011,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (val == null) ? PAAgentUtil.NULL_AS_STRING : val,
						attrName, String.valueOf(hKey), getBoName());

			} catch (Exception e) {
				// log notsettable exception internal

				CWConnectorUtil.generateAndLogMsg(30012, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (val == null) ? PAAgentUtil.NULL_AS_STRING : val,
						attrName, String.valueOf(hKey), getBoName(), PAAgentUtil.getDetailedInfo(e));
				continue;

			}

		}
		CWConnectorUtil.generateAndTraceMsg(4, 32038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(protocolPropCount));
		return (protocolPropCount > 0) ? true : false;

	}

	/**
	 * @throws PAProtocolConfigMOProcessingException if the properties BO cannot be set
	 */
	public void setProtocolPropertiesBO(CWConnectorBusObj protocolProps) throws PAProtocolConfigMOProcessingException {

		try {
			getBoRef().setBusObjValue(PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS, protocolProps);
		} catch (Exception e) {
			// Names the offending BO for the message. A null argument is reported with the
			// placeholder instead of being dereferenced.
			String propertiesBOName = "";
			if (protocolProps != null) {
				propertiesBOName = PAAgentUtil.objectToString(protocolProps.getName());
			} else {
				propertiesBOName = PAAgentUtil.NULL_AS_STRING;
			}
			throw new PAProtocolConfigMOProcessingException(CWConnectorUtil.generateMsg(30143,
					4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, propertiesBOName,
					getBoName(), PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS,
					PAAgentUtil.getDetailedInfo(e)));
		}

	}

	/**
	 * Maps each lower-cased property name to its PAProtocolMsgProp. Properties with a null string
	 * value are omitted, and a failure on one attribute is logged without ending the loop. A
	 * missing properties BO yields an empty map.
	 */
	public HashMap getProtocolProperties(boolean refreshPboForProtocols) {

		HashMap protocolProps = new HashMap();
		CWConnectorBusObj pboProtocol = getProtocolPropertiesBO(refreshPboForProtocols); // refresh
		// if
		// required

		// check if the top level pbo is null
		if (pboProtocol == null) {
			if (CWConnectorUtil.isTraceEnabled(3))
				CWConnectorUtil.generateAndTraceMsg(3,
						30184, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

			return protocolProps;
		}

		for (int i = 0; i < pboProtocol.getAttrCount(); i++) {

			try {
				PAProtocolMsgProp nextProtocolPropObj = PABoUtil.getProtocolMsgProp(pboProtocol, i);

				if (nextProtocolPropObj != null && nextProtocolPropObj.getValueAsString() != null) {
					if (CWConnectorUtil.isTraceEnabled(5))
						CWConnectorUtil.generateAndTraceMsg(5,
								30186, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								PAAgentUtil.objectToString(nextProtocolPropObj.getName()), String.valueOf(i),
								PAAgentUtil.objectToString(nextProtocolPropObj.getValueAsString()));

					// Lower-casing matches the lookup in setProtocolProperties. Of two names that
					// differ only in case, the later index wins.
					protocolProps.put(nextProtocolPropObj.getName().toLowerCase(), nextProtocolPropObj);

				} else {
					if (CWConnectorUtil.isTraceEnabled(5))
						CWConnectorUtil.generateAndTraceMsg(5,
								30185, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								pboProtocol.getAttrName(i));

				}

			} catch (Exception e) {

				CWConnectorUtil.generateAndLogMsg(30146,
						4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						Integer.toString(i), pboProtocol.getName(), PAAgentUtil.getDetailedInfo(e));
			}

		} // End getProtocolProperties(for(...))
		return protocolProps;

	}

	/**
	 * Map keys must be lower case. Values may be PAProtocolMsgProp or String; other types are
	 * ignored. Only type-5 attributes of the child BO are written. The child BO is stored back
	 * into the MO only if at least one value was set. Returns false on empty input, a missing BO,
	 * nothing written, or a failed store-back.
	 */
	public boolean setProtocolProperties(HashMap protocolProps) {
		int protocolPropCount = 0;

		if (protocolProps == null || protocolProps.isEmpty()) {
			CWConnectorUtil.generateAndTraceMsg(3,
					30151, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getBoRef().getName());

			return false;
		}

		// Extract protocol properties BO from MO first.
		CWConnectorBusObj pboProtocol = getProtocolPropertiesBO(false);
		if (pboProtocol == null) {
			CWConnectorUtil.generateAndTraceMsg(3,
					30152, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoName());
			return false;
		}

		// Now update the pboProtocol via ASI.
		for (int i = 0; i < pboProtocol.getAttrCount(); i++) {
			// Declared per iteration so each attribute starts with a null value and none carries
			// over from the previous one.
			String val = null;
			String attrName = null;
			String pNameForASI = null;
			PAProtocolMsgProp nextProtocolPropObj;

			try {
				nextProtocolPropObj = PABoUtil.getProtocolMsgProp(pboProtocol, i);
				// An attribute that yields no protocol property is skipped without a message.
				if (nextProtocolPropObj == null) {
					continue;
				}
				pNameForASI = nextProtocolPropObj.getName();
			} catch (PAProtocolMsgPropException e) {
				CWConnectorUtil.generateAndLogMsg(30146, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, Integer.toString(i), pboProtocol.getName(),
						PAAgentUtil.getDetailedInfo(e));
				continue;
			}

			try {

				attrName = pboProtocol.getAttrName(i);

				// Set the value of the ProtocolProperty via ASI..
				if (pNameForASI != null) {
					Object rawProtocolProp = protocolProps.get(pNameForASI.toLowerCase());
					if (rawProtocolProp instanceof PAProtocolMsgProp) {
						try {
							val = ((PAProtocolMsgProp) rawProtocolProp).getValueAsString();
						} catch (PAProtocolMsgPropException e) {
							// On failure val stays null, so this property is skipped by the empty
							// check below.
							CWConnectorUtil.generateAndTraceMsg(4,
									30160, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									attrName, String.valueOf(i), PAAgentUtil.objectToString(pboProtocol.getName()),
									PAAgentUtil.getDetailedInfo(e));
						}
					} else {
						if (rawProtocolProp instanceof String) {
							val = (String) rawProtocolProp;
						}
					}

				}

			} catch (AttributeNotFoundException anfe) {
				// any Attribute Not found exception is internal exception
				CWConnectorUtil.generateAndLogMsg(30010, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(i),
						PAAgentUtil.objectToString(pboProtocol.getName()), PAAgentUtil.getDetailedInfo(anfe));
				continue;
			}

			// Missing or empty input leaves the property's current value in place.
			if (val == null || val.length() == 0) {
				CWConnectorUtil.generateAndTraceMsg(5,
						30158, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, attrName,
						String.valueOf(i), PAAgentUtil.objectToString(pboProtocol.getName()));
				continue;
			}

			CWConnectorUtil.generateAndTraceMsg(5, 30153,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, val, attrName, String.valueOf(i),
					PAAgentUtil.objectToString(pboProtocol.getName()));

			try {

				// Only string typed protocol properties are set
				if (pboProtocol.getTypeNum(i) != 5) {
					CWConnectorUtil.generateAndTraceMsg(5,
							30154, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(val == null) ? PAAgentUtil.NULL_AS_STRING : val, attrName, String.valueOf(i),
							PAAgentUtil.objectToString(pboProtocol.getName()));

				} else {
					pboProtocol.setStringValue(i, val);
					protocolPropCount++;
					CWConnectorUtil.generateAndTraceMsg(5,
							30155, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(val == null) ? PAAgentUtil.NULL_AS_STRING : val, attrName, String.valueOf(i),
							PAAgentUtil.objectToString(pboProtocol.getName()));
				}

			} catch (Exception e) {
				// log notsettable exception internal

				CWConnectorUtil.generateAndLogMsg(30156, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, (val == null) ? PAAgentUtil.NULL_AS_STRING : val,
						attrName, String.valueOf(i), PAAgentUtil.objectToString(pboProtocol.getName()),
						PAAgentUtil.getDetailedInfo(e));
				continue;

			}

		} // End setProtocolProperties(for(...))

		// Now update bo-->protocol-->pbo
		if (protocolPropCount > 0) {
			try {

				// Stores the edited child BO back into UserDefinedProperties. This is skipped when
				// nothing was set.
				setProtocolPropertiesBO(pboProtocol);

			} catch (PAProtocolConfigMOProcessingException ex) {
				CWConnectorUtil.generateAndLogMsg(30157, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(pboProtocol), getBoName(),
						PAAgentUtil.getDetailedInfo(ex));
				// The values are already set on the child BO at this point, yet false is returned
				// because the store-back failed.
				return false;
			}
		}

		CWConnectorUtil.generateAndTraceMsg(4,
				30159, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(protocolPropCount));
		return (protocolPropCount > 0) ? true : false;

	}

	/**
	 * Returns null both when the MO lacks MessageTransformationMap and when reading it fails; a
	 * failure is only traced. forceRefresh is passed through to getBusObjValue.
	 */
	public CWConnectorBusObj getMTMBO(boolean forceRefresh) { // Message Transformation Map BO

		CWConnectorBusObj bo = null;
		try {
			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4, 30177,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PABusObjProtocolConfigMO.ATTR_NAME_MESSAGE_TRANS_MAP,
						getBoName());

			// Checked first so an MO without this attribute yields null with a trace message
			// instead of a lookup by an absent name.
			if (!(getBoRef().isAttrPresent(PABusObjProtocolConfigMO.ATTR_NAME_MESSAGE_TRANS_MAP))) {
				if (CWConnectorUtil.isTraceEnabled(5))
					CWConnectorUtil.generateAndTraceMsg(5,
							30193, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PABusObjProtocolConfigMO.ATTR_NAME_MESSAGE_TRANS_MAP, getBoName());

				return null; // MTM attribute is not supported by this MO
			}

			bo = getBusObjValue(PABusObjProtocolConfigMO.ATTR_NAME_MESSAGE_TRANS_MAP,
					forceRefresh);

			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4, 30179,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(bo == null) ? PAAgentUtil.NULL_AS_STRING : PAAgentUtil.objectToString(bo.getName()));

		} catch (PABoProcessingException ex) {
			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4, 30178,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PABusObjProtocolConfigMO.ATTR_NAME_MESSAGE_TRANS_MAP,
						getBoName(), PAAgentUtil.getDetailedInfo(ex));
		}

		return (bo);

	}

	/**
	 * Returns null both when the MO lacks UserDefinedProperties and when reading it fails; a
	 * failure is only traced. Callers treat null as having no properties.
	 */
	public CWConnectorBusObj getProtocolPropertiesBO(boolean forceRefresh) {

		CWConnectorBusObj bo = null;
		try {
			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4, 30180,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS,
						getBoName());

			if (!(getBoRef().isAttrPresent(PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS))) {
				if (CWConnectorUtil.isTraceEnabled(5))
					CWConnectorUtil.generateAndTraceMsg(5,
							30193, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS, getBoName());

				return null; // Protocol Properties attribute is not supported
								// by this MO
			}

			bo = getBusObjValue(PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS,
					forceRefresh);

			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4,
						30182, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(bo == null) ? PAAgentUtil.NULL_AS_STRING : PAAgentUtil.objectToString(bo.getName()));

		} catch (PABoProcessingException ex) {
			if (CWConnectorUtil.isTraceEnabled(4))
				CWConnectorUtil.generateAndTraceMsg(4,
						30181, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS, getBoName(),
						PAAgentUtil.getDetailedInfo(ex));
		}

		return (bo);

	}
}
