package com.ibm.adapters.Spirent;

/**
 * This is a custom exception class that we intend to use for knowing when a
 * null object has been reached unexpectedly.
 * 
 * 
 */
public class UnexpectedNullObjectException extends Exception {
    
    public final static String copyrights = "Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    // private data members
    String objectName = null;

    /**
     * This constructor creates our custom exception for the named object
     * 
     * @param objectName
     */
    public UnexpectedNullObjectException(String objectName) {
        // Assign the name of the object that was null
        this.objectName = objectName;
    }
    
    /**
     * This function returns the name of the object that was reached unexpectedly as
     * a null reference
     * 
     * @return the objectName
     */
    public String getObjectName() {
        return this.objectName;
    }

}
