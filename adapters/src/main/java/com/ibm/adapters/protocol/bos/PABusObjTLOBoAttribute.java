package com.ibm.adapters.protocol.bos;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

public class PABusObjTLOBoAttribute extends PABusObjWrapper {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    public static final String BO_ASI_KEY_WS_TLO_NAME = "ws_tloname";
    /**
     * These codes map one-to-one onto the ws_botype values in PABusObjTLO; -1 marks an unknown
     * type.
     */
    public static final int TLO_ATTRIBUTE_BO_REQUEST = 0;
    public static final int TLO_ATTRIBUTE_BO_RESPONSE = 1;
    public static final int TLO_ATTRIBUTE_BO_FAULT = 2;
    public static final int TLO_ATTRIBUTE_BO_DEFAULT_FAULT = 3;
    public static final int TLO_ATTRIBUTE_BO_UNKNOWN = -1;

    /**
     * This stays INVALID_INDEX_0_BASED until PABusObjTLO stores or finds the attribute and sets
     * it.
     */
    private int attributeIndexInTlo = PAAgentUtil.INVALID_INDEX_0_BASED;
    private int tloBoAttributeType = TLO_ATTRIBUTE_BO_UNKNOWN;

	/**
	 * Default Constructor.
	 *
	 * @throws SpecNameNotFoundException if no spec is provided as an argument
	 */
	private PABusObjTLOBoAttribute() throws SpecNameNotFoundException {
		this(PAAgentUtil.NULL_AS_STRING);
	}

	/**
	 * Wrap/Extract an existing business object as a 
	 * TLO Business Object attribute.
	 * 
	 * @param wrappedBOInstance a reference to a generic business object instance (CWConnectorBusObj)
	 */
	public PABusObjTLOBoAttribute(CWConnectorBusObj wrappedBOInstance) {
		super(wrappedBOInstance);
	}

	/**
	 * Wrap/Extract an existing business object as a 
	 * TLO Business Object attribute of the given type.
	 * 
	 * @param wrappedBOInstance a reference to a generic business object instance (CWConnectorBusObj)
	 * @param attrType the TLO attribute type of the business object
	 */
	public PABusObjTLOBoAttribute(CWConnectorBusObj wrappedBOInstance, int attrType) {
		super(wrappedBOInstance);
        this.tloBoAttributeType = attrType;
	}

	/**
	 * Constructor for this generic business object type.
	 * 
	 * @param specName business object specification name
	 * 
	 * @throws SpecNameNotFoundException no matching specification name found
	 */
	public PABusObjTLOBoAttribute(String specName) throws SpecNameNotFoundException {
		super(specName);
	}
	
	public String  getParentTlo() {
	    return getBoASIProperty(BO_ASI_KEY_WS_TLO_NAME);
	}

    public boolean isTLOBoAttribute() {
        String tlo=getParentTlo();
        // An empty ws_tloname counts the same as a missing one.
        return (tlo != null && tlo.length()!= 0);
    }
    /**
     * @return Returns the attributeIndexInTlo.
     */
    public int getAttributeIndexInTlo() {
        return attributeIndexInTlo;
    }

    /**
     * @param attributeIndexInTlo The attributeIndexInTlo to set.
     */
    public void setAttributeIndexInTlo(int attributeIndexInTlo) {
        this.attributeIndexInTlo = attributeIndexInTlo;
    }

    /**
     * @return Returns the tloBoAttributeType.
     */
    public int getTloBoAttributeType() {
        // The constructor and setter accept any int, so values outside 0..3 are reported as
        // TLO_ATTRIBUTE_BO_UNKNOWN. For example, 7 returns -1.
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
     * @param tloBoAttributeType The tloBoAttributeType to set.
     */
    public void setTloBoAttributeType(int tloBoAttributeType) {
        this.tloBoAttributeType = tloBoAttributeType;
    }
    /**
     * stringType must not be null, since equalsIgnoreCase is called on it. Matching ignores case,
     * and unrecognised values give TLO_ATTRIBUTE_BO_UNKNOWN.
     */
    public static int getTloBoAttributeType (String stringType) {
        int ret = TLO_ATTRIBUTE_BO_UNKNOWN;
        if (stringType.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_REQUEST)) {
            ret = TLO_ATTRIBUTE_BO_REQUEST;
        } else if (stringType.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE)) {
            ret = TLO_ATTRIBUTE_BO_RESPONSE;
        } else if (stringType.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_FAULT)) {
            ret = TLO_ATTRIBUTE_BO_FAULT;
        } else if (stringType.equalsIgnoreCase(PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT)) {
            ret = TLO_ATTRIBUTE_BO_DEFAULT_FAULT;
        }
        return ret;
    }
    public static String getTloBoAttributeStringType (int intType) {
        // Codes outside 0..3 map to PAAgentUtil.UNKNOWN_OBJECT.
        String ret = PAAgentUtil.UNKNOWN_OBJECT;
        switch (intType) {
            case TLO_ATTRIBUTE_BO_REQUEST:
                ret = PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_REQUEST;
                break;
            case TLO_ATTRIBUTE_BO_RESPONSE:
                ret = PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_RESPONSE;
                break;
            case TLO_ATTRIBUTE_BO_FAULT:
                ret = PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_FAULT;
                break;
            case TLO_ATTRIBUTE_BO_DEFAULT_FAULT:
                ret = PABusObjTLO.ATTR_ASI_VALUE_WS_BOTYPE_DEFAULT_FAULT;
                break;
        }
        return ret;
    }
}
