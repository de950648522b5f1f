package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;

/**
 * Visits the nodes of a relation expression tree, one method per node kind.
 */
public abstract class ASTVisitor {
	public abstract Object visitIdTree(AST node) throws PIMOException;

	public abstract Object visitBoolOpTree(AST node) throws PIMOException;

	public abstract Object visitAndRelationTree(AST node) throws PIMOException;

	public abstract Object visitOrRelationTreeTree(AST node) throws PIMOException;
}
