/*
 * A comparison node; accept routes to visitBoolOpTree, which compares as numbers when kid 1's
 * variable is numeric, otherwise as text.
 */
package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;

/**
 * A comparison of its two kids (==, !=, <, <=, >, >=).
 */
public class BoolOpTree extends TokenTree {
	public BoolOpTree(Token token) {
		super(token);
	}

	public Object accept(ASTVisitor v) throws PIMOException {
		return v.visitBoolOpTree(this);
	}
}
