package com.ibm.adapters.datahandlers.soap;

/**
 * 
 * This interface defines the conversions between SOAP content
 * and SOAPBOWrapper instances within the data handler.
 *
 */
public interface SOAPInterface {

   /**
    * Implementations convert between SOAP text and SOAPBOWrapper in both directions.
    */
   public abstract String getStringFromSOAPBOWrapper(SOAPBOWrapper soapWrapper) throws Exception;

   public abstract SOAPBOWrapper getSOAPBOWrapperFromString(String soapContent, SOAPProperty soapProp) throws Exception;

}
