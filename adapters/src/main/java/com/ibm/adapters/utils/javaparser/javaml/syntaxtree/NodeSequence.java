/*
 * Syntax tree node for several parts grouped into one node, kept in the order addNode receives
 * them. elementAt indexes into that order, and a visitor gets the whole sequence.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

import java.util.Enumeration;
import java.util.Vector;

public class NodeSequence implements Node {
   public Vector nodes;

   public NodeSequence() {
      nodes = new Vector();
   }

   public NodeSequence(Node firstNode) {
      nodes = new Vector();
      addNode(firstNode);
   }

   public void addNode(Node n) { nodes.addElement(n); }
   public Enumeration elements() { return nodes.elements(); }
   /**
    * For an index outside 0 to size minus one, this throws ArrayIndexOutOfBoundsException, as
    * Vector does.
    */
   public Node elementAt(int i) { return (Node) nodes.elementAt(i); }
   public int size() { return nodes.size(); }

   public void accept(Visitor v) { v.visit(this); }
   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
}
