package com.ibm.oda.wsdl.interfaces;

/**
 * Specifies the names of the Top-Level constants that identify the special attributes.
 */
public interface BIAIAttrName
{ 
   // Constants for the specially recognized Top Level Attributes
   public static final String copyright = "(C) Copyright Example Corp 2003."; 
    /**
     * Each value is an attribute name recognized specially, so renaming one changes which
     * attribute matches.
     */
    public static final String ANY_ATTR = "anyAttribute";
    public static final String ANY = "anyWildCard";
    public static final String SIMPLE_CONTENT_VALUE = "simpleContentValue";
    public static final String SOAP_12_RESULT = "soap12Result";
}
