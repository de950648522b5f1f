package com.ibm.adapters.oneworld;

import java.util.Hashtable;

/**
 * The <code>OneWorldAttributeInfo</code> object holds the Application Specific Information (ASI) of a particular attribute.
 * A <code>OneWorldAttributeInfo</code> object is maintained for every attribute of the business object and
 * <code>OneWorldAttributeInfo</code> objects are held inside a vector which is maintained in the <code>OneWorldAppSpecInfo</code> class
 */

public class OneWorldAttributeInfo {
    /***********************************************************************
    *    FIELDS
    ***********************************************************************/
    /**
	 * Header, for the <code>OneWorldAttributeInfo</code> class
	 */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
    /**
     * Stays null until setAttrASITable is called. The attribute getters of OneWorldAppSpecInfo
     * look keys up in this table, so it must be set before they are used.
     */
    private Hashtable          attrHashTable = null;
    private boolean            isPrimaryRowId = false;

    /***********************************************************************
    *    METHODS
    ***********************************************************************/
    /**
     * Sets the <code>java.util.Hashtable</code> containing the ASI of the attribute.
     *
     * @param   _attrHashTable  Hashtable
     */
    public void setAttrASITable(Hashtable _attrHashTable) {
            // Keeps the reference it is given, so later changes to the caller's table show through
            // getAttrASITable.
            attrHashTable = _attrHashTable;
    }

	 /**
	  * accessor method for the Hashtable containing the ASI of the OneWorldAttributeInfo instance.
	  * @returns <code>java.util.Hashtable</code> containing ASI of the attribute
	  */
    public Hashtable getAttrASITable() {
        return (attrHashTable);
    }

}
