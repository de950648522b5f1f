/*
 * Syntax tree node for an initializer: a Block, with an optional leading part in f0 whose node is
 * null when that part is missing from the source.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class Initializer implements Node {
   public NodeOptional f0;
   public Block f1;

   public Initializer(NodeOptional n0, Block n1) {
      f0 = n0;
      f1 = n1;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
