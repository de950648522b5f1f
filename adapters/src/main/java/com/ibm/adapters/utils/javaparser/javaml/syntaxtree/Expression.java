/*
 * Syntax-tree node made of a ConditionalExpression and a NodeOptional, forwarded to visitors by
 * the accept methods, which call the visit overload for this type.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class Expression implements Node {

	public ConditionalExpression f0;

	public NodeOptional f1;

	public Expression(ConditionalExpression n0, NodeOptional n1) {
		f0 = n0;
		f1 = n1;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
