/*
 * Syntax-tree node holding an EqualityExpression followed by a NodeListOptional; accept dispatches
 * to the visitor's overload for this type, passing the extra argument through in the ObjectVisitor
 * form.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class AndExpression implements Node {

	public EqualityExpression f0;

	public NodeListOptional f1;

	public AndExpression(EqualityExpression n0, NodeListOptional n1) {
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
