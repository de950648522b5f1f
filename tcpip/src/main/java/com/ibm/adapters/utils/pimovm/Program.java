/*
 * Holds one compiled program: named variables, port names and a list of bytecodes fetched by index
 * until isEndOfProgram. Variables are addressed by URIs that Variable.getVariableReference splits
 * into a name and an optional attribute path. Primitive variables return their value directly,
 * while others resolve the path. Ports are variables also listed in portNameList, and isIPort and
 * isOPort tell them apart by name prefix.
 */
package com.ibm.adapters.utils.pimovm;

import CxCommon.CxObjectAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Program {
  protected HashMap varDictionary = new HashMap();
  protected ArrayList portNameList = new ArrayList();
  protected ArrayList byteCodeList = new ArrayList();
  protected boolean isSimple;
  protected String name;
  protected int iPortIndex;
  protected VirtualMachine vm;
  /**
   * As an index this is never below the list size, so isEndOfProgram is true for it and
   * getByteCode returns null.
   */
  public final static int EndOfProgram = java.lang.Integer.MAX_VALUE;
  
  public Program(String name,boolean simpleFlag){
    this.name = name;
    this.isSimple = simpleFlag;
    vm = null;
  }

  public Variable getVariable(String name){
    return (Variable) varDictionary.get(name);
  }
  
  String getAddress(){
	    return name;
	  }
  
  ByteCodeInterface getByteCode(int index){
    if (index >= byteCodeList.size())
      return null;
    else
      return (ByteCodeInterface) byteCodeList.get(index);
  }
  
  /**
   * Appends, which keeps the order of addition, and getByteCode indexes in that order.
   */
  void setByteCode(ByteCodeInterface bci){
    this.byteCodeList.add(bci);
  }

  public void setVariable(String name,Variable variable) {
    varDictionary.put(name,variable);
  }

  boolean isEndOfProgram(int index) {
    return (index >= byteCodeList.size());
  }

  /**
   * Failures from the attribute path get the URI put in front of their message and are then
   * wrapped in ProcessorInternalException.
   */
  public Object getVariableValue(String varUri) throws ProcessorInternalException{
	  String[] parts = Variable.getVariableReference(varUri);
	  Variable v = (Variable) varDictionary.get(parts[Variable.VariableName]);
	  if (v == null)
		  throw new ProcessorInternalException("Accessing non-existing variable \"" + varUri);
	  
	  if (v.isPrimitive())
		  return v.value;
	  else {
		  Object x;
		  try {
			  x = v.getValue(parts[Variable.VariableAttributePath]);
		  } catch (PIMOException e) {
			  e.append("variable: " + varUri, false);
			  throw new ProcessorInternalException(e, true);
		  }
	  return x;
	}
  }
  
  public String getVariableTypeName(String varUri) throws ProcessorInternalException {
	  return getDescByPath(varUri).getTypeName();
  }
  
	public int getVariableTypeNum(String varUri) throws ProcessorInternalException{
		return getDescByPath(varUri).getTypeNum();
	}

	

	/**
	 * With no attribute path this returns the variable's own descriptor; otherwise it returns the
	 * descriptor of the attribute the path names.
	 */
	protected CxObjectAttr getDescByPath(String varUri) throws ProcessorInternalException {
		CxObjectAttr desc = null;
		try {
			String[] ref = Variable.getVariableReference(varUri);
			Variable v = getVariable(ref[Variable.VariableName]);
			if (ref[Variable.VariableAttributePath] == null)
				desc = v.getDesc();
			else
				desc = v.getDescByPathName(ref[Variable.VariableAttributePath]);
		} catch (PIMOException e) {
			throw new ProcessorInternalException(e, true);
		}
		return desc;
	}

  /**
   * On failure the URI is put in front of the exception message and the same exception is
   * rethrown.
   */
  void setVariableValue(String varUri,Object o) throws ProcessorInternalException {
    String[] parts = Variable.getVariableReference(varUri);
    Variable v = (Variable) varDictionary.get(parts[Variable.VariableName]);
    try {
      v.setValue(parts[Variable.VariableAttributePath],o);
    } catch (ProcessorInternalException e) {
      e.append("Variable: \"" + varUri + "\"",false);
      throw e;
    }
  }
  
  /**
   * Resets every variable except those whose names start with the IPort prefix, so input port
   * values are kept.
   */
  public void clearVariables() throws ProcessorInternalException{
    Iterator iter = varDictionary.keySet().iterator();
    String name;
    Variable v;
    while(iter.hasNext()) {
      name = (String) iter.next();
      v = (Variable) varDictionary.get(name);
      if (!isIPort(name)) {
        v.resetDefaultValue();
      }
    }
  } 
  
  public String getName() {
 	 return name;
  }
    
    
    /**
     * The name goes into both portNameList and varDictionary, so getPortNames and getVariable both
     * see it.
     */
    void setPort(String portName,Variable v){
      portNameList.add(portName);
      setVariable(portName,v);
    }
    
    /**
     * Variables added with setVariable rather than setPort are found too, since both share
     * varDictionary.
     */
    public void setPortValue(String portName,Object value) throws ProcessorInternalException {
      Variable localVar = this.getVariable(portName);
      if (localVar == null) {
        throw new ProcessorInternalException("Accessing non-existing port \"" + portName);
      }
      /** Outside a running VM, the extra flag is passed to setValue */
      if ((vm != null) && vm.isRunning())
        localVar.setValue(null,value);
      else
        localVar.setValue(null,value,true);
    }
    
    public Object getPortValue(String portName) throws ProcessorInternalException{
      return getVariableValue(portName); 
    }
    
    /**
     * Matches by prefix, so "OPort1" and "OPortResult" both count.
     */
    public static boolean isOPort(String portName) {
      return portName.startsWith(CodeTable.SimplePort[CodeTable.SimpleOPortInt]);
    }
    
    public static boolean isIPort(String portName) {
      return portName.startsWith(CodeTable.SimplePort[CodeTable.SimpleIPortInt]);
    }
    
    Object[] getPortNames() {
      return portNameList.toArray();
    }
    int getIPortIndex() {
      return iPortIndex;
    }
    
    void setVM(VirtualMachine vm){
      this.vm = vm;
    }
}
