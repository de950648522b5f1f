/*
 * Runs PIMO programs from a program library as a small stack machine: execute() steps through a
 * program's byte codes by pc, and a delegating byte code enters call(), which saves the caller's
 * program, pc, port address list and IPort instance state as a frame on programeStack and starts
 * the callee at pc 0. Before the callee runs, initPorts() fills its ports from the caller's
 * variables at the addresses in addressToPortList; afterwards returnCall() pops the frame, writes
 * the output ports back with updatePortValue() and restores the caller's state. When the IPort
 * address names a collection, the callee is run once per element, with iportInstanceIndex
 * selecting the element.
 */
package com.ibm.adapters.utils.pimovm;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Class defines the structure and the operations for the simple virtual machine;
 * The simple virtual machine executes the PIMOs of the pimo library.
 * When a PIMO is called, its pc, the instruction pointer, is set to zero;
 * the caller's program and pc are kept on the program stack and restored on return.
 */

public class VirtualMachine {
    /**
     * Holds one ProgramStackElement frame for each suspended caller; the top frame is the program
     * whose variables feed the current program's ports.
     */
    protected Stack programeStack;
    protected Program currentProgram;
    /**
     * Caller-side variable addresses handed to the current program; entry i is bound to port i of
     * the current program's port names, so its size must equal the port count.
     */
    protected ArrayList addressToPortList;
    /**
     * Index of the byte code being executed; it stays on the delegating byte code while a call
     * runs, so the loop's increment moves past that byte code after the return.
     */
    protected int pc;
    /**
     * Selects which element of the IPort collection the current run uses; runs count from 0 up to
     * iportIntanceCount - 1.
     */
    protected int iportInstanceIndex;
    /**
     * Number of runs for the current program, taken from the size of the IPort collection in the
     * caller, or 1 when there is no collection or no address list.
     */
    protected int iportIntanceCount;
    protected ProgramLibrary programLibrary;
    /**
     * Checked before each byte code in execute(); when it is false the loop stops at the current
     * pc.
     */
    protected boolean isRunning = false;
    protected boolean isDumping = false;


    /**
     * Construct a Virtual Machine with the library of the given programLoader
     * and make currentProgram null;
     */
    public VirtualMachine(ProgramLoader loader) {
        programeStack = new Stack();
        // Only the loader's library is kept, and programs are fetched from it by name on every
        // call.
        this.programLibrary = loader.getLibrary();
        currentProgram = null;
        addressToPortList = null;
        isDumping = false;
    }


    /**
     * Execute the given program
     * by calling the execute() after set the currentProgram to the given program reference
     *
     * @param programeReferencelName name of the program in the library
     */
    public void execute(String programeReferencelName) throws ProcessorInternalException {
        // Top-level entry: nothing is pushed and no ports are bound, and with iportIntanceCount at
        // 1 the program runs once.
        currentProgram = programLibrary.getProgram(programeReferencelName);
        pc = 0;
        isRunning = true;
        currentProgram.setVM(this);
        iportInstanceIndex = 0;
        iportIntanceCount = 1;
        execute();
    }


    /**
     * Execute the commands of the current program starting at pc
     */
    protected void execute() throws ProcessorInternalException {

        if (JavaConnectorUtil.isTraceEnabled(4)) {
            JavaConnectorUtil.traceWrite(4,
                "Entering PIMOVM: Execute: "
                    + currentProgram.getName()
                    + " pc= "
                    + pc
                    + " ic= "
                    + iportInstanceIndex
                    + " sp= "
                    + programeStack.size());
        }

        try {
            // The end check is made before the first byte code, so a program that is already at
            // its end at pc 0 executes nothing.
            boolean isEndOfProgram = currentProgram.isEndOfProgram(pc);

            while (isRunning && isEndOfProgram == false) {
                // A byte code may re-enter the VM through call(); when that returns,
                // currentProgram and pc are back to this caller's values, so the loop continues
                // with the next byte code.
                currentProgram.getByteCode(pc).execute(this, currentProgram);
                pc++;
                isEndOfProgram = currentProgram.isEndOfProgram(pc);
            }

            // run the program again for each further IPort instance
            iportInstanceIndex++;

            // The repeat applies only while elements remain: with 3 elements the runs use indices
            // 0, 1 and 2, and after the third run the index becomes 3 and the chain ends. For
            // execute(String) the count is 1, so the stack is not read.
            if (iportInstanceIndex > 0 && iportInstanceIndex < iportIntanceCount) {
                ProgramStackElement se = (ProgramStackElement) programeStack.peek();
                pc = 0;
                // Results of the run just finished are written back to the caller before the
                // variables are cleared and the next element is bound; each further run is a
                // nested execute(), so the Java call depth grows with the element count.
                updatePortValue(se.program, currentProgram, addressToPortList);
                currentProgram.clearVariables();
                // If the next element is missing or empty, the remaining runs are skipped.
                if (initPorts()) {
                    JavaConnectorUtil.traceWrite(4,
                        "PIMOVM: IPort instance count: " + iportIntanceCount);

                    execute();
                }
            }
        } catch (PIMOException e) {
            // Every failure, including a ProcessorInternalException from a nested call, leaves
            // this method wrapped in a new ProcessorInternalException.
            throw new ProcessorInternalException(e, true);
        } catch (Exception e) {
            throw new ProcessorInternalException(e, true);
        }

        if (JavaConnectorUtil.isTraceEnabled(4)) {
            JavaConnectorUtil.traceWrite(4,
                "Leaving PIMOVM: Execute: "
                    + currentProgram.getName()
                    + " pc= "
                    + pc
                    + " ic= "
                    + iportInstanceIndex
                    + " sp= "
                    + programeStack.size());
        }

    }



    /**
     * Set the ports of the current program from the variables of the calling program;
     * returns false if an IPort has no value.
     */
    protected boolean initPorts() throws ProcessorInternalException {
        JavaConnectorUtil.traceWrite(4, "Entering PIMOVM: initPorts");

        boolean returnValue = true;
        boolean isNull = false;
        Object[] portNameList = currentProgram.getPortNames();
        ProgramStackElement se = (ProgramStackElement) programeStack.peek();
        Program parentProgram = se.program;
        // Port names and addresses are matched by position, so a count mismatch means the call
        // cannot be bound.
        if (portNameList.length != addressToPortList.size()) {
            throw new ProcessorInternalException("Fail to pass paramenter to PIMO: " + currentProgram.getName() + " from PIMO: " + parentProgram.getName());
        }

        // The program's VM reference is null while its ports are assigned and is set back to this
        // VM once the loop ends without an exception.
        currentProgram.setVM(null);
        int i;
        try {
            for (i = 0; i < portNameList.length; i++) {
                String iportAddress = (String) addressToPortList.get(i);
                Object value;
                value = parentProgram.getVariableValue(iportAddress);
                CxObjectAttr cx = parentProgram.getDescByPath(iportAddress);
                String portName = (String) portNameList[i];
                // Input ports take an existing value from the caller; a null value, an empty
                // collection or an empty single business object makes the call unrunnable and
                // stops binding at this port, leaving later ports unset.
                if (Program.isIPort(iportAddress)) {
                    if (null == value) {
                        isNull = true;
                        break;
                    }
                    if (cx.isObjectType()) {
                        if (cx.isMultipleCard()) {
                            CxObjectContainerInterface boc = (CxObjectContainerInterface) value;
                            if (boc.getObjectCount() == 0) {
                                isNull = true;
                                if (JavaConnectorUtil.isTraceEnabled(4)) {
                                    JavaConnectorUtil.traceWrite(4, "IPort = \"null\" from " + iportAddress);
                                }
                                currentProgram.setPortValue(portName, null);
                                break;
                            }
                            // One element per run: run k binds element k of the caller's
                            // collection.
                            BusinessObjectInterface bo =
                                boc.getBusinessObject(iportInstanceIndex);
                            currentProgram.setPortValue(portName, bo);
                        } else {
                            if (Variable.isEmptyBO((BusinessObjectInterface) value)) {
                                isNull = true;
                                break;
                            }
                            currentProgram.setPortValue(portName, value);
                        }
                    } else {
                        currentProgram.setPortValue(portName, value);
                    }
                } else {
                    // Other ports get a target in the caller: for a collection a new business
                    // object of the variable's type is created and appended to the caller's
                    // collection, so the callee writes into that new element; otherwise the
                    // caller's value itself is bound.
                    if (cx.isMultipleCard()) {
                        CxObjectContainerInterface boc = (CxObjectContainerInterface) value;
                        BusinessObjectInterface bo =
                            createInstance(parentProgram.getVariableTypeName(iportAddress));
                        boc.insertBusinessObject(bo);
                        currentProgram.setPortValue(portName, bo);
                    } else {
                        currentProgram.setPortValue(portName, value);
                    }
                }

                if (JavaConnectorUtil.isTraceEnabled(4)) {
                    JavaConnectorUtil.traceWrite(4,
                        "populating "
                            + portName
                            + " from "
                            + iportAddress
                            + " with value: \n"
                            + Variable.traceString(value));
                }
            }
        } catch (CxObjectInvalidAttrException e) {
            throw new ProcessorInternalException(e, true);
        } catch (PIMOException e) {
            throw new ProcessorInternalException(e, true);
        }
        currentProgram.setVM(this);

        // The Leaving trace is written only when every input port had a value.
        if (isNull == true) {
            returnValue = false;
        } else {
            JavaConnectorUtil.traceWrite(4, "Leaving PIMOVM: initPorts");
        }
        return returnValue;
    }


    /**
     * Creates a business object by its specification name; an unknown name becomes a
     * ProcessorInternalException noting that the object is not subscribed.
     */
    protected BusinessObjectInterface createInstance(String boName) throws ProcessorInternalException {
        try {
            JavaConnectorUtil.traceWrite(5, "Creating BusObj:" + boName);
            return JavaConnectorUtil.createBusinessObject(boName);
        } catch (BusObjSpecNameNotFoundException e) {
            ProcessorInternalException ex = new ProcessorInternalException(e, false);
            ex.append("mo not subscribed: " + boName, false);
            throw ex;
        }
    }


    /**
     * Counts how many times the program must run: the program's IPort index picks an address in
     * addressToPortList, and the value at that address in the top caller frame decides, e.g. a
     * collection of 4 objects gives 4 and any other value gives 1. It must be called after the
     * caller frame is pushed and the new address list is set.
     */
    protected int getIPortInstances(Program program) throws ProcessorInternalException {
        int count = 1;
        
        if (addressToPortList == null) {
            return count;
        }
        int iportIndex = program.getIPortIndex();
        
        String iportAddress = (String) addressToPortList.get(iportIndex);

        Object value = ((ProgramStackElement) programeStack.peek()).program.getVariableValue(iportAddress);

        if (value instanceof CxObjectContainerInterface) {
            count = ((CxObjectContainerInterface) value).getObjectCount();
        }

        return count;
    }


    /**
     * Unwinds one call by popping the caller frame and restoring its program, pc, instance state
     * and address list; output ports are copied back only when powerOff is true, which call()
     * passes only if the program actually ran.
     */
    protected void returnCall(boolean powerOff) throws ProcessorInternalException {

        JavaConnectorUtil.traceWrite(4, "Entering PIMOVM: returnCall: stk" + programeStack.size());

        ProgramStackElement se = (ProgramStackElement) programeStack.pop();
        if (powerOff) {
            try {
                // currentProgram and addressToPortList still belong to the callee here, so the
                // write-back must come before they are restored below.
                updatePortValue(se.program, currentProgram, addressToPortList);
            } catch (ProcessorInternalException e) {
                e.append("call failure at return: ");
                throw e;
            }
        }
        pc = se.pc;
        currentProgram = se.program;
        iportInstanceIndex = se.iportInstanceIndex;
        iportIntanceCount = se.iportIntanceCount;
        addressToPortList = se.addressToPortList;

        JavaConnectorUtil.traceWrite(4, "Leaving PIMOVM: returnCall: stk" + programeStack.size());

    }


    /**
      * Update value from port (oport) to variable (cx attribute);
      * an empty business object in an oport clears the variable.
      */
    protected void updatePortValue(Program parentProgram, Program currentProgram, ArrayList addressToPortList) throws ProcessorInternalException {
        JavaConnectorUtil.traceWrite(4, "Entering PIMOVM: updatePortValue");

        // Ports are processed in the order of their names, each paired with the address at the
        // same position.
        Object[] portNameList = currentProgram.getPortNames();
        parentProgram.getName();
        try {
            for (int i = 0, max = portNameList.length; i < max; i++) {
                String portName = (String) portNameList[i];
                String portAddress = (String) addressToPortList.get(i);

                CxObjectAttr cx = parentProgram.getDescByPath(portAddress);

                int typeNum = cx.getTypeNum();
                // An input port left null means binding stopped there in initPorts(), so the
                // write-back stops too and later output ports are not copied.
                if (Program.isIPort(portName)) {
                    if (currentProgram.getPortValue(portName) == null) {
                        break;
                    }
                } else if (Program.isOPort(portName)) {
                    Object value = currentProgram.getPortValue(portName);
                    // A type number other than 0 is copied straight into the caller's variable;
                    // for type 0 the value is handled as a business object, where a non-empty one
                    // is not written back and an empty one removes the caller's reference.
                    if (typeNum != 0) {
                        JavaConnectorUtil.traceWrite(5, "populating " + portAddress + " from " + portName + " with value: \n" + Variable.traceString(value));
                        parentProgram.setVariableValue(portAddress, value);
                    } else {
                        if (Variable.isEmptyBO((BusinessObjectInterface) value)) {
                            if (cx.isMultipleCard()) {
                                CxObjectContainerInterface boc  = (CxObjectContainerInterface) parentProgram.getVariableValue(portAddress);
                                if (boc != null) {
                                    int max_collection_count = boc.getObjectCount();
                                    // Searches from the end for the same object by identity, not
                                    // equality, and removes only the first match found.
                                    for (int j = max_collection_count - 1; j > -1; j--) {
                                        if (boc.getBusinessObject(j) == (BusinessObjectInterface) value) {
                                            try {

                                                boc.removeBusinessObjectAt(j);
                                                // only one element is removed
                                                break;
                                            } catch (CxObjectNoSuchAttributeException e) {

                                            }
                                        }
                                    }
                                    // Uses the count from before removal: a collection that held 1
                                    // element gives 1 - 1 == 0 and is set to null, while one that
                                    // held 3 keeps its remaining 2.
                                    if (max_collection_count - 1 == 0) {
                                        // the collection had a single instance
                                        parentProgram.setVariableValue(portAddress, null);
                                    }
                                }
                            } else {
                                parentProgram.setVariableValue(portAddress, null);
                            } 
                        }
                    }

                }
            }
        } catch (PIMOException e) {
            throw new ProcessorInternalException(e, true);
        }
        JavaConnectorUtil.traceWrite(4, "Leaving PIMOVM: updatePortValue: true");
    }


    /**
     * call the new program and set the currentProgram variable;
     *
     * @param programReference The new program be called
     */
    public void call(String programReference, ArrayList addressToPortList) throws ProcessorInternalException {
        JavaConnectorUtil.traceWrite(4, "Entering PIMOVM: call");

        // Order matters here: the caller frame is pushed before getIPortInstances() and
        // initPorts() read the caller from the stack top, and this.addressToPortList is replaced
        // before either reads it.
        ProgramStackElement se = null;
        boolean returnValue = false;
        // Without a current program there is no caller, so no frame is pushed.
        if (currentProgram != null) {
            se = new ProgramStackElement();
            se.program = currentProgram;
            se.pc = pc;
            se.iportInstanceIndex = iportInstanceIndex;
            se.iportIntanceCount = iportIntanceCount;
            se.addressToPortList = this.addressToPortList;
            programeStack.push(se);
        }

        currentProgram = programLibrary.getProgram(programReference);
        this.addressToPortList = addressToPortList;
        pc = 0;
        iportInstanceIndex = 0;
        iportIntanceCount = getIPortInstances(currentProgram);
        currentProgram.clearVariables();

        // When an input port has no value the program is skipped, yet returnCall() still runs with
        // false, so the caller frame is popped and restored without writing output ports.
        if (initPorts()) {
            execute();
            returnValue = true;
        }

        returnCall(returnValue);

        JavaConnectorUtil.traceWrite(4, "Leaving PIMOVM: call");
    }

    /**
     * Return the stack of trace for dealing with error (current program name and pc)
     * by looping through the stack for error
     */
    public String printStackTrace() {
        // Lists the current program first, then the frames from the most recent caller down to the
        // outermost; action numbers are pc + 1, so pc 0 prints action #1.
        StringBuffer message = new StringBuffer("\n\nPIMO VM System Error:\n\n");
        message.append(
            (new StringBuffer().append(currentProgram.getName()).append(": action #").append(pc + 1).append("\n")).toString());
        int stackSize = programeStack.size();
        for (int i = stackSize - 1; i > -1; i--) {
            ProgramStackElement se = (ProgramStackElement) programeStack.get(i);
            message.append(
                (new StringBuffer().append(se.program.getName()).append(": action #").append(se.pc + 1).append("\n")).toString());
        }
        return message.toString();
    }

    
    /**
     * Package-level accessor for the flag that the execution loop checks.
     */
    boolean isRunning() {
        return isRunning;
    }
}
