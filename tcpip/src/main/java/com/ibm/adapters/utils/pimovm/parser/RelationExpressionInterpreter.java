package com.ibm.adapters.utils.pimovm.parser;

import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;

/**
 * Evaluates a validated relation expression against the current values of a program's
 * variables. Identifiers give variable values; comparisons compare them by the variable's type
 * (Integer, Float and Double as numbers, Boolean and String as text); "&&" and "||" stop as soon
 * as the result is known.
 */
public class RelationExpressionInterpreter extends ASTVisitor {
	protected AST tree;
	protected Program program;

	public RelationExpressionInterpreter(AST tree, Program program) {
		this.tree = tree;
		this.program = program;
	}

	/**
	 * @return the value of the expression
	 */
	public boolean execute() throws PIMOException {
		Object result = tree.accept(this);
		if (!(result instanceof Boolean))
			throw new ProcessorInternalException("Scenario expression is not a boolean expression: "
				+ ((TokenTree) tree).getSymbol().toString());
		return ((Boolean) result).booleanValue();
	}

	public Object visitIdTree(AST node) throws PIMOException {
		return program.getVariableValue(((IdTree) node).getSymbol().toString());
	}

	/**
	 * A missing value equals only another missing value and is neither less nor greater than
	 * anything.
	 */
	public Object visitBoolOpTree(AST node) throws PIMOException {
		String op = ((BoolOpTree) node).getSymbol().toString();
		String ref = ((IdTree) node.getKid(1)).getSymbol().toString();
		Object a = node.getKid(1).accept(this);
		Object b = node.getKid(2).accept(this);
		if (a == null || b == null) {
			if (op.equals("=="))
				return Boolean.valueOf(a == b);
			if (op.equals("!="))
				return Boolean.valueOf(a != b);
			return Boolean.FALSE;
		}
		int cmp;
		int type = program.getVariableTypeNum(ref);
		try {
			// 2: Integer, 3: Float, 4: Double
			if (type == 2 || type == 3 || type == 4)
				cmp = Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
			else
				cmp = a.toString().compareTo(b.toString());
		} catch (NumberFormatException e) {
			throw new ProcessorInternalException("Scenario expression: not a number in \"" + a + " " + op + " " + b + "\"");
		}
		if (op.equals("=="))
			return Boolean.valueOf(cmp == 0);
		if (op.equals("!="))
			return Boolean.valueOf(cmp != 0);
		if (op.equals("<"))
			return Boolean.valueOf(cmp < 0);
		if (op.equals("<="))
			return Boolean.valueOf(cmp <= 0);
		if (op.equals(">"))
			return Boolean.valueOf(cmp > 0);
		if (op.equals(">="))
			return Boolean.valueOf(cmp >= 0);
		throw new ProcessorInternalException("unknown Boolean operation: " + op);
	}

	public Object visitAndRelationTree(AST node) throws PIMOException {
		if (!((Boolean) node.getKid(1).accept(this)).booleanValue())
			return Boolean.FALSE;
		return node.getKid(2).accept(this);
	}

	public Object visitOrRelationTreeTree(AST node) throws PIMOException {
		if (((Boolean) node.getKid(1).accept(this)).booleanValue())
			return Boolean.TRUE;
		return node.getKid(2).accept(this);
	}
}
