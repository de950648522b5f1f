/*
 * Holds a business object's application specific information: an object-level Hashtable of ASI
 * keys, a Vector of per-attribute OneWorldAttributeInfo entries addressed by attribute position,
 * and two tables keyed by attribute name for clause sequence and sort order. Both the object-level
 * getters and the position-based getters go through one private lookup, which reads a key, traces
 * whether it was found and returns null when it was not. Only the int constructor creates the
 * Vector and the two tables, so attribute, clause and sort calls need an instance built that way.
 * The table-level getters also need setBusObjASItable to have been called first.
 */
package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>OneWorldAppSpecInfo</code> maintains the application specific information
 * (ASI) of a business object. The application specific information is stored in
 * structures and semantics defined by the adapter.
 */
public class OneWorldAppSpecInfo {
    /***********************************************************************
    *    FIELDS
    ***********************************************************************/
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";

    /** Contains the Application Specific Information of the business object */
    private Hashtable busObjASITable = null;

    /**
     * <code>attributeInfo</code> vector contains the <code>OneWorldAttributeInfo</code> objects
     */
    private Vector   attributeInfo     = null;

    /** Contains the status of the APS values structure */
    private static String status				= "Default";

    /**
     * Maps attribute name to an Integer clause sequence; setClauseSeq fills it and getClauseSeq()
     * hands out the table itself.
     */
    private Hashtable clause_seq_ht = null;
    /**
     * Maps attribute name to an Integer sort order; setSortOrder fills it and getSortSeq returns
     * it.
     */
    private Hashtable sort_order_ht = null;

    /***********************************************************************
    *    CONSTRUCTORS
    ***********************************************************************/
    /**
     * Initializes the attribute vector with the requested initial capacity.
     *
     * @param vectorSize an int value which indicates the vector capacity
     */
    public OneWorldAppSpecInfo(int vectorSize) {
        // Sets the capacity only: the size starts at 0, which matters for the index checks in
        // setAttributeInfo.
        attributeInfo = new Vector(vectorSize);
        clause_seq_ht = new Hashtable();
        sort_order_ht = new Hashtable();
    }

    /**
     * default constructor
     */
    public OneWorldAppSpecInfo() {
    }


    /***********************************************************************
    *    METHODS
    ***********************************************************************/
    public void setAttributeInfo(OneWorldAttributeInfo _attrInfo,
                                 int _index) {
        // An index below the current size replaces the entry, but only when that slot already
        // holds a non-null value. Any other index inserts, which Vector allows only up to the
        // size: with size 3, index 3 appends, while index 5 throws ArrayIndexOutOfBoundsException.
        if (attributeInfo.size() > _index) {
            if (attributeInfo.elementAt(_index) != null)
                attributeInfo.setElementAt(_attrInfo, _index);
        }
        else
            attributeInfo.add(_index, _attrInfo);

    }

    /**
     * The field is static, so a status set through one instance is what getStatus returns for
     * every instance.
     */
    public void setStatus(String newStatus) { status = newStatus; }

    public void addAttributeInfo(OneWorldAttributeInfo _attrInfo) {
        attributeInfo.addElement(_attrInfo);
    }

    public void setBusObjASItable(Hashtable _busObjASITable) {
        busObjASITable = _busObjASITable;
    }

    public void setClauseSeq(String attrName, int seq) {
    	// Boxed so it can be stored in the Hashtable; a repeated attribute name replaces the
    	// earlier sequence, and a null name throws NullPointerException.
    	Integer iSeq	= new Integer(seq);
    	clause_seq_ht.put(attrName, iSeq);
    }

    public void setSortOrder(String attrName, int sort) {
    	// Same rules as setClauseSeq: the last value for a name wins.
    	Integer iSort	= new Integer(sort);
    	sort_order_ht.put(attrName, iSort);
    }

    /**
     * Returns the live table, so changes a caller makes show up here too.
     */
    public Hashtable getClauseSeq() {
    	return clause_seq_ht;
    }

    public Hashtable getSortSeq() {
    	return sort_order_ht;
    }

	public Hashtable getBusObjASItable() {
		return (busObjASITable);
	}

	/**
	 * Returns the live Vector that setAttributeInfo and addAttributeInfo modify.
	 */
	public Vector getAttributeInfo() {
		return (attributeInfo);
	}

	public String getStatus() {return status; }

    public OneWorldAttributeInfo getAttributeInfo(int attrIndex) {
        // elementAt throws for a position outside 0..size-1, and the cast relies on the Vector
        // holding only OneWorldAttributeInfo objects.
        return ((OneWorldAttributeInfo) attributeInfo.elementAt(attrIndex));
    }

    public int getAttrVecSize() {
        return (attributeInfo.size());
    }

    /**
     * Shared lookup behind every ASI getter: an absent key gives null with trace message 600007,
     * and a present key gives its value with message 600008, both only at trace level 5. A null
     * table throws NullPointerException, and a non-String value throws ClassCastException.
     */
    private static String getStringFromASI(Hashtable htASI, String key) {
        String returnVal = null;
        returnVal = (String) htASI.get(key);
        if (returnVal == null) {
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5, 600007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key);
            }
        } else {
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(5, 600008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, key, returnVal);
            }
        }
        return returnVal;
    }

    public String getTableName() {
        // Object-level getters read busObjASITable, so it must be set through setBusObjASItable
        // first.
        return getStringFromASI(busObjASITable, "TN");
    }

    public String getTableType() {
        return getStringFromASI(busObjASITable, "TABLE_TYPE");
    }

    public String getTCName() {
        return getStringFromASI(busObjASITable, "TC_NAME");
    }

    public String getTCVersion() {
        return getStringFromASI(busObjASITable, "TC_VERSION");
    }

    public String getBusFuncName() {
        return getStringFromASI(busObjASITable, "bfn_name");
    }

    public String getObjectName() {
        return getStringFromASI(busObjASITable, "name");
    }

    public String getClassName() {
        return getStringFromASI(busObjASITable, "class_name");
    }

    public String getObjectType() {
        return getStringFromASI(busObjASITable, "type");
    }

    public String getAttributeName(int iAttrPos) {
        // Position-based getters read the attribute's own table; this method and getColumnName
        // both read "name" and so return the same value.
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "name");
    }

    public String getAttributeType(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "type");
    }

    public String getPersistanceKey(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "use_attribute_value");
    }

    public String getColumnName(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "name");
    }

    public String getColumnAlias(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "alias");
    }

    public String getClauseType(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "clause_type");
    }

    public String getOperatorType(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "operator_type");
    }
    public String getRange(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "range");
    }
    public String getInList(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "list");
    }
    public String getSortOrder(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "sorting");
    }

    /**
     * Reads the "clause_seq" ASI string of one attribute, unlike getClauseSeq(), which returns the
     * Integer table filled by setClauseSeq.
     */
    public String getClauseSeq(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "clause_seq");
    }

    public String getTableName(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "table");
    }

    public String getBusFuncName(int iAttrPos) {
        return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "bfn_name");
    }

	public String getGetterMethod(int iAttrPos) {
		return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "getter");
	}

	public String getSetterMethod(int iAttrPos) {
		return getStringFromASI(getAttributeInfo(iAttrPos).getAttrASITable(), "setter");

	}

    public ArrayList getMethodListForCurrentVerb(CWConnectorBusObj boBO) {

		ArrayList retList = new ArrayList ();
		String verbsList = null;
		// Uses the verb application text for the object's current verb as a ';'-separated list of
		// method names.
		verbsList = boBO.getVerbAppText (boBO.getVerb ());
        CWConnectorUtil.generateAndTraceMsg (4,
                600009, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, verbsList);
		// Blank or ignore values yield an empty list rather than null.
		if (CWConnectorUtil.isBlankValue (verbsList) || CWConnectorUtil.isIgnoreValue (verbsList))
			return retList;
		// StringTokenizer skips empty tokens, so "getA;;getB" gives [getA, getB].
		StringTokenizer st = new StringTokenizer (verbsList, ";");
		while (st.hasMoreTokens ()) {
			retList.add (st.nextToken ());
		}
		return retList;
	}

} // end class
