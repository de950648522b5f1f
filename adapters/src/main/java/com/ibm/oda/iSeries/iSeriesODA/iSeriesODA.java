/*
 * Agent that lets a client browse an iSeries system and generate business object definitions from
 * the entries it picks. getAgentProperties declares five properties (host, user, password, start
 * path and extraction option); init reads their values through ODKUtility and opens the
 * iSeriesConnection kept in iSConn. getTreeNodes and generateBoDefs use iSConn, so init must run
 * first. getTreeNodes builds a delimited path from the optional start directory and the client's
 * path and hands listing to iSeriesManager. generateBoDefs passes the chosen names to
 * iSeriesAnalyzer and stores the definitions in BOSpecList, which getBoDefs then serves by handle;
 * terminate releases the connection.
 */
package com.ibm.oda.iSeries.iSeriesODA;

import com.valredor.ODK.AgentMetaData;
import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ContentMetaData;
import com.valredor.ODK.ContentType;
import com.valredor.ODK.IGeneratesBoDefs;
import com.valredor.ODK.ODKAgentBase2;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesConnectionException;
import com.ibm.oda.iSeries.iSeriesODA.Exceptions.iSeriesManagerException;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesConnection;
import com.ibm.oda.iSeries.iSeriesODA.Utilities.iSeriesODADelimiterTools;

import java.util.ResourceBundle;
import java.util.Vector;

public class iSeriesODA extends ODKAgentBase2 implements IGeneratesBoDefs
  {

  public final static String COPYRIGHT = "\n\nLicensed Materials - Property of Example Vendor\n5724-H19\n(C) Copyright Example Vendor Corporation 2004. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Example Vendor Corp.\n\n";
  /**
   * Static and reassigned by every constructor call; all methods trace and read agent properties
   * through it.
   */
  public static ODKUtility odkUtil = null;
  AgentProperty[] ODAgentProperties = null;
  /**
   * Definitions from the latest generateBoDefs call; stays null until generation succeeds, and
   * getBoDefs reads it without regenerating.
   */
  BusObjDef[] BOSpecList = null;
  /**
   * Loaded by getAgentProperties; static, so the most recently loaded bundle is shared by all
   * instances.
   */
  public static ResourceBundle iSeriesODALabels = null;
    /**
     * Set by init and used by getTreeNodes and generateBoDefs; terminate checks it for null before
     * releasing.
     */
    iSeriesConnection iSConn = null;

  public iSeriesODA() 
  {
    odkUtil = ODKUtility.getODKUtility();
    ODAgentProperties = new AgentProperty[iSeriesODAConstants.NUM_PROPERTIES];
  } 

  /**
   * Declares the tree as not searchable, so the search pattern description is left empty.
   */
  public AgentMetaData getMetaData() 
  {
    AgentMetaData amd = new AgentMetaData(this, "0.1");
    amd.searchableNodes = false;
    amd.searchPatternDesc = "";
    return amd;
  }

  /**
   * Builds the property definitions with descriptions from the iSeriesODAMessages bundle. Any
   * exception, such as a missing bundle key, is only traced and printed, and the array is still
   * returned with whichever slots were filled before the failure, possibly none.
   */
  public AgentProperty[] getAgentProperties() throws ODKException 
  { 
    AgentProperty[] props = new AgentProperty[iSeriesODAConstants.NUM_PROPERTIES];
    try
    {
      odkUtil.trace(4, 20099, 4, "getAgentProperties:start");
      //--- Trace tracepoint: Entering ...
      odkUtil.trace(4, 9000, 4, "iSeriesODA's getAgentProperties()");

      //--- declare and initialize variables to be used for server connect
      String iSeriesHostName = "";
      String iSeriesUserName = "";
      String iSeriesPassword = "";
      String iSeriesFilePath = "";
      String strBusObjMappings = "";
  
      String iSeriesHostName_Desc = "";
      String iSeriesUserName_Desc      = "";
      String iSeriesPassword_Desc      = "";
      String iSeriesFilePath_Desc      = "";
      String iSeriesODAOption_Desc     = "";

      odkUtil.trace(4, 20099, 4, "Reading ResourceBundle");

      //--- instantiate resource bundle
      iSeriesODALabels =   ResourceBundle.getBundle("com.ibm.oda.iSeries.iSeriesODA.iSeriesODAMessages");

      odkUtil.trace(4, 20099, 4, "Got ResourceBundle");
      //--- extract labels from resource bundle
      iSeriesHostName_Desc  = iSeriesODALabels.getString("iSeriesHostNameDescription");
      iSeriesUserName_Desc  = iSeriesODALabels.getString("iSeriesUserNameDescription");

      iSeriesPassword_Desc  = iSeriesODALabels.getString("iSeriesPasswordDescription");
      iSeriesFilePath_Desc  = iSeriesODALabels.getString("iSeriesFilePathDescription");
      iSeriesODAOption_Desc   = iSeriesODALabels.getString("iSeriesODAOptionDescription");
      
      odkUtil.trace(4, 20099, 4, "Got Props: Host Desc" + iSeriesHostName_Desc);
      odkUtil.trace(4, 20099, 4, "From PropertiesFile:"+iSeriesHostName);

      //--- trace iSeries locale
      odkUtil.trace(4, 20004, 4);
  
      //--- declare some fields needed by various property definitions
      Object appv = null;
      boolean cb = false;
      Object[] pv2 = new Object[3];   //  Get the Special Format Values of the Option
      Object[] pv3 = new Object[1]; 
      String defval = null;

      // Need to Change this Definition when support for other extraction options is provided.
      pv2[0] = new String("RPGLEMBR");
      pv2[1] = new String("RPGMBR");
      pv2[2] = new String("DTAQ");

      pv3[0] = new String("RPGMBR");

      defval = "RPGMBR";

    //--- trace start of definitions for iSeries data agent properties
    odkUtil.trace(4, 20099, 4, "getAgentProperties:creating Properties");

    // The fourth argument is true for host, user and password and false for the file path; init
    // likewise reads the first three without null checks and treats the path as optional.
    props[0] = new AgentProperty("iSeriesHostName", 5, iSeriesHostName_Desc, true, cb, "1", null, null);

    props[1] = new AgentProperty("iSeriesUserName", 5, iSeriesUserName_Desc, true, cb, "1", null, null);

    AgentProperty ap2 = new AgentProperty("iSeriesPassword", 5, iSeriesPassword_Desc, true, cb, "1", null, null);
    ap2.isHidden = true;
    props[2] = ap2;
    
    props[3] = new AgentProperty("iSeriesFilePath", 5, iSeriesFilePath_Desc, false, cb, "1", null, null);

    // The option property uses the longer constructor and passes pv2 as its list of values.
    props[4] = new AgentProperty("iSeriesODAOption", 5, true, false, true, iSeriesODAOption_Desc, true, "1", pv2, null);
 
      odkUtil.trace(5, 9002, 4, "getAgentProperties:Properties Count"+ props.length);

      odkUtil.trace(4, 9001, 4, "iSeriesODA's getAgentProperties()");
    }
    catch (Exception ep)
    {
    odkUtil.trace(4, 20099, 4, "Exception Inside getAgentProperties" + ep.getMessage());
    ep.printStackTrace();
    }
    return props; 

  }

  /**
   * Reads the configured properties and opens the connection. Only iSeriesConnectionException is
   * converted to ODKException, carrying the exception's toString text; host, user, password and
   * option are read through allValues[0] with no null checks.
   */
  public void init() throws ODKException 
  {
    try
    {
      //--- Trace tracepoint: Entering ...
      odkUtil.trace(4, 9000, 4, "iSeriesODA's init()");
  
      //--- Output Agent name and version 
      odkUtil.trace(1, 20000, 4, getVersion() );
  
      Object     myConfigurationBO1   = null;
  
      //--- Get access to all agent properties for this invocation of the ODA
      odkUtil.trace(5, 20009, 4);
  
      //--- declare variables to get agent property values.
      String iSeriesHostName  = "";
      String iSeriesUserName  = "";
      String iSeriesPassword  = "";
      String iSeriesFilePath  = "";
      String iSeriesHostName_Desc = "";

      odkUtil.trace(4, 9002, 4, "Init:Before getting All Props");
  
      //--- get iSeriesHostName property ---//
      iSeriesHostName = odkUtil.getAgentProperty("iSeriesHostName").allValues[0].toString();
      odkUtil.trace(5, 20010, 4, "iSeriesHostName", iSeriesHostName);
    
      //--- get iSeriesUserName property ---//
      iSeriesUserName = odkUtil.getAgentProperty("iSeriesUserName").allValues[0].toString();
      odkUtil.trace(5, 20010, 4, "iSeriesUserName", iSeriesUserName);
  
      //--- get iSeriesPassword property ---//
      iSeriesPassword = odkUtil.getAgentProperty("iSeriesPassword").allValues[0].toString();

      //--- get iSeriesFilePath property ---//
      AgentProperty agentProp = null;

      agentProp = odkUtil.getAgentProperty("iSeriesFilePath");
      odkUtil.trace(4, 9002, 4, "Init:Got All Props: Host Desc" + iSeriesHostName_Desc);

      // The path is optional: an empty value becomes a single space, and a missing property or
      // null first value becomes "(No Value Specified) ". The result is only traced here;
      // getTreeNodes reads the property again itself.
      if ( (agentProp!= null) && (agentProp.allValues[0]!=null) )     
      {
        iSeriesFilePath = agentProp.allValues[0].toString();    

				if (iSeriesFilePath == null || iSeriesFilePath.equals("") )
					iSeriesFilePath = " ";

        odkUtil.trace(5, 20010, 4, "iSeriesFilePath", iSeriesFilePath);
      }
      else
      {
        iSeriesFilePath = "(No Value Specified)" + " ";
        odkUtil.trace(5, 20010, 4, "iSeriesFilePath", iSeriesFilePath);
      }
      
    //--- get the iSeries Option Property...
      String strODAOption = odkUtil.getAgentProperty("iSeriesODAOption").allValues[0].toString();
      odkUtil.trace(1, 20010, 4, "iSeriesODAOption", strODAOption);

      odkUtil.trace(5, 20008, 4, iSeriesUserName, iSeriesHostName);

      // The connection is opened with the credentials read above and kept in iSConn for every
      // later browse and generate call.
      iSConn = new iSeriesConnection(iSeriesHostName, iSeriesUserName, iSeriesPassword);
      iSConn.createConnection();
    }
    catch (iSeriesConnectionException ie)
    {
    	  String msg = ie.toString();
    	  throw new ODKException(msg);
    }

    odkUtil.trace(4, 9001, 4, "init()");
  }

  /**
   * Release failures are traced, not thrown, so shutdown always completes; if init never ran,
   * iSConn is null and nothing is released.
   */
  public void terminate() 
  {
    odkUtil.trace(4, 9000, 4, "iSeriesODA's terminate()");
    try
    {
    if (iSConn != null)
    {
    iSConn.releaseConnection();
    odkUtil.trace(1, 20012, 4, "");
    }
    }
    catch (iSeriesConnectionException ie)
    {
    	String msg = ie.toString();
      odkUtil.trace(1, 20013, 1, msg);
    }

    odkUtil.trace(4, 9001, 4, "iSeriesODA's terminate()");
  }

 
  /**
   * Reads the option on every call. RPGMBR and RPGLEMBR pass the option itself to createSpecs and
   * DTAQ passes "DTAQ"; any other value skips generation and leaves BOSpecList as an earlier call
   * set it. An ODKException from the analyzer is traced and rethrown.
   */
  public ContentMetaData generateBoDefs(String[] strArr) throws ODKException
  {

	ContentMetaData cMetaData = null;
	odkUtil.trace(4, 9000, 4, "iSeriesODA's generateBoDefs()");
	odkUtil.trace(4, 20099, 4, " Inside generateBoDefs :(35)");

    String strODAOption = odkUtil.getAgentProperty("iSeriesODAOption").allValues[0].toString();

	iSeriesAnalyzer as = new iSeriesAnalyzer();

    odkUtil.trace(4, 20099, 4, "ContentMetaData generateBoDefs: Calling CreateSpecs for option:" + strODAOption);
    odkUtil.trace(4, 20099, 4, "ContentMetaData generateBoDefs: Names Length" + strArr.length);

    try
    {
      if ("RPGMBR".equals(strODAOption) ||
          "RPGLEMBR".equals(strODAOption) )
      {
        odkUtil.trace(4, 9002, 4, "IF:ContentMetaData generateBoDefs: Calling CreateSpecs");
        odkUtil.trace(4, 9002, 4, "ContentMetaData generateBoDefs: Names Length" + strArr.length);
        BOSpecList = as.createSpecs(strODAOption, iSConn, strArr);
      }
      else
      if ("DTAQ".equals(strODAOption))
      {
        odkUtil.trace(4, 9002, 4, "IF:ContentMetaData generateBoDefs: Calling CreateSpecs");
        odkUtil.trace(4, 9002, 4, "ContentMetaData generateBoDefs: Names Length" + strArr.length);
        BOSpecList = as.createSpecs("DTAQ", iSConn, strArr);
      }
    }
    catch (ODKException e) 
    {
      odkUtil.trace(4, 20099, 7, e.getMessage());
      throw e;
    }

    // Any exception in this block, including BOSpecList still being null, is traced and the method
    // returns null instead of throwing.
    try
    {
      odkUtil.trace(4, 20099, 4, " Inside generateBoDefs Before new ContentMetaData creation");
      odkUtil.trace(4, 20099, 4, "Size " + " BOSpecList");
      odkUtil.trace(4, 20099, 4, "\t" + BOSpecList.length + "\n ");
  
      // The metadata carries -1 and the number of generated definitions, for example 3 when
      // createSpecs returned three.
      cMetaData = new ContentMetaData(ContentType.BusinessObject, -1, BOSpecList.length);

      odkUtil.trace(4, 9001, 4, "iSeriesODA's generateBoDefs()");
    } 
    catch (Exception e) 
    {
      odkUtil.trace(0, 7, e.getMessage());
      odkUtil.trace(4, 20099, 4, e.toString());
    }

    return cMetaData;
  }

  public BusObjDef[] getBoDefs(long contentHandle) throws ODKException {
    odkUtil.trace(4, 9000, 4, "iSeriesODA's generate Defs");

    // This handle requests all generated definitions at once
    if (contentHandle == 666666666L) 
    {
      odkUtil.trace(4, 9001, 4, "iSeriesODA's generate Defs");
      return BOSpecList;
    } 
    else 
    {
      odkUtil.trace(4, 9001, 4, "iSeriesODA's generate Defs");
      // Any other handle is cast to int and used as an index, so handle 2 returns a one-element
      // array holding BOSpecList[2]; a handle at or past the list length throws
      // ArrayIndexOutOfBoundsException.
      BusObjDef[] curBusObjToProcess = new BusObjDef[1];
      curBusObjToProcess[0] = BOSpecList[(int) contentHandle];
      return curBusObjToProcess;
    }
  }

  /**
   * Joins the optional iSeriesFilePath start directory with the client's relative path in
   * delimited form, then lists the result through a new iSeriesManager. Manager errors are traced
   * and sent as a message, and null is returned, as it also is for an unsupported option.
   */
  public TreeNode[] getTreeNodes(String strPath, String rootPath) throws ODKException {

    odkUtil.trace(4, 9000, 4, "iSeriesODA: getTreeNodes()");

    odkUtil.trace(4, 20010, 4, "strPath on Entry", strPath);

    TreeNode[] atn = null;
    TreeNode tn = null;
    Vector atnVector = new Vector();
    BusObjDef boDef = null;
    int counts = 1;
    int numBusObjs = 0;
    String strAuthType = "";
  
    AgentProperty apsSetFile  = null;

    String strODAOption ="";
    String strODAOptionValue = "";

    strODAOptionValue = odkUtil.getAgentProperty("iSeriesODAOption").allValues[0].toString();
    strODAOption = strODAOptionValue;
    odkUtil.trace(4, 20010, 4, "iSeriesODAOption", strODAOption);

    odkUtil.trace(4, 20099, 4, "iSeriesODAOption:" + strODAOptionValue + ">" );

    //------ Get the Default Start Up Directory from the AgentProperty And append
    //-----With user inputed Directory path and construct  the Path Name
    //-----Finally Retrieve the Tree Nodes below the Constructed Path Name

    String strODAPathValue = "";

    odkUtil.trace(5, 20099, 4, "Checking getAgentProperties "+"iSeriesFilePath**");

    apsSetFile = odkUtil.getAgentProperty("iSeriesFilePath");

    // Unlike init, a missing or null path leaves an empty prefix, so the trim checks below choose
    // the QSYS.LIB default.
    if ((apsSetFile!= null) && (apsSetFile.allValues[0]!=null) )     
    {
      strODAPathValue  = apsSetFile.allValues[0].toString();    
  
  		if (strODAPathValue == null)
  			strODAPathValue = "";
  
       odkUtil.trace(5, 20010, 4, "iSeriesFilePath", strODAPathValue);
    }
    else
    {
      strODAPathValue = "";
      odkUtil.trace(5, 20010, 4, "iSeriesFilePath", "(No Value Specified)" + strODAPathValue);
    }

		odkUtil.trace(5, 20010, 4, "strPath", strPath);

		// First call, with no client path: start at the configured directory converted by
		// replaceSlashWithColon, or at QSYS.LIB when none is set or it is only blanks, such as the
		// single space init can produce.
		if ( ( (null==strPath) || ("".equals(strPath)) ))
		{
			if ("".equals(strODAPathValue.trim()) )
      {
        // Default root in delimited form, with the delimiter character on both sides where
        // /QSYS.LIB/ has slashes; iSeriesManager converts it back.
        strPath = "\u2022QSYS.LIB\u2022";
        odkUtil.trace(5, 20099, 4, "First Call to getTreeNodes():Start up Directory iSeriesFilePath not specified");
      }
			else
			{
        strPath = iSeriesODADelimiterTools.replaceSlashWithColon(strODAPathValue, "/", false);
        odkUtil.trace(5, 20099, 4, "First Call to getTreeNodes():Start up Directory iSeriesFilePath specified");
        odkUtil.trace(5, 20010, 4, "Subsequent Call:Path Prefix", strODAPathValue);
      }
		}
		else
		{
			// Later calls carry a path relative to the start directory, so a prefix is prepended:
			// the QSYS.LIB default when no start directory is set, otherwise the configured one.
			if ("".equals(strODAPathValue.trim()) )
			{
				strPath = "\u2022QSYS.LIB\u2022" + strPath;
        odkUtil.trace(5, 20099, 4, "Subsequent Call to getTreeNodes():Start up Directory iSeriesFilePath not specified");
			}
			else
			{
        // A trailing '/' is forced before conversion so the prefix ends in a delimiter; for
        // example a start directory /QSYS.LIB/MYLIB.LIB becomes /QSYS.LIB/MYLIB.LIB/ before
        // strPath is appended.
        String strSlashedPath = iSeriesODADelimiterTools.AppendSlashAtEnd(strODAPathValue);

        if (!strODAPathValue.equalsIgnoreCase(strSlashedPath))
          odkUtil.trace(5, 20099, 4, "Appended '/' at the End: iSeriesFilePath Property should always end with a '/'");
        
        strODAPathValue = iSeriesODADelimiterTools.replaceSlashWithColon(strSlashedPath, "/", false);
                    
        strPath = strODAPathValue + strPath;
        
        odkUtil.trace(5, 20099, 4, "Subsequent Call to getTreeNodes():Start up Directory specified");
        odkUtil.trace(5, 20010, 4, "Subsequent Call:Path Prefix", strODAPathValue);
		  }
		}
	
	  odkUtil.trace(5, 20010, 4, "New Path taken", strPath);

		//------ Create Tree Nodes by Determining What is the Option of Extraction
    try
    { 
      if ("RPGMBR".equals(strODAOption) ||
          "RPGLEMBR".equals(strODAOption) ||
          "DTAQ".equals(strODAOption) )
      {
        odkUtil.trace(4, 20099, 4, "inside iSeriesODA's getTreeNodes() IF");
        // strPath is passed as both path and root path; getFileTreeNodes does not read its
        // rootPath argument.
        atn = new iSeriesManager(iSConn).getFileTreeNodes(strODAOption, strPath, strPath);

        odkUtil.trace(4, 20099, 4, "inside iSeriesODA's getTreeNodes() END IF");

      }
      else
        odkUtil.trace(4, 20099, 4, strODAOption + ":Sorry,Currently this option is not supported");
    }
    catch (iSeriesManagerException e) 
    {
		   	String message = e.getMessage();
      odkUtil.trace(0, 7, message);
      // The manager's message is reported through sendMsg as well as the trace, and atn stays
      // null.
      odkUtil.sendMsg(message, 16L);
    }

    odkUtil.trace(4, 20099, 4, "End iSerODA getTreeNodes");
    odkUtil.trace(4, 9001, 4, "iSeriesODA: getTreeNodes()");

    return atn;
  }

  /**
   * Only business object content is supported: 1 is returned for it and -1 for every other content
   * type.
   */
  public long getContentProtocol(ContentType contentType) 
  {
    odkUtil.trace(4, 9000, 4, "iSeriesODA's getContentProtocol()");
  	if (contentType == ContentType.BusinessObject) 
  	{
  		odkUtil.trace(4, 9001, 4, "iSeriesODA's getContentProtocol()");
  		return 1L;
  	}
  	else 
  	{
  		odkUtil.trace(4, 9001, 4, "iSeriesODA's getContentProtocol()");
    	return -1;
  	}
  }

}
