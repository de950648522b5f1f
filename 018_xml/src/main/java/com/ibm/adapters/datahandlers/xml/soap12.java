/*
 * Builds and reads SOAP 1.2 messages and faults, extending the SOAP 1.1 handler and overriding
 * only where 1.2 differs: the envelope namespace, array encoding, reference lookup and the fault
 * layout. On output, createSOAP12Message has the inherited wrapper code fill the Envelope and
 * Body, then writes the envelope text by hand and serializes each header and body entry into it.
 * composeFault and its createFault helpers write a Fault as Code, Reason, optional Node and Role,
 * then optional Detail. On input, readFault collects the 1.2 fault children through
 * read12FaultElements and copies them into the business object's fault attributes. Array and fault
 * code share the write stack held by the wrapped soap handler.
 */
package com.ibm.adapters.datahandlers.xml;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.AttrInfo;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPConfigMO;
import com.ibm.adapters.datahandlers.soap.SOAPStructUtils;
import com.ibm.adapters.datahandlers.soap.SOAPUtils;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.soap.Body;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Every ((soap)soapdh) cast below needs the handler given to the constructor to be a soap
 * instance, or it fails with a ClassCastException.
 */
public class soap12 extends soap11 {

	/**
	 * Create a new instance of the SOAP 1.2 data handler.
	 * 
	 * @param d
	 *            The SOAP data handler instance.
	 */
	public soap12(DataHandler d) {
		super(d);
	}
	/**
	 * A non-null tloMO takes the top-level-object path, which writes a header and the wrapper. A
	 * null tloMO takes the plain wrapper path.
	 */
	protected String createSOAP12Message(SOAPBOWrapper boWrapper,Envelope envelope,Body body,Document doc, SOAPConfigMO tloMO,Vector header_elems) throws Exception
	{
		BusinessObjectInterface  bo = boWrapper.getBO();
			
		if(tloMO!=null)
		{			
			createHeader(bo,envelope,doc,tloMO,header_elems);
			createTLOWrapper(bo,  envelope,  body,  doc,  tloMO, header_elems);
		
		}
		else
		{
			createNonTLOWrapper(boWrapper,  envelope,  body,  doc);
		
		}
		
		
		((soap)soapdh).writeStacks.popStack();
		    
   		// The envelope may have no header, so headerentries stays an empty Vector and the Header
   		// block is left out of the text.
   		Header header = envelope.getHeader();
   		Vector headerentries = new Vector();

		
		if(header != null)
			headerentries = header.getHeaderEntries();

		Vector bodyentries = body.getBodyEntries();
			
		StringBuffer message = new StringBuffer();
		// The envelope is written as text rather than marshalled from the Envelope object, so the
		// SOAP 1.2 namespace URI and the xsd and xsi prefixes are fixed here.
		message.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + SOAPUtils.getNewline());
		message.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + SOAPUtils.getNewline());
		
		if (headerentries.size()>0) 
		{
			
			message.append("<SOAP-ENV:Header>" + SOAPUtils.getNewline());

			for (int i=0;i<headerentries.size();i++)  
			{
				Element e =  (Element)headerentries.elementAt(i);
				// Header entries, like body entries below, go through an indenting serializer
				// without an XML declaration.
				StringWriter hdrOutput = new StringWriter(1000);
				OutputFormat hdrFormat = new OutputFormat();
				hdrFormat.setIndenting(true);
				hdrFormat.setOmitXMLDeclaration(true);
				XMLSerializer hdrSerializer = new XMLSerializer(hdrOutput, hdrFormat);
				hdrSerializer.serialize(e);
				message.append(hdrOutput.toString() + SOAPUtils.getNewline());
			}
				
			message.append("</SOAP-ENV:Header>" + SOAPUtils.getNewline());
		}
				
		message.append("<SOAP-ENV:Body>" + SOAPUtils.getNewline());
		// Body entries are appended back to back with no newline between them, unlike header
		// entries, which are each followed by one.
		for (int i=0;i<bodyentries.size();i++)	
		{
			Element elem = (Element)bodyentries.elementAt(i);
			StringWriter output = new StringWriter(1000);
			OutputFormat format = new OutputFormat();
			format.setIndenting(true);
			format.setOmitXMLDeclaration(true);
			XMLSerializer xms = new XMLSerializer(output, format);
			xms.serialize(elem);
				
			message.append(output.toString());
		}
		message.append("</SOAP-ENV:Body>" + SOAPUtils.getNewline());
		message.append("</SOAP-ENV:Envelope>");
			
		return message.toString();	

	}
	/**
	 * Chooses how a multi-valued attribute is written from its application-specific info.
	 * wrapper=true writes the items straight under parent. With no maxoccurs or minoccurs, the
	 * items go inside an array element built for SOAP 1.2. Otherwise the items are written as
	 * repeated elements, or through composeMaxAndAllElements when an "all" entry is present.
	 */
	protected void composeArrayTypeElement(Object value, Document doc, Object parent, AttrInfo parentAttr,SOAPConfigMO tloMO) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException 
	{
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Entering method composeArrayTypeElement()");
		
		Hashtable asis = parentAttr.getAsiHash();		
		CxObjectContainerInterface objectContainer = (CxObjectContainerInterface) value;			
		String s_wrapper;
		
		
		if (((s_wrapper = (String) asis.get("wrapper")) != null) && (s_wrapper.equalsIgnoreCase("true"))) 
		{				
			composeFromObjectContainer(objectContainer, doc, parent,tloMO,null);
		} 
		else if ((asis.get("maxoccurs") == null) && (asis.get("minoccurs") == null)) 
		{
			// With arrayof present, each item keeps its own element name (null AttrInfo). Without
			// it, every item is named "item", as the AttrInfo below sets.
			if ((asis.get("arrayof")) != null) 
			{
				
				((soap)soapdh).writeStacks.pushStack();
				// The item count is passed so the array element can record how many members it
				// holds, for example 3 when the container holds three objects.
				Element e = SOAPStructUtils.createArrayElement(doc, tloMO, parentAttr,  objectContainer.getObjectCount(), ((soap)soapdh).writeStacks, "1.2");
				appendChildOrAddBodyEntry(parent, e);
				composeFromObjectContainer(objectContainer, doc, e, tloMO, null); 
				((soap)soapdh).writeStacks.popStack();
			}
			else 
			{
				((soap)soapdh).writeStacks.pushStack();
				Element e = SOAPStructUtils.createArrayElement(doc,tloMO,parentAttr,objectContainer.getObjectCount(), ((soap)soapdh).writeStacks,"1.2");
				
				appendChildOrAddBodyEntry(parent,e);
				
				AttrInfo ai = new AttrInfo(null, "item",  null, false,  null);					
				composeFromObjectContainer(objectContainer, doc, e, tloMO, ai);
				
				((soap)soapdh).writeStacks.popStack();
			}
		} 
		else if ((s_wrapper != null) && (s_wrapper.equalsIgnoreCase("true"))){
			composeFromObjectContainer(objectContainer, doc, parent,tloMO,null);
			
		} else {
			String allValue;

			if ((allValue = (String) asis.get("all")) != null) 
			{
					composeMaxAndAllElements(allValue, objectContainer, doc, parent, parentAttr, tloMO); 

			} 
			else	
			{
				// Passing parentAttr makes each item reuse the parent attribute's element name, so
				// three items become three sibling elements with that name.
				composeFromObjectContainer(objectContainer, doc, parent,tloMO, parentAttr);
			}			
		}
		
		if (JavaConnectorUtil.isTraceEnabled(5)) 
		{
			JavaConnectorUtil.traceWrite(5, "Exiting method composeArrayTypeElement()");
		}
	}

	
	/**
	 * Resolves a referencing element to its target using the SOAP 1.2 rules in SOAPUtils instead
	 * of the inherited 1.1 lookup.
	 */
	protected Element getReferencedElement(Element e)
	{
		return SOAPUtils.get12ReferencedElement(e);

	}
	

	/**
	 * Fills a fault business object from a received SOAP 1.2 Fault element. A missing Code or
	 * Reason makes read12FaultElements throw IllegalArgumentException before the verb or any
	 * attribute is set.
	 */
	protected void readFault(BusinessObjectInterface parentObj, Element faultElement, SOAPConfigMO tloMO) throws IllegalArgumentException, SOAPDataHandlerException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException 
	{
		
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			JavaConnectorUtil.traceWrite(5, "Entering method readFault()");
		}
		Hashtable faultInfo = read12FaultElements(faultElement);

		// Set the appropriate verb and values of child elements.

		try {
			parentObj.setVerb(tloMO.getBOVerb());
		} catch (BusObjInvalidVerbException e) {
			throw new SOAPDataHandlerException( "Failed to set verb. Reason: " + e.getMessage()	);
		}

		// Node and Role are optional, so their lookups can yield null and leave those attributes
		// unset.
		parentObj.setAttrValue( "faultcode", faultInfo.get("Code"));
		parentObj.setAttrValue( "faultstring", faultInfo.get("Reason"));
		parentObj.setAttrValue( "faultnode", faultInfo.get("Node"));
		parentObj.setAttrValue( "faultrole", faultInfo.get("Role"));
		Element elem = (Element)faultInfo.get("Detail");
		// Without a Detail element there is no detail child object to build, and the method
		// returns here.
		if(elem == null) return;
		
		// The detail child is created from the type declared for the "detail" attribute, attached
		// first and then filled from the Detail element's contents.
		BusinessObjectInterface detailObj = JavaConnectorUtil.createBusinessObject(parentObj.getAttrDesc("detail").getTypeName());
		parentObj.setAttrValue("detail", detailObj);
		readElement(detailObj, elem, tloMO, -1, false, false);
		
		
		if (JavaConnectorUtil.isTraceEnabled(5)) {
			JavaConnectorUtil.traceWrite(5, "Exiting method readFault()");
		}
	}

	/**
	 * Builds a SOAP 1.2 Fault from a fault business object. It becomes the only body entry because
	 * setBodyEntries replaces any earlier entries.
	 */
	protected void composeFault(BusinessObjectInterface bo, Body body,
			Document doc, SOAPConfigMO tloMO) throws CxObjectNoSuchAttributeException, IllegalArgumentException, SOAPDataHandlerException {

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Entering method composeFault()");

		Element faultElem = (Element) doc.createElement("SOAP-ENV:Fault");
		faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

		Vector bodyEntries = new Vector();
		bodyEntries.addElement(faultElem);
		body.setBodyEntries(bodyEntries);

		// Code and Reason are required and throw when empty; Node and Role are skipped when empty.
		// The calls run in the order SOAP 1.2 sets for the children of a Fault.
		createFaultCode(bo, doc, faultElem);
		createFaultString(bo, doc, faultElem);
		createFaultNode(bo, doc, faultElem);
		createFaultRole(bo, doc, faultElem);
		
		Node detailElem;
		BusinessObjectInterface detailBO;
		try
		{
			// Looking up the attribute descriptor throws CxObjectNoSuchAttributeException when the
			// BO has no "detail" attribute, and the catch below turns that into a fault with no
			// Detail element.
			bo.getAttrDesc("detail");
			// A detail value that is not a single business object, such as a container, raises the
			// ClassCastException reported below.
			detailBO = (BusinessObjectInterface)bo.getAttribute("detail");
			if (detailBO == null)
				return;
			
			detailElem = doc.createElement("SOAP-ENV:Detail");
			detailElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
			faultElem.appendChild(detailElem);
			faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
		}
		catch (CxObjectNoSuchAttributeException e)
		{
			return;
		}	
		catch (ClassCastException cce)
		{
			throw new SOAPDataHandlerException ("The detail attribute in this fault BO " + 
					"must be a single cardinality business object type.");
		}
		
		composeElement((BusinessObjectInterface)detailBO, doc, detailElem, tloMO, null);

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Exiting method composeFault()");
	}

	
	
	
	
	/**
	 * Scans only the direct children in the SOAP 1.2 envelope namespace. When a name repeats, the
	 * last element with that name wins. The returned table maps Code, Reason, Node and Role to
	 * strings and Detail to its element, and "Fault" holds a combined summary such as " Fault Code
	 * = X Fault String = Y".
	 */
	private Hashtable read12FaultElements(Element fault) {
		Element codeElem = null;
		Element stringElem = null;
		Element nodeElem = null;
		Element roleElem = null;
		Element detailElem = null;
		String faultCode = "";
		String faultString = "";
		Hashtable ret_hash = new Hashtable();

		for (Element tmp = DOMUtils.getFirstChildElement(fault); tmp != null; tmp = DOMUtils.getNextSiblingElement(tmp)) {
			String nsuri = tmp.getNamespaceURI();
			String localName = tmp.getLocalName();
			// Elements created without namespace support have no local name, so the tag name is
			// used instead.
			if (localName == null) {
				localName = tmp.getTagName();
			}
			if ("http://www.w3.org/2003/05/soap-envelope".equals(nsuri)) 
			{
				if (localName.equals( "Code"))
					codeElem = tmp;
				else if (localName.equals( "Reason"))
					stringElem = tmp;
				else if (localName.equals( "Node"))
					nodeElem = tmp;
				else if (localName.equals("Role"))
					roleElem = tmp;
				else if (localName.equals("Detail"))
					detailElem = tmp;

			}

		}
		if (codeElem != null) 
		{
			faultCode = getFaultCodeValue(codeElem);
			faultString = "";
			faultString += " Fault Code = " + faultCode;
			ret_hash.put("Code", faultCode);
			if (stringElem != null) {
				String temp = getFaultStringValue(stringElem);

				faultString += " Fault String = " + temp;
				ret_hash.put("Reason", temp);
				if (nodeElem != null) {
					temp = DOMUtils.getChildCharacterData(nodeElem);
					faultString += " Fault Node = " + temp;
					ret_hash.put("Node", temp);
				}
				if (roleElem != null) {
					temp = DOMUtils.getChildCharacterData(roleElem);
					faultString += " Fault Role = " + temp;
					ret_hash.put("Role", temp);
				}
				if (detailElem != null) 
				{
					ret_hash.put("Detail", detailElem);
				}

				ret_hash.put("Fault", faultString);

			} else
				throw new IllegalArgumentException("A 'http://www.w3.org/2003/05/soap-envelope#Fault' element must contain a: 'Reason' element.");

		} else
			throw new IllegalArgumentException("A 'http://www.w3.org/2003/05/soap-envelope#Fault' element must contain a: 'Code' element.");

		return ret_hash;
	}

	private String getFaultCodeValue(Element v) 
	{
		java.lang.StringBuffer fc = new java.lang.StringBuffer(100);
		String qname = null;
		// Walks Code/Value, then moves to the Value inside the next sibling (Subcode), and so on
		// down. Each step reads tmp, takes its next sibling n and descends into n's first child.
		// Code with Value "env:Sender" and a Subcode whose Value is "m:Bad" gives "<env
		// uri>#Sender <m uri>#Bad ", with a trailing space.
		for (Element n = null, tmp = DOMUtils.getFirstChildElement(v); tmp != null; tmp = DOMUtils.getFirstChildElement(n)) 
		{
			qname = getQNameToAdd(tmp);
			// Blank qualified names are skipped so they add no extra spaces.
			if (!"".equals(qname.trim())) 
			{
				fc.append(qname).append(" ");
			}
			n = DOMUtils.getNextSiblingElement(tmp);
			if (n == null) 
				break;
		}
		return fc.toString();
	}
	private String getQNameToAdd(Element v) 
	{
		String nsuri = "";
		String lname = "";
		String value = DOMUtils.getChildCharacterData(v);
		if (value != null) 
		{
			// A value such as "env:Sender" is split at the first colon, and the prefix is resolved
			// against the namespace declarations in scope at v.
			int index = value.indexOf(":");
			if (index != -1) {
				String prefix = value.substring(0, index);
				lname = value.substring(index + 1);
				nsuri = DOMUtils.getNamespaceURIFromPrefix(v, prefix);
			} else {
				lname = value;
			}
		}
		return getQNameString(nsuri, lname);
	}
	/**
	 * Without a namespace URI the plain local name is returned. With a URI but a blank local name
	 * the result is empty. Otherwise the form is uri#local.
	 */
	private String getQNameString(String nsuri, String localName) 
	{
		if (nsuri == null || "".equals(nsuri.trim())) 
		{
			return localName;
		}
		if (localName == null || "".equals(localName.trim())) 
		{
			return "";
		}
		return nsuri + "#" + localName;
	}
	private String getFaultStringValue(Element s) 
	{
		// Reads the text of Reason's first child element, which is normally its Text element.
		return DOMUtils.getChildCharacterData(DOMUtils.getFirstChildElement(s));
	}
	
	private void createFaultCode(BusinessObjectInterface bo, Document doc, Element faultElem) throws SOAPDataHandlerException
	{
		Element value;
		Node node;
		try
		{
			// A SOAPDataHandlerException thrown in this try is caught by the catch below and
			// wrapped again. The message therefore reads "faultcode is a required fault attribute.
			// The attribute faultcode has either a null or empty value."
			String fc = (String)bo.getAttrValue("faultcode");
			if (fc == null || fc.equals(""))
				throw new SOAPDataHandlerException (
						"The attribute faultcode has either a null or empty value.");
			else
			{
				node = doc.createElement("SOAP-ENV:Code");
				value = doc.createElement( "SOAP-ENV:Value");
				setElemValue(doc, value, fc, null);
				faultElem.appendChild(node);
				node.appendChild(value);
				faultElem.appendChild(doc.createTextNode(SOAPUtils
						.getNewline()));
			}
		}
		catch (CxObjectNoSuchAttributeException e1)
		{
			throw new SOAPDataHandlerException ("faultcode is a required fault attribute. " +
					e1.getMessage());
		}
		catch (SOAPDataHandlerException e2)
		{
			throw new SOAPDataHandlerException ("faultcode is a required fault attribute. " +
					e2.getMessage());
		}
	}

	private void createFaultString(BusinessObjectInterface bo, Document doc, Element faultElem) throws SOAPDataHandlerException
	{
		Element text;
		Node node;
		try 
		{
			String fs = (String)bo.getAttrValue("faultstring");
			if(fs == null || fs.equals(""))
				throw new SOAPDataHandlerException("The attribute faultstring has either a null or empty value.");
			else 
			{
				node = doc.createElement("SOAP-ENV:Reason");
				text = doc.createElement("SOAP-ENV:Text");
				setElemValue(doc, text, fs, null);
				// Need to set language property xml:lang="en-US"
				text.setAttribute("xml:lang", "en-US");
				faultElem.appendChild(node);
				node.appendChild(text);
				faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));				
			}
		}
		catch (CxObjectNoSuchAttributeException e1)
		{
			throw new SOAPDataHandlerException ("faultstring is a required fault attribute. " +
					e1.getMessage());
		}
		catch (SOAPDataHandlerException e2)
		{
			throw new SOAPDataHandlerException ("faultstring is a required fault attribute. " +
					e2.getMessage());
		}
	}

	/**
	 * Role is optional. An empty value writes nothing, and any failure is only traced at level 5,
	 * so it never stops the rest of the fault from being written.
	 */
	private void createFaultRole(BusinessObjectInterface bo, Document doc, Element faultElem) 
	{
		Element role;
		try 
		{
			String fs = (String)bo.getAttrValue("faultrole");
			if(fs == null || fs.equals(""))
				return;
			else 
			{
				role = doc.createElement("SOAP-ENV:Role");
				setElemValue(doc, role, fs, null);
				faultElem.appendChild(role);
				faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
			}
		}
		catch (Exception e)
		{
			if (JavaConnectorUtil.isTraceEnabled(5))
			{
				soapdh.traceWrite("Unable to write fault Role element: " + e.getMessage(),  5);
			}
		}		
	}

	/**
	 * Works the same way as createFaultRole, but writes a SOAP-ENV:Node element from the faultnode
	 * attribute.
	 */
	private void createFaultNode(BusinessObjectInterface bo, Document doc, Element faultElem) 
	{
		Element node;
		try 
		{
			String fs = (String)bo.getAttrValue("faultnode");
			if(fs == null || fs.equals(""))
				return;
			else 
			{
				node = doc.createElement("SOAP-ENV:Node");
				setElemValue(doc, node, fs, null);
				faultElem.appendChild(node);
				faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
			}
		}
		catch (Exception e)
		{
			if (JavaConnectorUtil.isTraceEnabled(5))
			{
				soapdh.traceWrite("Unable to write fault Node element: " + e.getMessage(),  5);
			}
		}		
	}

	

}
