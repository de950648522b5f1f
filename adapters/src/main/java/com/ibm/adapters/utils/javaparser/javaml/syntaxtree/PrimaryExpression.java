/*
 * Pairs a PrimaryPrefix with the NodeListOptional that follows it. Each accept method calls the
 * visitor's overload for this type, and the ObjectVisitor form returns whatever that visit
 * returns.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class PrimaryExpression implements Node {
   public PrimaryPrefix f0;
   public NodeListOptional f1;

   public PrimaryExpression(PrimaryPrefix n0, NodeListOptional n1) {
      f0 = n0;
      f1 = n1;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
