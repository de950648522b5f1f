package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldXMLException class that represents any exception thrown from
 * the xml conversion process, it also could contain another exception inside.
 * 
 */

public class OneWorldXMLException extends Exception { 
	
  /** 
    * Initialized by constructor OneWorldXMLException.
    *
    */
  private Exception exceptionClass = null;
  public final static String copyright = "(C) Copyright Acme Works 2003.";
  /**
    * <p> Constructs an OneWorldXMLException
    *
    */
  public OneWorldXMLException (String s) {
   super(s);
  }
  
  
  
  public OneWorldXMLException (Exception e) {
   // Copies only the message, which may be null; a null e throws NullPointerException here.
   super(e.getMessage());
   exceptionClass = e;
  }
  
  /**
   * Gives the runtime class of the wrapped exception, or null when built from a message alone.
   */
  public Class getExceptionClass() {
      Class obj = null;
      
      if (exceptionClass != null) {
        obj = exceptionClass.getClass();
      }
      
      return obj;

   }
   
}
