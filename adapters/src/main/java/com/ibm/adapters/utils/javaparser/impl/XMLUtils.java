/*
 * Static helpers over W3C DOM trees built with Xerces. getNestedNodes does the core work: it walks
 * a dot-separated path of child tag names and @attribute steps, and getNames, getValues,
 * getNameValues and deepSearch read their results through it. validate and printDoc both serialize
 * a Document with the Xerces XMLSerializer; validate then reparses the text with a validating
 * DOMParser, and printDoc writes it indented. The print helpers write node lists to standard
 * output, and childOf tests a node's ancestors by name prefix.
 */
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
 * Utility routines for manipulation XML DOM trees.
 */
public class XMLUtils {

	// -------------------------------------------------------------------
	//  Accessing DOM info utilities.
	// -------------------------------------------------------------------

	public static Map getNameValues(Node node, String xpathLike) {
		// Returns null when nothing matches. Keys are node names, so when several matches share a
		// name the last one wins; element matches are skipped because their DOM node value is
		// null.
		NodeList nl = getNestedNodes(node,xpathLike);
		if (nl == null || nl.getLength() < 1) {
			return null;
		}
		Hashtable nv = new Hashtable();
		Node child;
		for (int i = 0; i < nl.getLength(); i++) {
			child = nl.item(i);
			if (child.getNodeValue() != null) {
				nv.put(child.getNodeName(),child.getNodeValue());
			}
		}
		return nv;
	}
	
	public static String[] getNames(Node node, String xpathLike) {
		NodeList nl = getNestedNodes(node,xpathLike);
		if (nl == null || nl.getLength() < 1) {
			return null;
		}
		// Null when nothing matches, never an empty array.
		String[] names = new String[nl.getLength()];
		for (int i = 0; i < nl.getLength(); i++) {
			names[i] = nl.item(i).getNodeName();
		}
		return names;
	}

	public static String[] getValues(Node node, String xpathLike) {
		NodeList nl = getNestedNodes(node,xpathLike);
		if (nl == null || nl.getLength() < 1) {
			return null;
		}
		// Entries can be null where a matched node is an element, since an element's DOM node
		// value is null.
		String[] values = new String[nl.getLength()];
		for (int i = 0; i < nl.getLength(); i++) {
			values[i] = nl.item(i).getNodeValue();
		}
		return values;
	}

	public static NodeList getNestedNodes(Node node, String xpathLike) {
		LogAndTrace.traceMessage(5,60041,4,xpathLike);
		StringTokenizer st = new StringTokenizer(xpathLike,".");
		NodeList rc = null;
		String token;
		int count = st.countTokens();
		for (int i = 0; i < count; i++) {
			token = st.nextToken();
			if (token.startsWith("@")) {
				XMLNodeList attrs = new XMLNodeList();
				String attribute = token.substring("@".length());
				Node x;
				// A leading @ step reads the attributes of node itself.
				if (rc == null) {
					rc = new XMLNodeList();
					((XMLNodeList)rc).add(node);
				}
				// traverse only one level of attributes.
				for (int j = 0; j < rc.getLength(); j++) {
					NamedNodeMap y = rc.item(j).getAttributes();
					// getAttributes returns null for nodes that are not elements, such as text
					// nodes, and those nodes are skipped.
					if (y == null) {
						continue;
					}
					for (int k = 0; k < y.getLength(); k++) {
						x = y.item(k);
						String name = x.getNodeName();
						x.getNodeValue();
						if (attribute.equals("*") || name.equals(attribute)) {
							attrs.add(x);
						}
					}
				}
				rc = attrs;
				continue;
			}
			// The first plain step returns null when node has no children at all, but an empty
			// list when it has children and none of them match.
			if (i == 0) {
				rc = getElementsByTagName(node,token);
				if (rc == null) {
					return null;
				}
				continue;
			}
			XMLNodeList matches = new XMLNodeList();
			NodeList children;
			for (int j = 0; j < rc.getLength(); j++) {
				children = rc.item(j).getChildNodes();
				// Nodes without children add nothing, so the result can end up empty, and
				// getNames, getValues and getNameValues treat that as no match.
				if (children.getLength() == 0) {
					continue;
				}
				NodeList nl = filterByTagName(children, token);
				if (nl != null) {
					for (int k = 0; k < nl.getLength(); k++) {
						matches.add(nl.item(k));
					}
				}
			}
			rc = matches;
		}
		return rc;
	}

	/**
	 * Filter the passed node's children by the specified tag
	 * name and return a NodeList containing all matches.
	 */
	public static NodeList getElementsByTagName(Node node,String tag) {
		NodeList children = node.getChildNodes();
		if (children == null || children.getLength() < 1) {
			return null;
		}
		NodeList matches = filterByTagName(children,tag);
		return matches;
	}
	
	/**
	 * With "*" this keeps every element node. Otherwise it keeps nodes whose getNodeName equals
	 * tag exactly, case-sensitive and prefix included.
	 */
	public static NodeList filterByTagName(NodeList children,String tag) {
		XMLNodeList matches = new XMLNodeList();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (tag.equals("*")) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					matches.add(child);
				}
			} else if (child.getNodeName() != null && child.getNodeName().equals(tag)) {
				matches.add(child);
			}
		}
		return matches;
	}

	// -------------------------------------------------------------------
	//  Validate a DOM tree.
	// -------------------------------------------------------------------
	public static void validate(Document document) throws JavaParserException {
				StringWriter sw;
				StringReader sr;

		// Force validation to be turned on.
		DOMParser parser = 
			new DOMParser();
		try {
				// With dynamic validation turned on, Xerces validates only a document that
				// declares a grammar; one without a grammar parses without validity errors.
				parser.setFeature(
					"http://xml.org/sax/features/validation",true);

				// Turn on additional checks.
			parser.setFeature(
					"http://apache.org/xml/features/validation/dynamic",true);
			parser.setFeature(
					"http://apache.org/xml/features/validation/warn-on-duplicate-attdef",true);
			parser.setFeature(
					"http://apache.org/xml/features/validation/warn-on-undeclared-elemdef",true);
		} catch (SAXException e) {
			throw new JavaParserException( 
				LogAndTrace.getMessage(60008,6));
		}
				// DefaultHandler ignores recoverable errors by default, so this rethrow makes any
				// validity error abort the parse and reach the SAXException catch, while warnings
				// are still ignored.
				parser.setErrorHandler(new DefaultHandler() {
					public void error(SAXParseException e) throws SAXException {
						throw e;
					}
				});

				try {
					// To validate, the DOM tree is serialized to a string
					// which is then read back as input of the parser.
					try {
						sw = new StringWriter();
						OutputFormat format= new OutputFormat();
						XMLSerializer serializer= new XMLSerializer(sw, format);
						serializer.serialize(document);
					} catch (Exception e) {
						throw new JavaParserException(
							LogAndTrace.getMessage(60004,6));
					}

					sr = new StringReader(sw.toString());
					InputSource is = new InputSource(sr);
					parser.parse(is);
				} catch (SAXException se) {
					throw new JavaParserException( // Parse error during validation.
						LogAndTrace.getMessage(60042,6));
				} catch (IOException ioe) {
					throw new JavaParserException( //Validation failed during input/output.
						LogAndTrace.getMessage(60009,6));
				}
		}

	/**
	 * Routine to serialize and print a DOM tree to the passed output
	 * PrintStream.
	 *
	 */
	public static void printDoc(PrintStream out,Document document) throws JavaParserException {
		// The output uses two-space indentation and a 1000-character line width, so long lines are
		// rarely wrapped.
		PrintWriter pw = new PrintWriter(out,true);
		try {
			OutputFormat format = new OutputFormat();
			format.setIndenting(true) ;
			format.setIndent(2);
			format.setLineWidth(1000) ;
			XMLSerializer output = new XMLSerializer(pw, format);
			output.serialize(document);
		} catch (Exception e) {
			throw new JavaParserException(
				LogAndTrace.getMessage(60004,6));
		}
		// The flush runs only after a successful serialize.
		pw.flush();
	}
	
	/**
	 * Prints the index and name of each node, or a marker line for a null list.
	 */
	public static void printNodeNames(NodeList nl) {
		if (nl == null) {
			System.out.println("nodelist==null");
			return;
		}
		Node child;
		for (int i = 0; i < nl.getLength(); i++) {
			child = nl.item(i);
			System.out.println(i+" node="+child.getNodeName());
		}
	}
	
	public static void printNodeValues(NodeList nl) {
		if (nl == null) {
			System.out.println("nodelist==null");
			return;
		}
		Node child;
		for (int i = 0; i < nl.getLength(); i++) {
			child = nl.item(i);
			System.out.println(i+" node="+child.getNodeValue());
		}
	}
	
	/**
	 * attr must not be null; each line shows the node's toString.
	 */
	public static void printAttrs(NamedNodeMap attr) {
		Node x;
		for (int j = 0; j < attr.getLength(); j++) {
			x = attr.item(j);
			System.out.println(j+" node="+x);
		}
	}

	/**
	 * Finds all descendants of node with the tag name deepSearch through the Xerces deep node
	 * list, which requires node to be a Xerces NodeImpl or the cast fails. Returns an empty array,
	 * not null, when nothing matches.
	 */
	protected static String[] deepSearch(Node node,String deepSearch) {
		NodeList nl = new DeepNodeListImpl((NodeImpl)node,deepSearch);
		if (nl == null || nl.getLength() < 1) {
			return new String[0];
		}
		ArrayList matchedAccPathNode = new ArrayList(nl.getLength());
		for (int i = 0; i < nl.getLength(); i++) {
			Node matchNode = nl.item(i);
			// Join the prefix names, allocation names, suffix identifiers
			// and literal values of the matched node.
			StringBuffer sb = new StringBuffer();
			String[] pprefvals = 
				XMLUtils.getValues(matchNode,"PrimaryPrefix.Name.@Identifier");
			appendValues(sb,pprefvals,":");
			String[] allocExpvals =
				XMLUtils.getValues(matchNode,"PrimaryPrefix.AllocationExpression.Name.@Identifier");
			appendValues(sb,allocExpvals,":");
			String[] psuffvals =
				XMLUtils.getValues(matchNode,"PrimarySuffix.@Identifier");
			appendValues(sb,psuffvals,":");
			String[] litvals =
				XMLUtils.getValues(matchNode,"PrimaryPrefix.Literal.@Value");
			appendValues(sb,litvals,":");
			// Matches where all four parts are empty are left out, so the result can be shorter
			// than the match list; prefix names a and b with suffix c give "a:b:c".
			if (sb.length() > 0) {
				matchedAccPathNode.add(sb.toString());
			}
		}
		String[] rcx = new String[matchedAccPathNode.size()];
		for (int i = 0; i < matchedAccPathNode.size(); i++) {
			rcx[i] = (String) matchedAccPathNode.get(i);
		}
		return rcx;
	}
	
	/**
	 * Appends each value to the buffer, preceded by the prefix
	 * whenever the buffer is not empty.
	 */
	public static void appendValues(
		StringBuffer	buffer,
		String[]		values,
		String			prefix)  {
	
		// A null buffer is rejected even when values is empty.
		if (buffer == null) {
			throw new IllegalArgumentException(
				LogAndTrace.getMessage(
					60043,
					6
				));
		}
		if (values == null || values.length <= 0) {
			return;
		}
		for (int i = 0; i < values.length; i++) {
			// The separator depends on the buffer length, not on the index, so values appended to
			// a buffer that already holds text get a leading separator; buffer "a" with values
			// {"b","c"} and ":" gives "a:b:c".
			if (buffer.length() > 0) {
				buffer.append(prefix);
			}
			buffer.append(values[i]);
		}
	}

		/**
		 * Checks only the ancestors of n, not n itself, and matches when an ancestor's name starts
		 * with x, so x "Primary" matches a PrimaryPrefix parent. Returns false once the walk
		 * passes the root.
		 */
		public static boolean childOf(Node n,String x) {
			for (Node parent = n; parent != null;) {
				parent = parent.getParentNode();
				if (parent == null) {
					return false;
				}
				String s = parent.getNodeName();
				if (s == null) {
					continue;
				}
				if (s.startsWith(x)) {
					return true;
				}
			}
			return false;
		}
	
}
