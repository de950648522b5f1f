package com.ibm.adapters.utils.invocation;

/**
 *  This is a public class which contains the constants 
 *  used within the toolkit
 */
public class AdapterConstants
{
  //This constructor is private to ensure this object cannot be instantiated
  private AdapterConstants()
  {
  }

  public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
  
  // Delimiters used by the parser
  public static final String PARENT_DELIMITER        = ".";
  public static final String ASI_DELIMITER           = ";";
  public static final String VALUE                   = "value";

  //------------------------------------------
  //  set_field and get_field invocations
  //------------------------------------------  
  public static final String LOAD_FROM_PROXY         = "LoadFromProxy";
  public static final String WRITE_TO_PROXY          = "WriteToProxy";
  public static final String PERSITENT_ATTRIBUTE_KEY = "use_attribute_value";
  public static final String METHOD_NAME             = "method_name";
  public static final String CONSTRUCTOR             = "CONSTRUCTOR";
  public static final String PARENT                  = "PARENT";
  public static final String ATTRIBUTE_NAME          = "property";
  public static final String WRAPPER_CLASS           = "proxy_class";


  public static final String PLACEHOLDER_ONLY        = "placeholderonly";
  public static final String DATA_TYPE               = "type";


  //------------------------------------------
  //  Logging and Tracing
  //------------------------------------------
  public static final String NEWLINE = System.getProperty("line.separator");
  /**
   * Used as a StringTokenizer delimiter set, so space, '<' and '(' each split on their own. "at
   * com.a.B.m(B.java:9)" yields "at", "com.a.B.m" and "B.java:9)". A constructor frame
   * "com.a.B.<init>(...)" yields "com.a.B." as its second token.
   */
  public static final String STACK_TRACE_GARBAGE     = " <(";
  public static final String EMPTY_STRING            = "";

  //------------------------------------------
  //  Constants for handing VARIANT types.
  //------------------------------------------
  public static final String NULL                = "NULL";  
  public static final String VARIANT             = "variant";
//Dispatch modes
  public static final int DISPATCH_NOAUTO         = 0;
  /**
   * The three dispatch modes must keep distinct values.
   */
  public static final int DISPATCH_AUTOLOAD       = 1;
  public static final int DISPATCH_AUTOSTORE      = 2;

 /**
  * The prefix goes in front of a name to form an accessor name, e.g. "id" becomes "set_id".
  */
 public static final String SETTER_PREFIX = "set_";
  public static final String GETTER_PREFIX = "get_";
  /**
   * These two assignment kinds must keep distinct values.
   */
  public static final int SIMPLE_ASSIGNMENT = 1;
  public static final int GETSET_ASSIGNMENT = 0;
   public static final String IMPLEMENTATION_CLASS    = "implementation_class";
  public static final String VERB_NAME = "verb";
  public static final String OBJECT_TYPE  = "object_type";

/** The CORBA Helper class Suffix.
  * This suffix is appended onto an object_type
  * to produce the name of its Helper class, 
  * e.g. object_type="Account" produces "AccountHelper"
**/
  public static final String HELPER            = "Helper";
  
 /**The CORBA narrow method name to be invoked from a Helper 
  * class to produce the correct Java stub object type from a 
  * generic CORBA Object type. 
  * The complete form of the narrow method is Helper.narrow
  */
  public static final String NARROW            = "narrow";

 /**
  * Constant from the business object to specify the 
  * name of a IOR file
  */
  public static final String IOR_FILE_NAME           = "ior_file_name";

  public static final String CORBA_IMPL_OBJECT       = "CorbaImplObject";
  
  /**
   * Used as a StringTokenizer delimiter to split a qualified name into its package, class and
   * method parts. It has the same value as PARENT_DELIMITER.
   */
  public static final String PACKAGE_SEPARATOR = ".";
  
  /**
   * The CORBA Holder class Suffix. This is used to indentify
   * Holder classes, which provide the mechanism for INOUT and
   * OUT CORBA arguments.
   */
  public static final String HOLDER            = "Holder";
  
  /**
   * Invocation types
   */
  public static final String COM             = "COM";
  /**
   * COM, CORBA and EJB are the invocation type names defined here.
   */
  public static final String CORBA           = "CORBA";
  public static final String EJB             = "EJB";
  
  /**
   * Prefix added to parameter Id to get parameter name alias
   */
  public static final String ARGUMENT_PREFIX = "Argument";
  
  /**
   * Factory class name suffix
   */
  public static final String FACTORY = "Factory";
  public static final String CLASS_SUFFIX     = "Class";
  public static final String INITIALIZER_SUFFIX = "Initializer";
  public static final String CONNECTION = "Connection";
  
/**
   * Suffix added to the method_name to name the Method
   * within the Implementation class
   */
  public static final String METHOD_SUFFIX = "Method";

  public static final String POOL_SUFFIX = "Pool";
  public static final String POOL_SIZE = "PoolSize";

  /*
   * For token in message parsing
   */
  public static final String MESSAGE_SEPERATOR            = ":";

  //------------------------------------------
  //  COM invocations
  //------------------------------------------
  /** 
   * ActiveX objects have one of two thread models - Apartment or Free
   */
  
  public static final String THREADING_MODEL    = "ThreadingModel";
  /**
   * These are the two values a ThreadingModel setting is expected to hold.
   */
  public static final String APARTMENT_THREADED = "Apartment";
  public static final String FREE_THREADED      = "Free";
  
  //------------------------------------------
  //  Corba or Orbix invocations
  //------------------------------------------
  public static final String EQUAL                           = "="; 
  
  public static final String POANAME         = "poa_name";
  public static final String INOUT           = "inout";
  public static final String ENUMERATION_CLASS  = "enumeration_class";
  public static final String NAME            = "name";
  public static final String UNION           = "union";
  public static final String UNION_KEY	   = "union_key";
  public static final String AUTO_LOAD_OR_WRITE = "auto_load_or_write";
  public static final String PROXY              = "proxy";
  public static final String FROM_INT        = "from_int";
  public static final String DISCRIMINATOR   = "discriminator";
  /**
   * This is the digit zero as a String, not the int 0.
   */
  public static final String ZERO            = "0";
  
  /**
   * CBOH - Corba Business Object Handle implementation class
   */
  public static final String CBOH            = "CBOH";
  //------------------------------------------
  //  EJB invocations
  //------------------------------------------
  public static final String FACTORY_METHOD    = "factory_method";
  
  //------------------------------------------
  //  Sendoff invocations
  //------------------------------------------

  public static final String MIME_TYPE = "mime_type";

}
