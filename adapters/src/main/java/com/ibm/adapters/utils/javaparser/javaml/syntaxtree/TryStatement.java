/*
 * Models a try statement as the "try" token, a Block, a NodeListOptional and a NodeOptional, kept
 * in source order. Visitors reach it through the overload for this class.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class TryStatement implements Node {
   public NodeToken f0;
   public Block f1;
   public NodeListOptional f2;
   public NodeOptional f3;

   /**
    * Makes only the "try" token, and the caller gives the block and the two trailing nodes.
    */
   public TryStatement(Block n0, NodeListOptional n1, NodeOptional n2) {
      f0 = new NodeToken("try");
      f1 = n0;
      f2 = n1;
      f3 = n2;
   }

   public TryStatement(NodeToken n0, Block n1, NodeListOptional n2, NodeOptional n3) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
