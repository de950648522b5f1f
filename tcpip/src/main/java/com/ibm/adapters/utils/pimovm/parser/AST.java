package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;

import java.util.ArrayList;

/**
 * A node of the parsed relation expression. Kids are numbered from 1 in the order they were
 * added; a visitor is dispatched by the node's kind through accept.
 */
public abstract class AST {
	protected ArrayList kids = new ArrayList();

	public void addKid(AST kid) {
		kids.add(kid);
	}

	/**
	 * @param i 1-based kid number
	 */
	public AST getKid(int i) {
		if (i < 1 || i > kids.size())
			return null;
		return (AST) kids.get(i - 1);
	}

	public abstract Object accept(ASTVisitor v) throws PIMOException;
}
