/*
 * An || node; accept routes to visitOrRelationTreeTree, and the interpreter skips kid 2 when kid 1
 * is true.
 */
package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;

/**
 * The || of its two kids.
 */
public class OrRelationTree extends TokenTree {
	public OrRelationTree(Token token) {
		super(token);
	}

	public Object accept(ASTVisitor v) throws PIMOException {
		return v.visitOrRelationTreeTree(this);
	}
}
