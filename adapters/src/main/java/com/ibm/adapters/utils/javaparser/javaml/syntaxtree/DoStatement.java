/*
 * Syntax tree node for a do-while statement: the body Statement sits in f1 and the loop condition
 * Expression in f4, with the keyword and punctuation tokens kept around them as NodeTokens.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class DoStatement implements Node {
   public NodeToken f0;
   public Statement f1;
   public NodeToken f2;
   public NodeToken f3;
   public Expression f4;
   public NodeToken f5;
   public NodeToken f6;

   public DoStatement(NodeToken n0, Statement n1, NodeToken n2, NodeToken n3, Expression n4, NodeToken n5, NodeToken n6) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
      f6 = n6;
   }

   /**
    * Takes only the body and the condition. The five fixed tokens (do, while, both parentheses and
    * the semicolon) are created here without source positions.
    */
   public DoStatement(Statement n0, Expression n1) {
      f0 = new NodeToken("do");
      f1 = n0;
      f2 = new NodeToken("while");
      f3 = new NodeToken("(");
      f4 = n1;
      f5 = new NodeToken(")");
      f6 = new NodeToken(";");
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
