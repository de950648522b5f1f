package com.ibm.adapters.datahandlers.soap.exceptions;

/**
 * Thrown by the SOAP data handler when a SOAP message or a business object cannot be converted.
 */
public class SOAPDataHandlerException extends Exception {

   public SOAPDataHandlerException(String message) {
      super(message);
   }
}
