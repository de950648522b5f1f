/*
 * Builds a GetTemplate XML request from agent connection properties, sends it through the
 * connector's XMLRequest, and turns the reply into a business object definition. Callers chain
 * prepareXMLdoc, executeGetTemplateAPI and readResponse, passing the same objectName and type to
 * both ends. A type of exactly "TC" switches from a table request, which uses the whole objectName
 * and type, to a name.version request split from objectName. Failures are raised as
 * OneWorldBOSpecBuilderException, mostly carrying numbered messages from the shared utility.
 */
package com.ibm.oda.oneworldoda;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjAttr;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.BusObjVerb;
import com.valredor.ODK.ODKUtility;
import com.ibm.oda.oneworldoda.exceptions.OneWorldBOSpecBuilderException;
import com.jdedwards.system.xml.XMLRequest;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class OneWorldOdaXMLBOBuilder {

	/**
	 * Copied once when this class initialises, so OneWorldOda.odkUtil must already be set by then;
	 * a later assignment there is not seen here.
	 */
	private static ODKUtility odkUtil = OneWorldOda.odkUtil;

	private OneWorldOdaXMLBOBuilder() {
	}

	/**
	 * For objectName "ABC.1" and type "TC" the result is jdeRequest > ACTION TYPE="GetTemplate" >
	 * TC_NAME "ABC", TC_VERSION "1", FORMAT "UT". Any other type gives ACTION > TEMPLATE_TYPE
	 * "OUTPUT" > TABLE_NAME objectName, TABLE_TYPE type.
	 */
	public static String prepareXMLdoc(String objectName, String type)
		throws OneWorldBOSpecBuilderException {
		Document doc = null;
		String username = null;
		String password = null;
		String environment = null;
		String server = null;
		String portNo = null;
		AgentProperty prop = null;
		// Only failures while creating the empty document are wrapped here; later errors propagate
		// from the helpers.
		try {
			 //Create an (empty) document
			DocumentBuilderFactory dbf =
				DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.newDocument();
		} catch (Exception e) {
			throw new OneWorldBOSpecBuilderException(e.getMessage());
		}

		Node requestNode = null;
		// Get the connection properties from the agent configuration
		prop = odkUtil.getAgentProperty("Username");
		// Each property contributes only its first value; when that value is null the local stays
		// null.
		if (prop.allValues[0] != null)
			username = prop.allValues[0].toString();

		prop = odkUtil.getAgentProperty("Password");
		if (prop.allValues[0] != null)	
			password = prop.allValues[0].toString();

		prop = odkUtil.getAgentProperty(("Environment"));
		if (prop.allValues[0] != null)		
			environment = prop.allValues[0].toString();

		prop = odkUtil.getAgentProperty(("Server"));
		if (prop.allValues[0] != null)
			server = prop.allValues[0].toString();

		prop = odkUtil.getAgentProperty(("PortNo"));
		if (prop.allValues[0] != null)
			portNo = prop.allValues[0].toString();

		// <jdeRequest />
		requestNode =
			doc.createElement(
				"jdeRequest");
		// The root carries the credentials and environment from the properties, a fixed type
		// "list" and empty session attributes.
		doc.appendChild(requestNode);
		((Element) requestNode).setAttribute(
			"user",
			username);
		((Element) requestNode).setAttribute(
			"pwd",
			password);
		((Element) requestNode).setAttribute(
			"environment",
			environment);
		((Element) requestNode).setAttribute(
			"type",
			"list");
		((Element) requestNode).setAttribute(
			"sessionid",
			"");
		((Element) requestNode).setAttribute(
			"sessionidle",
			"");

		// The action is always GetTemplate; the caller's type only picks the child layout.
		setActionType(
			"GetTemplate",
			doc,
			(Element) requestNode,
			objectName,type);

		return docToString(doc);
	}

	/**
	 * Here type is the ACTION TYPE value, while tableType is the caller's object type.
	 */
	private static void setActionType(
		String type,
		Document doc,
		Element e,
		String objectName,
		String tableType)
		throws OneWorldBOSpecBuilderException {
		// <ACTION/>
		Element childNode =
			doc.createElement("ACTION");
		childNode.setAttribute("TYPE", type);
		// The ACTION children are built before ACTION is attached to the root.
		setTemplateType(childNode, doc, objectName,tableType);
		e.appendChild(childNode);
	}

	private static void setTemplateType(
		Element e,
		Document doc,
		String objectName,
		String tableType)
		throws OneWorldBOSpecBuilderException {
		// The match is exact and case-sensitive, so "tc" takes the table branch; a null tableType
		// throws NullPointerException.
		if (!tableType.equals("TC")) {
			Element templateTypeNode =
				doc.createElement("TEMPLATE_TYPE");
			templateTypeNode.setAttribute(
				"VALUE",
				"OUTPUT");
			setTableType(templateTypeNode, doc, objectName,tableType);
			e.appendChild(templateTypeNode);
		} else {
			// For TC the name, version and format go directly under ACTION, with no TEMPLATE_TYPE
			// wrapper.
			setTCType(e, doc, objectName);
		}
	}

	private static void setTCType(Element e, Document doc, String objectName)
		throws OneWorldBOSpecBuilderException {
		try {
			StringTokenizer st = new StringTokenizer(objectName, ".");
			// Exactly two dot-separated parts are required: "ABC" or "A.B.C" fails with message
			// 6004. StringTokenizer skips empty tokens, so "A..B" passes as "A" and "B".
			if (st.countTokens() != 2) {
				throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(6004, 6));
			} else {
				Element nameNode =
					doc.createElement("TC_NAME");
				nameNode.setAttribute(
					"VALUE",
					st.nextToken());
				e.appendChild(nameNode);
				Element versionNode =
					doc.createElement("TC_VERSION");
				versionNode.setAttribute(
					"VALUE",
					st.nextToken());
				e.appendChild(versionNode);
				// UT is used as the message format
				Element formatNode =
					doc.createElement("FORMAT");
				formatNode.setAttribute("VALUE", "UT");
				e.appendChild(formatNode);
			}
		} catch (Exception ex) {
			// The 6004 exception is rethrown as is so its message is not wrapped a second time.
			if (ex instanceof OneWorldBOSpecBuilderException)
				throw (OneWorldBOSpecBuilderException) ex;
			else
				throw new OneWorldBOSpecBuilderException(ex.getMessage());
		}
	}

	/**
	 * Appends TABLE_NAME, then TABLE_TYPE, to the TEMPLATE_TYPE node; objectName is used whole,
	 * dots included.
	 */
	private static void setTableType(
		Element tableTypeNode,
		Document doc,
		String objectName,String type) {

		Element tableNameNode =
			doc.createElement("TABLE_NAME");
		tableNameNode.setAttribute(
			"VALUE",
			objectName);
			
		Element tableTypeElement =
			doc.createElement("TABLE_TYPE");
		tableTypeElement.setAttribute(
			"VALUE",
			type);

		tableTypeNode.appendChild(tableNameNode);
		tableTypeNode.appendChild(tableTypeElement);
	}

	/**
	 * A null xml returns null without parsing. The definition is named after the first
	 * dot-separated token of objectName, so "ABC.1" gives "ABC". One attribute is made per COLUMN
	 * child of the first ACTION element, followed by app info and a single Execute verb.
	 */
	public static BusObjDef readResponse(String xml, String objectName, String type)
		throws OneWorldBOSpecBuilderException {
		Document doc = null;
		try {
			if (xml == null) {
				return null;
			} else {
				try {
					InputSource in = new InputSource(new StringReader(xml));
					DocumentBuilderFactory dbf =
						DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					// Keep external entities and DTDs out of the parsed response
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					doc = db.parse(in);
				} catch (Exception e) {
					// The stack trace is printed before the parse failure is wrapped with its
					// message only.
					e.printStackTrace();
					throw new OneWorldBOSpecBuilderException(e.getMessage());
				}
			}
			// An empty objectName makes nextToken throw, which the outer catch reports as message
			// 6001.
			StringTokenizer st1 = new StringTokenizer(objectName, ".");
			String actualObjectName = st1.nextToken();
			BusObjDef bod = new BusObjDef(actualObjectName);
			Node node = null;
			Node attrNode = null;
			Element rootElement = doc.getDocumentElement();
			// A return code without any ACTION element means the request failed
			try {
				NodeList returnCodeList =
					rootElement.getElementsByTagName("returnCode");
				NodeList actionList =
					rootElement.getElementsByTagName("ACTION");
				// A returnCode with no ACTION raises 6003 using the first attribute value and the
				// text of returnCode. The catch below rewraps that exception, keeping only its
				// message text. Without a returnCode the method goes on.
				if ((returnCodeList != null)
					&& (returnCodeList.getLength() > 0)) {
					node = returnCodeList.item(0);
					attrNode =
						(node).getAttributes().item(0);
					if ((actionList.getLength() == 0)
						|| (actionList.item(0) == null)) {
						throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(6003, 6,
							attrNode.getNodeValue(),
							node.getFirstChild().getNodeValue()));
					}
				}
			} catch (Exception e) {
				throw new OneWorldBOSpecBuilderException(e.getMessage());
			}
			// Create all the attributes from the COLUMN tags found under ACTION
			Node childNode =
				rootElement
					.getElementsByTagName("ACTION")
					.item(
					0);
			// With neither returnCode nor ACTION, item(0) is null and this call throws
			// NullPointerException, reported through the outer catch as message 6001.
			NodeList nodeList = childNode.getChildNodes();
			// vc keeps the attributes in document order; attrNames holds every name already used,
			// for de-duplication.
			Vector vc = new Vector();
			Hashtable attrNames = new Hashtable();
			for (int i = 0; i < nodeList.getLength(); i++) {				
				Node nodeChild = nodeList.item(i);
				// An Error child with non-empty text aborts with 6002; an Error child with no text
				// is ignored.
				if (nodeChild.getNodeName().equals("Error")) {
					Node errorText = nodeChild.getFirstChild();
					String errorMsg = (errorText != null) ? errorText.getNodeValue() : null;
					if ((errorMsg != null) && (!errorMsg.equals(""))) {
						node =
							rootElement
								.getElementsByTagName(
									"returnCode")
								.item(
								0);
						attrNode =
							(node).getAttributes().item(0);
						throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(6002, 6,
								attrNode.getNodeValue(),
								node.getFirstChild().getNodeValue(),
								errorMsg));
					}
				}
				// Only COLUMN elements that have attributes become business object attributes;
				// text nodes and other elements are skipped.
				if (nodeChild.hasAttributes()) {
					String name = nodeChild.getNodeName();
					if (name
						.equals("COLUMN")) {
						NamedNodeMap nnm = nodeChild.getAttributes();
						String attributeName = "";
						String attributeType = "";
						String alias = "";
						String table = "";
						String length = "";
						// Any of NAME, TYPE, ALIAS, TABLE or LENGTH that is missing stays an empty
						// string.
						for (int j = 0; j < nnm.getLength(); j++) {
							Node n = nnm.item(j);
							if (n.getNodeName().equals(
								"NAME")) {
								attributeName = n.getNodeValue();
							}
							if (n.getNodeName().equals(
								"TYPE")) {
								attributeType = n.getNodeValue();
							}
							if (n.getNodeName().equals(
								"ALIAS")) {
								alias = n.getNodeValue();
							}
							if (n.getNodeName().equals(
								"TABLE")) {
								table = n.getNodeValue();
							}
							if (n.getNodeName().equals(
								"LENGTH")) {
								length = n.getNodeValue();
							}
						}

						BusObjAttr eboa = null;
						// Default maximum length when LENGTH is missing or not a number
						int maxLength = OneWorldOdaConstant.MAX_LENGTH;
						try {
							maxLength = new Integer(length).intValue();
						} catch (Exception e) {
							maxLength = OneWorldOdaConstant.MAX_LENGTH;
						}
						// Type names that mapDataType does not know give 0.
						int converted = mapDataType(attributeType);
						String originalAttributeName = attributeName;
						// Three columns named AN8 become AN8, AN8_1 and AN8_2.
						if (attrNames.containsKey(attributeName)) {							
							attributeName = getNextAttributeName(attrNames, attributeName);
						}
						eboa = new BusObjAttr(attributeName, converted);
						// Create AppText string to look like the following:
						// name=DIPDDT;alias=11111;type=JulianDate;table=
						StringBuffer sbAttrText = new StringBuffer();
						// The original name is kept in the app text, so a renamed duplicate still
						// records the column it came from.
						sbAttrText.append("name").append("=").append(originalAttributeName).append(";").append(
							"alias").append("=").append(
							alias).append(
							";").append(
							"type").append("=").append(
							attributeType).append(
							";").append(
							"table").append("=").append(
							table).append(
							";");
						eboa.setAppText(sbAttrText.toString());
						eboa.setMaxLength(maxLength);
						// The final name is recorded so later duplicates skip it.
						attrNames.put(attributeName, eboa);
						vc.add(eboa);
					} // end if name.equals("COLUMN");
				}
			} // end for

			// Set Application specific information; ie IO type, object name, table type
			if (!type.equals("TC")) {
				bod.setAppInfo(
					"type=XMLList;TN=="
						+ actualObjectName
						+ ";"
						+ "TABLE_TYPE"
						+ "="
						+ type);
			} else {
				bod.setAppInfo(
					"type=XMLList;TC_NAME=="
						+ actualObjectName
						+ ";"
						+ "TABLE_TYPE"
						+ "="
						+ type
						+ ";"
						+ "TC_VERSION="
						+ "=");
			}
			bod.setAttributeList(vc);

			// Every definition gets this single Execute verb with an empty second argument.
			BusObjVerb eboverb = new BusObjVerb("Execute", "");
			Vector vcv = new Vector();
			vcv.add(eboverb);
			bod.setVerbList(vcv);

			return bod;
		} catch (Exception e) {
			// The message is traced at level 0. This method's own exceptions are rethrown
			// unchanged, while any other exception is printed and wrapped as 6001.
			odkUtil.trace(0, 6, e.getMessage());
			if (e instanceof OneWorldBOSpecBuilderException)
				throw (OneWorldBOSpecBuilderException) e;
			else {
				e.printStackTrace();
				throw new OneWorldBOSpecBuilderException(
					odkUtil.getMsg(6001, 6, e.getMessage()));
			}
		}
	}

	/**
	 * Appends or increments a numeric suffix after the last underscore, then recurses until the
	 * name is free. For example, "AB_CD" becomes "AB_CD_1" and "AB_7" becomes "AB_8". The number
	 * only grows, so the recursion ends once a gap is reached.
	 */
	private static String getNextAttributeName(
		Hashtable attrNames,
		String attrName) {
			String originalName = attrName;
			StringTokenizer st = new StringTokenizer(attrName,"_");
			String lastToken = "";
			while (st.hasMoreTokens()) {
				lastToken = st.nextToken();
			}
			// For a name with no underscore that parses, e.g. "12", lastIndexOf returns -1 and
			// substring throws. The catch then yields "12_1", the same as a non-numeric name.
			try {
				int i = new Integer(lastToken).intValue();
				i = i + 1;		
				attrName = attrName.substring(0,attrName.lastIndexOf("_")) +"_"+ i;						
			} catch (Exception e) {				
				attrName = attrName +"_"+ 1;
			}
			// Do not try and be too fancy here: just recursively get 
			// the next number until you hit an available name
			if (attrNames.containsKey(attrName)) {
				attrName = getNextAttributeName(attrNames,attrName);
			}
			return attrName;					
		}

	/**
	 * Matching is exact and upper-case, and an unlisted or lower-case name returns 0. Several
	 * names share a value: STRING, CHAR and BYTE give 5, while MATH_NUMERIC, LONG, INT, INTEGER
	 * and SHORT give 2.
	 */
	private static int mapDataType(String attributeType) throws OneWorldBOSpecBuilderException {
		LogAndTrace.traceMethodEntrance();
		int converted = 0;
		if (attributeType.equals(
				"MATH_NUMERIC"))
				converted =
					2;
			if (attributeType.equals(
				"STRING"))
				converted = 5;
			if (attributeType.equals(
				"JDEDATE"))
				converted = 6;
				
			
			if(attributeType.equals("CHAR"))
				converted = 5;
			if(attributeType.equals("LONG"))
				converted = 2;
			if(attributeType.equals("DOUBLE"))
				converted = 4;
			if(attributeType.equals("FLOAT"))
				converted = 3;
			if(attributeType.equals("BOOLEAN"))
				converted = 1;
			if(attributeType.equals("INT"))
				converted = 2;	
			if(attributeType.equals("INTEGER"))
				converted = 2;
			if(attributeType.equals("BYTE"))
				converted = 5;
			if(attributeType.equals("SHORT"))
				converted = 2;	
		return converted;
	}

	/**
	 * Method to use the JD Edwards Connector Java Runtime
	 * communication library to execute an API that returns 
	 * an XML document. 
	 * 
	 * @param xmlDoc the request document
	 * @param server the server to send the request to
	 * @param portNo the port number of the server
	 * @return the response document
	 * @throws OneWorldBOSpecBuilderException
	 */
	public static String executeGetTemplateAPI(String xmlDoc, String server, String portNo) 
		throws OneWorldBOSpecBuilderException {
		String result = null;

		try {
			// A null or non-numeric portNo throws here and is reported as 6000, the same message
			// as a connection failure.
			int port = new Integer(portNo).intValue();
			XMLRequest con =
				new XMLRequest(server, port, xmlDoc);
			result = con.execute();
			// The full response is traced at level 3.
			odkUtil.trace(3,5,result);
		} catch (Exception e) {
			odkUtil.trace(0,6,e.getMessage());
			throw new OneWorldBOSpecBuilderException(odkUtil.getMsg(6000, 6, e.getMessage()));
		}

		return result;
	}

	private static String docToString(Document doc) throws OneWorldBOSpecBuilderException {		
		String xmlString = null;
		try {
			OutputFormat outFormat = new OutputFormat();
			// Without the declaration, the request begins directly with the jdeRequest element.
			outFormat.setOmitXMLDeclaration(true);
			StringWriter sw = new StringWriter();
			XMLSerializer xs = new XMLSerializer(sw, outFormat);
			xs.serialize(doc);
			xmlString = sw.toString();
			// Mask the password before the request is traced
			odkUtil.trace(3,5,xmlString.replaceAll("pwd=\"[^\"]*\"", "pwd=\"****\""));
		} catch (IOException e) {
			throw new OneWorldBOSpecBuilderException(e.getMessage());
		}
		// Only the traced copy is masked: pwd="abc" appears as pwd="****" in the trace, while the
		// returned request keeps the real password.
		return xmlString;
	}
}
