/*
 * Syntax tree node for a method declaration: a leading list, the ResultType, the MethodDeclarator
 * holding a token and the FormalParameters, an optional part after that, and in f4 a choice among
 * the alternatives that can end the declaration.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class MethodDeclaration implements Node {
   public NodeListOptional f0;
   public ResultType f1;
   public MethodDeclarator f2;
   public NodeOptional f3;
   public NodeChoice f4;

   public MethodDeclaration(NodeListOptional n0, ResultType n1, MethodDeclarator n2, NodeOptional n3, NodeChoice n4) {
      f0 = n0;
      f1 = n1;
      f2 = n2;
      f3 = n3;
      f4 = n4;
   }

   public Object accept(ObjectVisitor v, Object argu) { return v.visit(this, argu); }
   public void accept(Visitor v) { v.visit(this); }
}
