/*
 * Value copy opcode. setArgument takes a target and a source reference name and two Variables from
 * a four-element list. It rejects a final target and requires the source and target type numbers
 * to be equal. execute reads the source value as an Object and hands it to the target's setValue
 * without parsing it. A null source leaves the target's existing value in place.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class MoveOpCode extends ComputeOpCode
{
	protected String[] sourceVariableName;
	protected Variable varSource;

 	public void execute(VirtualMachine vm, Program p) throws ProcessorInternalException
 	{
		JavaConnectorUtil.traceWrite(4, "Entering MoveOpCode: Execute");
 		if(varSource==null || varTarget == null)
	       throw new ProcessorInternalException("MoveOpCode missing variables");
 		if(sourceVariableName == null || targetVariableName == null)
	       throw new ProcessorInternalException("MoveOpCode missing variable names");
	   	try {
		   	Object value = varSource.getValue(sourceVariableName[Variable.VariableAttributePath]);
			if(value == null) // if null is detected, do nothing and return, make sure the default value kept.
				return;
			// The dump or toString text is built only when trace level 5 is enabled.
			if (JavaConnectorUtil.isTraceEnabled(5))
			{
				if (value instanceof BusinessObjectInterface)
				{
					JavaConnectorUtil.traceWrite(5, "MoveOpCode:  value for move: \n"+((BusinessObjectInterface)value).dump());
				} else
				{
					JavaConnectorUtil.traceWrite(5, "MoveOpCode:  value for move: \n"+value.toString());
				}
			}
	  		// The value goes across with no conversion, which is why setArgument requires matching
	  		// type numbers.
	  		varTarget.setValue(targetVariableName[Variable.VariableAttributePath],value);
		} catch(PIMOException pe) {
			throw new ProcessorInternalException(pe, true); 	//internal error (typically thrown by variable set/get)
   		} catch(Exception e) {
			// The stack trace is printed to standard error before the exception is wrapped.
			e.printStackTrace();
			throw new ProcessorInternalException(e, true);
   		}
		JavaConnectorUtil.traceWrite(4, "Leaving move opCode: Execute");
 	}

	/**
	 * Expected list order is target name, source name, target Variable, source Variable; a shorter
	 * list is reported with the count of four.
	 */
	public void setArgument(ArrayList arg) throws PIMOCompilationException
	{
		try {
			String targetName = (String) arg.get(0);
			String sourceName= (String) arg.get(1);
			sourceVariableName = Variable.getVariableReference(sourceName);
			targetVariableName = Variable.getVariableReference(targetName);
			varTarget = (Variable) arg.get(2);
			varSource = (Variable) arg.get(3);
			if( varTarget.isFinal())
				throw new PIMOCompilationException("move opCode failure: try to write to final variable: "+targetVariableName);
			CxObjectAttr targetDesc = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]);
			// dataType is taken from the target, and the source must match it. For example, a
			// source with type number 2 paired with a target of type 5 is rejected at compile time
			// rather than during execution.
			this.dataType = targetDesc.getTypeNum();
			CxObjectAttr sourceDesc = varSource.getDescByPathName(sourceVariableName[Variable.VariableAttributePath]);
			if(sourceDesc.getTypeNum() != this.dataType)
				throw new PIMOCompilationException("move opCode failure: moving to incompatible data type from type \""+sourceDesc.getTypeName()+"\" to type \""+targetDesc.getTypeName()+"\"" );
		} catch(PIMOException e) {
			PIMOCompilationException pcee = new PIMOCompilationException(e, false);
			pcee.append( "Fail to retrieve variable description by name"+ targetVariableName[Variable.VariableAttributePath]+" in AddOpCode", true);
			throw(pcee);
		} catch(IndexOutOfBoundsException ie) {
			PIMOCompilationException pcee = new PIMOCompilationException(ie, false);
			pcee.append( "Fail to retrieve "+getArgumentSize()+ " arguments for MoveOpCode", true);
			throw(pcee);
		}
	}

	public int getArgumentSize() throws PIMOCompilationException
	{
		return 4;
	}
}
