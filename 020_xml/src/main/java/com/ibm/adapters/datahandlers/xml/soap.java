/*
 * Converts between SOAP envelopes and business objects in both directions. On read, the XML is
 * parsed, a BO name is chosen by a pluggable name handler or by default resolution from the first
 * body entry, and the BO is filled by recursive readElement calls that dispatch on each
 * attribute's cardinality and ASI properties. On write, the BO is walked by recursive
 * composeElement calls that build DOM elements, which are then marshalled into an Envelope. Read
 * calls share namespace stacks in readStacks, and write calls share prefix scopes in writeStacks.
 * A BO whose application text carries the cw_mo_soap ASI uses a config meta-object for verb,
 * style, body name and header; any other BO takes a fixed wrapper-plus-verb layout.
 */
package com.ibm.adapters.datahandlers.xml;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.CxObjectContainerInterface;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import CxCommon.Exceptions.InterchangeExceptions;

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.AttrInfo;
import com.ibm.adapters.datahandlers.soap.SOAPAttrInfoUtils;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPConfigMO;
import com.ibm.adapters.datahandlers.soap.SOAPInterface;
import com.ibm.adapters.datahandlers.soap.SOAPNameHandler;
import com.ibm.adapters.datahandlers.soap.SOAPProperty;
import com.ibm.adapters.datahandlers.soap.SOAPPropertyUtils;
import com.ibm.adapters.datahandlers.soap.SOAPReadStacks;
import com.ibm.adapters.datahandlers.soap.SOAPStructUtils;
import com.ibm.adapters.datahandlers.soap.SOAPURIUtils;
import com.ibm.adapters.datahandlers.soap.SOAPUtils;
import com.ibm.adapters.datahandlers.soap.SOAPWriteStacks;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPNameHandlerException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;

import org.apache.soap.Body;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * SOAP data handler: the read methods turn a SOAP message into a BO and the write methods turn a
 * BO into a SOAP message. Both directions share the stack fields declared below.
 */
public class soap extends DataHandler implements SOAPInterface {
	public soap() throws Exception {
		super();
	}

	/**
	 * Namespace stacks used while reading, one for element namespaces and one for attribute
	 * namespaces. The same object also carries the name and namespace of the first body entry from
	 * the last read, which the wrapper-returning methods copy into their result. Every call on
	 * this instance shares it.
	 */
	public SOAPReadStacks readStacks = new SOAPReadStacks();
	/**
	 * Prefix and namespace scopes used while composing a message. Compose methods push a scope
	 * before creating an element and pop it afterwards, so nested elements see their parent's
	 * declarations.
	 */
	public SOAPWriteStacks writeStacks = new SOAPWriteStacks();

	/*************************************************************************************************
	 * 
	 * 						R E A D   M E T H O D S
	 * 
	 *************************************************************************************************/

	private Envelope parseSOAPMessage(Reader docReader, Vector body) throws Exception {
		traceWrite("Entering method parseSOAPMessage()", 4);

		DocumentBuilder docBuilder = XMLParserUtils.getXMLDocBuilder();
		// external entities and DTDs are never fetched
		docBuilder.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document doc = null;
		
		// Any parser failure is rethrown as a plain Exception that carries only the parser's
		// message text.
		try {
			doc = docBuilder.parse(new InputSource(docReader));
		} catch (Exception e) {
			throw new Exception("Cannot parse the SOAP message. Reason: " + e.getMessage());
		}

		if (doc == null)
			throw new Exception("Parser returned a null document.");

		Element documentElement = doc.getDocumentElement();
		Envelope envelope = Envelope.unmarshall(documentElement);
		Body soapBody = envelope.getBody();
		if (soapBody == null)
			throw new Exception("SOAP Message has no body.");

		// The entries are copied one by one into the caller's vector rather than returned, because
		// the method's return value is already the Envelope.
		Vector bodyEntryVector = soapBody.getBodyEntries();
		for (int i = 0; i < bodyEntryVector.size(); i++)
			body.addElement(bodyEntryVector.elementAt(i));

		if (body == null || body.size() <= 0)
			throw new Exception("SOAP Body has no elements.");

		traceWrite("Exiting method parseSOAPMessage()", 4);
		return envelope;
	}

	/**
	 * Chooses the BO name for an incoming message. The configured SOAP name handler is tried
	 * first, and any failure it raises is only traced. When no name comes back, default resolution
	 * runs unless the DefaultNameResolution option disables it. As a side effect, the first body
	 * entry's name and namespace are recorded in readStacks, so a name handler can rely on them
	 * being set.
	 */
	private String resolveBOName(Envelope envelope, Element firstBodyElement, 
			Object config) throws SOAPDataHandlerException {
		traceWrite("Entering method resolveBOName()", 5);
		String boName = null;
		boolean defaultResolutionSwitch = true;

		readStacks.setReturnBodyName(firstBodyElement.getLocalName());
		readStacks.setReturnBodyNS(firstBodyElement.getNamespaceURI());
		// An unqualified body entry is recorded under the SOAP envelope namespace, so later
		// lookups always get a non-null namespace.
		if (firstBodyElement.getNamespaceURI() == null)
			readStacks.setReturnBodyNS("http://schemas.xmlsoap.org/soap/envelope/");

		// Only the value "false", in any letter case, turns default resolution off. A missing,
		// empty or other value such as "no" leaves it on.
		String defaultNameResolutionValue = getOption("DefaultNameResolution");
		if (defaultNameResolutionValue != null && !defaultNameResolutionValue.equals("")) {
			if (defaultNameResolutionValue.equalsIgnoreCase("false"))
				defaultResolutionSwitch = false;
		}
		
		try {
			boName = callSOAPNameHandler(envelope, (SOAPProperty) config); 
		} catch (SOAPDataHandlerException e) {
			traceWrite("The SOAP Data Handler was unable to resolve " +
				"or instantiate the SOAP Name Handler. Reason: " + e.getMessage(), 3);
		} catch (SOAPNameHandlerException e) {
			traceWrite("The SOAP Name Handler was unable to resolve a Business Object Name. " +
				"Reason: " + e.getMessage(), 3);
		}
		// A null name means either that the handler failed or that it returned nothing. In both
		// cases the result depends on the switch: default resolution, or an exception when the
		// switch is false.
		if (boName == null) {
			if (defaultResolutionSwitch) {
				traceWrite("Continuing with Default Name Resolution.", 3);
				
				boName = callDefaultNameResolution(firstBodyElement, config);
				traceWrite("Exiting method resolveBOName()", 5);
				return boName;
				
			} else
				throw new SOAPDataHandlerException
					("Top Level MO Property: DefaultNameResolution was set to false. " +
						"Terminating without using Default Name Resolution.");
		}

		return boName;

	} 

	/**
	 * Instantiates the class named by the SOAPNameHandler option and asks it for a BO name. It
	 * throws when the option is missing or empty. A null returned by the handler passes through to
	 * resolveBOName, which then falls back.
	 */
	private String callSOAPNameHandler(Envelope envelope, 
			SOAPProperty config) throws SOAPDataHandlerException, SOAPNameHandlerException {
		traceWrite("Entering method callSOAPNameHandler()", 5);
		String classValue = null;
		SOAPNameHandler nh = null;
		String boName = null;

		classValue = getOption("SOAPNameHandler");
		if (classValue == null || classValue.equals(""))
			throw new SOAPDataHandlerException
				("The Top Level SOAP DataHandler MO either " +
					"does not have a SOAPNameHandler property, " +
					"or the property value is invalid");
		else {
			nh = SOAPNameHandler.createSOAPNameHandler(classValue, this);
			traceWrite("Attempting to resolve BOName using SOAPNameHandler class: "
				+ classValue, 3);
			boName = nh.getBOName(envelope, config);
			traceWrite("Exiting method callSOAPNameHandler()", 5);
			return boName;
		}
	} 

	/**
	 * Default name resolution, driven by the SOAPProperty config. An ordinary body entry is looked
	 * up by its local name and namespace. A SOAP Fault entry is resolved from the first child of
	 * its detail element, and if that fails, from the default fault BO.
	 */
	private String callDefaultNameResolution(Element firstBodyElement,
			Object config) throws SOAPDataHandlerException {
		traceWrite("Entering method callDefaultNameResolution()", 5);
		String boName = null;
		Element detailElem = null;
		String localName = null;
		String nsValue = null;
		String faultMessage = null;
		Element childElem = null;

		if (config != null && config instanceof SOAPProperty) {
			localName = firstBodyElement.getLocalName();
			nsValue = firstBodyElement.getNamespaceURI();
			if (nsValue == null)
				nsValue = "http://schemas.xmlsoap.org/soap/envelope/";

			// The fault test ignores letter case in both the name and the namespace. An
			// unqualified "Fault" also counts, because a null namespace was mapped to the envelope
			// namespace just above.
			if (localName.equalsIgnoreCase("Fault") && 
					nsValue.equalsIgnoreCase("http://schemas.xmlsoap.org/soap/envelope/")) {
				traceWrite("The Incoming SOAP Message is a Fault Message", 3);

				childElem = DOMUtils.getFirstChildElement(firstBodyElement);
				while (childElem != null) {
					// Only the first child element named detail is examined, because the break
					// leaves the loop after it. If that detail is empty, or its child does not map
					// to a fault BO, control drops to default fault processing below.
					if (childElem.getLocalName().equalsIgnoreCase("detail")) {
						detailElem = DOMUtils.getFirstChildElement(childElem);
						if (detailElem != null) {
							localName = detailElem.getLocalName();
							nsValue = detailElem.getNamespaceURI();
							if (nsValue == null)
								nsValue = "http://schemas.xmlsoap.org/soap/envelope/";

							faultMessage = "Using BodyName: "
								+ localName + " BodyNamespace: " + nsValue
								+ " from the SOAP Fault Message "
								+ "to resolve BO Name.";
							traceWrite(faultMessage, 3);

							try {
								return SOAPPropertyUtils.findFaultBOName
									((SOAPProperty) config, localName, nsValue); 
							} catch (SOAPDataHandlerException e) {
								traceWrite("Fault BO Resolution " +
									"failed. Reason: " + e.getMessage(), 3);
							}
						}

						break;
					}
					childElem = DOMUtils.getNextSiblingElement(childElem);
				}

				traceWrite("Using default fault processing", 3);
				try {
					return SOAPPropertyUtils.findDefaultFaultBOName((SOAPProperty) config);
				} catch (SOAPDataHandlerException e) {
					// When even the default fault BO is missing, the exception text is extended
					// with the fault code, string and actor summary. readFirstFaultElements can
					// itself throw IllegalArgumentException if faultcode or faultstring is absent.
					Hashtable faultData = readFirstFaultElements(firstBodyElement);
					throw new SOAPDataHandlerException
						(e.getMessage() + ". " + faultData.get("Fault"));
				}
			} else {
				traceWrite("Using BodyName: " + localName + " BodyNamespace: " + nsValue
					+ " from the SOAP Message to resolve BO Name.", 3);
				boName = SOAPPropertyUtils.findBOName((SOAPProperty) config, localName, nsValue);
			}
		} else
			throw new SOAPDataHandlerException
				("SOAP DataHandler was passed an " + "invalid config property object.");
		traceWrite("Exiting method callDefaultNameResolution()", 5);
		return boName;
	}

	/**
	 * Parses the message, resolves and creates the BO, then fills it. A BO with the cw_mo_soap ASI
	 * uses its config MO: the header is read first, then the body according to style. Any other BO
	 * is read as a wrapper element holding a BO-named element and an optional verb.
	 */
	public BusinessObjectInterface doGetBOWork(Reader read, Object config
			) throws Exception {
		traceWrite("Entering method getBO(Reader, Object)", 3);
		BusinessObjectInterface bo = null;
		Vector body = new Vector();
		Envelope envelope = parseSOAPMessage(read, body);
		Header header = (Header) envelope.getHeader();

		Element firstBodyElement = (Element) body.elementAt(0);
		String boName = null;

		// The config may be a SOAPBOWrapper or a bare SOAPProperty. Any other type leaves
		// properties null, and then default resolution fails with its invalid-config exception.
		Object properties = null;
		if (config instanceof SOAPBOWrapper)
			properties = ((SOAPBOWrapper) config).getSOAPProperty();
		else if (config instanceof SOAPProperty)
			properties = (SOAPProperty) config;

		// Every resolution failure, including the DefaultNameResolution-false case, is rewrapped
		// here with a common prefix before it reaches the caller.
		try {
			boName = resolveBOName(envelope, firstBodyElement, properties); 
		} catch (
			Exception e) {
			throw new SOAPDataHandlerException
				("Unable to resolve the BO to be used for this transformation. Reason: "
					+ e.getMessage());
		}

		String boNameMessage = boName + " was resolved as the BO for this "
			+ "SOAP Message to BO transformation.";
		traceWrite(boNameMessage, 3);
		bo = JavaConnectorUtil.createBusinessObject(boName);

		if (!SOAPUtils.asiPropertyExists(bo.getAppText(), "cw_mo_soap")) 
			parseNonTLOWrapper(bo, firstBodyElement); 
		else { 
			SOAPConfigMO mo = SOAPUtils.getConfigMO(bo);
			Vector ignoreList = SOAPUtils.getIgnoreList(bo); 

			// The header is read before the body, so namespace pushes from header entries happen
			// first on the shared readStacks.
			if (header != null)
				readHeader(header, bo, mo); 
			parseTLOWrapper(bo, firstBodyElement, mo, ignoreList); 
		}

		traceWrite("Exiting method getBO(Reader, Object)", 3);
		return bo;
	}

	/**
	 * Reader-based entry point that delegates to getSOAPBOWrapperFromReader. If the caller passed
	 * a SOAPBOWrapper, the body name and namespace found in the message are written back into it,
	 * so the caller learns which operation arrived.
	 */
	public BusinessObjectInterface getBO(Reader read, Object config
			) throws Exception {
		traceWrite("Entering method getBO(Reader, Object)", 3);
		Object properties = null;
		if (config instanceof SOAPBOWrapper)
			properties = ((SOAPBOWrapper) config).getSOAPProperty();
		else if (config instanceof SOAPProperty)
			properties = (SOAPProperty) config;

		// The cast is applied to properties, not to config. When config was neither supported
		// type, null is passed, and getSOAPBOWrapperFromReader rejects it because null fails its
		// instanceof check.
		SOAPBOWrapper rbw = getSOAPBOWrapperFromReader(read, (SOAPProperty) properties);

		if (config instanceof SOAPBOWrapper) {
			((SOAPBOWrapper) config).setBodyName(rbw.getBodyName());
			((SOAPBOWrapper) config).setBodyNS(rbw.getBodyNS());
		}
		traceWrite("Exiting method getBO(Reader, Object)", 3);
		return rbw.getBO();
	}

	/**
	 * Reads a BO that has no config MO. The expected layout is body entry, then an element whose
	 * local name equals the BO name (case ignored), then an optional first child named verb, then
	 * the attribute elements. The config MO built at the end disables type checking, and the verb
	 * element is skipped when the attributes are read.
	 */
	private void parseNonTLOWrapper(BusinessObjectInterface bo, Element firstBodyElement
			) throws SOAPDataHandlerException, CxObjectNoSuchAttributeException, CxObjectInvalidAttrException,
				BusObjSpecNameNotFoundException {
		traceWrite("Entering method parseNonTLOWrapper()", 4);
		Element wrappedBoElement = null;
		String bodyNs = null;
		String elemNamespaceValue = firstBodyElement.getNamespaceURI();

		// When the body entry is unqualified, the namespace already on top of each stack is pushed
		// again, so every level still has exactly one entry.
		bodyNs = (elemNamespaceValue != null ? elemNamespaceValue
			: (String) readStacks.getLastElemStack());
		readStacks.pushToElemStack(bodyNs);

		bodyNs = elemNamespaceValue != null ? elemNamespaceValue
			: (String) readStacks.getLastAttrStack();
		readStacks.pushToAttrStack(bodyNs);

		// The BO element is taken as the first child element of the body entry. Its local name
		// must match the resolved BO name; for example, BO "Order" accepts <Order> or <order>.
		wrappedBoElement = DOMUtils.getFirstChildElement(firstBodyElement);

		if (!bo.getName().equalsIgnoreCase(wrappedBoElement.getLocalName())) {
			String boException = "The SOAP Bodies element wrapper name: " + wrappedBoElement.getLocalName() + 
				" does not match the BO Name: " + bo.getName();
			throw new SOAPDataHandlerException(boException);
		}

		elemNamespaceValue = wrappedBoElement.getNamespaceURI();

		bodyNs = elemNamespaceValue != null ? elemNamespaceValue : (String) readStacks.getLastElemStack();
		readStacks.pushToElemStack(bodyNs);

		bodyNs = (String) readStacks.getLastAttrStack();
		readStacks.pushToAttrStack(bodyNs);

		Element verb = DOMUtils.getFirstChildElement(wrappedBoElement);
		// The verb is optional, but when it is present it must be qualified with the webservices
		// namespace. Both a missing namespace and a different one throw. Its text, or "" when it
		// has none, becomes the BO verb.
		if (verb != null && verb.getLocalName().equals("verb")) {
			String verbValue = DOMUtils.getChildCharacterData(verb);
			if (verbValue == null)
				verbValue = "";

			String ns = verb.getNamespaceURI();
			if (ns != null) {
				if (!ns.equalsIgnoreCase("http://www.ibm.com/wbia/adapters/webservices")) {
					throw new SOAPDataHandlerException
						("The verb element in this SOAP message does " + "not have the correct namespace qualification.");
				}
			} else
				throw new SOAPDataHandlerException
					("The verb element in this SOAP message does " + "not have the correct namespace qualification.");

			try {
				bo.setVerb(verbValue);
			} catch (BusObjInvalidVerbException e) {
				String busException = "Failed to set verb. Reason: "
					+ ((InterchangeExceptions) e).getMessage();
				throw new SOAPDataHandlerException(busException);
			}
		}

		// The body name and namespace recorded by resolveBOName seed this MO. Type checking "none"
		// with type info off means readArrayTypeElement, readComplexTypeElement and
		// readSimpleTypeElement never run their strict validation for this path.
		SOAPConfigMO mo = 
			new SOAPConfigMO(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS());
		mo.setTypeCheck("none");
		mo.setTypeInfo(false);

		// skipVerb is true so that the verb element, already consumed above, is not looked up as a
		// BO attribute.
		readElement(bo, wrappedBoElement, mo, -1, true, false); 
		traceWrite("Exiting method parseNonTLOWrapper()", 4);
	}

	/**
	 * Chooses the body reader from the config MO. The literal body name "soap:fault"
	 * (case-sensitive here) selects fault reading. Style "document" or "doc" (any case) selects
	 * document reading, and every other style is read as RPC.
	 */
	private void parseTLOWrapper(BusinessObjectInterface bo, Element firstBodyElement, 
			SOAPConfigMO mo, Vector ignoreList) throws SOAPDataHandlerException, 
			CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException {
		traceWrite("Entering method parseTLOWrapper()", 4);
		if (mo.getBodyName().equals("soap:fault"))
			readFault(bo, firstBodyElement, mo); 
		else if (mo.getStyle().equalsIgnoreCase("document")
				|| mo.getStyle().equalsIgnoreCase("doc"))
			readDocumentBody(bo, firstBodyElement, mo);
		else
			readRPCBody(bo, firstBodyElement, mo); 
		traceWrite("Exiting method parseTLOWrapper()", 4);
	}

	/**
	 * RPC read: the verb comes from the config MO, the body entry must match the MO's body name or
	 * namespace, and the entry's children become the BO's attributes.
	 */
	private void readRPCBody(BusinessObjectInterface bo, Element firstBodyElement, 
			SOAPConfigMO mo) throws SOAPDataHandlerException, 
			CxObjectNoSuchAttributeException, CxObjectInvalidAttrException, BusObjSpecNameNotFoundException {
		traceWrite("Entering method readRPCBody()", 4);
		try {
			bo.setVerb(mo.getBOVerb());
			traceWrite(bo.getName() + "'s BO verb was set to: " + mo.getBOVerb(), 4);
		} catch (BusObjInvalidVerbException e) {
			String busException = "Failed to set verb. Reason: "
				+ ((InterchangeExceptions) e).getMessage();
			throw new SOAPDataHandlerException(busException);
		}

		// The entry is rejected only when both its local name and its namespace fail to match. For
		// example, a matching name with a different namespace is still accepted.
		if ((!firstBodyElement.getLocalName().equalsIgnoreCase(mo.getBodyName())) &&
			(firstBodyElement.getNamespaceURI() == null
				|| !firstBodyElement.getNamespaceURI().equalsIgnoreCase(mo.getBodyNS()))) {
			String soapException = "Body Element: " + firstBodyElement.getLocalName()
				+ " with namespace: " + firstBodyElement.getNamespaceURI() + " does not match"
				+ " the BodyName: " + mo.getBodyName() + " and BodyNS: " + mo.getBodyNS()
				+ " values specified in the SOAP ConfigMO.";
			throw new SOAPDataHandlerException(soapException);
		}

		// The element stack gets the entry's actual namespace, while the attribute stack gets the
		// namespace configured in the MO.
		readStacks.pushToElemStack(firstBodyElement.getNamespaceURI());
		readStacks.pushToAttrStack(mo.getBodyNS());

		readElement(bo, firstBodyElement, mo, -1, false, false); 
		traceWrite("Exiting method readRPCBody()", 4);
	}

	/**
	 * Document read: unlike RPC, there is no wrapper element, and no namespaces are pushed. With
	 * docStyle true, readElement matches the body entry itself and each of its siblings against
	 * the BO's attributes.
	 */
	private void readDocumentBody(BusinessObjectInterface bo, Element firstBodyElement, SOAPConfigMO mo
			) throws SOAPDataHandlerException, CxObjectNoSuchAttributeException, 
				CxObjectInvalidAttrException, BusObjSpecNameNotFoundException {
		traceWrite("Entering method readDocumentBody()", 4);
		try {
			bo.setVerb(mo.getBOVerb());
		} catch (BusObjInvalidVerbException e) {
			String busException = "Failed to set verb. Reason: " + 
				((InterchangeExceptions) e).getMessage();
			throw new SOAPDataHandlerException(busException);
		}

		readElement(bo, firstBodyElement, mo, -1, false, true); 
		traceWrite("Exiting method readDocumentBody()", 4);
	}

	/**
	 * Maps each SOAP header entry onto a child BO inside the BO's header attribute. The header
	 * container BO is created and attached before any entries are read. Each entry is matched by
	 * local name to an attribute of that container, which must be object-typed; that attribute
	 * gets a new BO filled from the entry.
	 */
	private void readHeader(Header header, BusinessObjectInterface bo, 
			SOAPConfigMO mo) throws SOAPDataHandlerException, 
			BusObjSpecNameNotFoundException, CxObjectNoSuchAttributeException, 
			CxObjectInvalidAttrException {
		traceWrite("Entering method readHeader()", 5);
		Vector headerVector = header.getHeaderEntries();

		// A message whose header has no entries is accepted even when the BO has no header
		// attribute.
		if (headerVector == null || headerVector.size() <= 0)
			return;

		int headerPos = SOAPUtils.getHeaderPos(bo);
		if (headerPos < 0)
			throw new SOAPDataHandlerException(
				"The SOAP Message has header entries; however, the " + "BO: "
					+ bo.getName() + " does not have a SOAPHeader attribute.");

		CxObjectAttr desc = bo.getAttrDesc(headerPos);
		BusinessObjectInterface headerBo = JavaConnectorUtil.createBusinessObject(desc.getTypeName());
		bo.setAttrValue(headerPos, headerBo);
		Hashtable headerAiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(headerBo, null);

		traceWrite("Header container found in BO: " + bo.getName() + " at attribute: "
				+ desc.getName(), 4);
		for (int i = 0; i < headerVector.size(); i++) {
			Element headerElem = (Element) headerVector.elementAt(i);

			String namespaceName = (headerElem.getNamespaceURI() == null ? "" : headerElem.getNamespaceURI() + ":");
			String logMessage = "Reading Header: " + namespaceName + headerElem.getLocalName();
			traceWrite(logMessage, 4);

			// Entries are matched by local name alone. The namespace is checked afterwards by
			// validateElemNamespace, against the namespaces just pushed onto readStacks.
			AttrInfo ai = (AttrInfo) headerAiHash.get(headerElem.getLocalName());
			if (ai == null)
				throw new SOAPDataHandlerException
					("Element: " + headerElem.getLocalName() + " was not found as either a "
				+ "BO attribute name or in \"elem_name\" ASI in BO: " + headerBo.getName());

			String headerBoName = ai.getBoAttrName();
			Hashtable properties = ai.getAsiHash();

			String nsValue = headerElem.getNamespaceURI();
			String stackValue = nsValue != null ? nsValue : (String) readStacks.getLastElemStack();
			readStacks.pushToElemStack(stackValue);

			nsValue = (String) properties.get("elem_ns");
			stackValue = nsValue != null ? nsValue : (String) readStacks.getLastAttrStack();
			readStacks.pushToAttrStack(stackValue);

			CxObjectAttr headerDesc = headerBo.getAttrDesc(headerBoName);
			if (!headerDesc.isObjectType())
				throw new SOAPDataHandlerException
					("Element" + headerElem.getLocalName() + " was not found as " + "either a "
						+ "BO attribute name or in \"elem_name\" ASI in BO: " + bo.getName());

			SOAPURIUtils.validateElemNamespace(headerElem, ai, readStacks);
			BusinessObjectInterface headerEntryInterface =
				 JavaConnectorUtil.createBusinessObject(headerDesc.getTypeName());

			headerBo.setAttrValue(headerBoName, headerEntryInterface);

			readElement(headerEntryInterface, headerElem, mo, -1, false, false); 

		}
	}

	/**
	 * Recursive core of reading. It copies XML attributes of the element onto the BO, then walks
	 * child elements and sends each to a type-specific reader chosen by the attribute info and
	 * ASI. lookFor of -1 reads every child, while a value n reads only the n-th counted child
	 * (zero-based). With docStyle, the walk starts at the element itself and continues through its
	 * siblings instead of through its children.
	 */
	private void readElement(BusinessObjectInterface bo, Element firstBodyElement, SOAPConfigMO mo, 
			int lookFor, boolean skipVerb, boolean docStyle) throws SOAPDataHandlerException, 
			CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException {
		traceWrite("Entering method readElement()", 5);
		Element childElem = null;
		int count = -1;
		String boAttrName = null;
		String elemName = null;
		String nsValue = null;
		String stackValue = null;
		AttrInfo ai = null;
		CxObjectAttr desc = null;
		Hashtable properties = null;

		// The attribute info table is keyed by element name, which is either the attribute name or
		// its elem_name ASI. It is built before the null check, so it is built even when there is
		// no element to read.
		Hashtable aiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(bo, null);
		if (firstBodyElement == null)
			return;

		String curBoName = bo.getName();
		String locBoName = firstBodyElement.getLocalName();
		traceWrite("Reading BO: " + curBoName + " from Element " + 
			(firstBodyElement.getNamespaceURI() == null ? "" : "Namespace: "
				+ firstBodyElement.getNamespaceURI()) + " Name: " + locBoName, 4);

		readAttributes(firstBodyElement, bo, aiHash); 

		// Children come from the element returned by SOAPUtils.getReferencedElement, which may
		// differ from the element passed in. XML attributes, by contrast, were read from the
		// original element.
		Element elementToRead = SOAPUtils.getReferencedElement(firstBodyElement);
		if (!docStyle)
			childElem = DOMUtils.getFirstChildElement(elementToRead);
		else
			childElem = firstBodyElement;

		while (childElem != null) {
			// The skipped verb is not counted, so lookFor indices refer to non-verb children only.
			if (skipVerb && childElem.getLocalName().equalsIgnoreCase("verb")) {
				childElem = DOMUtils.getNextSiblingElement(childElem);
				continue;
			}

			count++;
			// count is incremented before the test, so it starts at 0 for the first counted child.
			// For example, lookFor 1 processes only the second non-verb child element.
			if (lookFor == -1 || lookFor == count) {
				elemName = childElem.getLocalName();
				if (elemName == null)
					elemName = "";

				traceWrite("Processing Element: " + elemName, 4);

				ai = (AttrInfo) aiHash.get(elemName);
				// Every processed child must map to a BO attribute; an unknown element aborts the
				// whole read rather than being ignored.
				if (ai == null)
					throw new SOAPDataHandlerException
						("Element: "
					+ elemName
					+ " was "
					+ "not found as either a BO attribute name or in \"elem_name\" ASI "
					+ "in BO: " + bo.getName());

				boAttrName = ai.getBoAttrName();
				properties = ai.getAsiHash();

				// Both stacks are pushed before the serialization-root test, so that namespace
				// validation and the nested readers see this child's namespace as current. A
				// missing namespace repeats the value already on top.
				nsValue = childElem.getNamespaceURI();
				stackValue = nsValue != null ? nsValue : 
					(String) readStacks.getLastElemStack();
				readStacks.pushToElemStack(stackValue);

				nsValue = (String) properties.get("elem_ns");
				stackValue = nsValue != null ? nsValue : 
					(String) readStacks.getLastAttrStack();
				readStacks.pushToAttrStack(stackValue);

				// Children that SOAPUtils.isSerializationRoot rejects are skipped after the pushes
				// and after being counted.
				if (!SOAPUtils.isSerializationRoot(childElem)) {
					traceWrite("Element: " + elemName + " is not a serialization node. "
							+ "Ignoring this Element.", 4);
					childElem = DOMUtils.getNextSiblingElement(childElem);
					continue;
				}

				try {
					desc = bo.getAttrDesc(boAttrName);
				} catch (CxObjectNoSuchAttributeException e) {
					nsValue = childElem.getNamespaceURI();

					throw new SOAPDataHandlerException("Cannot read Element "
						+ (nsValue == null ? "" : " NameSpace: " + nsValue) 
						+ " Name: " + elemName + " Error: " 
						+ ((InterchangeExceptions) e).getMessage());
				}

				SOAPURIUtils.validateElemNamespace(childElem, ai, readStacks);

				elementToRead = SOAPUtils.getReferencedElement(childElem);
				// A dh_mimetype ASI wins over every cardinality rule. Otherwise a
				// multiple-cardinality attribute with maxoccurs or minoccurs is read one
				// occurrence at a time: through readMaxTypeElement (with or without wrapper) or,
				// when it has the all ASI, through readComplexTypeElement. One without either ASI
				// is read as an array whose items are the element's children.
				if (properties.get("dh_mimetype") != null) {
					readFromChildDataHandler(elementToRead, bo, desc, mo, ai); 
				} else {
					if (!desc.isObjectType())
						readSimpleTypeElement(elementToRead, bo, desc, ai, mo); 
					else if (desc.isMultipleCard()) {
						if (properties.get("maxoccurs") != null || properties.get("minoccurs") != null) {
							if ((stackValue = (String) properties.get("wrapper")) != null
									&& stackValue.equalsIgnoreCase("true"))
								readMaxTypeElement(elementToRead, bo, desc, ai, mo, true); 
							else if ((stackValue = (String) properties.get("all")) != null)
								readComplexTypeElement(elementToRead, bo, desc, ai, mo); 
							else
								readMaxTypeElement(elementToRead, bo, desc, ai, mo, false); 
						} else
							readArrayTypeElement(elementToRead, bo, desc, ai, mo); 
					} else
						readComplexTypeElement(elementToRead, bo, desc, ai, mo); 
				}
			}

			childElem = DOMUtils.getNextSiblingElement(childElem);
		}

		// One entry is popped from each stack on the way out, whatever number of children was
		// processed.
		readStacks.popFromElemStack();
		readStacks.popFromAttrStack();

		traceWrite("Exiting method readElement()", 5);
	}

	/**
	 * Copies each XML attribute whose local name is a key in the info table onto the mapped BO
	 * attribute, as its string value. Attributes with a null local name, or with no table entry,
	 * are ignored.
	 */
	private void readAttributes(Element firstBodyElement, BusinessObjectInterface bo, 
			Hashtable aiHash) throws CxObjectInvalidAttrException, 
			CxObjectNoSuchAttributeException {
		traceWrite("Entering method readAttributes()", 5);
		String attrName = null;
		String attrValue = null;
		String attrElementName = null;

		NamedNodeMap attrMap = firstBodyElement.getAttributes();
		for (int i = 0; i < attrMap.getLength(); i++) {
			Node attrNode = attrMap.item(i);

			attrName = attrNode.getLocalName();
			attrValue = attrNode.getNodeValue();

			if (attrName != null && aiHash.get(attrName) != null) {
				attrElementName = ((AttrInfo) aiHash.get(attrName)).getBoAttrName();
				bo.setAttrValue(attrElementName, attrValue);
			}
		}

		traceWrite("Exiting method readAttributes()", 5);
	}

	/**
	 * Takes the element's text and converts it with the child data handler selected by the
	 * dh_mimetype ASI, then stores the resulting BO in the attribute. An element with no child
	 * nodes passes the connector's blank value instead of an empty string.
	 */
	private void readFromChildDataHandler(Element firstBodyElement, BusinessObjectInterface bo, 
			CxObjectAttr desc, SOAPConfigMO mo, AttrInfo ai) throws SOAPDataHandlerException, 
			CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readFromChildDataHandler()", 5);
		String attrName = desc.getName();
		String boName = bo.getName();
		String elemValue = null;
		Hashtable properties = ai.getAsiHash();

		if (!firstBodyElement.hasChildNodes())
			elemValue = JavaConnectorUtil.getBlankValue();
		else {
			elemValue = DOMUtils.getChildCharacterData(firstBodyElement);
			if (elemValue == null)
				elemValue = "";
		}

		String mimeType = (String) properties.get("dh_mimetype");
		DataHandler dh = null;
		try {
			traceWrite("Calling child datahandler using mimeType: " + mimeType, 4);
			dh = DataHandler.createHandler(null, mimeType, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException
				("Cannot invoke child data handler using mimeType: " + mimeType
					+ " found at attribute: " + attrName);
		}

		BusinessObjectInterface attrValue = null;
		try {
			attrValue = dh.getBO(elemValue, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException("Failed to convert value of element: " +
				firstBodyElement.getLocalName() + " to BO: " + bo.getName() + 
				" using child data " + "handler. " + e.getMessage());
		}

		bo.setAttrValue(attrName, attrValue);
		traceWrite("Exiting method readFromChildDataHandler()", 5);
	}

	/**
	 * Reads a multiple-cardinality attribute without occurs ASI. Each child element of the given
	 * element yields one new BO of the attribute's type, which is added to the attribute's
	 * container. The container is created on first use, so an element with no children leaves the
	 * attribute unset.
	 */
	private void readArrayTypeElement(Element firstBodyElement, BusinessObjectInterface bo, 
			CxObjectAttr desc, AttrInfo ai, SOAPConfigMO mo) 
				throws SOAPDataHandlerException, BusObjSpecNameNotFoundException,
				CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readArrayTypeElement()", 5);
		BusinessObjectInterface attrValue = null;
		Element childElem = null;
		Hashtable properties = null;
		CxObjectContainerInterface container = null;
		String boName = null;
		String containerType = null;
		int count = 0;

		containerType = desc.getTypeName();
		boName = desc.getName();
		properties = ai.getAsiHash();

		if (mo.getTypeInfo() && mo.getTypeCheck().equalsIgnoreCase("strict"))
			SOAPURIUtils.validateComplexType(firstBodyElement, ai, desc, readStacks);

		childElem = DOMUtils.getFirstChildElement(firstBodyElement);
		while (childElem != null) {
			attrValue = JavaConnectorUtil.createBusinessObject(containerType);
			// With arrayof, each new BO reads the same parent element but with lookFor set to the
			// loop count, so item 0 takes the parent's first child, item 1 the second, and so on.
			// Without it, each BO reads its own child element, through readAllWithAttributes when
			// the all ASI is set.
			if (properties.get("arrayof") != null) {
				readElement(attrValue, firstBodyElement, mo, count, false, false); 
				count++;
			} else {
				String locBoName = null;
				if ((locBoName = (String) properties.get("all")) != null)
					readAllWithAttributes(locBoName, attrValue, childElem, mo); 
				else
					readElement(attrValue, childElem, mo, -1, false, false); 
			}

			container = (CxObjectContainerInterface) bo.getAttrValue(boName);
			if (container == null) {
				container = JavaConnectorUtil.createContainer(containerType);
				bo.setAttrValue(boName, container);
			}

			container.insertBusinessObject(attrValue);

			childElem = DOMUtils.getNextSiblingElement(childElem);
		}

		traceWrite("Exiting method readArrayTypeElement()", 5);
	}

	/**
	 * Reads one occurrence of a repeated element into one new BO and appends it to the attribute's
	 * container, creating the container if it is still null. In wrapper mode, the element's text
	 * becomes the new BO's first attribute (index 0). Otherwise the element's children are read,
	 * and for an elem_value ASI on an element with no child elements, its text goes into the named
	 * attribute.
	 */
	private void readMaxTypeElement(Element firstBodyElement, BusinessObjectInterface bo, 
			CxObjectAttr desc, AttrInfo ai, SOAPConfigMO mo, 
			boolean wrapper) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, 
				CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readMaxTypeElement()", 5);
		BusinessObjectInterface attrValue = null;
		String boName = null;
		String containerType = null;
		Hashtable properties = null;
		Element elementToRead = null;
		CxObjectAttr locDesc = null;

		containerType = desc.getTypeName();
		boName = desc.getName();

		attrValue = JavaConnectorUtil.createBusinessObject(containerType);

		if (wrapper)
			readSimpleTypeElement(firstBodyElement, attrValue, attrValue.getAttrDesc(0), ai, mo); 
		else {
			readElement(attrValue, firstBodyElement, mo, -1, false, false); 

			properties = ai.getAsiHash();
			locDesc = null;
			String attrName = null;
			if ((attrName = (String) properties.get("elem_value")) != null) {
				elementToRead = SOAPUtils.getReferencedElement(firstBodyElement);
				Element childElem = DOMUtils.getFirstChildElement(elementToRead);
				if (childElem != null)
					locDesc = null;
				else {
					try {
						locDesc = attrValue.getAttrDesc(attrName);
					} catch (CxObjectNoSuchAttributeException e) {
						throw new SOAPDataHandlerException
							("ASI elem_value : "
								+ attrName
								+ " specified for bo : "
								+ attrValue.getName()
								+ " doesnot exist as an Attribute within the BO"
								+ "The value of the elem_value ASI property must match the name of an attribute within the BO.");
					}

					// The attribute info for the elem_value target is looked up from the child
					// BO's own table, because the ai passed in describes the parent's attribute.
					Hashtable aiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(attrValue,
						null);
					ai = (AttrInfo) aiHash.get(attrName);

					readSimpleTypeElement(firstBodyElement, attrValue, locDesc, ai, mo); 
				}
			}
		}

		CxObjectContainerInterface container = (CxObjectContainerInterface) bo
			.getAttrValue(boName);
		if (container == null) {
			container = JavaConnectorUtil.createContainer(containerType);
			bo.setAttrValue(boName, container);
		}

		container.insertBusinessObject(attrValue);

		traceWrite("Exiting method readMaxTypeElement()", 5);
	}

	/**
	 * Reads a single-cardinality object attribute into a new BO and sets it on the parent. The ASI
	 * chooses how: arrayof reads the children as the named array attribute, all does the same with
	 * indexed reads, elem_value puts the text into the named attribute and also reads XML
	 * attributes, and with no ASI the children are read by readElement.
	 */
	private void readComplexTypeElement(Element firstBodyElement, BusinessObjectInterface bo, 
			CxObjectAttr desc, AttrInfo ai, SOAPConfigMO mo) throws SOAPDataHandlerException, 
			BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readComplexTypeElement()", 5);
		BusinessObjectInterface attrValue = null;
		Hashtable properties = null;
		String boName = null;
		String attrName = null;
		String containerType = null;
		CxObjectAttr locDesc = null;

		// An element with neither child nodes nor attributes returns before the BO is created, so
		// the attribute keeps its previous value.
		if (!firstBodyElement.hasChildNodes() && !firstBodyElement.hasAttributes())
			return;

		if (mo.getTypeInfo() && mo.getTypeCheck().equalsIgnoreCase("strict"))
			SOAPURIUtils.validateComplexType(firstBodyElement, ai, desc, readStacks);

		boName = desc.getName();
		containerType = desc.getTypeName();
		properties = ai.getAsiHash();
		attrValue = JavaConnectorUtil.createBusinessObject(containerType);

		if ((attrName = (String) properties.get("arrayof")) != null)
			readArrayWithAttributes(attrName, attrValue, firstBodyElement, mo); 
		else if ((attrName = (String) properties.get("all")) != null)
			readAllWithAttributes(attrName, attrValue, firstBodyElement, mo); 
		else if ((attrName = (String) properties.get("elem_value")) != null) {
			locDesc = null;
			try {
				locDesc = attrValue.getAttrDesc(attrName);
			} catch (CxObjectNoSuchAttributeException e) {
				throw new SOAPDataHandlerException
					("ASI elem_value : " + attrName + " specified for bo : "
				+ attrValue.getName() + " doesnot exist as an Attribute within the BO"
				+ "The value of the elem_value ASI property must match the name of an attribute within the BO.");
			}

			Hashtable aiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(attrValue, null);
			ai = (AttrInfo) aiHash.get(attrName);

			readSimpleTypeElement(firstBodyElement, attrValue, locDesc, ai, mo); 

			readAttributes(firstBodyElement, attrValue, aiHash); 
		} else
			readElement(attrValue, firstBodyElement, mo, -1, false, false); 

		bo.setAttrValue(boName, attrValue);
		traceWrite("Exiting method readComplexTypeElement()", 5);
	}

	/**
	 * Fills bo's array attribute, named by typeName. XML attributes on the element go to bo itself
	 * first, and then each child element becomes one BO in the container held by that array
	 * attribute.
	 */
	private void readArrayWithAttributes(String typeName, BusinessObjectInterface bo, 
			Element firstBodyElement, SOAPConfigMO mo) 
				throws SOAPDataHandlerException, BusObjSpecNameNotFoundException,
				CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readArrayWithAttributes()", 5);
		Element childElem = null;
		String containerType = null;
		BusinessObjectInterface attrValue = null;
		CxObjectContainerInterface container = null;
		String boName = bo.getName();

		CxObjectAttr desc = bo.getAttrDesc(typeName);

		Hashtable aiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(bo, null);
		readAttributes(firstBodyElement, bo, aiHash); 

		childElem = DOMUtils.getFirstChildElement(firstBodyElement);
		while (childElem != null) {
			containerType = desc.getTypeName();

			attrValue = JavaConnectorUtil.createBusinessObject(containerType);
			readElement(attrValue, childElem, mo, -1, false, false); 

			container = (CxObjectContainerInterface) bo.getAttrValue(typeName);
			if (container == null) {
				container = JavaConnectorUtil.createContainer(containerType);
				bo.setAttrValue(typeName, container);
			}

			container.insertBusinessObject(attrValue);

			childElem = DOMUtils.getNextSiblingElement(childElem);
		}

		traceWrite("Exiting method readArrayWithAttributes()", 5);
	}

	/**
	 * Like readArrayWithAttributes, but each new BO rereads the parent element with lookFor equal
	 * to the loop count. For three children, three BOs are created, reading the children at
	 * indices 0, 1 and 2 in turn.
	 */
	private void readAllWithAttributes(String typeName, BusinessObjectInterface bo, 
			Element firstBodyElement, SOAPConfigMO mo) throws SOAPDataHandlerException, 
			BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readAllWithAttributes()", 5);
		Element childElem = null;
		BusinessObjectInterface attrValue = null;
		CxObjectContainerInterface container = null;
		String containerType = null;
		int count = 0;
		String boName = bo.getName();

		CxObjectAttr desc = bo.getAttrDesc(typeName);

		Hashtable aiHash = SOAPAttrInfoUtils.buildAttrInfoTableForReading(bo, null);

		readAttributes(firstBodyElement, bo, aiHash); 

		childElem = DOMUtils.getFirstChildElement(firstBodyElement);
		while (childElem != null) {
			containerType = desc.getTypeName();

			attrValue = JavaConnectorUtil.createBusinessObject(containerType);

			readElement(attrValue, firstBodyElement, mo, count, false, false); 
			count++;

			container = (CxObjectContainerInterface) bo.getAttrValue(typeName);
			if (container == null) {
				container = JavaConnectorUtil.createContainer(containerType);
				bo.setAttrValue(typeName, container);
			}

			container.insertBusinessObject(attrValue);

			childElem = DOMUtils.getNextSiblingElement(childElem);
		}

		traceWrite("Exiting method readAllWithAttributes()", 5);
	}

	/**
	 * Stores the element's text as a string attribute value. An element with no child nodes gives
	 * the connector's blank value, not an empty string. With strict checking and type info on, the
	 * element's declared type is validated first.
	 */
	private void readSimpleTypeElement(Element firstBodyElement, BusinessObjectInterface bo, 
			CxObjectAttr desc, AttrInfo ai, SOAPConfigMO mo) throws SOAPDataHandlerException, 
			CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method readSimpleTypeElement()", 5);
		String boName = null;
		String attrName = null;
		String elemValue = null;
		String typeName = null;
		Hashtable properties = null;
		byte[] encodedBytes = null;

		attrName = desc.getName();
		boName = bo.getName();
		properties = ai.getAsiHash();

		if (mo.getTypeInfo() && mo.getTypeCheck().equalsIgnoreCase("strict"))
			SOAPURIUtils.validateSimpleType(firstBodyElement, ai, desc, readStacks);

		if (!firstBodyElement.hasChildNodes())
			elemValue = JavaConnectorUtil.getBlankValue();
		else {
			elemValue = DOMUtils.getChildCharacterData(firstBodyElement);
			if (elemValue == null)
				elemValue = "";
		}

		typeName = (String) properties.get("type_name");
		// Values typed base64Binary are decoded, and the bytes are turned into a string with the
		// platform default charset before being stored.
		if (typeName != null && typeName.equals("base64Binary")) {
			encodedBytes = Base64.decode(elemValue);
			elemValue = new String(encodedBytes);
		}

		traceWrite("Setting attribute " + boName + " : " + attrName + " = " 
			+ elemValue, 5);
		bo.setAttrValue(attrName, elemValue);
		traceWrite("Exiting method readSimpleTypeElement()", 5);
	}

	/*************************************************************************************************
	 * 
	 * 					W R I T E   M E T H O D S
	 * 
	 *************************************************************************************************/

	public InputStream getStreamFromBO(BusinessObjectInterface bo,
			Object config) throws Exception {
		traceWrite("Entering method getStreamFromBO()", 3);
		String soapMessage = getStringFromSOAPBOWrapper
			(new SOAPBOWrapper("Default BodyName", "Default BodyNS", bo));
		traceWrite("Exiting method getStreamFromBO()", 3);
		if (getEncoding() != null)
			return new ByteArrayInputStream(soapMessage.getBytes(getEncoding()));
		else
			return new ByteArrayInputStream(soapMessage.getBytes());
	}

	/**
	 * Builds the full envelope for the wrapped BO. With a config MO, the header is composed first
	 * and then the body according to style; without one, the wrapper layout is written using the
	 * wrapper's body name and namespace. The DOM elements are created in a fresh document and then
	 * marshalled into a string.
	 */
	public String getStringFromSOAPBOWrapper(SOAPBOWrapper bw) throws Exception {
		traceWrite("Entering method getStringFromSOAPBOWrapper()", 5);
		StringWriter body = new StringWriter();
		Vector bodyEntryVector = null;
		BusinessObjectInterface bo = bw.getBO();

		Document attrInfoDoc = XMLParserUtils.getXMLDocBuilder().newDocument();
		Envelope env = new Envelope();
		Body soapBody = new Body();
		bodyEntryVector = new Vector();

		env.declareNamespace("SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");

		if (SOAPUtils.asiPropertyExists(bo.getAppText(), "cw_mo_soap")) {
			SOAPConfigMO mo = SOAPUtils.getConfigMO(bo);
			// A BO that declares cw_mo_soap but whose config MO cannot be obtained is rejected.
			// The exception names the BO and its verb.
			if (mo == null)
				throw new Exception
					("No meta-object specified for bo: "
					+ bo.getName() + " Verb: " + bo.getVerb());
			Vector ignoreList = SOAPUtils.getIgnoreList(bo);

			// createHeader adds the header attribute's index to ignoreList, so it must run before
			// createTLOWrapper; otherwise the header BO would also be written into the body.
			createHeader(bo, env, attrInfoDoc, mo, ignoreList);
			createTLOWrapper(bo, soapBody, attrInfoDoc, mo, ignoreList);
		} else
			createNonTLOWrapper(bw, soapBody, attrInfoDoc);

		writeStacks.popStack();

		env.setBody(soapBody);


		env.marshall(body, new XMLJavaMappingRegistry(), new SOAPContext());

		String fullSoapMessage = body.toString();
		traceWrite("Exiting method getStringFromSOAPBOWrapper()", 5);
		return fullSoapMessage;
	}

	/**
	 * Reads a message from a string and returns the BO together with the first body entry's name
	 * and namespace, taken from readStacks after doGetBOWork has set them. When the
	 * PopulateSOAPConfigMO option is "true" (any case) and the BO has a config MO, the MO is
	 * filled from the read state. A failure there is only traced.
	 */
	public SOAPBOWrapper getSOAPBOWrapperFromString(String soap, SOAPProperty config
			) throws Exception {
		traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
		SOAPBOWrapper wrapper = null;
		boolean populateMo = false;

		String populateMoValue = getOption("PopulateSOAPConfigMO");
		if (populateMoValue != null && populateMoValue.equalsIgnoreCase("true"))
			populateMo = true;

		// Besides wrong types, this check also rejects a null config, because null is never an
		// instance of SOAPProperty.
		if (!(config instanceof SOAPProperty))
			throw new SOAPDataHandlerException("The SOAP DataHandler method: " + 
				"getSOAPBOWrapperFromString() must be passed a SOAPProperty as" + 
				"the second parameter.");

		BusinessObjectInterface bo = doGetBOWork(new StringReader(soap), config);
		wrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(), readStacks.getReturnBodyNS(), bo);

		try {
			if (populateMo) {
				if (SOAPUtils.asiPropertyExists(bo.getAppText(), "cw_mo_soap"))
					SOAPUtils.populateSOAPConfigMOinBO(bo, readStacks);
			}
		} catch (Exception e) {
			traceWrite("Unable to populate the return Business Object with the SOAP "
					+ "Config MO. SOAP Data Handler Meta Object property " 
					+ "\"PopulateSOAPConfigMO\" will be ignored.", 3);
		}
		traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
		return wrapper;
	}

	/**
	 * Reader variant of getSOAPBOWrapperFromString with the same steps and checks. It is the path
	 * used by getBO(Reader, Object).
	 */
	public SOAPBOWrapper getSOAPBOWrapperFromReader(Reader read, SOAPProperty config
			) throws Exception {
		traceWrite("Entering method getSOAPBOWrapperFromString()", 3);
		SOAPBOWrapper wrapper = null;
		boolean populateMo = false;

		String populateMoValue = getOption("PopulateSOAPConfigMO");
		if (populateMoValue != null && populateMoValue.equalsIgnoreCase("true"))
			populateMo = true;

		if (!(config instanceof SOAPProperty))
			throw new SOAPDataHandlerException("The SOAP DataHandler method: "
					+ "getSOAPBOWrapperFromString() must be passed a SOAPProperty as" +
					"the second parameter.");

		BusinessObjectInterface bo = doGetBOWork(read, config); 
		wrapper = new SOAPBOWrapper(readStacks.getReturnBodyName(),
			readStacks.getReturnBodyNS(), bo);

		try {
			if (populateMo) {
				if (SOAPUtils.asiPropertyExists(bo.getAppText(), "cw_mo_soap"))
					SOAPUtils.populateSOAPConfigMOinBO(bo, readStacks);
			}
		} catch (Exception e) {
			traceWrite("Unable to populate the return Business Object with the SOAP "
					+ "Config MO. SOAP Data Handler Meta Object "
					+ "property \"PopulateSOAPConfigMO\" will be ignored.", 3);
		}
		traceWrite("Exiting method getSOAPBOWrapperFromString()", 3);
		return wrapper;
	}

	/**
	 * Collects the standard fault children found directly under the Fault element: faultcode,
	 * faultstring, faultactor and the detail element. Only children that are unqualified or in the
	 * envelope namespace count, and for a duplicated name the last one wins. The key "Fault" holds
	 * a readable summary; for example, code Client and string Bad give " Fault Code = Client Fault
	 * String = Bad".
	 */
	private Hashtable readFirstFaultElements(Element faultMessage) {
		Element faultCodeElement = null;
		Element faultStringElement = null;
		Element faultActorElement = null;
		Element faultDetailElement = null;

		String faultCode = "";
		String faultString = "";
		String faultActor = "";
		String localName = null;
		String nsValue = null;
		String internalFaultMessage = "";
		Element bodyEntry = DOMUtils.getFirstChildElement(faultMessage);

		Hashtable faultData = new Hashtable();

		while (bodyEntry != null) {
			nsValue = bodyEntry.getNamespaceURI();
			localName = bodyEntry.getLocalName();
			// Without namespace information a node has no local name, so the tag name is used as
			// the fallback.
			if (localName == null)
				localName = bodyEntry.getTagName();

			if (nsValue == null
				|| nsValue.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
				if (localName.equals("faultcode"))
					faultCodeElement = bodyEntry;
				else if (localName.equals("faultstring"))
					faultStringElement = bodyEntry;
				else if (localName.equals("faultactor"))
					faultActorElement = bodyEntry;
				else if (localName.equals("detail"))
					faultDetailElement = bodyEntry;
			}

			bodyEntry = DOMUtils.getNextSiblingElement(bodyEntry);
		}

		// faultcode and faultstring are required and throw IllegalArgumentException when missing.
		// faultactor and detail are optional, and their keys are simply absent.
		if (faultCodeElement != null) {
			faultCode = DOMUtils.getChildCharacterData(faultCodeElement);
			internalFaultMessage = internalFaultMessage + " Fault Code = " + faultCode;

			faultData.put("faultcode", faultCode);
		} else
			throw new IllegalArgumentException("A '" + Constants.Q_ELEM_FAULT
				+ "' element must contain a: '" + "faultcode" + "' element.");

		if (faultStringElement != null) {
			faultString = DOMUtils.getChildCharacterData(faultStringElement);
			internalFaultMessage = internalFaultMessage + " Fault String = "
				+ faultString;

			faultData.put("faultstring", faultString);
		} else
			throw new IllegalArgumentException("A '" + Constants.Q_ELEM_FAULT
				+ "' element must contain a: '" + "faultstring" + "' element.");

		if (faultActorElement != null) {
			faultActor = DOMUtils.getChildCharacterData(faultActorElement);
			internalFaultMessage = internalFaultMessage + " Fault Actor = "
				+ faultActor;

			faultData.put("faultactor", faultActor);
		}
		if (faultDetailElement != null) {
			faultData.put("detail", faultDetailElement);
		}
		faultData.put("Fault", internalFaultMessage);
		return faultData;
	}

	/**
	 * Fills a fault BO from the Fault body entry. The fault fields are parsed before the verb is
	 * set, so a Fault missing faultcode or faultstring fails before the BO is changed. The detail
	 * element's children become a child BO of the detail attribute's type.
	 */
	private void readFault(BusinessObjectInterface bo, Element firstBodyElement, 
			SOAPConfigMO mo) throws IllegalArgumentException, SOAPDataHandlerException, 
			CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, 
			BusObjSpecNameNotFoundException {
		traceWrite("Entering method readFault()", 5);
		Element faultMessage = firstBodyElement; 

		CxObjectAttr desc = null;
		String typeName = null;
		BusinessObjectInterface attrValue = null;
		
		Hashtable faultData = readFirstFaultElements(faultMessage);
		
		try {
			bo.setVerb(mo.getBOVerb());
		} catch (BusObjInvalidVerbException e) {
			String busException = "Failed to set verb. Reason: "
				+ ((InterchangeExceptions) e).getMessage();
			throw new SOAPDataHandlerException(busException);
		}

		bo.setAttrValue("faultcode", faultData.get("faultcode"));
		bo.setAttrValue("faultstring", faultData.get("faultstring"));
		// When the message has no faultactor, the lookup yields null and that null is what gets
		// set.
		bo.setAttrValue("faultactor", faultData.get("faultactor"));

		String attrName = "detail";
		Element bodyEntryChild = (Element) faultData.get("detail");
		if (bodyEntryChild == null)
			return; 

		desc = bo.getAttrDesc(attrName);
		typeName = desc.getTypeName();
		attrValue = JavaConnectorUtil.createBusinessObject(typeName);

		bo.setAttrValue(attrName, attrValue);
		readElement(attrValue, bodyEntryChild, mo, -1, false, false);
		traceWrite("Exiting method readFault()", 5);
	}

	/**
	 * Finds the BO's header attribute. Its index is always added to ignoreList, even when the
	 * value is empty, and a header is composed and attached to the envelope only when the value is
	 * non-null, not blank and not ignore.
	 */
	private void createHeader(BusinessObjectInterface bo, Envelope env, Document attrInfoDoc, 
			SOAPConfigMO mo, Vector ignoreList) throws CxObjectNoSuchAttributeException, 
			SOAPDataHandlerException {
		traceWrite("Entering method createHeader()", 5);
		int headerPos = SOAPUtils.getHeaderPos(bo);

		BusinessObjectInterface headerBo = null;
		Header header = null;

		if (headerPos >= 0) 
		{
			ignoreList.add(new Integer(headerPos));
			if (bo.getAttrValue(headerPos) != null && !bo.isBlank(headerPos) && !bo.isIgnore(headerPos)) {
				headerBo = (BusinessObjectInterface) bo.getAttrValue(headerPos);
				header = composeHeader(headerBo, attrInfoDoc, mo);
				env.setHeader(header);
			}
		}
		traceWrite("Exiting method createHeader()", 5);
	}

	/**
	 * Fills a caller-supplied BO from the message, skipping name resolution, so the config
	 * argument is not used. The BO's own cw_mo_soap ASI selects the same TLO or wrapper reading as
	 * doGetBOWork.
	 */
	public void getBO(Reader read, BusinessObjectInterface bo, Object config) throws Exception {
		traceWrite("Entering method getBO(Reader, BusinessObjectInterface, Object)", 3);
		Vector body = new Vector();
		Envelope envelope = parseSOAPMessage(read, body); 
		Header header = (Header) envelope.getHeader();

		Element firstBodyElement = (Element) body.elementAt(0);

		if (!SOAPUtils.asiPropertyExists(bo.getAppText(), "cw_mo_soap")) 
			parseNonTLOWrapper(bo, firstBodyElement); 
		else { 
			SOAPConfigMO mo = SOAPUtils.getConfigMO(bo);
			Vector ignoreList = SOAPUtils.getIgnoreList(bo); 

			if (header != null)
				readHeader(header, bo, mo); 
			parseTLOWrapper(bo, firstBodyElement, mo, ignoreList); 
		}
		traceWrite("Exiting method getBO(Reader, BusinessObjectInterface, Object)", 3);
	}

	/**
	 * When config is a SOAPBOWrapper, the BO is stored into that caller-owned wrapper so its body
	 * name and namespace are used. Otherwise placeholder names are supplied.
	 */
	public String getStringFromBO(BusinessObjectInterface bo, Object config) throws Exception {
		traceWrite("Entering method getStringFromBO()", 3);
		String soapMessage = null; 

		if (config instanceof SOAPBOWrapper) {
			((SOAPBOWrapper) config).setBO(bo);
			soapMessage = getStringFromSOAPBOWrapper((SOAPBOWrapper) config);
		} else
			soapMessage = getStringFromSOAPBOWrapper(new SOAPBOWrapper(
				"DefaultBodyName", "DefaultBodyNS", bo));
		traceWrite("Exiting method getStringFromBO()", 3);
		return soapMessage;
	}

	/**
	 * Write-side counterpart of parseTLOWrapper, but here the "soap:fault" body name is compared
	 * without regard to letter case.
	 */
	private void createTLOWrapper(BusinessObjectInterface bo, Body soapBody, Document attrInfoDoc, 
			SOAPConfigMO mo, Vector ignoreList) throws SOAPDataHandlerException, 
			CxObjectNoSuchAttributeException {
		traceWrite("Entering methodcreateTLOWrapper()", 4);
		if (mo.getBodyName().equalsIgnoreCase("soap:fault"))
			composeFault(bo, soapBody, attrInfoDoc, mo); 
		else if (mo.getStyle().equalsIgnoreCase("document")
				|| mo.getStyle().equalsIgnoreCase("doc"))
			composeDocumentBody(bo, soapBody, attrInfoDoc, mo, ignoreList); 
		else
			composeRPCBody(bo, soapBody, attrInfoDoc, mo, ignoreList); 
		traceWrite("Exiting methodcreateTLOWrapper()", 4);
	}

	/**
	 * Writes a BO that has no config MO as: a wrapper element from the body name and namespace,
	 * then an element named after the BO with an xsi:type attribute, then a wbia:verb element
	 * carrying the BO verb, then the attribute elements. Each pushStack opens a prefix scope for
	 * the element created next.
	 */
	private void createNonTLOWrapper(SOAPBOWrapper bw, Body soapBody, Document attrInfoDoc
			) throws SOAPDataHandlerException, CxObjectNoSuchAttributeException {
		traceWrite("Entering methodcreateNonTLOWrapper()", 4);
		Vector bodyEntryVector = new Vector();
		BusinessObjectInterface bo = bw.getBO();
		writeStacks.pushStack();

		SOAPConfigMO mo = new SOAPConfigMO(bw.getBodyName(), bw.getBodyNS());
		mo.setTypeInfo(true);
		Element wrapper = SOAPStructUtils.createBodyWrapperElement(attrInfoDoc, mo, writeStacks);

		writeStacks.pushStack();

		Element boEntry = attrInfoDoc.createElement(bo.getName());
		// The xsi:type prefix is whichever prefix is current after createBodyWrapperElement; for
		// BO "Order" with prefix ns1 the attribute reads ns1:Order.
		String xsiTypeValue = writeStacks.getCurrentPrefix();
		boEntry.setAttribute("xsi:type", xsiTypeValue + ":" + bo.getName());
		writeStacks.pushToPrefixStack(null);

		wrapper.appendChild(boEntry);
		wrapper.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));

		writeStacks.pushStack();

		Element verb = attrInfoDoc.createElement("wbia:verb");
		setElemValue(attrInfoDoc, verb, bo.getVerb(), writeStacks);

		verb.setAttribute("xmlns:wbia", "http://www.ibm.com/wbia/adapters/webservices");
		writeStacks.pushToPrefixStack("wbia");

		boEntry.appendChild(verb);
		boEntry.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));

		// The scope opened for the verb is popped before composeElement, so the attribute elements
		// are composed in the BO element's scope.
		writeStacks.popStack();
		composeElement(bo, attrInfoDoc, boEntry, mo, null);

		writeStacks.popStack();
		writeStacks.popStack();

		bodyEntryVector.addElement(wrapper);
		soapBody.setBodyEntries(bodyEntryVector);
		traceWrite("Exiting methodcreateNonTLOWrapper()", 4);
	}

	/**
	 * RPC style: a single wrapper element built from the MO holds all attribute elements and
	 * becomes the only body entry. When the MO's use is "encoded", the wrapper also gets the SOAP
	 * encodingStyle attribute.
	 */
	private void composeRPCBody(BusinessObjectInterface bo, Body soapBody, Document attrInfoDoc, 
			SOAPConfigMO mo, Vector ignoreList) throws SOAPDataHandlerException, CxObjectNoSuchAttributeException {
		traceWrite("Entering method composeRPCBody()", 4);
		Vector bodyEntryVector = new Vector();
		Element wrapper = null;

		writeStacks.pushStack();
		wrapper = SOAPStructUtils.createBodyWrapperElement(attrInfoDoc, mo, writeStacks);

		if (mo.getUse().equalsIgnoreCase("encoded"))
			wrapper.setAttribute("SOAP-ENV:encodingStyle",
				"http://schemas.xmlsoap.org/soap/encoding/");

		composeElement(bo, attrInfoDoc, wrapper, mo, ignoreList); 
		bodyEntryVector.addElement(wrapper);
		soapBody.setBodyEntries(bodyEntryVector);
		writeStacks.popStack();
		traceWrite("Exiting method composeRPCBody()", 4);
	}

	/**
	 * Document style: the Body itself is passed as the parent, so appendChildOrAddBodyEntry makes
	 * each top-level attribute element its own body entry. composeAttribute rejects attr_name
	 * attributes at this level.
	 */
	private void composeDocumentBody(BusinessObjectInterface bo, Body soapBody, Document attrInfoDoc, 
			SOAPConfigMO mo, Vector ignoreList) throws CxObjectNoSuchAttributeException, 
			SOAPDataHandlerException {
		traceWrite("Entering methodcomposeDocumentBody()", 4);
		composeElement(bo, attrInfoDoc, soapBody, mo, ignoreList); 
		traceWrite("Exiting methodcomposeDocumentBody()", 4);
	}

	/**
	 * Turns every non-null attribute of the header BO into one header entry. Each value is treated
	 * as a BO and written inside a complex element built from its attribute info. The loop stops
	 * at getAttrCount() - 1, so the attribute at the last index is not visited.
	 */
	private Header composeHeader(BusinessObjectInterface bo, Document attrInfoDoc, 
			SOAPConfigMO mo) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering methodcomposeHeader()", 5);
		Header header = new Header();
		Vector bodyEntryVector = new Vector();

		Object headerObject = null;
		BusinessObjectInterface headerBo = null;
		Element bodyEntry = null;
		Hashtable aiHash = null;
		AttrInfo ai = null;
		String attrName = null;

		aiHash = SOAPAttrInfoUtils.buildAttrInfoTable(bo, null);
		for (int i = 0, size = bo.getAttrCount() - 1; i < size; i++) {
			attrName = bo.getAttrName(i);

			if ((headerObject = bo.getAttrValue(i)) == null)
				continue;

			ai = (AttrInfo) aiHash.get(attrName);

			writeStacks.pushStack();

			headerBo = (BusinessObjectInterface) headerObject;
			bodyEntry = SOAPStructUtils.createComplexElement(attrInfoDoc, mo, ai, writeStacks);

			if (mo.getUse().equalsIgnoreCase("encoded"))
				bodyEntry.setAttribute("SOAP-ENV:encodingStyle",
					"http://schemas.xmlsoap.org/soap/encoding/");

			composeElement(headerBo, attrInfoDoc, bodyEntry, mo, null); 

			writeStacks.popStack();

			bodyEntryVector.addElement(bodyEntry);
		}

		header.setHeaderEntries(bodyEntryVector);
		traceWrite("Exiting methodcomposeHeader()", 5);
		return header;
	}

	/**
	 * Writes a SOAP-ENV:Fault body entry from the fault BO. faultcode and faultstring must exist
	 * and be non-empty, faultactor is written only when the attribute exists, and detail is
	 * written as an element holding the detail BO's attributes when it exists and is set.
	 */
	private void composeFault(BusinessObjectInterface bo, Body soapBody, Document attrInfoDoc, 
			SOAPConfigMO mo) throws CxObjectNoSuchAttributeException, IllegalArgumentException, SOAPDataHandlerException {
		traceWrite("Entering method composeFault()", 5);
		Element bodyEntry = null;
		Vector bodyEntryVector = null;
		Element rootFaultElem = null;
		BusinessObjectInterface bo2 = null;
		String attrValue = null;

		rootFaultElem = attrInfoDoc.createElement("SOAP-ENV:Fault");
		rootFaultElem.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));

		bodyEntryVector = new Vector();
		bodyEntryVector.addElement(rootFaultElem);
		soapBody.setBodyEntries(bodyEntryVector);

		String attributes[] = { "faultcode", "faultstring", "faultactor" };
		for (int i = 0; i < attributes.length; i++) {
			bodyEntry = null;
			try {
				attrValue = (String) bo.getAttrValue(attributes[i]);
				// For faultcode and faultstring (indices 0 and 1) a null or empty value is an
				// error. A null faultactor still produces an empty faultactor element, because
				// setElemValue adds no text for null.
				if (i < 2 && (attrValue == null || attrValue.equals(""))) {
					throw new SOAPDataHandlerException("The attribute has either a null or empty value.");
				}

				bodyEntry = attrInfoDoc.createElement(attributes[i]);
				setElemValue(attrInfoDoc, bodyEntry, attrValue, null); 
				rootFaultElem.appendChild(bodyEntry);
				rootFaultElem.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));
			} catch (CxObjectNoSuchAttributeException e) {
				if (i < 2)
					throw new SOAPDataHandlerException(attributes[i] + " is a required fault "
						+ "attribute. " + ((InterchangeExceptions) e).getMessage());
				else
					continue;
			} catch (SOAPDataHandlerException e) {
				throw new SOAPDataHandlerException(attributes[i] + " is a required fault "
					+ "attribute. " + e.getMessage());
			}
		}

		String attrName2 = "detail";
		try 
		{
			// getAttrDesc is called only to check that detail exists; a missing attribute ends the
			// method through the catch below, leaving the fault without detail.
			bo.getAttrDesc(attrName2);
			bo2 = (BusinessObjectInterface) bo.getAttribute(attrName2);
			if (bo2 == null)
				return;

			bodyEntry = attrInfoDoc.createElement(attrName2);
			bodyEntry.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));

			rootFaultElem.appendChild(bodyEntry);
			rootFaultElem.appendChild(attrInfoDoc.createTextNode(SOAPUtils.getNewline()));
		} catch (CxObjectNoSuchAttributeException e) {
			return;
		} catch (ClassCastException e) {
			throw new SOAPDataHandlerException
			(
					"The detail attribute in this fault BO "
				+ "must be a single cardinality business object type."
			);
		}

		composeElement(bo2, attrInfoDoc, bodyEntry, mo, null);
		traceWrite("Exiting method composeFault()", 5);
	}

	/**
	 * Recursive core of writing. For each attribute below the last index that is not in ignoreList
	 * and not null, the ASI and type decide the output: dh_mimetype goes to a child data handler,
	 * attr_name becomes an XML attribute on the parent, a simple type becomes a text element,
	 * multiple cardinality goes to the array writer and a single object to the complex writer. The
	 * parent may be an Element or the Body.
	 */
	private void composeElement(BusinessObjectInterface bo, Document attrInfoDoc, 
			Object firstBodyElement, SOAPConfigMO mo, Vector ignoreList) 
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeElement()", 5);
		CxObjectAttr desc = null;
		Hashtable aiHash = null;
		String attrName = null;
		Object attrValue = null;
		Hashtable properties = null;
		AttrInfo ai = null;

		aiHash = SOAPAttrInfoUtils.buildAttrInfoTable(bo, ignoreList);
		for (int i = 0, size = bo.getAttrCount() - 1; i < size; i++) {
			// ignoreList holds Integer indices, so the index is boxed to compare by value.
			if ((ignoreList == null || !ignoreList.contains(new Integer(i)))) {
				desc = bo.getAttrDesc(i);
				attrName = bo.getAttrName(i);
				attrValue = bo.getAttrValue(attrName);

				ai = (AttrInfo) aiHash.get(attrName);
				
				properties = ai.getAsiHash();

				String logmessage = "Processing BO Attribute: " + attrName;
				traceWrite(logmessage, 4);

				if (attrValue == null) {
					String logmessage2 = "Ignoring BO Attribute: " + attrName;
					traceWrite(logmessage2, 4);
					continue;
				}

				if (properties.get("dh_mimetype") != null) { 
					callChildDataHandler(attrValue, attrInfoDoc, firstBodyElement, ai, mo); 
				} else if (properties.get("attr_name") != null) {
					composeAttribute(attrValue, firstBodyElement, properties, bo.getName(), attrName); 
				} else if (!desc.isObjectType())
					composeSimpleTypeElement(attrValue, attrInfoDoc, firstBodyElement, ai, mo); 
				else if (desc.isMultipleCard())
					composeArrayTypeElement(attrValue, attrInfoDoc, firstBodyElement, ai, mo); 
				else
					composeComplexTypeElement(attrValue, attrInfoDoc, firstBodyElement, ai, mo); 
			}
		}
		traceWrite("Exiting method composeElement()", 5);
	}

	/**
	 * Writes a BO that wraps one array attribute. The attribute named typeName (case ignored) must
	 * have multiple cardinality, and its container's items are written into parentElement. Other
	 * attributes with attr_name become XML attributes of parentElement, and any remaining
	 * attributes are not written. arrayElem true writes each item's attributes directly into
	 * parentElement without a per-item element.
	 */
	private void composeArrayWithAttributes(String typeName, Object bo1, Document attrInfoDoc, 
			Element parentElement, SOAPConfigMO mo, boolean arrayElem) 
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeArrayWithAttributes()", 5);
		String attrName = null;
		Object attrValue = null;
		CxObjectAttr desc = null;
		Hashtable aiHash = null;
		Hashtable properties = null;
		AttrInfo ai = null;

		BusinessObjectInterface bo = (BusinessObjectInterface) bo1;

		aiHash = SOAPAttrInfoUtils.buildAttrInfoTable(bo, null);
		for (int i = 0, size = bo.getAttrCount() - 1; i < size; i++) {
			desc = bo.getAttrDesc(i);

			attrName = desc.getName();
			attrValue = bo.getAttrValue(attrName);

			ai = (AttrInfo) aiHash.get(attrName);
			properties = ai.getAsiHash();

			if (attrName.equalsIgnoreCase(typeName)) {
				if (!desc.isMultipleCard())
					throw new SOAPDataHandlerException("The all wrapper element named: "
							+ attrName + " must be an N-Cardinality type.");

				if (arrayElem)
					composeFromObjectContainer((CxObjectContainerInterface) attrValue, attrInfoDoc,
						parentElement, mo, true, ai); 
				else
					composeFromObjectContainer((CxObjectContainerInterface) attrValue, attrInfoDoc,
						parentElement, mo, false, ai); 
			} else if (properties.get("attr_name") != null)
				composeAttribute(attrValue, parentElement, ai.getAsiHash(), bo.getName(), attrName); 
		}
		traceWrite("Exiting method composeArrayWithAttributes()", 5);
	}

	/**
	 * Converts a BO attribute to text with the child data handler for its dh_mimetype ASI, then
	 * writes that text as the content of a new element appended to the parent. Non-BO values are
	 * rejected before any handler is created.
	 */
	private void callChildDataHandler(Object arg1, Document attrInfoDoc, Object firstBodyElement, 
			AttrInfo ai, SOAPConfigMO mo) throws SOAPDataHandlerException {
		traceWrite("Entering method callChildDataHandler()", 5);
		Hashtable properties = ai.getAsiHash();
		String mimeType = (String) properties.get("dh_mimetype");
		BusinessObjectInterface attrValue = null;

		if (!(arg1 instanceof BusinessObjectInterface))
			throw new SOAPDataHandlerException
			("Cannot invoke a child data handler" + 
				"with an attribute that is not of type Business Object");

		attrValue = (BusinessObjectInterface) arg1;

		DataHandler dh = null;
		try {
			traceWrite("Calling child datahandler using mimeType: " + mimeType, 4);
			dh = DataHandler.createHandler(null, mimeType, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException
				("Cannot invoke child data handler using mimeType: " + mimeType
					+ " found at attribute: " + attrValue.getName());
		}

		String childResult = null;
		try {
			childResult = dh.getStringFromBO(attrValue, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException("Failed to convert BO: " +
				attrValue.getName() + " to String using child data handler.");
		}

		writeStacks.pushStack();
		Element bodyEntry = SOAPStructUtils.createComplexElement(attrInfoDoc,
			mo, ai, writeStacks);

		setElemValue(attrInfoDoc, bodyEntry, childResult, writeStacks); 

		appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 

		writeStacks.popStack();

		traceWrite("Exiting method callChildDataHandler()", 5);
	}

	/**
	 * Writes a string attribute as an XML attribute on the parent element, under its attr_name
	 * ASI. With attr_ns, a prefix already declared for that namespace in the write stacks is
	 * reused. Otherwise a new prefix is taken, declared on this element with xmlns and recorded,
	 * so later attributes in scope can reuse it.
	 */
	private void composeAttribute(Object attrObject, Object firstBodyElement, Hashtable properties, 
			String boName, String attrName) throws SOAPDataHandlerException {
		traceWrite("Entering method composeAttribute()", 5);
		String attrElementName = null;
		String prefix = null;
		String namespaceValue = null;

		if (attrObject == null)
			return;

		if (!(attrObject instanceof String))
			throw new SOAPDataHandlerException("Found attr_name ASI Property at BO" +
				" attribute: " + attrName + " in BO: " + boName + 
				". attr_name ASI " + 
				"can only exist for a simple attribute.");

		attrElementName = (String) properties.get("attr_name");
		// Attributes need an owning element, so when the parent is the Body (document style, top
		// level) the method throws.
		if (!(firstBodyElement instanceof Element))
			throw new SOAPDataHandlerException("Unable to create the SOAP attribute: " + 
				attrElementName + " from a BO " + 
				"attribute at the first level when " + 
				"the Style is document.");

		if ((namespaceValue = (String) properties.get("attr_ns")) != null) {
			if ((prefix = writeStacks.getPrefixFromURIInEnvStack(namespaceValue)) != null) {
				((Element) firstBodyElement).setAttribute(prefix + ":" + attrElementName,
					(String) attrObject);
			} else {
				prefix = writeStacks.getNextPrefix();
				((Element) firstBodyElement).setAttribute(prefix + ":" + attrElementName,
					(String) attrObject);
				((Element) firstBodyElement).setAttribute("xmlns:" + prefix, namespaceValue);

				writeStacks.addURIToStack(prefix, namespaceValue);
			}
		} else
			((Element) firstBodyElement).setAttribute(attrElementName, (String) attrObject);

		traceWrite("Exiting method composeAttribute()", 5);
	}

	/**
	 * Chooses the layout for a container attribute. wrapper "true" writes each item's attributes
	 * straight into the parent. With occurs ASI: all goes to composeMaxAndAllElements, and other
	 * cases give one element per item. arrayof gives an array element that holds the items
	 * directly. With none of these, an array element holds one element per item named "item". For
	 * example, a container of three BOs without ASI yields an array element sized 3 holding three
	 * item elements.
	 */
	private void composeArrayTypeElement(Object attrObject, Document attrInfoDoc, 
			Object firstBodyElement, AttrInfo ai, SOAPConfigMO mo) 
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeArrayTypeElement()", 5);
		Element bodyEntry = null;
		String name = null;
		Hashtable properties = ai.getAsiHash();

		CxObjectContainerInterface container = (CxObjectContainerInterface) attrObject;

		name = (String) properties.get("wrapper");
		if (name != null && name.equalsIgnoreCase("true"))
			composeFromObjectContainer(container, attrInfoDoc, firstBodyElement, mo, true, ai); 
		else if (properties.get("maxoccurs") != null || properties.get("minoccurs") != null) {
			name = (String) properties.get("wrapper");
			if (name != null && name.equalsIgnoreCase("true"))
				composeFromObjectContainer(container, attrInfoDoc, firstBodyElement, mo, true, ai); 
			else if ((name = (String) properties.get("all")) != null)
				composeMaxAndAllElements(name, container, attrInfoDoc, firstBodyElement, ai, mo); 
			else
				composeFromObjectContainer(container, attrInfoDoc, firstBodyElement, mo, false, ai); 
		} else if (properties.get("arrayof") != null) {
			{
				writeStacks.pushStack();
				bodyEntry = SOAPStructUtils.createArrayElement(attrInfoDoc, mo, ai,
						container.getObjectCount(), writeStacks);

				appendChildOrAddBodyEntry(firstBodyElement, bodyEntry);
				composeFromObjectContainer(container, attrInfoDoc, bodyEntry, mo, true, ai); 
				writeStacks.popStack();
			}
		} else
			{
				writeStacks.pushStack();
				bodyEntry = SOAPStructUtils.createArrayElement(attrInfoDoc, mo, ai,
						container.getObjectCount(), writeStacks);
				appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 
				// The synthetic AttrInfo names each array member "item" and gives it no ASI, so
				// members are written as plain complex elements.
				composeFromObjectContainer(container, attrInfoDoc, bodyEntry, mo, false, new AttrInfo(null, "item", null, false, null)); 
				writeStacks.popStack();
			}
		traceWrite("Exiting method composeArrayTypeElement()", 5);
	}

	/**
	 * For each BO in the container, opens a scope, appends one complex element, and writes that
	 * BO's all-wrapped array into it. Each occurrence therefore becomes a separate element.
	 */
	private void composeMaxAndAllElements(String attrName, CxObjectContainerInterface container, Document attrInfoDoc, 
			Object firstBodyElement, AttrInfo ai, SOAPConfigMO mo) 
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeMaxAndAllElements()", 5);
		BusinessObjectInterface bo = null;
		Element bodyEntry = null;

		for (int i = 0, size = container.getObjectCount(); i < size; i++) {
			bo = (BusinessObjectInterface) container.getBusinessObject(i);
			writeStacks.pushStack();
			bodyEntry = SOAPStructUtils.createComplexElement(attrInfoDoc, mo, ai,
					writeStacks);

			appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 
			composeArrayWithAttributes(attrName, bo, attrInfoDoc, bodyEntry, mo, true); 
			writeStacks.popStack();
		}
		traceWrite("Exiting method composeMaxAndAllElements()", 5);
	}

	/**
	 * Writes every BO of a container. In wrapper mode, each BO's attributes go directly into the
	 * parent. Otherwise each BO gets its own element, except that an elem_value ASI makes each
	 * element carry the named attribute as its text, with the remaining attributes written inside
	 * it.
	 */
	private void composeFromObjectContainer(CxObjectContainerInterface container, Document attrInfoDoc, 
			Object firstBodyElement, SOAPConfigMO mo, boolean wrapper, AttrInfo ai)
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeFromObjectContainer()", 5);
		Element bodyEntry = null;
		BusinessObjectInterface bo = null;

		boolean sextupleDeclared = false;
		String elem_value = null;

		// sextupleDeclared is set only outside wrapper mode, and only when elem_value is present
		// and non-empty.
		if(!wrapper && ai != null) {
			Hashtable properties = ai.getAsiHash();
			if(properties != null) {
				elem_value = (String)properties.get("elem_value");
				if(elem_value != null && !"".equals(elem_value)) {
					sextupleDeclared = true;
				}
			}
		}

		for (int i = 0, size = container.getObjectCount(); i < size; i++) {
			bo = (BusinessObjectInterface) container.getBusinessObject(i);

			if (!wrapper) 
			{
				if(sextupleDeclared) {
					writeStacks.pushStack();

					// A new ignoreList per item receives the elem_value attribute's index, so
					// composeElement does not write that attribute a second time as a child
					// element.
					Vector ignoreList = new Vector();

					Node extensionEntry = 
						composeComplexExtensionOfSimpleType(bo, elem_value, ai, attrInfoDoc, 
							firstBodyElement, mo, ignoreList, true);

					composeElement(bo, attrInfoDoc, extensionEntry, mo, ignoreList);

					writeStacks.pushToPrefixStack(null);

					writeStacks.popStack();
				}
				else {
					writeStacks.pushStack();

					bodyEntry = SOAPStructUtils.createComplexElement
						(attrInfoDoc, mo, ai, writeStacks);
					appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 
					composeElement(bo, attrInfoDoc, bodyEntry, mo, null); 

					writeStacks.popStack();
				}
			}
			else
			{
				composeElement(bo, attrInfoDoc, firstBodyElement, mo, null); 
			}
		}
		traceWrite("Exiting method composeFromObjectContainer()", 5);
	}

	/**
	 * Attaches a newly built element to its parent. An Element parent gets the child followed by a
	 * newline text node. A Body parent gets the element added to its entry list, and a new list is
	 * created when the Body has none yet.
	 */
	private void appendChildOrAddBodyEntry(Object firstBodyElement, Element bodyEntry) {
		traceWrite("Entering method appendChildOrAddBodyEntry()", 5);
		Vector bodyEntryVector = null;

		if (firstBodyElement instanceof Element) {
			((Element) firstBodyElement).appendChild(bodyEntry);
			Document doc = ((Element) firstBodyElement).getOwnerDocument();

			((Element) firstBodyElement).appendChild
				(doc.createTextNode(SOAPUtils.getNewline()));
		} else {
			bodyEntryVector = ((Body) firstBodyElement).getBodyEntries();
			if (bodyEntryVector == null)
				bodyEntryVector = new Vector();

			bodyEntryVector.add(bodyEntry);
			((Body) firstBodyElement).setBodyEntries(bodyEntryVector);
		}

		traceWrite("Exiting method appendChildOrAddBodyEntry()", 5);
	}

	/**
	 * Writes a single-cardinality object attribute inside one prefix scope. arrayof creates an
	 * array element sized by the item count of the named container attribute. all creates a
	 * complex element wrapping the named array. elem_value creates a simple-content element with
	 * the remaining attributes written inside it, and with no ASI the BO becomes a complex element
	 * holding its attributes.
	 */
	private void composeComplexTypeElement(Object attrObject, Document attrInfoDoc, 
			Object firstBodyElement, AttrInfo ai, SOAPConfigMO mo) 
				throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		traceWrite("Entering method composeComplexTypeElement()", 5);
		Element bodyEntry = null;
		BusinessObjectInterface bo = null;
		Hashtable properties = null;
		String attrName = null;

		properties = ai.getAsiHash();
		bo = (BusinessObjectInterface) attrObject;

		writeStacks.pushStack();
		if ((attrName = (String) properties.get("arrayof")) != null) {
			bodyEntry = SOAPStructUtils.createArrayElement(attrInfoDoc, mo, ai, ((CxObjectContainerInterface) 
					bo.getAttribute(attrName)).getObjectCount(), writeStacks);
			appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 
			composeArrayWithAttributes(attrName, bo, attrInfoDoc, bodyEntry, mo, false); 
		} else if ((attrName = (String) properties.get("all")) != null) {
			bodyEntry = SOAPStructUtils.createComplexElement(attrInfoDoc, mo, ai, writeStacks);

			appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 

			composeArrayWithAttributes(attrName, bo, attrInfoDoc, bodyEntry, mo, true); 
		} else {
			if ((attrName = (String) properties.get("elem_value")) != null) {
				Vector ignoreList = new Vector();
				Node extensionEntry = 
					composeComplexExtensionOfSimpleType(bo, attrName, ai, attrInfoDoc, 
						firstBodyElement, mo, ignoreList, false);
				composeElement(bo, attrInfoDoc, extensionEntry, mo, ignoreList);
				writeStacks.pushToPrefixStack(null);
			} else {
				bodyEntry = SOAPStructUtils.createComplexElement(attrInfoDoc, mo, ai, writeStacks);

				appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 
				composeElement(bo, attrInfoDoc, bodyEntry, mo, null); 
			}

		}
		writeStacks.popStack();
		traceWrite("Exiting method composeComplexTypeElement()", 5);
	}
	
	/**
	 * Writes the attribute named attrName as a text element under the parent, using the parent
	 * attribute's element name and ASI. Its index is added to ignoreList so that composeElement
	 * skips it later. The schema type comes from the attribute's type_name ASI, or else from its
	 * type name with the flag set to true. For collections the new element is returned directly;
	 * otherwise the element matching the element name is located among the parent's children and
	 * returned.
	 */
	private Node composeComplexExtensionOfSimpleType(BusinessObjectInterface bo, String attrName, AttrInfo ai, 
			Document attrInfoDoc, Object firstBodyElement, SOAPConfigMO mo, Vector ignoreList, boolean isColl) 
				throws SOAPDataHandlerException {
		Element bodyEntry = null;
		Hashtable properties = ai.getAsiHash();
		Object attrValue = null;
		int index = 1;
		CxObjectAttr desc = null;
		try {
			int intIndex = bo.getAttributeIndex(attrName);
			desc = bo.getAttrDesc(intIndex);
			attrValue = bo.getAttrValue(intIndex);
			ignoreList.addElement(new Integer(intIndex));
		} catch (CxObjectNoSuchAttributeException ce) {
			throw new SOAPDataHandlerException
				("ASI elem_value : " + attrName 
					+ " specified for bo : " + bo.getName()
					+ " doesnot exist as an Attribute within the BO" 
					+ "The value of the elem_value ASI property must match the name of an " 
					+ "attribute within the BO.");
		}
		Hashtable attrAsiHash = SOAPAttrInfoUtils.buildAttrAsiTable(desc);
		String attrName1 = null;
		boolean isIntTypeName = false;
		if (attrAsiHash == null || (attrName1 = (String) attrAsiHash.get("type_name")) == null) {
			isIntTypeName = true;
			attrName1 = desc.getTypeName();
		}
		AttrInfo ai_New = 
			new AttrInfo(ai.getBoAttrName(), ai.getElemName(), attrName1, isIntTypeName, 
				ai.getAsiHash());
		bodyEntry = 
			composeSimpleTypeElement(attrValue, attrInfoDoc, firstBodyElement, ai_New, mo);

		if (isColl)
			return bodyEntry;
		else {
			Node bodyEntryChild = null;
			if (firstBodyElement instanceof Element) {
				NodeList nodeList = ((Element) firstBodyElement).getChildNodes();
				// Children are scanned in order, and the first one whose node name matches the
				// element name after any prefix is removed is returned. For example, "ns1:price"
				// compares as "price".
				for (int i = 0; i < nodeList.getLength(); i++) {
					bodyEntryChild = (Node) nodeList.item(i);
					String localName = bodyEntryChild.getNodeName();
				
					int j = 0;
					if (localName != null) {
						j = localName.indexOf(":");
						if (j != -1)
							localName = localName.substring(j + 1);
					}
					if (ai.getElemName().equals(localName)) {
						return bodyEntryChild;
					}
				}
			} else {
				// A Body parent has no DOM children to search, so the element just created is
				// returned.
				bodyEntryChild = bodyEntry;
			}
			return bodyEntryChild;
		}
		
	}

	/**
	 * Creates one simple element in its own prefix scope, sets its text, attaches it to the parent
	 * and returns it, so callers such as composeComplexExtensionOfSimpleType can write further
	 * content into it.
	 */
	private Element composeSimpleTypeElement(Object attrObject, Document attrInfoDoc, 
			Object firstBodyElement, AttrInfo ai, SOAPConfigMO mo) 
				throws SOAPDataHandlerException {
		traceWrite("Entering method composeSimpleTypeElement()", 5);
		Element bodyEntry = null;

		writeStacks.pushStack();
		bodyEntry = SOAPStructUtils.createSimpleElement(attrInfoDoc, mo, ai, writeStacks);

		setElemValue(attrInfoDoc, bodyEntry, attrObject, writeStacks); 

		appendChildOrAddBodyEntry(firstBodyElement, bodyEntry); 

		writeStacks.popStack();
		traceWrite("Exiting method composeSimpleTypeElement()", 5);
		return bodyEntry;
	}

	/**
	 * Adds the value as a text node; a null or blank value leaves the element empty. Values must
	 * be strings, and anything else is reported as an invalid attribute value.
	 */
	private void setElemValue(Document attrInfoDoc, Element bodyEntry, Object attrValue, 
			SOAPWriteStacks writeStacks) throws SOAPDataHandlerException {
		traceWrite("Entering method setElemValue()", 5);

		if (attrValue != null && !JavaConnectorUtil.isBlankValue(attrValue)) {
			Text attrText = null;
			try {
				// When the write stacks' binary switch is on, the value's bytes (platform default
				// charset) are Base64-encoded. The switch is then cleared, so only this one value
				// is encoded.
				if (writeStacks != null && writeStacks.getBinarySwitch()) {
					attrText = attrInfoDoc.createTextNode(Base64
						.encode(((String) attrValue).getBytes()));
					writeStacks.setBinarySwitch(false);
				} else
					attrText = attrInfoDoc.createTextNode((String) attrValue);

				bodyEntry.appendChild(attrText);
			} catch (ClassCastException e) {
				throw new SOAPDataHandlerException
				(
					"Failed to set the value of the element: " +
					bodyEntry.getLocalName()
					+ ". The corresponding BO " + "attribute's value is invalid."
				);
			}
		}

		traceWrite("Exiting method setElemValue()", 5);
	}
}
