/*
 * Syntax-tree node holding a single NodeToken, dispatched to visitors through the accept
 * overloads.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class EmptyStatement implements Node {

	public NodeToken f0;

	/**
	 * The no-argument form builds the token from ";" itself, while the other constructor stores a
	 * token passed in.
	 */
	public EmptyStatement() {
		f0 = new NodeToken(";");
	}

	public EmptyStatement(NodeToken n0) {
		f0 = n0;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
