/*
 * Holds the metadata for a single field: its name, its type name, and whether it is a vector, a
 * native type and the key. ABClassMeta.setFields creates one instance per field it keeps and may
 * later switch one of them to key through setKey. The object serializes in default form, and its
 * getters and setters only read or write the stored values between trace calls.
 */
package com.ibm.adapters.buyer.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
* Class ABClassMetaField represents meta data for a field within a class.
*/
public class ABClassMetaField implements Serializable
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";	

	/**
	 * CLASSNAME and the label constants built from it are the strings passed to ABLog.trace by the
	 * matching methods.
	 */
	public static final String CLASSNAME = "ABClassMetaField";
    public static final String CONSTR = CLASSNAME + "()";
    public static final String CONSTR1 = CLASSNAME + "(String, String, boolean boolean, boolean)";
    public static final String READOBJECT = CLASSNAME + ".readObject(ObjectInputStream)";
    public static final String GETNAME = CLASSNAME + ".getName()";
    public static final String GETTYPE = CLASSNAME + ".getType()";
    public static final String ISVECTOR = CLASSNAME + ".isVector()";
    public static final String ISNATIVE = CLASSNAME + ".isNative()";
    public static final String ISKEY = CLASSNAME + ".isKey()";
    public static final String SETNAME = CLASSNAME + ".setName(String)";
    public static final String SETTYPE = CLASSNAME + ".setType(String)";
    public static final String SETVECTOR = CLASSNAME + ".setVector(boolean)";
    public static final String SETNATIVE = CLASSNAME + ".setNative(boolean)";
    public static final String SETKEY = CLASSNAME + ".setKey(boolean)";
    public static final String TOSTRING = CLASSNAME + ".toString()";

    private String name;
    private String type; 
    private boolean vector; 
    /**
     * Kept apart from vector. A field can be both a vector and native.
     */
    private boolean nativeType;
    /**
     * In ABClassMeta at most one field per class has this set: the UniqueName field, or the first
     * field when there is none.
     */
    private boolean isKey;    

  // version of the serialized form
  private static final long serialVersionUID = 1L;

    /**
    * Constructor for ABClassMetaField
    * 
    */
    public ABClassMetaField( String nme, String typ, boolean vect, boolean nativ, boolean key )
    {
		ABLog.trace(1001, CONSTR1);     

		// Values are stored as given, with no null or consistency checks.
		name = nme;
		type = typ;
		vector = vect;
		nativeType = nativ;
		isKey = key;
		
		ABLog.trace(1002, CONSTR1);
    }

    /**
    * Constructor for ABClassMetaField.
    */
    public ABClassMetaField()
    {
		ABLog.trace(1001, CONSTR);
		// Gives the same defaults as a new ABClassMetaField: empty strings and all flags false.
		isKey = false;
		name = "";
		nativeType = false;
		type = "";
		vector = false;
		ABLog.trace(1002, CONSTR);
    }


    private void readObject(ObjectInputStream input)
         throws java.io.IOException, java.lang.ClassNotFoundException 
    {
         ABLog.trace(1001, READOBJECT);
         // Restores the five instance fields from the default serialized form.
         input.defaultReadObject(); 
         ABLog.trace(1002, READOBJECT);
    }

    /**
    * Returns the name.
    * @return String
    */
    public String getName()
    {
       ABLog.trace(1001, GETNAME);
       ABLog.trace(1002, GETNAME);
       return name;
    }

    /**
    *  Get method for the field type
    */
    public String getType()
    {
       ABLog.trace(1001, GETTYPE);

       ABLog.trace(1002, GETTYPE);

       return type;
    } 


    public boolean isVector()
    {
       ABLog.trace(1001, ISVECTOR);

       ABLog.trace(1002, ISVECTOR);

       return vector; 
    }

    public boolean isNative()
    {
       ABLog.trace(1001, ISNATIVE);

       ABLog.trace(1002, ISNATIVE);
       return nativeType;
    }

    public boolean isKey()
    {
       ABLog.trace(1001, ISKEY);

       ABLog.trace(1002, ISKEY);
       return isKey;
    }

    /**
    * Sets the name.
    * @param aName The name to set
    */
    public void setName(String aName)
    {
       ABLog.trace(1001, SETNAME);
       name = aName;
       ABLog.trace(1002, SETNAME);
    }

    /**
    * Set method for the field type
    */
    public void setType( String typ)
    {
       ABLog.trace(1001, SETTYPE);
       type = typ;

       ABLog.trace(1002, SETTYPE);
    } 

    /**
    * Sets the vector flag.
    * @param aVector The vector flag to set
    */
    public void setVector(boolean aVector)
    {
       ABLog.trace(1001, SETVECTOR);
       vector = aVector;
       ABLog.trace(1002, SETVECTOR);
    }
    


    /**
    * Sets the native boolean.
    * @param aNative The isNative to set
    */
    public void setNative(boolean aNative)
    {
       ABLog.trace(1001, SETNATIVE);
       nativeType = aNative;
       ABLog.trace(1002, SETNATIVE);
    }

    /**
    * Sets the isKey flag.
    * @param key The isKey to set
    */
    public void setKey(boolean key)
    {
       ABLog.trace(1001, SETKEY);
       // Called by ABClassMeta.setFields to mark the first field as key when no UniqueName field
       // exists.
       isKey = key;
       ABLog.trace(1002, SETKEY);
    }

    public String toString()
    {
        ABLog.trace(1001, TOSTRING);
	// For example, a Price field of type BigDecimal that is neither vector, native nor key prints
	// as "{ Name: Price, Type: BigDecimal, isVector: false, isNative false, isKey false }".
	String str = "{ " +  "Name: " + name + ", " +
        				"Type: " + type + ", " +
        				"isVector: " + vector + ", " +
        				"isNative " + nativeType + ", " +
        				"isKey " + isKey  + 
        			" }";
        ABLog.trace(1002, TOSTRING);
	return str;
    }
}
