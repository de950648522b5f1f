package com.ibm.adapters.datahandlers.soap;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.exceptions.InvalidMOException;

/**
 * Represents the SOAP specific configuration "MO" for the data handler.
 * <p>
 * The SOAPConfigMO contains the SOAP specific configurable properties that are
 * read from a configuration business object:
 * <pre>
 * BodyName .............. required, SOAP Body name
 * BodyNS ................ required, SOAP Body namespace URI
 * BOVerb ................ required, default verb for the BO
 * TypeInfo .............. optional boolean
 * TypeCheck ............. optional (none, strict)
 * Style ................. optional (rpc, document, doc)
 * Use ................... optional (literal, encoded)
 * SOAPVersion ........... optional (1.1, 1.2)
 * </pre>
 * The UseNewLine property is read from the data handler options.
 * </p>
 * 
 * @see SOAPProperty
 *
 */

public class SOAPConfigMO {

   // Declaration of Constants
   public static final String PROP_BODYNAME = "BodyName";
   public static final String PROP_BODYNS = "BodyNS";
   private static final String PROP_BOVERB = "BOVerb";
   private static final String PROP_BONAME = "BO Name";
   private static final String PROP_TYPEINFO = "TypeInfo";
   private static final String PROP_TYPECHECK = "TypeCheck";

   private static final String PROP_STYLE = "Style";
   private static final String PROP_USE = "Use";
   private static final String PROP_SOAPVERSION = "SOAPVersion";

   public static final String TYPECHECK_NONE   = "none";
   public static final String TYPECHECK_STRICT = "strict";
   /**
    * Allowed values for TypeCheck; matching is case-insensitive and yields the constant as written
    * here.
    */
   private static final String[] TYPECHECKARRAY = {SOAPConfigMO.TYPECHECK_NONE, SOAPConfigMO.TYPECHECK_STRICT};

   public static final String STYLE_RPC      = "rpc";
   public static final String STYLE_DOCUMENT = "document";
   public static final String STYLE_DOC = "doc";
   private static final String[] STYLEARRAY = {SOAPConfigMO.STYLE_RPC, SOAPConfigMO.STYLE_DOCUMENT, SOAPConfigMO.STYLE_DOC};

   public static final String USE_LITERAL  = "literal";
   public static final String USE_ENCODED  = "encoded";
   private static final String[] USEARRAY = {SOAPConfigMO.USE_LITERAL, SOAPConfigMO.USE_ENCODED};

   public static final String SV_11 = "1.1";
   public static final String SV_12 = "1.2"; 
   private static final String[] SVARRAY = {SOAPConfigMO.SV_11, SV_12};

   public static final boolean DEFAULT_USE_NEW_LINE = true;

   // Private class data declaration.
   private String moName = "";
   private String bodyName = "";
   private String bodyNS = "";
   private String boName = "";
   private String boVerb = "";
   private boolean typeInfo = false;
   private String typeCheck = TYPECHECK_NONE;
   private String style = STYLE_RPC;
   private String use = USE_LITERAL;
   /**
    * Stays null unless SOAPVersion holds "1.1" or "1.2"; there is no default version.
    */
   private String soapVersion = null;
   private DataHandler dh = null;
   private boolean useNewLine = true;
   private String setEncodingOn = null;

   // The constructors keep the data handler whose options are
   // read by setConfigMO().
   public SOAPConfigMO(DataHandler dh) {
      this.dh = dh;
   }
   
   public SOAPConfigMO(DataHandler dh, String bn, String bns){
	   	this.dh = dh;
	   	bodyName = bn;
	   	bodyNS = bns;	   
   }
   
   public void setBOName(String toSet) {
      boName = toSet;
   }

   public String getBOName() {
      return boName;
   }

   public String getBodyName() {
      return bodyName;
   }

   public String getBodyNS() {
      return bodyNS;
   }
   
   public String getStyle() {
   	  return style;
   }
   
   public String getUse() {
   	  return use;
   }
   
   public String getSOAPVersion() {
   		return soapVersion;
   }
   
   public void setSOAPVersion(String toSet) {
   		soapVersion = toSet;
   }
   
   public String getSetEncodingOn() {
      return setEncodingOn;
   }

   public String getBOVerb() {
   	  return boVerb;
   }
   
   public void setBOVerb(String toSet) {
   	  boVerb = toSet;
   }   
   
   public void setTypeInfo(boolean toset) {
   	  typeInfo = toset;
      }
   
   public boolean getTypeInfo() {
   	  return typeInfo;
   }
   
   public void setTypeCheck(String toset) {
   	  typeCheck = toset;
   }
   
   public String getTypeCheck() {
   	  return typeCheck;
   }
   
	  /**
	   * ToString() method.
	   */
	public String toString(){
		// Labels are padded to 11 characters so the "=" signs line up, e.g. "Style" 5 + 6 spaces.
		return " Meta-Object = " + moName + SOAPUtils.getNewline() +
			   " " + PROP_BONAME + SOAPTracing.getSpaces(4) + " = " + (this.boName == null ? "" : this.boName) + SOAPUtils.getNewline() +
			   " " + PROP_BODYNAME + SOAPTracing.getSpaces(3) + " = " + (this.bodyName == null ? "" : this.bodyName) + SOAPUtils.getNewline() +
			   " " + PROP_BODYNS + SOAPTracing.getSpaces(5) + " = " + (this.bodyNS == null ? "" : this.bodyNS) + SOAPUtils.getNewline() +
			   " " + PROP_BOVERB + SOAPTracing.getSpaces(5) + " = " + (this.boVerb == null ? "" : this.boVerb) + SOAPUtils.getNewline() +
			   " " + PROP_TYPEINFO + SOAPTracing.getSpaces(3) + " = " + (this.typeInfo ? "true" : "false") + SOAPUtils.getNewline() +
			   " " + PROP_TYPECHECK + SOAPTracing.getSpaces(2) + " = " + (this.typeCheck == null ? "" : this.typeCheck) + SOAPUtils.getNewline() +
			   " " + PROP_STYLE + SOAPTracing.getSpaces(6) + " = " + (this.style == null ? "" : this.style) + SOAPUtils.getNewline() +
			   " " + PROP_USE + SOAPTracing.getSpaces(8) + " = " + (this.use == null ? "" : this.use) + SOAPUtils.getNewline() +
		       " " + "UseNewLine" + SOAPTracing.getSpaces(1) + " = " + (this.useNewLine ? "true" : "false") + SOAPUtils.getNewline() +
			   " " + PROP_SOAPVERSION + " = " + (this.soapVersion == null ? "" : this.soapVersion);
	}
	
	/**
	 * Null fields become "" and others lose surrounding whitespace, so getters return non-null
	 * values after setConfigMO.
	 */
	public void trim(){
		if (bodyName == null) this.bodyName = "";
		else this.bodyName = bodyName.trim();

		if (bodyNS == null) this.bodyNS = "";
		else this.bodyNS = bodyNS.trim();

		if (boName == null) this.boName = "";
		else this.boName = boName.trim();

		if (boVerb == null) this.boVerb = "";
		else this.boVerb = boVerb.trim();

	}
   
   /**
    * This method sets the configuration meta object field. It takes the 
    * configBO that came on the Adapter's property object and takes properties 
    * out of it.
    * @param bi configuration business object
    * @param boName name of the business object
    * 
    */  
   public void setConfigMO(BusinessObjectInterface bi, String boName) throws InvalidMOException {
   	  
      String temp = null;

      moName = bi.getName();
      this.boName = boName;

      // A missing BodyName, BodyNS or BOVerb attribute makes the whole object invalid; null values
      // are accepted as "".
      try {
          bodyName = (String) bi.getAttrValue(PROP_BODYNAME) == null ? "" : (String) bi.getAttrValue(PROP_BODYNAME);
          bodyNS = (String) bi.getAttrValue(PROP_BODYNS) == null ? "" : (String) bi.getAttrValue(PROP_BODYNS);
          boVerb = (String) bi.getAttrValue(PROP_BOVERB) == null ? "" : (String) bi.getAttrValue(PROP_BOVERB);
      }catch(CxObjectNoSuchAttributeException cxobj) {
          throw new InvalidMOException("A required SOAP ConfigMO property (" + PROP_BODYNAME +
     		", " + PROP_BODYNS + ", " + PROP_BOVERB + ") does not exist.");
      }catch(NullPointerException npe) {
          throw new InvalidMOException("Failed to set the configMO. Reason: Either the configBO or BOName is null");
      }
      
      //typeInfo
      typeInfo = getBooleanValue(bi, PROP_TYPEINFO);

      //typeCheck
      if ( (temp = getStringValue(bi, PROP_TYPECHECK, TYPECHECKARRAY)) != null) {
         // Unrecognised or missing TypeCheck, Style, Use or SOAPVersion values keep the current
         // field value, which is the default or the one from an earlier call. TypeInfo instead is
         // recomputed every call.
         typeCheck = temp;
      }

      //style
      if ( (temp = getStringValue(bi, PROP_STYLE, STYLEARRAY)) != null) {
         style = temp;
      }

      //use
      if ( (temp = getStringValue(bi, PROP_USE, USEARRAY)) != null) {
         use = temp;
      }

      //soapVersion
      if ( (temp = getStringValue(bi, PROP_SOAPVERSION, SVARRAY)) != null) {
         soapVersion = temp;
      }

      //newLine
      this.useNewLine  = getBooleanValue(dh, "UseNewLine", true);
      this.setEncodingOn = dh.getOption("SetEncodingOn");
      
      // Runs last so the boName argument and the required values are trimmed too.
      trim();
      
      return;
   }   
   
   /**
    * This method gets an attribute of a business object as a Boolean. 
    * If the attribute is not found, it defaults to FALSE.
    * @param bi business object.
    * @param attrName name of the attribute
    * @return boolean value.
    * 
    */  
   private boolean getBooleanValue(BusinessObjectInterface bi, String attrName){
      // Only "true", in any case and with surrounding spaces, gives true; missing, empty or any
      // other text gives false.
      String temp = "";

      try {
         temp = (String) bi.getAttrValue(attrName);
      }catch (CxObjectNoSuchAttributeException ce){
         JavaConnectorUtil.traceWrite(5,  "Property: " + attrName +
                             " does not exist in this SOAPConfigMO. This optional property will be ignored."); 
      }
      
      temp = (temp == null) ? "" : temp.trim();
      return (temp.compareToIgnoreCase("true") == 0);
   }
   
   /**
    * This method get an attribute of a business object as a String.
    * If the attribute is not found, it returns null.
    * @param bi business object
    * @param attrName name of the attribute
    * @param values acceptable values of the property
    * @return String value.
    * 
    */  
   private String getStringValue(BusinessObjectInterface bi, String attrName, String values[]){
      // Returns the matching constant from values, e.g. " RPC " gives "rpc"; anything else,
      // including a missing attribute, gives null.
      String temp = "";

      try {
         temp = (String) bi.getAttrValue(attrName);
      }catch (CxObjectNoSuchAttributeException ce){
         JavaConnectorUtil.traceWrite(5,  "Property: " + attrName +
                             " does not exist in this SOAPConfigMO. This optional property will be ignored."); 
      }
      
      String value = (temp == null) ? "" : temp;
      
      for (int i = 0; i < values.length; i++) {
         if (value.trim().compareToIgnoreCase(values[i]) == 0) {
            return values[i];
         }
      }
      return null;
   }
   
   /**
    * Returns a boolean indicating whether we should use
    * newline characters in the outbound SOAP message
    * that is transmitted to the other side.
    */
   
   public boolean toUseNewLine() {
   	  return useNewLine; 
   }
   
   /**
    * Reads a data handler option; "true" or "false" in any case decides it, and anything else
    * returns def.
    */
   private boolean getBooleanValue(DataHandler dh, String property, boolean def) {
      String temp = dh.getOption(property);

      temp = temp == null ? "" : temp.trim();
       
      if ("true".equalsIgnoreCase(temp)) {
          return true;
      }
      else if ("false".equalsIgnoreCase(temp)) {
          return false;
      }
       
       
      // An absent or blank option is only traced; any other text is logged as invalid before
      // falling back to def.
      if("".equals(temp)) {
          if(JavaConnectorUtil.isTraceEnabled(4)) {
             JavaConnectorUtil.traceWrite(4, "The SOAP Config MO Property (" +
                   property + ") does not exist or is empty.Defaulting (" +
                   property + ") to the value of (" + String.valueOf(def) + ").");
          }
      }else {
          JavaConnectorUtil.logMsg("The SOAP Config MO Property (" +
                  property + ") has invalid value of (" + temp +").Defaulting (" +
                  property + ") to the value of (" + String.valueOf(def) + ").", 4);
      }
      return def;
      
   }
         
}
