package com.ibm.adapters.datahandlers.soap.exceptions;

/**
 * Thrown when a SOAP config MO, or the ASI that names it, is missing or invalid.
 */
public class InvalidMOException extends SOAPDataHandlerException {

   public InvalidMOException(String message) {
      super(message);
   }
}
