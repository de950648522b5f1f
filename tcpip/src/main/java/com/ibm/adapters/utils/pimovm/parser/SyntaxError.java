package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;

/**
 * exceptions raised during expression syntax parsing.  Error messages are appended to the exception message
 */


class SyntaxError extends PIMOCompilationException{
    private Token tokenFound;
    private int kindExpected;

    /**
     *@param tokenFound Token Object: the bad relation token.
     *@param kindExpected expected token type
     */
    public SyntaxError(Token tokenFound, int kindExpected){
        // kindExpected must index a filled entry of TokenType.tokens (0 to 10).
        this.tokenFound = tokenFound;
        this.kindExpected = kindExpected;
    }
    
    void printToMessage(){
        // The text is added only when this method is called, not at construction.
        message.append("found: " + tokenFound.toString() + 
            "; Expected: " + TokenType.tokens[kindExpected].toString());
    }
}
