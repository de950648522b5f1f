/*
 * Syntax tree node for one interface member. f0 records which alternative was parsed, and visiting
 * f0 passes straight on to that chosen node.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class InterfaceMemberDeclaration implements Node {
   public NodeChoice f0;

   public InterfaceMemberDeclaration(NodeChoice n0) {
      f0 = n0;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
