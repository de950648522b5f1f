/*
 * Syntax-tree node with a NodeOptional between two NodeToken fields, handed to visitors through
 * the two accept overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ContinueStatement implements Node {

	public NodeToken f0;

	public NodeOptional f1;

	public NodeToken f2;

	/**
	 * Creates fresh "continue" and ";" tokens so callers pass only the optional; the
	 * three-argument form stores supplied tokens instead.
	 */
	public ContinueStatement(NodeOptional n0) {
		f0 = new NodeToken("continue");
		f1 = n0;
		f2 = new NodeToken(";");
	}

	public ContinueStatement(NodeToken n0, NodeOptional n1,
			NodeToken n2) {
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
