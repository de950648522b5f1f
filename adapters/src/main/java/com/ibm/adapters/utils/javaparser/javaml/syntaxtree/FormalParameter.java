/*
 * Syntax-tree node storing a NodeOptional, a Type and a VariableDeclaratorId in that order; accept
 * dispatches the whole node to the visitor's visit overload for this type.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class FormalParameter implements Node {

	public NodeOptional f0;

	public Type f1;

	public VariableDeclaratorId f2;

	public FormalParameter(NodeOptional n0, Type n1,
			VariableDeclaratorId n2) {
		f0 = n0;
		f1 = n1;
		f2 = n2;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
