package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;

/**
 * An identifier: a variable reference such as IPort.Content.text.
 */
public class IdTree extends TokenTree {
	public IdTree(Token token) {
		super(token);
	}

	public Object accept(ASTVisitor v) throws PIMOException {
		return v.visitIdTree(this);
	}
}
