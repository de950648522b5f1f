/*
 * Integer or float multiplication opcode, laid out like the division opcode. setArgument takes
 * three reference names and three Variables from a six-element list, rejects a final target and
 * records the target's type number in dataType. execute reads both factors as strings, parses them
 * according to that type, multiplies, and writes the text product to the target path. Parse errors
 * and variable access errors become ProcessorInternalExceptions.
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

public class MultiplyOpCode extends ComputeOpCode
{
	protected String[] sourceVariableName_1;
	protected Variable varSource_1;

	protected String[] sourceVariableName_2;
	protected Variable varSource_2;

 	public void execute(VirtualMachine vm, Program p) throws ProcessorInternalException
 	{
		JavaConnectorUtil.traceWrite(4, "Entering MultiplyOpCode: Execute");
 		if(varSource_1==null || varSource_2 == null || varTarget==null)
	       throw new ProcessorInternalException("MultiplyOpCode missing variables");
 		if(sourceVariableName_1 == null || sourceVariableName_2 == null || targetVariableName == null)
	       throw new ProcessorInternalException("MultiplyOpCode missing variable names");
	   	try {
		  	String sourceValue_1 = (String) varSource_1.getValue(sourceVariableName_1[Variable.VariableAttributePath]);
		  	String sourceValue_2 = (String) varSource_2.getValue(sourceVariableName_2[Variable.VariableAttributePath]);
		  	// The target's current value is read first, so for types other than 2 and 3 that value
		  	// is written back unchanged.
		  	String targetValue = (String) varTarget.getValue(targetVariableName[Variable.VariableAttributePath]);

		  	//only integer (2) and float (3) types are supported here
			if(dataType == 2) {
				int compute = Integer.parseInt(sourceValue_1);
				// An int product wraps on overflow without any error: "65536" * "65536" stores
				// "0".
				compute = compute * Integer.parseInt(sourceValue_2);

				targetValue = Integer.toString(compute);
			}
			if(dataType == 3) {
				float compute = Float.parseFloat(sourceValue_1);
				// A float product can overflow to Infinity; for example, "1e30" * "1e30" stores
				// "Infinity".
				compute = compute * Float.parseFloat(sourceValue_2);

				// For example, "2.5" * "4" stores "10.0".
				targetValue = Float.toString(compute);
			}

			//for now, we don't handle any other data types

	   		varTarget.setValue(targetVariableName[Variable.VariableAttributePath],targetValue);
		} catch(PIMOException pe) {
			throw new ProcessorInternalException(pe, true); 	//internal error (typically thrown by variable set/get)
		} catch(NumberFormatException nfe) {
			// A null or non-numeric factor, such as "x" or "1.5" under the integer type, ends up
			// here.
			throw new ProcessorInternalException("Numeric conversion to int or float error in \"MultiplyOpCode\" operation");
   		} catch(Exception e) {
   			throw new ProcessorInternalException(e, true);
   		}

		JavaConnectorUtil.traceWrite(4, "Leaving Multiply OpCode: Execute");
 	}

	/**
	 * Expected list order is target name, first factor name, second factor name, then the target
	 * and the two source Variables.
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
				throw new PIMOCompilationException("Multiply opCode failure: try to write to final variable: "+this.targetVariableName);
			CxObjectAttr targetDesc = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]);
			// Only the target's type is recorded; the factors' types are not compared here.
			dataType = targetDesc.getTypeNum();
		} catch(PIMOException e) {
			PIMOCompilationException pcee = new PIMOCompilationException(e, false);
			pcee.append( "Fail to retrieve variable description by name"+ targetVariableName[Variable.VariableAttributePath]+" in MultiplyOpCode", true);
			throw(pcee);
		} catch(IndexOutOfBoundsException ie) {
			PIMOCompilationException pcee = new PIMOCompilationException(ie, false);
			pcee.append( "Fail to retrieve "+getArgumentSize()+ " arguments for MultiplyOpCode", true);
			throw(pcee);
		}
	}

	public int getArgumentSize() throws PIMOCompilationException
	{
		return 6;
	}
}
