package com.ibm.adapters.utils.javaparser;

/**
 *  This will expose the structure and function of a java class field.
 */
public interface FieldInterface extends MemberInterface
{
}
