/*
 * Turns the tree items a user selected into business object definitions. Items under "XML BOs" are
 * built first, each from a template request sent to the server and port held in agent properties,
 * and then get where-clause and sorting text on their attributes. Every other item, and every
 * object of a jar whose own objects were not ticked, is fetched through the analyzer and then
 * prompted for verbs and method sequences. Alternatively it is given a bfn_name, and a renamed
 * copy is added when the same name is already taken. Answers are collected through odkUtil
 * property windows and read back by property name, so each prompt must run before its answers are
 * read.
 */
package com.ibm.oda.oneworldoda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjInvalidVerbException;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.oneworldoda.exceptions.OneWorldBOSpecBuilderException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  This class sets properties to be prompted to user, checks
 *  BO dependencies, analyzes BOs and creates BO Definitions.
 *   
 */

public class OneWorldBOSpecBuilder {
    /**
     * Taken from the static OneWorldOda.analyzer in the constructor; used for getBO, getHashtable,
     * getBOAttributes and getObjects.
     */
    private OneWorldAppAnalyzer analyzer = null;
    private ODKUtility odkUtil = null;
    private ResourceBundle oneWorldOdaLabels = null;
    /**
     * Listed by getFileNames and also joined directly to a jar name in addAllBos, so without a
     * trailing separator the jar name is glued onto the last directory name.
     */
    private String path = null;      
    /**
     * Prepended to the name of each XML-based definition passed to readResponse.
     */
    private String prefix = null;
  
    /**
     * Constructor to initialize the instance variables 
     */
    public OneWorldBOSpecBuilder( String p, ResourceBundle b, String prod_prefix) throws OneWorldBOSpecBuilderException{
        // analyzer and odkUtil are copied from static fields of OneWorldOda, so they hold whatever
        // those fields refer to when the builder is made.
        try {
            analyzer = OneWorldOda.analyzer;
            oneWorldOdaLabels = b;
            path = p;
           
            odkUtil = OneWorldOda.odkUtil;
            prefix = prod_prefix;
        }
        catch (Exception e) {
            // Any failure is traced and rethrown as OneWorldBOSpecBuilderException carrying
            // message 4000.
            odkUtil.trace(0, 4000, 6, e.toString());
            throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(4000, 6, e.getMessage()));
        }
    }

    /**
     * This method accepts only .jar files during jar file lookup in the path
     * specified & not directories.
     */
    public static FilenameFilter createFileNameFilter() {
        // Only the name is tested, after lower-casing, so "Lib.JAR" is accepted; the dir argument
        // is not looked at.
        return new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    boolean returnVal = false;
                    if (name.toLowerCase().endsWith(".jar")) {
                        returnVal = true;
                    }
                    return returnVal;
                }
            };
    }

    /**
     * This method returns a list of jar files in the specified path.
     */
    public String[] getFileNames() throws OneWorldBOSpecBuilderException {
        // Stays null when path is not a readable directory, so callers get null rather than an
        // empty array.
        String[] filenames = null;

        LogAndTrace.traceMethodEntrance();

        try {
            File f = new File(path);
            if ((new File(path).isDirectory() == true) && (new File(path).canRead() == true)) {
                // File.list gives bare names relative to path, in no guaranteed order, and may
                // itself return null on an I/O error.
                filenames = f.list(createFileNameFilter());
            }
        }
        catch (Exception e) {
            odkUtil.trace(1, 4021, 6, path);
            // The thrown message is message 4021 for the path followed by the exception text.
            throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(4021, 5, path) + e.getMessage());
        }

        LogAndTrace.traceMethodExit();

        return filenames;
    }

    /**
     * This method creates specs(BO Def) objects by analyzing the appropriate bo's
     * @return array filled with bo definitions
     */
    public BusObjDef[] createSpecs(String[] selectedItems) throws OneWorldBOSpecBuilderException {
        BusObjDef[] boDefs = null;
        LogAndTrace.traceMethodEntrance();
        try {
            // A null selectedItems throws here and is rewrapped by the catch at the end.
            int count = selectedItems.length;
            Vector vec = new Vector();
            // Used as a set (every value is ""), so a name selected twice is handled once;
            // Hashtable enumeration does not follow selection order.
            Hashtable xmlbos = new Hashtable();
            int i = 0;
            // get all XML-based BOs first
            int XML_loc=0;
            for (i=0; i < count;i++){
            	String currentItem = selectedItems[i];
            	if (currentItem.startsWith("XML BOs")){
            		// The name is the text after the last colon, e.g. "XML BOs:Group:ABC" gives
            		// "ABC".
            		XML_loc = currentItem.lastIndexOf(":");
            		xmlbos.put(currentItem.substring((XML_loc + 1)),"");
            	}
            	
            }
            //
            // Property for XML-based BOs
            //
            String[] TableTypes = new String[3];
            TableTypes[0] = "OWTABLE";
            TableTypes[1] = "OWVIEW";  // XML BOs can use a table or a view
            TableTypes[2] = "FOREIGN_TABLE";  // foreign table        
            String[] xmlTableTypes = new String[] { "OWTABLE" }; //table only
            int prop_loc=0;
            
            AgentProperty[] columnProps = new AgentProperty[xmlbos.size()];
            for (Enumeration e = xmlbos.keys() ; e.hasMoreElements() ;) {
            	columnProps[prop_loc]= new AgentProperty((String)e.nextElement(), 5, oneWorldOdaLabels.getString("TableNameDesc"), true, true, "1", TableTypes,xmlTableTypes);
            	prop_loc++;
            }
            // The window is only shown when at least one XML item was selected.
            if(xmlbos.size() > 0 ){
            odkUtil.getBOSpecificProps(columnProps, oneWorldOdaLabels.getString("TableNameDesc")); 
            }
            
            // One counter for the whole run, so renamed copies are numbered _1, _2 and so on
            // across all objects, not per object.
            int suffixNo = 1;
            int propLoc=0;
            // The table is unchanged since the first enumeration, so keys come back in the same
            // order and columnProps[propLoc] lines up with TCName; its propName is that same name.
            for (Enumeration e = xmlbos.keys() ; e.hasMoreElements() ;) {
            	
              	AgentProperty columnProp = odkUtil.getBOSpecificProperty(columnProps[propLoc].propName);
              	String TCName = (String)e.nextElement();
              	// The first answered value is taken as the table type.
              	String TableType = columnProp.allValues[0].toString();
              	
            	// The XML request is prepared from the name and type, sent to the Server and
            	// PortNo agent property values, and the reply is parsed into a definition named
            	// prefix plus the name.
            	BusObjDef bodef = OneWorldOdaXMLBOBuilder.readResponse(
            			OneWorldOdaXMLBOBuilder.executeGetTemplateAPI(OneWorldOdaXMLBOBuilder.prepareXMLdoc(TCName, TableType),
            					odkUtil.getAgentProperty("Server").allValues[0].toString(),
            					odkUtil.getAgentProperty("PortNo").allValues[0].toString()),
            			prefix+TCName,TableType);
            	vec.add(bodef);
            	String TC_NAME = "";
            	String TC_VERSION = "";
            	// For type "TC" the name needs two dot-separated parts, e.g. "ABC.2" gives TC_NAME
            	// "ABC" and TC_VERSION "2"; with fewer, nextToken throws and the catch at the end
            	// rethrows it.
            	StringTokenizer st = new StringTokenizer(TCName,".");
            	if (TableType.equals("TC")){
            	TC_NAME = st.nextToken();
            	TC_VERSION = st.nextToken();
            	}
            	// E.g. name "ABC" with type OWTABLE gives
            	// "type=XMLList;TN=ABC;TABLE_TYPE=OWTABLE", with no trailing semicolon, while the
            	// TC form ends with one.
            	if (!TableType.equals("TC")){            	
            		bodef.setAppInfo("type=XMLList;"  + "TN" + "=" + TCName+ ";" + "TABLE_TYPE"+"="+TableType);
            	}
            	else 
                	bodef.setAppInfo("type=XMLList;"  + "TC_NAME" + "=" + TC_NAME + ";" + "TC_VERSION"+"="+TC_VERSION + ";");
            	propLoc++;
            }
            
            String appinfo = "";            
                       
            // prompt for where clause and data sequencing of XML BOs
            for ( i = 0; i < vec.size();i++){
            	BusObjDef bo = (BusObjDef)vec.elementAt(i);
            	getBOPropsForWhereClause(bo);  // where-clause
            	getBOPropsForDataSeq(bo); // data sequencing
            }
            // Collect the selected jars and BOs
            Hashtable boHash = new Hashtable();
            Hashtable XMLboHash = new Hashtable();
            Hashtable jarHash = new Hashtable();               
            for (int j = 0; j < count; j++) {
               
            	String currentItem = selectedItems[j];
                // XML items were handled above.
                if (currentItem.startsWith("XML BOs")){
                	continue;
                }
                int loc = currentItem.lastIndexOf(":");
                //Add jars to hashtable
                if (currentItem.toLowerCase().endsWith(".jar")) {
                    // A selected jar is recorded by its file name, matched case-insensitively on
                    // the suffix.
                    jarHash.put(currentItem.substring(loc + 1), "");
                } else {
                    //Add bo to list
                    boHash.put(currentItem.substring(loc + 1), "");
                    String objName = currentItem.substring(loc + 1);
                    if (objName.indexOf("(") != -1) {
                        StringTokenizer st = new StringTokenizer(objName, "(");
                        String busObj = st.nextToken().trim();
                        XMLboHash.put(busObj, "");
                    }
                }
                odkUtil.trace(3, 5, currentItem);
            }
            
            // Collects one verb-selection property for each object whose app info has no bfn_name.
            Vector idValues = new Vector();
            //Add all bo's, incase only the Jar is checked
            Enumeration keys = jarHash.keys();
            // A jar with no object of its own selected contributes every name analyzer.getObjects
            // lists for it under "Business Functions".
            while (keys.hasMoreElements()) {
                String str = (String) (keys.nextElement());
                if (checkChildSelected(str, selectedItems) == false)
                    addAllBos(str, boHash);
            }
            //Adding Selection windows
            keys = boHash.keys();
            while (keys.hasMoreElements()) {
                String busObj = (String) (keys.nextElement());
                String comp = "";
                // "Obj (Pkg)" splits into busObj "Obj" and comp "Pkg"; comp is not used in this
                // pass.
                if (busObj.indexOf("(") != -1) {
                    StringTokenizer st = new StringTokenizer(busObj, "(");
                    busObj = st.nextToken().trim();
                    comp = st.nextToken();
                    st = new StringTokenizer(comp, ")");
                    comp = st.nextToken().trim();
                }
                odkUtil.trace(1, 4002, 4, busObj);
                BusObjDef bo = analyzer.getBO(busObj); //Business Function or package
                appinfo = bo.getAppInfo();
                Hashtable appinfotable = analyzer.getHashtable(appinfo);
                // Business functions, marked by a bfn_name key, get no verb prompt.
                if (appinfotable.containsKey("bfn_name") == false) {
                	odkUtil.trace(3, 5, bo.getName());
                	AgentProperty bfSpecProp = new AgentProperty (busObj, 5,
                            oneWorldOdaLabels.getString("SelectVerbsForComponent"), true,
                            false, "1", null, null);
                    idValues.add(bfSpecProp);
                }
            }
            // All verb prompts are shown in one window. The next pass walks boHash again in the
            // same order with the same bfn_name test, so k steps through workSpecProps in step
            // with the objects that got a property.
            if (idValues.size() > 0) {
                AgentProperty[] workSpecProps = new AgentProperty[idValues.size()];
                idValues.copyInto(workSpecProps);
                odkUtil.getBOSpecificProps(workSpecProps, oneWorldOdaLabels.getString("SelectSupportedVerbs"));
                int k = 0;
                keys = boHash.keys();
                while (keys.hasMoreElements()) {
                    String busObj = (String) (keys.nextElement());
                    if (busObj.indexOf("(") != -1) {
                        StringTokenizer st = new StringTokenizer(busObj, "(");
                        busObj = st.nextToken().trim();
                    }
                    odkUtil.trace(3, 5, busObj);
                    BusObjDef bo = analyzer.getBO(busObj); //Business Function or package
                    appinfo = bo.getAppInfo();
                    Hashtable appinfotable = analyzer.getHashtable(appinfo);
                    if (appinfotable.containsKey("bfn_name") == false) {
                        //Set the verbs selected by the user
                        AgentProperty prop = odkUtil.getBOSpecificProperty (workSpecProps[k++].propName);
                        String fil = "";
                        // An unanswered prompt leaves fil empty.
                        if (prop.allValues[0] != null)
                        	fil = prop.allValues[0].toString();
                	
                        // The answer is a semicolon-separated verb list, turned into BusObjVerb
                        // objects by getObjectVerbs.
                        bo.setVerbList(getObjectVerbs(fil));
                        odkUtil.trace(1, 4003, 4, bo.getName());
                    }
                }
            }
            // Third pass: fills attributes, asks for method sequences, and adds each definition to
            // vec or a renamed copy of it.
            keys = boHash.keys();
            while (keys.hasMoreElements()) {
                String busObj = (String) (keys.nextElement());                
                String comp = "";
                
                if (busObj.indexOf("(") != -1) {
                    StringTokenizer st = new StringTokenizer(busObj, "(");
                    busObj = st.nextToken().trim();
                    comp = st.nextToken();
                    st = new StringTokenizer(comp, ")");
                    comp = st.nextToken().trim();                  
                }             
                odkUtil.trace(1, 4001, 4, busObj);
                BusObjDef bo = analyzer.getBO(busObj); //Business Function or package
                appinfo = bo.getAppInfo();
                
                Hashtable appinfotable = analyzer.getHashtable(appinfo);
                                                  
                if (appinfotable.containsKey("bfn_name") == false) {
                	odkUtil.trace(3, 5, (String)appinfotable.get("class_name"));
					//Analyze non business function BO's
                	
                    analyzer.getBOAttributes(bo, (String)appinfotable.get("class_name"), boHash);
                    Vector verbs = bo.getVerbList();
                    if (verbs != null) {
                        Vector attrs = bo.getAttributeList();
                        // The choices are the names of every attribute but the last, followed by
                        // an empty entry in the last slot.
                        String[] where = null;
                        where = new String[attrs.size()];
                        where[(attrs.size() - 1)] = "";
                        for (int m = 0; m < (attrs.size() - 1); m++) {
                            BusObjAttr attr = (BusObjAttr) (attrs.elementAt(m));
                            odkUtil.trace(3, 5, attr.getName());
                            where[m] = attr.getName();
                            // Each attribute's type definition is added to vec once, by name,
                            // unless it is already there or is a name selected with parentheses.
                            BusObjDef attrType = analyzer.getAttrTypeBO(attr.getAttrTypeName());
                            odkUtil.trace(3, 5, attrType.getName());

                            boolean contained = false;
                            Enumeration e = vec.elements();
                            while (e.hasMoreElements()) {
                                BusObjDef tempBo = (BusObjDef) e.nextElement();
                                odkUtil.trace(3, 5, tempBo.getName());
                                if (tempBo.getName().equals(attrType.getName())) {
                                    contained = true;
                                    break;
                                }
                            }
                            if (contained == false && XMLboHash.containsKey(attrType.getName()) == false) {
                                vec.add(attrType);
                                odkUtil.trace(3, 5, attrType.getName());
                            }
                        }
                        // One MethodSequence property per attribute slot except the last. The same
                        // array is shown again for each verb, with the window text naming
                        // "Bo.verb".
                        AgentProperty[] props = new AgentProperty[attrs.size() - 1];
                        odkUtil.trace(1, 4006, 4, busObj);
                        for (int m = 0; m < (attrs.size() - 1); m++)
                            props[m] = new AgentProperty("MethodSequence " + m, 5,
                                                         oneWorldOdaLabels.getString("MethodSequenceNo"), false,
                                                         true, "1", where, null);
                        Enumeration en = verbs.elements();
                        while (en.hasMoreElements()) {
                            BusObjVerb obj = (BusObjVerb) (en.nextElement());
                            String verbName = obj.getName();
                            odkUtil.trace(3, 5, verbName);
                           
                            odkUtil.getBOSpecificProps(props,
                                                       oneWorldOdaLabels.getString("MethodSequence") + " " +
                                                       bo.getName() + "." + verbName);
                            // Non-empty answers are joined, each followed by ";", e.g. answers
                            // "A", "", "B" give "A;B;", which becomes that verb's app info.
                            int index = 0;
                            String seq = "";
                            for (int m = 0; m < (attrs.size() - 1); m++) {
                                AgentProperty property = odkUtil.getBOSpecificProperty (props[m].propName);
                                if (property.allValues[index] == null || property.allValues[index].toString().equals(""))
                                    continue;
                                seq += property.allValues[index].toString() + ";";
                            }
                            odkUtil.trace(3, 5, seq);
                            obj.setAppInfo(seq);
                        }
                    }
                } else {
                    // For a business function the app info keeps type and name and sets bfn_name
                    // to comp; with no parentheses comp is "" and bfn_name is empty. The local
                    // appinfo still holds the text read before this rewrite.
                    Hashtable apinfoTable = analyzer.getHashtable(bo.getAppInfo());
                    bo.setAppInfo("type=" + apinfoTable.get("type") + ";" +
                                  "name" + "=" + apinfoTable.get("name") + ";" +
                                  "bfn_name" + "=" + comp + ";");
                    
                    odkUtil.trace(3, 5, bo.getName() + " " + (String)appinfotable.get("name"));
                    odkUtil.trace(1, 4004, 4, busObj);
                    // Attributes of a business function are filled from the name entry instead of
                    // class_name.
                    analyzer.getBOAttributes(bo, (String)appinfotable.get("name"), boHash);
                    odkUtil.trace(1, 4005, 4, busObj);
                }                   

                odkUtil.trace(2, 4011, busObj);
                // Looks for a definition of the same name already in vec.
                boolean containsDef = false;
                BusObjDef existingDef = null;
                Enumeration en = vec.elements();
                while (en.hasMoreElements()) {
                    BusObjDef tempBo = (BusObjDef) (en.nextElement());
                    odkUtil.trace(3, 5, tempBo.getName());
                    if (tempBo.getName().equals(bo.getName())) {
                        containsDef = true;
                        existingDef = tempBo;
                        break;
                    }
                }
                if (containsDef == true) {
                    // If the match is bo itself, the app info from before the rewrite is checked;
                    // otherwise the match's own. A bfn_name that differs from comp adds a copy,
                    // e.g. "Obj" holding bfn_name=A met as "Obj (B)" adds "Obj_1" with bfn_name=B
                    // and the same attribute list.
                    Hashtable boInfo = analyzer.getHashtable(existingDef == bo ? appinfo : existingDef.getAppInfo());
                    if (boInfo.containsKey("bfn_name") && ((String) boInfo.get("bfn_name")).equals(comp) == false) {
                        // When the match is bo itself, bo is set back to its earlier app info
                        // before the copy is made.
                        if (existingDef == bo)
                            bo.setAppInfo(appinfo);
                        BusObjDef tempBo = null;
                        tempBo = new BusObjDef(bo.getName() + "_" + suffixNo);
                        tempBo.setAttributeList(bo.getAttributeList());
                        tempBo.setAppInfo("type=" + boInfo.get("type") + ";" +
                                          "name" + "=" + boInfo.get("name") + ";" +
                                          "bfn_name" + "=" + comp + ";");
                        vec.add(tempBo);
                        suffixNo++;
                    }
                } else {
                    vec.add(bo);
                }
                odkUtil.trace(1, 4022, 4, bo.getName());
                odkUtil.trace(2, 4, bo);
            }
            // Thrown inside the try, so it reaches the caller through the catch below with only
            // its message kept.
            if (vec.size() == 0) {
                throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(4023, 6));
            }
            boDefs = new BusObjDef[vec.size()];
            vec.copyInto(boDefs);
        }
        catch (Exception e) {
            e.printStackTrace();
            odkUtil.trace(1, 6, e.getMessage());
            e.printStackTrace();
            // Every failure, including this class's own exceptions, is rethrown as a new
            // OneWorldBOSpecBuilderException holding only the message.
            throw new OneWorldBOSpecBuilderException(e.getMessage());
        }
        LogAndTrace.traceMethodExit();
        return boDefs;
    }
    
    private void addAllBos(String jarName, Hashtable boHash) throws OneWorldBOSpecBuilderException {
        try {
            // Each listed name becomes a boHash key; names already present collapse into one
            // entry.
            Enumeration keys = analyzer.getObjects((path + jarName), 0,
                                                   "Business Functions").elements();
            while (keys.hasMoreElements()) {
                String str = (String) (keys.nextElement());
                boHash.put(str, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new OneWorldBOSpecBuilderException(e.getMessage());
        }
    }

    /**
     * True when any "Business Functions" item names the jar among its colon-separated parts before
     * the last one. For "Business Functions:x.jar:Obj", "Business Functions" and "x.jar" are
     * compared and "Obj" is not.
     */
    private boolean checkChildSelected (String jarName, String[] selectedItems) {
        boolean returnVal = false;
        for (int j = 0; j < selectedItems.length; j++) {
            String currentItem = selectedItems[j];
            if (currentItem.startsWith("Business Functions")) {
                StringTokenizer st = new StringTokenizer(currentItem, ":");
                int noOfTokens = st.countTokens();
                String token = "";
                for (int i = 0; i < (noOfTokens - 1); i++) {
                    token = st.nextToken();
                    if (token.equals(jarName) == true) {
                        returnVal = true;
                        // Only leaves the inner loop; later items are still scanned, which does
                        // not change the result.
                        break;
                    }
                }
            }
        }
        return returnVal;
    }

    /**
     * This method asks the user to enter the "where clause" 
     * for data filtering of each attribute.
     */
    private AgentProperty[] getBOPropsForWhereClause(BusObjDef bo) throws OneWorldBOSpecBuilderException {

        // One property per attribute except the last, so property i belongs to attribute i. The
        // returned array is not used by createSpecs.
        AgentProperty[] boSpecificProps = new AgentProperty[bo.getAttrCount() - 1];
        String[] potentialValues = new String[] {"clause_type={};clause_seq={};operator_type={}"};

        try {
              
          for (int i = 0; i < boSpecificProps.length; i++) {
                BusObjAttr attr = bo.getAttribute(i);
                boSpecificProps[i] = new AgentProperty(attr.getName(), 5,
                                                       oneWorldOdaLabels.getString("EnterWhereClause"), false,
                                                       false, "1", null, potentialValues);
            }

            odkUtil.getBOSpecificProps(boSpecificProps, oneWorldOdaLabels.getString("EnterWhereClauseWindowText") + bo.getName());
           
            for (int i = 0; i < boSpecificProps.length; i++) {
                BusObjAttr attr = bo.getAttribute(i);
                AgentProperty prop = odkUtil.getBOSpecificProperty (boSpecificProps[i].propName);
                if (prop.allValues[0] != null) {
                    // Braces are dropped: "clause_type={1};clause_seq={2}" splits on "{" into
                    // "clause_type=", "1};clause_seq=", "2}", then on "}" to give
                    // "clause_type=1;clause_seq=2".
                    String temp = prop.allValues[0].toString();
                    
                    // strip the braces from the entered value
                    StringTokenizer st1 = new StringTokenizer(temp, "{");
                    String data = "";
                
                    while (st1.hasMoreTokens())
                        data  = data + st1.nextToken();
                    
                    String tempStr = "";

                    StringTokenizer st = new StringTokenizer(data, "}");
                    while (st.hasMoreTokens()) 
                        tempStr = tempStr + st.nextToken();                  
                    
                    // Appended with no separator, so any earlier app text runs straight into the
                    // clause.
                    attr.setAppText(attr.getAppText() + tempStr);
                }
            }

        }
        catch (Exception e) {
            odkUtil.trace(1, 6, e.getMessage());
            throw new OneWorldBOSpecBuilderException(e.getMessage());
        }
        return boSpecificProps;
    }  
    
    
    /**
     * This method asks the user to select the data sequencing for
     * each attribute of the bo.
     */
    private void getBOPropsForDataSeq(BusObjDef bo) throws OneWorldBOSpecBuilderException {
    	
        // Covers the same attribute slots as the where-clause prompt, leaving out the last
        // attribute.
        AgentProperty[] boSpecificProps = new AgentProperty[bo.getAttrCount() - 1];
        String[] sortingValues = new String[] {"ASCD", "DSCD"};


        try {  
            
    	       for (int i = 0; i < boSpecificProps.length; i++) {
                BusObjAttr attr = bo.getAttribute(i);
                boSpecificProps[i] = new AgentProperty(attr.getName(), 5,
 					                                       oneWorldOdaLabels.getString("SelectDataSequencing"), false,
                 					        true, "1", sortingValues, null);
    	         }           
    	         
            odkUtil.getBOSpecificProps(boSpecificProps, oneWorldOdaLabels.getString("SelectDataSequencingWindowText") + bo.getName()); 
            
           
            for (int i = 0; i < boSpecificProps.length; i++) {
                BusObjAttr attr = bo.getAttribute(i);
                AgentProperty prop = odkUtil.getBOSpecificProperty (boSpecificProps[i].propName);  
                if (prop.allValues[0] != null) {  
                    // A separator is added first, so "clause_type=1" becomes
                    // "clause_type=1;sorting=ASCD". An empty app text gets a leading ";".
                    if (!attr.getAppText().endsWith(";"))
                        attr.setAppText(attr.getAppText() + ";");
                    attr.setAppText(attr.getAppText() + "sorting=" + prop.allValues[0]);
                }
            }

        }
        catch (Exception e) {
            odkUtil.trace(1, 6, e.getMessage());
            throw new OneWorldBOSpecBuilderException(e.getMessage());
        }
    }     
        
    public Vector getObjectVerbs (String filter) throws OneWorldBOSpecBuilderException {
        LogAndTrace.traceMethodEntrance();
        Vector idValues = new Vector();
        if (filter == "")
            return idValues;
        // E.g. "Create; Update" gives verbs "Create" and "Update"; empty pieces such as in
        // "Create;;Update" are skipped by the tokenizer.
        StringTokenizer st = new StringTokenizer(filter, ";");
        while (st.hasMoreTokens()) {
            try {
                BusObjVerb verb = new BusObjVerb(st.nextToken().trim(), "");
                odkUtil.trace(3, 5, verb.getName());
                idValues.add(verb);
            }
            catch (BusObjInvalidVerbException e) {
                odkUtil.trace(0, 4019, 6, e.getMessage());
                odkUtil.sendStatusMsg(odkUtil.getMsg(4019, 6, e.getMessage()), 64L);
                throw new OneWorldBOSpecBuilderException(e.getMessage());
            }
        }
        LogAndTrace.traceMethodExit();
        return idValues;
    }
}
