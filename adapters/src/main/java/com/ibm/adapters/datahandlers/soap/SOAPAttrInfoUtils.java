package com.ibm.adapters.datahandlers.soap;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class contains utilities for the handling of 
 * 'AttrInfo' objects within the SOAP DataHandler.
 * 
 */
public class SOAPAttrInfoUtils {

   // Private hashtables (caches) of already
   // built hashtables of AttrInfo key value pairs. The key is BOName. 
   private static Hashtable attrInfoTableCache = new Hashtable();		 
   /**
    * Both caches are keyed by business object name, never cleared here, and hand the same table to
    * every caller, so changes to a returned table affect later calls.
    */
   private static Hashtable attrInfoTableForReadingCache = new Hashtable();		 


   /**
    * Populate a hashtable with AttrInfo objects for the purpose of READ.
    * This method populated the AttrInfo with the complex type name for that
    * attribute/elementtype.
    * It then returns the built hashtable as a result.
    *
    * The key of this hashtable is the elemName (see AttrInfo class for definition)
    * The value is a complete AttrInfo (see AttrInfo class for definition)
    */
   public static Hashtable buildAttrInfoTableForReading(BusinessObjectInterface anyBOInfo,
                                                        Vector appSpecificNodes)
      throws SOAPDataHandlerException
   {
      // Two threads missing the cache at once may both build a table; the later put replaces the
      // earlier one.
      String anyBOInfoName = anyBOInfo.getName();
      Hashtable attrInfoTable = (Hashtable) attrInfoTableForReadingCache.get(anyBOInfoName);
      
      // Return the attrInfoTable for the BO, if it is in the cache
      if (attrInfoTable != null) {
     	  return attrInfoTable;
      }
         
      
      attrInfoTable = new Hashtable();
      CxObjectAttr currAttr;
      String boAttrName;
      String typeName;		// Corresponding SOAP data type
      // The key 'type_name' will always replace the value for 'TypeName' specified in the business object definition
      boolean atype;
      
      // Build the loop boundary of this for-loop as 
      // 1 smaller, so that the Application Specific Info (Metadata) value will not 
      // be encountered, that is, it is the last attribute index starting at 0
      int boInfoAttrCount = (anyBOInfo.getAttrCount() - 1);
  
      // The bound is getAttrCount() - 1, so the last attribute is skipped; with zero attributes
      // the bound is -1 and the loop does not run.
      for (int i=0; i<boInfoAttrCount; i++) {
         atype = true;
         // appSpecificNodes holds the Integer indexes of attributes to leave out of the table.
         if ((appSpecificNodes != null) && (appSpecificNodes.contains(new Integer(i)))) {
            // ignoring this attribute because it is in the exceptions list
            continue;
         }
         currAttr = getAttrDescByIndex(anyBOInfo, i);
         boAttrName = currAttr.getName();
         typeName = currAttr.getTypeName();
         
         Hashtable asiHash = buildAttrAsiTable(currAttr);
         String tempTypeName;
         // A "type_name" entry replaces the business object's type name and clears the type-kind
         // flag.
         if ((tempTypeName = (String) asiHash.get("type_name")) != null) {
            typeName = tempTypeName;
            atype = false; // this is a simple type
         }
         
         AttrInfo currAttrInfo = new AttrInfo(boAttrName, boAttrName, typeName,
                                              atype, asiHash);
                                    
         // Check if there is an alternate element name specified in the type map
         String altElemName;
         // For reading, the table is keyed by the element name found on the wire: "elem_name" if
         // given, else the attribute name. Attributes with the same key replace earlier ones.
         if ((altElemName = (String) asiHash.get("elem_name")) != null) {
            currAttrInfo.setAttrInfo(boAttrName, altElemName, typeName, atype, asiHash);
            attrInfoTable.put(altElemName, currAttrInfo);
         } else {
            attrInfoTable.put(boAttrName, currAttrInfo);
         }                             
      }  
      attrInfoTableForReadingCache.put(anyBOInfoName, attrInfoTable);

      return(attrInfoTable);
   }

   /*
    * Populate a hashtable (for writing) with AttrInfo objects.
    * It then returns the built hashtable as a result.
    *
    * The key of this hashtable is the boAttrName.
    * The value is a complete AttrInfo (see AttrInfo class for definition)
    */
   public static Hashtable buildAttrInfoTable(BusinessObjectInterface anyBOInfo,
                                              Vector appSpecificNodes)
      throws SOAPDataHandlerException
   {
      String anyBOInfoName = anyBOInfo.getName();
      // Same build as buildAttrInfoTableForReading, but this table is always keyed by the business
      // object attribute name.
      Hashtable attrInfoTable = (Hashtable) attrInfoTableCache.get(anyBOInfoName);
      
      // Return the attrInfoTable for the BO, if it is in the cache
      if (attrInfoTable != null) {
     	  return attrInfoTable;
      }
         
      attrInfoTable = new Hashtable();
      CxObjectAttr currAttr;
      String boAttrName;
      String typeName;		// Corresponding SOAP data type
      // The key 'type_name' will always replace the value for 'TypeName' specified in the business object definition
      boolean atype;
      
      // Build the loop boundary of this for-loop as 
      // 1 smaller, so that the Application Specific Info (Metadata) value will not 
      // be encountered, that is, it is the last attribute index starting at 0
      int boInfoAttrCount = (anyBOInfo.getAttrCount() - 1);

      for (int i=0; i<boInfoAttrCount; i++) {
      	  atype = true;
         if ((appSpecificNodes != null) && (appSpecificNodes.contains(new Integer(i)))) {
            // ignoring this attribute because it is in the exceptions list
            continue;
         }
         currAttr = getAttrDescByIndex(anyBOInfo, i);
         boAttrName = currAttr.getName();
         typeName = currAttr.getTypeName();
         
         Hashtable asiHash = buildAttrAsiTable(currAttr);
         String tempTypeName;
         if ((tempTypeName = (String) asiHash.get("type_name")) != null) {
            typeName = tempTypeName;
            atype = false; // this is a simple type
         }
         
         AttrInfo currAttrInfo = new AttrInfo(boAttrName, boAttrName, typeName,
                                              atype, asiHash);
                                    
         // Check if there is an alternate element name specified in the type map
         String altElemName;
         // The alternate element name is recorded in the AttrInfo only; the key stays boAttrName.
         if ((altElemName = (String) asiHash.get("elem_name")) != null) {
            currAttrInfo.setAttrInfo(boAttrName, altElemName, typeName, atype, asiHash);
         }
         attrInfoTable.put(boAttrName, currAttrInfo);
      }  
      attrInfoTableCache.put(anyBOInfoName, attrInfoTable);

      return(attrInfoTable);
   }

   /**
    * Parses the attribute's application text into a lower-cased-key table, e.g. " Type_Name =
    * xsd:int ; elem_name=Foo" gives {type_name=xsd:int, elem_name=Foo}. A null attribute, null
    * text or text without '=' gives an empty table. A repeated key keeps its last value.
    */
   public static Hashtable buildAttrAsiTable(CxObjectAttr bi)
   {
      Hashtable asiHash = new Hashtable();
      if (bi == null) {
          return(asiHash);
      }
      String appText = bi.getAppText();
      if (appText == null) {
          return(asiHash);
      }
      
      String tempKey;
      String tempVal;
      int startIndex = 0;
      int fromIndex = 0;
      int endIndex = appText.length();
      int atIndex = appText.indexOf('=');
      // Each pass reads one pair: key from startIndex to '=', value up to the next ';'.
      while (atIndex != -1) {
         // Input string must be about a 'key=value;' format for single key value.
         // Also, multiple key value pairs can be specified as follows:
         //    key=value;key=value;key=value
         // The semicolon after the last key value pair is optional.
         tempKey = appText.substring(startIndex, atIndex);
         tempKey = tempKey.trim();
         tempKey = tempKey.toLowerCase();
         fromIndex = (atIndex + 1);
         int semiIndex = appText.indexOf(';', atIndex);
         // No ';' left: the rest of the text is the final value.
         if (semiIndex == -1) {
            // case of whatever is after the last key name/value separator is the value.
            // ie. key=value where endIndex is 1 passed the last 'v' in the 'value'.
            asiHash.put(tempKey, appText.substring(fromIndex).trim());
            break;
         }
         // Values are trimmed but keep their case; only keys are lower-cased.
         tempVal = appText.substring(fromIndex, semiIndex);
         tempVal = tempVal.trim();
         startIndex = semiIndex + 1;
         asiHash.put(tempKey, tempVal);
         // A trailing ';' ends parsing here rather than searching past the end.
         if (startIndex >= endIndex) {
            break;
         }
         atIndex = appText.indexOf('=', startIndex);
      }

      return(asiHash);
   }

	  /**
	   * Parses a asi hash into a String .
	   */

	public static String parseASIHash(Hashtable asiHash)
	{
		// Joins entries as "k=v, k=v" in the table's iteration order, which is unspecified; an
		// empty table gives "" and a null table throws NullPointerException.
		StringBuffer sb = new StringBuffer();
		Iterator i = asiHash.entrySet().iterator();
				
		while(i.hasNext()) {
			Map.Entry me = (Map.Entry)i.next();
			if(i.hasNext()) {
				sb.append("" + me.getKey() + "=" + me.getValue() + ", ");
			} else {
				sb.append("" + me.getKey() + "=" +me.getValue());	
			}
		}
		return sb.toString();

	}

	  /**
	   * Retrieves the attribute descriptor at the given index of a Business Object.
	   * If the retrieve fails, it throws the SOAPDataHandlerException with
	   * a more meaningful message (just adding an extra layer of indirection for the developer
	   * to debug).
	   */
     public static CxObjectAttr getAttrDescByIndex(BusinessObjectInterface boi, int attrIndex) 
        throws SOAPDataHandlerException {
        // Turns lookup failures into SOAPDataHandlerException; a null boi surfaces as the
        // NullPointerException branch.
        CxObjectAttr toReturn = null;
        try {
           toReturn = boi.getAttrDesc(attrIndex);
        } catch (CxObjectNoSuchAttributeException e) {
           throw new SOAPDataHandlerException(e.getMessage());           
        } catch (NullPointerException e) {
           throw new SOAPDataHandlerException("Attempting to retrieve the SOAP " +
                                "Config MO out of a null Business Object.");                
        }

	    return(toReturn);
     }
   
}
