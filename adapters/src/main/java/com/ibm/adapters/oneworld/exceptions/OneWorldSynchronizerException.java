package com.ibm.adapters.oneworld.exceptions;

/**
 * This is OneWorldSynchronizerException class that represents any exception thrown from
 * the synch process.
 * 
 */

public class OneWorldSynchronizerException extends Exception { 

 
  public final static String copyright = "(C) Copyright Acme Works 2003.";
  /**
    * <p> Constructs an OneWorldSynchronizerException
    *
    */
  public OneWorldSynchronizerException (String s) {
   // Carries only a message; no wrapped exception or cause is kept.
   super(s);
  }
  
      
}
