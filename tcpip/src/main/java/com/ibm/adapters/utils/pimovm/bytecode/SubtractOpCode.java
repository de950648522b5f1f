/*
 * Subtracts one variable's value from another and stores the difference, as text, in a target
 * variable. setArgument must run first. It binds the three references and Variable objects,
 * refuses a final target, and takes dataType from the target's description. execute then parses
 * both source strings as int or float according to dataType, subtracts them and writes the result
 * through the target's attribute path. Parse and VM failures surface as
 * ProcessorInternalException.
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

public class SubtractOpCode extends ComputeOpCode
{
	/**
	 * Only the element at Variable.VariableAttributePath of each reference array is used, as the
	 * path for getValue and setValue.
	 */
	protected String[] sourceVariableName_1;
	protected Variable varSource_1;
	protected String[] sourceVariableName_2;
	protected Variable varSource_2;
	
	
	public void execute(VirtualMachine vm, Program program)
		throws ProcessorInternalException
	{
		JavaConnectorUtil.traceWrite(4,"Entering SubtractOpCode: Execute");
		
		// Sanity Check
		if ((varSource_1 == null) || (varSource_2 == null) || (varTarget == null))
			throw new ProcessorInternalException("SubtractOpCode missing variables");
		if ((sourceVariableName_1 == null) || (sourceVariableName_2 == null) || (targetVariableName == null))
			throw new ProcessorInternalException("SubtractOpCode missing variable names");
		
		try {
			// get source value
			String s_src_1 = (String) varSource_1.getValue(
				sourceVariableName_1[Variable.VariableAttributePath]);
			String s_src_2 = (String) varSource_2.getValue(
				sourceVariableName_2[Variable.VariableAttributePath]);
			 
			String sTargetValue = (String) varTarget.getValue(
				targetVariableName[Variable.VariableAttributePath]);
				
			// type 2: int
			if (dataType == 2){
				int val_1 = Integer.parseInt(s_src_1);
				int val_2 = Integer.parseInt(s_src_2);
				
				int val_3 = Integer.parseInt(sTargetValue);
				
				val_3 = val_1 - val_2;
				sTargetValue=Integer.toString(val_3);
				
			}
			// type 3: float
			if (dataType == 3){
				float val_1 = Float.parseFloat(s_src_1);
				float val_2 = Float.parseFloat(s_src_2);
				
				float val_3 = Float.parseFloat(sTargetValue);
				
				val_3=val_1 - val_2;
				sTargetValue=Float.toString(val_3);
				
			}
			// When dataType matches neither branch, the value read from the target is written back
			// unchanged.
			varTarget.setValue(targetVariableName[Variable.VariableAttributePath],
				sTargetValue);
		   }
		   catch(PIMOException e)
		   {
			   throw new ProcessorInternalException(e, true);
		   }
		   catch(NumberFormatException e)
		   {
			   // A value the chosen type cannot parse ends here, such as "3.5" in the int branch.
			   throw new ProcessorInternalException("Numeric conversion to int or float error in \"SubtractOpCode\" operation");
		   }
		   catch(Exception e)
		   {
			   throw new ProcessorInternalException(e, true);
		   }
		JavaConnectorUtil.traceWrite(4,"Leaving SubtractOpCode: Execute");
	}

	public int getArgumentSize()
		throws PIMOCompilationException
	{
		// This is the count setArgument reads: three names followed by three Variable objects.
		return 6;	
	}

	public void setArgument(ArrayList arguments)
		throws PIMOCompilationException
	{
		try {
			// Indices 0 to 2 hold the names in target, minuend, subtrahend order, and indices 3 to
			// 5 hold the Variable objects in the same order.
			String sTargetVariableName = (String) arguments.get(0); 
			String sSourceVariableName_1 = (String) arguments.get(1);
			String sSourceVariableName_2 = (String) arguments.get(2);
			
			targetVariableName = Variable.getVariableReference(sTargetVariableName);
			sourceVariableName_1 = Variable.getVariableReference(sSourceVariableName_1);
			sourceVariableName_2 = Variable.getVariableReference(sSourceVariableName_2);
			varTarget = (Variable) arguments.get(3);
			varSource_1 = (Variable) arguments.get(4);
			varSource_2 = (Variable) arguments.get(5);
			
			// A final target is refused at compile time, before execute could ever write to it.
			if(varTarget.isFinal())
			{
			// variable is set as final! Error
				throw new PIMOCompilationException("SubtractOpCode failure: try to write to final variable: "+targetVariableName[Variable.VariableAttributePath]);
			}
			
			// get the type of the target variable
			dataType = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]).getTypeNum();
		}
		catch(PIMOException e){
			PIMOCompilationException ee = new PIMOCompilationException(e, false);
			ee.append("Fail to retrieve variable description by name"+ targetVariableName[Variable.VariableAttributePath] + " in SubtractOpCode", true);
			throw ee;
		}
		catch(IndexOutOfBoundsException e){
			PIMOCompilationException ee = new PIMOCompilationException(e, false);
			// An argument list with fewer than six entries reaches this branch.
			ee.append("Fail to retrieve "+getArgumentSize() +" arguments for SubtractOpCode", true);
			throw ee;
		}
	}

}
