package com.ibm.adapters.utils.javaparser;

/**
 * This will expose the structure and function of a constructor of a java class.
 */
public interface ConstructorInterface extends MemberInterface
{
  public ParameterInterface[] getParameters();

  /**
   * Exception types are given as type names, not resolved classes.
   */
  public String[] getExceptionTypes();
}
