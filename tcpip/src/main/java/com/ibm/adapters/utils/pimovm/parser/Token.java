package com.ibm.adapters.utils.pimovm.parser;

/**
 * token obtained during compiling, results for lexical analysis.
 * <B>Token: </B> structure holding essential material for
 * level of scanner validation or further parser analysis.
 */


public class Token {
    private int leftPosition;
    private int rightPosition;
    private int linePosition;
    private Symbol symbol;


    public Token(int left, int right, Symbol symbol){
   	this.leftPosition = left;
   	this.rightPosition = right;
   	this.symbol = symbol;
    }

    public Symbol getSymbol(){
        return this.symbol;
    }
    
    public void print(){
    	System.out.println("       " + this.symbol.toString() + "             left: " + this.leftPosition + 
    										" right: " + this.rightPosition);    
    }

    public String toString(){
    	return "<Token: \"" + this.symbol.toString() + "\", left: " + 
    	this.leftPosition + ", right: " + this.rightPosition + ">"; 
    }

    public int getLeftPosition(){ return leftPosition ; }
    public int getRightPosition(){ return rightPosition ; }
    public int getLinePosition(){ return linePosition ; }
    /**
     * A ">" or ">=" token reports the Less or LessEqual kind; only the symbol name tells them
     * apart.
     */
    public int getKind() { return symbol.getKind();}
}
