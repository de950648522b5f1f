package com.ibm.adapters.NightFire;

import AppSide_Connector.JavaConnectorUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/*
 * The class to parse the XML to get the information.
 */
public class NightFireXMLParser extends DefaultHandler {
	
    // The copyright
    private static final String copyright = "(C) Copyright Example Vendor 2002, 2003.";

    //The number of warnings
    private int warning = 0;
    
    //The number of errors
    private int error = 0;
    
    // The number of fatal error
    private int fatalError = 0;

    //Data path
    private String dataPath = null;

    /*
     * The default constructor
     */
    public NightFireXMLParser() {
        String userHome;
        String fileSep;
        
        fileSep = System.getProperty("file.separator");
        userHome = System.getProperty("user.home");

        // The path ends with a separator so file names can be appended directly. For example, a
        // user.home of /home/u gives /home/u/connectors/NightFire/dependencies/.
        dataPath = userHome + fileSep + 
                   "connectors" + fileSep + "NightFire" + fileSep + "dependencies" 
                   + fileSep;
    }
    
    /*
     * Get the attribute 'value' of the specified pattern node tag.
     * 
     * @param input The XML message from the backend.
     * @param nodeName The specified pattern node tag.
     * 
     * @return The attribute 'value' of the specified pattern node tag.
     */
    public static String getResponseID(String input, String nodeName) {
    	
		NFUtil.trace(4, 40000, "getResponseID()");
		if (input == null) {
			NFUtil.trace(4, 32030);
			return null;
		}

		if (nodeName == null) {
			NFUtil.trace(4, 32041);
			return null;
		}

        try {
            DOMParser domParser = new DOMParser();
            // External entities and external DTDs are not loaded, so parsing uses only the given
            // string.
            domParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domParser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            
            // Pass the message into the parser
            domParser.parse(new InputSource(new StringReader(input)));
            
            // Get the element with 'nodeName'
            Document document = domParser.getDocument();

            NodeList responseIDList =
                document.getElementsByTagName(nodeName);

            // Get the value of 'ResponseID' if the 'ResponseID' is found
            if (responseIDList.getLength() == 0) {
            	NFUtil.trace(4, 32050, nodeName, input);
            	return null;
            }
			
            // Tags are matched at any depth in document order. The first element carrying a
            // 'value' attribute wins.
            for (int i = 0; i < responseIDList.getLength(); i++) {
                Element responseIDElem = (Element) responseIDList.item(i);

                if (responseIDElem.hasAttribute("value")) {
                    return responseIDElem.getAttribute("value");
                }
            }
        }
        catch (Exception e) {
            // Error at this point
        	e.printStackTrace();
            NFUtil.log(32005, 6, e.getMessage(), input);
        }

        // Also reached when no matching element has a 'value' attribute, or when parsing failed.
        NFUtil.trace(4, 32055);
        return null;
    }
    
    /*
     * Get the BO name list with the XML message.
     * 
     * @param input The backend XML data.
     * 
     * @return The BO name list which, are matched the input and DTD.
     */
    public List getBONameWithDTD(String input) {

        // The result is null when a property file cannot be read or parsing throws unexpectedly.
        List returnedList = getDTDList(input);
        
        if (returnedList == null) {
            return null;
        }
        
        return getBOList(returnedList);
    }
    
    /*
     * Get the DTD list matched with the input.
     * 
     * @param input The backend message.
     * 
     * @return The list of DTD name combinations which, are matched the input.
     */
    private List getDTDList(String input) {

        List returnedList;

        try {
            // Create an empty list
            returnedList = new ArrayList();
            
            // One validating parser, with this object as content and error handler, is reused for
            // every root and DTD tried.
            XMLReader parser = (XMLReader) Class.forName("org.apache.xerces.parsers.SAXParser").newInstance();
            parser.setContentHandler(this);
            parser.setErrorHandler(this);
            parser.setFeature("http://xml.org/sax/features/validation", true);

            Properties elementToDTDProp = getPropFromFile("ElementToDTD");
            
            if (elementToDTDProp == null) {
                return null;
            }
            
            // Properties enumerates its keys in no fixed order, so the order of combinations can
            // vary, but which ones match does not.
            Enumeration enu = elementToDTDProp.propertyNames();
            
            String rootName;
            String element;
            String dtdName;
            
            while (enu.hasMoreElements()) {
                
                // Each key is a root tag name. Its value is a comma-separated list of DTD file
                // names that may validate that element.
                rootName = (String) enu.nextElement();
                
                if ((rootName == null) || (rootName.length() <= 0)) {
                    NFUtil.log(32060, 4, rootName);
                    continue;
                }

                // A root that is absent from the message is skipped, not treated as a failure.
                element = getElement(input, rootName);
                if (element == null) {
                    NFUtil.trace(4, 32070, input, rootName);
                    continue;
                }
                
                dtdName = elementToDTDProp.getProperty(rootName);
                
                if ((dtdName == null) || (dtdName.length() <= 0)) {
                    NFUtil.log(32080, 4, rootName, dtdName);
                    continue;
                }
                
                // Create matched DTD list
                NFUtil.trace(5, 32160, rootName, element, dtdName);
                returnedList = addListToList(returnedList, getMatchedDTDList(parser, rootName, element, dtdName));
            }
        }
        catch (Exception e) {
            // Error at this point
        	e.printStackTrace();
            NFUtil.log(32005, 6, e.getMessage(), input);
            return null;
        }

        // This list is empty when no root matched. getBOList then finds no match and returns an
        // empty list.
        return returnedList;
    }
    
    /*
     * Get the DTD name list which, are matched the input.
     * 
     * @param parser The XML parser for this input.
     * @param rootTagName The root tag name for this input.
     * @param input The element text taken from the backend message.
     * @param dtdNameStr The DTD name string which, is matched to 'input'.
     * 
     * @return The DTD name list which, are matched the input, or null if none.
     */
    private List getMatchedDTDList(XMLReader parser, String rootTagName, String input, String dtdNameStr) throws Exception {

        List returnedList;

        // Create an empty list
        returnedList = new ArrayList();

        try {
            StringTokenizer st = new StringTokenizer(dtdNameStr, ",");
            
            String dtdName;
            String xmlVersion;
            String xmlRoot;
            String dtdPath;
            String testStr;
            
            while (st.hasMoreTokens()) {
                
                dtdName = st.nextToken().trim();

                /* First check the element with DTD */
                xmlVersion = "<?xml version=\"1.0\"?>";
                // Each comma-separated DTD name is tried by prefixing the extracted element with a
                // prolog whose DOCTYPE points at that file under dataPath. Validation is on, so
                // errors reported to this handler mean the element does not conform to that DTD.
                xmlRoot = "<!DOCTYPE " + rootTagName + " SYSTEM " + "\"" + dataPath + dtdName + "\"" + ">";
                dtdPath = xmlVersion + '\n' + xmlRoot + '\n';
                testStr = dtdPath + input;

                NFUtil.trace(5, 32170, testStr);

                try {
                    // A SAXException only skips this DTD. Any other exception propagates, and
                    // getDTDList then returns null for the whole message.
                    parser.parse(new InputSource(new StringReader(testStr)));
                }
                catch (SAXException se) {
                    NFUtil.trace(4, 32090, se.getMessage(), dtdName);
                    continue;
                }
                
                // startDocument resets the counters at the start of each parse, so this count
                // covers only the parse just made with this DTD.
                if (error > 0) {
                    NFUtil.trace(4, 32100, dtdName, input);
                    continue;
                }

                NFUtil.trace(4, 32110, dtdName);

                if ((dtdName != null) && (dtdName.length() > 0)) {
                    returnedList.add(dtdName);
                }
            }
        }
        catch (Exception e) {
            throw e;
        }
        
        // Returns null rather than an empty list, so addListToList leaves the running combinations
        // unchanged for a root with no matching DTD.
        if (returnedList.isEmpty()) {
            return null;
        }
        else {
            return returnedList;
        }
    }

    /*
     * Get the first tag to end tag for 'rootTagName' from 'input'.
     * 
     * @param input The backend message.
     * @param rootTagName The root tag name of interest.
     * 
     * @return The element text using tag 'rootTagName'.
     */
    private String getElement(String input, String rootTagName) {

        int startPos;
        int endPos;
        String startTagStr;
        String endTagStr;

		NFUtil.trace(4, 40000, "getElement()");
		if (input == null) {
			NFUtil.trace(4, 32120);
			return null;
		}

        if (rootTagName == null) {
            NFUtil.trace(4, 32130);
            return null;
		}

        // The start tag must appear exactly as written, so a tag that carries attributes or
        // whitespace is not found.
        startTagStr = "<" + rootTagName + ">";
        endTagStr = "</" + rootTagName + ">";

        if ((startPos = input.indexOf(startTagStr)) == -1) {
            NFUtil.trace(4, 32140, startTagStr);
            return null;
        }
        
        // The search starts at the first start tag and stops at the first matching end tag after
        // it. The result runs up to and includes that end tag, so nested elements of the same name
        // are cut short.
        if ((endPos = input.indexOf(endTagStr, startPos)) == -1) {
            NFUtil.trace(4, 32150, endTagStr);
            return null;
        }
        
		NFUtil.trace(4, 40010, "getElement()");
        return input.substring(startPos, endPos + endTagStr.length());
    }

    /*
     * Add content of the inner list to the outer list.
     * 
     * @param outList The outer list.
     * @param inList The inner list.
     * 
     * @return The expanded outer list.
     */
    private List addListToList(List outList, List inList) { 

        List returnedList;
        
		NFUtil.trace(4, 40000, "addListToList()");
		// A root with no matched DTD adds no constraint and leaves the outer list as it was.
		if ((inList == null) || (inList.isEmpty())) {
            NFUtil.trace(5, 32190);
			return outList;
		}
		
		// On the first merge each matched name becomes its own combination, e.g. inList [x, y]
		// gives [[x], [y]].
		if ((outList == null) || (outList.isEmpty())) {
            NFUtil.trace(5, 32200);
			
			returnedList = new ArrayList();
			ArrayList newInnerList;
			
			for (int i = 0; i < inList.size(); ++i) {
				newInnerList = new ArrayList();
				newInnerList.add(inList.get(i));
				returnedList.add(newInnerList);
			}
			
			return returnedList;
		}
		
        // Builds every combination of an existing entry with a new name. For example, [[a], [b]]
        // merged with [x, y] gives [[a, x], [a, y], [b, x], [b, y]].
        returnedList = new ArrayList();
        
        ArrayList newInnerList;
        ArrayList oldInnerList;
        
        for (int i = 0; i < outList.size(); ++i) {
            NFUtil.trace(5, 32210, Integer.toString(i));
            
            oldInnerList = (ArrayList) outList.get(i);
            
            NFUtil.trace(5, 32220, Integer.toString(i));
            
            for (int j = 0; j < inList.size(); ++j) {
                NFUtil.trace(5, 32230, Integer.toString(j));
                // Each combination gets its own copy, so appending to it never changes the outer
                // entry shared by the other new combinations.
                newInnerList = (ArrayList) oldInnerList.clone();
                newInnerList.add(inList.get(j));
                returnedList.add(newInnerList);
            }
        }
		
		NFUtil.trace(4, 40010, "addListToListStart()");
        return returnedList;
    }
    
    /*
     * Get a property with the property file name.
     * 
     * @param propertyName The configuration property name.
     * 
     * @return The property with the configuration property name 'propertyName'.
     */
    private Properties getPropFromFile(String propertyName) {
        
        FileInputStream fin = null;
        Properties prop = new Properties();
        // The config property supplies the file name, relative to dataPath.
        String dataFile = dataPath + JavaConnectorUtil.getConfigProp(propertyName);
        
        try {
            fin = new FileInputStream(dataFile);
            prop.load(new BufferedInputStream(fin));
            fin.close();
        }
        catch (Exception e) {
            NFUtil.log(32001, 6, dataFile);
            return null;
        }
        finally {
            if (fin != null) {
                try {
                    fin.close();
                }
                catch (Exception ce) {
                }
            }
        }
        
        return prop;
    }

    /*
     * Get the BO list with the DTD list.
     * 
     * @param dtdList The DTD list.
     * 
     * @return The BO name list which, are matched the DTD list.
     */
    private List getBOList(List dtdList) {

        List returnedList;
        
        returnedList = new ArrayList();
        
        try {
            // Each key is a comma-separated set of DTD names, and its value is the BO name to use
            // when some combination matches that set exactly.
            Properties boProp = getPropFromFile("DTDToBOName");
            
            if (boProp == null) {
                return null;
            }
            
            Enumeration enu = boProp.propertyNames();
            
            String dtdName;
            String boName;
            
            while (enu.hasMoreElements()) {
                dtdName = (String) enu.nextElement();
                NFUtil.trace(4, 32180, dtdName);
                
                if ((dtdName == null) || (dtdName.length() <= 0)) {
                    NFUtil.log(32240, 4, dtdName);
                    continue;
                }
                
                for (int i = 0; i < dtdList.size(); ++i) {
                    if (isMatched(dtdName, (List) dtdList.get(i))) {
                        boName = boProp.getProperty(dtdName);
                        
                        if ((boName == null) || (boName.length() <= 0)) {
                            NFUtil.log(32250, 4, dtdName, boName);
                            continue;
                        }
                        
                        // Several keys may map to the same BO name, and it is listed only once.
                        if (!returnedList.contains(boName)) {
                            returnedList.add(boName);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        
        return returnedList;
    }

    /*
     * Check whether 'input' and 'oneInnerList' are matched.
     * 
     * @param input The input key of the BO name properties.
     * @param oneInnerList One element in the inner DTD name property list.
     * 
     * @return Whether 'input' and 'oneInnerList' are matched.
     */
    private boolean isMatched(String input, List oneInnerList) { 
        
        StringTokenizer st = new StringTokenizer(input, ",");
        String token;
        int matchedNum = 0;
        
        while (st.hasMoreTokens()) {
            token = st.nextToken().trim();
            
            if (isIncluded(token, oneInnerList) == false) {
                return false;
            }
            else {
                ++matchedNum;
            }
        }
        
        // Every name in the key must appear in the combination, and the counts must be equal. For
        // example, the key "a.dtd, b.dtd" matches [a.dtd, b.dtd] but not [a.dtd] or [a.dtd, b.dtd,
        // c.dtd].
        if (matchedNum != oneInnerList.size()) {
            return false;
        }
        else {
            return true;
        }
    }

    /*
     * Check whether 'input' is included in 'oneInnerList'.
     * 
     * @param input One DTD name of the BO name property key.
     * @param oneInnerList One element in the inner DTD name property list.
     * 
     * @return Whether 'input' is included in 'oneInnerList'.
     */
    private boolean isIncluded(String input, List oneInnerList) {
        
        for (int i = 0; i < oneInnerList.size(); ++i) {
            
            if (input.equals((String) oneInnerList.get(i)) == true) {
                return true;
            }
        }
        
        return false;
    }
    
    /*
     * the function called when to start parsing
     */
    public void startDocument() {
        // These counters are reset here for each parse, so the error count reflects only the
        // current document.
        error = 0;
        warning = 0;
        fatalError = 0;
    }

    /*
     * the function called when to parse warning conditions
     *
     * @param exception The warning exception information.
     */
    public void warning(SAXParseException exception) {
        NFUtil.trace(5, 32020, getLocationString(exception), exception.getMessage());
        ++warning;
    }

    /*
     * the function called when to parse error conditions
     *
     * @param exception The error exception information.
     */
    public void error(SAXParseException exception) {
        // The logged text is the error count before this error, followed directly by the message.
        NFUtil.trace(5, 32021, getLocationString(exception), error + exception.getMessage());
        ++error;
    }

    /*
     * the function called when to parse fatal error conditions
     * 
     * @param exception The fatal error exception information.
     */
    public void fatalError(SAXParseException exception)
        throws SAXException {
        NFUtil.trace(5, 32022, getLocationString(exception), exception.getMessage());
        ++fatalError;
    }

    /*
     * generate the location of the warning, error or fatal error
     * 
     * @param exception The parse exception information.
     */
    private String getLocationString(SAXParseException exception) {

        StringBuffer str = new StringBuffer();

        String systemId = exception.getSystemId();

        if (systemId != null) {
            // Only the part after the last '/' is kept, e.g. "file:/x/y/a.dtd" at line 3, column
            // 14 gives "a.dtd:3:14". Without a system id the result starts with ':'.
            int index = systemId.lastIndexOf('/');

            if (index != -1)
                systemId = systemId.substring(index + 1);

            str.append(systemId);
        }

        // The result always ends with the line and column, separated by ':'.
        str.append(':');
        str.append(exception.getLineNumber());
        str.append(':');
        str.append(exception.getColumnNumber());

        return str.toString();

    } 

}
