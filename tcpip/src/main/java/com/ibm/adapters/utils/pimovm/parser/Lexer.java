package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;

import java.io.IOException;

/**
 * Splits a relation expression into tokens: identifiers (letters, digits, '_', '.' and '$', not
 * starting with a digit or '.'), parentheses, the comparison operators of TokenType and "||",
 * "&&". Blanks and line ends separate tokens. The next token is read ahead, so isExhausted
 * tells whether nextToken has one more to give.
 */
public class Lexer
{
	private SourceReader source;
	private char ch;
	private boolean atEnd = false;
	private Token nextToken;
	private PIMOCompilationException pendingError;

	public Lexer(String expression) throws PIMOCompilationException
	{
		// Fills the token table that the operator look-ups and SyntaxError use.
		new TokenType();
		try {
			source = new SourceReader(expression, false);
		} catch (IOException e) {
			throw new PIMOCompilationException(e, false);
		}
		advance();
		readAhead();
	}

	public boolean isExhausted()
	{
		return nextToken == null && pendingError == null;
	}

	/**
	 * @return the next token; an illegal character fails here with its line and column
	 */
	public Token nextToken() throws PIMOCompilationException
	{
		if (pendingError != null) {
			PIMOCompilationException e = pendingError;
			pendingError = null;
			throw e;
		}
		Token t = nextToken;
		readAhead();
		return t;
	}

	/**
	 * @return the 1-origin number of the line being read
	 */
	public int getLine()
	{
		return source.getLineno() + 1;
	}

	private void advance()
	{
		try {
			ch = source.read();
		} catch (IOException e) {
			atEnd = true;
			ch = ' ';
		}
	}

	private void readAhead()
	{
		nextToken = null;
		while (!atEnd && Character.isWhitespace(ch))
			advance();
		if (atEnd)
			return;
		int left = source.getPosition();
		if (Character.isLetter(ch) || ch == '_' || ch == '$') {
			StringBuffer id = new StringBuffer();
			int right = left;
			while (!atEnd && (Character.isLetterOrDigit(ch) || ch == '_' || ch == '.' || ch == '$')) {
				id.append(ch);
				right = source.getPosition();
				advance();
			}
			nextToken = new Token(left, right, Symbol.symbol(id.toString(), SymbolCatagory.Identifier));
			return;
		}
		String op = String.valueOf(ch);
		advance();
		// Two-character operators: "==", "!=", "<=", ">=", "||", "&&".
		if (!atEnd && Symbol.symbol(op + ch, -1) != null) {
			op = op + ch;
			advance();
		}
		Symbol sym = Symbol.symbol(op, -1);
		if (sym == null || sym.getKind() == SymbolCatagory.Identifier) {
			pendingError = new PIMOCompilationException("illegal token \"" + op + "\" at line " + getLine()
				+ ", column " + (left + 1));
			atEnd = true;
			return;
		}
		nextToken = new Token(left, left + op.length() - 1, sym);
	}
}
