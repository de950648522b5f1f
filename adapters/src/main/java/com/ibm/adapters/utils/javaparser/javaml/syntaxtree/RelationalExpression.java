/*
 * Keeps a ShiftExpression followed by a NodeListOptional, in source order. Visitors are sent to
 * the overload for this class, and argu is passed along unchanged.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class RelationalExpression implements Node {
   public ShiftExpression f0;
   public NodeListOptional f1;

   public RelationalExpression(ShiftExpression n0, NodeListOptional n1) {
      f0 = n0;
      f1 = n1;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
