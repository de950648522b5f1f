package com.ibm.adapters.utils.pimovm.parser;

/**
 * token types are the fixed keywords recognized in expression syntax
 * They represent properties of input words.  All members of a given type are treated
 * the same way by the parser (currently).
 */

public class TokenType {

    /* token table */
    public static Symbol[] tokens = new Symbol[20];
    /**
     * The table is filled only here, so entries stay null until a TokenType is constructed.
     */
    public TokenType(){
	tokens[0] = Symbol.symbol("<id>", 0);
	tokens[1] = Symbol.symbol("(", 1);
	tokens[2] = Symbol.symbol(")", 2);
	tokens[3] = Symbol.symbol("==", 3);
	tokens[4] = Symbol.symbol("!=", 4);
	tokens[5] = Symbol.symbol("<", 5);
	tokens[6] = Symbol.symbol("<=", 6);
	// ">" and ">=" share kinds with "<" and "<=", so the parser must check the symbol name to tell
	// them apart.
	tokens[7] = Symbol.symbol(">", 5); // use transformed with Less
	tokens[8] = Symbol.symbol(">=", 6);//use transformed with LessEqual
	tokens[9] = Symbol.symbol("||", 9);
	tokens[10] = Symbol.symbol("&&" , 10);
    }

}
