package com.ibm.adapters.utils.javaparser.javaml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler for the validating parse of a generated JavaML document: warnings are printed,
 * errors and fatal errors stop the parse with the exception the parser reported.
 */
public class SimpleErrorHandler implements ErrorHandler
{
   public void warning(SAXParseException e) throws SAXException
   {
      System.err.println("Warning: " + describe(e));
   }

   public void error(SAXParseException e) throws SAXException
   {
      throw e;
   }

   public void fatalError(SAXParseException e) throws SAXException
   {
      throw e;
   }

   private static String describe(SAXParseException e)
   {
      return e.getSystemId() + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ": " + e.getMessage();
   }
}
