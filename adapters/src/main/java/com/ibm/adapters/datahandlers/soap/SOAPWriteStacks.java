package com.ibm.adapters.datahandlers.soap;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Namespace scopes while a SOAP message is composed. pushStack opens a scope for an element and
 * popStack closes it; a scope holds the prefixes declared in it (prefix to URI) and the prefixes
 * of the elements created in it. Prefixes are numbered ns1, ns2, ... within one message: the pop
 * that closes the outermost scope ends the message and starts the numbering again.
 */
public class SOAPWriteStacks {

   private Stack scopes = new Stack();
   private int prefixCount = 0;
   private boolean binarySwitch = false;

   public SOAPWriteStacks() {
      pushStack();
   }

   public void pushStack() {
      scopes.push(new Object[] {new HashMap(), new Vector()});
   }

   public void popStack() {
      if (!scopes.isEmpty()) {
         scopes.pop();
      }
      if (scopes.isEmpty()) {
         prefixCount = 0;
         pushStack();
      }
   }

   /**
    * Returns a prefix not yet used in this message.
    */
   public String getNextPrefix() {
      prefixCount++;
      return "ns" + prefixCount;
   }

   /**
    * Records that prefix is declared for uri in the current scope.
    */
   public void addURIToStack(String prefix, String uri) {
      ((HashMap) ((Object[]) scopes.peek())[0]).put(uri, prefix);
   }

   public void addNSDeclarationToEnvStack(String prefix, String uri) {
      addURIToStack(prefix, uri);
   }

   /**
    * Returns the prefix declared for uri in the current scope or an enclosing one, or null.
    */
   public String getPrefixFromURIInEnvStack(String uri) {
      for (int i = scopes.size() - 1; i >= 0; i--) {
         String prefix = (String) ((HashMap) ((Object[]) scopes.elementAt(i))[0]).get(uri);
         if (prefix != null) {
            return prefix;
         }
      }
      return null;
   }

   /**
    * Records the prefix (null when none) of an element created in the current scope.
    */
   public void pushToPrefixStack(String prefix) {
      ((Vector) ((Object[]) scopes.peek())[1]).addElement(prefix);
   }

   /**
    * Returns the prefix of the innermost element that has one, or null.
    */
   public String getCurrentPrefix() {
      for (int i = scopes.size() - 1; i >= 0; i--) {
         Vector prefixes = (Vector) ((Object[]) scopes.elementAt(i))[1];
         for (int j = prefixes.size() - 1; j >= 0; j--) {
            if (prefixes.elementAt(j) != null) {
               return (String) prefixes.elementAt(j);
            }
         }
      }
      return null;
   }

   public boolean getBinarySwitch() {
      return binarySwitch;
   }

   public void setBinarySwitch(boolean binarySwitch) {
      this.binarySwitch = binarySwitch;
   }
}
