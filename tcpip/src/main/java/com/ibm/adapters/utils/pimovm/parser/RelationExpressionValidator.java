package com.ibm.adapters.utils.pimovm.parser;

import CxCommon.CxObjectAttr;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;

/**
 * For scenario expression, to validate attribute
 * names in it, to do semantic check, and to compile expressions into
 * pim run-time code sections of executing on relationship between 2 businessobjects(RelationExpressionInterpreter).
 */

public class RelationExpressionValidator extends ASTVisitor{
    /**
     * Parsed tree of the expression; validated once in the constructor and shared by every
     * interpreter built from it.
     */
    protected AST relationExpressionExecutionTree;
    protected Program program;
    
    /**
     * construct with business object relationship expression, compile the expression and construct the validation tree.
     * @param expr
     * @param program
     * @throws PIMOCompilationException if expression syntax exception found from parsing or validation
     */
    public RelationExpressionValidator(String expr, Program program)
    	throws PIMOCompilationException{
       
    	// Must be set before validate(), because visitIdTree resolves variables through it.
    	this.program = program;

        Parser parser = new Parser(expr); //parse the expression

        relationExpressionExecutionTree = parser.execute();
        
        try {
            // Validation failures get the expression text prefixed, so the message shows which
            // scenario expression failed.
            validate();
        } catch( PIMOException e) {
            e.append("Scenario Expression \"" + expr + "\" is not validated: ", false);
            throw new PIMOCompilationException(e, true);
        }
    }
 
    /**
     * Each call builds a new interpreter over the same tree and program.
     */
    public RelationExpressionInterpreter getValidatedREExecutionTree(){
        return new RelationExpressionInterpreter(relationExpressionExecutionTree, program);
    }

    /**
     * validate the tree.
     * @throws PIMOCompilationException if any object reference is invalid
     */
    protected void validate() throws PIMOCompilationException {
    	// Any PIMOException from a visitor is rethrown as a compilation error.
    	try {
    	    relationExpressionExecutionTree.accept(this);
    	} catch ( PIMOException e ) {
    	    throw new PIMOCompilationException(e, true);
    	}
    }
      
   public Object visitIdTree(AST node) throws PIMOException{    	
	    // The identifier text is split into a variable name and an attribute path within it.
	    String identifiers[] = Variable.getVariableReference(((IdTree)node).getSymbol().toString());
	    return program.getVariable(identifiers[Variable.VariableName]).getDescByPathName(identifiers[Variable.VariableAttributePath]);
    } 

    /**
     * Both operands must resolve to attributes of the same type number and must not be object
     * types; anything else fails compilation.
     */
    public Object visitBoolOpTree(AST node) throws PIMOException {
        CxObjectAttr attr1 = (CxObjectAttr) node.getKid(1).accept(this);
        CxObjectAttr attr2 = (CxObjectAttr) node.getKid(2).accept(this);
        if ( attr1.getTypeNum() == attr2.getTypeNum() && (! attr1.isObjectType()) )
            return null;
        else
            throw new PIMOCompilationException("Detected compatible type or object type reference in bool expression"
                + attr1.getName() + ((BoolOpTree)node).getSymbol().toString() + attr2.getName());
    }
     
    public Object visitAndRelationTree(AST node) throws PIMOException{
        return null;
    }

    public Object visitOrRelationTreeTree(AST node) throws PIMOException {
        return null;
    }
}
