/*
 * Compares only the text after the last dot with filterName, so with filter java, Foo.JAVA passes
 * but Foo.java.bak does not.
 */
package com.ibm.adapters.utils.javaparser.impl;

import java.io.File;
import java.io.FilenameFilter;

/** 
 * Accepts files whose extension equals, ignoring case, the filter
 * specified in setFiltername().
*/

public class FilenameEndsWithFilter implements FilenameFilter 
{   
  protected String filterName;
  public FilenameEndsWithFilter(String filter) 
  {
    this.setFiltername (filter);
  }

  public void setFiltername (String filter) 
  {
    filterName = filter;
  }

  public String getFiltername() 
  {
    return filterName;
  }

  public boolean accept(File dir, String name) 
  {     
    // A null filter accepts every name; the dir argument is never consulted.
    if (filterName == null) return true;
    if (name       == null) return false;

    String extension = FilenameEndsWithFilter.fileExtension (name);
    if (extension  == null) return false;

    return extension.equalsIgnoreCase (filterName);
  }

  /**
   * Returns null when the name has no dot, and an empty string when the name ends with one.
   */
  public static String fileExtension (String name) {
    int dotPos = name.lastIndexOf('.');
    if (dotPos < 0) return null;
    return name.substring (dotPos+1);
  }

}
