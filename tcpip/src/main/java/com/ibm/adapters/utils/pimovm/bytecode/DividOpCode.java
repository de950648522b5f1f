/*
 * Integer or float division opcode. setArgument runs once when the program is compiled. It takes
 * three reference names and three Variable objects from a six-element list, rejects a final target
 * and records the target's type number in the inherited dataType field. execute then reads both
 * operands as strings, parses them according to that type, divides, and writes the text result to
 * the target's attribute path. Every failure during execution is rethrown as a
 * ProcessorInternalException.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.CxObjectAttr;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class DividOpCode extends ComputeOpCode
{
	/**
	 * Parsed reference for the dividend; only its attribute-path element is used to read the
	 * value.
	 */
	protected String[] sourceVariableName_1;
	protected Variable varSource_1;

	protected String[] sourceVariableName_2;
	protected Variable varSource_2;

 	public void execute(VirtualMachine vm, Program p) throws ProcessorInternalException
 	{
		JavaConnectorUtil.traceWrite(4, "Entering DividOpCode: Execute");
 		// These checks reject a call to execute made before setArgument has filled the fields.
 		if(varSource_1==null || varSource_2 == null || varTarget==null)
	       throw new ProcessorInternalException("divid opCode missing variables");
 		if(sourceVariableName_1 == null || sourceVariableName_2 == null || targetVariableName == null)
	       throw new ProcessorInternalException("divid opCode missing variable names");
	   	try {
		  	String sourceValue_1 = (String) varSource_1.getValue(sourceVariableName_1[Variable.VariableAttributePath]);
		  	String sourceValue_2 = (String) varSource_2.getValue(sourceVariableName_2[Variable.VariableAttributePath]);
		  	// The target's current value is read first, so when dataType is neither 2 nor 3 that
		  	// same value is written back unchanged.
		  	String targetValue = (String) varTarget.getValue(targetVariableName[Variable.VariableAttributePath]);

		  	//only integer (2) and float (3) types are supported here
			if(dataType == 2) {
				// Integer division truncates toward zero: "7" / "2" gives "3" and "-7" / "2" gives
				// "-3".
				int dividend = Integer.parseInt(sourceValue_1);
				int divisor = Integer.parseInt(sourceValue_2);
				// The zero test comes before the division, so the error message names the divisor
				// instead of surfacing an ArithmeticException.
				if(divisor==0 ) {
							throw new ProcessorInternalException("division by zero in "+ sourceVariableName_2[Variable.VariableName]+ sourceVariableName_2[Variable.VariableName]);
				}
				targetValue = Integer.toString(dividend / divisor);
			}
			if(dataType == 3) {
				float dividend = Float.parseFloat(sourceValue_1);
				float divisor = Float.parseFloat(sourceValue_2);

				// Float division by zero would give Infinity or NaN rather than throw, so this
				// test is what rejects it; -0.0F also compares equal to 0.0F.
				if(divisor==0.0F ) {
							throw new ProcessorInternalException("division by zero in "+ sourceVariableName_2[Variable.VariableName]+ sourceVariableName_2[Variable.VariableName]);
				}
				// Float.toString renders "1" / "4" as "0.25" and "10" / "2" as "5.0".
				targetValue = Float.toString(dividend / divisor);
			}
			//for now, we don't handle any other data types
	   		varTarget.setValue(targetVariableName[Variable.VariableAttributePath],targetValue);
		} catch(PIMOException pe) {
			throw new ProcessorInternalException(pe, true); 	//internal error (typically thrown by variable set/get)
		} catch(NumberFormatException nfe) {
			// A null or non-numeric operand, such as "abc" or "1.5" under the integer type, ends
			// up here.
			throw new ProcessorInternalException("Numeric conversion to int or float error in \"DividOpCode\" operation");
   		} catch(Exception e) {
   			throw new ProcessorInternalException(e, true);
   		}
		JavaConnectorUtil.traceWrite(4, "Leaving DividOpCode: Execute");
 	}

	/**
	 * Expected list order is target name, dividend name, divisor name, then the target, dividend
	 * and divisor Variables. A shorter list raises IndexOutOfBoundsException, which is reported
	 * with the count of six.
	 */
	public void setArgument(ArrayList arg) throws PIMOCompilationException
	{
		try {
			String targetName = (String) arg.get(0);
			String sourceName_1 = (String) arg.get(1);
			String sourceName_2= (String) arg.get(2);
			targetVariableName = Variable.getVariableReference(targetName);
			sourceVariableName_1 = Variable.getVariableReference(sourceName_1);
			sourceVariableName_2 = Variable.getVariableReference(sourceName_2);
			varTarget = (Variable) arg.get(3);
			varSource_1 = (Variable) arg.get(4);
			varSource_2 = (Variable) arg.get(5);
			if( varTarget.isFinal())
				throw new PIMOCompilationException("divid opCode failure: try to write to final variable: "+targetName);
			CxObjectAttr targetDesc = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]);
			// The arithmetic type comes from the target's description alone; operands are not
			// type-checked here, so a mismatch only shows up when execute parses them.
			dataType = targetDesc.getTypeNum();
		} catch(PIMOException e) {
			PIMOCompilationException pcee = new PIMOCompilationException(e, false);
			pcee.append("divid opCode failure: fail to retrieve variable description by name"+ targetVariableName[Variable.VariableAttributePath], true);
			throw(pcee);
		} catch(IndexOutOfBoundsException ie) {
			PIMOCompilationException pcee = new PIMOCompilationException(ie, false);
			pcee.append( "divid opCode failure: fail to retrieve "+getArgumentSize(), true);
			throw(pcee);
		}
	}

	public int getArgumentSize() throws PIMOCompilationException
	{
		return 6;
	}
}
