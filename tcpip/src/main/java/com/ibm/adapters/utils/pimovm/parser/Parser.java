/*
 * Builds a syntax tree for a boolean condition by recursive descent over tokens from a Lexer. The
 * constructor primes currentToken. Each rule consumes tokens through scan, which moves
 * currentToken into lastToken and sets it to null once the lexer is empty. OR joins AND-terms, AND
 * joins factors, and a factor is either a bracketed expression or a comparison of two identifiers,
 * so AND binds tighter than OR. execute parses one expression and rejects any tokens left over.
 */
package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;

public class Parser
{
	private Lexer lex;
	private Token currentToken;
	private Token lastToken;
	private boolean isLexerExhausted = true;
	
	public Parser(String expression) throws PIMOCompilationException
	{
		try {
			lex = new Lexer(expression);
			isLexerExhausted = false;
			scan();
		}
		catch(Exception e){
			throw new PIMOCompilationException(e, true);
		}	
	}
	
	/**
	 * @return the lex
	 */
	public Lexer getLex() {
		return lex;
	}
		
	public AST execute() throws PIMOCompilationException
	{
		try {
			AST answer = rSimpleExpr();
			// The check catches leftover input after a complete expression, such as the trailing b
			// in "a=b b".
			if (currentToken != null || lex.isExhausted() == false)
				throw new PIMOCompilationException("There are excessive expression after column " + 
					lastToken.getRightPosition() + " or token \"" + lastToken.getSymbol().toString() + "\"");
			return answer;
		}
		catch (SyntaxError s) {
			throw s;
		}
	}
	
	public AST rSimpleExpr() throws SyntaxError, PIMOCompilationException
	{
		AST tree = rTerm();
		AST orTree = null;
		// The loop is left-associative: "p OR q OR r" yields OR(OR(p,q),r), because each new OR
		// node takes the tree built so far as its first kid.
		while ((orTree = getOrTree()) != null)
		{
			orTree.addKid(tree);
			orTree.addKid(rTerm());
			tree = orTree;
		}
		return tree;
	}
	
	public AST rTerm() throws SyntaxError, PIMOCompilationException
	{
		AST tree = rFactor();
		AST andTree;
		if(this.currentToken != null){
			// In "p OR q AND r" this loop groups q and r under AND before rSimpleExpr joins p with
			// OR.
			while ((andTree = getAndTree()) != null)
			{
				andTree.addKid(tree);
				andTree.addKid(rFactor());
				tree = andTree;
			}
		}
		return tree;
	}
	
	public AST rFactor() throws PIMOCompilationException
	{
		AST answer = null;
		// kind 1: left parenthesis, kind 2: right parenthesis
		if (isNextTok(SymbolCatagory.LeftParen)) {
			scan();
			answer = rSimpleExpr();
			// If the input ends before the closing parenthesis, currentToken is null here and
			// expect raises SyntaxError.
			expect(SymbolCatagory.RightParen);
		}
		else
			answer = rBoolExpr();
		return answer;
	}
	
	public AST rBoolExpr() throws PIMOCompilationException
	{
		AST tree = rName();
		// getBoolTypeTree throws unless the current token is a comparison, so a lone identifier
		// such as "a" fails here.
		AST boolOpTree = getBoolTypeTree();
		if (boolOpTree == null)
			return tree;
		boolOpTree.addKid(tree);
		boolOpTree.addKid(rName());
		return boolOpTree;
	}
	
	public AST rName() throws SyntaxError, PIMOCompilationException
	{
		// A null token means the input ran out where an identifier was required, for example after
		// "a =".
		if(currentToken == null)
			throw new PIMOCompilationException("Expected to complete Identifier  with more tokens after " 
				+ (lastToken == null ? "start of expression" : lastToken.toString()) + " at line " + lex.getLine());
		// kind 0: identifier
		else if(isNextTok(SymbolCatagory.Identifier))
		{
			IdTree tree = new IdTree(this.currentToken);
			scan();
			return tree;
		}
		else
			throw new SyntaxError(this.currentToken, SymbolCatagory.Identifier);
	}
	
	public AST getBoolTypeTree() throws SyntaxError, PIMOCompilationException
	{
		AST tree = null;
		if(currentToken == null)
			throw new PIMOCompilationException("Expected to complete Boolean Expression with more tokens after " 
				+ lastToken.toString() + " at line " + lex.getLine());			
		switch(currentToken.getKind())
		{
			// kinds 3 to 8: comparison operators
			case SymbolCatagory.Equal:
			case SymbolCatagory.NotEqual:
			case SymbolCatagory.Less:
			case SymbolCatagory.LessEqual:
			case SymbolCatagory.Great:
			case SymbolCatagory.GreatEqual:
				tree = new BoolOpTree(currentToken);
				scan();
				break;
			default:
				throw new PIMOCompilationException("unknown Boolean operation");
		}
		return tree;
	}
	
	private AST getOrTree() throws SyntaxError, PIMOCompilationException
	{
		AST answer = null;
		if(currentToken != null){
			switch(currentToken.getKind())
			{
				// kind 9: OR
				case SymbolCatagory.Or:
					answer = new OrRelationTree(this.currentToken); 
					scan();
					break;
			}
		}
		return answer;		
	}
	
	private AST getAndTree() throws SyntaxError, PIMOCompilationException
	{
		AST answer = null;
		if(currentToken != null){
			switch(currentToken.getKind())
			{
				// kind 10: AND
				case SymbolCatagory.And:
					answer = new AndRelationTree(this.currentToken); 
					scan();
					break;
			}
		}
		return answer;		
	}
	
	private boolean isNextTok(int kind)
	{
		if (currentToken == null)
			return false;
		if (currentToken.getKind() != kind) 
			return false;
		return true;
	}
	
	private void expect(int kind) throws SyntaxError, PIMOCompilationException
	{
		if (isNextTok(kind))
			scan();
		else
			throw new SyntaxError(this.currentToken, kind);
	}
	
	private void scan() throws PIMOCompilationException
	{
		lastToken = currentToken;
		// Once exhaustion has been recorded, currentToken is already null, so a further scan means
		// a rule asked for input that does not exist.
		if (!isLexerExhausted)
		{ 
			// Exhaustion is checked before fetching, so the call that finds the lexer empty leaves
			// currentToken null rather than reading a token.
			if(lex.isExhausted())
			{
				isLexerExhausted = true;
				currentToken = null;
			}
			else
				currentToken = lex.nextToken();
		}
		else
			throw new PIMOCompilationException("Expecting more tokens after <" 
				+ lastToken.toString() + " at line " + lex.getLine());
	}
}
