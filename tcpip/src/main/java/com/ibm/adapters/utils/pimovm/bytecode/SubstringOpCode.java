/*
 * Copies part of a string variable into another string variable, taking the start and end indexes
 * from two integer-typed variables. setArgument resolves four addresses and four variables and
 * checks their type codes. execute reads the three sources as text, parses the indexes and writes
 * value.substring(start, end) to the target. Both methods wrap failures in the opcode's own
 * exception types with a substring prefix.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class SubstringOpCode extends ComputeOpCode {
	protected String[] source1VariableName;
	protected Variable varSource1;
	protected String[] source2VariableName;
	protected Variable varSource2;
	protected String[] source3VariableName;
	protected Variable varSource3;
	
	/**
	 * Constructor for SubstringOpCode
	 */
	public SubstringOpCode() {
		super();
	}
	
	public void execute(VirtualMachine virtualMachine, Program program)
		throws ProcessorInternalException {
            	JavaConnectorUtil.traceWrite(4, "Entering SubstringOpCode: Execute");
		// These are declared before the try so the generic failure message can quote whatever had
		// been read before the error.
		String value = "";
		String start = "";
		String end = "";
		
		if (varSource1 == null || varTarget == null || varSource2 == null || varSource3 == null)
			throw new ProcessorInternalException("\"substring\" opCode missing variables");
		if(source1VariableName == null || source2VariableName == null || source3VariableName == null || targetVariableName == null)
			throw new ProcessorInternalException("SubstringOpCode missing variable names");
		
		int st, en;
		try {
			value = (String)varSource1.getValue(source1VariableName[Variable.VariableAttributePath]);
			start = (String)varSource2.getValue(source2VariableName[Variable.VariableAttributePath]);
			end = (String)varSource3.getValue(source3VariableName[Variable.VariableAttributePath]);
			
			// The indexes are stored as text, so an empty or non-numeric value raises
			// NumberFormatException here.
			st = Integer.parseInt(start);
			en = Integer.parseInt(end);
			
			// The end index is exclusive: abcdef with start 1 and end 4 writes bcd. Indexes
			// outside 0..length, or a start after the end, raise an exception that the last catch
			// reports with all three values.
			varTarget.setValue(targetVariableName[Variable.VariableAttributePath], value.substring(st, en));
			
		} catch (NumberFormatException e) {
			ProcessorInternalException procException =  new ProcessorInternalException(e, true);
			procException.append("substring opCode failure: ", false);
			throw procException;
		} catch (PIMOException e) {
			e.append("substring opCode failure: ", false);
			throw new ProcessorInternalException(e, true);
		} catch (Exception e) {
			ProcessorInternalException procException = new ProcessorInternalException(e, false);
			procException.append(
				"Fail to substring '"
					+ value
					+ "'(source1) from index'"
					+ start
					+ "'(source2) to index '"
					+ end
					+ "'(source3).",
				true);
			throw procException;
		}
            JavaConnectorUtil.traceWrite(4, "Leaving SubstringOpCode: Execute");
	}
	
	/**
	 * The list holds four address strings (target, source1, source2, source3) followed by the four
	 * matching variables in the same order.
	 */
	public void setArgument(java.util.ArrayList arguments)
		throws PIMOCompilationException {
		try {
			String target = (String) arguments.get(0);
			String sourc1 = (String) arguments.get(1);
			String sourc2 = (String) arguments.get(2);
			String sourc3 = (String) arguments.get(3);
			targetVariableName = Variable.getVariableReference(target);
			source1VariableName = Variable.getVariableReference(sourc1);
			source2VariableName = Variable.getVariableReference(sourc2);
			source3VariableName = Variable.getVariableReference(sourc3);
			varTarget = (Variable) arguments.get(4);
			varSource1 = (Variable) arguments.get(5);
			varSource2 = (Variable) arguments.get(6);
			varSource3 = (Variable) arguments.get(7);
			
			if (varTarget.isFinal())
				throw new PIMOCompilationException("substring opCode failure: try to write to final variable: " + target);
				
			// The target and source1 must be string-typed (code 5), and the two index sources must
			// be integer-typed (code 2).
			if(varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]).getTypeNum() != 5)
				throw new PIMOCompilationException("substring opCode failure: substring opCode expects " + target + " to be String type");
			if(varSource1.getDescByPathName(source1VariableName[Variable.VariableAttributePath]).getTypeNum() != 5)
				throw new PIMOCompilationException("substring opCode failure: substring opCode expects " + sourc1 + " to be String type");
			if(varSource2.getDescByPathName(source2VariableName[Variable.VariableAttributePath]).getTypeNum() != 2)
				throw new PIMOCompilationException("substring opCode failure: substring opCode expects " + sourc2 + " to be Integer type");
			if(varSource3.getDescByPathName(source3VariableName[Variable.VariableAttributePath]).getTypeNum() != 2)
				throw new PIMOCompilationException("substring opCode failure: substring opCode expects " + sourc3 + " to be Integer type");				
		} catch (IndexOutOfBoundsException e) {
			PIMOCompilationException procException = new PIMOCompilationException(e, false);
			procException.append("Fsubstring opCode failure: Fail to retrieve " + getArgumentSize(), true);
			throw procException;
		} catch (PIMOException e) {
			e.append("substring opCode failure: ", false);
			throw new PIMOCompilationException(e, true);
		}
	}
	
	public int getArgumentSize() throws PIMOCompilationException {
		return 8;
	}
}
