package com.ibm.adapters.utils.javaparser;

/**
 * Exposes the structure and function contained within java packages.
 */
public interface PackageInterface
{
  /**
   * Classes, interfaces and exceptions are listed separately and are looked up separately by name.
   */
  public ClassInterface[] getAllClasses();
  public ClassInterface getClass(String className);

  public ClassInterface[] getAllInterfaces();
  public ClassInterface getInterface(String className);

  public ClassInterface[] getAllExceptions();
  public ClassInterface getException(String className);

  public String getName();
}
