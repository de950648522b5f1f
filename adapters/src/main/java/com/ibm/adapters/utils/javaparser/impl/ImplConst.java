package com.ibm.adapters.utils.javaparser.impl;

/**
 * This class defines common constants used in implementing the strategy
 * interfaces such as XPath queries.  There should be no logic in this file.
 * 
 */
public class ImplConst
	{
	/**
	 * <code>XPATH_CONSTRUCTORINSPECTOR_GETPARAMETERS</code> is the XPath query statement for getting the parameter names for a
	 * ConstructorInspector node in the XML parse tree
	 */
	public static final String XPATH_CONSTRUCTORINSPECTOR_GETPARAMETERS = 
		"FormalParameter.VariableDeclaratorId.@Identifier";

	/**
	 * <code>XPATH_CONSTRUCTORINSPECTOR_GETEXCEPTIONTYPES</code> is the XPath query statement for getting the exceptions types
	 * that a constructor can throw.
	 */
	public static final String XPATH_CONSTRUCTORINSPECTOR_GETEXCEPTIONTYPES = 
		"Name.@Identifier";
		
	/**
	 * <code>XPATH_CONSTRUCTORINSPECTOR_GETMODIFIERS</code> is the XPath query statement for getting the modifiers for a
	 * ConstructorInspector node in the XML parse tree
	 */
	public static final String XPATH_CONSTRUCTORINSPECTOR_GETMODIFIERS =
		"@*";
	
	/**
	 * <code>XPATH_CONSTRUCTORINSPECTOR_GETNAME</code> is the XPath query statement for getting the name for a
	 * ConstructorInspector node in the XML parse tree
	 */
	public static final String XPATH_CONSTRUCTORINSPECTOR_GETNAME =
		"@Identifier";
		
	/**
	 * <code>XPATH_METHODINSPECTOR_GETRETURNTYPECLASS</code> is the XPath query statement for getting the return type for a
	 * MethodInspector node in the XML parse tree for class return types.
	 */
	public static final String XPATH_METHODINSPECTOR_GETRETURNTYPECLASS =
		"ResultType.Type.Name.@Identifier";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETRETURNTYPEPRIMITIVE</code> is the XPath query statement for getting the return type for a
	 * MethodInspector node in the XML parse tree for primitive return types.
	 */
	public static final String XPATH_METHODINSPECTOR_GETRETURNTYPEPRIMITIVE =
		"ResultType.Type.PrimitiveType.@Type";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETRETURNTYPEARRAYSIZE</code> is the XPath query statement for getting the return array size for methods
	 * that return arrays.
	 */
	public static final String XPATH_METHODINSPECTOR_GETRETURNTYPEARRAYSIZE =
		"ResultType.Type.@ArraySize";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETPARAMETERS</code> is the XPath query statement for getting the parameter names for a
	 * MethodInspector node in the XML parse tree
	 */
	public static final String XPATH_METHODINSPECTOR_GETPARAMETERS = 
		"MethodDeclarator.FormalParameter.VariableDeclaratorId.@Identifier";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETEXCEPTIONTYPES</code> is the XPath query statement for getting the exceptions types
	 * that a method can throw.
	 */
	public static final String XPATH_METHODINSPECTOR_GETEXCEPTIONTYPES = 
		"Name.@Identifier";
		
	/**
	 * <code>XPATH_METHODINSPECTOR_GETDECLAREDFIELDS</code> is the XPath query statement for getting the local variable names for a
	 * MethodInspector node in the XML parse tree
	 */
	public static final String XPATH_METHODINSPECTOR_GETDECLAREDFIELDS = 
		"Block.LocalVariableDeclaration.VariableDeclarator.VariableDeclaratorId.@Identifier";
	
	/**
	 * <code>XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_STATEMENTEXPRESSION</code> is the XPath query statement for getting the
	 * invoked method names for a
	 * MethodInspector node in the XML parse tree.
	 */
	public static final String XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_STATEMENTEXPRESSION = 
		"Block.StatementExpression";
		
	/**
	 * <code>XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_RETURNSTATEMENT</code> is the XPath query statement for getting the
	 * invoked method names for a
	 * MethodInspector node in the XML parse tree.
	 */
	public static final String XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_RETURNSTATEMENT = 
		"Block.ReturnStatement";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_PRIMARYEXPRESSION</code> is the XPath query statement for getting the
	 * invoked method names for a
	 * MethodInspector node in the XML parse tree.
	 */
	public static final String XPATH_METHODINSPECTOR_GETINVOKEDMETHODS_PRIMARYEXPRESSION = 
		"PrimaryExpression";

	/**
	 * <code>XPATH_METHODINSPECTOR_GETMODIFIERS</code> is the XPath query statement for getting the method modifiers for a
	 * MethodInspector node in the XML parse tree
	 */
	public static final String XPATH_METHODINSPECTOR_GETMODIFIERS =
		"@*";
					
	/**
	 * <code>XPATH_METHODINSPECTOR_GETNAME</code> is the XPath query statement for getting the method name for a
	 * MethodInspector node in the XML parse tree
	 */
	public static final String XPATH_METHODINSPECTOR_GETNAME =
		"MethodDeclarator.@Identifier";

	/**
	 * <code>XPATH_METHODINSPECTOR_LOCALVARIABLE</code> is the XPath query statement for 
	 * getting the local variable
	 */
	public static final String XPATH_METHODINSPECTOR_LOCALVARIABLE =
		"Block.LocalVariableDeclaration";

	/**
	 * <code>XPATH_METHODINSPECTOR_VARIABLEIDENTIFIER</code> is the XPath query statement for 
	 * getting the VariableDeclarator.VariableDeclaratorId identifier for a LocalVariableDeclaration
	 */
	public static final String XPATH_METHODINSPECTOR_VARIABLEIDENTIFIER =
		"VariableDeclarator.VariableDeclaratorId.@Identifier";
	
	/**
	 * <code>XPATH_CLASSINSPECTOR_GETSUPERCLASS</code> is the XPath query statement for getting the super class name from a
	 * ClassInspector node in the XML parse tree.
	 */
	public static final String XPATH_CLASSINSPECTOR_GETSUPERCLASS = 
		"CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration.Name" +
		ImplConst.ELEMDELIM +
		ImplConst.ATTRDELIM +
		ImplConst.MODIFIER_IDENTIFIER;

	/**
	 * <code>XPATH_CLASSINSPECTOR_ISINTERFACE</code> is the XPath query statement for determining if this class
	 * is an interface
	 */
	public static final String XPATH_CLASSINSPECTOR_ISINTERFACE = 
		"CompilationUnit.TypeDeclaration.InterfaceDeclaration.UnmodifiedInterfaceDeclaration" +
		ImplConst.ELEMDELIM +
		ImplConst.ATTRDELIM +
		ImplConst.MODIFIER_IDENTIFIER;

	/**
	 * <code>XPATH_CLASSINSPECTOR_GETDECLAREDFIELDS</code> is the XPath query statement for getting the declared fields
	 * from a ClassInspector node in the XML parse tree
	 */
	public static final String XPATH_CLASSINSPECTOR_GETDECLAREDFIELDS = 
		"CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration.ClassBody.FieldDeclaration";
		
	/**
	 * <code>XPATH_CLASSINSPECTOR_GETDECLAREDMETHODS</code> is the XPath query statement for getting the declared methods
	 * from a ClassInspector node in the XML parse tree
	 */
	public static final String XPATH_CLASSINSPECTOR_GETDECLAREDMETHODS = 
		"CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration.ClassBody.MethodDeclaration";

	/**
	 * <code>XPATH_CLASSINSPECTOR_GETDECLAREDCONSTRUCTORS</code> is the XPath query statement for getting the declared constructors
	 * from a ClassInspector node in the XML parse tree
	 */
	public static final String XPATH_CLASSINSPECTOR_GETDECLAREDCONSTRUCTORS = 
		"CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration.ClassBody.ConstructorDeclaration";

	/**
	 * <code>XPATH_CLASSINSPECTOR_GETMODIFIERS</code> is the XPath query statement for getting the
	 * class modifiers for a ClassInspector node in the
	 * parse tree 
	 */
	public static final String XPATH_CLASSINSPECTOR_GETMODIFIERS =
		"CompilationUnit.TypeDeclaration.ClassDeclaration.@*";
	
	/**
	 * <code>XPATH_CLASSINSPECTOR_GETNAME</code> is the XPath query statement for getting the
	 * class name for a ClassInspector node in the
	 * parse tree 
	 */
	public static final String XPATH_CLASSINSPECTOR_GETNAME =
		"CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration" +
		ImplConst.ELEMDELIM +
		ImplConst.ATTRDELIM +
		ImplConst.MODIFIER_IDENTIFIER;

	/**
	 * <code>XPATH_CLASSINSPECTOR_GETPACKAGENAME</code> is the XPath query statement for getting the
	 * package name for a ClassInspector node in the
	 * parse tree 
	 */
	public static final String XPATH_CLASSINSPECTOR_GETPACKAGENAME =
		"CompilationUnit.PackageDeclaration.Name" +
		ImplConst.ELEMDELIM +
		ImplConst.ATTRDELIM +
		ImplConst.MODIFIER_IDENTIFIER;

	/**
	 * <code>MODIFIER_ISPUBLIC</code> is the XML attribute representing
	 * the PUBLIC access modifier in the parse tree
	 */
	public static final String MODIFIER_ISPUBLIC = "isPublic";
	
	/**
	 * <code>MODIFIER_ISPROTECTED</code> is the XML attribute representing
	 * the PROTECTED access modifier in the parse tree
	 */
	public static final String MODIFIER_ISPROTECTED = "isProtected";

	/**
	 * <code>MODIFIER_ISPRIVATE</code> is the XML attribute representing
	 * the PRIVATE access modifier in the parse tree
	 */
	public static final String MODIFIER_ISPRIVATE = "isPrivate";

	/**
	 * <code>MODIFIER_ISFINAL</code> is the XML attribute representing
	 * the FINAL access modifier in the parse tree
	 */
	public static final String MODIFIER_ISFINAL = "isFinal";

	/**
	 * <code>MODIFIER_ISSTATIC</code> is the XML attribute representing
	 * the STATIC access modifier in the parse tree
	 */
	public static final String MODIFIER_ISSTATIC = "isStatic";

	/**
	 * <code>MODIFIER_ISABSTRACT</code> is the XML attribute representing
	 * the ABSTRACT access modifier in the parse tree
	 */
	public static final String MODIFIER_ISABSTRACT = "isAbstract";

	/**
	 * <code>MODIFIER_ISSYNCHRONIZED</code> is the XML attribute representing
	 * the SYNCHRONIZED access modifier in the parse tree
	 */
	public static final String MODIFIER_ISSYNCHRONIZED = "isSynchronized";

	/**
	 * <code>MODIFIER_ISTRANSIENT</code> is the XML attribute representing
	 * the TRANSIENT access modifier in the parse tree
	 */
	public static final String MODIFIER_ISTRANSIENT = "isTransient";

	/**
	 * <code>MODIFIER_ISVOLATILE</code> is the XML attribute representing
	 * the VOLATILE access modifier in the parse tree
	 */
	public static final String MODIFIER_ISVOLATILE = "isVolatile";

	/**
	 * <code>MODIFIER_ISNATIVE</code> is the XML attribute representing
	 * the NATIVE access modifier in the parse tree
	 */
	public static final String MODIFIER_ISNATIVE = "isNative";

	/**
	 * <code>MODIFIER_IDENTIFIER</code> is the XML attribute for an identifier
	 * in the parse tree.
	 */
	public static final String MODIFIER_IDENTIFIER = "Identifier";

	/**
	 * <code>IDENTIFIER_CLASS</code> is the class modifier for an identifier access modifier
	 * in the parse tree.
	 */
	public static final String IDENTIFIER_CLASS = "Class";

	/**
	 * <code>IDENTIFIER_INTERFACE</code> is the interface modifier for an identifier access modifier
	 * in the parse tree.
	 */
	public static final String IDENTIFIER_INTERFACE = "Interface";

	/**
	 * <code>TYPE_PREARRAYSIZE</code> is the modifier for an pre (left of var) array size in the parse tree.
	 */
	public static final String TYPE_PREARRAYSIZE = "Type.@ArraySize";

	/**
	 * <code>TYPE_POSTARRAYSIZE</code> is the modifier for a post (right of var) array size in the parse tree.
	 */
	public static final String TYPE_POSTARRAYSIZE = "VariableDeclarator.VariableDeclaratorId.@ArraySize";

	/**
	 * <code>TYPE_IDENTIFIER</code> is the node Type for a type identifier in the parse tree.
	 */
	public static final String TYPE_IDENTIFIER = "Type.Name.@Identifier";

	/**
	 * <code>TYPE_TYPE</code> is the node Type for a primitive type in the parse tree.
	 */
	public static final String TYPE_TYPE = "Type.PrimitiveType.@Type";

	/**
	 * <code>XPATH_FIELDINSPECTOR_GETMODIFIERS</code> is the XPath query statement for getting the
	 * field modifiers for a FieldInspector node in the XML parse tree
	 */
	public static final String XPATH_FIELDINSPECTOR_GETMODIFIERS =
		"@*";
		
	/**
	 * <code>XPATH_FIELDINSPECTOR_GETNAME</code> is the XPath query statement for getting the
	 * field name for a FieldInspector node in the XML parse tree
	 */
	public static final String XPATH_FIELDINSPECTOR_GETNAME =
		"VariableDeclarator.VariableDeclaratorId.@Identifier";

	/**
	 * <code>ELEMDELIM</code> is the XPath element level delimiter
	 */
	public static final String ELEMDELIM = ".";

	/**
	 * <code>ATTRDELIM</code> is the XPath attribute delimiter is &quot;@&quot;
	 */
	public static final String ATTRDELIM = "@";

	/**
	 * <code>WILDDELIM</code> is the XPath attribute wildcard is &quot;*&quot;
	 */
	public static final String WILDDELIM = "*";

	/**
	 * <code>IDENTDELIM</code> is the delimiter between identifier tokens, &quot;:&quot;
	 */
	public static final String IDENTDELIM = ":";
	}
