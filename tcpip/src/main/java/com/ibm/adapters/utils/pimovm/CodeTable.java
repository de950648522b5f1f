/*
 * Holds the fixed names of the program language and a table from op code symbols to bytecode class
 * names. init fills the table once, and later calls return at once. exist and lookupOpCode both
 * read the table, which stays null until init runs, so init must come first.
 */
package com.ibm.adapters.utils.pimovm;

import java.util.HashMap;

public class CodeTable {
  static final String SimpleType = "type=simple";
  static final String ComplexType = "type=complex";
  static final String Final = "final";
  static final int PortInt = 0;
  static final int DeclarationInt = 1;
  static final int ActionInt = 2;
  static final String[] PIMOConstructs = {
		  "Port",
		  "Declaration",
		  "Action"
	  };

  /**
   * SimpleIPortInt and SimpleOPortInt index this array, and Program uses these strings as port
   * name prefixes.
   */
  static final String[] SimplePort = {
		  "IPort",
		  "OPort"
	  };
  static final int SimpleIPortInt = 0;
  static final int SimpleOPortInt = 1;

  static final String ByteCodePackage = "com.ibm.adapters.utils.pimovm.bytecode";

  /** Action */
  public static final String Type = "type";
  /**
   * Each *TypeInt constant below indexes this array, so ActionType[DelegateTypeInt] is "delegate";
   * the order here and those numbers must change together.
   */
  public static final String[] ActionType = {
		    "compute",
		    "delegate",
		    "nativeStatic",
		    "scenario"
			};
  public static final int ComputeTypeInt = 0;
  public static final int DelegateTypeInt = 1;
  public static final int  NativeStaticTypeInt = 2;
  public static final int ScenarioTypeInt = 3;
  public static final String OpCode = "opCode";
  public static final String Target = "target";
  /** OpCode */
  public static final String[] OpCodeType = {
	    "+" ,
	    "-" ,
	    "*" ,
	    "/" ,
	    "move",
	    "index",
	    "substring",
	   "append"
		};
  /**
   * These numbers match positions in OpCodeType, for example OpCodeType[MoveOpCodeInt] is "move".
   */
  public static final  int AddOpCodeInt       = 0;
  public static final  int SubtractOpCodeInt  = 1;
  public static final  int MultiplyOpCodeInt  = 2;
  public static final  int DividOpCodeInt     = 3;
  public static final  int MoveOpCodeInt      = 4;
  public static final  int IndexOpCodeInt	  = 5;
  public static final  int SubStringOpCodeInt = 6;
  public static final  int AppendOpCodeInt= 7;

  /** Delegate Type */
  public static final String DelegateOpCode = "DelegateOpCode";
  /** Native Static Type */
  public static final String NativeStaticOpCode = "NativeStaticOpCode";
  public static final String ClassName = "class";
  public static final String MethodName = "method";

  /** Scenario Type */
  public static final String ScenarioOpCode = "ScenarioOpCode";
  /**
   * AndRelSymbol indexes this array and gives "&&".
   */
  public static final String[] RelNBoolSymbol = {
    "&&",
    "||",
    ">" ,
    ">=",
    "==",
    "<" ,
    "<="
  };
  public static final int AndRelSymbol = 0;

  public static final String ScenarioExpression = "Scenario";
  public static final String TrueAction = "TrueAction";
  public static final String FalseAction = "FalseAction";

  // Special OpCode
  static final String DoNothingOpCode = "DoNothingOpCode";

private static HashMap dict;

  /**
   * True only when the key has a class name in the table; no mapping is stored with a null value,
   * so this matches containsKey.
   */
  public static boolean exist(String key) {
   if (dict.get(key) != null)
	   return true;
   else
	   return false;
}

/**
 * Puts the bytecode package and a dot in front of the mapped class name: "+" gives
 * "com.ibm.adapters.utils.pimovm.bytecode.AddOpCode", and an unmapped key gives null.
 */
public static String lookupOpCode(String key) {
    StringBuffer className = new StringBuffer(ByteCodePackage).append(".");

    key = key.intern();

    String tempClassName = (String) dict.get(key);
    if (tempClassName == null)
      return null;
    className.append(tempClassName);
    return className.toString();
  }

  public static void init() {
	if (dict != null)
		return;
    dict = new HashMap();
    /** maps op code symbols to bytecode class names */
    dict.put(DoNothingOpCode,DoNothingOpCode);
    dict.put("+","AddOpCode");
    dict.put("-","SubtractOpCode");
    dict.put("*","MultiplyOpCode");
	dict.put("/", "DividOpCode");
	dict.put("move", "MoveOpCode");
	dict.put("index", "IndexOpCode");
	dict.put("substring", "SubStringOpCode");
	dict.put("append", "AppendOpCode");
	dict.put("size","SizeOpCode");
	dict.put("substring", "SubstringOpCode");
	// Special op codes map to a class of the same name, so lookupOpCode(ScenarioOpCode) gives the
	// package plus "ScenarioOpCode".
	dict.put(ScenarioOpCode, ScenarioOpCode);
    dict.put(DelegateOpCode, DelegateOpCode);
    dict.put(NativeStaticOpCode, NativeStaticOpCode);

  }
}
