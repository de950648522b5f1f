/*
 * Holds at most one child node. addNode fills the single slot once, and present tells whether the
 * slot is filled.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

/**
 * An optional part: node is null when it is absent.
 */
public class NodeOptional implements Node {
   public Node node;

   public NodeOptional() {
      node = null;
   }

   public NodeOptional(Node n) {
      addNode(n);
   }

   /**
    * A second call on a filled slot throws an Error. Passing null leaves the slot empty, so
    * present stays false.
    */
   public void addNode(Node n) {
      if (node != null)
         throw new Error("NodeOptional already holds a node");
      node = n;
   }

   public boolean present() { return node != null; }

   public void accept(Visitor v) { v.visit(this); }
   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
}
