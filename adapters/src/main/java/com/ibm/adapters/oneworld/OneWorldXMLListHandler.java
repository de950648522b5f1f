package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.InvalidAttributePropertyException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.oneworld.exceptions.OneWorldASIRetrieverException;
import com.ibm.adapters.oneworld.exceptions.OneWorldXMLException;
import com.ibm.adapters.oneworld.utils.LogAndTrace;
import com.jdedwards.system.xml.XMLRequest;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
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
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class is used to retrieve business data from OneWorld.
 * It abstracts out the retrieval process using JDE's XML list requests.
 */
public class OneWorldXMLListHandler
{
	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2003, 2004.";
	/**
	 * In multi-record mode, responseToBO replaces this with a new instance for each record.
	 */
	private CWConnectorBusObj busObj = null;
	private OneWorldASIRetriever asiRetriever = null;
	private OneWorldAppSpecInfo appSpecInfo = null;
	private static final String sessionStr = null;

	/**
	 * Constructor for OneWorldXMLListHandler.
	 * Use the OneWorldASIRetriever to return a lookup table 
	 * (about attributes of the business object).
	 */
	public OneWorldXMLListHandler(
		CWConnectorBusObj busObjin,
		OneWorldAdapterBOHandler handler)
		throws OneWorldXMLException
	{
		busObj = busObjin;
		asiRetriever = handler.getASIRetriever();
		try
		{
			// The ASI is looked up once by business object name and reused for every request. A
			// lookup failure logs message 80022 and aborts construction.
			appSpecInfo = asiRetriever.retrieve(busObj.getName());
		}
		catch (OneWorldASIRetrieverException ex)
		{
			LogAndTrace.logException(ex);
			LogAndTrace.logError(80022, busObj.getName(), ex.getMessage());
			throw new OneWorldXMLException(ex.getMessage());
		}
	}

	/* ****************** Methods for Generating XML **********************/

	/**
	 * This method constructs the empty body of the XML request,
	 * prepared for the content to be added.
	 */
	public Document prepareXMLdoc() throws OneWorldXMLException
	{
		LogAndTrace.traceMethodEntrance();
		Document xmldoc = null;
		try
		{
			// Create an empty DOM document
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			xmldoc = builder.newDocument();
		}
		catch (Exception e)
		{
			LogAndTrace.logException(e);
			throw new OneWorldXMLException(e.getMessage());
		}
		LogAndTrace.traceMethodExit();
		return xmldoc;
	}

	/** 
	 *  This method creates and returns the root element of the XML request.
	 *  Return the created element.
	 */
	public Element createRootEle(Document xmldoc, String sessId)
	{
		// Create jdeRequest element and attributes
		Element rootElement = null;
		rootElement = xmldoc.createElement("jdeRequest");
		// Retrieve connector property values set for user name and password
		String username = "";
		String pwd = "";
		String environment = "";

		username =
			(String) OneWorldAdapterAgent.connectorProperties.get("Username");
		pwd =
			(String) OneWorldAdapterAgent.connectorProperties.get("Password");
		environment =
			(String) OneWorldAdapterAgent.connectorProperties.get(
				"Environment");

		// Set general attributes user id, password, environment, session, type, etc.
		rootElement.setAttribute("user", username);
		// The password goes into the request in clear text; executeXMLRequest masks it only in the
		// trace.
		rootElement.setAttribute("pwd", pwd);
		rootElement.setAttribute("environment", environment);

		rootElement.setAttribute("type", "list");
		rootElement.setAttribute("sessionid", sessId);
		rootElement.setAttribute("sessionidle", "");

		return rootElement;
	}

	/**
	 * This is the method buildXML to build the xml to be input to the run 
	 * function. 
	 */
	public String buildXML(String requestType, String handle, String sessId)
		throws OneWorldXMLException
	{
		LogAndTrace.traceMethodEntrance();
		Document xmldoc = null;
		xmldoc = prepareXMLdoc();

		// Creates and Sets attributes of jdeRequest
		Element rootElement = null;
		rootElement = createRootEle(xmldoc, sessId);

		// Make XML for CreateList Action
		if (requestType.equals("CreateList"))
		{
			setActionForCreateList("CreateList", rootElement, xmldoc);
		}
		else if (requestType.equals("GetGroup"))
		{
			setActionForGetGroupNDelete("GetGroup", rootElement, xmldoc, handle);
		}
		else if (requestType.equals("DeleteList"))
		{
			setActionForGetGroupNDelete("DeleteList", rootElement, xmldoc, handle);
		}
		// The root is appended only after its children are built. A Document accepts one element
		// child, so the root element must be added exactly once. An unrecognised requestType still
		// yields a jdeRequest with no ACTION.
		xmldoc.appendChild(rootElement);

		// Transform xml doc into String object
		String xmlInput = docToString(xmldoc);
		LogAndTrace.traceMethodExit();
		return xmlInput;
	}

	/* ******************** Methods for Parsing XML ***********************/

	/**
	 *  This method parses the input xml using {@link org.xml.sax.InputSource},
	 *  and returns the parsed document. 
	 */
	public Document parseXMLResponse(String xmlResponse)
		throws OneWorldXMLException
	{

		InputSource ins = new InputSource(new StringReader(xmlResponse));
		Document xmldoc = null;

		try
		{
			InputSource inputSrc = new InputSource(new StringReader(xmlResponse));

			// Parse the XML response using Xerces
			DocumentBuilderFactory factory =
				DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Never resolve external entities of the response
			builder.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// Every external entity resolves to an empty source, so parsing never opens
					// the systemId named in the response.
					return new InputSource(new StringReader(""));
				}
			});
			xmldoc = builder.parse(inputSrc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new OneWorldXMLException(e.getMessage());
		}
		return xmldoc;
	}

	/**
	 * This method retrievesthe session id from the xml input string. 
	 */
	public String getSession(String xmlResponse) throws OneWorldXMLException
	{
		// Returns null when the root has no session attribute. XML forbids duplicate attribute
		// names, so at most one match exists.
		String sessId = null;

		Document xmldoc = parseXMLResponse(xmlResponse);
		Element root = xmldoc.getDocumentElement();

		// Get nodeList of jdeResponse
		NamedNodeMap nodes = root.getAttributes();
		Node nd;
		for (int i = 0; i < nodes.getLength(); i++)
		{
			nd = nodes.item(i); // "Node" element of the specific index of the ndList
			if (nd.getNodeName().equals("session"))
				sessId = nd.getNodeValue(); // retrieve attribute value of the node.
		}
		return sessId;
	}

	/**
	 * This method retrieves the value of the handle from the XML string.
	 */
	public String getHandle(String xmlResponse, String sessionId)
		throws OneWorldXMLException
	{
		// The response must contain a returnCode element and an ACTION element. item(0) returns
		// null otherwise, and the following call throws a NullPointerException. If ACTION has no
		// HANDLE child, the empty string is returned.
		Document xmldoc = parseXMLResponse(xmlResponse);
		Element root = xmldoc.getDocumentElement();

		// Check return code
		NamedNodeMap nodes =
			(root.getElementsByTagName("returnCode").item(0)).getAttributes();
		Node nd;
		String retCode = "", retText = "", handle = "";
		for (int i = 0; i < nodes.getLength(); i++)
		{
			nd = nodes.item(i); // get the "Node" element of the specific index of the ndList
			// retrieve the value of the attribute in the node.
			if (nd.getNodeName().equals("code"))
			{
				// retrieve the value for return code
				retCode = nd.getNodeValue();
				// The first child of an attribute node is its Text node, so retText holds the same
				// text as the code attribute itself.
				retText = (nd.getFirstChild()).getNodeValue();
				break;
			}
		}

		// Get the handle if return code is a successful "0"
		if (retCode.equals("0"))
		{
			NodeList children = null;
			children = (root.getElementsByTagName("ACTION")).item(0).getChildNodes();

			for (int i = 0; i < children.getLength(); i++)
			{
				nd = children.item(i);
				if (nd.getNodeName().equals("HANDLE"))
				{
					// The handle is read as the HANDLE element's text, whereas
					// setActionForGetGroupNDelete writes it back as a VALUE attribute.
					handle = (nd.getFirstChild()).getNodeValue();
					break;
				}
			}
		}
		else
		{
			LogAndTrace.logError(35001, retText);
			throw new OneWorldXMLException(retText);
		}
		return handle;
	}

	/**
	 * Set DATA elements in order from the sortSeq.
	 */
	public void processSortOrder(Hashtable sortSeq, Element dataSequencing, Document xmldoc)
		throws OneWorldXMLException
	{
		// sortSeq maps the position strings "0" to size-1 onto Integer attribute indexes. A gap in
		// the keys makes get() return null, and the unboxing throws a NullPointerException. For
		// {"0"->4, "1"->2}, attribute 4 is sorted before attribute 2. Ignored attributes or ignore
		// values add no DATA element. A null sort order throws before any attribute is checked.
		int size = sortSeq.size();

		for (int index = 0; index < size; index++)
		{
			int attrIndex = ((Integer) sortSeq.get(Integer.toString(index))).intValue();
			String sort = appSpecInfo.getSortOrder(attrIndex);
			try
			{
				if (sort == null)
				{
					LogAndTrace.logError(60007, "clause_type");
					throw new OneWorldXMLException("clause_type not specified");
				}
				if (!busObj.isIgnore(attrIndex)) // isIgnore
				{
					String attrValue = busObj.getStringValue(attrIndex);
					if (!CWConnectorUtil.isIgnoreValue(attrValue))
					{
						String type = busObj.getTypeName(attrIndex);
						String attrName = busObj.getAttrName(attrIndex);
						int maxLength = busObj.getMaxLength(attrIndex);
						setDataSequencing(attrIndex,
							dataSequencing,
							xmldoc,
							attrValue,
							attrName,
							type,
							maxLength,
							sort);
					}
				}
			}
			catch (AttributeNotFoundException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
			catch (WrongAttributeException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
			catch (InvalidAttributePropertyException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
		}
	}
	/**
	 * Set clauses in order from the clauseSeq.
	 */
	public void processSequenceVector(
		Hashtable clauseSeq,
		Element dataSelection,
		Document xmldoc)
		throws OneWorldXMLException
	{
		// Same contract as processSortOrder, with clause types in place of sort orders. A null
		// clause type throws, and each remaining attribute adds one CLAUSE in key order.
		int size = clauseSeq.size();

		for (int index = 0; index < size; index++)
		{
			int attrIndex = ((Integer) clauseSeq.get(Integer.toString(index))).intValue();
			String type = appSpecInfo.getClauseType(attrIndex);
			try
			{
				if (type == null)
				{
					LogAndTrace.logError(60007, "clause_type");
					throw new OneWorldXMLException("clause_type not specified");
				}

				if (!busObj.isIgnore(attrIndex)) // isIgnore
				{
					String attrValue = busObj.getStringValue(attrIndex);
					if (!CWConnectorUtil.isIgnoreValue(attrValue))
					{
						String dataType = busObj.getTypeName(attrIndex);
						String attrName = busObj.getAttrName(attrIndex);
						int maxLength = busObj.getMaxLength(attrIndex);
						setClauseType(
							attrIndex,
							dataSelection,
							xmldoc,
							attrValue,
							attrName,
							dataType,
							maxLength);
					}
				}
			}
			catch (AttributeNotFoundException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
			catch (WrongAttributeException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
			catch (InvalidAttributePropertyException ex)
			{
				LogAndTrace.logException(ex);
				throw new OneWorldXMLException(ex.getMessage());
			}
		}
	}

	/**
	 * This method executes the XML request, by passing a String representation of  
	 * the XML request as an input parameter.
	 * The method return s String object containing the response. 
	 */
	public String executeXMLRequest(String xmlRequestString)
		throws PropertyNotSetException, OneWorldXMLException
	{
		String xmlResponse = null;
		int portNum = 0;

		String severName =
			(String) OneWorldAdapterAgent.connectorProperties.get("ServerName");
		// Both ServerName and PortNo are required. A missing one throws PropertyNotSetException,
		// carrying the thread name and status -1, before any connection is tried.
		if (severName == null)
		{
			LogAndTrace.logError(32000, "ServerName");
			CWConnectorExceptionObject excObj = new CWConnectorExceptionObject();
			excObj.setMsg(Thread.currentThread().getName());
			excObj.setStatus(-1);
			throw new PropertyNotSetException(excObj);
		}
		String portNo =
			(String) OneWorldAdapterAgent.connectorProperties.get("PortNo");
		if (portNo == null)
		{
			LogAndTrace.logError(32000, "PortNo");
			CWConnectorExceptionObject excObj = new CWConnectorExceptionObject();
			excObj.setMsg(Thread.currentThread().getName());
			excObj.setStatus(-1);
			throw new PropertyNotSetException(excObj);
		}
		// A non-numeric PortNo throws NumberFormatException, which is not wrapped.
		portNum = Integer.parseInt(portNo);
		
		// Trace the request with the password masked
		CWConnectorUtil.traceWrite(5, xmlRequestString == null ? null
			: xmlRequestString.replaceAll("pwd=\"[^\"]*\"", "pwd=\"****\""));
		try
		{
			XMLRequest call = new XMLRequest(severName, portNum, xmlRequestString);
			xmlResponse = call.execute();
		}
		catch (IOException ex)
		{
			// I/O failures of the call are wrapped, so apart from the property errors callers see
			// only OneWorldXMLException.
			throw new OneWorldXMLException(ex.getMessage());
		}
		
		// The response is traced as received. The request above had pwd="abc" rewritten to
		// pwd="****" before tracing.
		CWConnectorUtil.traceWrite(5, xmlResponse);

		return xmlResponse;
	}

	/**
	 * Three round trips share one handle: CreateList opens the list, GetGroup reads it, and
	 * DeleteList releases it. Once a handle is obtained, DeleteList is sent even if GetGroup or
	 * responseToBO fails. sessionStr is always null, so every request carries the same session
	 * attribute. The DeleteList response is not examined.
	 */
	public Vector retrieveData(boolean multiRecord)
		throws OneWorldXMLException, PropertyNotSetException, OneWorldXMLException
	{
		// CreateList for the handle
		String clistXMLRequest = buildXML("CreateList", null, sessionStr);
		String clistXMLResponse = executeXMLRequest(clistXMLRequest);
		String handle = getHandle(clistXMLResponse, sessionStr);

		// GetGroup for the response
		Vector bovect;
		try
		{
			String ggroupXMLRequest = buildXML("GetGroup", handle, sessionStr);
			String ggroupXMLResponse = executeXMLRequest(ggroupXMLRequest);
			bovect = responseToBO(ggroupXMLResponse, multiRecord);
		}
		finally
		{
			// DeleteList
			String dlistXMLRequest = buildXML("DeleteList", handle, sessionStr);
			String dlistXMLResponse = executeXMLRequest(dlistXMLRequest);
		}
		return bovect;
	}

	/* ******************** Utility Methods *************************************/

	/**
	 * This method converts the Document object into a String object.
	 */
	public String docToString(Document xmldoc) throws OneWorldXMLException
	{
		String xmlInput = null;
		StringWriter writer = null;

		// Transform xml doc into string object
		writer = new StringWriter();
		try
		{
			OutputFormat format = new OutputFormat();
			// The request is sent without an XML declaration, starting at the jdeRequest tag.
			format.setOmitXMLDeclaration(true);
			XMLSerializer serial = new XMLSerializer(writer, format);
			serial.serialize(xmldoc);
			xmlInput = writer.toString();
		}
		catch (IOException e)
		{
			LogAndTrace.logException(e);
			throw new OneWorldXMLException(e.getMessage());
		}
		return xmlInput;
	}

	/**********************************************************************/
	/* ****************** XML elements building methods ********************/
	/**********************************************************************/

	/**
	 * This method creates the 1st, 2nd, and 3rd tiers of the XML request
	 * and appends them to the root element.
	 */
	public void setActionForCreateList(
		String actionType,
		Element rootElement,
		Document xmldoc)
		throws OneWorldXMLException
	{
		LogAndTrace.traceMethodEntrance();

		// ACTION level
		Element actionElement = xmldoc.createElement("ACTION");
		actionElement.setAttribute("TYPE", actionType);
		// RUNTIME_OPTIONS level
		Element runtimeElement = xmldoc.createElement("RUNTIME_OPTIONS");
		// DATA_SELECTION level
		Element selectElement = xmldoc.createElement("DATA_SELECTION");
		// DATA_SEQUENCING level
		Element seqElement = xmldoc.createElement("DATA_SEQUENCING");

		// Get the TC Name and build the TC Tag sequence
		String tcName = appSpecInfo.getTCName();
		// A TC name takes precedence; TABLE_NAME and TABLE_TYPE are sent only when there is none.
		if (tcName != null)
			setTCElements(tcName, appSpecInfo.getTCVersion(), actionElement, xmldoc);
		else
			setTableTags(actionElement, xmldoc);

		// Loop through DATA_SELECTION (CLAUSE), appending each CLAUSE to "selectElement"
		Hashtable clauseSeq = appSpecInfo.getClauseSeq();
		int clauseSize = clauseSeq.size();
		Hashtable sortSeq = appSpecInfo.getSortSeq();
		int sortSize = sortSeq.size();
		if (clauseSize > 0)
		{
			processSequenceVector(clauseSeq, selectElement, xmldoc);
		}
		else
		{
			// Without a clause sequence, every non-ignored, non-object attribute with a usable
			// value becomes a clause. They appear in attribute order, and the last attribute is
			// excluded.
			for (int index = 0; index < busObj.getAttrCount() - 1; index++)
			{
				String attrValue = null;
				String attrName = null;
				String type = null;
				int maxLength = 0;
				try
				{
					if (!busObj.isIgnore(index)) // isIgnore
					{
						if (!busObj.isObjectType(index))
						{
							attrValue = busObj.getStringValue(index);
							if (!CWConnectorUtil.isIgnoreValue(attrValue))
							{
								type = busObj.getTypeName(index);
								attrName = busObj.getAttrName(index);

								maxLength = busObj.getMaxLength(index);
								setClauseType(
									index,
									selectElement,
									xmldoc,
									attrValue,
									attrName,
									type,
									maxLength);
							}
						}
					}
				}
				catch (AttributeNotFoundException ex)
				{
					LogAndTrace.logException(ex);
					throw new OneWorldXMLException(ex.getMessage());
				}
				catch (WrongAttributeException ex)
				{
					LogAndTrace.logException(ex);
					throw new OneWorldXMLException(ex.getMessage());
				}
				catch (InvalidAttributePropertyException ex)
				{
					LogAndTrace.logException(ex);
					throw new OneWorldXMLException(ex.getMessage());
				}
			}
		}

		// Loop through each attribute in the Business Object
		// Create "DATA" elements
		if (sortSize > 0)
		{
			processSortOrder(sortSeq, seqElement, xmldoc);
		}
		else
		{
			// Without a sort sequence, attributes are visited in their own order, with the last
			// one excluded. A null or empty ASI sort order adds nothing. Only ASCD and DSCD are
			// accepted; any other value throws with message 35002.
			for (int index = 0; index < busObj.getAttrCount() - 1; index++)
			{
				String attrValue = null;
				String attrName = null;
				String type = null;
				int maxLength = 0;
				String sort = null;

				try
				{
					if (!busObj.isIgnore(index)) // isIgnore
					{
						if (!busObj.isObjectType(index))
						{
							attrValue = busObj.getStringValue(index);
							if (!CWConnectorUtil.isIgnoreValue(attrValue))
							{
								attrName = busObj.getAttrName(index);
								type = busObj.getTypeName(index);
								// A fixed length of 21 is sent here, whereas processSortOrder
								// passes the attribute's maximum length.
								maxLength = 21;

								sort = appSpecInfo.getSortOrder(index);
								if (sort != null && !sort.equals(""))
								{
									if (sort.equals("ASCD") || sort.equals("DSCD"))
									{
										setDataSequencing(
											index,
											seqElement,
											xmldoc,
											attrValue,
											attrName,
											type,
											maxLength,
											sort);
									}
									else
									{
										String msg =
											CWConnectorUtil.generateMsg(
												35002,
												6,
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
												sort);

										throw new OneWorldXMLException(msg);
									}
								}
							}
						}
					}
				}
				catch (AttributeNotFoundException ex)
				{
					LogAndTrace.logException(ex);
					throw new OneWorldXMLException(ex.getMessage());
				}
				catch (WrongAttributeException ex)
				{
					LogAndTrace.logException(ex);
					throw new OneWorldXMLException(ex.getMessage());
				}
			}
		}
		// Both sections are appended even when empty. The request therefore always carries
		// DATA_SELECTION followed by DATA_SEQUENCING inside RUNTIME_OPTIONS, after the TC or table
		// tags.
		runtimeElement.appendChild(selectElement);
		runtimeElement.appendChild(seqElement);

		actionElement.appendChild(runtimeElement);
		rootElement.appendChild(actionElement);
		LogAndTrace.traceMethodExit();
	}

	/**
	 * Appends a DATA element with the given sort order and its COLUMN
	 * to seqElement.
	 */
	public void setDataSequencing(
		int index,
		Element seqElement,
		Document xmldoc,
		String attrValue,
		String attrName,
		String type,
		int maxLength,
		String sort)
	{
		String length = Integer.toString(maxLength);
		Element data = xmldoc.createElement("DATA");
		data.setAttribute("SORT", sort);

		String columnName = attrName;
		String alias = appSpecInfo.getColumnAlias(index);
		String tableName = appSpecInfo.getTableName(index);
		String attrType = appSpecInfo.getAttributeType(index);
		// As in setClauseType, FORMAT carries the table name and INSTANCE is fixed at "0".
		// attrValue and type do not reach the element.
		String format = tableName;

		// Build the "Column" and append it to "Data".
		Element column = xmldoc.createElement("COLUMN");
		column.setAttribute("NAME", columnName);
		column.setAttribute("TABLE", tableName);
		column.setAttribute("INSTANCE", "0");
		column.setAttribute("ALIAS", alias);
		column.setAttribute("TYPE", attrType);
		column.setAttribute("FORMAT", format);
		column.setAttribute("LENGTH", length);
		data.appendChild(column);
		seqElement.appendChild(data);
	}

	/** 
	 *  This method creates the GetGroup and DeleteList xml requests' 1st,
	 *  2nd and 3rd elements accordingly and appends them to the root 
	 *  element.
	 */
	public void setActionForGetGroupNDelete(
		String actionType,
		Element rootElement,
		Document xmldoc,
		String handle)
	{
		// Create ACTION element
		Element actionElement = xmldoc.createElement("ACTION");
		actionElement.setAttribute("TYPE", actionType);

		// Create HANDLE element.
		Element handleElement = xmldoc.createElement("HANDLE");
		handleElement.setAttribute("VALUE", handle);
		actionElement.appendChild(handleElement);
		rootElement.appendChild(actionElement);
	}

	/**
	 * This method builds the xml tags TC_NAME and TC_VERSION
	 * and appends them to passed in parent element.
	 */
	public void setTCElements(
		String tc_name,
		String tc_ver,
		Element actionElement,
		Document xmldoc)
	{
		LogAndTrace.traceMethodEntrance();
		// Create TC_NAME and TC_VERSION element
		Element tcNameElement = xmldoc.createElement("TC_NAME");
		tcNameElement.setAttribute("VALUE", tc_name);
		actionElement.appendChild(tcNameElement);

		Element tcVerElement = xmldoc.createElement("TC_VERSION");
		tcVerElement.setAttribute("VALUE", tc_ver);
		actionElement.appendChild(tcVerElement);
		LogAndTrace.traceMethodExit();
	}

	/**
	 * This method builds the xml tags TABLE_NAME and TABLE_TYPE
	 * and appends them to passed in parent element.
	 */
	public void setTableTags(Element actionElement, Document xmldoc)
	{
		LogAndTrace.traceMethodEntrance();

		// Get the table attributes from the ASI
		String tb_name = appSpecInfo.getTableName();
		String tb_type = appSpecInfo.getTableType();

		// Create Table_Name and Table_Type element
		Element tbNameElement = xmldoc.createElement("TABLE_NAME");
		tbNameElement.setAttribute("VALUE", tb_name);
		actionElement.appendChild(tbNameElement);

		Element tbTypeElement = xmldoc.createElement("TABLE_TYPE");
		tbTypeElement.setAttribute("VALUE", tb_type);
		actionElement.appendChild(tbTypeElement);
		LogAndTrace.traceMethodExit();
	}

	/**
	 * This method converts the current business object attribute info to a
	 * DATA_SELECTION clause (including all the sub elements, such as Column,
	 * Literal, and Operand) and appends it to selectElement.
	 * The "instance" number (on the "Column" tag) is a fixed value of zero.
	 */
	public void setClauseType(
		int index,
		Element selectElement,
		Document xmldoc,
		String attrValue,
		String attrName,
		String type,
		int maxLength)
	{
		LogAndTrace.traceMethodEntrance();

		String clauseType = appSpecInfo.getClauseType(index);
		// Unlike processSequenceVector, a missing clause type here is logged and the attribute is
		// skipped without an exception. The fallback loop in setActionForCreateList can therefore
		// leave attributes out without failing.
		if (clauseType == null)
		{
			LogAndTrace.logError(60007, "clause_type");
			return;
		}
		// Create "Clause" with its "Type"
		Element clause = xmldoc.createElement("CLAUSE");
		clause.setAttribute("TYPE", clauseType);

		// Append a new "Column" to "Clause"
		String columnName = attrName;
		String alias = appSpecInfo.getColumnAlias(index);
		String tableName = appSpecInfo.getTableName(index);
		String attrType = appSpecInfo.getAttributeType(index);
		String length = Integer.toString(maxLength);
		// FORMAT repeats the table name, and INSTANCE is always "0".
		String format = tableName;

		Element column = xmldoc.createElement("COLUMN");
		// Add all attributes of column: name, table, instance, alias, type, format, and length.
		column.setAttribute("NAME", columnName);
		column.setAttribute("TABLE", tableName);
		column.setAttribute("INSTANCE", "0");
		column.setAttribute("ALIAS", alias);
		column.setAttribute("TYPE", attrType);
		column.setAttribute("FORMAT", format);
		column.setAttribute("LENGTH", length);
		clause.appendChild(column);

		// Initialize the Operator Node
		String type_of_op = appSpecInfo.getOperatorType(index);
		// The operator type must be non-null, since it is compared below. The literal comes from
		// the ASI in-list for IN/NI and from the ASI range for BW/NB; anything else uses the
		// attribute value. The match ignores case, so "bw" selects the range.
		Element op = xmldoc.createElement("OPERATOR");
		op.setAttribute("TYPE", type_of_op);
		clause.appendChild(op);

		// Set the operand
		Element oprnd = xmldoc.createElement("OPERAND");
		Element literal = xmldoc.createElement("LITERAL");

		// Choose the literal value by operator type
		if (type_of_op.equalsIgnoreCase("IN")
			|| type_of_op.equalsIgnoreCase("NI"))
		{
			literal.setAttribute("VALUE", appSpecInfo.getInList(index));
		}
		else if (
			type_of_op.equalsIgnoreCase("BW")
				|| type_of_op.equalsIgnoreCase("NB"))
		{
			literal.setAttribute("VALUE", appSpecInfo.getRange(index));
		}
		else
		{
			// Set the literal to the attribute value
			literal.setAttribute("VALUE", attrValue);
		}
		oprnd.appendChild(literal);
		clause.appendChild(oprnd);
		selectElement.appendChild(clause);

		LogAndTrace.traceMethodExit();
	}

	/* ********************* Methods for JDE response to BO ****************************/

	/* Obtain values of the JDE XML and map them to the BO
	 * using an ASI that matches the COLUMN ALIAS of each BO attribute with
	 * the ALIAS of the columns in the JDE XML response.
	 */
	public Vector responseToBO(String xmlResponse, boolean multiRecord)
		throws OneWorldXMLException
	{

		// Only the first ACTION element is read. Each FORMAT child of it is one record. Its COLUMN
		// children are mapped onto the business object by matching their ALIAS attribute against
		// the column alias the ASI holds for each attribute. A non-zero return code logs message
		// 35001 and throws with the response text.
		Document xmldoc = parseXMLResponse(xmlResponse);
		
		Element root = xmldoc.getDocumentElement();
		int numOfForms = 0, i = 0;
		// This table is cleared for each FORMAT element, so an alias missing from a record maps
		// to no value.
		Hashtable aliasesAndValues = new Hashtable();

		// Get the BO name to create new BO's when retrieving
		// multiple records.
		String busObjName = busObj.getName();
		Vector resultBO = new Vector();
		NamedNodeMap nodes;
		String returnCode = "", returnText = "";
		// Check the return code
		nodes = (root.getElementsByTagName("returnCode").item(0)).getAttributes();
		Node nd;
		for (i = 0; i < nodes.getLength(); i++)
		{
			nd = nodes.item(i);
			if (nd.getNodeName().equals("code"))
			{
				returnCode = nd.getNodeValue();
				returnText = (nd.getFirstChild()).getNodeValue();
				break;
			}
		}

		// Process the data if return code is a successful "0"
		if (returnCode.equals("0"))
		{
			NodeList formList = (root.getElementsByTagName("ACTION")).item(0).getChildNodes();
			Node ndColumn;
			String columnName, columnValue;
			for (int x = 0; x < formList.getLength(); x++)
			{
				Node ndTemp = formList.item(x);
				if (ndTemp.getNodeName().equals("FORMAT"))
				{
					numOfForms++;
					aliasesAndValues.clear();
					NodeList colList = ndTemp.getChildNodes();
					for (int z = 0; z < colList.getLength(); z++)
					{
						Node ndTemp2 = colList.item(z);
						// getAttributes() is null for non-element nodes, so children of FORMAT
						// that are not elements, such as whitespace text, are skipped.
						if (ndTemp2.getNodeType() != Node.ELEMENT_NODE)
							continue;
						NamedNodeMap ndnmmColumn = ndTemp2.getAttributes();
						columnName = "";

						// Not using NodeName property for the value b/c the column alias is an attribute of the COLUMN tag, not a separate node.
						for (int y = 0; y < ndnmmColumn.getLength(); y++)
						{
							ndColumn = ndnmmColumn.item(y);
							if (ndColumn.getNodeName().equals("ALIAS"))
							{
								columnName = ndColumn.getNodeValue();
							}
						}
						if (ndTemp2.getFirstChild() != null)
						{
							columnValue = (ndTemp2.getFirstChild()).getNodeValue();
							// Hashtable rejects null keys and values. columnName is at least "",
							// and a null text value is skipped. A COLUMN without an ALIAS is
							// stored under "".
							if (columnValue != null)
							{
								aliasesAndValues.put(columnName, columnValue);
							}
						}
					}

					//Set attribute values for the business object using the lookup table & ASI.
					for (int index = 0; index < busObj.getAttrCount() - 1; index++)
					{
						try
						{
							if (!busObj.isObjectType(index))
							{
								String colAlias = appSpecInfo.getColumnAlias(index);
								String attrValue = (String) aliasesAndValues.get(colAlias);

								busObj.setStringValue(index, attrValue);
							}
						}
						catch (AttributeValueException ex)
						{
							LogAndTrace.logException(ex);
							throw new OneWorldXMLException(ex.getMessage());
						}
						catch (AttributeNotFoundException ex)
						{
							LogAndTrace.logException(ex);
							throw new OneWorldXMLException(ex.getMessage());
						}
						catch (WrongAttributeException ex)
						{
							LogAndTrace.logException(ex);
							throw new OneWorldXMLException(ex.getMessage());
						}
					}

					// In single-record mode the values go into the business object given to the
					// constructor, and the returned Vector is empty. numOfForms is at least 1
					// here, so the first FORMAT always ends the call.
					if (!multiRecord)
					{
						// If not retrieving a list, stop after the first record;
						// its values are already set on the BO.
						if (numOfForms > 0)
							return resultBO;
					}
					else
					{
						// The filled object is kept, and a fresh one of the same spec replaces the
						// field. After a multi-record call busObj therefore no longer refers to
						// the caller's object. With three FORMAT elements the Vector holds three
						// objects and busObj is a fourth, unfilled one.
						resultBO.add(busObj);
						try
						{
							busObj = CWConnectorUtil.createBusObj(busObjName);
						}
						catch (SpecNameNotFoundException ex)
						{
							LogAndTrace.logException(ex);
							throw new OneWorldXMLException(ex.getMessage());
						}
					}

				} // end if FORMAT
			} // end iterator forms in list
		} // end if return code is 0
		else
		{
			LogAndTrace.logError(35001, returnText);
			throw new OneWorldXMLException(returnText);
		}
		return resultBO;
	}

}
