/*
 * Syntax-tree node holding a NodeListOptional between two NodeToken fields, with visitor dispatch
 * through both accept overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ClassBody implements Node {

	public NodeToken f0;

	public NodeListOptional f1;

	public NodeToken f2;

	/**
	 * Fills the outer fields with new "{" and "}" tokens; the three-argument constructor instead
	 * stores tokens passed by the caller.
	 */
	public ClassBody(NodeListOptional n0) {
		f0 = new NodeToken("{");
		f1 = n0;
		f2 = new NodeToken("}");
	}

	public ClassBody(NodeToken n0, NodeListOptional n1, NodeToken n2) {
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
