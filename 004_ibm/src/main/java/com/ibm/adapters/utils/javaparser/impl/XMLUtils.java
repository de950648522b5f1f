package com.ibm.adapters.utils.javaparser.impl;

import com.ibm.adapters.utils.javaparser.exception.JavaParserException;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.xerces.dom.DeepNodeListImpl;
import org.apache.xerces.dom.NodeImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML utilities
 */
public class XMLUtils {

    /**
     * Utility method to get node name value pairs
     * 
     * @param parent
     *  Parent DOM node
     * 
     * @param path
     *  DOM path with respect to the parent node
     *  
     * @return
     *  List of Name-Value pairs found with respect to the parent node
     */
    public static Map getNameValues(Node parent, String path) {
        NodeList nodes = getNestedNodes(parent, path);

        if ((nodes == null) || (nodes.getLength() < 1))
            return null;

        Hashtable nameValueMap = new Hashtable();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = nodes.item(i);
            // Element nodes have a null value, which Hashtable rejects, so they are skipped. Nodes
            // with the same name keep only the last value.
            if (nextNode.getNodeValue() != null)
                nameValueMap.put(nextNode.getNodeName(), nextNode.getNodeValue());
        } // end for
        return nameValueMap;
    }

    /**
     * Utility method to get a list of node names
     * 
     * @param parent
     *  Parent DOM node
     * 
     * @param path
     *  DOM path with respect to the parent node
     *  
     * @return
     *  List of names found with respect to the parent node
     */
    public static String[] getNames(Node parent, String path) {
        NodeList nodes = getNestedNodes(parent, path);

        // null rather than an empty array when nothing matches.
        if ((nodes == null) || (nodes.getLength() < 1))
            return null;

        String[] nodeNames = new String[nodes.getLength()];
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = nodes.item(i);
            nodeNames[i] = nextNode.getNodeName();
        } // end for
        return nodeNames;
    }

    /**
     * Utility method to get a list of node values
     * 
     * @param parent
     *  Parent DOM node
     * 
     * @param path
     *  DOM path with respect to the parent node
     *  
     * @return
     *  List of values found with respect to the parent node
     */
    public static String[] getValues(Node parent, String path) {
        NodeList nodes = getNestedNodes(parent, path);

        if ((nodes == null) || (nodes.getLength() < 1))
            return null;

        String[] nodeValues = new String[nodes.getLength()];
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = nodes.item(i);
            // For element nodes this stores null; attribute paths give the attribute text.
            nodeValues[i] = nextNode.getNodeValue();
        } // end for
        return nodeValues;
    }

    /**
     * Find all child nodes with respect to the given parent node, which match the
     * given DOM path.
     * 
     * NOTES: 
     * Tags are separated with a period (".") symbol.  A path element prefixed with
     *        "@" names an attribute, otherwise it is assumed to be a tag. 
     *        A tag element selects the direct children with that name of the nodes
     *        selected so far.
     *        An attribute element selects the named attributes of the nodes selected so far.
     *        A tag name of "*" matches ANY tag (ie: *.@name, match name attributes
     *        of all child tags)
     *        An attribute name of "*" matches ANY attribute (ie: *.@*, match all attributes
     *        of all children of the parent)
     * 
     * @param parent
     *  Parent DOM node 
     * 
     * @param path
     *  DOM path with respect to the parent node
     * 
     * @return
     *  All child nodes with respect to the given parent which match the given path
     */
    public static NodeList getNestedNodes(Node parent, String path) {
        LogAndTrace.traceMessage(5, 60041, 4, path);

        // a path is the dot (".") separated string of tag names (ie: "a.b" )
        StringTokenizer tokenizer = new StringTokenizer(path, ".");
        NodeList rval = null;

        // loop through all nodes in the path
        int pathSize = tokenizer.countTokens();
        for (int i = 0; i < pathSize; i++) {
            String nextNodeName = tokenizer.nextToken();

            // Checked before the first-pass test, so a leading "@name" reads attributes of the
            // parent itself rather than of its children.
            if (nextNodeName.startsWith("@")) {
                // Attribute:  All attributes in parent which match last path (ie: parent@atrName, parent.tag@atrName, ...)
                String attributeName = nextNodeName.substring("@".length());

                XMLNodeList attributes = new XMLNodeList();

                // With nothing selected yet, the attributes are taken from the parent itself
                if (rval == null) {
                    rval = new XMLNodeList();
                    ((XMLNodeList) rval).add(parent);
                } // end if

                // Add all attributes which match the given name, and which reside on the selected nodes
                for (int xx = 0; xx < rval.getLength(); xx++) {
                    Node nextParent = rval.item(xx);
                    NamedNodeMap childAtts = nextParent.getAttributes();
                    // only elements carry attributes
                    if (childAtts == null)
                        continue;

                    // (check for "*" (match any))
                    for (int k = 0; k < childAtts.getLength(); k++) {
                        Node nextAtt = childAtts.item(k);
                        String name = nextAtt.getNodeName();
                        nextAtt.getNodeValue();

                        if ((attributeName.equals("*")) || (name.equals(attributeName)))
                            attributes.add(nextAtt);

                    } // end for
                } // end for
                rval = attributes;

            } else if (i == 0) { // first pass
                // Tag: Only child tags with same name as path element (ie: parent.child).
                rval = getElementsByTagName(parent, nextNodeName);
                if (rval == null)
                    rval = new XMLNodeList();

            } else {
                XMLNodeList childTags = new XMLNodeList();

                for (int xx = 0; xx < rval.getLength(); xx++) {
                    Node next = rval.item(xx);
                    NodeList nodes = next.getChildNodes();
                    if (nodes.getLength() != 0) {
                        // check for "*" (match any)
                        NodeList list = filterByTagName(nodes, nextNodeName);
                        if (list != null) {
                            for (int k = 0; k < list.getLength(); k++) {
                                childTags.add(list.item(k));
                            } // end for k
                        } // end if
                    } // end if
                } // end for

                rval = childTags;
            } // end if

        } // end for

        return rval;
    }

    /** Filter all childNodes matching the given tag */
    public static NodeList getElementsByTagName(Node parent, String name) {
        NodeList childNodes = parent.getChildNodes();
        if ((childNodes == null) || (childNodes.getLength() < 1))
            return null;

        return filterByTagName(childNodes, name);
    }

    /** Filter the given list of childNodes matching the given tag */
    public static NodeList filterByTagName(NodeList childNodes, String name) {

        XMLNodeList returnNodes = new XMLNodeList();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Node next = childNodes.item(i);
            String nextName = next.getNodeName();
            if (name.equals("*")) {
                if (next.getNodeType() == Node.ELEMENT_NODE)
                    returnNodes.add(next);
            } else if ((nextName != null) && (nextName.equals(name)))
                returnNodes.add(next);
        }
        return returnNodes;
    }

    /**
     * Validates the XML document against the DTD.
     * @param d the XML document to be validated
     * @throws JavaParserException if the document is not valid
     */
    public static void validate(Document d) throws JavaParserException {
        // parse the XML.  if any errors occur, throw an exception
        // instantiate a DOM parser to parse the XML
        DOMParser parser = new DOMParser();
        try {
            parser.setFeature("http://xml.org/sax/features/validation", true);
            // Dynamic validation validates only documents that declare a grammar.
            parser.setFeature("http://apache.org/xml/features/validation/dynamic", true);
            parser.setFeature("http://apache.org/xml/features/validation/warn-on-duplicate-attdef", true);
            parser.setFeature("http://apache.org/xml/features/validation/warn-on-undeclared-elemdef", true);
        } catch (SAXException s) {
            throw new JavaParserException(LogAndTrace.getMessage(60008, 6));
        }
        // Warnings are ignored; errors and fatal errors are rethrown, so those
        // reach the SAXException catch below.
        parser.setErrorHandler(new DefaultHandler() {
            public void error(SAXParseException e) throws SAXException {
                throw e;
            }
        });

        // Parse the document.
        try {
            // first print the xml to an output string
            StringWriter strWriter = new StringWriter();
            try {
                // format the output using all the defaults
                OutputFormat format = new OutputFormat();
                // The parser reads from an InputSource, so the in-memory Document is serialized to
                // text first and that text is parsed.
                XMLSerializer serializer = new XMLSerializer(strWriter, format);
                serializer.serialize(d);
            } catch (Exception exc) {
                throw new JavaParserException(LogAndTrace.getMessage(60004, 6));
            }
            // parse the printed XML
            parser.parse(new InputSource(new StringReader(strWriter.toString())));
        } catch (SAXException e) {
            throw new JavaParserException(LogAndTrace.getMessage(60042, 6));
        } catch (IOException e) {
            throw new JavaParserException(LogAndTrace.getMessage(60009, 6));
        }
    } // end validate

    /**
     * Print a document to a print stream.
     * @param ps   the PrintStream to use for the output
     * @param d    the org.w3c.dom.Document that is to be output
     * @throws JavaParserException if the document cannot be printed
     */
    public static void printDoc(PrintStream ps, Document d) throws JavaParserException {
        // wrap the print stream in a PrintWriter
        PrintWriter writer = new PrintWriter(ps, true);
        try {
            OutputFormat format = new OutputFormat();
            format.setIndenting(true);
            format.setIndent(2);
            // A wide line width keeps long elements from being wrapped.
            format.setLineWidth(1000);
            XMLSerializer serializer = new XMLSerializer(writer, format);
            serializer.serialize(d);
        } catch (java.lang.Exception e) {
            throw new JavaParserException(LogAndTrace.getMessage(60004, 6));
        }
        writer.flush();
    } // end printDoc

    /**
     * Utility method to print a list of node names
     * 
     * @param nodes
     *  List of nodes to print
     */
    public static void printNodeNames(NodeList nodes) {
        if (nodes == null) {
            System.out.println("nodelist==null");
            return;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = nodes.item(i);
            System.out.println(i + " " + "node=" + nextNode.getNodeName());
        } // end for
    }

    /**
     * Utility method to print a list of node values
     * 
     * @param nodes
     *  List of nodes to print
     */
    public static void printNodeValues(NodeList nodes) {
        if (nodes == null) {
            System.out.println("nodelist==null");
            return;
        }
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = nodes.item(i);
            System.out.println(i + " " + "node=" + nextNode.getNodeValue());
        } // end for
    }

    /**
     * Print all of the attributes of a DOM node
     * 
     * @param atts
     *  Node attributes
     */
    public static void printAttrs(NamedNodeMap atts) {
        for (int i = 0; i < atts.getLength(); i++) {
            Node nextNode = atts.item(i);
            System.out.println(i + " " + "node=" + nextNode);
        } // end for
    }

    /**
     * Collect, for every descendant with the given tag name, the identifiers and
     * literal values of its primary prefix and suffix, joined with ":".
     * 
     * @param top
     *  The top node to search from
     *  
     * @param tagName
     *  The tag name to look for
     * 
     * @return
     *  One token per matching node that yielded any data
     */
    protected static String[] deepSearch(Node top, String tagName) {
        // Scan the entire DOM tree below the top node for the given tag
        DeepNodeListImpl nodes = new DeepNodeListImpl(((NodeImpl) top), tagName);
        if ((nodes == null) || (nodes.getLength() < 1))
            return new String[0];

        ArrayList uniqueTokens = new ArrayList(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            Node nextNode = (Node) nodes.item(i);
            StringBuffer tokenBuffer = new StringBuffer();
            // Order of parts per node: prefix names, allocation names, suffix identifiers, literal
            // values. A prefix Name "foo" with suffix "bar" gives "foo:bar".
            appendValues(tokenBuffer, getValues(nextNode, "PrimaryPrefix.Name.@Identifier"), ":");
            appendValues(tokenBuffer, getValues(nextNode, "PrimaryPrefix.AllocationExpression.Name.@Identifier"), ":");
            appendValues(tokenBuffer, getValues(nextNode, "PrimarySuffix.@Identifier"), ":");
            appendValues(tokenBuffer, getValues(nextNode, "PrimaryPrefix.Literal.@Value"), ":");

            // If there is data, add it to the list.
            if (tokenBuffer.length() > 0)
                uniqueTokens.add(tokenBuffer.toString());
        } // end fori

        String[] tokens = new String[uniqueTokens.size()];
        for (int i = 0; i < uniqueTokens.size(); i++) {
            tokens[i] = (String) uniqueTokens.get(i);
        } // end for

        return tokens;
    }

    /**
     * Append all given values to the buffer, separated by the delimiter.
     * 
     * @param buffer
     *  The buffer to append to
     *  
     * @param list
     *  List of values to append to the buffer
     *  
     * @param delim
     *  Delimiter to use when appended elements to the buffer
     */
    public static void appendValues(StringBuffer buffer, String[] list, String delim) {
        if (buffer == null)
            throw new IllegalArgumentException(LogAndTrace.getMessage(60043, 6));

        // If null or empty list, just return
        if ((list == null) || (list.length <= 0))
            return;

        // Add all elements in given list
        for (int i = 0; i < list.length; i++) {
            // The delimiter is tested against the whole buffer, so successive calls chain: buffer
            // "a" plus {"b","c"} gives "a:b:c".
            if (buffer.length() > 0)
                buffer.append(delim);
            buffer.append(list[i]);
        } // end fori
    }

    /**
     * Check whether any ancestor of the given node has a name starting with the target name.
     * 
     * @param current
     *  The node whose ancestors are checked
     * @param targetName
     *  The name prefix to look for
     * @return
     *  true if such an ancestor exists
     */
    public static boolean childOf(Node current, String targetName) {
        do {
            // The search starts at the parent, so the node itself is never matched. It stops at
            // the root, whose parent is null.
            Node parentNode = current.getParentNode();
            if (null == parentNode) {
                return false;
            } else {
                String nodeName = parentNode.getNodeName();
                // Prefix match: "Primary" matches "PrimaryPrefix" and "PrimarySuffix".
                if ((nodeName != null) && (nodeName.startsWith(targetName))) {
                    return true;
                } else {
                    // get the parent and loop
                    current = parentNode;
                }
            } // end if
        } while (true);
    }

}
