package com.ibm.adapters.datahandlers.soap;

/**
 * Helpers for the trace output of the SOAP data handler.
 */
public class SOAPTracing {

   /**
    * Returns a string of count spaces, used to line up traced property names.
    */
   public static String getSpaces(int count) {
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < count; i++) {
         sb.append(' ');
      }
      return sb.toString();
   }
}
