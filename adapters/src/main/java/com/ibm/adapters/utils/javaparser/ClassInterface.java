/*
 * Describes a parsed Java class or interface; as a MemberInterface it also has modifiers, a name,
 * a type and a declaring class, so nested classes fit the same shape.
 */
package com.ibm.adapters.utils.javaparser;

/**
 * This exposes the structure and function contained within java class source code.
 */
public interface ClassInterface extends MemberInterface
{
  public FieldInterface[] getFields();

  public ConstructorInterface[] getConstructors();

  public ClassInterface[] getClasses();

  public ClassInterface[] getInterfaces();

  public MethodInterface[] getMethods();

  public MethodInterface[] getMethods(String methodName);

  public String getPackageName();

  public PackageInterface getPackage();

  /**
   * Gives the superclass only as a name string, unlike getPackage and getInterfaces.
   */
  public String getSuperclass();
	
  public boolean isInterface();

  public boolean isException();

  public ClassInterface[] getDeclaredClasses();
  
  public FieldInterface[] getDeclaredFields();

  public MethodInterface[] getDeclaredMethods();

  public MethodInterface[] getDeclaredMethods(String methodName);

  public ConstructorInterface[] getDeclaredConstructors();
}
