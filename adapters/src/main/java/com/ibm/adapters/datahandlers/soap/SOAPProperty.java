package com.ibm.adapters.datahandlers.soap;

import java.util.Vector;

/**
 * The configuration the SOAP data handler resolves business object names with: the candidate
 * business objects of a message, each registered by the name and namespace of the body element
 * (or, for faults, of the detail entry) that stands for it. SOAPPropertyUtils creates, fills and
 * searches it.
 */
public class SOAPProperty {

   // Each entry is a String[] {bodyName, bodyNS, boName}, kept in the order added.
   Vector rpcCandidates = new Vector();
   Vector docCandidates = new Vector();
   Vector faultCandidates = new Vector();
   Vector defaultFaultCandidates = new Vector();

   SOAPProperty() {
   }

   public String toString() {
      StringBuffer sb = new StringBuffer(100);
      sb.append("<SOAP Property>");
      append(sb, "RPC", rpcCandidates);
      append(sb, "Document", docCandidates);
      append(sb, "Fault", faultCandidates);
      append(sb, "Default Fault", defaultFaultCandidates);
      return sb.toString();
   }

   private static void append(StringBuffer sb, String kind, Vector candidates) {
      for (int i = 0; i < candidates.size(); i++) {
         String[] c = (String[]) candidates.elementAt(i);
         sb.append(SOAPUtils.getNewline()).append(kind).append(" candidate: BO Name = ").append(c[2])
            .append(", Body Name = ").append(c[0]).append(", Body Namespace = ").append(c[1]);
      }
   }
}
