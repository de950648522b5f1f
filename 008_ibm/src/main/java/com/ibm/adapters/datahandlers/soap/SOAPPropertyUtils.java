package com.ibm.adapters.datahandlers.soap;

import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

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
    * Returns the fault business object registered for the detail entry bodyName in bodyNS.
    */
   public static String findFaultBOName(SOAPProperty prop, String bodyName, String bodyNS)
      throws SOAPDataHandlerException {
      String boName = (prop == null) ? null : find(prop.faultCandidates, bodyName, bodyNS);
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
