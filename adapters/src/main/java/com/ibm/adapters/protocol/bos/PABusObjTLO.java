/*
 * Wraps a top-level business object whose object-typed attributes hold child business objects,
 * each tagged in its attribute ASI with a ws_botype of request, response, fault or defaultfault.
 * Flags such as ws_eventtlo, ws_verb, ws_collab and ws_mode are read from the wrapper's own ASI
 * using ";" as the delimiter. The private scan getFirstMatchingTloBoAttributeInfo walks the
 * attributes in index order and returns the first one matching the requested types, signalling no
 * match with INVALID_INDEX_0_BASED rather than an exception. The setters run that scan with
 * type-name filtering to store a child object into the slot, and the getters run it with
 * populated-only filtering to wrap a stored child, recording its slot index on the wrapper. The
 * MimeType, BOPrefix and Charset attributes are read as trimmed strings, and Handler is mapped to
 * a protocol type.
 */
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

public class PABusObjTLO extends PABusObjWrapper 
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

	// Business Object values
    private static final String BO_ASI_KEY_WS_EVENT_TLO = "ws_eventtlo";
    /**
     * isEventNotifTLO requires ws_eventtlo to equal this text, while isTLO only needs the key to
     * be present.
     */
    private static final String BO_ASI_VALUE_WS_EVENT_TLO = "true";

    private static final String BO_ASI_KEY_WS_COLLAB = "ws_collab";

    private static final String BO_ASI_KEY_WS_VERB = "ws_verb";

    private static final String BO_ASI_KEY_WS_MODE = "ws_mode";
    /**
     * isSyncExecution compares this case-insensitively, so "Synch" also counts as synchronous.
     */
    private static final String BO_ASI_VALUE_WS_MODE_SYNC = "synch";
    

    // Business Object / Attribute value in BO Attributes
    public static final String ATTR_ASI_KEY_WS_BOTYPE = "ws_botype";
    /**
     * These ws_botype values are mapped case-insensitively to the type codes 0 to 3 by
     * PABusObjTLOBoAttribute.getTloBoAttributeType.
     */
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_REQUEST = "request";
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE = "response";
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_FAULT = "fault";
    public static final String ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT = "defaultfault";    
    
    
    // Attribute names read from the TLO business object.
    protected static final String ATTR_NAME_HANDLER = "Handler";
    protected static final String ATTR_NAME_MIME_TYPE = "MimeType";
    protected static final String ATTR_NAME_BO_PREFIX = "BOPrefix";
    
    private static final String ATTR_NAME_CHARSET = "Charset";
    
    /**
     * gets the ATTR_NAME_CHARSET value of the TLO BO.
     * It invokes getAttributeStringValue(ATTR_NAME_CHARSET)
     * which in turn will return null if the value is not set.
     * @return trimmed Charset value set in the TLO BO, or null
     */
	public String getCharsetAttribute() {
		String temp = getAttributeStringValue(ATTR_NAME_CHARSET,false);
		// A null value is passed through as null, but a whitespace-only value comes back as an
		// empty string, unlike getBoPrefixAttribute.
		return (temp==null) ? null : temp.trim();
	}
	
    /**
     * Holds the scan result: the 0-based attribute index, or INVALID_INDEX_0_BASED when nothing
     * matched, and the type code of the matched ws_botype.
     */
    private class TloBoAttributeInfo {

        private int attrIndexInTlo = PAAgentUtil.INVALID_INDEX_0_BASED;
        private int attrTypeInTlo = PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_UNKNOWN;

        /**
         *  Constructor used to initialize and store the index and type of a TLO BO.
         *  @param attrIndexInTlo - int value for the index of a TLO Bo
         *  @param attrTypeInTlo - int value for the type of a TLO Bo
         */
        public TloBoAttributeInfo(int attrIndexInTlo, int attrTypeInTlo) {
            this.attrIndexInTlo = attrIndexInTlo;
            this.attrTypeInTlo = attrTypeInTlo;
        }
        /**
         * @return the index of a TLO Bo
         */
        public int getAttrIndexInTlo() {
            return this.attrIndexInTlo;
        }
        /**
         * @return the type of a TLO Bo
         */
        public int getAttrTypeInTlo() {
            return this.attrTypeInTlo;
        }
    }

    /**
     * Default Constructor.
     * 
     * @throws SpecNameNotFoundException
     *             if no spec is provided as an argument
     */
    @SuppressWarnings("unused")
	private PABusObjTLO() throws SpecNameNotFoundException {
        // Being private, this constructor cannot be called from outside the class; it passes
        // NULL_AS_STRING as the spec name.
        this(PAAgentUtil.NULL_AS_STRING);
    }

    /**
     * Wrap/Extract an existing business object as a TLO.
     * 
     * @param wrappedBOInstance
     *            a reference to a generic business object instance (CWConnectorBusObj)
     */
    public PABusObjTLO(CWConnectorBusObj wrappedBOInstance) {
        super(wrappedBOInstance);
    }

    /**
     * Constructor for this generic business object type.
     * 
     * @param specName
     *            business object specification name
     * 
     * @throws SpecNameNotFoundException
     *             no matching specification name found
     */
    public PABusObjTLO(String specName) throws SpecNameNotFoundException {
        super(specName);
    }

    public boolean isTLO() {
        return isTLO(";");
    }

    public boolean isTLO(final String asiDelimiter) {
        CWConnectorUtil.generateAndTraceMsg(5, 30004
        		, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName());
        // Only the presence of the key matters here, so an ASI of "ws_eventtlo=false" still makes
        // this a TLO, although isEventNotifTLO returns false for it.
        boolean rc = (getBoASIProperty(BO_ASI_KEY_WS_EVENT_TLO, asiDelimiter) != null);
        // Trace message 30005 reports a match and 30006 reports no match, both at level 5.
        CWConnectorUtil.generateAndTraceMsg(5, rc ? 30005 :
            30006
        		, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName());
        return rc;
    }

    public boolean isEventNotifTLO() {
        return isEventNotifTLO(";");
    }

    public boolean isEventNotifTLO(final String asiDelimiter) {
        return doesBoASIHavePropertyAndValue( BO_ASI_KEY_WS_EVENT_TLO, BO_ASI_VALUE_WS_EVENT_TLO, asiDelimiter );
    }

    public String[] getRequestBos() {
        // Collects the attributes whose ASI ws_botype is "request". A null or empty result yields
        // null rather than an empty array, so callers must check for null.
        HashMap ht = getAttributes(ATTR_ASI_KEY_WS_BOTYPE, ATTR_ASI_VALUE_WS_BOTYPE_REQUEST, 1);
        if (ht != null && ! ht.isEmpty()) {
            return PAAgentUtil.hashtableValuesToStringArray(ht);
        }
        return null;
    }
    public String[] getResponseBos() {
        // Follows the same pattern as getRequestBos for the response, fault and defaultfault types
        // below.
        HashMap ht = getAttributes(ATTR_ASI_KEY_WS_BOTYPE, ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE, 1);
        if (ht != null && ! ht.isEmpty()) {
            return PAAgentUtil.hashtableValuesToStringArray(ht);
        }
        return null;
    }
    public String[] getFaultBos() {
        HashMap ht = getAttributes(ATTR_ASI_KEY_WS_BOTYPE, ATTR_ASI_VALUE_WS_BOTYPE_FAULT, 1);
        if (ht != null && ! ht.isEmpty()) {
            return PAAgentUtil.hashtableValuesToStringArray(ht);
        }
        return null;
    }    
    public String[] getDefaultFaultBos() {
        HashMap ht = getAttributes(ATTR_ASI_KEY_WS_BOTYPE, ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT, 1);
        if (ht != null && ! ht.isEmpty()) {
            return PAAgentUtil.hashtableValuesToStringArray(ht);
        }
        return null;
    } 

    public String getWsVerb() {
        return getBoASIProperty(BO_ASI_KEY_WS_VERB, ";");
    }

    public String getWsCollab() {
        return getBoASIProperty(BO_ASI_KEY_WS_COLLAB, ";");
    }

    public PAExecutionMethod getExecutionMethod() {
        // The sync flag and the collaboration name are re-read from the ASI on each call; nothing
        // is cached.
        return new PAExecutionMethod(isSyncExecution(), getWsCollab());
    }

    public boolean isSyncExecution() {
        String value = getBoASIProperty(BO_ASI_KEY_WS_MODE, ";");
        // Example: ws_mode=Synch gives true, while ws_mode=async or a missing key gives false.
        return (value != null && value.equalsIgnoreCase(BO_ASI_VALUE_WS_MODE_SYNC));
    }
    /**
     * @return int value of the converted Integer object in Handler attribute
     */
    public int getProcessingHandlerType() {
        // Unlike the other string getters, the Handler value is not trimmed before it is mapped
        // from a full id to a protocol type.
        String hpropValue = this.getAttributeStringValue(ATTR_NAME_HANDLER,false);
        return PAAgent.getAgentUtilInstance().getProtocolTypeFromFullId(hpropValue);
    }
    /**
     * @return MimeType String in the business object
     */    
    public String getMimeTypeAttribute() {
	    String temp = this.getAttributeStringValue(ATTR_NAME_MIME_TYPE,false);
    	return (temp==null) ? null : temp.trim();
    }
    /**
     * @return BOPrefix String in the business object
     */    
    public String getBoPrefixAttribute() {
    	String temp = this.getAttributeStringValue(ATTR_NAME_BO_PREFIX,false);
    	// Blank values collapse to null. For example, "  " gives null and " X_ " gives "X_".
    	return ((temp==null)||(temp.trim().length()==0)) ? null : temp.trim();
    }
   
	public boolean setRequestBo(PABusObjTLOBoAttribute requestBO)
    throws PAProcessingTloException {
        // Only request slots whose declared type name equals the given object's name are
        // candidates. Empty slots qualify, so an existing value in the first match is replaced.
        return setFirstMatchingTloAttributeBo(requestBO,
            new String[] {ATTR_ASI_VALUE_WS_BOTYPE_REQUEST});
	}    

	public boolean setResponseOrFaultBo(PABusObjTLOBoAttribute responseOrFaultBO) 
	throws PAProcessingTloException {
	    // The order of this array does not set priority. The scan checks attributes by index and
	    // tries every type for each one, so the lowest-indexed slot matching any of the three
	    // types wins.
	    return setFirstMatchingTloAttributeBo(responseOrFaultBO,
	            new String[] {ATTR_ASI_VALUE_WS_BOTYPE_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE});
	}
	
	public PABusObjTLOBoAttribute getFirstPopulatedResponseOrFaultBo() throws PAProcessingTloException {
        // The type name is not checked here; the first non-null child at the lowest index whose
        // ws_botype is fault, defaultfault or response is returned, or null if there is none.
        return getFirstMatchingPopulatedTloAttributeBo(new String[] {ATTR_ASI_VALUE_WS_BOTYPE_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT, ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE});	
	}
	
	public PABusObjTLOBoAttribute getFirstPopulatedRequestBo() throws PAProcessingTloException {
		PABusObjTLOBoAttribute requestBoAttr = getFirstMatchingPopulatedTloAttributeBo(new String[] {ATTR_ASI_VALUE_WS_BOTYPE_REQUEST});
        // Without a populated request slot there is nothing to re-wrap, so null is returned.
        if (requestBoAttr == null || requestBoAttr.getBoRef() == null) return null;
        // createRequestBO is protected, so an override decides which wrapper class is returned.
        // The new wrapper starts with an invalid index, which is why the found index is copied
        // onto it.
        PABusObjTLOBoAttribute requestBoAttrCopy = createRequestBO(requestBoAttr.getBoRef());
        requestBoAttrCopy.setAttributeIndexInTlo(requestBoAttr.getAttributeIndexInTlo());
        return requestBoAttrCopy;
    }
    
    private PABusObjTLOBoAttribute getFirstMatchingPopulatedTloAttributeBo(String[] boTypes) throws PAProcessingTloException {

        // Any non-null child with a matching ws_botype qualifies. The null typeName passed below
        // is ignored because filterByType is false.
        boolean populatedOnly = true;  
        boolean filterByType = false;
        TloBoAttributeInfo boInfo = null;

        try {
            CWConnectorUtil.generateAndTraceMsg(5, 33041,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName(), PAAgentUtil.arrayToString(boTypes));
         
            // Any exception from the scan is logged as 33044 at level 4 and rethrown wrapped in
            // PAProcessingTloException.
            boInfo = getFirstMatchingTloBoAttributeInfo(boTypes, populatedOnly, filterByType, null);

            // Finding no match is not an error: it is traced at level 3 and reported as null.
            if (boInfo.getAttrIndexInTlo() == PAAgentUtil.INVALID_INDEX_0_BASED) {
                CWConnectorUtil.generateAndTraceMsg(3, 33042,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName(), PAAgentUtil.arrayToString(boTypes));
                return null;
            }

            CWConnectorUtil.generateAndTraceMsg(5, 
                33043, 
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName(), String.valueOf(boInfo.getAttrIndexInTlo()));
        } catch (Exception ex) {
            CWConnectorUtil.generateAndLogMsg(
                33044,
                4,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                 getBoRef().getName(), PAAgentUtil.arrayToString(boTypes), PAAgentUtil.getDetailedInfo(ex));
            throw new PAProcessingTloException(ex);
        }

        try {
            CWConnectorUtil.generateAndTraceMsg(5, 33045,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE , getBoRef().getName(), String.valueOf(boInfo.getAttrIndexInTlo()));

            // The slot value is read again here. If it is null now, trace 33048 is written and
            // null is returned instead of a wrapper.
            CWConnectorBusObj boi = getBoRef().getBusObjValue(boInfo.getAttrIndexInTlo());

            if (boi == null) { 
                CWConnectorUtil.generateAndTraceMsg(3, 33048,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, getBoRef().getName(), String.valueOf(boInfo.getAttrIndexInTlo()));
                return null;
            }

            CWConnectorUtil.generateAndTraceMsg(5, 33046,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE , boi.getName(), getBoRef().getName(), String.valueOf(boInfo.getAttrIndexInTlo()),
                PABusObjTLOBoAttribute.getTloBoAttributeStringType(boInfo.getAttrTypeInTlo()));

            // The wrapper carries the type code found by the scan and the slot index it came from.
            PABusObjTLOBoAttribute wrappedBoi = new PABusObjTLOBoAttribute(boi, boInfo.getAttrTypeInTlo());
            wrappedBoi.setAttributeIndexInTlo(boInfo.getAttrIndexInTlo());
            return wrappedBoi; 

        } catch (Exception ex) {
            CWConnectorUtil.generateAndLogMsg(
                    33047,
                    4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                     getBoRef().getName(), String.valueOf(boInfo.getAttrIndexInTlo()), PAAgentUtil.getDetailedInfo(ex));
            throw new PAProcessingTloException(ex);
        }
    }

    private boolean setFirstMatchingTloAttributeBo(PABusObjTLOBoAttribute tloBoAttribute, String[] boTypes) throws PAProcessingTloException {
        // This call runs outside the try block, so a failure here is not wrapped in
        // PAProcessingTloException. The argument and its object reference must therefore be
        // non-null.
        String tloBoName = tloBoAttribute.getBoRef().getName();
        // Empty slots may be chosen, but each slot's declared type name must match the name of the
        // object being stored.
        boolean populatedOnly = false;
        boolean filterByType = true;
        try {            
            CWConnectorUtil.generateAndTraceMsg(5, 
                    33030,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    tloBoName==null? PAAgentUtil.NULL_AS_STRING : tloBoName, getBoRef().getName(), 
                    PAAgentUtil.arrayToString(boTypes));

            TloBoAttributeInfo info = getFirstMatchingTloBoAttributeInfo(boTypes, populatedOnly, filterByType, tloBoName);
            if (info.getAttrIndexInTlo() == PAAgentUtil.INVALID_INDEX_0_BASED) {  
               CWConnectorUtil.generateAndTraceMsg(3, 
                        33040,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        tloBoName==null? PAAgentUtil.NULL_AS_STRING : tloBoName, 
                        getBoRef().getName(),
                        PAAgentUtil.arrayToString(boTypes));
                return false;
            }
            // The reference is stored in the slot, replacing any previous value, and the slot
            // index is then recorded on the caller's wrapper.
            getBoRef().setBusObjValue(info.getAttrIndexInTlo(), tloBoAttribute.getBoRef());
            tloBoAttribute.setAttributeIndexInTlo(info.getAttrIndexInTlo());

            CWConnectorUtil.generateAndTraceMsg(5, 
                    33035,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    tloBoName==null? PAAgentUtil.NULL_AS_STRING : tloBoName, getBoRef().getName(), String.valueOf(info.getAttrIndexInTlo()));
            
            return true;
        } catch (Exception ex) {            
            // Log message 33039 carries only the exception detail, not the names of the objects
            // involved.
            CWConnectorUtil.generateAndLogMsg(
                    33039,
                    4,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                    PAAgentUtil.getDetailedInfo(ex));
            throw new PAProcessingTloException (ex);
        }
    }    


    /**
     * Returns the first attribute, by index, that is object-typed, non-null when populatedOnly is
     * set, has a declared type name equal to typeName (ignoring case) when filterByType is set,
     * and has a non-empty ws_botype in boTypes. Example: attribute 0 is a string, 1 is response
     * and 2 is fault; with boTypes {fault, response} the result is index 1 with type 1.
     */
    private TloBoAttributeInfo getFirstMatchingTloBoAttributeInfo(String[] boTypes, boolean populatedOnly, boolean filterByType, String typeName) throws AttributeNotFoundException, WrongAttributeException {
        CWConnectorUtil.generateAndTraceMsg(5, 
                33049,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                getBoRef().getName(), String.valueOf(populatedOnly), String.valueOf(filterByType),
                        typeName==null? PAAgentUtil.NULL_AS_STRING : typeName,
                PAAgentUtil.arrayToString(boTypes));
        
        String boAttrName = null;
        int boAttrType = PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_UNKNOWN;
      

        // A null array returns the invalid index without scanning. An empty array scans every
        // attribute but can never match.
        if (boTypes ==  null) {
            CWConnectorUtil.generateAndTraceMsg(5, 
                    33054,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE ,
                    String.valueOf(PAAgentUtil.INVALID_INDEX_0_BASED),
                    PAAgentUtil.UNKNOWN_OBJECT);
           
            return new TloBoAttributeInfo (PAAgentUtil.INVALID_INDEX_0_BASED, boAttrType);
        }
        for (int ix = 0; ix < getBoRef().getAttrCount() ; ix++) {
            boAttrName = getBoRef().getAttrName(ix);
            CWConnectorUtil.generateAndTraceMsg(5, 
                    33050,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    PAAgentUtil.objectToString(boAttrName), String.valueOf(ix));
            
            // Attributes that are not object-typed cannot hold a child business object, so they
            // are skipped.
            if (! getBoRef().isObjectType(ix)) {
                CWConnectorUtil.generateAndTraceMsg(5, 
                        33051,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        PAAgentUtil.objectToString(boAttrName), 
                        String.valueOf(ix),
                        PAAgentUtil.objectToString(getBoRef().getTypeName(ix)));
               continue;
            }
            
            // The slot value is fetched only when populatedOnly is set, because the &&
            // short-circuits.
            if (populatedOnly && getBoRef().getBusObjValue(ix) == null) {
                CWConnectorUtil.generateAndTraceMsg(5, 
                        33052,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        PAAgentUtil.objectToString(boAttrName), String.valueOf(ix));
                continue;
            }
           
            // only attributes whose type name matches the given one are considered
            if (filterByType) {
                String boType = getBoRef().getTypeName(ix);
                // A null declared type never matches. If typeName is null, equalsIgnoreCase
                // returns false, so every attribute is skipped.
                if (boType == null || !boType.equalsIgnoreCase(typeName)) {
                    CWConnectorUtil.generateAndTraceMsg(5, 
                            33053,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                            PAAgentUtil.objectToString(boAttrName), String.valueOf(ix),
                            PAAgentUtil.objectToString(boType), 
                            PAAgentUtil.objectToString(typeName));
                    continue;
                }
            }
            
            Hashtable ht =  this.getAttributeASIHashtable(ix);
            // An attribute with no parsed ASI entries has no ws_botype and cannot match.
            if (ht == null || ht.isEmpty()) {
                CWConnectorUtil.generateAndTraceMsg(5, 
                        33055,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        PAAgentUtil.objectToString(boAttrName), 
                        String.valueOf(ix));
                continue;
            }
            String botype = (String) ht.get(ATTR_ASI_KEY_WS_BOTYPE);
            // A missing or empty ws_botype also excludes the attribute.
            if (botype == null || botype.length() == 0) {
                CWConnectorUtil.generateAndTraceMsg(5, 
                        33056,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        PAAgentUtil.objectToString(boAttrName), String.valueOf(ix), ATTR_ASI_KEY_WS_BOTYPE,
                        PAAgentUtil.objectToString(getBoRef().getAppText(ix)));
               continue;
            }
            
            // Every requested type is compared against this one attribute before moving on, so
            // attribute order takes priority over the order of boTypes.
            for (int i = 0, count = boTypes.length; i < count; i++) {
                if (botype.equalsIgnoreCase(boTypes[i])) {
                    CWConnectorUtil.generateAndTraceMsg(5, 
                            33058,
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                            PAAgentUtil.objectToString(boAttrName), String.valueOf(ix),
                            PAAgentUtil.objectToString(botype), 
                            PAAgentUtil.objectToString(boTypes[i]));
                    // The type code comes from the attribute's own ws_botype text rather than from
                    // the boTypes entry. For example, "Fault" maps to 2.
                    boAttrType = PABusObjTLOBoAttribute.getTloBoAttributeType(botype);
                    return new TloBoAttributeInfo (ix, boAttrType);                                        
                }
                CWConnectorUtil.generateAndTraceMsg(5, 
                        33057,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                        PAAgentUtil.objectToString(boAttrName), String.valueOf(ix),
                        PAAgentUtil.objectToString(botype), 
                        PAAgentUtil.objectToString(boTypes[i]));
            }
        }
        CWConnectorUtil.generateAndTraceMsg(5, 
               33059,
               CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                      getBoRef().getName(),
                      String.valueOf(PAAgentUtil.INVALID_INDEX_0_BASED),
                      PAAgentUtil.UNKNOWN_OBJECT);
        // boAttrType is still TLO_ATTRIBUTE_BO_UNKNOWN here, because it is assigned only just
        // before the match return.
        return new TloBoAttributeInfo (PAAgentUtil.INVALID_INDEX_0_BASED, boAttrType);
    }
    
    /**
     * Each factory pairs the given object with a fixed type code: request is 0, response 1, fault
     * 2 and default fault 3.
     */
    protected PABusObjTLOBoAttribute createRequestBO(CWConnectorBusObj pabo) {
        return new PABusObjTLOBoAttribute(pabo, PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_REQUEST);
    }
    protected  PABusObjTLOBoAttribute createResponseBo(CWConnectorBusObj pabo) {
        return new PABusObjTLOBoAttribute(pabo, PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_RESPONSE);
    }
    protected PABusObjTLOBoAttribute createFaultBo(CWConnectorBusObj pabo) {
        return new PABusObjTLOBoAttribute(pabo, PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_FAULT);
    }
    protected PABusObjTLOBoAttribute createDefaultFaultBo(CWConnectorBusObj pabo) {
        return new PABusObjTLOBoAttribute(pabo, PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_DEFAULT_FAULT);
    }
}
