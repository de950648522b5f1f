/*
 * Chooses between two opcodes at run time. setArgument stores a relation-expression interpreter
 * and the opcodes for the true and false outcomes. execute evaluates the condition and runs
 * exactly one of those opcodes with the same virtual machine and program. Any failure from the
 * condition or the chosen branch is rethrown as a ProcessorInternalException.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.utils.pimovm.ByteCodeInterface;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.VirtualMachine;
import com.ibm.adapters.utils.pimovm.parser.RelationExpressionInterpreter;

import java.util.ArrayList;

public class ScenarioOpCode implements ByteCodeInterface {
    protected RelationExpressionInterpreter conditionExprInterpreter;
    protected ByteCodeInterface trueAction;
    protected ByteCodeInterface falseAction;
    
    /* (non-Javadoc)
     * @see com.ibm.adapters.utils.pimovm.ByteCodeInterface#execute(com.ibm.adapters.utils.pimovm.VirtualMachine, Program)
     */
    public void execute(VirtualMachine virtualMachine, Program program) throws ProcessorInternalException {
        JavaConnectorUtil.logMsg("Entering ScenarioOpCode: Execute", 4);
        
        try {
            // Only the selected branch runs; setArgument must have filled all three fields first,
            // because none of them is checked for null here.
            if (conditionExprInterpreter.execute())
                trueAction.execute(virtualMachine, program);
            else
                falseAction.execute(virtualMachine, program);
        } catch (PIMOException e) {
            throw new ProcessorInternalException(e, true);
        } catch (Exception e) {
            //any exception that has not been captured		
            throw new ProcessorInternalException(e, true);
        }
        
        JavaConnectorUtil.logMsg("Leaving ScenarioOpCode: Execute", 4);
    }

	/**
	 * Expects the condition, the true action and the false action at indexes 0, 1 and 2. A longer
	 * list is rejected, and a shorter one raises IndexOutOfBoundsException, which is rewrapped
	 * with the expected count.
	 */
	public void setArgument(ArrayList argumentList) throws PIMOCompilationException {
		if (argumentList.size() > getArgumentSize()) {
			throw new PIMOCompilationException("ScenarioOpCode has wrong number of arguments: " + argumentList.size());
		}
		try {
			conditionExprInterpreter = (RelationExpressionInterpreter) argumentList.get(0);
			trueAction = (ByteCodeInterface) argumentList.get(1);
			falseAction = (ByteCodeInterface) argumentList.get(2);
		} catch (IndexOutOfBoundsException e) {
			PIMOCompilationException  procException = new PIMOCompilationException(e, false);
			procException.append(
				"Fail to retrieve " + getArgumentSize() + " arguments for ScenarioOpCode",
				true);
			throw procException;
		}
		JavaConnectorUtil.logMsg("Leaving ScenarioOpCode: Execute");
	}
	public int getArgumentSize() {
		return 3;
	}

}
