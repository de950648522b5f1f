package com.ibm.adapters.utils.pimovm;

import java.util.ArrayList;

/**
 * Each bytecode gets its arguments through setArgument and runs through execute against a VM and
 * its program.
 */
public interface ByteCodeInterface {

  /**
   *Pass parameter to the bytecode implementation class
   */
  public void setArgument(ArrayList args) throws PIMOCompilationException;
  /**
   *
   *@return how many parameters this bytecode take
   */
  public int getArgumentSize() throws PIMOCompilationException;

  /**
   *Execute
   */
  public void execute(VirtualMachine vm,Program program) throws ProcessorInternalException;
}
