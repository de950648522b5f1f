/*
 * Holds a pre-increment node as an operator token in f0 and its operand in f1, and both accept
 * methods hand this node to the visitor's overload for its type.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class PreIncrementExpression implements Node {
   public NodeToken f0;
   public PrimaryExpression f1;

   public PreIncrementExpression(NodeToken n0, PrimaryExpression n1) {
      f0 = n0;
      f1 = n1;
   }

   /**
    * Creates the "++" token itself, so a caller building a tree by hand gives only the operand.
    */
   public PreIncrementExpression(PrimaryExpression n0) {
      f0 = new NodeToken("++");
      f1 = n0;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
