package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

/**
 * A node of the syntax tree the parser builds; a visitor walks it by double dispatch.
 */
public interface Node extends java.io.Serializable {
   public void accept(Visitor v);
   public Object accept(ObjectVisitor v, Object argu);
}
