/*
 * Acts as an agent built on ODKAgentBase: it publishes eight configurable properties, checks two
 * of them at start-up, answers browse requests with a tree of nodes, and turns selected node paths
 * into business object definitions. The calls depend on each other in order: getAgentProperties
 * loads the message bundle that getTreeNodes later passes to the spec builder, init sets the
 * prefix and the static analyzer, and getTreeNodes creates the static boSpecBuilder that
 * generateDefs uses. The tree has two roots. One is a business-function branch that expands from
 * jar files to classes and then to data structures. The other is an XML branch that lists table
 * names taken from a property.
 */
package com.ibm.oda.oneworldoda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKAgentBase;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.oda.oneworldoda.exceptions.OneWorldBOSpecBuilderException;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class OneWorldOda extends ODKAgentBase
{
    public static final String COPYRIGHT =
       "\n" +
       "Licensed Materials - Property of ExampleSoft\n" +
       "5724-H27 (C) Copyright ExampleSoft 2003-2004. All Rights Reserved.\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
       "restricted by GSA ADP Schedule Contract with ExampleSoft.\n" +
       "\n";
    // ODK objects
    public static ODKUtility odkUtil = null;
    /**
     * Has exactly eight slots, filled by getAgentProperties in a fixed order; the array is created
     * once in the constructor and reused, so repeated calls overwrite the same entries.
     */
    private AgentProperty[] agtProperties = null;

    /**
     * Static and set only in init, so browsing jar or class nodes before init hits a null
     * analyzer, which getTreeNodes rethrows as ODKException.
     */
    public static OneWorldAppAnalyzer analyzer = null;
    /**
     * Static and rebuilt on every getTreeNodes call; generateDefs uses whichever builder the
     * latest browse created and fails with ODKException if no browse has happened yet.
     */
    public static OneWorldBOSpecBuilder boSpecBuilder = null;
    /**
     * Loaded in getAgentProperties and passed to each new spec builder; stays null if that method
     * has not run or could not find the bundle.
     */
    private ResourceBundle oneWorldOdaLabels = null;
    private static final String VERSION = "2.0.2";

    /**
     * Empty until init reads a non-null BOPrefix; shared with the analyzer and every spec builder.
     */
    private String prefix = OneWorldOdaConstant.NULL;

    public OneWorldOda()
    {
        super();
        // Kept in a static field, so the utility fetched by the most recently constructed agent is
        // the one all static users see.
        odkUtil = ODKUtility.getODKUtility();
        agtProperties = new AgentProperty[8];
    }

    /**
     * Reads eight labels from the message bundle and builds one property per label, in the order
     * username, password, environment, prefix, jar directory, server, port, table names. All
     * labels are read before any property is built, so a missing bundle or key is only printed and
     * the caller gets the array unchanged: all null on a first call, or the entries from an
     * earlier call.
     */
    public AgentProperty[] getAgentProperties() throws ODKException
    {
       try {
          LogAndTrace.traceMethodEntrance();
          AgentProperty property = null;
          boolean boolValue = false;
          String jarFileDesc = OneWorldOdaConstant.NULL;
          String boPrefixDesc = OneWorldOdaConstant.NULL;
          String userNameDesc = OneWorldOdaConstant.NULL;
          String passwordDesc = OneWorldOdaConstant.NULL;
          String envDesc = OneWorldOdaConstant.NULL;
          String serverDesc = OneWorldOdaConstant.NULL;
          String portNoDesc = OneWorldOdaConstant.NULL;
          String nameOfTablesDesc = OneWorldOdaConstant.NULL;
          // Stored in the field rather than a local because getTreeNodes later hands this bundle
          // to the spec builder.
          oneWorldOdaLabels = ResourceBundle.getBundle(OneWorldOdaConstant.ODA_MESSAGES);
          jarFileDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.JAR_FILE_DESC);
          boPrefixDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.BO_PREFIX_DESC);
          userNameDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.USERNAME_DESC);
          passwordDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.PASSWORD_DESC);
          envDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.ENVIRONMENT_DESC);
          serverDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.SERVER);
          portNoDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.PORTNO);
          nameOfTablesDesc = oneWorldOdaLabels.getString(OneWorldOdaConstant.NAME_OF_TABLES);

          // All eight entries pass the same remaining constructor arguments and differ only in
          // name and description.
          property = new AgentProperty( OneWorldOdaConstant.USERNAME,5,userNameDesc,false,boolValue,"1",null,null);

          // add it to the array to be returned
          agtProperties[0] = property;

          property = new AgentProperty( OneWorldOdaConstant.PASSWORD,5,passwordDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[1] = property;

          property = new AgentProperty( OneWorldOdaConstant.ENVIRONMENT,5,envDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[2] = property;

          property = new AgentProperty(OneWorldOdaConstant.BO_PREFIX,5,boPrefixDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[3] = property;

          property = new AgentProperty(OneWorldOdaConstant.JAR_FILE_DIRECTORY,5,jarFileDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[4] = property;

          property = new AgentProperty(OneWorldOdaConstant.SERVER,5,serverDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[5] = property;

          property = new AgentProperty(OneWorldOdaConstant.PORTNO,5,portNoDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[6] = property;

          property = new AgentProperty(OneWorldOdaConstant.NAME_OF_TABLES,5,nameOfTablesDesc,false,boolValue,"1",null,null);
          // add it to the array to be returned
          agtProperties[7] = property;

         LogAndTrace.traceMethodExit();
       }
       catch(MissingResourceException mre){
           mre.printStackTrace();
       }
       return agtProperties;
    }

    /**
     * Validates the prefix and jar directory properties, then creates the analyzer and loads the
     * type database. Any failure, including the validation exceptions thrown inside, is caught by
     * the outer handler, traced, and rethrown as a new ODKException that carries only the message.
     */
    public void init() throws ODKException{
        try{
           LogAndTrace.traceMethodEntrance();
           odkUtil.trace(1,1000,4,getVersion());
           //verify BOPrefix
           AgentProperty prop = null;
           String bopFix = null;

           prop = odkUtil.getAgentProperty(OneWorldOdaConstant.BO_PREFIX);
           // A null first value skips the check and leaves prefix empty; a non-null value is
           // stored in prefix before it is checked, so prefix still holds a rejected value when
           // the check fails.
           if (prop.allValues[0] != null){
             bopFix = prop.allValues[0].toString();
             prefix = bopFix;
             for (int i = 0; i < bopFix.length(); i++){
                 Character c = new Character(bopFix.charAt(i));
                 // Accepts only letters, digits and underscores, and a valid character falls
                 // through the empty branch; for example 'BO_1' passes, while 'BO-1' is rejected
                 // at the hyphen.
                 if (Character.isLetterOrDigit(c.charValue()) || c.charValue() == OneWorldOdaConstant.UNDERSCORE) {
                 } else {
                     odkUtil.sendMsg(odkUtil.getMsg(1015,6),16L);
                     throw new ODKException(odkUtil.getMsg(1015,6));
                 }
            }
           }
           //verify JarFileDirectory
           AgentProperty jarFileDir =  odkUtil.getAgentProperty(OneWorldOdaConstant.JAR_FILE_DIRECTORY);
           if (jarFileDir.allValues[0] != null){
               String jarFileDirValue = jarFileDir.allValues[0].toString();
               // Rejects a path that is not an existing readable directory; a null value skips
               // this check, and getTreeNodes then treats the jar directory as absent.
               if (!new File(jarFileDirValue).isDirectory() || !new File(jarFileDirValue).canRead()){
                   odkUtil.sendMsg(odkUtil.getMsg(1011,6,jarFileDirValue),16L);
                   throw new ODKException(odkUtil.getMsg(1011,6,jarFileDirValue));
               }
           }
           // Created only after validation, so it receives the checked prefix.
           analyzer = new OneWorldAppAnalyzer(prefix);
           OneWorldOdaTypes.loadGeneralDatabase();

           LogAndTrace.traceMethodExit();
      }catch(Exception e){
          odkUtil.trace(0,1001,6,e.getMessage());
          throw new ODKException(e.getMessage());
      }

    }

    /**
     * Returns the children of nodePath. An empty or blank path gives the two roots; a path ending
     * with the business-function label lists jar files; a path ending in .jar lists the classes in
     * that jar; other paths starting with the business-function label list a class's data
     * structures; and a path ending with the XML label lists table names. A path that matches none
     * of these falls through and returns null.
     */
    public TreeNode[] getTreeNodes( String nodePath ) throws ODKException{
        TreeNode[] nodes = null;
        try {
              LogAndTrace.traceMethodEntrance();
              TreeNode node = null;
              TreeNode jarNode = null;
              Vector nv = new Vector();
              int nodeCnt = 0;
              String jarDir = null;
              Vector objects = null;
              TreeNode child = null;

              //Get jar dir
              AgentProperty jarfileDirProperty = odkUtil.getAgentProperty(OneWorldOdaConstant.JAR_FILE_DIRECTORY);
              // jarDir stays null when the property is unset, which makes the business-function
              // root childless.
              if (jarfileDirProperty.allValues[0] != null) {
                  jarDir = jarfileDirProperty.allValues[0].toString();
              }

              if (jarDir != null){
                  // Adds a trailing separator so a file name can be appended directly; for example
                  // '/opt/jars' becomes '/opt/jars/' before the jar branch appends 'lib.jar'.
                  if (!jarDir.endsWith(String.valueOf(File.separatorChar))){
                      jarDir = jarDir.concat(String.valueOf(File.separatorChar));
                  }
              }
              // A new builder is made on every call, including root listings, and stored in the
              // static field that generateDefs reads.
              boSpecBuilder = new OneWorldBOSpecBuilder(jarDir,oneWorldOdaLabels,prefix);
              if (nodePath == null || nodePath.trim().length() == 0){
                  boolean hasChildren = false;
                  if (jarDir != null){
                      hasChildren = true;
                  }
                  node = new TreeNode(OneWorldOdaConstant.BusinessFunction,OneWorldOdaConstant.BusinessFunctionBOS,false,hasChildren);
                  nv.addElement(node);


                    AgentProperty tables = odkUtil.getAgentProperty(OneWorldOdaConstant.NAME_OF_TABLES);

                    AgentProperty user = odkUtil.getAgentProperty(OneWorldOdaConstant.USERNAME);
                    AgentProperty pwd = odkUtil.getAgentProperty(OneWorldOdaConstant.PASSWORD);
                    AgentProperty env = odkUtil.getAgentProperty(OneWorldOdaConstant.ENVIRONMENT);
                    AgentProperty server = odkUtil.getAgentProperty(OneWorldOdaConstant.SERVER);
                    AgentProperty portno = odkUtil.getAgentProperty(OneWorldOdaConstant.PORTNO);
                   hasChildren = true;
                   // The XML root is expandable only when all six properties have a first value; a
                   // single null value makes it a leaf.
                   if(tables.allValues[0] == null || user.allValues[0] == null || pwd.allValues[0] == null || env.allValues[0] == null || server.allValues[0] == null || portno.allValues[0] == null)
                      hasChildren = false;

                  node = new TreeNode(OneWorldOdaConstant.XML, OneWorldOdaConstant.XMLBOS,false,hasChildren);
                  nv.addElement(node);


                  nodes = new TreeNode[nv.size()];
                  nv.copyInto(nodes);
                  return nodes;
              }
              // Because this test uses endsWith, only the business-function root itself lists
              // jars; deeper paths that start with the label reach the later branches.
              if (nodePath.endsWith(OneWorldOdaConstant.BusinessFunction)){
                  String[] fNames = boSpecBuilder.getFileNames();
                  // When no file names are found (null or empty), a status message is sent and an
                  // empty array is returned instead of null.
                  if (fNames != null && fNames.length > 0){
                      for (int i = 0; i < fNames.length; i++){
                          node = new TreeNode(fNames[i], OneWorldOdaConstant.JAR_FILE, true, true);
                          nv.addElement(node);
                      }
                      nodes = new TreeNode[nv.size()];
                      nv.copyInto(nodes);
                      return nodes;
                  } else {
                      odkUtil.trace(1,1011,4,jarDir);
                      odkUtil.sendStatusMsg(odkUtil.getMsg(1011,6,jarDir),64L);
                      return new TreeNode[0];
                  }
              } else {
                    odkUtil.trace(3,5,nodePath);
                    String defaultFieldName = OneWorldOdaConstant.NULL;
                    if (nodePath.toLowerCase().endsWith(OneWorldOdaConstant.JAR)){
                          try{
                              // Expects a colon-separated path whose second token is the jar file
                              // name; for example 'Business Functions:lib.jar' yields 'lib.jar',
                              // which is appended to jarDir. A path with only one token makes
                              // nextToken throw, and the catch below rethrows that as
                              // ODKException.
                              StringTokenizer tokens = new StringTokenizer(nodePath, OneWorldOdaConstant.INFO_SEPARATOR);
                              tokens.nextToken();
                              objects = analyzer.getObjects(jarDir + tokens.nextToken(),0,OneWorldOdaConstant.BusinessFunction);
                              if (objects != null && objects.size() > 0){
                                  for (int i = 0; i < objects.size(); i++){
                                      String className = (String)objects.elementAt(i);
                                      // A leaf is produced only when some text follows a closing
                                      // bracket. For example, 'A(B)C' becomes the data-structure
                                      // leaf 'A(B)', while 'A(B)' has no second token and becomes
                                      // an expandable interface class named 'A(B'.
                                      StringTokenizer tk = new StringTokenizer(className, OneWorldOdaConstant.END_BRACKET);
                                      className = tk.nextToken();
                                      if (tk.hasMoreTokens()){
                                          child = new TreeNode(className + OneWorldOdaConstant.END_BRACKET, OneWorldOdaConstant.DATA_STRUCTURE_CLASS, true, false);
                                      } else {
                                          child = new TreeNode(className, OneWorldOdaConstant.INTERFACE_CLASS, true, true);
                                      }
                                      nv.addElement(child);
                                  }
                                  nodes = new TreeNode[nv.size()];
                                  nv.copyInto(nodes);
                                  return nodes;
                              } else {
                                  odkUtil.trace(1,1012,4,nodePath);
                                  odkUtil.sendStatusMsg(odkUtil.getMsg(1012,6,nodePath),64L);
                                  return new TreeNode[0];
                              }
                          }catch(Exception e){
                              odkUtil.trace(0,6,1003,e.getMessage());
                              throw new ODKException(odkUtil.getMsg(1003,6,e.getMessage()));
                          }

                    } else if (nodePath.startsWith(OneWorldOdaConstant.BusinessFunction)) {
                          try {
                              // Uses the text after the last colon as the class name; with no
                              // colon, lastIndexOf returns -1 and the whole path is used.
                              String className = nodePath.substring(nodePath.lastIndexOf(OneWorldOdaConstant.INFO_SEPARATOR) + 1);
                              objects = analyzer.getObjects(className,1,OneWorldOdaConstant.BusinessFunction);
                              if (objects != null && objects.size() > 0){
                                  for (int i = 0; i < objects.size(); i++){
                                      String methodName = (String)objects.elementAt(i);
                                      child = new TreeNode(methodName, OneWorldOdaConstant.DATA_STRUCTURE_CLASS, true, false);
                                      nv.addElement(child);
                                  }
                                  nodes = new TreeNode[nv.size()];
                                  nv.copyInto(nodes);
                                  return nodes;
                              } else {
                                  odkUtil.trace(1,1013,4,nodePath);
                                  odkUtil.sendStatusMsg(odkUtil.getMsg(1013,6,nodePath),64L);
                                  return new TreeNode[0];
                              }
                          } catch (Exception e) {
                              odkUtil.trace(0,6,1003,e.getMessage());
                              throw new ODKException(odkUtil.getMsg(1003,6,e.getMessage()));
                          }
                    } else if (nodePath.endsWith(OneWorldOdaConstant.XML)) {
                            // A null table-name value throws here; only the outer catch covers
                            // this branch, and it rethrows the error as ODKException.
                            String tableNames = odkUtil.getAgentProperty(OneWorldOdaConstant.NAME_OF_TABLES).allValues[0].toString();
                            // The value is split on semicolons, so 'T1;T2' gives two table leaves;
                            // StringTokenizer skips the empty tokens between repeated semicolons.
                            StringTokenizer st =new StringTokenizer(tableNames,OneWorldOdaConstant.ASI_DELIMITER);
                            int count = st.countTokens();
                            for( int i=0; i<count; i++) {
                                node = new TreeNode(st.nextToken(), OneWorldOdaConstant.ONEWORLD_TABLE,true,false);
                                nv.addElement(node);
                            }
                            nodes = new TreeNode[nv.size()];
                            nv.copyInto(nodes);
                            return nodes;
                    }
              }
              // Reached only when no branch matched, so nodes is still null.
              LogAndTrace.traceMethodExit();
          }
          catch(Exception e) {
              odkUtil.trace(0,6,1003,e.getMessage());
              e.printStackTrace();
              throw new ODKException(odkUtil.getMsg(1003,6,e.getMessage()));
          }

          return nodes;
    }

    /**
     * Delegates to the builder from the latest getTreeNodes call. Every failure, including a null
     * result, is reported as a status message and turned into an ODKException, so a caller gets
     * either a non-null array or an exception.
     */
    public BusObjDef[] generateDefs( String[] nodePaths ) throws ODKException {
        BusObjDef[] bods = null;
        BusObjDef[] temp = null;
        LogAndTrace.traceMethodEntrance();
        try {
            bods = boSpecBuilder.createSpecs(nodePaths);
        } catch (OneWorldBOSpecBuilderException e){
            odkUtil.sendStatusMsg(odkUtil.getMsg(1007,6,e.getMessage()),64L);
            throw new ODKException(odkUtil.getMsg(1007,6,e.getMessage()));
        }catch(Exception e){
            odkUtil.sendStatusMsg(odkUtil.getMsg(1007,6,e.getMessage()),64L);
            throw new ODKException(odkUtil.getMsg(1007,6,e.getMessage()));
        }
        if (bods == null){
            odkUtil.sendStatusMsg(odkUtil.getMsg(1007,6),64L);
            throw new ODKException(odkUtil.getMsg(1007,7));
        }
        LogAndTrace.traceMethodExit();
        return bods;
    }

    public String getVersion(){
        return VERSION;
    }

    /**
     * Only traces; the static utility, analyzer and builder keep their values afterwards.
     */
    public void terminate(){
        LogAndTrace.traceMethodEntrance();
        LogAndTrace.traceMethodExit();
   }
}
