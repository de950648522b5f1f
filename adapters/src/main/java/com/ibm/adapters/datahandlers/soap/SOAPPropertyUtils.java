package com.ibm.adapters.datahandlers.soap;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;

import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates SOAPProperty instances, registers candidate business objects in them and finds the
 * business object that a body element (or a fault detail entry) stands for.
 */
public class SOAPPropertyUtils {

   public static SOAPProperty createSOAPProperty() {
      return new SOAPProperty();
   }

   /**
    * Registers boName for RPC style messages whose body element is bodyName in bodyNS.
    */
   public static void addRPCCandidate(SOAPProperty prop, String bodyName, String bodyNS, String boName) {
      prop.rpcCandidates.addElement(new String[] {bodyName, bodyNS, boName});
   }

   /**
    * Registers boName for document style messages whose body element is bodyName in bodyNS.
    */
   public static void addDocCandidate(SOAPProperty prop, String bodyName, String bodyNS, String boName) {
      prop.docCandidates.addElement(new String[] {bodyName, bodyNS, boName});
   }

   /**
    * Registers the fault boName for faults whose detail entry is bodyName in bodyNS.
    */
   public static void addFaultCandidate(SOAPProperty prop, String bodyName, String bodyNS, String boName) {
      prop.faultCandidates.addElement(new String[] {bodyName, bodyNS, boName});
   }

   /**
    * Registers the fault boName for faults that no fault candidate matches.
    */
   public static void addDefaultFaultCandidate(SOAPProperty prop, String bodyName, String bodyNS, String boName) {
      prop.defaultFaultCandidates.addElement(new String[] {bodyName, bodyNS, boName});
   }

   /**
    * Returns the business object registered (RPC candidates first, then document ones) for the
    * body element bodyName in bodyNS.
    */
   public static String findBOName(SOAPProperty prop, String bodyName, String bodyNS)
      throws SOAPDataHandlerException {
      String boName = null;
      if (prop != null) {
         boName = find(prop.rpcCandidates, bodyName, bodyNS);
         if (boName == null) {
            boName = find(prop.docCandidates, bodyName, bodyNS);
         }
      }
      if (boName == null) {
         throw new SOAPDataHandlerException("No business object is configured for the SOAP body element: "
               + bodyName + " with namespace: " + bodyNS + ".");
      }
      return boName;
   }

   /**
    * Returns the fault business object registered for the detail entry bodyName in bodyNS: the
    * first candidate registered by that name, or else the first whose detail business object has
    * an attribute for that element (its elem_name ASI or name, in its elem_ns ASI namespace if any).
    * Fault config MOs name their body "soap:fault", so the detail business object tells them apart.
    */
   public static String findFaultBOName(SOAPProperty prop, String bodyName, String bodyNS)
      throws SOAPDataHandlerException {
      String boName = (prop == null) ? null : find(prop.faultCandidates, bodyName, bodyNS);
      for (int i = 0; boName == null && prop != null && i < prop.faultCandidates.size(); i++) {
         String candidate = ((String[]) prop.faultCandidates.elementAt(i))[2];
         if (hasDetailEntry(candidate, bodyName, bodyNS)) {
            boName = candidate;
         }
      }
      if (boName == null) {
         throw new SOAPDataHandlerException("No fault business object is configured for the detail element: "
               + bodyName + " with namespace: " + bodyNS + ".");
      }
      return boName;
   }

   /**
    * Returns the first default fault business object registered.
    */
   public static String findDefaultFaultBOName(SOAPProperty prop) throws SOAPDataHandlerException {
      if (prop == null || prop.defaultFaultCandidates.isEmpty()) {
         throw new SOAPDataHandlerException("No default fault business object is configured");
      }
      return ((String[]) prop.defaultFaultCandidates.elementAt(0))[2];
   }

   private static boolean hasDetailEntry(String faultBOName, String bodyName, String bodyNS) {
      try {
         BusinessObjectInterface faultBO = JavaConnectorUtil.createBusinessObject(faultBOName);
         BusinessObjectInterface detail =
            JavaConnectorUtil.createBusinessObject(faultBO.getAttrDesc("detail").getTypeName());
         for (int i = 0; i < detail.getAttrCount() - 1; i++) {
            CxObjectAttr attr = detail.getAttrDesc(i);
            Hashtable asi = SOAPAttrInfoUtils.buildAttrAsiTable(attr);
            String name = (asi.get("elem_name") != null) ? (String) asi.get("elem_name") : attr.getName();
            String ns = (String) asi.get("elem_ns");
            if (name.equals(bodyName) && (ns == null || ns.equals(bodyNS))) {
               return true;
            }
         }
      } catch (Exception e) {
         // A candidate without a readable detail business object does not match.
      }
      return false;
   }

   private static String find(Vector candidates, String bodyName, String bodyNS) {
      for (int i = 0; i < candidates.size(); i++) {
         String[] c = (String[]) candidates.elementAt(i);
         if (c[0] != null && c[0].equals(bodyName) && c[1] != null && c[1].equals(bodyNS)) {
            return c[2];
         }
      }
      return null;
   }
}
