package com.ibm.adapters.utils.pimovm.parser;

/**
 * A node made from one token: identifiers and operators.
 */
public abstract class TokenTree extends AST {
	protected Token token;

	public TokenTree(Token token) {
		this.token = token;
	}

	public Symbol getSymbol() {
		return token.getSymbol();
	}
}
