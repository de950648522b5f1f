package com.ibm.adapters.oneworld.utils;

/**
 * A value together with the class it is passed as, so that a method can be looked up by its
 * parameter types (a primitive class for a boxed value) and invoked with the value.
 */
public class TypedObject {

	private Class type = null;
	private Object value = null;

	public TypedObject(Class type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Class getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
