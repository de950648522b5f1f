package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldInvokerException class that represents any exception thrown from
 * the invoke process.
 * 
 */

public class OneWorldInvokerException extends Exception { 

  public final static String copyright = "(C) Copyright Acme Works 2003.";
  /** 
    * Initialized by constructor OneWorldInvokerException.
    * Represents the wrapped application-specific exception.
    */
  private Exception applicationException = null;
	  /**
	    * <p> Constructs an OneWorldInvokerException
	    *
	    */
   public OneWorldInvokerException (String s) {
      super(s);
   }
   
   /**
    * The wrapped exception is kept in its own field, not passed as the standard cause, so
    * getCause() stays null.
    */
   public OneWorldInvokerException (String s, Exception e) {
      super(s);
      applicationException = e;
   }   
	 
	/**
	  * Returns the wrapped application-specific exception.
	  */
	public Exception getApplicationException() {
      // Null when built with the message-only constructor and never set afterwards.
      return applicationException;
   } 
	  
	/**
	 * Sets the wrapped application-specific exception.
	 */
	public void setApplicationException(Exception e) {
      // Replaces any exception given to the constructor; null is stored as given.
      applicationException = e;
	}	   
	   
}
