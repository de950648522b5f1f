/*
 * Calls a static Java method through reflection, using values held in virtual machine variables as
 * its arguments and writing its return value back into a variable. setArgument takes the Method
 * and one list of addresses and variables. It gives each slot a type code through validateType:
 * slot 0 is the return target and the remaining slots are the parameters. execute turns each
 * parameter slot into a boxed Java value with getDataInstance, invokes the method, and stores the
 * result through setDataInstance. setArgument must run before execute, because execute relies on
 * the slot arrays it fills.
 */
package com.ibm.adapters.utils.pimovm.bytecode;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.CxObjectAttr;

import com.ibm.adapters.utils.pimovm.ByteCodeInterface;
import com.ibm.adapters.utils.pimovm.PIMOCompilationException;
import com.ibm.adapters.utils.pimovm.PIMOException;
import com.ibm.adapters.utils.pimovm.ProcessorInternalException;
import com.ibm.adapters.utils.pimovm.Program;
import com.ibm.adapters.utils.pimovm.Variable;
import com.ibm.adapters.utils.pimovm.VirtualMachine;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NativeStaticOpCode implements ByteCodeInterface {
	/**
	 * execute passes null as the receiver, so reflection only succeeds when this is a static
	 * method.
	 */
	protected Method callMethod;
	/**
	 * These are parallel arrays indexed by slot, where slot 0 is the return target and slots
	 * 1..n-1 are the method parameters in order; each address is the attribute-path part of a
	 * variable reference.
	 */
	protected String[] paramAddressList;
	protected Variable[] paramVariableList;
	/**
	 * Type codes from validateType (0 business object, 1 boolean, 2 integer, 3 float, 4 double, 5
	 * string) choose the conversion in getDataInstance and setDataInstance.
	 */
	protected int[] paramTypeList;

	/**
	 * The type-name constants below fill these caches during static initialization; each cache is
	 * still null when its initializer runs, so loadClass runs once per class.
	 */
	static Class booleanClassCache = null;
	static Class stringClassCache = null;
	static Class integerClassCache = null;
	static Class floatClassCache = null;
	static Class doubleClassCache = null;
	static Class businessObjectInterfaceClassCache = null;
	static Class containerInterfaceClassCache = null;

	/**
	 * Each attribute type accepts both the primitive name, such as int, and the wrapper name, such
	 * as java.lang.Integer, because a reflected parameter or return type may use either.
	 */
	protected static final String BooleanType = boolean.class.getName();
	protected static final String BOOLEANType =
		(booleanClassCache == null ? (booleanClassCache = loadClass("java.lang.Boolean")) : booleanClassCache).getName();
	protected static final String StringType =
		(stringClassCache == null ? (stringClassCache = loadClass("java.lang.String")) : stringClassCache).getName();
	protected static final String IntType = int.class.getName();
	protected static final String IntegerType =
		(integerClassCache == null ? (integerClassCache = loadClass("java.lang.Integer")) : integerClassCache).getName();
	protected static final String FloatType = float.class.getName();
	protected static final String FLOATType =
		(floatClassCache == null ? (floatClassCache = loadClass("java.lang.Float")) : floatClassCache).getName();
	protected static final String DoubleType = double.class.getName();
	protected static final String DOUBLEType =
		(doubleClassCache == null ? (doubleClassCache = loadClass("java.lang.Double")) : doubleClassCache).getName();
	protected static final String BOInterfaceType =
		(businessObjectInterfaceClassCache == null
			? (businessObjectInterfaceClassCache = loadClass("CxCommon.BusinessObjectInterface"))
			: businessObjectInterfaceClassCache).getName();
	protected static final String ContainmentType =
		(containerInterfaceClassCache == null
			? (containerInterfaceClassCache = loadClass("CxCommon.CxObjectContainerInterface"))
			: containerInterfaceClassCache).getName();
			
/**
 * Constructor for NativeStaticOpCode
 */
public NativeStaticOpCode() {
	super();
}

/**
 * The two arguments are the Method and one combined list of addresses and variables.
 */
public int getArgumentSize() throws PIMOCompilationException {
	return 2;
}

/* (non-Javadoc)
 * @see com.ibm.adapters.utils.pimovm.ByteCodeInterface#execute(com.ibm.adapters.utils.pimovm.VirtualMachine, Program)
 */
public void execute(VirtualMachine virtualMachine, Program program) throws ProcessorInternalException {
	JavaConnectorUtil.traceWrite(4, "Entering NativeStaticOpCode: Execute");
	
	// Slot 0 is the return target, so the call takes one argument fewer than there are slots; with
	// three slots the method receives two values.
	Object[] arguments = new Object[paramVariableList.length - 1];
	
	for (int i = 1; i < paramVariableList.length; i++) {
		arguments[i - 1] =
			getDataInstance(paramTypeList[i], paramVariableList[i], paramAddressList[i]);
	}
	
	try {
		Object result = null;
		// Conversion errors from getDataInstance are thrown before this try, so they reach the
		// caller without being wrapped again.
		result = callMethod.invoke(null, arguments);

		// The result is written back only when the return slot's attribute is not an object type;
		// otherwise it is dropped.
		if (!paramVariableList[0].getDescByPathName(paramAddressList[0]).isObjectType())
			setDataInstance(paramTypeList[0], paramVariableList[0], paramAddressList[0], result);
		
	} catch (IllegalArgumentException e) {
		throw new ProcessorInternalException("NativeStatic call error: " + e.getMessage());
	} catch (IllegalAccessException e) {
		throw new ProcessorInternalException("NativeStatic call error: " + e.getMessage());
	} catch (InvocationTargetException e) {
		// Unwraps the exception raised inside the called method, so the new exception carries that
		// cause and not the reflection wrapper.
		Throwable e_target = e.getTargetException();
		e_target.printStackTrace();
		ProcessorInternalException procException = new ProcessorInternalException(e_target, true);
		procException.append("NativeStatic call error: ", false);
		procException.append(" passed parameter value: " + arguments);
		throw procException;
	} catch (Exception e) {
		ProcessorInternalException procException = new ProcessorInternalException(e, true);
		procException.append(
			"Exception caught during native method calls.  Passed parameter value: " + arguments + "\n",
			false);
		throw procException;
	}

	JavaConnectorUtil.traceWrite(4, "Leaving NativeStaticOpCode: Execute");
}

/* (non-Javadoc)
 * @see com.ibm.adapters.utils.pimovm.ByteCodeInterface#setArgument(java.util.ArrayList)
 */
public void setArgument(ArrayList argumentList) throws PIMOCompilationException {
	// Only an oversized list is rejected here; a short list raises IndexOutOfBoundsException below
	// and is rewrapped as a compilation error.
	if (argumentList.size() > getArgumentSize()) {
		throw new PIMOCompilationException(
			"NativeStaticOpCode has wrong number of arguments: " + argumentList.size());
	}
	try {
		callMethod = (Method) argumentList.get(0);
		
		ArrayList variableList = (ArrayList) argumentList.get(1);
		
		// The list holds all addresses first and then all variables, so half its length is the
		// slot count; six entries give three slots, with addresses at 0..2 and variables at 3..5.
		int size = variableList.size() / 2;
		paramAddressList = new String[size];
		paramVariableList = new Variable[size];
		paramTypeList = new int[size];
		
		Class[] paramTypes = callMethod.getParameterTypes();
		// The method must take exactly one parameter per slot after slot 0, so three slots need a
		// two-parameter method.
		if (paramTypes.length != size -1) 
			throw new PIMOCompilationException("Miss match parameter in Native Static call");
		
		int typeArrayIndex = 0;
		// The loop starts at 1 because slot 0 is checked against the return type afterwards;
		// typeArrayIndex pairs slot i with parameter i-1.
		for (int i = 1; i < size; i++) {
			//Setting the address in path format
			String tempAddr = (String) variableList.get(i);
			String[] result = Variable.getVariableReference(tempAddr);
			paramAddressList[i] = result[Variable.VariableAttributePath];
			//setting the variable
			paramVariableList[i] = (Variable) variableList.get(size + i);
			paramTypeList[i] = validateType(paramVariableList[i], paramAddressList[i], paramTypes[typeArrayIndex++]);
		}
		
		Class returnType = callMethod.getReturnType();
		
		int i = 0;
		//Setting the address in path format
		String tempAddr = (String) variableList.get(i);
		String[] result = Variable.getVariableReference(tempAddr);
		paramAddressList[i] = result[Variable.VariableAttributePath];
		//setting the variable
		paramVariableList[i] = (Variable) variableList.get(size + i);
		// The return target is checked by the same rules as the parameters; a void method fails
		// here because the name void matches none of the accepted names.
		paramTypeList[i] = validateType(paramVariableList[i], paramAddressList[i], returnType);

		// execute writes to the return slot, so a final variable there is rejected when the
		// program is compiled.
		if (paramVariableList[i].isFinal()) {
			throw new PIMOCompilationException(
				"Native Static call failure: try to write to final variable: " + (String) variableList.get(i));
		}
	} catch (IndexOutOfBoundsException e) {
		PIMOCompilationException procException = new PIMOCompilationException(e, false);
		procException.append(
			"Fail to retrieve " + getArgumentSize() + " arguments for NativeStaticOpCode",
			true);
		throw procException;
	}
}

/**
 * Boolean and numeric results are stored as their toString text, while business objects and
 * strings are stored as the object itself; a type code outside 0..5 writes nothing.
 */
protected void setDataInstance(int dataTypeID, Variable var, String address, Object instance)
	throws ProcessorInternalException {
	Integer tempInt = null;
	switch (dataTypeID) {
		case 1: // boolean
			var.setValue(address, ((Boolean) instance).toString());
			break;
		case 2: // integer
			var.setValue(address, ((Integer) instance).toString());
			break;
		case 3: // float
			var.setValue(address, ((Float) instance).toString());
			break;
		case 4: // double
			var.setValue(address, ((Double) instance).toString());
			break;
		case 0: // business object
		case 5: // string
			var.setValue(address, instance);
			break;
	}
}
/**
 * Reads the stored value and converts it to the boxed type the method expects. Missing or empty
 * text becomes false or zero, so an empty integer field yields Integer 0, while text such as 12a
 * raises a data format error naming the address. A null string becomes empty text, and business
 * objects pass through unchanged.
 */
protected Object getDataInstance(int dataTypeID, Variable var, String address)
	throws ProcessorInternalException {
	Object instance = null;
	try {
		instance = var.getValue(address);
	} catch (PIMOException e1) {
		throw new ProcessorInternalException(e1, true);
	}
	Integer tempInt = null;
	Object result = null;
	try {
		switch (dataTypeID) {
			case 1 : // boolean
				if (instance == null || ((String) instance).length() == 0) instance = "false";
				result = Boolean.valueOf((String) instance);
				break;
			case 2 : // integer
				if (instance == null || ((String) instance).length() == 0) instance = "0";
				result = Integer.valueOf((String) instance);
				break;
			case 3 : // float
				if (instance == null || ((String) instance).length() == 0) instance = "0";
				result = Float.valueOf((String) instance);
				break;
			case 4 : // double
				if (instance == null || ((String) instance).length() == 0) instance = "0";
				result = Double.valueOf((String) instance);
				break;
			case 0 : // business object
				result = instance;
				break;
			case 5 : // string
				if (instance == null) instance = "";
				result = instance;
				break;
			default:
				throw new ProcessorInternalException(
					"NativeStaticOpcode: encounter unsupported data type: " + dataTypeID);
		}
	} catch (NumberFormatException e) {
		throw new ProcessorInternalException("NativeStaticOpcode: data format error at " + address);
	}
	return result;
}
/**
 * Reads the attribute at the address, checks its type code against the expected class name,
 * returns the code on a match and throws otherwise. For business objects the cardinality decides:
 * multiple cardinality needs the container interface and single cardinality needs the business
 * object interface. actualName only feeds the error message; it falls back to the root
 * description's name when the address is null.
 */
protected int validateType(Variable variable, String address, Class expected) throws PIMOCompilationException{
	String tempError = null;
	String actualName = address;
	CxObjectAttr attr = null;
	try {
		attr = variable.getDescByPathName(address);
		if (attr == null)
			throw new PIMOCompilationException("NativeStaticOpcode Failure at retrieving variable description at path: " + address);
		if (actualName == null)
			actualName = variable.getDescByPathName(null).getName();
	} catch (PIMOException e) {
		throw new PIMOCompilationException("NativeStaticOpcode Failure at retrieving avariable description at path: " + address);
	}
	
	String expectedName = expected.getName();
	int type = attr.getTypeNum();
	
	switch(type) {
		case 1 : // boolean
			if(expectedName.equals(BooleanType) || expectedName.equals(BOOLEANType)) return type;
			break;
		case 2 : // integer
			if(expectedName.equals(IntType) || expectedName.equals(IntegerType)) return type;
			break;
		case 3 : // float
			if(expectedName.equals(FloatType) || expectedName.equals(FLOATType)) return type;
			break;
		case 4 : // double
			if(expectedName.equals(DoubleType) || expectedName.equals(DOUBLEType)) return type;
			break;
		case 5 : // string
			if(expectedName.equals(StringType)) return type;
			break;
		case 0 : // business object
			boolean multiples = attr.isMultipleCard();
			if((multiples && expectedName.equals(ContainmentType)) || 
				(!multiples && expectedName.equals(BOInterfaceType))) return type;
			break;
	}
	throw new PIMOCompilationException("NativeStaticOpCode: " + 
					"encounter unsupported data type: " + attr.getTypeName() + " on reference = "  + actualName + "; " +
					expectedName +  " is expected instead");
}

/**
 * A missing class becomes a NoClassDefFoundError, so a missing CxCommon interface makes
 * initialization of this class fail.
 */
static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}

}
