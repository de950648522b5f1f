package com.ibm.adapters.utils.invocation;

/**
 * A value together with the class it is to be passed as. The class may differ from the value's
 * runtime class: a primitive class (int) for a boxed value, or a declared parameter class.
 */
public class TypedObject
{
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

    private Class type;
    private Object value;

    public TypedObject(Class aType, Object aValue)
    {
        type = aType;
        value = aValue;
    }

    public Class getType()
    {
        return type;
    }

    public Object getValue()
    {
        return value;
    }

    public void setType(Class aType)
    {
        type = aType;
    }
}
