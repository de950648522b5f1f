/*
 * Computes a size and stores it in an integer variable: the character count of a string, or the
 * object count of a multiple-cardinality business object container. setArgument resolves the
 * addresses and variables, checks both types and records the source type code. execute reads the
 * source at its attribute path and writes the count as decimal text through the inherited target
 * fields.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class SizeOpCode extends ComputeOpCode{
	protected String[] sourceVariableName;
	protected Variable varSource;
	/**
	 * The source type code recorded in setArgument: 5 means string, and any other value has
	 * already been checked to be a container.
	 */
	protected int sourceType;
	
	
	public void execute(VirtualMachine virtualMachine, Program program) throws ProcessorInternalException{
        JavaConnectorUtil.traceWrite(4, "Entering SizeOpCode: Execute");
        if(varSource == null || varTarget == null) 
            throw new ProcessorInternalException("SizeOpCode missing variables");
        
        if(sourceVariableName == null || targetVariableName == null)
            throw new ProcessorInternalException("SizeOpCode missing variable names");
		try {
		    int value = -1;
		    Object result = varSource.getValue(sourceVariableName[Variable.VariableAttributePath]);
		    
			// An unset source counts as size zero, whether it is a string or a container.
			if (result == null) value = 0;
			else {
			    // 5 is the string type; otherwise the source is a container
			    if (sourceType == 5)
			        value = ((String)result).length();
			    else
			        value = ((CxObjectContainerInterface)result).getObjectCount();
			}
			// The count is written as text, so a source holding hello puts 5 into the target.
			varTarget.setValue(targetVariableName[Variable.VariableAttributePath], String.valueOf(value));
			
		} catch (PIMOException e) {
			throw new ProcessorInternalException(e, true);
		}
        JavaConnectorUtil.traceWrite(4, "Leaving SizeOpCode: Execute");
	}


    /**
     * The list holds the target address, the source address, the target variable and the source
     * variable. A shorter list raises IndexOutOfBoundsException, which is rewrapped with the
     * expected count.
     */
    public void setArgument(ArrayList list) throws PIMOCompilationException {
        try {
            String target = (String) list.get(0);
            String source = (String) list.get(1);
            targetVariableName = Variable.getVariableReference(target);
            sourceVariableName = Variable.getVariableReference(source);
            varTarget = (Variable) list.get(2);
            varSource = (Variable) list.get(3);
            
            if (varTarget.isFinal())
                throw new PIMOCompilationException("size opCode failure: try to write to final variable: " + target);
            CxObjectAttr attr = varSource.getDescByPathName(sourceVariableName[Variable.VariableAttributePath]);
            int type = attr.getTypeNum();
            sourceType = type;
            // only strings and multiple-cardinality business objects are supported
            if(type != 5) {
                if (!(type == 0 && attr.isMultipleCard())) {
                    throw new PIMOCompilationException("size opCode failure: Size OpCode doesn't support " + attr.getTypeName() + " in variable " + source);
                }
            }
            CxObjectAttr targetDesc = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]);
            // The target must be integer-typed (code 2) to match the decimal count that execute
            // writes.
            if(targetDesc.getTypeNum() != 2)
                throw new PIMOCompilationException("size opCode failure: Size OpCode expects Integer data type in the target: " + target);
            
        } catch (IndexOutOfBoundsException e) {
            PIMOCompilationException procException = new PIMOCompilationException(e, false);
            procException.append("size opCode failure: fail to retrieve " + getArgumentSize(), true);
            throw procException;
        } catch (PIMOException e) {
            e.append("size opCode failure: ", false);
            throw new PIMOCompilationException(e, true);
        }
    }
    
    public int getArgumentSize() throws PIMOCompilationException {
        return 4;
    }
}
