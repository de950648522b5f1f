package com.ibm.adapters.utils.pimovm.parser;

/**
 * <B>symbolType: </B> a set of elements represents possible
 * non-identifier tokens that would appear
 * in expression, results of looking up in symbol table
  */

public class SymbolCatagory {
	/**
	 * @Identifier: non-reserved word.
	 */
	public static final int Identifier = 0;
	/**
	 * The values match the indices of TokenType.tokens, which SyntaxError uses to name the
	 * expected token.
	 */
	public static final int LeftParen = 1;
	public static final int RightParen = 2;
	
	/**
	 * relation operations.
	 */
	public static final int Equal = 3;
	public static final int NotEqual = 4;
	public static final int Less = 5;
	public static final int LessEqual = 6;
	/**
	 * TokenType gives ">" and ">=" the kinds of Less and LessEqual, so these two values are not
	 * token kinds.
	 */
	public static final int Great = 7;
	public static final int GreatEqual = 8;
	
	public static final int Or = 9;
	public static final int And = 10;
}
