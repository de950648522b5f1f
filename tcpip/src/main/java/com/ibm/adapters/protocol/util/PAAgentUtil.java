package com.ibm.adapters.protocol.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers shared by the protocol adapter classes.
 */
public class PAAgentUtil
{
  /**
   * Returns the stack trace of the given throwable as text.
   */
  public static String getStackTrace(Throwable t)
  {
    StringWriter sWriter = new StringWriter();
    t.printStackTrace(new PrintWriter(sWriter));
    return sWriter.toString();
  }
}
