package com.ibm.oda.oneworldoda.exceptions;

/**
 * This is OneWorldAppAnalyzerException class that represents any exception thrown while
 * analyzing the business function classes.
 * 
 */

public class OneWorldAppAnalyzerException extends Exception { 

	  /**
	    * <p> Constructs an OneWorldAppAnalyzerException
	    *
	    */
   public OneWorldAppAnalyzerException (String s) {
      super(s);
   }
   
}
