package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldASIRetrieverException class that represents any exception thrown from
 * the ASI retrieving process.
 * 
 */

public class OneWorldASIRetrieverException extends Exception { 

  public final static String copyright = "(C) Copyright Acme Works 2003.";
	  /**
	    * <p> Constructs an OneWorldASIRetrieverException
	    *
	    */
   public OneWorldASIRetrieverException (String s) {
      // Carries only a message; no cause is attached, so any detail must go into the text.
      super(s);
   }
   
}
