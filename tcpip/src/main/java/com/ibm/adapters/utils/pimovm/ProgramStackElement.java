package com.ibm.adapters.utils.pimovm;

import java.util.ArrayList;

/**
 * The state of a calling program that the virtual machine keeps on its program stack while a
 * delegated program runs, and restores on return.
 */
public class ProgramStackElement {
  Program program;
  int pc;
  int iportInstanceIndex;
  int iportIntanceCount;
  ArrayList addressToPortList;
}
