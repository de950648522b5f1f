package com.ibm.adapters.utils.pimovm.parser;

import java.util.HashMap;

/**
 * symbol
 *
 * Symbols are the atoms that represent non-literal tokens
 * like identifiers, operators, and punctuation characters.
 * Symbols are unique and created using the symbol factory. A symbol's type
 * is an enum that represents its role in the grammar.
 * Used as parser reference token kind (type).
 */


public class Symbol {
    
    /*
     * name: string of this symbol,
     * kind: value in SymbolCatagory 
     */
    private String name;
    private int kind;
    private Symbol(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
    
    /*
     * Dictionary containing all instances of symbols 
     */
    private static HashMap dict = new HashMap();

    public String toString() {
    	return name;
    }

    public int getKind(){
    	return kind;
    }

    /**
     *Symbols are unique - there is one instance per symbol type.
     * This method will create the symbol if it doesnt exist.
     *@param name the string used to identify this symbol.
     *@param kind type of this symbol: used as parser reference in parser grammmar table.
     */
    public static Symbol symbol(String name, int kind){
	// Interning gives one key per spelling, so each name maps to a single Symbol.
	String _name = name.intern();
	Symbol sym = (Symbol) dict.get(_name);
	if (sym == null) {
	    // A negative kind means look up only; an unknown name then gives null.
	    if (kind < 0)
		// lookup only, do not create
		return null;
	    sym = new Symbol(_name, kind);
	    dict.put(_name,sym);
	}
	// An existing symbol is returned with its original kind, whatever kind is passed.
	return sym;
    }

}
