/*
 * Generates Java proxy classes for a COM type library and exposes them to the agent framework as
 * browsable nodes and business object definitions. init reads the five properties that
 * getAgentProperties declares and checks them. It then runs an external proxy generator, which
 * writes sources under saveToDirectory/packageName, compiles every file found there with javac,
 * and packs that directory into a jar. getTreeNodes called with a null or empty name inspects the
 * generated package, lists the components and stores the inspector in a static field; a later call
 * with a component name relies on that stored inspector to list the component's methods.
 * generateDefs hands requested names to COMBoDefBuilder, and terminate deletes the generated files
 * but keeps the jar.
 */
package com.ibm.oda.comoda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKAgentBase;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.adapters.utils.javaparser.ClassInterface;
import com.ibm.adapters.utils.javaparser.MethodInterface;
import com.ibm.adapters.utils.javaparser.PackageInterface;
import com.ibm.adapters.utils.javaparser.impl.PackageInspectorFactory;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Most settings live in public static fields that init overwrites, so every instance and any other
 * class reading them sees the values of the most recent init call.
 */
public class COMOda extends ODKAgentBase {

	// constants
	public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n"
			+ "5724-D17 5724-H17\n"
			+ "(C) Copyright IBM Corporation 2003. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

	// agent property names
	public final static String TYPELIBRARYPATH = "TypeLibraryPath";
	/**
	 * These names key both the resource bundle labels built in getAgentProperties and the property
	 * lookups done in init.
	 */
	public final static String PACKAGENAME = "PackageName";
	public final static String SAVETODIRECTORY = "SaveToDirectory";
	public final static String JARFILENAME = "JarFileName";
	public final static String BOPREFIX = "BOPrefix";

	// trace functions
	public final static String GENERATEDEFS = "generateDefs";
	/**
	 * Passed to trace and getMsg so that entry, exit and error messages name the method they come
	 * from.
	 */
	public final static String GENERATEPROXIES = "generateProxies";
	public final static String INIT = "init";
	public final static String CHECKATTRIBUTELENGTH = "checkAttributeLength";
	public final static String CREATECLASSFILES = "createClassFiles";
	public final static String CREATEJARFILE = "createJarFile";
	public final static String COMPILEJAVA = "compileJava";
	public final static String FORMATNAME = "formatName";
	public final static String GETAGENTPROPERTIES = "getAgentProperties";
	public final static String GETORIGINALNAME = "getOriginalName";
	public final static String GETTREENODES = "getTreeNodes";
	public final static String HANDLECOMPILEERRORSTRING = "handleCompileErrorString";
	public final static String TERMINATE = "terminate";

	// string constants
	public final static String COLON = ":";
	public final static String DOT = ".";
	public final static String UNDERSCORE = "_";
	public final static String DOTJAR = ".jar";
	public final static String GET = "get";
	public final static String SET = "set";

	/**
	 * handleCompileErrorString looks for these markers in a generated source; on a begin line the
	 * fifth space-separated token names the section kind, which is compared with CODE,
	 * USER-IMPORTS, SERVICE-PORT and BRANCH.
	 */
	public final static String MARKERBEGIN = "//**+**+** gencode marker: begin";
	public final static String MARKEREND = "//**+**+** gencode marker: end";
	public final static String CODE = "CODE";
	public final static String USERIMPORTS = "USER-IMPORTS";
	public final static String SERVICEPORT = "SERVICE-PORT";
	public final static String BRANCH = "BRANCH";
	/**
	 * formatName prefixes AAA_ to names starting with a digit and BBB to names starting with an
	 * underscore; getTreeNodes appends _CCC_ plus a counter to repeated method names;
	 * getOriginalName strips all three.
	 */
	public final static String AAA = "AAA_";
	public final static String BBB = "BBB";
	public final static String CCC = "_CCC_";

	/**
	 * getTreeNodes searches the first invoked method name for DISPATCH_ and takes the text after
	 * its 9 characters as the property name; a result starting with PROPERTY marks an accessor
	 * that is left out of the tree.
	 */
	public final static String DISPATCH_ = "DISPATCH_";
	public final static String DISPATCH = "Dispatch";
	public final static String PROPERTY = "PROPERTY";

	public final static String METHOD = "Method";
	public final static String COMPONENT = "COMponent";

	/**
	 * attributeLengthIsOkay rejects names longer than this, and getTruncatedAttributeName cuts
	 * names to RETURNATTRLEN, 65 characters, which is below the limit.
	 */
	public final static int MAXATTRLEN = 79;// check to make sure Java code
											// isn't
	// too long
	public final static int RETURNATTRLEN = 65;
	public final static String COM = "COM";
	public final static String ODA = "Oda";
	/**
	 * generateProxies looks for this executable at <user.home>/Oda/COM/<name>.
	 */
	public final static String BIA_COMPROXYGEN = "BIA_COMProxyGen.exe";
	public final static String JARCVF = "jar cvf ";
	public final static String JAVAC = "javac";
	public final static String CLASSPATH = "-classpath";
	public final static String STAR = "*";
	public final static String LEFTPAREN = "(";
	public final static String RIGHTPAREN = ")";
	private static final String CLASS_FILE_EXTENSION = ".class";

	// statics
	public static ResourceBundle agentPropLabels = null;
	public static ODKUtility odkUtil = null;

	/**
	 * Five slots, one per agent property; a non-null slot 0 tells getAgentProperties that the
	 * array is already built.
	 */
	private AgentProperty[] agtProperties = null;

	/**
	 * Set by init from the agent properties. If a property value is null, the field keeps whatever
	 * an earlier init stored.
	 */
	public static String typeLibraryPath = null;
	public static String packageName = null;
	public static String saveToDirectory = null;
	public static String jarFileName = null;
	public static String boPrefix = null;
	/**
	 * saveToDirectory joined with packageName: the directory the generator writes into, which
	 * createClassFiles compiles, getTreeNodes inspects and terminate cleans.
	 */
	public static String proxyFilesPath = null;
	public static String jarFilePath = null;
	/**
	 * Passed as the environment array to Runtime.exec. Because nothing assigns it, child processes
	 * inherit this JVM's environment.
	 */
	public static String[] env = null;
	public static Vector propertyNames = new Vector();

	/**
	 * Cleared by init and filled by the root getTreeNodes call with the formatted names of
	 * concrete classes whose superclass is not Dispatch.
	 */
	public static Vector ChildComponentsList = new Vector();

	/**
	 * Rebuilt on each createClassFiles call with the absolute paths of the files to compile.
	 */
	private Vector filelistVector = null;
	private Runtime runtime = Runtime.getRuntime();
	/**
	 * Holds the most recent child started by generateProxies or compileJava, so one instance runs
	 * only one of these at a time.
	 */
	private Process process = null;

	/**
	 * Set by init to proxyFilesPath; terminate walks it to find files to delete.
	 */
	private File currentDir = null;

	/**
	 * Set only by getTreeNodes with a null or empty name. Expanding a named component reads it, so
	 * that root call must come first.
	 */
	public static PackageInterface packageInterface = null;

	// **************************************************************************
	public COMOda() {
		// The empty array created here lets getAgentProperties detect its first call through slot
		// 0.
		odkUtil = ODKUtility.getODKUtility();
		agtProperties = new AgentProperty[5];
	}

	/**
	 * True only for an existing regular file, so a directory path is rejected. A null path throws
	 * NullPointerException from the File constructor.
	 */
	private boolean typeLibraryPathIsValid(String dir) {
		File typeLibrary = new File(dir);
		if (typeLibrary.exists() && typeLibrary.isFile()) {
			return true;
		} else {
			return false;
		}
	} // boolean typeLibraryPathIsValid(...)

	// **************************************************************************
	public BusObjDef[] generateDefs(String[] aRequestedBos)
			throws ODKException {
		// Each public step is bracketed by trace code 9000 on entry and 9001 on exit, with the
		// method name as argument.
		odkUtil.trace(2, 9000, 4, GENERATEDEFS);
		BusObjDef[] bod = null;
		COMBoDefBuilder boDefBuilder = new COMBoDefBuilder();

		Vector allBos = new Vector();

		// An empty request array throws inside the try. The catch then replaces it and every other
		// failure from generateBO, including a null array, with message 1014.
		try {
			if (aRequestedBos.length > 0)
				allBos = boDefBuilder.generateBO(aRequestedBos);
			else
				throw new ODKException(odkUtil.getMsg(1014, 6));
		} catch (Exception e) {
			throw new ODKException(odkUtil.getMsg(1014, 6));
		}
		// The definitions are returned in the order generateBO placed them in the vector.
		bod = (BusObjDef[])allBos.toArray(new BusObjDef[0]);
		odkUtil.trace(2, 9001, 4, GENERATEDEFS);
		return bod;
	}

	// **************************************************************************
	private boolean saveToDirectoryIsValid(String dir) {
		File toDirectory = new File(dir);
		if (toDirectory.exists() && toDirectory.isDirectory()
				&& toDirectory.canWrite()) {
			return true;
		} else {
			return false;
		}
	} // boolean saveToDirectoryIsValid(...)

	/**
	 * Order matters: properties are validated first, then proxies are generated, compiled and
	 * jarred, and each step uses the paths the earlier ones set.
	 */
	public void init() throws ODKException {
		odkUtil.trace(2, 9000, 4, INIT);

		// Clearing here keeps a repeated init from carrying component names over from a previously
		// loaded package.
		ChildComponentsList.removeAllElements();

		// Only the first value of each property is read.
		Object agentPropValue = odkUtil.getAgentProperty(TYPELIBRARYPATH).allValues[0];
		if (agentPropValue != null)
			typeLibraryPath = agentPropValue.toString();

		if (!typeLibraryPathIsValid(typeLibraryPath)) {
			String message = odkUtil.getMsg(1028, 6, typeLibraryPath);
			odkUtil.sendStatusMsg(message, 16L);
			throw new ODKException(message);
		}

		agentPropValue = odkUtil.getAgentProperty(PACKAGENAME).allValues[0];
		if (agentPropValue != null)
			packageName = agentPropValue.toString();

		// A dot anywhere after the first character rejects the name. For example, "a.b.c" is
		// reported as "a_b_c", while "proxies" passes. A name whose only dot is its first
		// character is not caught here.
		if (packageName.lastIndexOf(".") > 0) {
			char[] charArray = null;
			charArray = packageName.toCharArray();
			for (int i = 0; i < charArray.length; i++) {
				if (charArray[i] == '.')
					charArray[i] = '_';
			}

			String message = odkUtil.getMsg(1027, 6,
					new String(charArray));
			odkUtil.sendStatusMsg(message, 16L);
			throw new ODKException(message);
		}
		
		agentPropValue = odkUtil.getAgentProperty(SAVETODIRECTORY).allValues[0];
		if (agentPropValue != null)
			saveToDirectory = agentPropValue.toString();

		if (!saveToDirectoryIsValid(saveToDirectory)) {
			String message = odkUtil.getMsg(1029, 6, saveToDirectory);
			odkUtil.sendStatusMsg(message, 16L);
			throw new ODKException(message);
		}
		
		agentPropValue = odkUtil.getAgentProperty(JARFILENAME).allValues[0];
		if (agentPropValue != null)
			jarFileName = agentPropValue.toString();

		// add .jar extension if user didn't
		if (jarFileName.indexOf(DOTJAR) < 0) {
			// indexOf searches the whole name, so "proxies" becomes "proxies.jar", but a name such
			// as "x.jar.bak" is left as it is.
			jarFileName = jarFileName + DOTJAR;
		}
		agentPropValue = odkUtil.getAgentProperty(BOPREFIX).allValues[0];
		if (agentPropValue != null)
			boPrefix = agentPropValue.toString();
		
		/* 
		 * run the BIA_COMProxyGen.exe code generator on the type library
		 */ 
		try {
			// A nonzero exit status from the generator becomes message 1030. That ODKException is
			// rethrown unchanged by the next catch, so the generic wrapper with message 2003 does
			// not replace it.
			int result = generateProxies(typeLibraryPath,
					saveToDirectory, packageName);
			if (result != 0) {
				String message = odkUtil.getMsg(1030, 6, typeLibraryPath);
				throw new ODKException(message);
			}
		} // try-generateProxies
		catch (ODKException ode) {
			throw ode;
		} catch (Exception ge) {
			throw new ODKException(odkUtil.getMsg(2003, 6,
					GENERATEPROXIES, ge.getMessage()));
		}

		// For example, saveToDirectory "/out", packageName "proxies" and jar "proxies.jar" give
		// proxyFilesPath "/out/proxies" and jarFilePath "/out/proxies/proxies.jar", so the jar
		// sits inside the directory it archives.
		proxyFilesPath = saveToDirectory + File.separator + packageName;
		jarFilePath = proxyFilesPath + File.separator + jarFileName;
		// compile com proxy files
		currentDir = new File(proxyFilesPath);
		// A compile failure is only traced, so init still goes on to build the jar from whatever
		// was produced.
		try {
			File dir = new File(saveToDirectory);
			createClassFiles(currentDir, dir);
		} catch (Exception ce) {
			odkUtil.trace(5, 2003, 4, CREATECLASSFILES,
					ce.getMessage());
		}

		// create jar file from the newly created java and class files
		try {
			File dir = new File(saveToDirectory);
			createJarFile(jarFilePath, dir);
		} catch (Exception je) {
			throw new ODKException(odkUtil.getMsg(2003, 6,
					CREATECLASSFILES, je.getMessage()));
		}

		odkUtil.trace(2, 9001, 4, INIT);
	} // init

	protected void createClassFiles(File dirToMake, File directory)
			throws Exception {
		// Every regular file under dirToMake is collected, whatever its extension, and passed to
		// compileJava in walk order. The first failure is rewrapped as message 1000 and stops the
		// loop.
		odkUtil.trace(2, 9000, 4, CREATECLASSFILES);
		Process p = null;

		if (dirToMake.exists()) {
			// Recursively go through and compile all of the files
			filelistVector = new Vector();
			walk(dirToMake, filelistVector);
			String[] files = (String[]) filelistVector
					.toArray(new String[0]);
			if (files.length > 0) {

				for (int i = 0; i < files.length; i++) {
					// compile the java file
					try {
						compileJava(files[i], directory);
					} catch (Exception ge) {
						throw new Exception(odkUtil.getMsg(1000, 6, ge
								.getMessage()));
					}
				} // for(i...)
			} else {
				// An empty directory and a missing directory are only traced; neither throws.
				odkUtil.trace(2, 1015, 4);
			}
		} // if
		else {
			odkUtil.trace(2, 1016, 4);
		}
		odkUtil.trace(2, 9001, 4, CREATECLASSFILES);
	} // createClassFiles(...)

	/**
	 * This method runs the COM proxy generator for the type library
	 */
	protected int generateProxies(String fileNameIn, String fileNameOut,
			String aPackageName) throws IOException, SecurityException,
			Exception {
		// The generator is given five arguments: its own path, the type library, the output
		// directory, the package name and the literal "true".
		odkUtil.trace(2, 9000, 4, GENERATEPROXIES);
		// Executing a command in a java process.
		String[] args = null;
		try {
			// the generator lives under the user's home directory
			String homeDir = System.getProperty("user.home");
			args = new String[] {
					homeDir + File.separator + ODA + File.separator + COM
							+ File.separator + BIA_COMPROXYGEN, fileNameIn,
					fileNameOut, aPackageName, "true" };
			// The array form of exec starts the program directly, without a shell, so paths
			// containing spaces stay single arguments.
			process = runtime.exec(args);
		} catch (SecurityException se) {
			throw new SecurityException(odkUtil.getMsg(1001, 6, se
					.getMessage()));
		} catch (IOException ie) {
			throw new IOException(odkUtil.getMsg(1000, 6, ie
					.getMessage()));
		}

		// Want to wait to finish execution.
		try {
			// Both ProcessStream threads are started and then joined before waitFor, so this
			// method returns only after both have finished.
			ProcessStream errPS = new ProcessStream("Starting " + args[0],
					process, System.err, ProcessStream.TO_ERRORSTREAM, true, odkUtil);
			ProcessStream outPS = new ProcessStream("Starting " + args[0],
					process, System.out, ProcessStream.TO_OUTPUTSTREAM, true, odkUtil);
			errPS.start();
			outPS.start();
			errPS.join();
			outPS.join();
			process.waitFor();

		} catch (InterruptedException e) {
			// An interrupt surfaces as message 1003, which init then wraps in message 2003 under
			// the generateProxies name.
			throw new Exception(odkUtil.getMsg(1003, 6, e.getMessage()));
		}
		// init treats any nonzero status as a failed generation.
		int status = process.exitValue();
		odkUtil.trace(2, 9001, 4, GENERATEPROXIES);
		return status;
	} // generateProxies(...)

	/**
	 * This method creates a jar file from our new proxy class files and java
	 * files
	 */
	protected void createJarFile(String jarFileName, File directory)
			throws IOException, SecurityException, Exception {
		// Any existing jar is deleted first. Because the jar lives inside the directory being
		// archived, this keeps the old jar out of the new one.
		odkUtil.trace(2, 9000, 4, CREATEJARFILE);
		// remove an existing jar file
		try {
			File I = new File(jarFileName);
			if (I.exists())
				I.delete();
		} catch (SecurityException se) {
			throw new SecurityException(odkUtil.getMsg(1035, 6,
					jarFileName, se.getMessage()));
		}

		try {
			// The jar path is made absolute because the command runs with the save directory as
			// its working directory, where a relative path would resolve differently. The last
			// argument, packageName, makes jar store entries under that package path.
			String commands[] = { "jar", "cvf", new File(jarFileName).getAbsolutePath(),
					packageName };
			// Both a real nonzero exit and the -1 that execAndWaitFor returns on failure become an
			// IOException, which the catch rewraps as message 1036.
			if (execAndWaitFor(commands, env, directory) != 0)
				throw new IOException(commands[0] + " exited abnormally");
		} catch (IOException ie) {
			throw new IOException(odkUtil.getMsg(1036, 6, ie.getMessage()));
		} catch (SecurityException en) {
			throw new SecurityException(odkUtil.getMsg(1037, 6, en
					.getMessage()));
		}
		odkUtil.trace(2, 9001, 4, CREATEJARFILE);
	} // createJarFile(...)

	/**
	 * The arguments are joined with spaces only for tracing. The process runs with the given
	 * environment and working directory, and the method returns its exit code. An IOException from
	 * exec itself propagates to the caller.
	 */
	private int execAndWaitFor(String[] cmdArray, String[] envp, File work) throws IOException {
		final int FALURERETURNCODE = -1;
		Vector st = new Vector(1);
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < cmdArray.length; i++) {
			buf.append(cmdArray[i]);
			if (i < (cmdArray.length - 1))
				buf.append(' ');
		}
		final String commandLine = new String(buf);
		st.add(commandLine);
		odkUtil.trace(1, 1031, 4, st);
		final Process p = runtime.exec(cmdArray, envp, work);
		Vector vs = new Vector();
		odkUtil.trace(1, 1032, 4, vs);

		try {
			ProcessStream errPS = new ProcessStream("Starting " + commandLine,
					p, System.err, ProcessStream.TO_ERRORSTREAM, true, odkUtil);
			ProcessStream outPS = new ProcessStream("Starting " + commandLine,
					p, System.out, ProcessStream.TO_OUTPUTSTREAM, true, odkUtil);
			errPS.start();
			outPS.start();
			errPS.join();
			outPS.join();
			p.waitFor();
		} catch (InterruptedException ie) {
			vs = new Vector(1);
			vs.add(ie);
			odkUtil.trace(0, 1033, 6, vs);
			// Any interrupt or other throwable while waiting yields -1, which callers cannot tell
			// apart from a process that exited with -1.
			return FALURERETURNCODE;
		} catch (Throwable t) {
			vs = new Vector(2);
			vs.add(t);
			odkUtil.trace(0, 1033, 6, vs);

			return FALURERETURNCODE;
		}
		vs = new Vector(1);
		vs.add("" + p.exitValue());
		odkUtil.trace(1, 1034, 4, vs);
		return p.exitValue();
	} // execAndWaitFor(...)

	/** recursive methods to walk a directory tree and get a list of all the
	 * files
	 */
	private void visit(File e, List v) {
		if (e != null && e.isFile()) {
			v.add(e.getAbsolutePath());
		}
	} // visit(...)

	/**
	 * Depth-first: a directory's children are visited in the order File.list returns them, and
	 * each file is added when it is reached. A null argument adds nothing.
	 */
	private void walk(File e, List v) {
		visit(e, v);
		if (e != null && e.isDirectory()) {
			String[] list = e.list();
			for (int i = 0; i < list.length; i++) {
				walk(new File(e, list[i]), v);
			} // end for
		} // end if
	} // walk(...)

	/** Compile the java source
	 * 
	 * @param fileName
	 *            the name of the java source file to compile
	 * @param directory
	 *            the directory to use for compiling
	 */
	protected void compileJava(String fileName, File directory)
			throws Exception {
		odkUtil.trace(2, 9000, 4, COMPILEJAVA);
		boolean modified = true;
		String inputsrc = fileName;

		// create class file name to go with java file
		StringTokenizer st = new StringTokenizer(inputsrc, ".");
		String baseName = st.nextToken();
		String classFile = baseName + CLASS_FILE_EXTENSION;

		// The classpath is the working directory plus this JVM's class path.
		String currentPath = "." + File.pathSeparator
				+ System.getProperty("java.class.path");

		/* create & execute the compile command */
		String[] commands = new String[4];
		// javac runs with `directory` as its working directory, so "." on the classpath is the
		// save directory, and the package subdirectory beneath it lets the proxy sources resolve
		// each other by package name.
		commands[0] = JAVAC;
		commands[1] = CLASSPATH;
		commands[2] = currentPath;
		commands[3] = inputsrc;
		try {
			process = runtime.exec(commands, env, directory);
		} catch (IOException ie) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1000, 6, ie.getMessage()));
		} catch (SecurityException se) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1001, 6, se.getMessage()));
		}

		try {
			// parse the error stream for any error(s)
			InputStreamReader rError = new InputStreamReader(process.getErrorStream());
			BufferedReader bError = new BufferedReader(rError);
			String tempString = null;
			String possibleError1 = fileName + COLON;
			String possibleError2 = fileName + LEFTPAREN;

			while ((tempString = bError.readLine()) != null) {
				int errorIndice = tempString.indexOf(possibleError1);
				String lineNumber = null;
				String errorMessage = null;
				// Lines that match neither pattern, such as javac summary lines, are skipped.
				if (errorIndice == -1) {
					errorIndice = tempString.indexOf(possibleError2);
					if (errorIndice == -1)
						continue;
					else {
						int length = possibleError2.length();
						int indice1 = tempString.indexOf(RIGHTPAREN, length + 1);
						lineNumber = tempString.substring(length, indice1);
						errorMessage = tempString.substring(indice1 + 2);
						// There is a compilation error so send it on!
					}
				} else {
					int length = possibleError1.length();
					int indice1 = tempString.indexOf(COLON, length + 1);
					lineNumber = tempString.substring(length, indice1);
					errorMessage = tempString.substring(indice1 + 2);
					// There is a compilation error so send it on!
				}
				try {
					// handleCompileErrorString throws on every path, so the first recognized error
					// line ends compilation of this file. The streams are closed and the child is
					// waited for before the exception is rethrown.
					handleCompileErrorString(inputsrc, lineNumber, errorMessage);
				} catch (Exception ce) {
					bError.close();
					rError.close();
					process.waitFor();
					throw ce;
				}
			}
			bError.close();
			rError.close();
		} catch (IOException ioe) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1002, 6, ioe.getMessage()));
		}

		try {

			// Waiting only after the error stream reaches end of input means the child has already
			// closed that stream.
			process.waitFor();

		} catch (InterruptedException e) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1003, 6, e.getMessage()));
		}

		// check the class and source files
		if (modified == true) {

			if (new File(classFile) != null) {

			} else {
				boolean error = false;
				throw new Exception(odkUtil.getMsg(1004, 6));
			}

			File J = new File(inputsrc);
			if (J != null) {

			} else {
				boolean error = false;
				throw new Exception(odkUtil.getMsg(1005, 6));
			}
		}// end if(modified == true)
	} // compileJava(...)

	/**
	 * Parse the errorString
	 */
	protected void handleCompileErrorString(String fileName,
			String lineNumberString, String errorString) throws Exception {
		// Converts javac's line number into an offset inside the innermost open marker section and
		// always ends by throwing a message that describes the error in those terms.
		odkUtil.trace(2, 9000, 4, HANDLECOMPILEERRORSTRING);
		// A non-numeric line number throws NumberFormatException before the file is opened.
		int lineNumber = Integer.valueOf(lineNumberString).intValue();
		int counter = 0;
		String tmpString = "";

		int beginMarkerCounter = 0;
		Stack afterImplementStack = new Stack();
		Stack lineStack = new Stack();

		BufferedReader buffReader = null;
		InputStreamReader inReader = null;
		try {
			File J = new File(fileName);
			inReader = new InputStreamReader(new FileInputStream(J));
			buffReader = new BufferedReader(inReader);
		} catch (IOException ie) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1006, 6, ie.getMessage()));
		}

		try {
			// Only the lines before the error line are scanned, because the loop breaks when
			// counter reaches lineNumber. Begin markers are pushed with their line numbers and end
			// markers pop them, so the innermost open section is left on top. An end marker with
			// no open begin raises EmptyStackException out of this method.
			while ((tmpString = buffReader.readLine()) != null) {
				counter++;

				if (counter >= lineNumber)
					break;

				if (tmpString.indexOf(MARKERBEGIN) > -1) {
					afterImplementStack.push(tmpString);
					lineStack.push((new Integer(counter)));
				}

				if (tmpString.indexOf(MARKEREND) > -1) {
					afterImplementStack.pop();
					lineStack.pop();
				}
			}

			buffReader.close();
			inReader.close();
		} catch (IOException ie) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1006, 6, ie.getMessage()));
		}

		Integer realLineNumber;
		String markerString;
		try {
			// An error outside any open section gives message 1007.
			if (afterImplementStack.empty()) {
				boolean error = false;
				throw new Exception(odkUtil.getMsg(1007, 6, errorString));
			}

			markerString = (String) afterImplementStack.pop();
			int temp = ((Integer) lineStack.pop()).intValue();
			int correctLineNumber = lineNumber - temp;
			realLineNumber = new Integer(correctLineNumber);
		} catch (EmptyStackException se) {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1008, 6, lineNumberString,
					errorString));
		}

		markerString = markerString.trim();
		StringTokenizer tokenizer = new StringTokenizer(markerString, " ");
		tokenizer.nextToken();
		tokenizer.nextToken();
		tokenizer.nextToken();
		tokenizer.nextToken();
		markerString = tokenizer.nextToken();

		if (markerString.equals(CODE)) {

			// Each recognized kind throws its own message with the relative line number. An
			// unknown kind instead reports the original javac line number with message 1013.
			String method = tokenizer.nextToken(".");

			boolean error = false;
			throw new Exception(odkUtil.getMsg(1009, 6, realLineNumber
					.toString(), errorString));
		} else if (markerString.equals(USERIMPORTS)) {

			boolean error = false;
			throw new Exception(odkUtil.getMsg(1010, 6, realLineNumber
					.toString(), errorString));
		} else if (markerString.equals(SERVICEPORT)) {

			String portName = tokenizer.nextToken(".");

			boolean error = false;
			throw new Exception(odkUtil.getMsg(1011, 6, realLineNumber
					.toString(), errorString));
		} else if (markerString.equals(BRANCH)) {

			String branchName = tokenizer.nextToken(".");

			boolean error = false;
			throw new Exception(odkUtil.getMsg(1012, 6, realLineNumber
					.toString(), errorString));
		} else {
			boolean error = false;
			throw new Exception(odkUtil.getMsg(1013, 6, lineNumberString,
					errorString));
		}
	} // handleCompileErrorString(...)

	public void terminate() {
		// Collects every file under currentDir and deletes each one whose path is not a leading
		// part of jarFilePath. The jar is kept when both paths are spelled the same way, and
		// directories are never removed.
		odkUtil.trace(2, 9000, 4, TERMINATE);
		// recursively go through and delete all files except the jar file
		List list = new ArrayList();
		walk(currentDir, list);

		for (int i = 0; i < list.size(); i++) {
			String fileName = (String) list.get(i);
			if (!jarFilePath.startsWith(fileName)) {
				File I = new File(fileName);
				if (I.exists()) {
					I.delete();
					I = null;
				}
			}
		}
		odkUtil.trace(2, 9001, 4, TERMINATE);
	} // terminate()

	/**
	 * One name formatting function for prefixing names that start with a digit
	 * or "_"
	 */
	public static String formatName(String theName) throws Exception {
		// For example, "1st" becomes "AAA_1st" and "_x" becomes "BBB_x". A name that gets AAA_
		// never also gets BBB, because the result no longer starts with an underscore. An empty
		// string fails on charAt(0) and is rethrown as message 2003.
		odkUtil.trace(2, 9000, 4, FORMATNAME);
		String returnString = theName;

		try {
			if (theName != null) {
				if (Character.isDigit(returnString.charAt(0))) {
					odkUtil.trace(2, 1018, 4);

					returnString = AAA + returnString;
				}

				if (returnString.startsWith(UNDERSCORE)) {
					odkUtil.trace(2, 1019, 4);

					returnString = BBB + returnString;
				}
			}// end null check
			else {
				odkUtil.trace(2, 1017, 4);
				return null;
			}
		} catch (Exception e1) {
			// The stack trace is captured as text so that both the trace and the thrown message
			// carry it.
			Writer writer = new CharArrayWriter();
			e1.printStackTrace(new PrintWriter(writer));
			String errorString = writer.toString();
			try {
				writer.flush();
				writer.close();

			} catch (IOException iex) {
				odkUtil.trace(2, 2003, 4, FORMATNAME, iex
						.getLocalizedMessage());
			}
			odkUtil.trace(2, 2003, 4, FORMATNAME, errorString);

			throw new Exception(odkUtil.getMsg(2003, 6, FORMATNAME,
					errorString));
		}

		odkUtil.trace(2, 9001, 4, FORMATNAME);
		return returnString;
	} // formatName(...)

	/** The attribute length function made sure the java codes don't exceed the
	 * limitation. If them do, return false.
	 * 
	 * @param theName
	 * @return boolean
	 */
	public static boolean attributeLengthIsOkay(String theName)
			throws Exception {
		// A name of exactly 79 characters passes and one of 80 fails. A null name also yields
		// false instead of throwing.
		odkUtil.trace(2, 9000, 4, CHECKATTRIBUTELENGTH);
		int length = 0;

		try {
			if (theName != null) {
				length = theName.length();
				// if attribute length is larger that 79 return false.
				if (length > MAXATTRLEN) {
					odkUtil.trace(2, 1020, 4);

					return false;
				}
			} else {
				// the return string is null
				odkUtil.trace(2, 1017, 4);
				return false;
			}
		} catch (Exception e1) {
			Writer writer = new CharArrayWriter();
			e1.printStackTrace(new PrintWriter(writer));
			String errorString = writer.toString();
			try {
				writer.flush();
				writer.close();

			} catch (IOException iex) {
				odkUtil.trace(2, 2003, 4, CHECKATTRIBUTELENGTH, iex
						.getLocalizedMessage());
			}
			odkUtil.trace(2, 2003, 4, CHECKATTRIBUTELENGTH, errorString);
			throw new Exception(odkUtil.getMsg(2003, 6,
					CHECKATTRIBUTELENGTH, errorString));
		}
		odkUtil.trace(2, 9001, 4, CHECKATTRIBUTELENGTH);
		return true;
	} // attributeLengthIsOkay(...)

	/** Substring the attribute name to its first 65 characters.
	 * 
	 * @param attributeName
	 * @return String
	 */
	public static String getTruncatedAttributeName(String attributeName)
			throws Exception {
		// substring(0, 65) throws for names shorter than 65 characters, which surfaces as message
		// 2003. Callers therefore pass only long names, such as those attributeLengthIsOkay
		// rejected.
		odkUtil.trace(2, 9000, 4, CHECKATTRIBUTELENGTH);
		String truncatedString = null;
		String tempString = attributeName;

		try {
			if (tempString != null) {
				truncatedString = tempString.substring(0, RETURNATTRLEN);
			} else {
				// the return string is null
				odkUtil.trace(2, 1017, 4);
				return null;
			}
		} catch (Exception e1) {
			Writer writer = new CharArrayWriter();
			e1.printStackTrace(new PrintWriter(writer));
			String errorString = writer.toString();
			try {
				writer.flush();
				writer.close();

			} catch (IOException iex) {
				odkUtil.trace(2, 2003, 4, CHECKATTRIBUTELENGTH, iex
						.getLocalizedMessage());
			}
			odkUtil.trace(2, 2003, 4, CHECKATTRIBUTELENGTH, errorString);
			throw new Exception(odkUtil.getMsg(2003, 6,
					CHECKATTRIBUTELENGTH, errorString));
		}
		odkUtil.trace(2, 9001, 4, CHECKATTRIBUTELENGTH);
		return truncatedString;
	} // getTruncatedAttributeName(...)

	/**
	 *Another name formatting function for getting rid of "AAA_" and "BBB"
	 */
	public static String getOriginalName(String theName) throws Exception {
		// Strips a leading AAA_ (4 characters), then a leading BBB (3 characters), then cuts at
		// the first _CCC_ if it is not at index 0. For example, "BBB_x" becomes "_x", "AAA_1st"
		// becomes "1st" and "Open_CCC_2" becomes "Open".
		odkUtil.trace(2, 9000, 4, GETORIGINALNAME);
		String returnString = theName;

		try {
			if (theName != null) {
				if (returnString.startsWith(AAA)) {
					odkUtil.trace(2, 1023, 4);

					returnString = returnString.substring(4, returnString
							.length());
				}

				if (returnString.startsWith(BBB)) {
					odkUtil.trace(2, 1024, 4);

					returnString = returnString.substring(3, returnString
							.length());
				}

				// check all _CCC_ number substring
				if (returnString.indexOf(CCC) > 0) {
					odkUtil.trace(2, 1025, 4);
					// remove the _CCC_ number
					int index = returnString.indexOf(CCC);
					returnString = returnString.substring(0, index);
				}
			}// end null check
			else {
				odkUtil.trace(2, 1017, 4);
				return null;
			}
		} catch (Exception e1) {
			Writer writer = new CharArrayWriter();
			e1.printStackTrace(new PrintWriter(writer));
			String errorString = writer.toString();
			try {
				writer.flush();
				writer.close();

			} catch (IOException iex) {
				odkUtil.trace(2, 2003, 4, GETORIGINALNAME, iex
						.getLocalizedMessage());
			}
			odkUtil.trace(2, 2003, 4, GETORIGINALNAME, errorString);
			throw new Exception(odkUtil.getMsg(2003, 6, GETORIGINALNAME,
					errorString));
		}

		odkUtil.trace(2, 9001, 4, GETORIGINALNAME);
		return returnString;
	} // getOriginalName(...)

	/*
	 * Returns the component nodes of the proxy package when name is null or
	 * empty, otherwise the method nodes of the named component.
	 */
	public TreeNode[] getTreeNodes(String name) throws ODKException {
		// A null or empty name lists the top-level components; any other name lists the methods of
		// that component. Every failure is rewrapped as message 2003 with the stack trace
		// attached.
		odkUtil.trace(2, 9000, 4, GETTREENODES);
		TreeNode[] retValue = new TreeNode[0];
		TreeNode[] classNodes;
		TreeNode curr = null;
		Vector treeVector = new Vector();
		Vector methodVector = new Vector();
		Vector methodNamesSeen = new Vector();

		Class temp;
		String className = null;
		ClassInterface[] classes = null;
		ClassInterface component = null;
		MethodInterface[] declaredMethods = null;
		String superClass = null;

		int methodOverloaded = 0;// not overloaded method

		String[] dispatchedMethods = null;

		try {
			// if name is null or empty, expand from the package name - children is the classNodes
			if (name == null || name.equals("")) {
				try {
					packageInterface = PackageInspectorFactory
							.getPackageInterface(proxyFilesPath);
					classes = packageInterface.getAllClasses();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (classes == null || classes.length <= 0) {
					// couldn't load the proxy files which it's needed.
					throw new ODKException(odkUtil.getMsg(1021, 6));
				}
				for (int i = 0; i < classes.length; i++) {
					// Interfaces are skipped. Classes whose superclass is Dispatch become
					// top-level "COMponent" nodes, and every other class goes into
					// ChildComponentsList instead of the tree.
					if (!classes[i].isInterface()) {
						try {
							superClass = classes[i]
									.getSuperclass();
							className = classes[i].getName();
						} catch (Exception e) {
							e.printStackTrace();
						}

						className = formatName(className);

						if (superClass.equals(DISPATCH))
							treeVector.addElement(new TreeNode(className, "COMponent", true, true));
						else
							ChildComponentsList.addElement(className);

					} // if not an interface
				}// for loop to walk thru all classes

				classNodes = new TreeNode[treeVector.size()];
				treeVector.copyInto(classNodes);

				retValue = classNodes;
			} else {
				// if not null or empty, expand node
				if (name != null) {
					// get the fully qualified class name to get the class
					// instance
					if (name.startsWith(BBB)) {
						name = packageName + DOT + getOriginalName(name);
					} else
						name = packageName + DOT + name;
					try {
						// This relies on packageInterface from an earlier root call. If that is
						// still null, the exception is printed, declaredMethods stays null and
						// message 1022 is thrown.
						component = packageInterface
								.getClass(name);
						declaredMethods = component.getDeclaredMethods();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (declaredMethods == null) {
						throw new ODKException(odkUtil.getMsg(1022, 6, name));
					}
					for (int i = 0; i < declaredMethods.length; i++) {
						String methodName = declaredMethods[i].getName();
						// The counter is how often the name appeared earlier in the list. Open,
						// Open, Open in a row gives Open, Open_CCC_1, Open_CCC_2.
						methodOverloaded = 0;
						for (int j = 0; j < methodNamesSeen.size(); j++) {
							if (methodName.equals(methodNamesSeen.elementAt(j)))
								methodOverloaded++;
						}
						methodNamesSeen.addElement(methodName);
						// For a get or set method, the first invoked method name decides. If its
						// DISPATCH_ text yields a PROPERTY... name, the accessor is skipped. If
						// DISPATCH_ is missing or sits at index 0, no node is added for the method
						// either.
						if (methodName.startsWith(GET)
								|| methodName.startsWith(SET)) {
							try {
								dispatchedMethods = declaredMethods[i]
										.getInvokedMethods();
							} catch (Exception e) {
								e.printStackTrace();
							}
							// if method is a property method, skip it
							int dispatchIndex = dispatchedMethods[0]
									.indexOf(DISPATCH_);
							if (dispatchIndex > 0) {
								String propertyName = dispatchedMethods[0]
										.substring(
												dispatchedMethods[0]
														.indexOf(DISPATCH_)
														+ 9,
												dispatchedMethods[0].length());

								if (propertyName.startsWith(PROPERTY)) {
									continue;
								} // if	
								else {
									// The first occurrence of a name keeps it unchanged. A later
									// one gets _CCC_ plus the number of earlier occurrences in
									// methodNamesSeen, which also counts property accessors that
									// were skipped.
									if (methodVector
											.contains(methodName)) {
										methodName = methodName
												+ CCC
												+ methodOverloaded;
										methodOverloaded++;
									} else {
										methodVector
												.addElement(methodName);
									}
									methodName = formatName(methodName);
									treeVector.addElement(new TreeNode(methodName, "Method", true, false));
								}
							} // if
						} // if
						else {
							if (methodVector.contains(methodName)) {
								methodName = methodName + CCC
										+ methodOverloaded;
								methodOverloaded++;
							} else {
								methodVector.addElement(methodName);
							}
							// formatName runs after the overload suffix is added, so a digit or
							// underscore prefix goes in front of the whole suffixed name.
							methodName = formatName(methodName);
							treeVector.addElement(new TreeNode(methodName, "Method", true, false));
						}
					}// for(i......)

					classNodes = new TreeNode[treeVector.size()];
					treeVector.copyInto(classNodes);

					retValue = classNodes;
				}// if(name != null)
			}
		} catch (Exception e1) {
			// Checked failures and runtime failures from the steps above both end up as a single
			// ODKException carrying the stack trace text.
			Writer writer = new CharArrayWriter();
			e1.printStackTrace(new PrintWriter(writer));
			String errorString = writer.toString();
			try {
				writer.flush();
				writer.close();

			} catch (IOException iex) {
				odkUtil.trace(2, 2003, 4, GETTREENODES, iex
						.getLocalizedMessage());
			}
			odkUtil.trace(2, 2003, 4, GETTREENODES, errorString);
			throw new ODKException(odkUtil.getMsg(2003, 6, GETTREENODES,
					errorString));
		}
		odkUtil.trace(2, 9001, 4, GETTREENODES);
		return retValue;
	} // getTreeNodes(...)

	public AgentProperty[] getAgentProperties() throws ODKException {
		// The array is built on the first call and returned unchanged afterwards. A label missing
		// from the COMODAMessages bundle makes ResourceBundle throw MissingResourceException.
		odkUtil.trace(2, 9000, 4, GETAGENTPROPERTIES);
		if (agtProperties[0] != null) {
			return agtProperties;
		}

		AgentProperty element = null;
		agentPropLabels = ResourceBundle
				.getBundle("com.ibm.oda.comoda.COMODAMessages");
		element = new AgentProperty(TYPELIBRARYPATH, 8,
				agentPropLabels.getString(TYPELIBRARYPATH), true, false,
				"1", null, null);
		agtProperties[0] = element;

		element = new AgentProperty(PACKAGENAME, 5,
				agentPropLabels.getString(PACKAGENAME), true, false,
				"1", null, null);
		agtProperties[1] = element;

		element = new AgentProperty(SAVETODIRECTORY, 9,
				agentPropLabels.getString(SAVETODIRECTORY), true, false,
				"1", null, null);
		agtProperties[2] = element;

		element = new AgentProperty(JARFILENAME,
				5, agentPropLabels
						.getString(JARFILENAME), true, false,
				"1", null, null);
		agtProperties[3] = element;

		// BOPREFIX differs from the other four properties only in passing false as the fourth
		// constructor argument.
		element = new AgentProperty(BOPREFIX, 5,
				agentPropLabels.getString(BOPREFIX), false, false,
				"1", null, null);
		agtProperties[4] = element;
		odkUtil.trace(2, 9001, 4, GETAGENTPROPERTIES);
		return agtProperties;
	} // getAgentProperties(...)
} // com.ibm.oda.comoda..
