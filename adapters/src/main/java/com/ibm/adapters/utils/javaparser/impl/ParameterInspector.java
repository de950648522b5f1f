/*
 * Holds a parameter's type and name as a value object whose equality and hash code depend on both
 * fields; either field may be null, and the two-argument constructor takes the type first.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ParameterInterface;

public class ParameterInspector implements ParameterInterface {

	protected 				String 			name;
	protected 				String 			type;
	
	public ParameterInspector() {

	}
	
	public ParameterInspector(String name) {
		setName(name);
	}
	
	public ParameterInspector(String type, String name) {
		setType(type);
		setName(name);
	}
	
	// ---------------------------------------------------------------------------------------
	/** ParameterInterface methods */
	// ---------------------------------------------------------------------------------------
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	
	// ---------------------------------------------------------------------------------------
	/** Object methods */
	// ---------------------------------------------------------------------------------------
	/** 
	 * All ParameterInspector objects having the same contents
	 * will have the same hash code.
	 */
	public int hashCode() {
		// XOR of the two string hashes, with a null field adding nothing, so objects that compare
		// equal always get equal codes.
		int hc = name == null ? 0 : name.hashCode();
		if (this.type != null) {
			hc ^= type.hashCode();
		}
		return hc;
	}
	
	public boolean equals(Object object) {
		return object instanceof ParameterInspector ?
			equals((ParameterInspector)object) : false;
	}
	
	/**
	 * A null field here matches only a null field in that, and a non-null field must match by
	 * String.equals; that must not be null, though equals(Object) turns a null argument into
	 * false.
	 */
	public boolean equals(ParameterInspector that) {
		if (this.name == null && that.name != null) {
			return false;
		}
		if (this.type == null && that.type != null) {
			return false;
		}
		return (this.name == null || this.name.equals(that.name))
			&& (this.type == null || this.type.equals(that.type));
	}
	
	public String toString() {
		return new StringBuffer().
			append("ParameterInspector [ ").
			append(name).
			append(", ").
			append(type).
			append("]").toString();
	}
	
}
