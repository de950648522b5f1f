/*
 * Byte code that builds a string by inserting a third attribute value into a first one at a
 * position given by a second, and writes the result to a target attribute. setArgument() binds
 * four references and four Variable objects and checks when the byte code is built that the target
 * and both text sources are type 5 and the position source is type 2, so execute() can read all
 * values as strings and parse only the position.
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

/**
 * Class handles operations for  AppendOpCode
 */
public class AppendOpCode extends ComputeOpCode {
	/**
	 * Parsed reference of the base text; only its attribute-path element is used.
	 */
	protected String[] source1VariableName;
    protected Variable varSource1;

	/**
	 * Parsed reference of the insert position, read as text and parsed as an int.
	 */
	protected String[] source2VariableName;
	protected Variable varSource2;

	/**
	 * Parsed reference of the text to insert.
	 */
	protected String[] source3VariableName;
	protected Variable varSource3;

	

	/**
	 * Method inserts the value of source 3 into source 1 at the index given by source 2
	 * and stores the result in the target variable.
	 *
	 * @param vm VirtualMachine
	 * @param program Program
	 */
	public void execute(VirtualMachine vm, Program program) throws ProcessorInternalException {
        JavaConnectorUtil.traceWrite(4, "Entering AppendOpCode: Execute");

		// The Variable objects themselves are not checked here; a missing one surfaces as the
		// NullPointerException handled below.
		if (source1VariableName == null || source2VariableName == null||source3VariableName == null || targetVariableName == null) {
			throw new ProcessorInternalException("AppendOpCode missing variable names");
		}

		// Declared outside the try so the failure messages can show whichever values were read
		// before the error.
		String stringA = null;
		String stringB = null;
		// Stays "-1" in a failure message when the error occurs before source 3 is read.
		String stringC = "-1";
		
        try {
			stringA 	= (String) varSource1.getValue(source1VariableName[Variable.VariableAttributePath]);
			stringB 	= (String) varSource2.getValue(source2VariableName[Variable.VariableAttributePath]);
			stringC 	= (String) varSource3.getValue(source3VariableName[Variable.VariableAttributePath]);

			// A null or non-numeric position gives NumberFormatException.
			int inB = Integer.parseInt(stringB);
			String partA = null;
			String partB = null;

            if (inB <= 0) {               // put string C at the start of A
				partA = stringC;
				partB = stringA;
			} else if (inB >= stringA.length()) {
				partA = stringA;
				partB = stringC;
			} else {
				
				// Example: "abcd" with index 2 and "X" gives "ab" + "X" + "cd" = "abXcd".
				partA = stringA.substring(0,inB);
				partA = partA + stringC;
				partB = stringA.substring(inB);
			}
		
			// The target is written only after all three values were read and combined.
			varTarget.setValue(targetVariableName[Variable.VariableAttributePath], partA+partB);

		} catch (IndexOutOfBoundsException e) {
			// Failures tied to the values report all three of them in the appended message.
			ProcessorInternalException ex = new ProcessorInternalException(e,false);
			ex.append (" append opCode failure: '"+stringC+"'(source3) to '"+stringA+"'(source1) at index '"+stringB+"'(source2).",true);
			throw ex;
		} catch (NullPointerException e) {
			ProcessorInternalException ex = new ProcessorInternalException(e,false);
			ex.append (" append opCode failure: '"+stringC+"'(source3) to '"+stringA+"'(source1) at index '"+stringB+"'(source2).",true);
			throw ex;
		} catch (NumberFormatException e) {
			ProcessorInternalException ex = new ProcessorInternalException(e,true);
			ex.append (" append opCode failure: ",false); 
			throw ex;
		} catch (PIMOException e) {
			// A PIMOException from reading or writing a variable is annotated and then wrapped.
			e.append(" append opCode failure: ", false);
			throw new ProcessorInternalException(e,true);
		} 
        JavaConnectorUtil.traceWrite(4, "Leaving AppendOpCode: Execute");
	}

	/**
	* Function set argument of the intilizer command
	*/
	public void setArgument(ArrayList argument) throws PIMOCompilationException {
		
		try {
			// Argument layout: positions 0 to 3 are the target and three source references, and
			// positions 4 to 7 the matching Variable objects.
			String targetReference = (String)argument.get(0);
			String sourceReference_1 = (String)argument.get(1);
			String sourceReference_2 = (String)argument.get(2);
			String sourceReference_3 = (String)argument.get(3);
			targetVariableName = Variable.getVariableReference(targetReference);
			source1VariableName = Variable.getVariableReference(sourceReference_1);
			source2VariableName = Variable.getVariableReference(sourceReference_2);
			source3VariableName = Variable.getVariableReference(sourceReference_3);

			varTarget = (Variable)argument.get(4);
			varSource1 = (Variable)argument.get(5);
			varSource2 = (Variable)argument.get(6);
			varSource3 = (Variable)argument.get(7);

			// The final check and the type checks below run when the byte code is built, so
			// execute() can rely on them.
			if (varTarget.isFinal()){
				throw new PIMOCompilationException("append opCode failure: try to write to final variable: "+targetReference);
			}

			// type 5: string, type 2: integer
			if (varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]).getTypeNum() != 5) {
				throw new PIMOCompilationException("append opCode failure: append opCode expects "+targetReference+" to be String type");
			}
			if (varSource1.getDescByPathName(source1VariableName[Variable.VariableAttributePath]).getTypeNum() != 5) {
				throw new PIMOCompilationException("append opCode failure: append opCode expects "+sourceReference_1+" to be String type");
			}
			// Only the position source must be an integer attribute; it is still parsed from its
			// string value at run time.
			if (varSource2.getDescByPathName(source2VariableName[Variable.VariableAttributePath]).getTypeNum() != 2) {
				throw new PIMOCompilationException("append opCode failure: append opCode expects "+sourceReference_2+" to be Integer type");
			}
			if (varSource3.getDescByPathName(source3VariableName[Variable.VariableAttributePath]).getTypeNum() != 5) {
				throw new PIMOCompilationException("append opCode failure: append opCode expects "+sourceReference_3+" to be String type");
			}

			return ;
		} catch (IndexOutOfBoundsException e) {
			// A short argument list is reported with the expected count from getArgumentSize().
			PIMOCompilationException ex = new PIMOCompilationException(e, false);
			ex.append("append opCode failure: fail to retrieve " + getArgumentSize(),true);
			throw ex;
		} catch (PIMOException e) {
			// Errors from looking up the attribute descriptions are rethrown as compilation
			// errors.
			e.append("append opCode failure: ", false);
			throw new PIMOCompilationException(e,true);
		}
		
	}

	/**
			 * Function to get the number of arguments for the this intializer
			 */
	public int getArgumentSize() throws PIMOCompilationException {
		// Matches the eight positions read in setArgument().
		return 8;
	}

	
}
