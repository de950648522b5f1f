package com.ibm.adapters.datahandlers.soap;

import java.util.Stack;

/**
 * Namespace scopes while a SOAP message is parsed: the element stack holds the namespace each
 * element was found in, the attribute stack the namespace its business object attribute expects.
 * It also keeps the name and namespace of the body element the message was resolved by.
 */
public class SOAPReadStacks {

   private Stack elemStack = new Stack();
   private Stack attrStack = new Stack();
   private String returnBodyName = null;
   private String returnBodyNS = null;

   public void pushToElemStack(String ns) {
      elemStack.push(ns);
   }

   /**
    * Returns the namespace on top of the element stack, or null when it is empty.
    */
   public String getLastElemStack() {
      return elemStack.isEmpty() ? null : (String) elemStack.peek();
   }

   public String popFromElemStack() {
      return elemStack.isEmpty() ? null : (String) elemStack.pop();
   }

   public void pushToAttrStack(String ns) {
      attrStack.push(ns);
   }

   /**
    * Returns the namespace on top of the attribute stack, or null when it is empty.
    */
   public String getLastAttrStack() {
      return attrStack.isEmpty() ? null : (String) attrStack.peek();
   }

   public String popFromAttrStack() {
      return attrStack.isEmpty() ? null : (String) attrStack.pop();
   }

   public String getReturnBodyName() {
      return returnBodyName;
   }

   public void setReturnBodyName(String returnBodyName) {
      this.returnBodyName = returnBodyName;
   }

   public String getReturnBodyNS() {
      return returnBodyNS;
   }

   public void setReturnBodyNS(String returnBodyNS) {
      this.returnBodyNS = returnBodyNS;
   }
}
