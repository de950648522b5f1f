/*
 * Syntax tree node for an instanceof test: the RelationalExpression on the left, then an optional
 * part whose node is null when the expression has no instanceof clause.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class InstanceOfExpression implements Node {
   public RelationalExpression f0;
   public NodeOptional f1;

   public InstanceOfExpression(RelationalExpression n0, NodeOptional n1) {
      f0 = n0;
      f1 = n1;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
