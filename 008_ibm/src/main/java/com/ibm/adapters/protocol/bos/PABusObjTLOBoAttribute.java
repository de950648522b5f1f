package com.ibm.adapters.protocol.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;

public class PABusObjTLOBoAttribute extends PABusObjWrapper {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003."; //$NON-NLS-1$

    public static final String BO_ASI_KEY_WS_TLO_NAME = "ws_tloname"; //$NON-NLS-1$

    // Tlo Business Object attribute types
    public static final int TLO_ATTRIBUTE_BO_REQUEST = 0;
    public static final int TLO_ATTRIBUTE_BO_RESPONSE = 1;
    public static final int TLO_ATTRIBUTE_BO_FAULT = 2;
    public static final int TLO_ATTRIBUTE_BO_DEFAULT_FAULT = 3;
    /**
     * -1 marks an unset or unrecognized type. The codes 0 to 3 map to and from the ws_botype
     * strings in PABusObjTLO through getTloBoAttributeType(String) and
     * getTloBoAttributeStringType.
     */
    public static final int TLO_ATTRIBUTE_BO_UNKNOWN = -1;

    // Index of the BO attribute in the parent TLO
    private int attributeIndexInTlo = -1;
    // Type of TLO BO
    private int tloBoAttributeType = -1;

    /*
     * Private constructor - hide empty object constructor
     */
    private PABusObjTLOBoAttribute() throws SpecNameNotFoundException {
        super("null/not initialized"); //$NON-NLS-1$
    }

    /**
     * Creates a new wrapper around the supplied
     * <code>com.valredor.cwconnectorapi.CWConnectorBusObj</code> object.
     * 
     */
    public PABusObjTLOBoAttribute(CWConnectorBusObj aBusObj) {
        super(aBusObj);
        // Call the super constructor.
    }

    /**
     * The other constructors leave the type at -1, so getTloBoAttributeType() reports UNKNOWN
     * until the type is set.
     */
    public PABusObjTLOBoAttribute(CWConnectorBusObj aBusObj, int tloBoAttributeType) {
        super(aBusObj);
        // Call the super constructor.
        this.tloBoAttributeType = tloBoAttributeType;
    }

    /**
     * Creates a new wrapper around the <code>BusinessObject</code> object found
     * using the specified busObjName.
     * 
     * @param aBusObjName
     *            The Java business object java object name.
     * @throws SpecNameNotFoundException
     */
    public PABusObjTLOBoAttribute(String aBusObjName) throws SpecNameNotFoundException {

        super(aBusObjName);
        // Call the super constructor.
    }

    /**
     * This method returns the name of a parent tlo
     * 
     * @return String - tlo name
     */
    public String getParentTlo() {

        return getBoASIProperty(BO_ASI_KEY_WS_TLO_NAME);

    }

    /**
     * This method returns true if the attribute is a TLO Business Object
     * Attribute
     * 
     * @return boolean - true or false
     */
    public boolean isTLOBoAttribute() {

        // Get the TLO_NAME ASI
        String parentTlo = getParentTlo();

        // Always check for null
        if (parentTlo != null && parentTlo.length() != 0) {
            // A ws_tloname that is present but empty does not count.
            return true;
        }

        return false;
    }

    /**
     * This method will return the parent tlo bo attribute index.
     * 
     * @return int - The attribute index or -1 if not set
     */
    public int getAttributeIndexInTlo() {
        // The index stays -1 until PABusObjTLO records the slot this BO was read from or written
        // to.
        return attributeIndexInTlo;
    }

    /**
     * This method will set the parent tlo bo attribute index.
     * 
     * @param attrIndex
     */
    public void setAttributeIndexInTlo(int attrIndex) {
        this.attributeIndexInTlo = attrIndex;
    }

    /**
     * Gets the type of tlo bo attribute.
     * 
     * @return int - The tlo bo attribute type.
     */
    public int getTloBoAttributeType() {
        // Any stored value outside 0 to 3 is reported as UNKNOWN. For example,
        // setTloBoAttributeType(7) followed by this getter returns -1.
        switch (tloBoAttributeType) {
        case TLO_ATTRIBUTE_BO_REQUEST:
        case TLO_ATTRIBUTE_BO_RESPONSE:
        case TLO_ATTRIBUTE_BO_FAULT:
        case TLO_ATTRIBUTE_BO_DEFAULT_FAULT:
            return tloBoAttributeType;
        default:
            return TLO_ATTRIBUTE_BO_UNKNOWN;
        }
    }

    /**
     * Sets the tlo bo attribute type.
     * 
     * @param tloBoAttributeType
     */
    public void setTloBoAttributeType(int tloBoAttributeType) {
        this.tloBoAttributeType = tloBoAttributeType;
    }

    /**
     * Gets the numeric tlo bo attribute type for a string representation of the
     * type.
     * 
     * @param tloBoStringTypeName
     * @return int, The TLO BO attribute type for the specified tlo type string
     *         name
     */
    public static int getTloBoAttributeType(String tloBoStringTypeName) {
        // The comparison ignores case, so "Fault" gives 2. A null argument throws
        // NullPointerException.
        if (tloBoStringTypeName.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_REQUEST)) {
            return PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_REQUEST;
        } else if (tloBoStringTypeName
                .equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE)) {
            return PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_RESPONSE;
        } else if (tloBoStringTypeName.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_FAULT)) {
            return PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_FAULT;
        } else if (tloBoStringTypeName
                .equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT)) {
            return PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_DEFAULT_FAULT;
        }
        return PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_UNKNOWN;
    }

    /**
     * Gets the string representation of the tlo bo attribute type.
     * 
     * @param tloBoType
     * @return The string representation of the tlo bo attribute type.
     */
    public static String getTloBoAttributeStringType(int tloBoType) {
        switch (tloBoType) {
        case PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_REQUEST:
            return PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_REQUEST;
        case PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_RESPONSE:
            return PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE;
        case PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_FAULT:
            return PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_FAULT;
        case PABusObjTLOBoAttribute.TLO_ATTRIBUTE_BO_DEFAULT_FAULT:
            return PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT;
        default:
            // "Unknown" is not a ws_botype value, so getTloBoAttributeType("Unknown") gives -1
            // again.
            return "Unknown"; //$NON-NLS-1$
        }
    }

}
