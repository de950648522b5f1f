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
 * BusinessObject wrapper for the Protocol Configuration Metadata Object.
 * Also there are additional methods which let user get or set header 
 * information to the Protocol Configuration Metadata Object without actually
 * manipulating the BO's attributes directly.
 */
public class PABusObjProtocolConfigMO extends PABusObjWrapper {
	
	public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2003."; //$NON-NLS-1$

	/**
	 * Attribute name that holds the user defined properties (within the Protocol Configuration MO)
	 */
	public final static String ATTR_NAME_USER_DEFINED_PROPS = "UserDefinedProperties";
	
	/**
	 * Attribute name for the ws_prop_name attribute within a single User Defined Property
	 */
	public final static String ATTR_ASI_PROP_NAME = "ws_prop_name";
	
	/**
	 * Attribute name for the ws_prop_type attribute within a single User Defined Property
	 */
	public final static String ATTR_ASI_PROP_TYPE = "ws_prop_type";
	
	/**
	 * Attribute name for the Protocol Configuration MO's Transformation Map attribute 
	 */
	public final static String ATTR_NAME_MESSAGE_TRANS_MAP = "MessageTransformationMap";
	
	/**
	 * Attribute name for the Base Transformation MO's rule attribute within a Transformation Map 
	 */
	public final static String ATTR_NAME_TRANS_RULE = "TransformationRule";
	
	/* client should always use 1-arg constructor version and pass in the BO */
	private PABusObjProtocolConfigMO() throws SpecNameNotFoundException {
		// Private constructor, so every instance has to wrap a BO passed in by the caller.
		super("null/not initialized");		
	}
	
	/**
	 * Instantiates a new PABusObjProtocolConfigMO (which is a wrapper
	 * for the protocol configuration metadata object).
	 * 
	 * @param bo a reference to the protocol configuration metadata BO
	 */
	public PABusObjProtocolConfigMO(CWConnectorBusObj bo) {
		super(bo);		
	}
		
	/**
	 * Gets all the HTTP headers from the protocol configuration MO. 
	 * This method gets all the attributes from the outbound protocol 
	 * configuration BO and the values. The value of this attribute is added to 
	 * the hashtable. Attributes "ObjectEventId" and any object types are 
	 * suppressed.
	 * @return HashMap populated with HTTP headers.
	 */
	public HashMap getProtocolHeaders() {
		// Each call returns a new map. Keys are attribute names exactly as they appear in the BO,
		// not lower-cased, while setProtocolHeaders looks values up by lower-cased name.
		HashMap headerMap = new HashMap();
		String key = null, value = null;
		for (int iAttrCount = 0; iAttrCount < getBoRef().getAttrCount(); iAttrCount++) {
			try {
				value = null;
				key = getBoRef().getAttrName(iAttrCount);
				// ignore attribute 'ObjectEventId'
				if ("ObjectEventId".equals(key)) {
					continue;
				}
				// suppress all the attributes with type 'object'
				if (getBoRef().isObjectType(iAttrCount)) {
					CWConnectorUtil.generateAndTraceMsg(5, 30074,	
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							(key == null) ? "null/not initialized" : key,
							String.valueOf(iAttrCount), getBoRef().getName());
					continue;
				}
				// Atrribute is of type "string".. get its value
				value = getBoRef().getStringValue(iAttrCount);
				CWConnectorUtil.generateAndTraceMsg(5, 30014,	
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						(key == null) ? "null/not initialized" : key,
						(value == null) ? "null/not initialized" : value,
						String.valueOf(iAttrCount), getBoRef().getName());
			}
			catch (Exception e) {
				CWConnectorUtil.generateAndLogMsg(30015,
						4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						String.valueOf(iAttrCount), 
						getBoRef().getName(), PAAgentUtil.getDetailedInfo(e));				
			}
			// Only non-empty values are added, so the returned map never holds null or empty
			// strings. Empty attributes are traced instead.
			if ((value != null) && (value.length() != 0)) {
				headerMap.put(key, value);
				
				CWConnectorUtil.generateAndTraceMsg(5, 30016,	
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key,
						(value == null) ? "null/not initialized" : value);
			}
			else {
				CWConnectorUtil.generateAndTraceMsg(5, 30071,	
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key,
						String.valueOf(iAttrCount), getBoRef().getName());				
			}
		}
		
		// dump the HTTP headers hashmap
		CWConnectorUtil.generateAndTraceMsg(4, 30070, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
				(headerMap != null) && (!headerMap.isEmpty()) ? 
						PAAgentUtil.hashtableToString(headerMap) : "null/not initialized");
		return headerMap;
	}
	
	/**
	 * Sets all the HTTP headers into the protocol configuration MO.  This 
	 * method gets all the attributes from the inbound protocol config BO and 
	 * sets the values in the attributes from the inbound hashtable.  
	 * @param headerMap  a hashmap that contains all the header values
	 * @return true if there is at minum one header set in the protocol config 
	 * MO, false if zero.
	 */
	public boolean setProtocolHeaders(HashMap headerMap) {
		int numAttribsUpdated = 0;
		
		// A null or empty map returns false without reading or touching the BO.
		if ((headerMap != null) && (!headerMap.isEmpty())) {
			String headerValue = null, headerValuePassed = null;
			for (int iCount = 0; iCount < getBoRef().getAttrCount(); iCount++) {
				try {
					headerValue = getBoRef().getAttrName(iCount);
					// we only want strings, ignore any other attributes
					if (getBoRef().getTypeNum(iCount) != 5) {
						CWConnectorUtil.generateAndTraceMsg(5, 30066,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(headerValuePassed == null) ? "null/not initialized" : headerValuePassed,
							headerValue, String.valueOf(iCount), getBoName());
						continue;
					}
				
					// suppress ObjectEventId
					if ("ObjectEventId".equals(headerValue)) {
						continue;
					}
					// The lookup uses the lower-cased attribute name, so callers must key
					// headerMap in lower case: an attribute "Content-Type" is found only under
					// "content-type". Values are cast to String, so any other value type throws
					// ClassCastException, which this catch does not handle.
					headerValuePassed = (String) headerMap.get(headerValue.toLowerCase());
				} catch (AttributeNotFoundException e1) {
						CWConnectorUtil.generateAndLogMsg(30010,
									4,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									String.valueOf(iCount), 
									getBoName(), PAAgentUtil.getDetailedInfo(e1));		
					continue; //bad attr name, skip to next attribute
				}
						
				// A missing or empty entry leaves the attribute unchanged and is not counted, so
				// an existing value is never cleared through this method.
				if ((headerValuePassed == null) || (headerValuePassed.length() == 0)) {
					CWConnectorUtil.generateAndTraceMsg(5, 30065,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						headerValue, String.valueOf(iCount),
						getBoName());
					continue;
				}
				CWConnectorUtil.generateAndTraceMsg(5, 30009,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
				(headerValuePassed == null) ? "null/not initialized" : headerValuePassed,
				headerValue, String.valueOf(iCount), getBoName());				
					
				try {
					getBoRef().setStringValue(iCount, headerValuePassed);
					// The counter is raised only after setStringValue returns. A failed write is
					// logged, and the loop goes on with the next attribute.
					++numAttribsUpdated;
					CWConnectorUtil.generateAndTraceMsg(5, 30011,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							(headerValuePassed == null) ? "null/not initialized" : headerValuePassed,
							headerValue, String.valueOf(iCount), getBoName());				
				} catch (Exception e2) {
						CWConnectorUtil.generateAndLogMsg(30012,
									4,
									CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
									(headerValuePassed == null) ? "null/not initialized" : headerValuePassed,
									headerValue, String.valueOf(iCount), 
									getBoName(), PAAgentUtil.getDetailedInfo(e2));		
				}
			} // end of for
		} else {
			CWConnectorUtil.generateAndTraceMsg(3, 30061,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName());
			return false;
		} // end of if null
		CWConnectorUtil.generateAndTraceMsg(4, 32038,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						String.valueOf(numAttribsUpdated));
		// Counts only successful writes. For example, three matching attributes where one write
		// fails gives a count of 2 and returns true. A non-empty map that matches no attribute
		// returns false.
		return (numAttribsUpdated > 0);		
	}
	
	/**
	 * Sets the Protocol Specific properties in the Protocol Configuration MO   
	 * This method sets the business object specified by params as the protocol 
	 * config MO's "User Defined Properties" attribute.
	 * 
	 * @param params a reference to a validd connector BO, these will be set on the
	 * 	Protocol Configuration MO's "User Defined Properties" BO attribute.
	 * @throws PAProtocolConfigMOProcessingException
	 */
	public void setProtocolPropertiesBO(CWConnectorBusObj params)
			throws PAProtocolConfigMOProcessingException {
		try { 
			// Any failure from setBusObjValue, including a null params, is rethrown as
			// PAProtocolConfigMOProcessingException. The message carries the params name, or a
			// placeholder when params is null.
			getBoRef().setBusObjValue(ATTR_NAME_USER_DEFINED_PROPS, params);
		} catch (Exception exe) {
			String strMsg = CWConnectorUtil.generateMsg(30143,
					4, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					(params != null) ? 
							PAAgentUtil.objectToString(params.getName()) : "null/not initialized",
					getBoName(),
					PABusObjProtocolConfigMO.ATTR_NAME_USER_DEFINED_PROPS,
					PAAgentUtil.getDetailedInfo(exe));
			throw new PAProtocolConfigMOProcessingException(strMsg);
		}
	}
	
	/**
	 * Gets the protocol specific properties from the "User Defined Properties"
	 * BO of the protocol configuration MO.  These properties are put into a
	 * hashtable keyed by the lower-cased property name.
	 * 
	 * If no properties BO is present, this just returns an empty hashtable  
	 * 
	 * @param bTopLevelAttrOnly passed on when reading the properties BO
	 * @return HashMap containing the protocol properties keyed by lower-cased name.
	 */
	public HashMap getProtocolProperties(boolean bTopLevelAttrOnly) {
		HashMap hsProtPropList = new HashMap();
		// bTopLevelAttrOnly is passed on as the createDefaultBO flag of getProtocolPropertiesBO.
		CWConnectorBusObj propsBO = getProtocolPropertiesBO(bTopLevelAttrOnly);

		// A missing properties BO gives an empty map, never null, so callers can iterate without a
		// null check.
		if (propsBO == null) {
			if (CWConnectorUtil.isTraceEnabled(3)) {
				CWConnectorUtil.generateAndTraceMsg(3, 30184,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			}
			return hsProtPropList;
		}
		for (int i = 0; i < propsBO.getAttrCount(); i++) {
			try {
				PAProtocolMsgProp prop = PABoUtil.getProtocolMsgProp(propsBO, i);
				// Properties that resolve to null, or whose value is null, are left out of the
				// map.
				if ((prop != null) && (prop.getValueAsString() != null)) {
					if (CWConnectorUtil.isTraceEnabled(5)) {
						CWConnectorUtil.generateAndTraceMsg(5, 30186,	
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.objectToString(prop.getName()),
							String.valueOf(i), 
							PAAgentUtil.objectToString(prop.getValueAsString()));
					}
					// Keys are lower-cased so that setProtocolProperties can match them. Two names
					// differing only in case share one key, and the later attribute index wins. A
					// null name throws here and is logged by the catch below.
					hsProtPropList.put(prop.getName().toLowerCase(), prop); 
				} else if (CWConnectorUtil.isTraceEnabled(5)) {
					CWConnectorUtil.generateAndTraceMsg(5, 30185,	
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						propsBO.getAttrName(i));
				} 
			} catch (Exception e) {
				CWConnectorUtil.generateAndLogMsg(30146, 
							4, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							Integer.toString(i), propsBO.getName(), 
							PAAgentUtil.getDetailedInfo(e));
				// simply log warning and move to the next item in the List 
			} // end of try/catch
		} // end of for
		return hsProtPropList;
	}
	
	/**
	 * Sets all the User defines Header Attributes onto the connector property BO.
	 * 	The name of the user header attributes are obtained by matching the 
	 * User defined passed in as a parameter.
	 * 
	 * @param userDefProtHeadersMap values keyed by lower-cased property name
	 * @return true at minimum one user attribute got updated, false if zero 
	 * attributes actually set
	 */
	public boolean setProtocolProperties(HashMap userDefProtHeadersMap) {
		int iCount, iNumAttrsUpdated = 0;
		
		if ((userDefProtHeadersMap != null) && (!userDefProtHeadersMap.isEmpty())) {
			// Passes false, so a missing properties BO is not created here. In that case the
			// method traces and returns false.
			CWConnectorBusObj protPropsBO = getProtocolPropertiesBO(false);
			// trace and return immeadiately if there are no user defined props 
			if (protPropsBO == null) {
				CWConnectorUtil.generateAndTraceMsg(
						3, 30152,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						getBoName());
				return false;
			}
			
			for (iCount = 0; iCount < protPropsBO.getAttrCount(); iCount++) {
				String userDefPropName = null;
				PAProtocolMsgProp propInCWProtocolMsgProp = null; 
				
				try {
					propInCWProtocolMsgProp = PABoUtil.getProtocolMsgProp(protPropsBO, iCount);
					// A null property carries no name to match, so the attribute is skipped
					// without a message.
					if (propInCWProtocolMsgProp == null) {
						continue;
					}
					userDefPropName = propInCWProtocolMsgProp.getName();
				} catch (PAProtocolMsgPropException cpmpe) {
					CWConnectorUtil.generateAndLogMsg(30146, 
							4, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							Integer.toString(iCount), protPropsBO.getName(), 
							PAAgentUtil.getDetailedInfo(cpmpe));
					continue;	
				}
				String attrName = null;
				String inUserDefPropVal = null; 
							
				try {
					attrName = protPropsBO.getAttrName(iCount);
					if (userDefPropName != null) {
					// read the user value associated with the user properties
						Object inUserDefPropVal1 = userDefProtHeadersMap.get(userDefPropName.toLowerCase());
					
						if (inUserDefPropVal1 instanceof PAProtocolMsgProp) {
							try {
								inUserDefPropVal = ((PAProtocolMsgProp)inUserDefPropVal1).getValueAsString();
							} catch (PAProtocolMsgPropException cpmpe) {
							CWConnectorUtil.generateAndTraceMsg(4, 
								30160,
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								attrName, 
								String.valueOf(iCount), 
								PAAgentUtil.objectToString(protPropsBO.getName()),
								PAAgentUtil.getDetailedInfo(cpmpe));
							}
						} else if (inUserDefPropVal1 instanceof String) {
							inUserDefPropVal = (String) inUserDefPropVal1; 
						}
					}
				} catch (AttributeNotFoundException e) {
					CWConnectorUtil.generateAndLogMsg(30010,
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							String.valueOf(iCount), 
							PAAgentUtil.objectToString(protPropsBO.getName()), 
							PAAgentUtil.getDetailedInfo(e));
					// if name invalid... log message and continue to the next attribute
					continue;
				}
																
				// A missing or empty user value leaves the attribute unchanged, matching the rule
				// in setProtocolHeaders.
				if ((inUserDefPropVal == null)||(inUserDefPropVal.length() == 0)) {
					CWConnectorUtil.generateAndTraceMsg(
							5, 30158,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							attrName,
							String.valueOf(iCount), 
							PAAgentUtil.objectToString(protPropsBO.getName()));
					continue;
				}
				 
				CWConnectorUtil.generateAndTraceMsg(
						5, 30153,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(inUserDefPropVal == null) ? "null/not initialized" : inUserDefPropVal,
						attrName, 
						String.valueOf(iCount), 
						PAAgentUtil.objectToString(protPropsBO.getName()));
						
				try {					
					// The type is checked only after a value was found. Attributes of any type
					// other than 5 are traced and not counted.
					int attrType = protPropsBO.getTypeNum(iCount);
					if (attrType != 5) {
						CWConnectorUtil.generateAndTraceMsg(5, 30154, 
								CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
								(inUserDefPropVal == null) ? "null/not initialized" : inUserDefPropVal,
								attrName,
								String.valueOf(iCount),
								PAAgentUtil.objectToString(protPropsBO.getName()));
						continue;
					}
					protPropsBO.setStringValue(iCount, inUserDefPropVal);
					++iNumAttrsUpdated;
					CWConnectorUtil.generateAndTraceMsg(
							5, 30155,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(inUserDefPropVal == null) ? "null/not initialized" : inUserDefPropVal,
							attrName, 
							String.valueOf(iCount), 
							PAAgentUtil.objectToString(protPropsBO.getName()));
				} catch (Exception exe) {
					CWConnectorUtil.generateAndLogMsg(
							30156, 
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							(inUserDefPropVal == null) ? "null/not initialized" : inUserDefPropVal,
							attrName, 
							String.valueOf(iCount), 
							PAAgentUtil.objectToString(protPropsBO.getName()),
						PAAgentUtil.getDetailedInfo(exe));
				} // end of try/catch  
			} 	 

			// The properties BO is written back to UserDefinedProperties only when at least one
			// attribute changed. If the write-back fails, the method returns false even though
			// attributes on protPropsBO were already set.
			if (iNumAttrsUpdated > 0) { 
				// write the updated properties BO back to the 'UserDefinedProperties' attr
				try {
					setProtocolPropertiesBO(protPropsBO);
				} catch (PAProtocolConfigMOProcessingException parsex) {
					CWConnectorUtil.generateAndLogMsg(
							30157, 
							4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PAAgentUtil.objectToString(protPropsBO),
							getBoName(),PAAgentUtil.getDetailedInfo(parsex));
					return false;
				}
			}
		} else {
			// A null or empty map returns false before the properties BO is looked up.
			CWConnectorUtil.generateAndTraceMsg(
					3, 30151,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					getBoRef().getName());
			return false;
		}
		CWConnectorUtil.generateAndTraceMsg(
				4, 30159,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				String.valueOf(iNumAttrsUpdated));
		return (iNumAttrsUpdated > 0); 
	}
	
	/**
	 * Get a reference to the Base Transformation MO.
	 * 	Attribute name for this is "MessageTransformationMap",
	 * 
	 * @param createDefulatObj
	 * @return CWConnectorBusObj corresponding to the default MTM, or null 
	 * if it does not exsist
	 */
	public CWConnectorBusObj getMTMBO(boolean createDefulatObj) {
		CWConnectorBusObj mtmBO = null; 
				
		try { 
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30177,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
						ATTR_NAME_MESSAGE_TRANS_MAP, getBoName());
			}
			// If the attribute is not defined on the BO, this returns null without calling
			// getBusObjValue. A PABoProcessingException is only traced and also yields null, so
			// callers must handle null in both cases.
			if (!getBoRef().isAttrPresent(ATTR_NAME_MESSAGE_TRANS_MAP)) {
				if (CWConnectorUtil.isTraceEnabled(5)) {
					CWConnectorUtil.generateAndTraceMsg(5, 30193,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  
							ATTR_NAME_MESSAGE_TRANS_MAP, getBoName());
				}
				return null;
			}
			// createDefulatObj is passed through to getBusObjValue, which decides whether an empty
			// child BO is supplied when the attribute has no value.
			mtmBO = getBusObjValue(ATTR_NAME_MESSAGE_TRANS_MAP, createDefulatObj);
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30179,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(mtmBO == null) ? "null/not initialized" : PAAgentUtil.objectToString(mtmBO.getName()));
			}
		}  catch (PABoProcessingException pabo) {
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30178,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						ATTR_NAME_MESSAGE_TRANS_MAP, getBoName(),
						PAAgentUtil.getDetailedInfo(pabo));
			}
		}
		return mtmBO;
	}
	
	/**
	 * Get a reference to the connector property attribute BO
	 *  	Attribute name for this is ATTR_NAME_USER_DEFINED_PROPS
	 * 
	 * @param createDefaultBO
	 * @return CWConnectorBusObj corresponding to the Connector property BO
	 *  or null if it does not exist..
	 */
	public CWConnectorBusObj getProtocolPropertiesBO(boolean createDefaultBO) {
		CWConnectorBusObj propsBO = null; 
				
		try { 
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30180,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					ATTR_NAME_USER_DEFINED_PROPS, getBoName());
			}
					
			// Same contract as getMTMBO: if the attribute is undefined or reading it fails, the
			// result is null and nothing is thrown.
			if (!getBoRef().isAttrPresent(ATTR_NAME_USER_DEFINED_PROPS)) {
				if (CWConnectorUtil.isTraceEnabled(5)) {
					CWConnectorUtil.generateAndTraceMsg(5, 30193,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  
							ATTR_NAME_USER_DEFINED_PROPS, getBoName());
				}
				return null;
			}
			propsBO = getBusObjValue(ATTR_NAME_USER_DEFINED_PROPS, createDefaultBO);
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30182,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						(propsBO == null) ? "null/not initialized" : PAAgentUtil.objectToString(propsBO.getName()));
			}
		}  catch (PABoProcessingException exe) {
			if (CWConnectorUtil.isTraceEnabled(4)) {
				CWConnectorUtil.generateAndTraceMsg(4, 30181,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						ATTR_NAME_USER_DEFINED_PROPS, getBoName(),
						PAAgentUtil.getDetailedInfo(exe));
			}
		}
	    return propsBO;
	}

}
