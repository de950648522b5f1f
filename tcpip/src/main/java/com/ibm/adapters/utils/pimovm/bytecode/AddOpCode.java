/*
 * Byte code that adds two source attributes and stores the sum in a target attribute, all values
 * being read and written as strings. setArgument() binds three variable references and their three
 * Variable objects and records the target's type number, which execute() then uses to choose
 * integer addition, float addition or string concatenation.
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
 * Class handles operations for  AddOpCode
 */
public class AddOpCode extends ComputeOpCode {
	/**
	 * Parsed reference of the first source; only its attribute-path element is used to read the
	 * value.
	 */
	protected String[] sourceVariableName_1;
    protected Variable varSource_1;

    protected String[] sourceVariableName_2;
    protected Variable varSource_2;

	/**
	 * Method add the value of the variable of address 2 & 3 to address 1 in the program.
	 *
	 * @param vm VirtualMachine
	 * @param program Program
	 */
	public void execute(VirtualMachine vm, Program program) throws ProcessorInternalException {
        JavaConnectorUtil.traceWrite(4, "Entering AddOpCode: Execute");

		// Both checks fail when setArgument() was not called or did not complete.
		if (varSource_1 == null || varSource_2 == null || varTarget == null) {
			throw new ProcessorInternalException("AddOpCode missing variables");
		}
		if (sourceVariableName_1 == null || sourceVariableName_2 == null || targetVariableName == null) {
			throw new ProcessorInternalException("AddOpCode missing variable names");
		}

        try {
			// All three values are cast to String, so a non-string attribute value ends in the
			// generic catch.
			String a 	= (String) varSource_1.getValue(sourceVariableName_1[Variable.VariableAttributePath]);
			String b 	= (String) varSource_2.getValue(sourceVariableName_2[Variable.VariableAttributePath]);
			String c 	= (String) varTarget.getValue(targetVariableName[Variable.VariableAttributePath]);

			// data type 2: integer
			if (dataType== 2) {
				int intA 	= Integer.parseInt(a);
				int intB 	= Integer.parseInt(b);
				// The target's current text must also parse as an integer or the addition fails
				// with the conversion error; e.g. "2" and "3" give "5", and int overflow wraps, so
				// 2147483647 plus 1 gives -2147483648.
				Integer.parseInt(c);
				c 			= Integer.toString(intA + intB);
			} 
			// data type 3: float
			if (dataType== 3) {
				// As with integers the target must parse; e.g. "1.5" and "2" give "3.5", while a
				// null source here raises NullPointerException, which reaches the generic catch.
				float floatA 	= Float.parseFloat(a);
				float floatB 	= Float.parseFloat(b);
				Float.parseFloat(c);
				c 		= Float.toString(floatA + floatB);
			}
			// data type 5: string, concatenated
			if (dataType== 5) {
				String stringA;
				String stringB;
				// Null sources count as empty text, e.g. null and "ab" give "ab".
				if (a == null) { 
					stringA = "";
				} else { 
					stringA = a;
				}
				if (b == null) {
					stringB = "";
				} else {
					stringB = b;
				}
				c = stringA+stringB;
			}
			// For a type number other than 2, 3 or 5 no branch runs and the target is written back
			// with its own value.
			varTarget.setValue(targetVariableName[Variable.VariableAttributePath], c);
		} catch (PIMOException e) {
			throw new ProcessorInternalException(e,false);
		} catch (NumberFormatException e) {
			// Any source or target text that does not parse for the chosen type ends here.
			throw new ProcessorInternalException("Numeric conversion to int or float error in AddOpCode");
		} catch (Exception e) {
            throw new ProcessorInternalException(e, true);
		}
        JavaConnectorUtil.traceWrite(4, "Leaving AddOpCode: Execute");
	}

	/**
	* Function set argument of the intilizer command
	*/
	public void setArgument(ArrayList argument) throws PIMOCompilationException {
		
		try {
			// Argument layout: positions 0 to 2 are the target, first and second source
			// references, and positions 3 to 5 the matching Variable objects.
			String targetReference = (String)argument.get(0);
			String sourceReference_1 = (String)argument.get(1);
			String sourceReference_2 = (String)argument.get(2);
			targetVariableName = Variable.getVariableReference(targetReference);
			sourceVariableName_1 = Variable.getVariableReference(sourceReference_1);
			sourceVariableName_2 = Variable.getVariableReference(sourceReference_2);
			
			varTarget = (Variable)argument.get(3);
			varSource_1 = (Variable)argument.get(4);
			varSource_2 = (Variable)argument.get(5);
			// A final target is rejected when the byte code is built, not when it runs.
			if (varTarget.isFinal()) {
				throw new PIMOCompilationException("add opCode failure: try to write to final variable: "+targetReference);
			}
			// The operation type is fixed here from the target's attribute description; the
			// sources' types are not checked.
			dataType = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]).getTypeNum();
			return ;
		} catch (PIMOException e) {
			PIMOCompilationException ex = new PIMOCompilationException(e, false);
			ex.append("Fail to retrieve variable description by name" + targetVariableName[Variable.VariableAttributePath] + " in AddOpCode", true);
			throw ex;
		} catch (IndexOutOfBoundsException e) {
			PIMOCompilationException ex = new PIMOCompilationException(e, false);
			ex.append("Fail to retrieve " + getArgumentSize() + " arguments for AddOpCode", true);
			throw ex;
		}
		
	}

	/**
			 * Function to get the number of arguments for the this intializer
			 */
	public int getArgumentSize() throws PIMOCompilationException {
		// Matches the six positions read in setArgument().
		return 6;
	}

}
