package com.ibm.adapters.protocol.util;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PAException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class contains various convenience methods that are extensively
 * used by the Protocol Agent.
 */
public abstract class PAAgentUtil
{
  public static final String COPYRIGHT           = "(C) Copyright IBM Corporation 2003.";

  public static final String LINE_SEPARATOR      = System.getProperty("line.separator");
  public static final String TAB_AS_SPACES       = "    "; // tabs are replaced with four spaces

  public static final char   SPACE               = ' ';
  public static final char   CR                  = '\r';
  public static final char   LF                  = '\n';
  public static final char   TAB                 = '\t';
  public static final char   F_SLASH             = '/'; // forward slash
  public static final char   B_SLASH             = '\\';  // backward slash

  public static final String TRUE_AS_STRING      = "true";
  public static final String FALSE_AS_STRING     = "false";
  public static final String NULL_AS_STRING      = "null/not initialized";

  public static final int    INVALID_INDEX_0_BASED = -1;
  public static final int    UNINITIALIZED_INT   = -999;

  public static final String EMPTY_STRING        = "";
  public static final String UNKNOWN_OBJECT      = "Unknown";

  public static final String PROPERTY_NAME       = "Name: "; 
  public static final String PROPERTY_VALUE      = "Value: ";
  public static final String PROPERTY_NAME_VALUE_SEPARATOR = "; " ;
  public static final String NAME_VALUE_SEPARATOR = "=";
  public static final String PROPERTY_NAME_VALUE_INDENT = "  ";

  /**
    * The default Charset used.  Generic (work anywhere) charset will be used 
    * unless otherwise specified.
	 */
  public final static String DEFAULT_CHARSET     = "ISO-8859-1";

  /*
    * Each protocol is identified by an integer type and by two ids:
    *   1 full protocol id (includes version); for example http/1.1
    *   1 simple protocol id (does not include version); for example https
    */

  /**
    * This is the integer value used to identify the HTTP protocol. 
    */
  public static final int PROTOCOL_HTTP_TYPE = 0;
  /**
    * This is the protocol identifier for the HTTP protocol.
    *
    * This is the default initialization value. Subclasses may change the value
    * in their implementation of initProtocolIds().
    */
  protected String protocolHttpFullId    = null;
  protected String protocolHttpSimpleId  = "http";

  /**
    * This is the integer value used to identify the HTTPS protocol. 
    */
  public static final int PROTOCOL_HTTPS_TYPE = 1;
  /**
    * This is the protocol identifier for the HTTPS protocol.
    *
    * This is the default initialization value. Subclasses may change the value
    * in their implementation of initProtocolIds().
    */
  protected String       protocolHttpsFullId   = null;
  protected String       protocolHttpsSimpleId = "https";

  /**
    * This is the integer value used to identify the JMS protocol. 
    */
  public static final int PROTOCOL_JMS_TYPE = 2;
  /**
    * This is the protocol identifier for the JMS protocol.
    *
    * This is the default initialization value. Subclasses may change the value
    * in their implementation of initProtocolIds().
    */
  protected String protocolJmsFullId    = null;
  protected String protocolJmsSimpleId  = "jms";

  /**
    * This is used to signify and error condition for finding a protocol type
    */
  public static final int PROTOCOL_UNKNOWN_TYPE = -1;
  
  /**
    * This is used to signify that the protocol hasn't been assigned or found yet
    */
  public static final String PROTOCOL_UNKNOWN_ID = "UNKNOWN(UNDETERMINED)_PROTOCOL"; 
  
    
  /**
    * This method will initialize the the protocol identifiers for
    * all protocols used by the Protocol Agent Framework. Subclasses
    * implement it to set the identifiers.
    */
  protected abstract void initProtocolIds();

  /**
   * initProtocolIds() runs from this constructor, before any subclass field initializer or
   * constructor body, so an implementation must assign the ids inside the method and cannot rely
   * on its own fields there. The defaults declared above are already assigned when it runs, so it
   * only needs to change the ones that differ.
   */
  public PAAgentUtil()
  {
    // let the subclass set up its protocol identifiers
    initProtocolIds();

  } // end constructor

  /**
    * Generate fault message for any unexpected exception from which the
    * the Protocol Agent is able and expected to continue.
    */
  public abstract String generateFaultMessage(String faultCode, String faultMessage, String faultActor, String faultDetail);


  /**
    * Generate a map of protocol header properties required if the PA is to
    * sending back a SOAP fault message
    */
  public abstract HashMap generateFaultMessageProtocolHeaders(int connectionErrorFlag, String reasonPhrase);

  /**
    * Returns the fault client indicator for a given fault message.
    */
  public abstract String getFaultClientCode(String faultMessage);

  /**
    * Returns the fault server indicator for a given fault message.
    */
  public abstract String getFaultServerCode(String faultMessage);

  /**
    * Generates default error message for handling error on
    * MO processing.
    */
  public abstract String getFaultErrorGeneratingRequestBo(String sysInfo);
  

  /**
    * Generate default error message for handling error on
    * BO with no verb processing.
    */
  public abstract String getFaultErrorNoVerbOnRequestBo(String sysInfo);

  
  /**
    * Generates default error message on failing to parse
    * request payload into MO
    */
  public abstract String getFaultErrorParsingRequestPayload(String sysInfo);
  
  
  /**
    * Generates default error message for a request BO that
    * is not subscribed.
    */
  public abstract String getFaultErrorRequestBoNotSubscribed(String sysInfo);

  /**
    * Generates default error message on failing to compose response
    * MO/BO into a SOAP envelope (cannot generate the response because
    * the BO is corrupt or unsupported).
    */
  protected abstract String getFaultErrorComposingResponsePayload(String sysInfo);

  /**
    * Generates default error message on failing to invoke
    * the requested service.
    */
  public abstract String getFaultErrorCannotInvokeService(String sysInfo);
  
  
  
  // CW Properites Utility Methods
  
  /**
    * This method will convert the children of the CWProperty into a more
    * friendly HashMap of name/value pairs.
    */
  public static HashMap cwPropertyToHashMap(CWProperty cwProp, boolean doTrim)
  {
    HashMap results = new HashMap();

    // check for null data
    if ( cwProp == null )
    {
      // just return an empty map
      return results;
    } 

    // get all of the children
    CWProperty [] propArray = cwProp.getHierChildProps();

    // A null property or one with no children yields an empty map.
    for (int i=0; ((propArray != null) && ( i < propArray.length)); i++ )
    {
      String tmpName = propArray[i].getName();
      if ( tmpName != null )
      {
        String name = doTrim ? tmpName.trim() : tmpName;
        
        // With doTrim, a name made only of spaces also becomes empty and is skipped.
        if ( name.length() != 0 ) // skip empty names
        {
          String value = null;  

          if (propArray[i].getStringValues() == null) 
          { // property is missing its values
            value = null;
          }
          else
          { // property has values; only the first is used
            // Only the first value is kept. A later child with the same name replaces an earlier
            // one in the map.
            value = propArray[i].getStringValues()[0];
          }

          // no null values in the map
          if (value == null)
          {
            // Missing values become the empty string, so a present name never maps to null.
            value = EMPTY_STRING;
          }
          
          value = doTrim ? value.trim() : value;          

          // value assigned
          results.put(name, value);
        }
      }
    } // end for

    return results;
  }

  /**
    * Utility method which returns a String version of the stack trace
    * for the exception passed in.
    */
  public static String getStackTrace(Throwable aThrowable)
  {
    String results = EMPTY_STRING;
  
    try
    {
      final Writer           stringWriter  = new StringWriter();
      final PrintWriter        printWriter = new PrintWriter(stringWriter, true);

      // A null throwable throws NullPointerException here, which is caught, so the method returns
      // the empty string.
      aThrowable.printStackTrace(printWriter);

      results = stringWriter.toString();
    }
    catch (Exception ex)
    {
      // Eat the exception
      // There's nothing to do as this is in an exception handler
    }
    
  
    return results;
  
  }

  /**
   * Returns the message of the exception followed by the summary of its
   * linked exception, if any. A failing Throwable.getMessage() is tolerated.
   */
  public static String getSummaryInfo(Throwable rdbce)
  {

    if ( rdbce == null )
    {
      return NULL_AS_STRING;
    }

    String message           = null; // = NULL_AS_STRING;

    try
    {
      message = rdbce.getMessage(); // Remember THIS LINE MIGHT GENERATE AN EXCEPTION!!
    }
    catch (Exception ex)
    {
      System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
      message    = null;
    }

    // The agent's util instance is used so that a subclass override of getLinkedException decides
    // what counts as a linked exception.
    PAAgentUtil paUtil         = PAAgent.getAgentUtilInstance();
    Throwable   linkedRdbce  = paUtil.getLinkedException(rdbce);
    String      linkedMsg    = null; // = NULL_AS_STRING;

    //
    // Linked Exception
    //
    if (linkedRdbce != null)
    {
      // Recurses once per linked exception and stops when getLinkedException returns null. The
      // nested summary is appended after this one's message.
      linkedMsg = getSummaryInfo(linkedRdbce);
    }
    else
    {
      linkedMsg = null; // =NULL_AS_STRING (see code below)
    }

    // Now put it all together
    StringBuffer results = new StringBuffer();

    // Error message
    results.append( ((message == null) ? NULL_AS_STRING : message) );         // remember no nulls in buffers!!!
    // A line separator always follows the message, and the linked part adds another, leaving a
    // blank line before "Linked Exception: ".
    results.append( LINE_SEPARATOR );

    // Linked Exception(s) (if applicable)
    results.append( ((linkedMsg == null) ? EMPTY_STRING      : (LINE_SEPARATOR + "Linked Exception: " + linkedMsg)));

    // all done
    return results.toString();

  }

  /**
   * Returns the message and stack trace of the exception followed by the
   * details of its linked exception, if any. A failing Throwable.getMessage()
   * is tolerated.
   */
  public static String getDetailedInfo(Throwable rdbce)
  {

    if ( rdbce == null )
    {
      return NULL_AS_STRING;
    }

    String message           = null; // = NULL_AS_STRING;
    String stackTrace        = null; // = NULL_AS_STRING

    //
    // Message
    //

    try
    {
      message    = rdbce.getMessage(); // Remember THIS LINE MIGHT GENERATE AN EXCEPTION!!
    }
    catch (Exception ex)
    {
      System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
      message    = null;
    }

    //
    // Stack Trace
    //
    try
    {
      // getStackTrace catches its own failures and returns the empty string, so a failure here
      // still produces the "Stack Trace: " heading, with nothing under it.
      stackTrace = getStackTrace(rdbce);
    }
    catch (Exception ex)
    {
      System.out.println("LOG CR ABOUT THIS BAD EXCEPTION!");
      stackTrace = null;
    }

     //
    // Linked Exception(s)
    //

     PAAgentUtil paUtil        = PAAgent.getAgentUtilInstance();
     Throwable   linkedRdbce = paUtil.getLinkedException(rdbce);
     String      linkedMsg   = null; // = NULL_AS_STRING;

    if (linkedRdbce != null)
    {
      // Each level of the chain repeats message, stack trace and its own linked details, so the
      // output grows with every linked exception.
      linkedMsg = getDetailedInfo(linkedRdbce);
    }
    else
    {
      linkedMsg = null; // =NULL_AS_STRING (see code below)
    }

    //
    // All Done - Put it all together
    //

    StringBuffer results = new StringBuffer();

    // Error message
    results.append( ((message == null) ? NULL_AS_STRING : message) );         // remember no nulls in buffers!!!

    // Stack Trace
    results.append( (( stackTrace == null ) ? EMPTY_STRING : (LINE_SEPARATOR   + "Stack Trace: " + LINE_SEPARATOR + stackTrace)) );

    // Linked Exception(s) (if applicable)
    results.append( ((linkedMsg == null) ? EMPTY_STRING      : (LINE_SEPARATOR + "Linked Exception: " + linkedMsg)));

    return results.toString();

  }

   /**
    * Returns the exception linked to the one passed in, or null if there
    * is none.
    */
   protected Throwable getLinkedException(Throwable rdbce)
   {
     // Only a PAException yields a linked exception here; every other type gives null, which ends
     // the recursion in getSummaryInfo and getDetailedInfo.
     Exception linkedRdbce = null;

     // Do any cast and class inspection here.
     if (rdbce instanceof PAException)
     {
       linkedRdbce = ((PAException) rdbce).getOriginalException();
     }

     return linkedRdbce;

   } // end getLinkedException()

   /**
    * Utility method to log the message and return an exception for a
    * failed verb.
    *
    * @param inMsg Message passed in to be logged 
    * 
    */
   public static VerbProcessingFailedException generateDoVerbForFailure(String inMsg) 
   {
     // Create an exception object to return
     CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
     if (inMsg != null)
     {
       exceptionObj.setMsg(inMsg);
       CWConnectorUtil.logMsg(inMsg, 6);
     }
     // This method reports status -1 and the fatal variant -2. The message is logged and stored
     // only when one is given.
     exceptionObj.setStatus(-1);
   
     return new VerbProcessingFailedException(exceptionObj);

   } // end generateDoVerbForFailure()

   /**
    * Utility method to shut down the engine, log the message and return
    * a fatal connection exception.
    *
    * @param inMsg Message passed in to be logged 
    * 
    */
   public static ConnectionFailureException generateFatalDoVerbForFailure(String inMsg, PAEngine paEngine) 
   {
     // Put the Engine into Shutdown Mode
     paEngine.setShutdownFlag();

     // Create an exception object to return
     CWConnectorExceptionObject exceptionObj = new CWConnectorExceptionObject();
     // The engine is already flagged for shutdown at this point, even when inMsg is null.
     if (inMsg != null)
     {
       exceptionObj.setMsg(inMsg);
       CWConnectorUtil.logMsg(inMsg, 6);
     }
     exceptionObj.setStatus(-2);
   
     return new ConnectionFailureException(exceptionObj);

   } // end generateFatalDoVerbForFailure()
  
   /**
    * Utility method to return a String representation of the map passed in.
    *
    * @param hs HashMap to convert to String 
    * 
    */
   public static String hashtableToString(HashMap hs)
   {
     // A null map and an empty map both give NULL_AS_STRING.
     if ( (hs == null) || (hs.isEmpty()) )
     {
       return NULL_AS_STRING;
     }

     // Keys come in HashMap iteration order, one entry per line.
     Set         keySet     = hs.keySet();
     Iterator    keyEnum    = keySet.iterator();
     StringBuffer results   = new StringBuffer();

     while (keyEnum.hasNext())
     {
       Object key = keyEnum.next();

       Object value = hs.get(key);

       results.append( ("Key :" + ((key == null) ? NULL_AS_STRING : key.toString()))   + "; ");
       if (value == null)
       {
         results.append(  ("Value :" + NULL_AS_STRING));
       }
       else
       {
         // LinkedList values are listed item by item through arrayToString; other values use
         // toString().
         if (value instanceof LinkedList)
         {
           results.append(  ("Special Value(Multiple Items may follow) :" + arrayToString( ((LinkedList)value).toArray() )));
         }
         else
         {
           results.append(  ("Value :" + value.toString()));
         }

       }

       results.append(LINE_SEPARATOR);
     }

     // finish
     if (results.length() > 0)
     {
       // Runs only for a non-empty map, so the output always starts on a new line.
       results.insert(0,LINE_SEPARATOR); // start the output on a new line
     }

     return results.toString();

   } // end hashtableToString()

   /**
    * Utility method to return a String representation of the CW Property 
    * which is passed in.
    *
    * @param inCwProperty the property to convert to a String
    * 
    */
   public static String cwPropertyToString(CWProperty inCwProperty)
   {
     final int defaultInc = 0;
     return cwPropertyToString(inCwProperty, defaultInc);
   }
    
   /**
    * Utility method to return a String representation of the CW Property 
    * which is passed in.
    *
    * @param inCwProperty the property to convert to a String
    * @param recursionLevel the indentation level of the property
    * 
    */
   public static String cwPropertyToString(CWProperty inCwProperty, int recursionLevel)
   {
   
     StringBuffer results = new StringBuffer();

     if ( (inCwProperty == null) )
     {
       // A null property prints as NULL_AS_STRING, with no leading line separator.
       return NULL_AS_STRING;
     } 

     // get all of the children
     CWProperty[] propArray = inCwProperty.getHierChildProps();

     // add top of property
     results.append(LINE_SEPARATOR + repeatString(PROPERTY_NAME_VALUE_INDENT, recursionLevel) + PROPERTY_NAME + inCwProperty.getName() + PROPERTY_NAME_VALUE_SEPARATOR + PROPERTY_VALUE  
                    + (inCwProperty.getEncryptionFlag() ? "*******"  // never show encrypted values
                                                        : (((inCwProperty.getStringValues() == null) ? NULL_AS_STRING : objectToString(inCwProperty.getStringValues()[0])))));

     if ( propArray != null && propArray.length != 0 ) // has children
     {
       // process all child nodes
       for (int i=0; i < propArray.length; i++ )
       {
         // Each child is printed one indent level deeper. At recursionLevel 2 the line starts with
         // two copies of PROPERTY_NAME_VALUE_INDENT, i.e. four spaces. Encrypted values always
         // print as asterisks.
         results.append(cwPropertyToString(propArray[i], recursionLevel +1));
       }
     }

     return results.toString();

   } // end cwPropertyToString()

   /**
    * Utility method to return the passed in String repeated the given
    * number of times.
    *
    * @param inString     the String to repeat
    * @param repetitions  the number of repetitions
    * 
    */
   public static String repeatString(String inString, int repetitions) 
   {
     StringBuffer repeatedString = new StringBuffer();

     // Zero or negative repetitions give the empty string. For example, ("  ", 3) gives six
     // spaces.
     for (int i=0; i < repetitions; i++)
     {
       repeatedString.append(inString);
     }

     return (( repeatedString.length() == 0) ? EMPTY_STRING : repeatedString.toString());

   } // end repeatString()

   /**
    * Static utility version of the trim method which removes the given
    * character from both ends of the String.
    *
    * @param inString    the String to trim
    * @param charToTrim  the character to remove
    * 
    */
   public static String trim(String inString, char charToTrim)
   {
      // Null and empty input come back unchanged. When nothing is removed the same instance is
      // returned.
      String results = inString;
      
          if ( (inString != null) && (inString.length() != 0) )
      {

        // add indexes
        int startIndex = 0;
        int endIndex   = inString.length();

        // handle start index
        for (startIndex=0;   (startIndex < endIndex   ) && (inString.charAt(startIndex ) == charToTrim); startIndex++) {/*do nothings*/}

        // handle end index 
        for (endIndex=inString.length(); (endIndex > startIndex) && (inString.charAt(endIndex-1) == charToTrim); endIndex--  ) {/*do nothings*/}

        // create the substring according to param requests
        if ( (startIndex > 0) || (endIndex < inString.length()) )
        {
          // For example, trim("//a/b//", '/') gives "a/b". A string made only of charToTrim gives
          // "".
          results = inString.substring(startIndex, endIndex);
        }
      }
    
      return results;

   } // end trim()
   
   /**
    * Utility method that will extract all values from a HashMap <p>
    * and return a String array containing just the values.
    *
    * @param inHt HashMap getting values from
    * 
    */
   public static String[] hashtableValuesToStringArray(HashMap inHt)
   {
     // toArray fills this one-element array when the map has exactly one value and allocates a new
     // one otherwise. Every value must be a String, or toArray throws ArrayStoreException.
     String results[] = new String[1];

     if ( (inHt == null) || inHt.isEmpty() )
     {
       // Null or empty maps return null, not an empty array.
       return null;
     }
  
     Collection values = inHt.values();
     results = (String[]) values.toArray(results);

     return results;

   } // end hashtableValuesToStringArray()

   /**
    * Utility method to return a String representation of the array passed in.
    *
    * @param anArray passed in to have a String representation of itself returned
    * 
    */
   public static String arrayToString(Object [] anArray)
   {
     StringBuffer results = new StringBuffer();
     
     for (int i=0; ( (anArray != null) && (i < anArray.length)); i++)
     {
       // Items are numbered from 0, and each number and item starts on its own line.
       results.append( LINE_SEPARATOR +  "Item #" + String.valueOf(i) + ": " + LINE_SEPARATOR + anArray[i].toString() );
     }

     return results.toString();
   } // end arrayToString()

   /**
    * Utility method to return a String representation of the byte array passed in.
    *
    * @param anArray passed in to have a String representation of itself returned
    * 
    */
   public static String arrayToString(byte [] anArray)
   {
     StringBuffer results = new StringBuffer();
     
     for (int i=0; ( (anArray != null) && (i < anArray.length)); i++)
     {
       // Bytes print as signed decimals, each followed by a space; {1, -2} gives "1 -2 ".
       results.append( String.valueOf(anArray[i]) + SPACE );
     }

     return results.toString();
   } // end arrayToString()

  /**
   * Decodes the bytes with the given encoding, falling back to the
   * default charset if the encoding is not supported.
   */

   public static String arrayToString(byte[] anArray, String encoding) throws PAException
   {
         String results = EMPTY_STRING;
     
     if ((anArray == null) || anArray.length == 0)
     {
       // Null and empty arrays give the empty string whatever the encoding.
       return new String(results);
     }

     // use the default charset unless one is specified
     String charset = ((encoding == null) || (encoding.trim().length() == 0)) ? DEFAULT_CHARSET : encoding;

     try
     {
       results = new String(anArray, charset);
     }
     catch (UnsupportedEncodingException encodingEx)
     {

       //
       // Log file msg
       //

       // incorrect property; just warn user in logs
       String specialLogMsg = CWConnectorUtil.generateMsg(30210, 
                                                        4, 
                                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                        charset, 
                                                        getDetailedInfo(encodingEx));
       CWConnectorUtil.logMsg( specialLogMsg );

       // When the failing charset was already the default, no retry is made and the empty string
       // is returned without an exception. PAException is thrown only if the fallback to the
       // default also fails, which the Java platform's required support for ISO-8859-1 rules out.
       if ( !(charset.equalsIgnoreCase(DEFAULT_CHARSET)) )
       {
         // retry with the default charset
         try
         {
           results = new String(anArray, DEFAULT_CHARSET);
         }
         catch (UnsupportedEncodingException encodingEx2)
         {
           String msg = CWConnectorUtil.generateMsg(30211, 
                                                  4, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  DEFAULT_CHARSET,
                                                  getDetailedInfo(encodingEx2));  
           throw new PAException(msg);
         }
       }
     }

     return results;

   } // end arrayToString()


  /**
   * Reads the contents of the file, without line separators; returns null
   * if the file is empty or cannot be read.
   */

   public static String readFromFile(String fName)
   {
      InputStream   is = null;
      try
      {
        // Load the input stream
        StringBuffer sb = new StringBuffer();
        is = new FileInputStream(fName);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        
        String readLine;
        while ((readLine = br.readLine()) != null)
        {
          // readLine strips line terminators, so each line is followed by LINE_SEPARATOR. The
          // reader decodes with the platform default charset.
          sb.append(readLine).append(LINE_SEPARATOR);
        }
        is.close(); //                             cleanup

        // An empty file gives null, the same as a read failure.
        return ( (sb.length() == 0) ? null : sb.toString() );
      }
      catch (IOException ioEx)
      {
        // log a warning and return no content
        CWConnectorUtil.generateAndLogMsg(30058,                   // Message id
                                        4,                         // Msg Type/Level (warning)
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,  // msg file that string res belongs to
                                        ((fName == null) ? NULL_AS_STRING : fName),
                                        getDetailedInfo(ioEx));
      }
      finally
      {
        if (is != null)
        {
          try
          {
            is.close();
          }
          catch (IOException closeEx)
          {
            // nothing more to do
          }
        }
      }

      return null;      
   }

   public int getProtocolTypeFromFullId(String fullProtocolId)
   {
     // check for null data
     if ( fullProtocolId == null )
     {
       return PROTOCOL_UNKNOWN_TYPE; // ERROR
     }

     // set local var
     String protocolId = fullProtocolId.trim();

     // equalsIgnoreCase returns false for a null argument, so a full id left null never matches.
     if ( protocolId.equalsIgnoreCase(protocolHttpFullId) )
     {
       return PROTOCOL_HTTP_TYPE;
     }
     else if ( protocolId.equalsIgnoreCase(protocolHttpsFullId) )
     {
       return PROTOCOL_HTTPS_TYPE;
     }
     else if ( protocolId.equalsIgnoreCase(protocolJmsFullId) )
     {
       return PROTOCOL_JMS_TYPE;
     }
     else
     {
       return PROTOCOL_UNKNOWN_TYPE;  // ERROR
     }

   } // end getProtocolTypeFromFullId()

   public int getProtocolTypeFromSimpleId(String simpleProtocolId)
   {
     // check for null data
     if ( simpleProtocolId == null )
     {
       return PROTOCOL_UNKNOWN_TYPE; // ERROR
     }

     // set local var
     String protocolId = simpleProtocolId.trim();

     int results = PROTOCOL_UNKNOWN_TYPE;

     if ( protocolId.equalsIgnoreCase(protocolHttpSimpleId) )
     {
       results =  PROTOCOL_HTTP_TYPE;
     }
     else if ( protocolId.equalsIgnoreCase(protocolHttpsSimpleId) )
     {
       results =  PROTOCOL_HTTPS_TYPE;
     }
     else if ( protocolId.equalsIgnoreCase(protocolJmsSimpleId) )
     {
       results =  PROTOCOL_JMS_TYPE;
     }
     else
     {
       results = PROTOCOL_UNKNOWN_TYPE;  // ERROR
     }

     // make sure required value was set...
     if( getProtocolFullId(results) == null )
     {
       results = PROTOCOL_UNKNOWN_TYPE;
     }

     return results; 

   } // end getProtocolTypeFromSimpleId()


   public String getProtocolFullId(int protocolType)
   {
     switch (protocolType)
     {
       case PROTOCOL_HTTP_TYPE:
       {
         return protocolHttpFullId;
       } 
       case PROTOCOL_HTTPS_TYPE:
       {
         return protocolHttpsFullId;
       }  
       case PROTOCOL_JMS_TYPE:
       {
         return protocolJmsFullId;
       }  
       default:
       {
         // Unknown types give PROTOCOL_UNKNOWN_ID, while a known type whose full id was never set
         // gives null. The simple-id lookups rely on that null to tell an unset protocol from an
         // unknown one.
         return PROTOCOL_UNKNOWN_ID;
       }

     } // end switch
   } // end getProtocolFullId()

   public String getProtocolFullId(String simpleProtocolId)
   {
     // Unknown simple ids and protocols without a full id both end in PROTOCOL_UNKNOWN_ID.
     int protocolType = getProtocolTypeFromSimpleId(simpleProtocolId);
     return getProtocolFullId(protocolType);
   } // end getProtocolFullId()

   public String getProtocolSimpleId(int protocolType)
   {
     // Same rule as getProtocolTypeFromSimpleId: a protocol with no full id has no usable simple
     // id either.
     if( getProtocolFullId(protocolType) == null )
     {
       return PROTOCOL_UNKNOWN_ID;
     }

     switch (protocolType)
     {
       case PROTOCOL_HTTP_TYPE:
       {
         return protocolHttpSimpleId;
       }  
       case PROTOCOL_HTTPS_TYPE:
       {
         return protocolHttpsSimpleId;
       }  
       case PROTOCOL_JMS_TYPE:
       {
         return protocolJmsSimpleId;
       }  
       default:
       {
         return PROTOCOL_UNKNOWN_ID;
       }

     } // end switch

   } // end getProtocolSimpleId()

   public String getProtocolSimpleId(String fullProtocolId)
   {
     // The full id is trimmed and matched ignoring case before its simple id is looked up.
     int protocolType = getProtocolTypeFromFullId(fullProtocolId);
     return getProtocolSimpleId(protocolType);
   } // end getProtocolSimpleId()

   /**
    * Simple conversion
    */
   public static String objectToString(Object inObj)
   {
     return ((inObj == null) ? NULL_AS_STRING: inObj.toString());
   }

   public static String objectToString(Object inObj, String beforeStr, String afterStr)
   {
     StringBuffer results = new StringBuffer();
     // Null parts print as NULL_AS_STRING. For example, objectToString(null, "[", "]") gives
     // "[null/not initialized]".
     results.append(objectToString(beforeStr));
     results.append(objectToString(inObj));
     results.append(objectToString(afterStr));

     return results.toString();
   }

   /**
    * This method extracts an attribute value from an Extended ASI
    * formatted string.
    * 
    * @param asiString  The extended ASI formatted string
    * @param asiName    The ASI name for which the value is desired
    * @param delimiter  The delimiter that separates ASI elements in the
    *    extended ASI string. For example, a string like
    *    
    *    /subject=FooBarBaz/to=someone@mail.example
    *    
    *    has a delimiter of '/'
    *
    * @return The value of the 'asiName' attribute, null if not found. 
    */

   public static String getASIValue(String asiString, String asiName, String delimiter)
   {
     String retVal = null;


     if ( asiString == null )
     {
       return retVal;
     }


     // Each character in delimiter separates tokens, and empty tokens between adjacent delimiters
     // are dropped.
     StringTokenizer strTokNameValuePair = new StringTokenizer(asiString, delimiter);
     String currNameValuePair = null;
     String currName = null;
     String currValue = null;
     StringTokenizer strTokNameValue = null;


     while ( strTokNameValuePair.hasMoreTokens() )
     {
       currNameValuePair = strTokNameValuePair.nextToken();
       currNameValuePair.trim();


       // Tokens with no '=' or starting with '=' (no name) are skipped, e.g. "/junk/=x/subject=Hi"
       // only considers "subject=Hi".
       if ( currNameValuePair.indexOf('=') <= 0 )
       {
         // There can be spurious values in the asiString
         // in which case this check is needed. The name
         // should have length > 0
         continue;
       }


       // The pair is split again on '=', so only the text between the first and second '=' becomes
       // the value: for "to=a=b", asking for "to" returns "a".
       strTokNameValue = new StringTokenizer(currNameValuePair, NAME_VALUE_SEPARATOR);


       if ( strTokNameValue.hasMoreTokens() )
       {
         currName = strTokNameValue.nextToken();


         // The name is trimmed and compared ignoring case. The first matching pair that has a
         // value wins; a match with no value, e.g. "to=", lets the search continue to later pairs.
         if ( (currName != null) && 
           ( (currName.trim()).compareToIgnoreCase(asiName) == 0 )
         )
         {
           if ( strTokNameValue.hasMoreTokens() )
           {
             currValue = strTokNameValue.nextToken();

             if ( currValue != null )
             {
               currValue = currValue.trim();
             }


             return currValue;
           }
           else
           {
             // the name has no value
             continue;
           }
         }
         else
         {
           continue;
         }
       }
       else
       {
         // not reached while the check above (name length > 0)
         // is in place
         continue;
       }
     }


     return retVal;
   }


   // Utility method to transform a Hashtable for easy search using toLowerCase():
   // a trimmed lower case copy of each String key is added
   public static void transformHtForTLCSearch(Hashtable hs)
   {
     Enumeration enumObj = null;
     Object key = null;
     Object value = null;
     String strKey = null;
     
     if ( (hs != null) && (!hs.isEmpty()) )
     {
       enumObj = new Hashtable(hs).keys();

       while (enumObj.hasMoreElements())
       {
         key = enumObj.nextElement();
         if ( key != null )
         {
           if ( key instanceof String )
           {
             strKey = (String)key;
             String tlcStrKey = (strKey.trim()).toLowerCase();

             // A key already in trimmed lower case is left alone. Otherwise the copy is added
             // beside the original key, replacing any entry already under the lower case key.
             if ( !(strKey.equals(tlcStrKey)) )
             {
               value = hs.get(key);

               // NOTE
               // This 'put' method replaces the old value for the specified key
               // with the new one specified.
               hs.put(tlcStrKey,value);
             }
             else
             {
               continue;
             }
           }
           else
           {
             continue;
           }
         }
         else
         {
           continue;
         }
       }
     }

   }

   // Adds a trimmed lower case copy of each String key to the map so that
   // it can be searched using toLowerCase()
   public static void enableTLCSearch(HashMap ht)
   {
     // Copies are collected in a separate map and added after the loop, because putting into ht
     // while iterating its key set would throw ConcurrentModificationException.
     HashMap tempClonedHt = new HashMap();

     Set         keySet     = null;
     Iterator    keyEnum    = null;
     Object      key        = null;


     if ( (ht != null) && (!ht.isEmpty()) )
     {
       keySet  = ht.keySet();
       keyEnum = keySet.iterator();

       while (keyEnum.hasNext())
       {
         key = keyEnum.next();
         if ( key != null )
         {
           if ( key instanceof String )
           {
             String strKey = (String)key;
             String tlcStrKey = (strKey.trim()).toLowerCase();

             if ( !(strKey.equals(tlcStrKey)) )
             {
               // If two keys differ only by case or surrounding spaces, e.g. "Foo" and " FOO",
               // both map to "foo" and the one iterated last wins. putAll also overwrites an
               // existing "foo" entry.
               tempClonedHt.put(tlcStrKey,ht.get(key));
             }
           }
         }
       }

       // Double the number of references to each key inside the
       // original hash table, but with lowercased matching
       // equivalents
       ht.putAll(tempClonedHt);
     }

   }

   // Utility method to clone a HashMap for easy search using toLowerCase():
   // the copy also holds a trimmed lower case copy of each String key
   public static HashMap cloneHtForTLCSearch(HashMap ht)
   {
     Set         keySet     = null;
     Iterator    keyEnum    = null;
     HashMap      clonedHt   = new HashMap();

     if ( (ht != null) && (!ht.isEmpty()) )
     {
       keySet  = ht.keySet();
       keyEnum = keySet.iterator();

       while (keyEnum.hasNext())
       {
         Object key = keyEnum.next();
         // Null keys are left out of the clone. Values are the same references as in ht.
         if ( key != null )
         {
           Object value = ht.get(key);
           clonedHt.put(key,value);

           if ( key instanceof String )
           {
             String strKey    = (String)key;
             String tlcStrKey = (strKey.trim()).toLowerCase();

             if ( !(strKey.equals(tlcStrKey)) )
             {
               // Same collision rule as enableTLCSearch: of keys that lower to the same string,
               // the one iterated last wins.
               clonedHt.put(tlcStrKey,value);
             }
           }
         }
       }
     }

     return clonedHt;

   }

   public static void logBenchmarkMessage(String inMethod, String inAction)
   {
     // The message is only built when benchmarking is enabled, so a disabled run costs just this
     // check.
     if (PAAgent.isBenchmarkEnabled())
     {
       StringBuffer msg = new StringBuffer();

       msg.append(LINE_SEPARATOR + "<BENCHMARK>");
       msg.append(LINE_SEPARATOR + TAB_AS_SPACES + "<Method>" + inMethod + "</Method>");
       msg.append(LINE_SEPARATOR + TAB_AS_SPACES + "<Action>" + inAction + "</Action>");
       msg.append(LINE_SEPARATOR + "</BENCHMARK>");

       CWConnectorUtil.logMsg(msg.toString(), 2);
     }

   }
    
  /**
   * a null safe way to access the string value of a child property, since the first lookup can produce null
   */
  public static String getChildPropStringValue(CWProperty inProperty, String childName)
  {
    String result = null;

    if(inProperty!=null) {
      CWProperty cwProp = inProperty.getHierChildProp(childName);
      if(cwProp!=null) {                                         
        String [] values = cwProp.getStringValues(); // the null case
        if (values != null) {                        
          // Only the first value of the child is returned. A null property, a missing child or
          // missing values give null.
          result = values[0];                        
        }                                            
      }
    }
    
    return result;
  } 
   
  /**
   * a null safe way to access an Integer value of a child property, since the first lookup can produce null. If the string cannot be converted, a NumberFormatException is thrown.
   */
  public static Integer getChildPropIntegerValue(CWProperty inProperty, String childName) throws NumberFormatException
  {
    Integer result = null;

    String strResult = getChildPropStringValue(inProperty, childName) ;
    if ((strResult!=null) && (strResult.trim().length()!=0) ) {
      // The check trims, but the untrimmed string is parsed, and Integer parsing rejects
      // surrounding spaces. So " 5" throws NumberFormatException, while a blank value returns
      // null.
      result = new Integer(strResult);
    }   
    return result;
  } 
  
  
  /**
   * Decide if the protocol type is within a valid range
   */
  public static boolean isProtocolTypeValid(int pos)
  {
    // Valid types are 0 through PROTOCOL_JMS_TYPE. This relies on the type constants being
    // contiguous, so a new protocol type needs the upper bound raised.
    return ((pos > PROTOCOL_UNKNOWN_TYPE ) &&
            (pos <= PROTOCOL_JMS_TYPE ));
  } 
   
   
   
}
