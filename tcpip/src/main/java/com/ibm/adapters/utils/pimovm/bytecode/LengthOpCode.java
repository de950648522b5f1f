/*
 * String length opcode. setArgument takes a target and a source reference name plus their two
 * Variables from a four-element list. execute reads the source value as a String and writes its
 * length, as decimal text, to the target path. A null source value is an execution error.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class LengthOpCode extends ComputeOpCode
{
	protected String[] sourceVariableName;
	protected Variable varSource;


 	public void execute(VirtualMachine vm, Program p) throws ProcessorInternalException
 	{
		if(varSource==null || varTarget == null)
	       throw new ProcessorInternalException("LengthOpCode missing variables");
 		if(sourceVariableName == null || targetVariableName == null)
	       throw new ProcessorInternalException("LengthOpCode missing variable names");
	   	try {
		  	String sourceValue = (String) varSource.getValue(sourceVariableName[Variable.VariableAttributePath]);
	   		// A null source value is reported as a processor error.
	   		if(sourceValue == null)
	   			throw new ProcessorInternalException("LengthOpCode source value is null");
	   		// length counts UTF-16 chars: "abc" stores "3" and "" stores "0".
	   		varTarget.setValue(targetVariableName[Variable.VariableAttributePath], String.valueOf(sourceValue.length()));
		} catch(PIMOException pe) {
			// Only PIMOException is caught and wrapped; other exceptions, such as a
			// ClassCastException when the value is not a String, propagate as they are.
			throw new ProcessorInternalException(pe, true); 	//internal error (typically thrown by variable set/get)
		}
 	}

	/**
	 * No final-variable or type check is made here; only the four list entries are read, in the
	 * order target name, source name, target Variable, source Variable.
	 */
	public void setArgument(ArrayList arg) throws PIMOCompilationException
	{
		try {
			String targetName = (String) arg.get(0);
			String sourceName = (String) arg.get(1);
			targetVariableName = Variable.getVariableReference(targetName);
			sourceVariableName = Variable.getVariableReference(sourceName);
			varTarget = (Variable) arg.get(2);
			varSource = (Variable) arg.get(3);
		} catch(IndexOutOfBoundsException ie) {
			PIMOCompilationException pcee = new PIMOCompilationException(ie, false);
			pcee.append( "Fail to retrieve "+getArgumentSize()+ " arguments for LengthOpCode", true);
			throw(pcee);
		}
	}

	public int getArgumentSize() throws PIMOCompilationException
	{
		return 4;
	}
}
