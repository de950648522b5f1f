package com.ibm.adapters.datahandlers.soap;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPNameHandlerException;

import org.apache.soap.Envelope;

/**
 * Resolves the business object name for an incoming SOAP message. The SOAP data handler loads
 * the class named by its SOAPNameHandler option and asks it before its default name resolution.
 */
public abstract class SOAPNameHandler {

   /**
    * The data handler that created this name handler.
    */
   protected DataHandler dataHandler = null;

   /**
    * Returns the name of the business object for the message, or null when it cannot tell.
    */
   public abstract String getBOName(Envelope env, SOAPProperty soapProp) throws SOAPNameHandlerException;

   /**
    * Creates an instance of the named SOAPNameHandler class for the given data handler.
    */
   public static SOAPNameHandler createSOAPNameHandler(String className, DataHandler dh)
      throws SOAPDataHandlerException {
      SOAPNameHandler snh = null;
      try {
         snh = (SOAPNameHandler) Class.forName(className.trim()).getDeclaredConstructor().newInstance();
      } catch (ClassCastException e) {
         throw new SOAPDataHandlerException("Class: " + className + " is not a SOAPNameHandler.");
      } catch (Exception e) {
         throw new SOAPDataHandlerException("Unable to instantiate SOAPNameHandler class: " + className
               + ". Reason: " + e);
      }
      snh.dataHandler = dh;
      return snh;
   }
}
