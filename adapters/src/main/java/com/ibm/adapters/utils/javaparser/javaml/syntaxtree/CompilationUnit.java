/*
 * Syntax-tree node with a NodeOptional, two NodeListOptional children and a trailing NodeToken,
 * dispatched to visitors through the accept overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class CompilationUnit implements Node {

	public NodeOptional f0;

	public NodeListOptional f1;

	public NodeListOptional f2;

	public NodeToken f3;

	/**
	 * The three-argument form creates the trailing token itself from an empty string rather than
	 * taking one from the caller.
	 */
	public CompilationUnit(NodeOptional n0, NodeListOptional n1,
			NodeListOptional n2) {
		f0 = n0;
		f1 = n1;
		f2 = n2;
		f3 = new NodeToken("");
	}

	public CompilationUnit(NodeOptional n0, NodeListOptional n1,
			NodeListOptional n2, NodeToken n3) {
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
