/*
 * Holds the mapping for one business object attribute: its attribute name, the SOAP element name
 * it is written as, the SOAP type name, a type flag and its parsed application-specific info.
 * Instances are plain mutable holders. The constructor and setAttrInfo both fill all five fields
 * through the setters. SOAPAttrInfoUtils builds them and caches them per business object, so one
 * instance may be read by many later conversions.
 */
package com.ibm.adapters.datahandlers.soap;

import java.util.Hashtable;

public class AttrInfo{

   // Private variables
   ///////////////////////////////////////////////////////////////////////////
   private String boAttrName;		// Corresponding business 
					   						// object attrib name
   private String elemName;		// Corresponding SOAP element name
         private String typeName;		// Corresponding SOAP data type

         /**
          * The builders in SOAPAttrInfoUtils set this false when the attribute's
          * application-specific text supplies a "type_name" entry, and true otherwise.
          */
         private boolean cwType;		// C/N -> true, X -> false
   /**
    * Keys are lowercased and values trimmed when SOAPAttrInfoUtils.buildAttrAsiTable parses the
    * attribute's application text.
    */
   private Hashtable asiHash;		// Application Specific Info hash

   public AttrInfo( String boAttrName,		// Constructor
                    String elemName,   
             			String typeName, 
             			boolean cwType,
                    Hashtable asiHash) {
      setBoAttrName(boAttrName);
      setElemName(elemName);
      setTypeName(typeName);
      setCwType(cwType);
      setAsiHash(asiHash);
   }

   /**
    * Overwrites all five fields at once. The builders use it to replace the element name with an
    * "elem_name" override while keeping the same object.
    */
   public void     setAttrInfo( String boAttrName,		// setAttrInfo()
                                String elemName,   
            			            String typeName, 
            			            boolean cwType,
                                Hashtable asiHash) {
      setBoAttrName(boAttrName);
      setElemName(elemName);
      setTypeName(typeName);
      setCwType(cwType);
      setAsiHash(asiHash);
   }

   public void setBoAttrName(String boAttrName) {	// setBoAttrName()
      this.boAttrName = boAttrName;
   }

   public void setElemName(String elemName) {		// setElemName()
      this.elemName = elemName;
   }

   public void setTypeName(String typeName) {		// setTypeName()
      this.typeName = typeName;
   }

   public void setCwType(boolean cwType) {		// setCwType()
      this.cwType = cwType;
   }
	
   /**
    * Only the reference is stored, so later changes to the caller's table show through getAsiHash.
    */
   public void setAsiHash(Hashtable asiHash) {		// setAsiHash()
      this.asiHash = asiHash;
   }

   public String getBoAttrName() {			// getBoAttrName()
      return(this.boAttrName);		
   }

   public String getElemName() {			// getElemName()
      return(this.elemName);
   }

   public String getTypeName() {			// getTypeName()
      return(this.typeName);
   }

   public boolean getCwType() {			// getCwType()
      return(this.cwType);
   }
   
   public Hashtable getAsiHash() {			// getAsiHash()
      return(this.asiHash);
   }

}  // End of class AttrInfo
