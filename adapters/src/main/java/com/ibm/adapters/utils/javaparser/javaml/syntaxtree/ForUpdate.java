/*
 * Syntax-tree node wrapping one StatementExpressionList; both accept methods hand this node to the
 * visitor's visit overload for ForUpdate and pass back any returned value.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ForUpdate implements Node {

	public StatementExpressionList f0;

	public ForUpdate(StatementExpressionList n0) {
		f0 = n0;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
