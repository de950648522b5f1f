package com.ibm.adapters.utils.invocation;

import java.util.Hashtable;

/**
 * Maps the type names that the ODAs write into attribute application-specific information
 * (type=...) to Java classes and to business object attribute type codes, for one invocation type.
 * Simple names: int, short, long, float, double, boolean, byte, char, String, variant, proxy and
 * placeholderonly. A name ending in _reference is a one-element holder array of the named type;
 * a name starting with ArrayOf_ is an array of it. variant and proxy are passed as Object.
 */
public class TypeMapDatabase
{
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    public static final String REFERENCE_SUFFIX = "_reference";
    public static final String ARRAY_PREFIX = "ArrayOf_";

    // business object attribute type codes
    private static final int OBJECT = 0;
    private static final int BOOLEAN = 1;
    private static final int INTEGER = 2;
    private static final int FLOAT = 3;
    private static final int DOUBLE = 4;
    private static final int STRING = 5;

    private String invocationType;
    private Hashtable primitiveClasses = new Hashtable();
    private Hashtable attributeTypes = new Hashtable();
    private Hashtable boxedClasses = new Hashtable();

    public TypeMapDatabase(String anInvocationType)
    {
        invocationType = anInvocationType;

        add("int", Integer.TYPE, INTEGER);
        add("short", Short.TYPE, INTEGER);
        add("long", Long.TYPE, INTEGER);
        add("byte", Byte.TYPE, INTEGER);
        add("float", Float.TYPE, FLOAT);
        add("double", Double.TYPE, DOUBLE);
        add("boolean", Boolean.TYPE, BOOLEAN);
        add("char", Character.TYPE, STRING);
        add("String", String.class, STRING);
        add("variant", Object.class, STRING);
        add("proxy", Object.class, OBJECT);
        add("placeholderonly", String.class, STRING);

        boxedClasses.put(Integer.TYPE, Integer.class);
        boxedClasses.put(Short.TYPE, Short.class);
        boxedClasses.put(Long.TYPE, Long.class);
        boxedClasses.put(Byte.TYPE, Byte.class);
        boxedClasses.put(Float.TYPE, Float.class);
        boxedClasses.put(Double.TYPE, Double.class);
        boxedClasses.put(Boolean.TYPE, Boolean.class);
        boxedClasses.put(Character.TYPE, Character.class);
    }

    private void add(String name, Class primitiveClass, int attributeType)
    {
        primitiveClasses.put(name, primitiveClass);
        attributeTypes.put(name, new Integer(attributeType));
    }

    /**
     * The attribute type code for a type name. A holder takes the code of its element type, an
     * array is a child object. An unknown name throws.
     */
    public int javaASItoWBIA(String aType) throws Exception
    {
        if (aType != null && aType.startsWith(ARRAY_PREFIX)
                && attributeTypes.containsKey(aType.substring(ARRAY_PREFIX.length())))
            return OBJECT;
        Integer code = (Integer) attributeTypes.get(elementName(aType));
        if (code == null)
            throw new Exception("No attribute type for the " + invocationType + " type " + aType);
        return code.intValue();
    }

    /**
     * The class a value of the type is passed as: int gives int, int_reference and ArrayOf_int
     * give int[], and an unknown name gives null.
     */
    public Class javaASItoPrimitiveClass(String aType)
    {
        if (aType == null)
            return null;
        Class element = (Class) primitiveClasses.get(elementName(aType));
        if (element == null)
            return null;
        if (aType.endsWith(REFERENCE_SUFFIX) || aType.startsWith(ARRAY_PREFIX))
            return java.lang.reflect.Array.newInstance(element, 0).getClass();
        return element;
    }

    public Class javaASItoBoxedClass(String aType)
    {
        return primitiveClasstoBoxedClass(javaASItoPrimitiveClass(aType));
    }

    /**
     * The wrapper class of a primitive class; any other class, arrays included, stays as it is.
     */
    public Class primitiveClasstoBoxedClass(Class aClass)
    {
        if (aClass == null || !aClass.isPrimitive())
            return aClass;
        return (Class) boxedClasses.get(aClass);
    }

    private static String elementName(String aType)
    {
        if (aType == null)
            return "";
        if (aType.endsWith(REFERENCE_SUFFIX))
            return aType.substring(0, aType.length() - REFERENCE_SUFFIX.length());
        if (aType.startsWith(ARRAY_PREFIX))
            return aType.substring(ARRAY_PREFIX.length());
        return aType;
    }
}
