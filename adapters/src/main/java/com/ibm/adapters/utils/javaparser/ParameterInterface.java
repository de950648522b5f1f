package com.ibm.adapters.utils.javaparser;

/**
 * Exposes the parameter structure and functionality for java classes.
 */
public interface ParameterInterface
{
  /**
   * Both the name and the type are plain Strings.
   */
  public String getName();
  public String getType();
}
