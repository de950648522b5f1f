package com.ibm.adapters.utils.javaparser;

/**
 * Provides a reference to a java class parser member.  All members of a java
 * class (field or method) implement this interface.
 */
public interface MemberInterface
{
  public int getModifiers();

  public ClassInterface getDeclaringClass();

  public String getName();

  /**
   * The type is given as a String name, not a resolved class.
   */
  public String getType();
}
