/*
 * Substring search opcode. setArgument takes four reference names and four Variables from an
 * eight-element list. It rejects a final target and checks the type number of each path: the
 * target and the start index must be integer, and both strings must be string. execute reads the
 * source string, the substring and the start index, computes the position of the substring, and
 * stores it as text in the target. A null or empty source gives -1, and an empty substring gives
 * 0.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.CxObjectAttr;

import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.util.ArrayList;

public class IndexOpCode extends ComputeOpCode
{

	protected String[] sourceStringVariableName;
	protected Variable varSourceString;

	protected String[] sourceSubStringVariableName;
	protected Variable varSubString;

	protected String[] sourceStartIndexVariableName;
	protected Variable varStartIndex;


 	public void execute(VirtualMachine vm, Program p) throws ProcessorInternalException
 	{
		JavaConnectorUtil.traceWrite(4, "Entering IndexOpCode: Execute");
 		if(varSourceString==null || varTarget == null || varSubString == null)
	       throw new ProcessorInternalException("IndexOpCode missing variables");
 		if(sourceStringVariableName == null || targetVariableName == null)
	       throw new ProcessorInternalException("IndexOpCode missing variable names");
	   	try {
	   		//read the source string, the substring and the start index
		  	String sourceString = (String) varSourceString.getValue(sourceStringVariableName[Variable.VariableAttributePath]);
		  	String subString = (String) varSubString.getValue(sourceSubStringVariableName[Variable.VariableAttributePath]);
	   		String sourceStartIndexStr = (String) varStartIndex.getValue(sourceStartIndexVariableName[Variable.VariableAttributePath]);
	   		// The start index is parsed before the source is checked, so a non-numeric start fails
	   		// with a ProcessorInternalException even when the source is empty.
	   		int sourceStartIndex = Integer.parseInt(sourceStartIndexStr);
	   		// -1 stays as the result whenever the source string is null or empty.
	   		int index = -1;
			if(sourceString != null && sourceString.length() > 0) {
				// A null or empty substring in a non-empty source yields 0 whatever the start
				// index; for example, source "abc" with start 2 gives 0.
				if(subString==null || subString.length()==0)
		  			index = 0;
				else
					index = sourceString.indexOf(subString, sourceStartIndex);
			}
	  		// The position is stored as decimal text, for example "5" or "-1".
	  		varTarget.setValue(targetVariableName[Variable.VariableAttributePath], String.valueOf(index));
  		} catch(PIMOException pe) {
			throw new ProcessorInternalException(pe, true); 	//internal error (typically thrown by variable set/get)
   		} catch(Exception e) {
			// This branch also catches the NumberFormatException from parsing the start index.
			throw new ProcessorInternalException(e, true);
   		}
		JavaConnectorUtil.traceWrite(4, "Leaving IndexOpCode: Execute");
 	}

	/**
	 * Expected list order is the target, source, substring and start names, followed by the
	 * Variables in the same order.
	 */
	public void setArgument(ArrayList arg) throws PIMOCompilationException
	{
		try {
			String targetName = (String) arg.get(0);
			String sourceStringName = (String) arg.get(1);
			String subStringName= (String) arg.get(2);
			String startName = (String) arg.get(3);
			targetVariableName = Variable.getVariableReference(targetName);
			sourceStringVariableName = Variable.getVariableReference(sourceStringName);
			sourceSubStringVariableName = Variable.getVariableReference(subStringName);
			sourceStartIndexVariableName = Variable.getVariableReference(startName);
			varTarget = (Variable) arg.get(4);
			varSourceString = (Variable) arg.get(5);
			varSubString = (Variable) arg.get(6);
			varStartIndex = (Variable) arg.get(7);
			if( varTarget.isFinal())
				throw new PIMOCompilationException("index opCode failure: try to write to final variable: "+this.targetVariableName);
			CxObjectAttr desc = varTarget.getDescByPathName(targetVariableName[Variable.VariableAttributePath]);
			// Type numbers checked are 2 for the target and the start index and 5 for both
			// strings, matching the Integer and String wording of the messages.
			if(desc.getTypeNum() != 2) {
				throw new PIMOCompilationException("index opCode failure: " +
					"index opCode expects " +targetName+ " to be Integer type");
			}
			desc = varSourceString.getDescByPathName(sourceStringVariableName[Variable.VariableAttributePath]);
			if(desc.getTypeNum() != 5) {
				throw new PIMOCompilationException("index opCode failure: " +
					"index opCode expects " +sourceStringName+ " to be String type");
			}
			desc = varSubString.getDescByPathName(sourceSubStringVariableName[Variable.VariableAttributePath]);
			if(desc.getTypeNum() != 5) {
				throw new PIMOCompilationException("index opCode failure: " +
					"index opCode expects " +subStringName+ " to be String type");
			}
			desc = varStartIndex.getDescByPathName(sourceStartIndexVariableName[Variable.VariableAttributePath]);
			if(desc.getTypeNum() != 2) {
				throw new PIMOCompilationException("index opCode failure: " +
					"index opCode expects " +startName+ " to be Integer type");
			}
		} catch(PIMOException e) {
			// A lookup failure gets the opcode prefix appended and is then wrapped as a
			// compilation error.
			e.append("index opCode failure: ", false);
			throw new PIMOCompilationException(e, true);
		} catch(IndexOutOfBoundsException ie) {
			PIMOCompilationException pcee = new PIMOCompilationException(ie, false);
			pcee.append( "index opCode failure: fail to retrieve "+getArgumentSize() + " arguments for IndexOpCode", true);
			throw(pcee);
		}
	}

	public int getArgumentSize() throws PIMOCompilationException
	{
		return 8;
	}
}
