package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import com.ibm.adapters.utils.pimovm.ByteCodeInterface;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

/**
 * Class handles operations for DelegateOpCode
 */
public class DelegateOpCode implements ByteCodeInterface {

	protected ArrayList portAddressList;
	protected String callProgramReference;

	/**
	 * Method to call the referenced program on the vm with the port address list
	 *
	 * @param virtualMachine VirtualMachine
	 * @param program Program
	 */
	public void execute(VirtualMachine virtualMachine, Program program) throws ProcessorInternalException {
        JavaConnectorUtil.logMsg("Entering DelegateOpCode: Execute" ,4);
		// Returns only after the callee has finished all its IPort instances. The VM loop then
		// advances the caller's pc past this instruction.
		virtualMachine.call(callProgramReference, portAddressList);	
        JavaConnectorUtil.logMsg("Leaving DelegateOpCode: Execute" ,4);
	}

	/**
	 * Method set argument of the current opCode
	 */
	public void setArgument(ArrayList argument)	throws PIMOCompilationException {

		try { // argument processing
			callProgramReference = (String) argument.get(0);
			// Argument 0 names the program in the library. Argument 1 lists caller addresses; its
			// size must equal the callee's port count, or the call fails at run time.
			portAddressList = (ArrayList) argument.get(1);
		} catch (IndexOutOfBoundsException e) { // argument processing
			PIMOCompilationException ex = new PIMOCompilationException(e,false);
			ex.append("Fail to retrieve " + getArgumentSize() + " arguments for DelegateOpCode", true);
			throw ex;
		}

	}

	/**
	* Method to get the number of argument of the current opCode
	*/
	public int getArgumentSize() throws PIMOCompilationException {
		return 2;
	}

}
