package com.ibm.adapters.protocol.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.exceptions.PAProcessingTloException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PAExecutionMethod;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * This class is a BusObj wrapper class with utility functions for request and
 * response TLO's
 * 
 */
public class PABusObjTLO extends PABusObjWrapper {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

    // The following ASI's are defined at the Request and Response TLO level
    private static final String BO_ASI_KEY_WS_EVENT_TLO = "ws_eventtlo"; //$NON-NLS-1$
    private static final String BO_ASI_VALUE_WS_EVENT_TLO = "true"; //$NON-NLS-1$

    // This ASI is always defined at the method level
    private static final String BO_ASI_KEY_WS_COLLAB = "ws_collab"; //$NON-NLS-1$

    // These ASI's are defined at the method level -- ASI's to be put on request
    // parent TLO's
    private static final String BO_ASI_KEY_WS_VERB = "ws_verb"; //$NON-NLS-1$
    private static final String BO_ASI_KEY_WS_MODE = "ws_mode"; //$NON-NLS-1$
    private static final String BO_ASI_VALUE_WS_MODE_SYNC = "synch"; //$NON-NLS-1$

    // Used in attribute ASI map
    public static final String ATTR_ASI_KEY_WS_BOTYPE = "ws_botype"; //$NON-NLS-1$
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_REQUEST = "request"; //$NON-NLS-1$
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE = "response"; //$NON-NLS-1$
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_FAULT = "fault"; //$NON-NLS-1$
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT = "defaultfault"; //$NON-NLS-1$

    // The following attributes are parent TLO attributes -- Request TLO
    protected static final String ATTR_NAME_HANDLER = "Handler"; //$NON-NLS-1$
    protected static final String ATTR_NAME_MIME_TYPE = "MimeType"; //$NON-NLS-1$
    protected static final String ATTR_NAME_BO_PREFIX = "BOPrefix"; //$NON-NLS-1$

    private static final String ATTR_NAME_CHARSET = "Charset"; //$NON-NLS-1$

    // Wrapper class used to return attribute info
    private class TloBoAttributeInfo {

        // Variables for the attribute info
        private int attrIndexInTlo = -1;
        /**
         * Both fields are always set by the constructor. An index of -1 means no attribute
         * matched; callers test for that instead of null, because the search never returns null.
         */
        private int attrTypeInTlo = -1;

        /**
         * @param attrIndexInTlo
         * @param attrTypeInTlo
         */
        public TloBoAttributeInfo(int attrIndexInTlo, int attrTypeInTlo) {
            this.attrIndexInTlo = attrIndexInTlo;
            this.attrTypeInTlo = attrTypeInTlo;
        }

        /**
         * @return int
         */
        public int getAttrIndexInTlo() {
            return attrIndexInTlo;
        }

        /**
         * @return int
         */
        public int getAttrTypeInTlo() {
            return attrTypeInTlo;
        }

    }

    /**
     * Gets the charset attribute.
     * 
     * @return The charset attribute.
     */
    public String getCharsetAttribute() {
        // The charset is an optional attribute, so don't complain if it is not
        // found.
        String charset = getAttributeStringValue(ATTR_NAME_CHARSET, false);
        if (charset == null) // charset not set
            return null;
        // A blank Charset value comes back as "", not null. Only getBoPrefixAttribute maps a blank
        // value to null.
        return charset.trim();
    }

    /*
     * Private constructor - hide empty object constructor
     */
    private PABusObjTLO() throws SpecNameNotFoundException {
        super("null/not initialized"); //$NON-NLS-1$

    }

    /**
     * @param aBusObj
     *            com.valredor.cwconnectorapi.CWConnectorBusObj
     */
    public PABusObjTLO(CWConnectorBusObj aBusObj) {
        super(aBusObj);
    }

    /**
     * @param aBusObjName
     * @throws SpecNameNotFoundException
     */
    public PABusObjTLO(String aBusObjName) throws SpecNameNotFoundException {
        super(aBusObjName);
    }

    /**
     * This method returns true if the BO is top level -- has the ws_eventtlo
     * ASI, using ; as separator
     * 
     * @return boolean - true or false
     */
    public boolean isTLO() {
        return isTLO(";"); //$NON-NLS-1$
    }

    /**
     * This method returns true if the BO is top level -- has the ws_eventtlo
     * ASI, using separator as the separator of the BO ASI.
     * 
     * @param separator
     *            String
     * @return boolean - true or false
     */
    public boolean isTLO(String separator) {

        CWConnectorUtil.generateAndTraceMsg(5,
                30004,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName());

        Object verb;

        // Check that the event TLO ASI is present
        verb = getBoASIProperty(BO_ASI_KEY_WS_EVENT_TLO, separator);

        boolean result;

        // The presence of ws_eventtlo with any value counts here. isEventNotifTLO, by contrast,
        // also requires the value "true".
        if (verb != null) {
            result = true;
        } else {
            result = false;
        }

        CWConnectorUtil.generateAndTraceMsg(
                5,
                result ? 30005
                        : 30006,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName());

        return result;

    }

    /**
     * This method returns true if the BO is an event notification TLO using ;
     * as the separator
     * 
     * @return boolean - true or false
     */
    public boolean isEventNotifTLO() {
        return isEventNotifTLO(";"); //$NON-NLS-1$
    }

    /**
     * This method returns true if the BO is an event notification TLO using
     * separator as the separator
     * 
     * @param separator
     *            String
     * @return boolean - true or false
     */
    public boolean isEventNotifTLO(String separator) {
        // This requires ws_eventtlo=true. A BO whose ws_eventtlo has another value passes isTLO
        // but fails this check.
        return doesBoASIHavePropertyAndValue(BO_ASI_KEY_WS_EVENT_TLO,
                BO_ASI_VALUE_WS_EVENT_TLO, separator);

    }

    /**
     * This method returns an array of Busobjects that are of type request
     * defined on the parent Busobj.
     * 
     * @return list of Business Object names representing a value of
     *         <code>type=request</code>.
     */

    public String[] getRequestBos() {
        HashMap attributes = getAttributes(ATTR_ASI_KEY_WS_BOTYPE,
                ATTR_ASI_VALUE_WS_BOTYPE_REQUEST, 1);
        // When nothing is found, this returns null, not an empty array. The same holds for the
        // response, fault and default fault lists below.
        if (attributes == null || attributes.isEmpty())
            return null;
        return PAAgentUtil.hashtableValuesToStringArray(attributes);
    }

    /**
     * This method returns an array of Busobjects that are of type response
     * defined on the parent Busobj.
     * 
     * @return list of Business Object names representing a value of
     *         <code>type=response</code>.
     */

    public String[] getResponseBos() {
        HashMap attributes = getAttributes(ATTR_ASI_KEY_WS_BOTYPE,
                ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE, 1);
        if (attributes == null || attributes.isEmpty())
            return null;
        return PAAgentUtil.hashtableValuesToStringArray(attributes);
    }

    /**
     * This method returns an array of Busobjects that are of type fault defined
     * on the parent Busobj.
     * 
     * @return list of Business Object names representing a value of
     *         <code>type=fault</code>.
     */

    public String[] getFaultBos() {
        HashMap attributes = getAttributes(ATTR_ASI_KEY_WS_BOTYPE,
                ATTR_ASI_VALUE_WS_BOTYPE_FAULT, 1);

        if (attributes == null || attributes.isEmpty())
            return null;
        return PAAgentUtil.hashtableValuesToStringArray(attributes);
    }

    /**
     * This method returns an array of Busobjects that are of a default fault
     * type defined on the parent Busobj.
     * 
     * @return list of Business Object names representing a value of
     *         <code>type=defaultfault</code>.
     */

    public String[] getDefaultFaultBos() {
        HashMap attributes = getAttributes(ATTR_ASI_KEY_WS_BOTYPE,
                ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT, 1);
        if (attributes == null || attributes.isEmpty())
            return null;
        return PAAgentUtil.hashtableValuesToStringArray(attributes);
    }

    /**
     * This method will return the verb(s) on the method level
     * 
     * @return String - method verb
     */
    public String getWsVerb() {

        // These method-level lookups always parse the BO ASI with ";" as the separator; there is
        // no variant that takes a separator.
        return getBoASIProperty(BO_ASI_KEY_WS_VERB, ";"); //$NON-NLS-1$

    }

    /**
     * This method will return the collaboration name on the method level
     * 
     * @return String - collaboration name
     */
    public String getWsCollab() {

        return getBoASIProperty(BO_ASI_KEY_WS_COLLAB, ";"); //$NON-NLS-1$

    }

    /**
     * This method returns a built instance of the execution method
     * 
     * @return PAExecutionMethod (bean)
     */
    public PAExecutionMethod getExecutionMethod() {

        return new PAExecutionMethod(isSyncExecution(), getWsCollab());

    }

    /**
     * This method returns true if this operations is part of sync method
     * 
     * @return boolean - true if Synch
     */
    public boolean isSyncExecution() {

        // Get the ws_mode ASI
        String aWsMode = getBoASIProperty(BO_ASI_KEY_WS_MODE, ";"); //$NON-NLS-1$

        // Always check for null
        if ((aWsMode == null) || !aWsMode.equalsIgnoreCase(BO_ASI_VALUE_WS_MODE_SYNC)) {
            // Only "synch", in any case, means synchronous. A missing ws_mode or any other value,
            // such as "sync", gives false.
            return false;
        }

        return true;
    }

    /**
     * Returns the protocol type for the handler named in the Handler
     * attribute.
     */
    public int getProcessingHandlerType() {

        // When Handler is missing, null is passed to getProtocolTypeFromFullId, and the result is
        // whatever that lookup returns for null.
        String handlerClass = getAttributeStringValue(ATTR_NAME_HANDLER, false);
        if (handlerClass == null) {
            return PAAgent.getAgentUtilInstance().getProtocolTypeFromFullId(null);
        }
        return PAAgent.getAgentUtilInstance().getProtocolTypeFromFullId(handlerClass);
    }

    /**
     * Gets the MIME type attribute.
     * 
     * @return The MIME type attribute.
     */
    public String getMimeTypeAttribute() {
        // The mime type is an optional attribute, so don't complain if it is
        // not found.

        String mimeType = getAttributeStringValue(ATTR_NAME_MIME_TYPE, false);
        if (mimeType == null) // mimetype not set
            return null;
        // A blank MimeType value comes back as "", not null.
        return mimeType.trim();
    }

    /**
     * Gets the business object prefix attribute.
     * 
     * @return The business object prefix attribute.
     */
    public String getBoPrefixAttribute() {
        // The business object prefix is an optional attribute, so don't
        // complain if it is not
        // found.
        String boPrefix = getAttributeStringValue(ATTR_NAME_BO_PREFIX, false);
        if (boPrefix == null) // bo prefix not set
            return null;
        boPrefix = boPrefix.trim();
        // A whitespace-only prefix is treated as unset: "  " gives null, while " X " gives "X".
        if (boPrefix.length() == 0) // bo prefix set to an empty value
            return null;
        return boPrefix;
    }

    /**
     * Sets the Request BO attribute with the provided value and attribute name.
     * 
     * @param boAttribute
     * @return boolean, true if value set, false if no matching attribute found
     * @throws PAProcessingTloException
     */
    public boolean setRequestBo(PABusObjTLOBoAttribute boAttribute)
            throws PAProcessingTloException {
        // The request BO goes into the first single-cardinality attribute, empty or not, whose
        // declared type name matches the BO's name and whose ws_botype is request.
        return setFirstMatchingTloAttributeBo(boAttribute, new String[] {
            ATTR_ASI_VALUE_WS_BOTYPE_REQUEST
        });
    }

    /**
     * Sets the Response or Fault BO attribute with the provided value and
     * attribute name.
     * 
     * @param boAttribute
     * @return boolean, true if value set, false if no matching attribute found
     * @throws PAProcessingTloException
     */
    public boolean setResponseOrFaultBo(PABusObjTLOBoAttribute boAttribute)
            throws PAProcessingTloException {
        // The listing order does not set priority. The first suitable attribute in TLO order
        // receives the BO, whatever its place in this list.
        return setFirstMatchingTloAttributeBo(boAttribute, new String[] {
                ATTR_ASI_VALUE_WS_BOTYPE_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT,
                ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE
        });
    }

    /**
     * Gets the first Response or Fault TLO BO attribute that has been populated
     * by the business logic.
     * 
     * @return the first Response or Fault TLO BO attribute that has been
     *         populated by the business logic, null if none exist
     * @throws PAProcessingTloException
     */
    public PABusObjTLOBoAttribute getFirstPopulatedResponseOrFaultBo()
            throws PAProcessingTloException {
        // As with setResponseOrFaultBo, the list order gives no priority. The first populated
        // response, fault or default fault attribute in TLO order is returned.
        return getFirstMatchingPopulatedTloAttributeBo(new String[] {
                ATTR_ASI_VALUE_WS_BOTYPE_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT,
                ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE
        });
    }

    /**
     * Gets the first Request TLO BO attribute that has been populated by the
     * business logic.
     * 
     * @return the first Request TLO BO attribute that has been populated by the
     *         business logic, null if none exist
     * @throws PAProcessingTloException
     */
    public PABusObjTLOBoAttribute getFirstPopulatedRequestBo()
            throws PAProcessingTloException {
        // Get the first tlo bo attribute that matches the bo type.
        PABusObjTLOBoAttribute boAttribute = getFirstMatchingPopulatedTloAttributeBo(new String[] {
            ATTR_ASI_VALUE_WS_BOTYPE_REQUEST
        });

        // If there is no populated request slot, or the wrapper has no BO, null is returned.
        if (boAttribute == null || boAttribute.getBoRef() == null) {
            return null;
        }

        // Create the request BO. This will be the same reference as the bo
        // realized by
        // the wrapper.
        PABusObjTLOBoAttribute requestBO = createRequestBO(boAttribute.getBoRef());
        // Copy the important attributes to the new bo
        requestBO.setAttributeIndexInTlo(boAttribute.getAttributeIndexInTlo());
        // requestBO wraps the same BO as boAttribute. Its type is always request, because it comes
        // from createRequestBO. The index is copied because a new wrapper starts at -1.
        return requestBO;
    }

    /**
     * Gets the first matching Response or Fault TLO BO attribute for the
     * specified list of tlo bo types that have been populated by the business
     * logic.
     * 
     * @param tloBoTypes
     * @return the first Response or Fault TLO BO attribute for the specified
     *         list of tlo bo types that have been populated by the business
     *         logic, null if none exist
     * @throws PAProcessingTloException
     */
    private PABusObjTLOBoAttribute getFirstMatchingPopulatedTloAttributeBo(String[] tloBoTypes)
            throws PAProcessingTloException {
        // Indicates whether the method should ignore TLO BO attributes that
        // have not been populated
        boolean ignoreEmptyAttributes = true;
        // Indicates whether the method should check the tlo BO attribute type
        // name
        boolean checkTloBoAttributeType = false;
        // On the read path, only populated slots are considered and the declared type name is not
        // checked. The first filled attribute with a listed ws_botype is returned.
        TloBoAttributeInfo tloBoAttributeInfo = null;

        // Find the attribute that the corresponds to the searched for tloBOType
        try {
            CWConnectorUtil.generateAndTraceMsg(5,
                    33041,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                    PAAgentUtil.arrayToString(tloBoTypes));

            tloBoAttributeInfo = getFirstMatchingTloBoAttributeInfo(tloBoTypes,
                    ignoreEmptyAttributes, checkTloBoAttributeType, null);
            // A miss returns null to the caller. It is not an error and is only traced.
            if (tloBoAttributeInfo.getAttrIndexInTlo() == -1) {
                CWConnectorUtil.generateAndTraceMsg(
                        3,
                        33042,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                        PAAgentUtil.arrayToString(tloBoTypes));
                return null;
            }

            CWConnectorUtil.generateAndTraceMsg(5,
                    33043,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                    String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()));

        } catch (Exception e) {
            CWConnectorUtil.generateAndLogMsg(
                    33044,
                    4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                    PAAgentUtil.arrayToString(tloBoTypes),
                    PAAgentUtil.getDetailedInfo(e));
            // Any failure in the search, including one from the connector API, is logged and
            // rethrown wrapped, so callers see only PAProcessingTloException.
            throw new PAProcessingTloException(e);
        }

        // Create a PABusObjTloBoAttribute wrapper for the attribute
        PABusObjTLOBoAttribute tlOBoAttribute = null;
        try {
            CWConnectorUtil.generateAndTraceMsg(5,
                    33045,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                    String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()));

            CWConnectorBusObj boFromMatchingAttribute = getBoRef().getBusObjValue(
                    tloBoAttributeInfo.getAttrIndexInTlo());

            // A null value at the chosen index yields null rather than a wrapper around nothing.
            if (boFromMatchingAttribute == null) {
                CWConnectorUtil.generateAndTraceMsg(
                        3,
                        33048,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                        String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()));
                return null;
            }
            CWConnectorUtil.generateAndTraceMsg(5,
                    33046,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    boFromMatchingAttribute.getName(), this.getBoRef().getName(),
                    String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()),
                    PABusObjTLOBoAttribute.getTloBoAttributeStringType(tloBoAttributeInfo.getAttrTypeInTlo()));

            // The wrapper takes the type read from the ASI. The index must be set separately
            // because this constructor leaves it at -1.
            tlOBoAttribute = new PABusObjTLOBoAttribute(boFromMatchingAttribute,
                    tloBoAttributeInfo.getAttrTypeInTlo());
            // Set the attribute index
            tlOBoAttribute.setAttributeIndexInTlo(tloBoAttributeInfo.getAttrIndexInTlo());

        } catch (Exception e) {
            CWConnectorUtil.generateAndLogMsg(
                    33047,
                    4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                    String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()),
                    PAAgentUtil.getDetailedInfo(e));
            throw new PAProcessingTloException(e);
        }

        return tlOBoAttribute;
    }

    /**
     * Sets the first matching Response or Fault TLO BO attribute for the
     * specified list of tlo bo types.
     * 
     * @param boAttribute
     * @param tloBoTypes
     * @return true if the matching TLO BO attribute is set, false otherwise
     * @throws PAProcessingTloException
     */
    private boolean setFirstMatchingTloAttributeBo(PABusObjTLOBoAttribute boAttribute,
            String[] tloBoTypes) throws PAProcessingTloException {
        // Name of the business object, used for logging and to check the
        // attribute's type name
        String attrName = boAttribute.getBoRef().getName();

        // Used to indicate whether methods will ignore attributes that are not
        // populated
        boolean ignoreEmptyAttributes = false;
        // On the write path, empty slots are eligible. An attribute qualifies only if its declared
        // type name equals the name of the BO being stored, compared case-insensitively. So a BO
        // is placed only in a slot declared for its own type.
        boolean checkTloBoAttributeType = true;

        TloBoAttributeInfo tloBoAttributeInfo = null;

        // Find the attribute that the corresponds to the searched for tloBOType
        try {
            CWConnectorUtil.generateAndTraceMsg(5,
                    33030,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    attrName == null ? "null/not initialized" : attrName, this.getBoRef() //$NON-NLS-1$
                            .getName(), PAAgentUtil.arrayToString(tloBoTypes));

            tloBoAttributeInfo = getFirstMatchingTloBoAttributeInfo(tloBoTypes,
                    ignoreEmptyAttributes, checkTloBoAttributeType, attrName);

            if (tloBoAttributeInfo.getAttrIndexInTlo() == -1) {
                CWConnectorUtil.generateAndTraceMsg(
                        3,
                        33040,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        attrName == null ? "null/not initialized" : attrName, this.getBoRef() //$NON-NLS-1$
                                .getName(), PAAgentUtil.arrayToString(tloBoTypes));
                // No slot matched both the type name and the ws_botype, so nothing is written and
                // the TLO is unchanged.
                return false;
            }

            // We have found a matching attribute, set it
            getBoRef().setBusObjValue(tloBoAttributeInfo.getAttrIndexInTlo(),
                    boAttribute.getBoRef());

            // Set the attribute index
            boAttribute.setAttributeIndexInTlo(tloBoAttributeInfo.getAttrIndexInTlo());

            // Any previous value in the slot has now been replaced, and boAttribute records the
            // index it was written to.
            CWConnectorUtil.generateAndTraceMsg(5,
                    33035,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    attrName == null ? "null/not initialized" : attrName, this.getBoRef() //$NON-NLS-1$
                            .getName(),
                    String.valueOf(tloBoAttributeInfo.getAttrIndexInTlo()));
            return true;

        } catch (Exception e) {
            CWConnectorUtil.generateAndLogMsg(
                    33039,
                    4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    PAAgentUtil.getDetailedInfo(e));
            // Any exception, including one from the connector API, surfaces as
            // PAProcessingTloException.
            throw new PAProcessingTloException(e);
        }

    }

    /**
     * Iterates through the tlo attributes looking for the first tlo bo
     * attribute that matches the criteria and has a tlo bo type value from the
     * specified list of tlo bo types.
     * 
     * @param tloBoTypes
     * @param ignoreEmptyAttributes
     * @param checkTloBoAttributeType
     * @param specTypeName
     *            The object type name for the attribute as specified in the
     *            spec. This is used to check the attribute's type.name value.
     *            This value can be null if the
     *            <code>checkTloBoAttributeType</code> parameter is set to
     *            <code>false</code>.
     * @return The TloBoAttributeInfo Object containing the tlo bo attribute
     *         info for the first tlo bo that matches the specified criteria.
     * @throws AttributeNotFoundException
     * @throws WrongAttributeException
     */
    private TloBoAttributeInfo getFirstMatchingTloBoAttributeInfo(String[] tloBoTypes,
            boolean ignoreEmptyAttributes, boolean checkTloBoAttributeType,
            String specTypeName) throws AttributeNotFoundException,
            WrongAttributeException {
        // The first attribute in TLO order that passes every filter wins. The order of tloBoTypes
        // decides only which list entry is matched, not which attribute is chosen. For example,
        // with {fault, defaultfault, response}, a response attribute at index 2 wins over a fault
        // attribute at index 5. A miss returns index -1, never null.
        String attributeTloBoType = null;
        Hashtable attributeASIMap = null;
        // Indicates that the attribute is not the correct business object type.
        int attrTypeInTlo = PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_UNKNOWN;
        TloBoAttributeInfo tloBoAttributeInfo = null;

        CWConnectorUtil.generateAndTraceMsg(5,
                33049,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                String.valueOf(ignoreEmptyAttributes),
                String.valueOf(checkTloBoAttributeType), specTypeName == null ? "null/not initialized" : specTypeName, //$NON-NLS-1$
                PAAgentUtil.arrayToString(tloBoTypes));

        // Check tlo bo types array
        if (tloBoTypes == null) {
            // A null type list is treated as a miss, not an error: index -1 and type UNKNOWN (-1)
            // are returned.
            CWConnectorUtil.generateAndTraceMsg(5,
                    33054,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    String.valueOf(-1),
                    PABusObjTLOBoAttribute.getTloBoAttributeStringType(attrTypeInTlo));

            tloBoAttributeInfo = new TloBoAttributeInfo(-1, attrTypeInTlo);
            return tloBoAttributeInfo;
        }

        // Iterate through the attributes of the tlo
        for (int i = 0; i < getBoRef().getAttrCount(); i++) {
            // Attribute indexes start at 0. The index found here is the one later used with
            // getBusObjValue and setBusObjValue on this TLO.
            String attrName = getBoRef().getAttrName(i);

            CWConnectorUtil.generateAndTraceMsg(5,
                    33050,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    PAAgentUtil.objectToString(attrName), String.valueOf(i));

            // Check that the attribute is a business object
            if (!getBoRef().isObjectType(i)) {
                CWConnectorUtil.generateAndTraceMsg(
                        5,
                        33051,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.objectToString(attrName), String.valueOf(i),
                        PAAgentUtil.objectToString(getBoRef().getTypeName(i)));
                // Only business-object attributes can hold a request, response or fault BO, so
                // simple attributes are skipped before any value or ASI lookup.
                continue;
            }

            // Check if the attribute is multiple cardinality
            // Only single cardinality attributes are considered
            if (getBoRef().isMultipleCard(i)) {
                CWConnectorUtil.generateAndTraceMsg(5,
                        33064,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.objectToString(attrName), String.valueOf(i));
                // Multiple-cardinality object attributes are never matched, even when their
                // ws_botype is correct.
                continue;
            }

            // Check if the attribute is populated
            if (ignoreEmptyAttributes && getBoRef().getBusObjValue(i) == null) {
                // Only the read path sets ignoreEmptyAttributes. The write path leaves it false so
                // that an empty slot can be chosen and filled.
                CWConnectorUtil.generateAndTraceMsg(5,
                        33052,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.objectToString(attrName), String.valueOf(i));
                continue;
            }
            // Check the attribute object type name
            if (checkTloBoAttributeType) {
                String objTypeName = getBoRef().getTypeName(i);

                // specTypeName is compared case-insensitively with the attribute's declared type
                // name. If specTypeName is null, equalsIgnoreCase returns false, so with checking
                // on, every attribute is skipped and the result is a miss.
                if (objTypeName == null || !objTypeName.equalsIgnoreCase(specTypeName)) {
                    CWConnectorUtil.generateAndTraceMsg(5,
                            33053,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            PAAgentUtil.objectToString(attrName), String.valueOf(i),
                            PAAgentUtil.objectToString(objTypeName), PAAgentUtil.objectToString(specTypeName));

                    continue;
                }
            }

            // Get the attribute's ASI map
            attributeASIMap = getAttributeASIHashtable(i);
            // An attribute without application-specific info cannot carry ws_botype and is
            // skipped.
            if (attributeASIMap == null || attributeASIMap.isEmpty()) {
                CWConnectorUtil.generateAndTraceMsg(5,
                        33055,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.objectToString(attrName), String.valueOf(i));
                continue;
            }

            // Get the TLO BO type from the ASI map
            attributeTloBoType = (String) attributeASIMap.get(ATTR_ASI_KEY_WS_BOTYPE);
            // An empty ws_botype value counts as absent.
            if (attributeTloBoType == null || attributeTloBoType.length() == 0) {
                CWConnectorUtil.generateAndTraceMsg(5,
                        33056,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.objectToString(attrName), String.valueOf(i),
                        ATTR_ASI_KEY_WS_BOTYPE,
                        PAAgentUtil.objectToString(getBoRef().getAppText(i)));
                continue;
            }
            // Check if we have a valid ws_botype
            for (int j = 0; j < tloBoTypes.length; j++) {
                // The comparison ignores case, so "Response" in the ASI matches "response" in the
                // list.
                if (attributeTloBoType.equalsIgnoreCase(tloBoTypes[j])) {
                    CWConnectorUtil.generateAndTraceMsg(5,
                            33058,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            PAAgentUtil.objectToString(attrName), String.valueOf(i),
                            PAAgentUtil.objectToString(attributeTloBoType), PAAgentUtil.objectToString(tloBoTypes[j]));
                    // The type code comes from the ASI value itself. Because that value matched
                    // one of the four known strings, the code is never UNKNOWN here; for example,
                    // "fault" gives 2.
                    attrTypeInTlo = PABusObjTLOBoAttribute
                            .getTloBoAttributeType(attributeTloBoType);
                    // Matching TLO BO attribute found
                    tloBoAttributeInfo = new TloBoAttributeInfo(i, attrTypeInTlo);
                    // Return the tlo bo info for the matching attribute
                    return tloBoAttributeInfo;
                } else {
                    CWConnectorUtil.generateAndTraceMsg(5,
                            33057,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            PAAgentUtil.objectToString(attrName), String.valueOf(i),
                            PAAgentUtil.objectToString(attributeTloBoType), PAAgentUtil.objectToString(tloBoTypes[j]));
                }
            }
        }

        CWConnectorUtil.generateAndTraceMsg(5,
                33059,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, this.getBoRef().getName(),
                String.valueOf(-1),
                PABusObjTLOBoAttribute.getTloBoAttributeStringType(attrTypeInTlo));

        // attrTypeInTlo is assigned only on a match, so a miss always reports UNKNOWN.
        tloBoAttributeInfo = new TloBoAttributeInfo(-1, attrTypeInTlo);
        return tloBoAttributeInfo;

    }

    /**
     * This method is a factory method that creates Request TLO BO's.
     * 
     * @param boRef
     * @return A PABusObjTLOBoAttribute that refers to a Request TLO BO
     */
    protected PABusObjTLOBoAttribute createRequestBO(CWConnectorBusObj boRef) {
        // Overriding these factories changes the wrapper class that is returned. The type code
        // passed here is what getTloBoAttributeType() of the result reports.
        return new PABusObjTLOBoAttribute(boRef,
                PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_REQUEST);
    }

    /**
     * This method is a factory method that creates Response TLO BO's.
     * 
     * @param boRef
     * @return A PABusObjTLOBoAttribute that refers to a Response TLO BO
     */
    protected PABusObjTLOBoAttribute createResponseBo(CWConnectorBusObj boRef) {
        return new PABusObjTLOBoAttribute(boRef,
                PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_RESPONSE);
    }

    /**
     * This method is a factory method that creates Fault TLO BO's.
     * 
     * @param boRef
     * @return A PABusObjTLOBoAttribute that refers to a Fault TLO BO
     */
    protected PABusObjTLOBoAttribute createFaultBo(CWConnectorBusObj boRef) {
        return new PABusObjTLOBoAttribute(boRef,
                PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_FAULT);
    }

    /**
     * This method is a factory method that creates Default Fault TLO BO's.
     * 
     * @param boRef
     * @return A PABusObjTLOBoAttribute that refers to a Default Fault TLO BO
     */
    protected PABusObjTLOBoAttribute createDefaultFaultBo(CWConnectorBusObj boRef) {
        return new PABusObjTLOBoAttribute(boRef,
                PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_DEFAULT_FAULT);
    }

}
