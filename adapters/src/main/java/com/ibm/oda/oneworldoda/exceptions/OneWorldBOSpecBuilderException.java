package com.ibm.oda.oneworldoda.exceptions;

/**
 * This is OneWorldBOSpecBuilderException class that represents any exception thrown while
 * building the business object definitions.
 * 
 */

public class OneWorldBOSpecBuilderException extends Exception { 

	  /**
	    * <p> Constructs an OneWorldBOSpecBuilderException
	    *
	    */
   public OneWorldBOSpecBuilderException (String s) {
      super(s);
   }
   
}
