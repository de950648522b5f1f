package com.ibm.adapters.buyer.common;

/**
 * This class uses ReflectionInvoker to invoke methods for version 8.1 and
 * greater of the Buyer adapter. <br>
 * Version 8.1 is detected by the presence of ariba.util.core.ReadMap and uses
 * ariba.util.core.Hashtable and ReadMap, while version 8.2 uses
 * ariba.util.core.MapUtil and java.util.Map. <br>
 * In order to invoke a method, it must be loaded by name in the loadInvoker
 * method. The map uses a short-hand name to be invoked and the real method.
 */

public class ABReflectionUtil {

	//-------------------------------------------------------------------------
	//	CONSTANTS
	//-------------------------------------------------------------------------

	//Class name
	private static final String CLASSNAME = "ABReflectionUtil";

	//Method names
	private static final String INITIALIZE      = CLASSNAME + ".initialize()";
	/**
	 * These strings are only tags passed to the trace 1001/1002 entry and exit calls of each
	 * method.
	 */
	private static final String COMPUTEVERSION  = CLASSNAME + ".computeVersion()";
	private static final String LOADINVOKER     = CLASSNAME + ".loadInvoker()";
	private static final String INVOKE          = CLASSNAME + ".invoke(String, Object, Object[])";
	private static final String INVOKEM         = CLASSNAME + ".invokeMethod(String, Object, Object[])";
	private static final String INVOKEC         = CLASSNAME + "invokeConstructor(String, Object[])";

	//Versions
	private static final int  VERSION_81 = 0;
	private static final int  VERSION_82 = 1;
	/**
	 * VERSIONS is indexed by VERSION_81 and VERSION_82, so the array order must match those
	 * values: 0 is "8.1" and 1 is "8.2".
	 */
	private static final String[] VERSIONS = { 
		"8.1",
		"8.2",
	};

	//Class Names for versions
	private static final String READMAP    = "ariba.util.core.ReadMap";
	private static final String TABLEUTIL  = "ariba.util.core.TableUtil";
	private static final String MAPUTIL    = "ariba.util.core.MapUtil";
	private static final String TOA        = "ariba.integration.util.ThreadedObjectAdapter";
	private static final String MESSCTX    = "ariba.integration.application.MessageContext";
	private static final String MESS       = "ariba.integration.core.Message";
	private static final String MESSCONF   = "ariba.integration.core.MessageConfiguration";
	private static final String HASHTABLE  = "ariba.util.core.Hashtable";
	private static final String AMFMANAGER = "ariba.integration.server.AMFManager";

	//Names of the methods invoked by reflection
	private static final String MAP               = "map";
	private static final String LOADHASHTABLE     = "loadHashtable";
	private static final String LOADM             = "loadMap";
	private static final String WRITEOBJECT       = "writeObject";
	private static final String CREATEOBJECTFROMDATA = "createObjectFromData";
	private static final String CREATEDATAFROMOBJECT = "createDataFromObject";
	private static final String SETREPLY          = "setReplyMessageParamData";
	private static final String PREPAREFORREPLY   = "prepareForReply";
	private static final String SETUSERINFO       = "setUserInfo";
	private static final String GETCHNPARM        = "getChannelParameters";
	private static final String GETREPLYMPD       = "getReplyMessageParamData";
	private static final String GETREQUESTD       = "getRequestData";
	private static final String GETREQUESTMPD     = "getRequestMessageParamData";
	private static final String GETUSERINFO       = "getUserInfo";
	private static final String GETMESSCONFS      = "getMessageConfigurations";


	//Ref Names
	public static final String  NEWMAP     = "newMap";
	public static final String  LOADMAP    = LOADM;
	public static final String  WRITEMAP   = "writeMap";
	public static final String  TOACONS    = "toaCons";
	public static final String  TOACREATE  = "toaCreate";
	public static final String  MCTXCREATE = "mctxCreate"; 
	public static final String  MCTXCREATE2 = "mctxCreate2";
	public static final String  MESSSET    = "messSet";
	public static final String  MESSREPLY  = "messReply";
	public static final String  SETUSER    = "setUser";
	public static final String  GETCHNPARAM= "getChnParm";
	public static final String  GETRMPD    = "getReplyMPD";
	public static final String  GETRD      = "getRequestD";
	public static final String  GETREMPD   = "getRequestMPD";
	public static final String  GETUSER    = "getUser";
	public static final String  GETMCONFS  = "getMessConf";	

	//-------------------------------------------------------------------------
	//	MEMBERS
	//-------------------------------------------------------------------------
	private static Class readMap = null;

	//-------------------------------------------------------------------------
	//	GLOBALS
	//-------------------------------------------------------------------------
	private static int version = -1;
	/**
	 * These Class objects are loaded lazily in loadInvoker and cached. Only the branch that runs
	 * fills the ones it needs, and a repeat lookup reuses the cached object.
	 */
	static Class fileClass    = null;
	static Class objectClass  = null;
	static Class messageContextClass = null;
	static Class mapClass  = null;
	static Class stringClass =null;
	static Class hashtableClass = null;



	//-------------------------------------------------------------------------
	//	PUBLIC METHODS
	//-------------------------------------------------------------------------
	
	
	/**
	 * Initialize the invoker and the version.
	 * @throws Exception
	 */
	public static void initialize() throws Exception {
		ABLog.trace(1001, INITIALIZE);
		// A version of -1 means not yet initialized. computeVersion sets it to 0 or 1, so later
		// calls return here without registering the invocations again.
		if(version != -1) {//Don't do if already initialized.
			return;
		}
		// This must run before loadInvoker, which switches on version. With version still at -1,
		// loadInvoker would take the default branch and register nothing, and every invoke would
		// then throw.
		computeVersion();//This will set a version for the library's being used.   
		loadInvoker();//This will load the class objects and get the constructor for classes
		        //accordingly to the version the adapter is working with. 
		ABLog.trace(1002, INITIALIZE);
	}

	//------------------------------------------------------------------------
	//	PRIVATE METHODS
	//-------------------------------------------------------------------------
	
	/**
	 * Determine the version used. 
	 */	
	private static void computeVersion() {
		ABLog.trace(1001, COMPUTEVERSION);
		//Check if "ariba.util.core.ReadMap" is on the classpath.
		try {
			// The loaded class is kept in readMap because the 8.1 signatures use it as a parameter
			// type. Under 8.2 it stays null and is never read.
			readMap =  Class.forName(READMAP);
			version = VERSION_81;
		} catch(ClassNotFoundException e) {//If we don't have readMap, then it must be version 8.2
			version = VERSION_82;
		}
		// Here version is always 0 or 1, so the index is in range.
		ABLog.trace("Using Buyer, version:"+ VERSIONS[version]);
		ABLog.trace(1002, COMPUTEVERSION);
	}

	/**
	 * This method will load all references and constructors for all classes used by the adapter. 
	 * @throws Exception
	 */
	private static void loadInvoker() throws Exception {
		ABLog.trace(1001, LOADINVOKER);
		switch(version) {//Depending upon the version, we will do different loads. 
			case VERSION_81: {//Buyer Version 8.1
				// In 8.1, NEWMAP is a constructor call on ariba Hashtable. In 8.2 it is the static
				// MapUtil.map method. The same ref name therefore reaches a different invocation
				// kind depending on the version.
				ReflectionInvoker.addCInvocation(NEWMAP, new CInvocation(HASHTABLE,new Class[]{}));
				// The public LOADMAP equals LOADM, so callers use one ref name. Under 8.1 it is
				// bound to TableUtil.loadHashtable, and under 8.2 to loadMap.
				ReflectionInvoker.addMInvocation(LOADM,  new MInvocation(TABLEUTIL, LOADHASHTABLE,new Class[] {(fileClass == null) ?  (  fileClass = classForName("java.io.File")): fileClass}));
				ReflectionInvoker.addMInvocation(WRITEMAP, new MInvocation(TABLEUTIL,WRITEOBJECT,new Class[] {(fileClass == null) ?  (  fileClass = classForName("java.io.File")): fileClass,(objectClass == null)?(objectClass = classForName("java.lang.Object")): objectClass}));
				// Each Class array lists the parameter types for the given version. 8.1 passes
				// ReadMap wherever 8.2 passes java.util.Map, and the int.class position is the
				// same in both.
				ReflectionInvoker.addCInvocation(TOACONS,new CInvocation(TOA,new Class[] {(messageContextClass == null)?(messageContextClass =   classForName("ariba.integration.application.MessageContext")): messageContextClass,readMap,int.class}));//readMap
				ReflectionInvoker.addMInvocation(TOACREATE,new MInvocation(TOA, CREATEOBJECTFROMDATA, new Class[] { readMap,(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,readMap}));//readMap
				ReflectionInvoker.addMInvocation(MCTXCREATE, new MInvocation(MESSCTX, CREATEOBJECTFROMDATA, new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,readMap}));//readMap
				ReflectionInvoker.addMInvocation(MCTXCREATE2,new MInvocation(MESSCTX,CREATEDATAFROMOBJECT,new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,(objectClass == null)?(objectClass = classForName("java.lang.Object")): objectClass}));
				ReflectionInvoker.addMInvocation(MESSSET,          new MInvocation(MESS,SETREPLY,new Class[] {readMap}));
				ReflectionInvoker.addMInvocation(MESSREPLY,        new MInvocation(MESSCTX,PREPAREFORREPLY,new Class[] {readMap}));
				// In 8.1, setUserInfo takes ariba Hashtable rather than ReadMap, unlike the other
				// map parameters in this branch.
				ReflectionInvoker.addMInvocation(SETUSER,          new MInvocation(MESS,SETUSERINFO,new Class[] {(hashtableClass == null)?(hashtableClass = classForName("ariba.util.core.Hashtable")): hashtableClass}));
				// The zero-argument getters and getMessageConfigurations(String) are registered
				// identically in both branches.
				ReflectionInvoker.addMInvocation(GETCHNPARAM,      new MInvocation(MESSCONF,GETCHNPARM, new Class[]{}));
				ReflectionInvoker.addMInvocation(GETRMPD,          new MInvocation(MESS,GETREPLYMPD,new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETRD,            new MInvocation(MESS,GETREQUESTD,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETREMPD,         new MInvocation(MESS,GETREQUESTMPD,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETUSER,          new MInvocation(MESS,GETUSERINFO,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETMCONFS,        new MInvocation(AMFMANAGER,GETMESSCONFS,  new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass}));
			}
			break;
			case VERSION_82: {//Buyer Version 8.2
				// NEWMAP is a method here, so invoke calls it with the null target that callers
				// pass.
				ReflectionInvoker.addMInvocation(NEWMAP,   new MInvocation(MAPUTIL,MAP,new Class[]{}));
				ReflectionInvoker.addMInvocation(LOADM,    new MInvocation(TABLEUTIL,LOADM,new Class[] {(fileClass == null) ?  (  fileClass = classForName("java.io.File")): fileClass}));
				ReflectionInvoker.addMInvocation(WRITEMAP, new MInvocation(TABLEUTIL,WRITEOBJECT,new Class[] {(fileClass == null) ?  (  fileClass = classForName("java.io.File")): fileClass,(objectClass == null)?(objectClass = classForName("java.lang.Object")): objectClass}));
				ReflectionInvoker.addCInvocation(TOACONS,new CInvocation(TOA,new Class[] {(messageContextClass == null)?(messageContextClass =   classForName("ariba.integration.application.MessageContext")): messageContextClass,(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass,int.class}));
				ReflectionInvoker.addMInvocation(TOACREATE,new MInvocation(TOA, CREATEOBJECTFROMDATA, new Class[] { (mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass,(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass}));
				ReflectionInvoker.addMInvocation(MCTXCREATE,  new MInvocation(MESSCTX, CREATEOBJECTFROMDATA, new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass}));
				ReflectionInvoker.addMInvocation(MCTXCREATE2, new MInvocation(MESSCTX,CREATEDATAFROMOBJECT,new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass,(objectClass == null)?(objectClass = classForName("java.lang.Object")): objectClass}));
				ReflectionInvoker.addMInvocation(MESSSET,     new MInvocation(MESS,SETREPLY,new Class[] {(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass}));
				ReflectionInvoker.addMInvocation(MESSREPLY,   new MInvocation(MESSCTX,PREPAREFORREPLY,new Class[] {(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass}));
				ReflectionInvoker.addMInvocation(SETUSER,     new MInvocation(MESS,SETUSERINFO,new Class[] {(mapClass == null)?(mapClass =   classForName("java.util.Map")): mapClass}));
				ReflectionInvoker.addMInvocation(GETCHNPARAM, new MInvocation(MESSCONF,GETCHNPARM, new Class[]{}));
				ReflectionInvoker.addMInvocation(GETRMPD,     new MInvocation(MESS,GETREPLYMPD,new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETRD,       new MInvocation(MESS,GETREQUESTD,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETREMPD,    new MInvocation(MESS,GETREQUESTMPD,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETUSER,     new MInvocation(MESS,GETUSERINFO,  new Class[] {}));
			    ReflectionInvoker.addMInvocation(GETMCONFS,   new MInvocation(AMFMANAGER,GETMESSCONFS,  new Class[] {(stringClass == null)?(stringClass =   classForName("java.lang.String")): stringClass}));
			}
			break;
			// computeVersion only ever sets 0 or 1, so this is reached only if loadInvoker runs
			// before a version is known. In that case nothing is registered.
			default:
			break;
		}
		ABLog.trace(1002, LOADINVOKER);
	}
	

	/**
	 * public object invoke(String, Object, Object[]) 
	 * invokes the method specified by the refname.
	 * use when getting a method of a class, to invoke it 
	 * @param String refName, name of method
	 * @param Object target, object to get the method from 
	 * @param Object[], parameters to pass
	 * @return Object, with information from method 
	 * @exception Throwable, if the refName is not registered or the invocation fails.
	 */
	public static Object invoke(String refName, Object target,
			Object[] args) throws Throwable {
		ABLog.trace(1001,INVOKE);
			ABLog.trace("Invoking refName:" + refName);
		// An unregistered ref name throws a bare Exception with no message. This includes every
		// ref name when initialize has not run.
		if(!ReflectionInvoker.isRegistered(refName)) {
			throw new Exception();
		}
		// Under 8.1, any Map or List argument is replaced by an ariba Hashtable or Vector before
		// dispatch, because the 8.1 signatures expect those types. args must be non-null, since
		// the conversion reads its length.
		if (version == VERSION_81) {//Version 8.1 needs Ariba collections as arguments
			 args = ABUtil.convertArgs(args);				 
		}
		// Any registered name that is not an MInvocation is treated as a constructor, and target
		// is then ignored.
		if(ReflectionInvoker.isMInvocation(refName)) {
			 ABLog.trace("Refname:" + refName +" is a MInvocation");
		 	 ABLog.trace(1002,INVOKE);
			 return invokeMethod(refName,target,args);
		 }
		ABLog.trace("Refname:" + refName +" is a CInvocation");
		ABLog.trace(1002,INVOKE);
		return invokeConstructor(refName,args);
	}

	/**
	 * private object invokeMethod(String, Object, Object[]) <br>
	 * invokes the method specified by the refname.
	 * use when getting a method of a class, to invoke it
	 * Since this can't be used for constructors,
	 * make it private. 
	 * @param String refName, name of method
	 * @param Object target, object to get the method from 
	 * @param Object[], parameters to pass
	 * @return Object, with information from method
	 * @exception Throwable, any exception thrown by the invocation. 
	 */
	private static Object  invokeMethod(String refName, Object target,
			Object[] args) throws Throwable {
		ABLog.trace(1001,INVOKEM);
		ABLog.trace(1002,INVOKEM);
		return ReflectionInvoker.invokeMInvocation(refName,target,args);
	}
	
     /** 
     * private object invokeConstructor(String, Objects[]) <br>
     * Use to obtain the constructor information for the class specified by refName, and 
     * invoke it if with arguments.
     * All constructors must be setup in the <code>loadInvoker</code> method,
     * depending upon the version of the adapter. 
     * @param refName, String, name of the class
     * @param args, Object[], list of arguments. 
     * @return object with the information obtained in the constructor of the class. 
     * @exception Throwable any exception thrown by the invocation. 
     */ 
	private static Object invokeConstructor(String refName,Object[] args) throws Throwable {
		ABLog.trace(1001,INVOKEC);
		ABLog.trace(1002,INVOKEC);
		return ReflectionInvoker.invokeCInvocation(refName,args);
	}
 

	//Loads a class by name, turning a missing class into a NoClassDefFoundError.
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
