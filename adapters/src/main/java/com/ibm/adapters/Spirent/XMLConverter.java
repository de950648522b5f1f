package com.ibm.adapters.Spirent;

import HtiServiceProviderInterface.HtiTagValue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class carries out the converting of an array of HtiTagValue objects and
 * converts it into an XML string of properly formatted element names, and
 * back again.
 *
 */
public class XMLConverter {
	
	public final static String copyrights = "Licensed Material - Property of IBM IBM(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright IBM Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
    
    // private static final strings
    private static final String NODE_ROOT = "ROOT_SPIRENT_ADAPTER_XML";
    private static final String NODE_LT = "<";
    private static final String NODE_LT_S = "</";
    private static final String NODE_GT = ">";
    private static final String TRACE_NULL_ARRAY_PARAMETER =
        "Null HtiTagValue array";
    private static final String TRACE_NULL_XML_PARAMETER =
        "Null XML string";

    private static final String ERROR_ELEMENT_NODE = "Null";

    // private data members
    private static String NODE_ROOT_BEGIN = null;
    private static String NODE_ROOT_END = null;
    
    
    // public functions
    
    /**
     * This carries out the conversion from an array of HtiTagValue objects to
     * an XML string of element names with no attributes for it. As
     * long as the objects are properly formed, our XML string will be likewise
     * in return.
     * 
     * @param nodeArray - the array of HtiTagValue objects to convert
     * @return the XML string containing the node and values from our array
     */
    public static String convertArrayToString(HtiTagValue[] nodeArray) {
        Log.writeTrace(10012, 4, null);

        // This is the XML string buffer that we intend to build and eventually
        // return. We want to check the values that we should add to it.
        StringBuffer xmlString = new StringBuffer();
        if (nodeArray != null && nodeArray.length > 0){
            Log.writeTrace(10090, 5, new String[] {
                    Integer.toString(1), Arrays.asList(nodeArray).toString() });
                
            for (int i = 0; i < nodeArray.length; i++) {
                String nameString = nodeArray[i].tag;
                String valueString = nodeArray[i].value;
                if (nameString != null && valueString != null){
                    xmlString.append(XMLConverter.NODE_LT);
                    xmlString.append(nameString);
                    xmlString.append(XMLConverter.NODE_GT);
                    xmlString.append(XMLConverter.escapeText(valueString));
                    xmlString.append(XMLConverter.NODE_LT_S);
                    xmlString.append(nameString);
                    xmlString.append(XMLConverter.NODE_GT);
                }
            }
        } else {
            Log.writeTrace(10090, 5, new String[] {
                    Integer.toString(1), XMLConverter.TRACE_NULL_ARRAY_PARAMETER});
        }
        
        // Trace the value that has been generated for our XML string
        Log.writeTrace(10091, 5, new String[] { 
                xmlString.toString() });

        Log.writeTrace(10013, 4, null);

        // Return our string that we have generated
        return xmlString.toString();
    }
    
    /**
     * This function converts the given XML String into a list of HtiTagValue
     * objects. We should provide a valid XML string
     * 
     * Here, we assume everything in the events.tab, 
     * HtiObjManager.get_single_child(), etc. will have a single value
     * for any tags.
     * 
     * @param xmlString
     * @return the list of HtiTagValue objects read from the string
     */
    public static ArrayList convertStringToArrayList(String xmlString) {
    	Log.writeTrace(10014, 4, null);

        // Determine if we need to null the parameters here
    	if (xmlString == null){
            Log.writeTrace(10090, 5, new String[] {
                                Integer.toString(1), 
                                TRACE_NULL_XML_PARAMETER });
    		xmlString = "";
    	} else {
            Log.writeTrace(10090, 5, new String[] {
                                    Integer.toString(1), xmlString });
    	}

    	// Generate our node root string for use with our parsing here
        StringBuffer tempString = new StringBuffer();
        tempString.append(XMLConverter.NODE_LT);
        tempString.append(XMLConverter.NODE_ROOT);
        tempString.append(XMLConverter.NODE_GT);
        StringBuffer tempString2 = new StringBuffer();
        tempString2.append(XMLConverter.NODE_LT_S);
        tempString2.append(XMLConverter.NODE_ROOT);
        tempString2.append(XMLConverter.NODE_GT);
        XMLConverter.NODE_ROOT_BEGIN = tempString.toString();
        XMLConverter.NODE_ROOT_END = tempString2.toString();
    	
    	//Generate the string for our parsing here
    	tempString = new StringBuffer();
    	tempString.append(XMLConverter.NODE_ROOT_BEGIN);
    	tempString.append(xmlString);
    	tempString.append(XMLConverter.NODE_ROOT_END);

    	//Generate our document as we wish for parsing
    	DocumentBuilder docBuilder = null;
    	Document xmlDoc = null;
    	Element xmlElem = null;
    	NodeList xmlNodes = null;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
                    .newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            xmlDoc = docBuilder.parse(new InputSource(new StringReader(
                    tempString.toString())));
            xmlElem = xmlDoc.getDocumentElement();
            xmlNodes = XMLConverter.getChildElementNodes(xmlElem);
        } catch (Exception e){
            Log.writeLog(1004, 7, new String[] { e.toString() });
            Log.writeTrace(1004, 1, new String[] { e.toString() });
        }

        //Iterate through our nodes to get what we want here
        ArrayList xmlList = new ArrayList();
        for (int i = 0; xmlNodes != null && i < xmlNodes.getLength(); i++){
        	Node xmlNode = xmlNodes.item(i);
        	
        	// Since a text node should be the value for its element name
        	if (xmlNode.getNodeType() != Node.TEXT_NODE)
                xmlList.add(new HtiTagValue(xmlNode.getNodeName(), XMLConverter
                        .getTextNodeString(xmlNode)));
        }

        // Trace the results that we have
        Log.writeTrace(10091, 5,
                       new String[] { xmlList.toString() });
        Log.writeTrace(10015, 4, null);
                
        //Return the array list that was generated
        return xmlList;
    }
    
    // private functions

    private static NodeList getChildElementNodes(Node xmlNode)
        throws UnexpectedNullObjectException {
    
        if (xmlNode != null){
            Node xmlNodeCopy = xmlNode.cloneNode(true);
            NodeList xmlChildNodes = xmlNodeCopy.getChildNodes();
            for (int i = xmlChildNodes.getLength() - 1; i >= 0; i--){
                Node nextNode = xmlChildNodes.item(i);
                
                // Determine if we will be removing the node or not
                if (nextNode.getNodeType() != Node.ELEMENT_NODE){
                    xmlNodeCopy.removeChild(nextNode);
                }
            }
        
            // Return the element children of our nodes
            return xmlNodeCopy.getChildNodes();
        } else {
            throw new UnexpectedNullObjectException(ERROR_ELEMENT_NODE);
        }
    }

    private static String escapeText(String text) {
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '&')
                escaped.append("&amp;");
            else if (c == '<')
                escaped.append("&lt;");
            else if (c == '>')
                escaped.append("&gt;");
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

    private static String getTextNodeString(Node xmlNode) {
        String textString = "";
        if (xmlNode != null && xmlNode.hasChildNodes() == true){
            Node firstNode = xmlNode.getFirstChild();
            if (firstNode != null && firstNode.getNodeType() == Node.TEXT_NODE)
                textString = firstNode.getNodeValue();
        }
        
        // Return the text String that we had
        return textString;
    }

} //end of class XMLConverter
