package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldSessionPoolException class that represents any exception thrown from
 * the SessionPool process, it also could contain another exception inside.
 * 
 */

public class OneWorldSessionPoolException extends Exception { 
	
  /** 
    * Initialized by constructor OneWorldSessionPoolException.
    *
    */
  private Exception exceptionClass = null;
  public final static String copyright = "(C) Copyright Acme Works 2003.";
  /**
    * <p> Constructs an OneWorldSessionPoolException
    *
    */
  public OneWorldSessionPoolException (String s) {
   super(s);
  }
  
  
  
  public OneWorldSessionPoolException (Exception e) {
   // Copies only the message, which may be null; a null e throws NullPointerException here.
   super(e.getMessage());
   exceptionClass = e;
  }
  
  /**
   * Gives the runtime class of the wrapped exception, not the exception itself, or null when built
   * from a message alone.
   */
  public Class getExceptionClass() {
      Class obj = null;
      
      if (exceptionClass != null) {
        obj = exceptionClass.getClass();
      }
      
      return obj;

   }
   
}
