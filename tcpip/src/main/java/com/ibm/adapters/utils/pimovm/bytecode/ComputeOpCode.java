package com.ibm.adapters.utils.pimovm.bytecode;

import com.ibm.adapters.utils.pimovm.ByteCodeInterface;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

/**
 * Class define the structure and operations for the compute OpCode
 */
public abstract class ComputeOpCode implements ByteCodeInterface {
	/**
	 * Shared by subclasses: setArgument fills the target reference, the target variable and its
	 * type number, and execute reads them. varTarget and dataType are package-private.
	 */
	protected String[] targetVariableName;
	Variable varTarget;
	int dataType;

	/**
	 * Does nothing; overridden by subclasses
	 *
	 * @param vm VirtualMachine
	 * @param program Program
	 */
	public void execute(VirtualMachine vm, Program program) throws ProcessorInternalException {
	}

	/**
	 * Does nothing; overridden by subclasses
	 */
	public void setArgument(ArrayList argument) throws PIMOCompilationException {
	}

}
