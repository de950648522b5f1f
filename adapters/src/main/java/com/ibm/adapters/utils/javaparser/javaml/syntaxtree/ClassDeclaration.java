/*
 * Syntax-tree node that stores a NodeListOptional ahead of an UnmodifiedClassDeclaration child and
 * exposes both to visitors, which accept reaches through the visit overload for this type.
 */
package com.ibm.adapters.utils.javaparser.javaml.syntaxtree;

import com.ibm.adapters.utils.javaparser.javaml.visitor.ObjectVisitor;
import com.ibm.adapters.utils.javaparser.javaml.visitor.Visitor;

public class ClassDeclaration implements Node {

	public NodeListOptional f0;

	public UnmodifiedClassDeclaration f1;

	public ClassDeclaration(NodeListOptional n0,
			UnmodifiedClassDeclaration n1) {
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
