/*
 * Syntax-tree node with two NodeOptional children framed by two NodeToken fields, dispatched to
 * visitors through the accept overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ArrayInitializer implements Node {

	public NodeToken f0;

	public NodeOptional f1;

	public NodeOptional f2;

	public NodeToken f3;

	/**
	 * Builds the framing tokens from "{" and "}" so a caller needs only the two optionals; the
	 * four-argument form stores token objects passed in instead.
	 */
	public ArrayInitializer(NodeOptional n0, NodeOptional n1) {
		f0 = new NodeToken("{");
		f1 = n0;
		f2 = n1;
		f3 = new NodeToken("}");
	}

	public ArrayInitializer(NodeToken n0, NodeOptional n1, NodeOptional n2,
			NodeToken n3) {
		f0 = n0;
		f1 = n1;
		f2 = n2;
		f3 = n3;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
