package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldLoaderException class that represents any exception thrown from
 * the class loader process.
 * 
 */

public class OneWorldLoaderException extends Exception { 

  public final static String copyright = "(C) Copyright Acme Works 2003.";
	  /**
	    * <p> Constructs an OneWorldLoaderException
	    *
	    */
   public OneWorldLoaderException (String s) {
      // Carries only a message; there is no field for a wrapped exception.
      super(s);
   }
   
}
