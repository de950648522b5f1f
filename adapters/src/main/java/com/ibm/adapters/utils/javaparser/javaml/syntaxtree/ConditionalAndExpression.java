/*
 * Syntax-tree node pairing an InclusiveOrExpression with a NodeListOptional; each accept overload
 * forwards this node to the visitor's visit for this type, threading the argument through when
 * given.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ConditionalAndExpression implements Node {

	public InclusiveOrExpression f0;

	public NodeListOptional f1;

	public ConditionalAndExpression(InclusiveOrExpression n0,
			NodeListOptional n1) {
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
