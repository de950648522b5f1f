/*
 * Models a return statement as a keyword token, an optional value node and a closing token, kept
 * in source order in f0 to f2. Visitors are dispatched to this node's own visit overload.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ReturnStatement implements Node {
   public NodeToken f0;
   public NodeOptional f1;
   public NodeToken f2;

   /**
    * Makes the "return" and ";" tokens itself, so the caller gives only the NodeOptional.
    */
   public ReturnStatement(NodeOptional n0) {
      f0 = new NodeToken("return");
      f1 = n0;
      f2 = new NodeToken(";");
   }

   public ReturnStatement(NodeToken n0, NodeOptional n1, NodeToken n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
