package com.ibm.adapters.oneworld.utils;

import com.jdedwards.system.connector.JDEDate;
import com.jdedwards.system.connector.JDEMathNumeric;

import java.util.Hashtable;

/**
 * Maps the type names written in the attribute application specific information ("type=...")
 * to the classes of the data structure's getters and setters: a primitive name gives the
 * primitive class, a boxed or object name gives that class. Unknown names give null.
 */
public class TypeMapDatabase {

	private Hashtable asiToClass = new Hashtable();
	private Hashtable primitiveToBoxed = new Hashtable();

	public TypeMapDatabase() {
		load("char", char.class, Character.class);
		load("Character", Character.class, Character.class);
		load("int", int.class, Integer.class);
		load("Integer", Integer.class, Integer.class);
		load("short", short.class, Short.class);
		load("Short", Short.class, Short.class);
		load("long", long.class, Long.class);
		load("Long", Long.class, Long.class);
		load("float", float.class, Float.class);
		load("Float", Float.class, Float.class);
		load("double", double.class, Double.class);
		load("Double", Double.class, Double.class);
		load("boolean", boolean.class, Boolean.class);
		load("Boolean", Boolean.class, Boolean.class);
		load("byte", byte.class, Byte.class);
		load("Byte", Byte.class, Byte.class);
		load("String", String.class, String.class);
		load("JDEDate", JDEDate.class, JDEDate.class);
		load("JDEMathNumeric", JDEMathNumeric.class, JDEMathNumeric.class);
	}

	private void load(String asiType, Class theClass, Class boxedClass) {
		asiToClass.put(asiType, theClass);
		primitiveToBoxed.put(theClass, boxedClass);
	}

	/**
	 * Returns the class a value of this ASI type is passed as, or null for an unknown or null name.
	 */
	public Class javaASItoPrimitiveClass(String asiType) {
		if (asiType == null)
			return null;
		return (Class) asiToClass.get(asiType);
	}

	/**
	 * Returns the boxed class of a primitive class, the class itself for the other known classes,
	 * and null otherwise.
	 */
	public Class primitiveClasstoBoxedClass(Class theClass) {
		if (theClass == null)
			return null;
		return (Class) primitiveToBoxed.get(theClass);
	}

	public Class javaASItoBoxedClass(String asiType) {
		return primitiveClasstoBoxedClass(javaASItoPrimitiveClass(asiType));
	}
}
