/*
 * Holds a throw statement as a keyword token, the thrown Expression and a closing token in f0 to
 * f2, and hands itself to the visitor overload for its type.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ThrowStatement implements Node {
   public NodeToken f0;
   public Expression f1;
   public NodeToken f2;

   /**
    * Creates the "throw" and ";" tokens, leaving only the Expression to the caller.
    */
   public ThrowStatement(Expression n0) {
      f0 = new NodeToken("throw");
      f1 = n0;
      f2 = new NodeToken(";");
   }

   public ThrowStatement(NodeToken n0, Expression n1, NodeToken n2) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
