/*
 * Syntax-tree node holding a NodeOptional between two NodeToken fields, with visitor dispatch
 * through the two accept overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class Arguments implements Node {

	public NodeToken f0;

	public NodeOptional f1;

	public NodeToken f2;

	/**
	 * Convenience constructor that builds the bracketing tokens itself from "(" and ")", so
	 * callers supply only the inner optional.
	 */
	public Arguments(NodeOptional n0) {
		f0 = new NodeToken("(");
		f1 = n0;
		f2 = new NodeToken(")");
	}

	public Arguments(NodeToken n0, NodeOptional n1, NodeToken n2) {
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
