/*
 * Answers structural questions about one Java source file by parsing it once into a syntax tree,
 * converting that tree to an XML DOM, and reading values out of the DOM with dotted paths through
 * XMLUtils. Each query method follows the same pattern. It returns a cached field if one is set.
 * Otherwise it calls renderAsXML the first time any query needs the document, picks a class path,
 * rewrites that path for interfaces with convertClassToInterfacePath, and stores the result.
 * Field, method and constructor queries wrap each matched DOM node in a FieldInspector,
 * MethodInspector or ConstructorInspector, which holds this instance as its declaring class. The
 * static helpers mapToModifier, setModifier and getNodeType are shared with those sibling
 * wrappers.
 */
package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.ConstructorInterface;
import com.ibm.adapters.utils.javaparser.FieldInterface;
import com.ibm.adapters.utils.javaparser.MethodInterface;
import com.ibm.adapters.utils.javaparser.PackageInterface;
import com.ibm.adapters.utils.javaparser.javaml.JavaParser;
import com.ibm.adapters.utils.javaparser.javaml.ParseException;
import com.ibm.adapters.utils.javaparser.javaml.syntaxtree.Node;
import com.ibm.adapters.utils.javaparser.javaml.visitor.XMLGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * This class implements ClassInterface.  This class is a wrapper
 * defining an interface to a single Java class.  Use this class to
 * query the structural elements of a java class.<p>
 *
 * As is true with other *Interface classes, this class defines the
 * abstract behavior of a Java class.  It does not care *how* it
 * performs.  It does not care if the *how* involves parsing a flat
 * file, evaluating a DTD or making a query on an ORDBMS.  This class
 * may stick <i>pointers</i> to these things, but it limits what it
 * exposes about the underlying XML content and (most of all) how it
 * gathers this XML content.

 * Instances of this class are dumb.  They have no knowledge of the
 * <i>context</i> of the java class relative to other java classes.
 */
public class ClassInspector implements ClassInterface 
{
  final boolean DEBUG = true;

  /**
   * Set only after setFileName has confirmed the file exists and is readable; renderAsXML refuses
   * to run while it is null.
   */
  protected String   fileName;
  protected File     sourceFile;
  /**
   * Used by isException to look up the superclass among the package's classes; it stays null when
   * the one-argument constructor was used and setPackageInterface was never called.
   */
  protected PackageInterface 
                     packageInterface;
  protected String   packageName;
  protected String   className;
  /**
   * A bit set built from java.lang.reflect.Modifier constants. Zero doubles as the
   * not-yet-computed marker, so a type with no modifier bits set is read again on every
   * getModifiers call.
   */
  protected int      modifiers;
  protected boolean  isInterface;
  /**
   * These flags cache isInterface and isException, because a false result on its own cannot tell a
   * computed answer from an unset one.
   */
  protected boolean  interfaceTested;
  protected String   superClassName;
  protected boolean  isException;
  protected boolean  exceptionTested;
  protected MethodInterface[]
                     declaredMethods;
  /**
   * Maps a method name to every declared method with that name; getDeclaredMethods(String) builds
   * it lazily.
   */
  protected Hashtable
                     declaredMethodMap;
  protected FieldInterface[] 
                     declaredFields;
  protected ConstructorInterface[]
                     declaredConstructors;

  /**
   * True once renderAsXML has filled xmlRoot, so each instance parses its source at most once.
   */
  protected boolean  rendered;
  /**
   * Shared by all instances: the first parse constructs it, and every later parse re-initialises
   * it on the new stream.
   */
  protected static JavaParser   parser;
  /**
   * Root of the parser's syntax tree. xmlRoot is the DOM built from it, and every query path is
   * read against that DOM.
   */
  protected Node     ret4jRoot;
  protected Document xmlRoot;

  /**
   * Binds no file, so any query that renders throws until a file name is set.
   */
  protected ClassInspector() {

  }


  /**
   * Returns an instance of a ClassInspector class associated with the
   * given java source file, <code>filename</code>.
   */
  public ClassInspector(PackageInterface packageInterface, String filename)
  {
    // The package is bound before the file; setFileName may still throw before this instance is
    // returned.
    this.setPackageInterface (packageInterface);
    this.setFileName         (filename);
  }

  /**
   * Returns an instance of a ClassInspector class associated with the
   * given java source file, <code>filename</code>.
   */
  public ClassInspector(String filename)
  {
    // With no package interface, isException cannot be used until setPackageInterface is called.
    this.setFileName         (filename);
  }

  /**
   * Bind this ClassInspector instance to a java source file.  
   */
  public void setFileName(String filename)
  {
    LogAndTrace.traceMessage(5, 60017, 4, filename);

    // sourceFile is replaced even when the check fails, but fileName keeps its previous value in
    // that case.
    sourceFile = new File (filename);
    if (sourceFile.exists() == true  &&
	sourceFile.canRead() == true) 
    {
      this.fileName      = filename;
    }
    else
    {
      // The message carries the file name and the exists and canRead results, so a missing file
      // can be told apart from an unreadable one.
      throw new IllegalArgumentException 
	(LogAndTrace.getMessage 
	 (60018, 6, filename, 
	  new Boolean (sourceFile.exists()).toString(), 
	  new Boolean (sourceFile.canRead()).toString()));
    }	
  }

  public void setPackageInterface (PackageInterface packageInterface)
  {
    this.packageInterface = packageInterface;
  }

  /**
   * Parses fileName and builds xmlRoot. It either returns true or throws IllegalArgumentException
   * wrapping a missing file or a parse error, which is why callers assign its result straight to
   * rendered.
   */
  protected boolean renderAsXML () {
      LogAndTrace.traceMessage (5, 60019, 4);

      // Guards instances made with the protected no-argument constructor, which binds no file.
      if (fileName == null) {
	  throw new IllegalArgumentException (LogAndTrace.getMessage 
					      (60020, 6));
      }

      // Parse Java source from input stream
      try {
	  // JavaParser is driven through static methods, so an existing parser is reset with ReInit
	  // rather than rebuilt.
	  if (parser == null) {
	      parser = new JavaParser (new FileInputStream (fileName));
	  }
	  else {
	      JavaParser.ReInit (new FileInputStream (fileName));
	  }
      }
      catch (FileNotFoundException fnfe) {
	  fnfe.printStackTrace();
	  throw new IllegalArgumentException (fnfe.toString());
      }

      try {
	  // Parses the whole file from the stream set above and returns the root of the tree.
	  ret4jRoot = JavaParser.CompilationUnit();
	  LogAndTrace.traceMessage (5, 60019, 4, 
				     fileName);
	  
	  // Convert Ret4j Nodes to XML DOM Nodes
	  XMLGenerator xg = new XMLGenerator();
	  // The visitor walks the tree and accumulates the DOM that getXmlDoc returns next.
	  ret4jRoot.accept (xg, null);
	  
	  // Get the built XML document.
	  xmlRoot   = xg.getXmlDoc();
	  LogAndTrace.traceMessage (5, 60022, 4, fileName);

	  return true;
      }
      catch (ParseException pe) {
	  pe.printStackTrace();
	  throw new IllegalArgumentException (pe.toString());
      }
  }
      
  /** The following methods are declared in ClassInterface **/
  public FieldInterface[] getFields() {return null;}
  public ConstructorInterface[] getConstructors() { return null; }
  public ClassInterface[] getClasses()   { return null; }
  public ClassInterface[] getInterfaces(){ return null; }
  public MethodInterface[] getMethods()  { return null; }
  public MethodInterface[] getMethods(String methodName) { return null; }
  public PackageInterface getPackage()   { return packageInterface;}

  /**
   * Reads the first Name identifier under the type declaration and caches it, switching to the
   * interface path for an interface. An empty string, which is also cached, means nothing matched.
   */
  public String getSuperclass() {
      if (superClassName == null) {
	  LogAndTrace.traceMessage (5,
				    60023, 4, "ClassInspector.getSuperclass");
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
	  String nodeName = "CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration." + 
                            "Name.@Identifier";
	  // isInterface renders as well, but rendered is already true here, so the source is not
	  // parsed twice.
	  if (isInterface()) {
	      nodeName = convertClassToInterfacePath (nodeName);
	  }
	  String[] nodeResults = XMLUtils.getValues (xmlRoot, nodeName);

	  // Only the first value found is taken as the superclass name.
	  if (nodeResults == null || 
	      nodeResults.length < 1) {
	      superClassName = "";
	  }
	  else {
	      superClassName = nodeResults[0];
	  }
      }
      return superClassName; 
  }
  
  /**
   * Computed once and cached through interfaceTested, whichever call rendered the source.
   */
  public boolean isInterface() {
      // A type counts as an interface exactly when an identifier exists at the interface
      // declaration path; no class path is checked.
      if (interfaceTested == false) {
	  LogAndTrace.traceMessage (5,
				    60023, 4, "ClassInspector.isInterface");
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }

	  String nodeName = "CompilationUnit.TypeDeclaration.InterfaceDeclaration.UnmodifiedInterfaceDeclaration." + 
                            "@Identifier";
	  String[] nodeResults = 
	      XMLUtils.getValues (xmlRoot, nodeName);
	  
	  if (nodeResults == null || 
	      nodeResults.length < 1) {
	      isInterface = false;
	  }
	  else {
	      isInterface = true;
	  }
	  interfaceTested = true;
      }
      return isInterface;
  }
  
  /**
   * Decides whether the type descends from Throwable by following its superclass, first through
   * the package and then through reflection, and caches the answer through exceptionTested.
   * packageInterface must be set, because the superclass lookup goes through it.
   */
  public boolean isException() 
  {
    if (exceptionTested == false)
    {
      LogAndTrace.traceMessage (5,
				60023, 4, 
				"ClassInspector.isException");      
      
      if (rendered == false) {
	  rendered = renderAsXML();
      }
      
      // To determine this, the class hierarchy is needed.  If the
      // superclass is not found in the current package, reflection
      // is used.  If it is a descendant of Throwable then this is true.
      PackageInterface pack = this.getPackage();
      String           superClass = getSuperclass();
      // Try to find the immediate superclass in the package.
      ClassInterface ci = pack.getClass (superClass);
      
      // if not, try to find the qualified declaration of the superclass.
      if (ci == null && -1 == superClass.indexOf('.')) {
	String superClassQualified = (new StringBuffer (getPackageName())).append(".").    
	  	append(superClass).    
  		toString();    
	ci = pack.getClass (superClassQualified);
      }
      // if still not, then the ci cannot be determined via
      // javaParser, try Reflection.
      if (ci == null) {
	  // Reflection sees only classes on the classpath, and Class.forName takes the name exactly as
	  // written in the source.
	  try
	  {
	      // see if this class is in the classpath somewhere.
	      Class theClass  = Class.forName(superClass);
	      Class throwable = Class.forName("java.lang.Throwable");   
	      
	      if (throwable != null){    
		  // isAssignableFrom is true when theClass is Throwable itself or any subclass of it.
		  isException = throwable.isAssignableFrom(theClass);
	      }    
	      else {    
		  isException = false;
	      }
	  }
	  catch (ClassNotFoundException e) {    
	      isException = false;
	  }
      }
      else {
	// Delegates to the superclass's own inspector, which repeats this search one level up until
	// the chain leaves the package.
	isException = ci.isException();
	
      }
      exceptionTested = true;
    } // if exceptionTested

    return isException;
  } // isException
  
  public ClassInterface[] getDeclaredClasses() { return null; }
  
  /**
   * Wraps each FieldDeclaration node under the class body in a FieldInspector, in document order.
   * The result is an empty array rather than null when nothing matches, and the cached array
   * itself is returned on every call.
   */
  public FieldInterface[] getDeclaredFields(){

      if (declaredFields == null) {
	  LogAndTrace.traceMessage (5,
	  			    60023, 4, 
	  			    "ClassInspector.getDeclaredFields");      
      
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
      
	  String nodeName = "CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration." + 
                            "ClassBody.FieldDeclaration";
	  if (isInterface()) {
	      nodeName = convertClassToInterfacePath (nodeName);
	  }
	  NodeList fields = 
	      XMLUtils.getNestedNodes (xmlRoot, nodeName);
	  
	  if (fields != null) {
	      declaredFields = new FieldInterface [fields.getLength()];
	      for (int i=0; i<fields.getLength(); i++) {
		  org.w3c.dom.Node field     = fields.item(i);
		  declaredFields [i] = new FieldInspector (this, field);
	      }
	  }
	  else {
	      declaredFields = new FieldInterface[0];
	  }
      }
      return declaredFields;
  }

  /**
   * Uses the same lazy pattern as getDeclaredFields, wrapping MethodDeclaration nodes in
   * MethodInspector objects. This cached array is also the source for getDeclaredMethods(String).
   */
  public MethodInterface[] getDeclaredMethods() {

      if (declaredMethods == null) {
	  LogAndTrace.traceMessage (5,60023, 4, 
	  			    "ClassInspector.getDeclaredMethods");      
      
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
      
	  String nodeName = "CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration." + 
                            "ClassBody.MethodDeclaration";
	  if (isInterface()) {
	      nodeName = convertClassToInterfacePath (nodeName);
	  }

          NodeList methods = 
              XMLUtils.getNestedNodes (xmlRoot, nodeName);
         
	  if (methods != null) {
	      declaredMethods = new MethodInterface [methods.getLength()];
	      for (int i=0; i<methods.getLength(); i++) {
		  org.w3c.dom.Node method    = methods.item(i);
		  declaredMethods [i] = 
		      new MethodInspector (this, method);
	      }
	  }
	  else {
	      declaredMethods = new MethodInterface[0];
	  }
      }
      return declaredMethods;
  }

  /**
   * Returns every overload with the given name in declaration order, or an empty array if there is
   * none. A null or empty name throws IllegalArgumentException.
   */
  public MethodInterface[] getDeclaredMethods (String methodName) {
    MethodInterface[] methods;
    LogAndTrace.traceMessage (5, 60028, 4, methodName);
    if (methodName == null || methodName.length() < 1) {
      throw new IllegalArgumentException (LogAndTrace.getMessage (60029, 6, methodName));
    } 

    // The name map is built once from getDeclaredMethods, and methods whose getName is null are
    // left out of it.
    if (declaredMethodMap == null) {
      declaredMethodMap = new Hashtable();
      MethodInterface[] methodIfs = this.getDeclaredMethods();
      if (methodIfs != null) {
	for (int i=0; i<methodIfs.length; i++) {
	  MethodInterface mi = methodIfs[i];
	  String mn = mi.getName();
	  if (mn != null) {
	      MethodInterface[] mis = 
		(MethodInterface[])declaredMethodMap.get(mn);
	      if (mis == null) {
		mis = new MethodInterface[1];
	      }
	      else {
		// Each further overload grows the array by one and copies the old entries. For methods
		// foo, bar, foo, the entry for foo ends as two elements, first then second.
		MethodInterface[] newMis = new MethodInterface[mis.length+1];
		for (int j=0;j<newMis.length-1;j++) {
		    newMis[j] = mis[j];
		}
		mis = newMis;
	      }
	      mis[mis.length-1] = mi;
	      declaredMethodMap.put (mn, mis);
	  }
	}
      }
    }

    // The stored array itself is returned, so callers share it with the map.
    methods = (MethodInterface[])declaredMethodMap.get (methodName );
    if (methods == null) {
	methods = new MethodInterface[0];
    }
    return methods;
  }

  /**
   * Wraps each ConstructorDeclaration node in a ConstructorInspector and caches the result like
   * the fields, giving an empty array when no nodes are returned.
   */
  public ConstructorInterface[] getDeclaredConstructors() 
  {
      if (declaredConstructors == null) {
	  LogAndTrace.traceMessage (5,60023, 4, 
	  			    "ClassInspector.getDeclaredConstructors");      
      
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
	  String nodeName = "CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration." + 
      	                    "ClassBody.ConstructorDeclaration";    
	  if (isInterface()) {
	      nodeName = convertClassToInterfacePath (nodeName);
	  }

	  NodeList constructors = 
	      XMLUtils.getNestedNodes (xmlRoot, nodeName);
	  
	  if (constructors != null) {
	      declaredConstructors = 
		  new ConstructorInterface [constructors.getLength()];
	      for (int i=0; i<constructors.getLength(); i++) {
		  org.w3c.dom.Node constructor    = constructors.item(i);
		  declaredConstructors [i] = 
		      new ConstructorInspector (this, constructor);
	      }
	  }
	  else {
	      declaredConstructors = new ConstructorInterface[0];
	  }
      }
      return declaredConstructors;
  }

  /**
   * Collects every attribute on the type declaration element and folds them into a Modifier bit
   * set through mapToModifier, which throws on any attribute name it does not know.
   */
  public int getModifiers () 
  {
      if (modifiers == 0) {
	  LogAndTrace.traceMessage (5,60023, 4, "ClassInspector.getModifers");
	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
	  String attrName = "CompilationUnit.TypeDeclaration.ClassDeclaration.@*";
	  if (isInterface()) {
	      attrName = convertClassToInterfacePath (attrName);
	  }

	  Map nameValuePairs = XMLUtils.getNameValues 
	      (xmlRoot, attrName);

	  modifiers = mapToModifier (nameValuePairs);
      }
      return modifiers;
  }

  public ClassInterface getDeclaringClass () {return null;}
  
  /**
   * Caches the first identifier of the type declaration, or an empty string when the path matches
   * nothing.
   */
  public String getName () {
      if (className == null) {
	  LogAndTrace.traceMessage (5,60023, 4, "ClassInspector.getName");

	  if (rendered == false) {
	      rendered = renderAsXML();
	  }
	  String attrName = "CompilationUnit.TypeDeclaration.ClassDeclaration.UnmodifiedClassDeclaration." + 
                            "@Identifier";
	  if (isInterface()) {
	      attrName = convertClassToInterfacePath (attrName);
	  }

	  String[] identifiers = 
	      XMLUtils.getValues (xmlRoot, attrName);
      
	  // Only the first identifier found is taken as the class name.
	  if (identifiers == null || 
	      identifiers.length < 1) {
	      className = "";
	  }
	  else {
	      className = identifiers[0];
	  }
      }
      return className;
  }

  /**
   * An empty string means the file has no package declaration. isException uses this value to
   * qualify a bare superclass name.
   */
  public String getPackageName () 
  {
    if (packageName == null) {
      LogAndTrace.traceMessage (5,60023, 4, "ClassInspector.getPackageName");
      
    if (rendered == false) {
      rendered = renderAsXML();
    }
    String attrName = "CompilationUnit.PackageDeclaration.Name.@Identifier";
      String[] identifiers = XMLUtils.getValues (xmlRoot, attrName);
      
      if (identifiers!=null  && 
	  identifiers.length >=1 ) 
      {
	packageName = identifiers[0];
      }
      else {
	packageName = "";
      }
    }
    return packageName;
  }

  /**
   * The type of a class is its own name as read from the source.
   */
  public String getType () {
    return getName();
  }


  /** The following are protected methods required by multiple
   * sibling classes.*/
  protected static int mapToModifier (Map nameValuePairs) 
  {
    // Folds every name/value pair through setModifier, starting from zero. For example,
    // {isPublic=true, isFinal=false, Identifier=Foo} gives Modifier.PUBLIC, because false only
    // clears a bit and Identifier is skipped. A null or empty map gives zero.
    int mods = 0;

    if (nameValuePairs != null && 
	nameValuePairs.size() >= 1) 
    {
      Set nameKeys = nameValuePairs.keySet();
      Iterator iterator  = nameKeys.iterator();
      String name;

      while (iterator.hasNext()) 
      { 
	// Values are compared as text: only "true", in any letter case, sets a bit, and every other
	// value clears it.
	name = (String) iterator.next();
	mods = setModifier (mods,
			    name,
			    ((String)nameValuePairs.get(name)).equalsIgnoreCase("true"));
      }
    }
    return mods;
  }

  /**
   * Sets the named bit when flag is true and clears it otherwise, leaving other bits alone.
   * Identifier is ignored and any other unlisted name throws IllegalArgumentException, so every
   * attribute that can appear on a declaration element must be handled here.
   */
  protected static int setModifier (int initialMods,
				    String name, 
				    boolean flag) {
    int mods = initialMods;

    if (name.equals ("isPublic")) {
	if (flag) {
	    mods = mods |
	    java.lang.reflect.Modifier.PUBLIC;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.PUBLIC;
	}
    }
    else if (name.equals ("isProtected")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.PROTECTED;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.PROTECTED;
	}
    }
    else if (name.equals ("isPrivate")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.PRIVATE;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.PRIVATE;
	}
    }
    else if (name.equals ("isFinal")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.FINAL;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.FINAL;
	}
    }
    else if (name.equals ("isStatic")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.STATIC;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.STATIC;
	}
    }
    else if (name.equals ("isAbstract")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.ABSTRACT;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.ABSTRACT;
	}
    }
    else if (name.equals ("isSynchronized")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.SYNCHRONIZED;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.SYNCHRONIZED;
	}
    }
    else if (name.equals ("isTransient")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.TRANSIENT;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.TRANSIENT;
	}
    }
    else if (name.equals ("isVolatile")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.VOLATILE;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.VOLATILE;
	}
    }
    else if (name.equals ("isNative")) {
	if (flag) {
	    mods = mods | 
	    java.lang.reflect.Modifier.NATIVE;
	}
	else {
	    mods = mods & 
	    ~java.lang.reflect.Modifier.NATIVE;
	}
    }
    else if (name.equals ("Identifier")) {
	// Ignore.
    }
    else {
	throw new IllegalArgumentException 
	    (LogAndTrace.getMessage 
	     (60001,6,name));
    }
    return mods;
  }

  /**
   * Replaces occurrences of Class with Interface, so ClassDeclaration.UnmodifiedClassDeclaration
   * becomes InterfaceDeclaration.UnmodifiedInterfaceDeclaration. A Class at index zero is left as
   * is, because the loop stops when lastIndexOf returns 0.
   */
  protected static String 
    convertClassToInterfacePath (String classPath)
  {
    StringBuffer interfacePath = new StringBuffer (classPath);
    int i = classPath.length();
    // Replace from the end so earlier indexes stay valid.
    while (i > 0 && 
	   0 < (i = classPath.lastIndexOf("Class", i-1))) 
    {
      interfacePath.replace (i, i+"Class".length(), "Interface");
    }

    return interfacePath.toString();
  }

  /**
   * Builds a type name from a declaration node: a named type if present, else a primitive type,
   * else an empty string, followed by array brackets.
   */
  public static String getNodeType (org.w3c.dom.Node node) {
      String[] nodeResults = XMLUtils.getValues 
	  (node, "Type.Name.@Identifier");
      
      if (nodeResults == null || 
	  nodeResults.length < 1) {
	  nodeResults = XMLUtils.getValues (node, "Type.PrimitiveType.@Type");
      }
      String type = "";
      if (nodeResults != null && 
	  nodeResults.length > 0) {
	  type = nodeResults[0];
      }

      // Each bracket pair on the type and on the declarator appends one "[]", so int[] a[] gives
      // "int[][]". A non-numeric size throws NumberFormatException.
      int count = 0;
      // Only the first ArraySize value found on the type is read.
      nodeResults = XMLUtils.getValues (node, "Type.@ArraySize");
      if (nodeResults != null && 
	  nodeResults.length > 0) {
	  count = Integer.parseInt(nodeResults[0]);
      }

      int varCount = 0;
      nodeResults = XMLUtils.getValues (node, "VariableDeclarator.VariableDeclaratorId.@ArraySize");
      if (nodeResults == null || 
	  nodeResults.length < 1) {
	  // A formal parameter holds its VariableDeclaratorId directly.
	  nodeResults = XMLUtils.getValues (node, "VariableDeclaratorId.@ArraySize");
      }
      if (nodeResults != null && 
	  nodeResults.length > 0) 
      {
	  varCount = Integer.parseInt(nodeResults[0]);
      }
      
      // Appends count plus varCount bracket pairs; with no ArraySize attributes both are zero and
      // the base name is returned unchanged.
      for (int i = 0; i < count + varCount; i++) {
	  type = (new StringBuffer (type)).append ("[]").toString();
      }
      return type;
  }
}
