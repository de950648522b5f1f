/*
 * Syntax tree node for an if statement: the condition Expression is in f2, the branch Statement in
 * f4, and in f5 an optional tail whose node is null when nothing follows the branch.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class IfStatement implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public Expression f2;
   public NodeToken f3;
   public Statement f4;
   public NodeOptional f5;

   public IfStatement(NodeToken n0, NodeToken n1, Expression n2, NodeToken n3, Statement n4, NodeOptional n5) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
   }

   /**
    * Supplies the "if", "(" and ")" tokens itself. The caller passes only the condition, the
    * branch and the optional tail.
    */
   public IfStatement(Expression n0, Statement n1, NodeOptional n2) {
      f0 = new NodeToken("if");
      f1 = new NodeToken("(");
      f2 = n0;
      f3 = new NodeToken(")");
      f4 = n1;
      f5 = n2;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
