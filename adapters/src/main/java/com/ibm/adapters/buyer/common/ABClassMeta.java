/*
 * Holds a serializable copy of a ClassMeta's name, variant, suffix and vector flag, plus one
 * ABClassMetaField per field, stored in a Hashtable keyed by field name. The ClassMeta constructor
 * copies each value through the setters. setFields filters the field names, builds the per-field
 * entries and marks exactly one key field when at least one name remains. The per-field queries
 * look up a name in that map and delegate to the entry. Each method wraps its body in ABLog.trace
 * calls that carry the method's label constant.
 */
package com.ibm.adapters.buyer.common;

import ariba.integration.core.ClassMeta;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Class ABClassMeta holds a serializable copy of the meta data
* of a ClassMeta object.
*/
public class ABClassMeta implements Serializable
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";	

	/**
	 * CLASSNAME and the label constants built from it are the strings passed to ABLog.trace by the
	 * matching methods.
	 */
	public static final String CLASSNAME = "ABClassMeta";
    public static final String CONSTR = CLASSNAME + "()";
    public static final String CONSTR_CLASSMETA = CLASSNAME + "(ClassMeta)";
    public static final String GETFIELDNAMES = CLASSNAME + ".getFieldNames()";
    public static final String GETFIELDS = CLASSNAME + ".getFields()";
    public static final String GETFIELDTYPENAME = CLASSNAME + ".getFeildTypeName(String)";
    public static final String GETNAME = CLASSNAME + ".getName()";
    public static final String GETSUFFIX = CLASSNAME + ".getSuffix()";
    public static final String GETVARIANTNAME = CLASSNAME + ".getVariantName()";
    public static final String ISFIELDKEY = CLASSNAME + ".isFieldKey()";
    public static final String ISFIELDNATIVE = CLASSNAME + ".isFieldNative()";
    public static final String ISFIELDVECTOR = CLASSNAME + ".isFieldVector()";
    public static final String ISVECTOR = CLASSNAME + ".isVector()";
    public static final String READOBJECT = CLASSNAME + ".readObject(ObjectInputStream)";
    public static final String SETFIELDS = CLASSNAME + ".setFields(ClassMeta)";
    public static final String SETNAME = CLASSNAME + ".setName(String)";
    public static final String SETSUFFIX = CLASSNAME + ".setSuffix(String)";
    public static final String SETVARIANTNAME = CLASSNAME + ".setVariantName(String)";
    public static final String SETVECTOR = CLASSNAME + ".setVector(boolean)";
    public static final String TOSTRING = CLASSNAME + ".toString()";


    private String name;
    private String variant; 
    private String suffix; 
    /**
     * Starts as false so isVector works on a default-constructed instance without a null check.
     */
    private Boolean vector = new Boolean(false);
    /**
     * Filled only by setFields. A default-constructed instance keeps this map empty.
     */
    private Hashtable fields = new Hashtable(); // Key is String(FieldName)
    /**
     * Stays null until setFields runs, so getFieldNames returns null for a default-constructed
     * instance.
     */
    private String [] fieldNames;
    /**
     * A field with exactly this name becomes the key field. A field named EVENTINFO is dropped
     * from the copy altogether.
     */
    private static final String UNIQUENAME = "UniqueName";
    private static final String EVENTINFO = "EventInfo";
    
  // version of the serialized form
  private static final long serialVersionUID = 1L;

    /**
    * Constructor for ABClassMeta
    * 
    */
    public ABClassMeta()
    {
		ABLog.trace(1001, CONSTR);     
		// Empty strings, not null, so toString prints blank values for a new instance.
		name = "";
		variant = "";
		suffix = "";
		fieldNames  = null;
		ABLog.trace(1002, CONSTR);
    }


    /**
    * Constructor for ABClassMeta.
    * @param  ClassMeta cm
    */
    public ABClassMeta(ClassMeta cm)
    {
		ABLog.trace(1001, CONSTR_CLASSMETA);
		// cm must not be null. Each getter on it is called once and the result is stored through
		// the matching setter.
		setName(cm.getName());
		setFields(cm);  
		setVariantName(cm.getVariantName()); 
		setVector(cm.isVector());
		setSuffix(cm.getSuffix());
		ABLog.trace(1002, CONSTR_CLASSMETA);
    }

    private void readObject(ObjectInputStream input)
         throws java.io.IOException, java.lang.ClassNotFoundException 
    {
         ABLog.trace(1001, READOBJECT);
         // Restores every non-transient field, including the fields map and the fieldNames array,
         // from the default serialized form.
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
    *  Get method for the field names
    */
    public String[] getFieldNames()
    {
       ABLog.trace(1001, GETFIELDNAMES);
       ABLog.trace(1002, GETFIELDNAMES);
       // Returns the stored array itself, so a caller that edits it changes this object's field
       // list.
       return fieldNames;
    }

    /**
    *  Get method for the field
    */
    public Hashtable getFields()
    {
       ABLog.trace(1001, GETFIELDS);
       ABLog.trace(1002, GETFIELDS);
       // Returns the live map. Entries added or removed by a caller affect all later per-field
       // queries.
       return fields;
    } 


    public String getFieldTypeName(String name)
    {
       ABLog.trace(1001, GETFIELDTYPENAME);
       // Precondition: name must be a key in fields, that is, one of getFieldNames() after
       // setFields. The returned entry is dereferenced without a check.
       ABClassMetaField field = (ABClassMetaField)fields.get(name);
       ABLog.trace(1002, GETFIELDTYPENAME);
       return field.getType() ;
    }

    public boolean isFieldVector(String name)
    {
       ABLog.trace(1001, ISFIELDVECTOR);
       // Same lookup and precondition as getFieldTypeName.
       ABClassMetaField field = (ABClassMetaField)fields.get(name);

       ABLog.trace(1002, ISFIELDVECTOR);

       return field.isVector() ;
    }

    public boolean isFieldNative(String name)
    {
       ABLog.trace(1001, ISFIELDNATIVE);

       ABClassMetaField field = (ABClassMetaField)fields.get(name);

       ABLog.trace(1002, ISFIELDNATIVE);

       return field.isNative() ;
    }
    
    public boolean isFieldKey(String name)
    {
       ABLog.trace(1001, ISFIELDKEY);

       // After setFields, this is true for UniqueName, or for the first field when there is no
       // UniqueName.
       ABClassMetaField field = (ABClassMetaField)fields.get(name);

       ABLog.trace(1002, ISFIELDKEY);

       return field.isKey() ;
    }

    /**
    * Returns the variant.
    * @return String
    */
    public String getVariantName()
    {
       ABLog.trace(1001, GETVARIANTNAME);
       ABLog.trace(1002, GETVARIANTNAME);
       return variant;
    }

    /**
    * Returns the suffix.
    * @return String
    */
    public String getSuffix()
    {
       ABLog.trace(1001, GETSUFFIX);
       ABLog.trace(1002, GETSUFFIX);
       return suffix;
    }

    /**
    * Returns the status of vector.
    * @return boolean
    */
    public boolean isVector()
    {
       ABLog.trace(1001, ISVECTOR);
       ABLog.trace(1002, ISVECTOR);
       return vector.booleanValue();
    }

    /**
    * Sets the name.
    * @param aName The name to set
    */
    public void setName(String aName)
    {
       ABLog.trace(1001, SETNAME);
       ABLog.trace(1002, SETNAME);
       name = aName;
    }

    /**
    * Set method for the field indicated
    */
    public void setFields(ClassMeta cm)
    {
       ABLog.trace(1001, SETFIELDS);
       // cm.getFieldNames() must not return null, because the loop reads its length directly.
       String [] fArray = cm.getFieldNames();
       Vector filteredFields = new Vector();
       for(int i = 0; i < fArray.length; i++)
       {
            String fieldName = fArray[i];
            // Null names are skipped and EventInfo is excluded. Only the remaining names reach
            // fieldNames and the map.
            if(fieldName != null && !fieldName.equals(EVENTINFO))
            {
				filteredFields.add(fieldName);
            }
       }
       // The array is sized from the filtered Vector because the final count is known only after
       // filtering.
       fieldNames = new String[filteredFields.size()];
       Enumeration e = filteredFields.elements();
       int i = 0;
       while(e.hasMoreElements())
       {
            fieldNames[i] = (String)e.nextElement();
            i++;
       }
        i = 0;
        boolean hasUniqueName = false;
        while( i < fieldNames.length )
        {
		boolean keyFlag = false;
		// The comparison is exact and case-sensitive, so uniqueName would not be treated as the
		// key.
		if( fieldNames[i].equals(UNIQUENAME) )
                {
		    keyFlag = true;
		    hasUniqueName = true ; 
                }
		// Type, vector and native flags are read from cm for each name. The key flag comes only
		// from the UniqueName test.
		ABClassMetaField field = new ABClassMetaField( fieldNames[i],
                                                    cm.getFieldTypeName(fieldNames[i]),
                                                    cm.isFieldVector(fieldNames[i]),
                                                    cm.isFieldNative(fieldNames[i]),
                                                    keyFlag);
		// A repeated name appears twice in fieldNames but has only one map entry, the one built
		// last.
		fields.put(fieldNames[i], field);
      	        i++;
        }
        // without a UniqueName field the first field serves as key
        if ( !hasUniqueName && fieldNames.length > 0)
        {
    	  ABClassMetaField field = (ABClassMetaField)fields.get(fieldNames[0]);
    	  field.setKey(true);
        }
       ABLog.trace(1002, SETFIELDS);
    } 

    /**
    * Sets the variant.
    * @param aVariant The variant to set
    */
    public void setVariantName(String aVariant)
    {
       ABLog.trace(1001, SETVARIANTNAME);
       variant = aVariant;
       ABLog.trace(1002, SETVARIANTNAME);
    }
    


    /**
    * Sets the vector.
    * @param aVector The vector to set
    */
    public void setVector(boolean aVector)
    {
       ABLog.trace(1001, SETVECTOR);
       vector = new Boolean(aVector);
       ABLog.trace(1002, SETVECTOR);
    }

    /**
    * Sets the suffix.
    * @param aSuffix The Suffix to set
    */
    public void setSuffix(String aSuffix)
    {
       ABLog.trace(1001, SETSUFFIX);
       suffix = aSuffix;
       ABLog.trace(1002, SETSUFFIX);
    }


    public String toString(){
        ABLog.trace(1001, TOSTRING);
	// For example, name PO with empty suffix and variant gives "{ Name: PO, Suffix: , Variant: ,
	// Vector?: false, Fields: {...} }". The fields part comes from Hashtable.toString, which calls
	// each entry's toString.
	StringBuffer strBuff = new StringBuffer();
	strBuff.append("{");
	strBuff.append(" Name: " + this.getName());
	strBuff.append(", Suffix: " + this.getSuffix());
	strBuff.append(", Variant: " + this.getVariantName());
	strBuff.append(", Vector?: " + this.isVector());
	strBuff.append(", Fields: " + this.getFields());
	strBuff.append(" }");
        ABLog.trace(1002, TOSTRING);
	return strBuff.toString();
    }
}
