package com.ibm.oda.wsdl.interfaces;

/**
 * This interface contains the constants that represent a key-value pair used in the
 * application-specific information string. The default values are also available in the interface.
 */
public interface BIAIAppSpecInfo 
{
    public String copyright = "(C) Copyright Example Corp 2003.";
    /**
     * Keys end in '=' so a value follows directly; pairs are split by ';', as in
     * type_name=Foo;type_ns=urn:x.
     */
    public String SEPARATOR = ";";
    public String TYPE_NAME = "type_name=";
    public String TYPE_NS = "type_ns=";
    public String ELEM_NAME = "elem_name=";
    public String ELEM_NS = "elem_ns=";
    public String ATTR_NAME = "attr_name=";
    public String ATTR_NS = "attr_ns=";
    public String ARRAYOF = "arrayof=";
    public String ALL = "all=";
    /**
     * Holds key and value together, unlike the other keys.
     */
    public String WRAPPER_TRUE = "wrapper=true";
    public String MIN_OCCURS = "minoccurs=";
    public String MAX_OCCURS = "maxoccurs=";
    /**
     * A value for MAX_OCCURS, not a key.
     */
    public String UNBOUNDED_VALUE = "unbounded" ;
    public String ELEM_VALUE = "elem_value=";
    public String NILLABLE = "nillable=";
    
   
    
}
