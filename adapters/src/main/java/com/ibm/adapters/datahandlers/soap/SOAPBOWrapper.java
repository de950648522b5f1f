package com.ibm.adapters.datahandlers.soap;

import CxCommon.BusinessObjectInterface;

/**
 *
 * This is a wrapper class for the data handler.
 * The data handler utilizes an instance of this
 * class to relay content.
 *
 * It is used to hold the BO Name, BO Instance,
 * Soap Body Name, Soap Body NamespaceURI and the SOAP Property.
 *
 */
public class SOAPBOWrapper {

   // Private Variables
   /////////////////////////////////////////////////////////////////////////
   private String boName = "";
   private String bodyName = "";
   private String bodyNS = "";

   /**
    * bo stays null unless a constructor or setBO supplies it.
    */
   private BusinessObjectInterface bo;
   /**
    * This default runs before every constructor body; constructors taking a SOAPProperty then
    * replace it, possibly with null.
    */
   private SOAPProperty soapProp = SOAPPropertyUtils.createSOAPProperty();

   /**
    * boName is set only through setBOName; no constructor fills it, so it stays "" until then.
    */
   public SOAPBOWrapper(
         String bodyName, 
         String bodyNS, 
         BusinessObjectInterface bo) {

      this.bodyName  = bodyName;
      this.bodyNS    = bodyNS;
      this.bo = bo;
   }

   /**
    * Creates this wrapper, i.e. it creates a default SOAP Property and fills
    * the bodyname and bodyns in the wrapper. This is useful where the body name
    * and ns are available but not the property.
    * @param bodyName
    * @param bodyNS
    */
   public SOAPBOWrapper(String bodyName, 
         String bodyNS) {

      this.bodyName  = bodyName;
      this.bodyNS    = bodyNS;
   }

   /**
    * Leaves bodyName and bodyNS as "" and bo as null.
    */
   public SOAPBOWrapper(SOAPProperty soapProp) {
      this.soapProp = soapProp;
   }


   public SOAPBOWrapper(String bodyName, 
         String bodyNS, 
         BusinessObjectInterface bo, 
         SOAPProperty soapProp) {

      this.bodyName  = bodyName;
      this.bodyNS    = bodyNS;
      this.bo        = bo;
      this.soapProp  = soapProp;
   }

   public String getBodyName() {
      return this.bodyName;
   }

   public String getBodyNS() {
      return this.bodyNS;
   }

   public BusinessObjectInterface getBO() {
      return this.bo;
   }

   public String getBOName() {
      return this.boName;
   }

   public SOAPProperty getSOAPProperty() {
      return this.soapProp;
   }

   public void setBOName(String boName) {
      this.boName = boName;
   }

   public void setBodyName(String bodyName) {
      this.bodyName = bodyName;
   }

   public void setBodyNS(String bodyNS) {
      this.bodyNS = bodyNS;
   }

   public void setBO(BusinessObjectInterface bo) {
      this.bo = bo;
   }

   public void setSOAPProperty(SOAPProperty soapProp) {
      this.soapProp = soapProp;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer(100);
      sb.append("<SOAP BO Wrapper Instance>").append("\n");
      sb.append("Business Object Name: ").append(this.boName).append("\n");
      // Null bo and soapProp print as empty text instead of throwing.
      sb.append("Business Object Instance Name: ").append((this.bo == null? "" : this.bo.getName())).append("\n");
      sb.append("Body Name: ").append(this.bodyName).append("\n");
      sb.append("Body Namespace: ").append(this.bodyNS).append("\n");
      sb.append("SOAP Property: ").append((this.soapProp == null? "" : this.soapProp.toString()));
      return sb.toString();
   }
}
