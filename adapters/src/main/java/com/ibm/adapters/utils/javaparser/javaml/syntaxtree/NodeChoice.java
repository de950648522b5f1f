package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

/**
 * One alternative of a choice: the node taken, and which alternative it was (0 for the first).
 */
public class NodeChoice implements Node {
   public Node choice;
   public int which;

   public NodeChoice(Node node) {
      this(node, -1);
   }

   public NodeChoice(Node node, int whichChoice) {
      choice = node;
      which = whichChoice;
   }

   public void accept(Visitor v) { choice.accept(v); }
   public Object accept(ObjectVisitor v, Object argu) { return choice.accept(v, argu); }
}
