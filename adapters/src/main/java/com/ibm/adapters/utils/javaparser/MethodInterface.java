/*
 * Describes a parsed method; types and exceptions come back as name strings, parameters as
 * ParameterInterface name-and-type pairs.
 */
package com.ibm.adapters.utils.javaparser;

/**
 * Provides the base for all methods.
 */
public interface MethodInterface extends MemberInterface
{
  public String getReturnType();

  public ParameterInterface[] getParameters();

  public String[] getExceptionTypes();

  public String[] getInvokedMethods();

  /**
   * Returns ParameterInterface pairs, not FieldInterface.
   */
  public ParameterInterface[] getDeclaredFields();

  public ParameterInterface getDeclaredField(String name);

  public String[] getDeclaredIdentifiers(String declaredLocalIdentifier);
}
