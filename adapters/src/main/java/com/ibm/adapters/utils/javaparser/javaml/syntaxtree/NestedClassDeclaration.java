/*
 * Syntax tree node for a class declared inside another type: the leading list in f0, empty when
 * nothing precedes the class, and the UnmodifiedClassDeclaration in f1 with the rest.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class NestedClassDeclaration implements Node {
   public NodeListOptional f0;
   public UnmodifiedClassDeclaration f1;

   public NestedClassDeclaration(NodeListOptional n0, UnmodifiedClassDeclaration n1) {
      f0 = n0;
      f1 = n1;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
