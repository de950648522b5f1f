/*
 * Models a synchronized statement as five children in source order: keyword, "(", the lock
 * Expression, ")" and the Block. The accept methods dispatch to this node's visit overload.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class SynchronizedStatement implements Node {
   public NodeToken f0;
   public NodeToken f1;
   public Expression f2;
   public NodeToken f3;
   public Block f4;

   /**
    * Makes the three fixed tokens itself, so a caller building a tree by hand gives only the
    * Expression and the Block.
    */
   public SynchronizedStatement(Expression n0, Block n1) {
      f0 = new NodeToken("synchronized");
      f1 = new NodeToken("(");
      f2 = n0;
      f3 = new NodeToken(")");
      f4 = n1;
   }

   /**
    * Takes every token from the caller, so the token objects it passes are the ones stored.
    */
   public SynchronizedStatement(NodeToken n0, NodeToken n1, Expression n2, NodeToken n3, Block n4) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
