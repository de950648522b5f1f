package com.ibm.adapters.utils.pimovm.bytecode;

import com.ibm.adapters.utils.pimovm.ByteCodeInterface;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

/**
 * Takes no arguments and does nothing; stands for a scenario branch that has no action.
 */
public class DoNothingOpCode implements ByteCodeInterface {

	public void execute(VirtualMachine vm, Program program) throws ProcessorInternalException {
	}

	public void setArgument(ArrayList args) throws PIMOCompilationException {
	}

	public int getArgumentSize() throws PIMOCompilationException {
		return 0;
	}
}
