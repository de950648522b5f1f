/*
 * Syntax tree node for a for statement, storing all nine parts in source order: keyword, open
 * parenthesis, three optional sections separated by ";" tokens, close parenthesis, and the body
 * Statement in f8.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ForStatement implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public NodeOptional f2;
   public NodeToken f3;
   public NodeOptional f4;
   public NodeToken f5;
   public NodeOptional f6;
   public NodeToken f7;
   public Statement f8;

   public ForStatement(NodeToken n0, NodeToken n1, NodeOptional n2, NodeToken n3, NodeOptional n4, NodeToken n5, NodeOptional n6, NodeToken n7, Statement n8) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
      f5 = n5;
      f6 = n6;
      f7 = n7;
      f8 = n8;
   }

   /**
    * The three NodeOptional arguments go to f2, f4 and f6, so an absent section is a NodeOptional
    * whose node is null. The five fixed tokens are created here.
    */
   public ForStatement(NodeOptional n0, NodeOptional n1, NodeOptional n2, Statement n3) {
      f0 = new NodeToken("for");
      f1 = new NodeToken("(");
      f2 = n0;
      f3 = new NodeToken(";");
      f4 = n1;
      f5 = new NodeToken(";");
      f6 = n2;
      f7 = new NodeToken(")");
      f8 = n3;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
