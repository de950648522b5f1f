package com.ibm.adapters.datahandlers.soap.exceptions;

/**
 * Thrown by a SOAPNameHandler that cannot resolve a business object name for a SOAP message.
 */
public class SOAPNameHandlerException extends Exception {

   public SOAPNameHandlerException(String message) {
      super(message);
   }
}
