/*
 * Syntax-tree node wrapping one NodeChoice; both accept methods dispatch it to the visitor's
 * overload for ClassBodyDeclaration, the ObjectVisitor form returning the visit result.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ClassBodyDeclaration implements Node {

	public NodeChoice f0;

	public ClassBodyDeclaration(NodeChoice n0) {
		f0 = n0;
	}

	public Object accept(ObjectVisitor v, Object argu) {
		return v.visit(this, argu);
	}

	public void accept(Visitor v) {
		v.visit(this);
	}

}
