/*
 * Converts between SOAP 1.1 messages and business objects, in both directions. Reading starts in
 * readHeader, parseTLOWrapper or parseNonTLOWrapper, which pick a body layout and then recurse
 * through readElement. readElement matches each child element to a BO attribute through an
 * attribute-info table and chooses a helper by ASI properties and cardinality. Writing starts in
 * createSOAP11Message, which fills the Envelope's header and body through the compose methods and
 * marshals it to a string. Both directions keep namespace state on the owning handler: reading
 * uses its readStacks and writing its writeStacks, and the compose methods pair each pushStack
 * with a popStack around the elements they build.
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

import com.valredor.DataHandlers.DataHandler;
import com.ibm.adapters.datahandlers.soap.AttrInfo;
import com.ibm.adapters.datahandlers.soap.SOAPAttrInfoUtils;
import com.ibm.adapters.datahandlers.soap.SOAPBOWrapper;
import com.ibm.adapters.datahandlers.soap.SOAPConfigMO;
import com.ibm.adapters.datahandlers.soap.SOAPStructUtils;
import com.ibm.adapters.datahandlers.soap.SOAPURIUtils;
import com.ibm.adapters.datahandlers.soap.SOAPUtils;
import com.ibm.adapters.datahandlers.soap.SOAPWriteStacks;
import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.soap.Body;
import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.Header;
import org.apache.soap.encoding.soapenc.Base64;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLJavaMappingRegistry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;



/**
 * Holds no message state of its own beyond the handler reference; all namespace and prefix
 * tracking lives on that handler's read and write stacks, so an instance is tied to the handler it
 * was built with.
 */
public class soap11 {

    private static final String copyright = "\n\nLicensed Materials - Property of Sample Vendor\n"
            + "5724-D17 5724-H09\n"
            + "(C) Copyright Sample Vendor 2003, 2006. All Rights Reserved.\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
            + "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

   
    /**
     * The owning handler. Every method casts it to soap to reach readStacks and writeStacks, so a
     * handler of another class fails with ClassCastException on first use.
     */
    public DataHandler soapdh = null;

    protected boolean bNilEmptyElementWithAttrubute = false;

 
    /**
     * Keeps the reference only; all later reads and writes share this handler's stacks.
     */
    public soap11(DataHandler soapdh) {
        this.soapdh = soapdh;
    }
    
    /**
     * Builds the body into env, and the header too when a config MO is given, then marshals the
     * envelope to text. With a null configMO the BO is written in the generic wrapper form that
     * carries its verb. Otherwise the config's body name and style choose a fault, document or RPC
     * layout. UtilizedAttrIndexVectorForHeader is filled by createHeader and read by the body
     * composers, so the header attribute is not also written into the body.
     */
    protected String createSOAP11Message(SOAPBOWrapper soapBOWrapper, Envelope env, Body body,
			Document doc, SOAPConfigMO configMO,
			Vector UtilizedAttrIndexVectorForHeader) throws Exception
	{
		StringWriter sw = new StringWriter();

		BusinessObjectInterface bo = soapBOWrapper.getBO();
		if (configMO != null) {
			// Must run before createTLOWrapper, because it records the header attribute's index in
			// the vector that the body composers then skip.
			createHeader(bo, env, doc, configMO,UtilizedAttrIndexVectorForHeader);
			createTLOWrapper(bo, env, body, doc, configMO,UtilizedAttrIndexVectorForHeader);
		}
		
		else {
			createNonTLOWrapper(soapBOWrapper, env, body, doc);
		}

        ((soap)this.soapdh).writeStacks.popStack();
		
		// The body is attached only after it is fully built; the compose methods add entries to
		// the Body object itself, not to the envelope.
		env.setBody(body);

		// Marshals with a fresh mapping registry and context; the body and header entries are
		// already DOM elements built by this class.
		env.marshall(sw, new XMLJavaMappingRegistry(), new SOAPContext());

		return sw.toString();
	}
    
    /**
     * Maps each SOAP header entry onto one attribute of a header child BO. The top BO must have a
     * SOAP header attribute, located by SOAPUtils.getHeaderPos, and a new BO of that attribute's
     * type is attached there. Each entry element is looked up by local name and must map to an
     * object-typed attribute of the header BO; that attribute receives a new BO filled by
     * readElement. A null or empty entry list leaves the BO untouched.
     */
    protected void readHeader(Header header, BusinessObjectInterface bo, SOAPConfigMO BOConfigMO) 
                throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, 
                CxObjectNoSuchAttributeException, CxObjectInvalidAttrException {

        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Entering method readHeader()");

        Vector headerEntries = header.getHeaderEntries();

        if (headerEntries != null && headerEntries.size() > 0) {
            
            // A negative position means the BO has no header attribute. When entries are present
            // this is an error, so header data is never silently dropped.
            int headerPos = SOAPUtils.getHeaderPos(bo);
            
            if (headerPos < 0) {
                throw new SOAPDataHandlerException("The SOAP Message has header entries; "
                        + "however, the BO: " + bo.getName()
                        + " does not have a SOAPHeader attribute.");
            }
            
            CxObjectAttr headerCompAttrDesc = bo.getAttrDesc(headerPos);
            
            BusinessObjectInterface headerBO =JavaConnectorUtil.createBusinessObject(headerCompAttrDesc.getTypeName());
            
            // Attached before any entry is read, so if a later entry fails the BO already holds
            // the partly filled header BO.
            bo.setAttrValue(headerPos, headerBO);
            
            // Keyed by serialized element name; the error text below shows this is either the
            // attribute name or its elem_name ASI.
            Hashtable attrInfoTable = 
                SOAPAttrInfoUtils.buildAttrInfoTableForReading(headerBO, null);

            if(JavaConnectorUtil.isTraceEnabled(4)) {
                JavaConnectorUtil.traceWrite(4, 
                    new StringBuffer().append("Header container found in BO: ").append(bo.getName())
                    .append(" at attribute: ").append(headerCompAttrDesc.getName()).toString());
            }
          
            for(int hdrIdx = 0; hdrIdx < headerEntries.size(); hdrIdx++) {
        
                Element headerElementEntry = (Element) headerEntries.elementAt(hdrIdx);
                
                if(JavaConnectorUtil.isTraceEnabled(4)) {
                    JavaConnectorUtil.traceWrite(4, 
                        new StringBuffer().append("Reading Header: ")
                        .append((headerElementEntry.getNamespaceURI() == null) ? "" : headerElementEntry.getNamespaceURI() + ":")
                        .append(headerElementEntry.getLocalName()).toString());
                }
                
                // The lookup uses only the local name. The entry's namespace is checked later, by
                // validateElemNamespace.
                AttrInfo ai = (AttrInfo)attrInfoTable.get(headerElementEntry.getLocalName());
                
                if (ai == null) {
                    throw new SOAPDataHandlerException("Element: " + headerElementEntry.getLocalName()
                        + " was not found as either a BO attribute name or in \"elem_name\" ASI in BO: "
                        + headerBO.getName());
                }
                
                String attrName = ai.getBoAttrName();

                Hashtable asiHash = ai.getAsiHash();

                ((soap)this.soapdh).readStacks.pushToElemStack((headerElementEntry.getNamespaceURI() != null) ? headerElementEntry.getNamespaceURI() : 
                    ((soap)this.soapdh).readStacks.getLastElemStack());

                ((soap)this.soapdh).readStacks.pushToAttrStack((asiHash.get("elem_ns") != null) ?
                        (String)asiHash.get("elem_ns") : 
                        ((soap)this.soapdh).readStacks.getLastAttrStack());
                
                // Entries must map to object-typed attributes, because each one receives a whole
                // BO; a simple attribute raises an error instead.
                CxObjectAttr headerAttrDesc = headerBO.getAttrDesc(attrName);
                
                if (!headerAttrDesc.isObjectType()) {
                    throw new SOAPDataHandlerException("Element" + headerElementEntry.getLocalName()
                        + " was not found as either a BO attribute name or in \"elem_name\" ASI in BO: "
                        + bo.getName());
                }

                // Runs after the two pushes above, so the validator sees this entry's namespace
                // and its expected elem_ns on top of the read stacks.
                SOAPURIUtils.validateElemNamespace(headerElementEntry, ai, ((soap)this.soapdh).readStacks);

                BusinessObjectInterface headerEntryBO = JavaConnectorUtil.createBusinessObject(headerAttrDesc.getTypeName());
                
                headerBO.setAttrValue(attrName, headerEntryBO);

                // Reads the entry's attributes and children into the new BO. readElement pops one
                // level off each read stack when it ends.
                readElement(headerEntryBO, headerElementEntry, BOConfigMO, -1, false, false);
            }
        }
    }

    /**
     * Reads the generic wrapper form written by createNonTLOWrapper. The first child element of
     * elt must be named after the BO, compared without case, so a BO named Customer accepts a
     * first child customer. An optional leading verb child, qualified by a fixed namespace, sets
     * the BO verb. The remaining children are then read with type checking off and the verb child
     * skipped.
     */
    protected void parseNonTLOWrapper(BusinessObjectInterface businessObj, Element elt)
            throws SOAPDataHandlerException, CxObjectNoSuchAttributeException, 
            CxObjectInvalidAttrException, BusObjSpecNameNotFoundException {

        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Entering method parseNonTLOWrapper()");

        ((soap)this.soapdh).readStacks.pushToElemStack(
                (elt.getNamespaceURI() != null) ? elt.getNamespaceURI() : 
                ((soap)this.soapdh).readStacks.getLastElemStack());
        ((soap)this.soapdh).readStacks.pushToAttrStack((elt.getNamespaceURI() != null) ? elt.getNamespaceURI() : 
                ((soap)this.soapdh).readStacks.getLastAttrStack());
        
        // Only the first child element is considered; any further siblings of the wrapper are not
        // read.
        Element bodyElt = DOMUtils.getFirstChildElement(elt);
        
        if (!businessObj.getName().equalsIgnoreCase(bodyElt.getLocalName()))
            throw new SOAPDataHandlerException("The SOAP Bodies element wrapper name: " + bodyElt.getLocalName()
                    + " does not match the BO Name: " + businessObj.getName());

        ((soap)this.soapdh).readStacks.pushToElemStack(
                (bodyElt.getNamespaceURI() != null) ? bodyElt.getNamespaceURI() : 
                ((soap)this.soapdh).readStacks.getLastElemStack());
        ((soap)this.soapdh).readStacks.pushToAttrStack(((soap)this.soapdh).readStacks.getLastAttrStack());
        
        Element bodyElement = DOMUtils.getFirstChildElement(bodyElt);

        // The verb counts only when it is the first child element. A verb element anywhere else is
        // still skipped later, because readElement is called with skipVerbElement set.
        if (bodyElement != null && bodyElement.getLocalName().equals("verb")) {
            
            String verb = DOMUtils.getChildCharacterData(bodyElement);
            // An empty verb element gives an empty string, which is still passed to setVerb.
            verb = ((verb == null) ? "" : verb);
            
            // A missing namespace counts as wrong, so an unqualified verb element is rejected.
            if (bodyElement.getNamespaceURI() == null 
                    || !bodyElement.getNamespaceURI().equalsIgnoreCase("http://www.ibm.com/wbia/adapters/webservices")) {
                throw new SOAPDataHandlerException("The verb element in this SOAP message does not have the "
                        + "correct namespace qualification.");
            }
            
            try {
                businessObj.setVerb(verb);
            } catch (BusObjInvalidVerbException vie) {
                throw new SOAPDataHandlerException("Failed to set verb. Reason: " + vie.getMessage());
            }

        }
        

        // Built from the return-body name and namespace recorded on the read stacks, not from a
        // config supplied by the caller.
        SOAPConfigMO returnBodyMO = new SOAPConfigMO(soapdh, 
                ((soap)this.soapdh).readStacks.getReturnBodyName(), ((soap)this.soapdh).readStacks.getReturnBodyNS());
       
        // Type checking is off here, so the strict validations in the read helpers never run on
        // this path.
        returnBodyMO.setTypeCheck("none");
        returnBodyMO.setTypeInfo(false);

        // skipVerbElement is true, so the verb child read above is not looked up as a BO
        // attribute.
        readElement(businessObj, bodyElt, returnBodyMO, -1, true, false);
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Exiting method parseNonTLOWrapper()");
    }

    /**
     * Chooses the reader from the config. A body name of exactly soap:fault reads a fault. Style
     * document or doc, in any case, reads a document body. Any other style is read as RPC.
     */
    protected void parseTLOWrapper(BusinessObjectInterface bo, Element body, SOAPConfigMO BOConfigMO, Vector wrapperAttributes) 
    throws SOAPDataHandlerException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException { 
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Entering method parseTLOWrapper()");

        // Compared with equals, so only the exact lower-case soap:fault selects the fault reader;
        // the writer's matching check ignores case.
        if (BOConfigMO.getBodyName().equals("soap:fault"))
            readFault(bo, body, BOConfigMO);

        else if (BOConfigMO.getStyle().equalsIgnoreCase("document") 
                || BOConfigMO.getStyle().equalsIgnoreCase("doc")) {
            readDocumentBody(bo, body, BOConfigMO);
        } 
        
        else {
            readRPCBody(bo, body, BOConfigMO);
        }
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Exiting method parseTLOWrapper()");
    }
    
    /**
     * Delegates to SOAPUtils' SOAP 1.1 reference lookup. The readers call it on each element
     * before walking its children, and because it is protected a subclass can change how
     * references are followed by overriding this one method.
     */
    protected Element getReferencedElement(Element elem) {
        return SOAPUtils.get11ReferencedElement(elem);
    }
 
    
    
    /**
     * Sets the verb from the config and checks the body wrapper element against the configured
     * name and namespace. It then pushes the wrapper's namespaces and reads the wrapper's children
     * into the BO.
     */
    private void readRPCBody(BusinessObjectInterface bo, Element elem, SOAPConfigMO BOConfigMO)
            throws SOAPDataHandlerException, CxObjectNoSuchAttributeException, CxObjectInvalidAttrException, BusObjSpecNameNotFoundException {
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Entering method readRPCBody()");

        try {                  
            bo.setVerb(BOConfigMO.getBOVerb());
            
            if(JavaConnectorUtil.isTraceEnabled(4)) 
                JavaConnectorUtil.traceWrite(4, bo.getName() 
                    + "'s BO verb was set to: " + BOConfigMO.getBOVerb());
                                
        } catch (BusObjInvalidVerbException vie) {
            throw new SOAPDataHandlerException("Failed to set verb. Reason: " + vie.getMessage());
        }
        
        // Rejects the element only when both checks fail, so a matching local name (any case) or a
        // matching namespace is enough. Example: element getQuote in namespace urn:a, against
        // BodyName GetQuote and BodyNS urn:b, passes on the name.
        if (!elem.getLocalName().equalsIgnoreCase(BOConfigMO.getBodyName()) &&                                   
                (elem.getNamespaceURI() == null
                    || !elem.getNamespaceURI().equalsIgnoreCase(BOConfigMO.getBodyNS()))) {
            throw new SOAPDataHandlerException("Body Element: " + elem.getLocalName()
                    + " with namespace: " + elem.getNamespaceURI()
                    + " does not match"
                    + " the BodyName: " + BOConfigMO.getBodyName()
                    + " and BodyNS: " + BOConfigMO.getBodyNS()
                    + " values specified in the SOAP ConfigMO.");
        }
        
        ((soap)this.soapdh).readStacks.pushToElemStack(elem.getNamespaceURI());
                
        ((soap)this.soapdh).readStacks.pushToAttrStack(BOConfigMO.getBodyNS());
        
        // Pairs with the two pushes above; readElement pops one level from each stack when it
        // finishes.
        readElement(bo, elem, BOConfigMO, -1, false, false);
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Exiting method readRPCBody()");
    }

    /**
     * Document style has no wrapper to check. elem itself is the first attribute element, so
     * readElement is called with arrayOfContainer true to walk elem and its following siblings.
     */
    private void readDocumentBody(
            BusinessObjectInterface bo,
            Element elem,
            SOAPConfigMO BOConfigMO)
        throws SOAPDataHandlerException, CxObjectNoSuchAttributeException, CxObjectInvalidAttrException, BusObjSpecNameNotFoundException
    {
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Entering method readDocumentBody()");

        try {
            bo.setVerb(BOConfigMO.getBOVerb());
        } catch (BusObjInvalidVerbException vie) {
            throw new SOAPDataHandlerException("Failed to set verb. Reason: " + vie.getMessage());
        }

        readElement(bo, elem, BOConfigMO, -1, false, true);
        
        if(JavaConnectorUtil.isTraceEnabled(4))
            JavaConnectorUtil.traceWrite(4, "Exiting method readDocumentBody()");
    }

    /**
     * Central reader. It fills bo from elem's XML attributes, then from elem's child elements, or
     * from elem and its following siblings when arrayOfContainer is true. Each child is matched to
     * an attribute by local name and handed to a helper chosen by ASI and cardinality; helpers for
     * object attributes recurse back here. An elementIndex of -1 reads every child; any other
     * value reads only the child at that zero-based position. A null elem returns before any stack
     * is touched.
     */
    protected void readElement(BusinessObjectInterface bo, Element elem, SOAPConfigMO BOConfigMO, int elementIndex, boolean skipVerbElement, boolean arrayOfContainer) 
    throws SOAPDataHandlerException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException {

        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Entering method readElement()");

		// Built before the null check. The table maps each serialized element or XML attribute
		// name to its AttrInfo, and it is used for every child below.
		Hashtable attrInfoTable = SOAPAttrInfoUtils
				.buildAttrInfoTableForReading(bo, null);

		if (elem == null) {
		    return;
		}

		int elementCount = -1;

		if (JavaConnectorUtil
				.isTraceEnabled(4))
		{
			JavaConnectorUtil
					.traceWrite(
							4,
							new StringBuffer()
									.append("Reading BO: ").append(bo.getName()).append(
											" from Element ").append(
											(elem.getNamespaceURI() == null) ? ""
													: "Namespace: " + elem.getNamespaceURI()).append(
											" Name: ").append(elem.getLocalName()).toString());
		}

		readAttributes(elem, bo, attrInfoTable);
		
		// When elem refers elsewhere, the children are taken from the referenced element, while
		// the XML attributes above were read from elem itself.
		Element refElem = getReferencedElement(elem);

		Element childElement;
		// With arrayOfContainer the walk starts at elem, so elem is handled as one attribute
		// element among its siblings, not as a container.
		if (!arrayOfContainer)
			childElement = DOMUtils.getFirstChildElement(refElem);
		else
			childElement = elem;
		
		while (childElement != null) {

			// Verb children are skipped before counting, so they never shift elementIndex
			// positions.
			if (skipVerbElement
					&& childElement.getLocalName().equalsIgnoreCase(
							"verb")) {
				childElement = DOMUtils.getNextSiblingElement(childElement);
				continue;
			}

			elementCount++;

			// Example: elementIndex 1 over children a, b, c counts a as 0, b as 1 and c as 2, and
			// processes only b; the loop still walks to the end.
			if (elementIndex != -1 && elementIndex != elementCount) {
				childElement = DOMUtils.getNextSiblingElement(childElement);
				continue;
			}

			String attrName = null;
			String serializedElementName = null;

			serializedElementName = childElement.getLocalName();

			// DOM gives a null local name for elements built without namespace support; such an
			// element is looked up under an empty key.
			serializedElementName = (serializedElementName == null) ? ""
					: serializedElementName;

			if (JavaConnectorUtil
					.isTraceEnabled(4)) {
				JavaConnectorUtil.traceWrite(
						4,
						new StringBuffer().append("Processing Element: ")
								.append(serializedElementName).toString());
			}

			AttrInfo ai = (AttrInfo) attrInfoTable.get(serializedElementName);

			// Every element must map to an attribute; an unknown element fails the whole read
			// instead of being ignored.
			if (ai == null) {

				throw new SOAPDataHandlerException("Element: "
						+ serializedElementName
						+ " was "
						+ "not found as either a BO attribute name or in \"elem_name\" ASI "
						+ "in BO: " + bo.getName());
			}

			attrName = ai.getBoAttrName();

			Hashtable asiHash = ai.getAsiHash();

			((soap)this.soapdh).readStacks
					.pushToElemStack((childElement.getNamespaceURI() != null) ? childElement
							.getNamespaceURI()
							: ((soap)this.soapdh).readStacks.getLastElemStack());

			((soap)this.soapdh).readStacks
					.pushToAttrStack((asiHash
							.get("elem_ns") != null) ? (String) asiHash
							.get("elem_ns")
							: ((soap)this.soapdh).readStacks.getLastAttrStack());

			// Children that SOAPUtils does not report as serialization roots are left unread, and
			// the matching attribute keeps whatever value it had.
			if (!SOAPUtils.isSerializationRoot(childElement)) {

				if (JavaConnectorUtil
						.isTraceEnabled(4))
				{
					JavaConnectorUtil
							.traceWrite(
									4,
									new StringBuffer()
											.append("Element: ")
											.append(serializedElementName)
											.append(
													" is not a serialization node. Ignoring this Element.").toString());
				}

			} else {

				CxObjectAttr bom = null;

				try {

					// The table can name an attribute the BO lacks. That case is turned into a
					// SOAPDataHandlerException carrying the element's namespace and name.
					bom = bo.getAttrDesc(attrName);

				} catch (CxObjectNoSuchAttributeException enf) {

					String serializedElemenNS = (childElement.getNamespaceURI() == null) ? ""
							: " NameSpace: "
									+ childElement.getNamespaceURI();

					throw new SOAPDataHandlerException("Cannot read Element "
							+ serializedElemenNS
							+ " Name: " + serializedElementName + " Error: "
							+ enf.getMessage());
				}

				SOAPURIUtils.validateElemNamespace(childElement, ai,
						((soap)this.soapdh).readStacks);

				// Dereferenced here so that every helper below reads the target content, not the
				// referring element.
				Element elemTmp = getReferencedElement(childElement);

				// dh_mimetype takes precedence over cardinality: the element's text goes to a
				// child data handler whatever the attribute type is.
				if (asiHash.get("dh_mimetype") != null) {
					readFromChildDataHandler(elemTmp, bo, bom, BOConfigMO, ai);
				}
				else if (bom.isObjectType()) {
					if (bom.isMultipleCard()) {
						// With neither maxoccurs nor minoccurs, the element is a SOAP-encoded
						// array: one container element whose children are the items.
						if (asiHash.get("maxoccurs") == null
								&& asiHash.get("minoccurs") == null) {
							readArrayTypeElement(elemTmp, bo, bom, ai,
									BOConfigMO);
						} else {
							String wrapped;
							// wrapper=true (any case) reads one occurrence whose text goes into
							// the first attribute of a new item BO.
							if ((wrapped = (String) asiHash
									.get("wrapper")) != null
									&& wrapped
											.equalsIgnoreCase("true")) {
								readMaxTypeElement(elemTmp, bo, bom, ai,
										BOConfigMO, true);
							} else {
								String all;
								// A repeated element that carries the all ASI is read as a complex
								// element holding the all group.
								if ((all = (String) asiHash
										.get("all")) != null) {
									readComplexTypeElement(elemTmp, bo, bom,
											ai, BOConfigMO);
								} else {
									// Otherwise each repeated element is one occurrence. This call
									// handles only the current child and adds one item; the loop's
									// later siblings add the rest.
									readMaxTypeElement(elemTmp, bo, bom, ai,
											BOConfigMO, false);
								}
							}
						}
					} else {
						readComplexTypeElement(elemTmp, bo, bom, ai, BOConfigMO);
					}
				} else {
					readSimpleTypeElement(elemTmp, bo, bom, ai, BOConfigMO);
				}

			}
			// Advances past every child, whether it was handled or skipped, so siblings are
			// visited in document order.
			childElement = DOMUtils.getNextSiblingElement(childElement);
		}

		((soap)this.soapdh).readStacks.popFromElemStack();
		((soap)this.soapdh).readStacks.popFromAttrStack();

		if (JavaConnectorUtil
				.isTraceEnabled(5))
			JavaConnectorUtil
					.traceWrite(
							5,
							"Exiting method readElement()");
	}
    
    /**
     * Copies XML attribute values of serializedElement into bo as strings, matching each
     * attribute's local name against attributesInfoHash. An attribute whose local name is null is
     * passed over.
     */
    private void readAttributes(Element serializedElement, BusinessObjectInterface bo, Hashtable attributesInfoHash) 
    throws CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
        
        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Entering method readAttributes()");
        
		NamedNodeMap attrMap = serializedElement.getAttributes();
        
        for (int idx = 0; idx < attrMap.getLength(); idx++) {

            Node attrNode = attrMap.item(idx);

            String localName = attrNode.getLocalName();
            String value = attrNode.getNodeValue();

            if (localName != null && attributesInfoHash.get(localName) != null) {

                AttrInfo ai = (AttrInfo)attributesInfoHash.get(localName);

                // Stores under ai.getBoAttrName(), the BO attribute the matched key maps to. XML
                // attributes with no entry in the table are ignored without error.
                bo.setAttrValue(ai.getBoAttrName(), value);
            }
        }

        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Exiting method readAttributes()");
    }
    

    /**
     * Turns an element's text into a child BO and stores it in bo under bom's name. The BO is
     * built by a data handler created from the dh_mimetype ASI. A failure to create the handler or
     * to parse the text is rethrown as SOAPDataHandlerException naming the mime type or the
     * element.
     */
    private void readFromChildDataHandler(Element elemTmp, BusinessObjectInterface bo, CxObjectAttr bom, SOAPConfigMO BOConfigMO,AttrInfo ai) 
                throws SOAPDataHandlerException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
            	JavaConnectorUtil
                     .traceWrite(
                           5,
                           "Entering method readFromChildDataHandler()");
        
    	
        String attrName = bom.getName();

        String boName = bo.getName();
        
        String serializedValue = "";
        // An element without child nodes gives the connector's blank value rather than an empty
        // string; one with children but no character data gives an empty string.
        if (!elemTmp.hasChildNodes()) {
            serializedValue = JavaConnectorUtil.getBlankValue();
        } else {
            serializedValue = DOMUtils.getChildCharacterData(elemTmp);
            serializedValue = ((serializedValue == null) ? "" : serializedValue);
        }


        String mimeType = (String) ai.getAsiHash().get("dh_mimetype");
        DataHandler childDH;

        try {
            if (JavaConnectorUtil.isTraceEnabled(4))
            {
                JavaConnectorUtil
                        .traceWrite(
                                4,
                                new StringBuffer().append(
                                        "Calling child datahandler using mimeType: ")
                                        .append(mimeType).toString());
            }
            // The handler is created anew for each element; null is passed for the other two
            // arguments, so only the mime type selects it.
            childDH =DataHandler.createHandler(null, mimeType,null);
        } catch (Exception dhe) {
            throw new SOAPDataHandlerException("Cannot invoke child data handler using mimeType: " 
                    + mimeType + " found at attribute: " + attrName);
        }

        BusinessObjectInterface childBO;
        try {
            // The child handler receives the whole text as one string; any exception it throws
            // keeps its message inside the wrapping error.
            childBO = childDH.getBO(serializedValue, null);
        } catch (Exception e) {
            throw new SOAPDataHandlerException("Failed to convert value of element: " + elemTmp.getLocalName() 
                    + " to BO: " + bo.getName() + " using child data " + "handler. " + e.getMessage());
        }

        bo.setAttrValue(attrName, childBO);

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil
                    .traceWrite(
                            5,
                            "Exiting method readFromChildDataHandler()");

    }
    
    
    /**
     * Reads a SOAP-encoded array element. Each child element of elemTmp becomes one new BO of the
     * attribute's type, appended to the container at bom's name, which is created with the first
     * item. An element with no child elements leaves the attribute unset. Strict type checking of
     * the array element runs only when the config has type info on and the type check is strict.
     */
    private void readArrayTypeElement(Element elemTmp,
                                      BusinessObjectInterface bo,
                                      CxObjectAttr bom,
                                      AttrInfo ai,
                                      SOAPConfigMO BOConfigMO) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
                JavaConnectorUtil.traceWrite(5,
                                             "Entering method readArrayTypeElement()");
        
    	
        String typeName = bom.getTypeName();
        String attrName = bom.getName();

        Hashtable table = ai.getAsiHash();
        int item = 0;

        if (BOConfigMO.getTypeInfo() 
                && BOConfigMO.getTypeCheck().equalsIgnoreCase("strict")) {
            SOAPURIUtils.validateComplexType(elemTmp, ai,
                                       bom,
                                       ((soap)this.soapdh).readStacks);
        }

            Element childElement = DOMUtils.getFirstChildElement(elemTmp);

        while (childElement != null) {
            BusinessObjectInterface arrayOfBO = JavaConnectorUtil.createBusinessObject(typeName);

            // With arrayof, the whole array element is passed with an index, so readElement maps
            // only the item-th child onto the new BO's attributes. item counts the children seen
            // so far, starting at 0.
            if (table.get("arrayof") != null) {
                readElement(arrayOfBO, elemTmp, BOConfigMO, item, false, false);
                item++;
            } else if ((table.get("all") != null)) {
                // With all, the child itself is read as an all group: its XML attributes go to the
                // new BO, and each of its children to one BO in the nested container.
                readAllWithAttributes((String) table.get("all"),
                                      arrayOfBO,
                                      childElement,
                                      BOConfigMO);
            } else {
                readElement(arrayOfBO, childElement, BOConfigMO, -1, false, false);
            }

            // Looked up on each pass, so the container is created once, with the first item, and
            // reused after.
            CxObjectContainerInterface containerObj = (CxObjectContainerInterface) bo.getAttrValue(attrName);

            if (containerObj == null) {
                containerObj = JavaConnectorUtil.createContainer(typeName);
                bo.setAttrValue(attrName, containerObj);
            }

            containerObj.insertBusinessObject(arrayOfBO);

            childElement = DOMUtils.getNextSiblingElement(childElement);
        }


        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5,
                                         "Exiting method readArrayTypeElement()");
    }
   
    /**
     * Reads one occurrence of a repeated element into a new BO of the attribute's type and appends
     * it to parentSOAPBO's container, which is created the first time. With isSimple the element's
     * text goes into the new BO's first attribute. Otherwise its children and attributes are read;
     * with an elem_value ASI and no child elements, its text also goes to the attribute that ASI
     * names.
     */
    private void readMaxTypeElement(Element elemTmp,
                                    BusinessObjectInterface parentSOAPBO,
                                    CxObjectAttr bom,
                                    AttrInfo ai,
                                    SOAPConfigMO BOConfigMO,
                                    boolean isSimple) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
                JavaConnectorUtil.traceWrite(5,
                                             "Entering method readMaxTypeElement()");

        String typeName = bom.getTypeName();
        String attributeName = bom.getName();

        BusinessObjectInterface soapWrapperBO = JavaConnectorUtil.createBusinessObject(typeName);

        if(isSimple)
        {
            // Index 0 is used whatever its name, so the item BO must list its value attribute
            // first.
            CxObjectAttr bom1 = soapWrapperBO.getAttrDesc(0);
            
            	readSimpleTypeElement(elemTmp, soapWrapperBO, bom1, ai, BOConfigMO);
        }
        
        else
        {
            readElement(soapWrapperBO, elemTmp, BOConfigMO, -1, false, false);

            Hashtable table = ai.getAsiHash();


            String elemValue = null;
            // Text content is read only when the referenced element has no child elements; an
            // element with children leaves the elem_value attribute to readElement.
            if ( ((elemValue = (String)table.get("elem_value")) != null) &&
            		DOMUtils.getFirstChildElement(getReferencedElement(elemTmp)) == null ) {

                CxObjectAttr tmpA = null;
				try {
					// An elem_value that names no attribute of the item BO is reported with the
					// ASI value, so the BO definition can be corrected.
					tmpA = soapWrapperBO.getAttrDesc(elemValue);
				} catch (CxObjectNoSuchAttributeException enfe) {
					 throw new SOAPDataHandlerException("ASI elem_value : " + elemValue + " specified for bo : "+soapWrapperBO.getName()+ " "+
						  		                                                           "doesnot exist as an Attribute within the BO" +
							  	                                                           "The value of the elem_value ASI property must match the "+
								  	                                                           "name of an attribute within the BO.");	 
				}
                
                Hashtable attrInfoTableNew = 
                    SOAPAttrInfoUtils.buildAttrInfoTableForReading(soapWrapperBO, null);
                
                AttrInfo newAi = (AttrInfo)attrInfoTableNew.get(elemValue);
                
                readSimpleTypeElement(elemTmp, soapWrapperBO, tmpA, newAi, BOConfigMO);
            }

        }

        CxObjectContainerInterface containerObj = (CxObjectContainerInterface) parentSOAPBO.getAttrValue(attributeName);

        if (containerObj == null) {

            containerObj = JavaConnectorUtil.createContainer(typeName);

            parentSOAPBO.setAttrValue(attributeName, containerObj);
        }

        containerObj.insertBusinessObject(soapWrapperBO);

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5,
                                         "Exiting method readMaxTypeElement()");
    }
    
    /**
     * Reads one single-cardinality child BO and sets it on parentSOAPBO. An element with neither
     * children nor attributes returns early, leaving the attribute unset instead of holding an
     * empty BO. The ASI chooses the layout: arrayof for an array with attributes, all for an all
     * group, elem_value for simple content with attributes, and otherwise a plain nested element.
     */
    private void readComplexTypeElement(Element elemTmp,
                                        BusinessObjectInterface parentSOAPBO,
                                        CxObjectAttr attrDesc,
                                        AttrInfo ai,
                                        SOAPConfigMO BOConfigMO) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
                JavaConnectorUtil.traceWrite(5,
                                             "Entering method readComplexTypeElement()");
        

        // Example: <addr/> returns here, while <addr id="1"/> continues because it has an
        // attribute.
        if (!elemTmp.hasChildNodes() && !elemTmp.hasAttributes())
            return;

        if (BOConfigMO.getTypeInfo() && BOConfigMO.getTypeCheck().equalsIgnoreCase("strict"))
        {
            SOAPURIUtils.validateComplexType(elemTmp, ai, attrDesc,
                                       ((soap)this.soapdh).readStacks);
        }

        String attributeName = attrDesc.getName();
        String typeName = attrDesc.getTypeName();

        Hashtable asiHash = ai.getAsiHash();
        
        BusinessObjectInterface soapInternalBO = JavaConnectorUtil.createBusinessObject(typeName);

        String arrayOfValue = null;
        // Checked in the order arrayof, all, elem_value; only the first ASI present is used.
        if ((arrayOfValue = (String) asiHash.get("arrayof")) != null) {
            readArrayWithAttributes(arrayOfValue, soapInternalBO, elemTmp, BOConfigMO);
        }

        else
            if ((arrayOfValue = (String) asiHash.get("all")) != null) {
           readAllWithAttributes(arrayOfValue, soapInternalBO, elemTmp, BOConfigMO);
        }
        else if ((arrayOfValue = (String) asiHash.get("elem_value")) != null) {
            CxObjectAttr tempAttrDesc = null;
			try {
				tempAttrDesc = soapInternalBO.getAttrDesc(arrayOfValue);
			} catch (CxObjectNoSuchAttributeException enfe) {
				 throw new SOAPDataHandlerException("ASI elem_value : " + arrayOfValue + " specified for bo : "+soapInternalBO.getName()+ " "+
	  		                                                           "doesnot exist as an Attribute within the BO" +
		  	                                                           "The value of the elem_value ASI property must match the "+
			  	                                                           "name of an attribute within the BO.");
			}
            Hashtable tempAttrInfoTable =
                SOAPAttrInfoUtils.buildAttrInfoTableForReading(soapInternalBO, null);
            AttrInfo tempAI = (AttrInfo)tempAttrInfoTable.get(arrayOfValue);
            // Simple content first, then attributes. The element's text goes to the elem_value
            // attribute and its XML attributes to the rest, both through the child BO's own table.
            readSimpleTypeElement(elemTmp, soapInternalBO, tempAttrDesc, tempAI, BOConfigMO);
            readAttributes(elemTmp, soapInternalBO, tempAttrInfoTable);            
        }
        else {

            readElement(soapInternalBO, elemTmp, BOConfigMO, -1, false, false);
        }



        // Set only after reading, so an exception above leaves the parent attribute unchanged.
        parentSOAPBO.setAttrValue(attributeName, soapInternalBO);
        

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Exiting method readComplexTypeElement()");

    }
    
    /**
     * Fills container from an element that has XML attributes and a list of items. The attributes
     * go to container's matching attributes, and every child element becomes a new BO of the
     * arrayName attribute's type, appended to that attribute's container. arrayName must name an
     * attribute of container, or getAttrDesc throws.
     */
    private void readArrayWithAttributes(String arrayName,
                                         BusinessObjectInterface container,
                                         Element elemTmp,
                                         SOAPConfigMO BOConfigMO) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
                JavaConnectorUtil.traceWrite(5,
                                             "Entering method readArrayWithAttributes()");
        
    	
        String boName = container.getName();

        CxObjectAttr bom = container.getAttrDesc(arrayName);

		Hashtable attrInfoTable = SOAPAttrInfoUtils.buildAttrInfoTableForReading(container, null);
                
        readAttributes(elemTmp, container, attrInfoTable);
        
                Element childElement = DOMUtils.getFirstChildElement(elemTmp);

        while (childElement != null) {
                  
                  // A fresh BO per child. The container is created with the first one, so an
                  // element carrying only attributes leaves the array attribute unset.
                  BusinessObjectInterface arrayOfBO = JavaConnectorUtil.createBusinessObject(bom.getTypeName());
                  
        
                  readElement(arrayOfBO, childElement, BOConfigMO, -1, false, false);
                                   
                  CxObjectContainerInterface arrayContainer;
                  if ((arrayContainer = (CxObjectContainerInterface)container.getAttrValue(arrayName)) == null) {
                          arrayContainer = JavaConnectorUtil.createContainer(bom.getTypeName());
                          container.setAttrValue(arrayName, arrayContainer);
                  }
                  
                  
                  arrayContainer.insertBusinessObject(arrayOfBO);
                  
                  childElement = DOMUtils.getNextSiblingElement(childElement);
        }
        

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5,
                                         "Exiting method readArrayWithAttributes()");
    }
    
    /**
     * Works like readArrayWithAttributes, but each new BO is filled by reading elemTmp itself at
     * index ii, so the ii-th child element of elemTmp maps onto the new BO's attributes. One BO is
     * appended per child element, after elemTmp's own XML attributes have been applied to
     * container.
     */
    private void readAllWithAttributes(String allName,
                                       BusinessObjectInterface container,
                                       Element elemTmp,
                                       SOAPConfigMO BOConfigMO) throws SOAPDataHandlerException, BusObjSpecNameNotFoundException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {

            if (JavaConnectorUtil.isTraceEnabled(5))
                JavaConnectorUtil.traceWrite(5,
                                             "Entering method readAllWithAttributes()");

        int ii = 0;
        String boName = container.getName();
        CxObjectAttr bom = container.getAttrDesc(allName);
    
		Hashtable attrInfoTable = SOAPAttrInfoUtils.buildAttrInfoTableForReading(container, null);
        
        readAttributes(elemTmp, container, attrInfoTable);
        
        Element childElement = DOMUtils.getFirstChildElement(elemTmp);

        while (childElement != null) {
                  
        	BusinessObjectInterface arrayOfBO = JavaConnectorUtil.createBusinessObject(bom.getTypeName());
                  
                  // Passes elemTmp with index ii rather than the child. readElement counts
                  // elemTmp's children from 0 and maps only the ii-th one, and also reads
                  // elemTmp's XML attributes into the new BO.
                  readElement(arrayOfBO, elemTmp, BOConfigMO, ii, false, false);

                  ii++;
                                   
                  CxObjectContainerInterface allContainer;
                  if ((allContainer = (CxObjectContainerInterface)container.getAttrValue(allName)) == null) {
                          allContainer = JavaConnectorUtil.createContainer(bom.getTypeName());
                          container.setAttrValue(allName, allContainer);
                  }
                  
                  
                  allContainer.insertBusinessObject(arrayOfBO);
                  
                  childElement = DOMUtils.getNextSiblingElement(childElement);
        }
        

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5,
                                         "Exiting method readAllWithAttributes()");
    }
    
    /**
     * Stores an element's text as the string value of bom's attribute in bo. No child nodes gives
     * the blank value, and children without character data give an empty string. When the
     * type_name ASI is exactly base64Binary, the text is decoded and the bytes turned back into a
     * String using the platform default charset.
     */
    private void readSimpleTypeElement(Element elemTmp,
                                       BusinessObjectInterface bo,
                                       CxObjectAttr bom,
                                       AttrInfo ai,
                                       SOAPConfigMO BOConfigMO) throws SOAPDataHandlerException, CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
    	if (JavaConnectorUtil.isTraceEnabled(5))
    		JavaConnectorUtil.traceWrite(5,
                "Entering method readSimpleTypeElement()");
        
    	String attributeName = bom.getName();

        String bName = bo.getName();

        Hashtable asiHash = ai.getAsiHash();
       
        String serializedValue;
        // Strict validation runs only with type info on and type check strict; parseNonTLOWrapper
        // turns both off.
        if (BOConfigMO.getTypeInfo() && BOConfigMO.getTypeCheck().equalsIgnoreCase("strict")){
            SOAPURIUtils.validateSimpleType(elemTmp, ai, bom, ((soap)this.soapdh).readStacks);
        }

        if (!elemTmp.hasChildNodes()) {
            serializedValue = JavaConnectorUtil.getBlankValue();
        } else {
            serializedValue = DOMUtils.getChildCharacterData(elemTmp);
            serializedValue = ((serializedValue == null) ? "" : serializedValue);
        }

        String typeName = (String) asiHash.get("type_name");
        if (typeName != null && typeName.equals("base64Binary"))
        {
            // Example: the text SGk= decodes to the bytes 72 and 105, which are stored as Hi.
            byte[] ba = Base64.decode(serializedValue); 
            serializedValue = new String(ba);
        }
                
        if (JavaConnectorUtil.isTraceEnabled(5))
        {
          JavaConnectorUtil.traceWrite(5,
        		  new StringBuffer().append("Setting attribute ").append(bName).append(" : " ).
  		                                 append(attributeName).append(" = ").append(serializedValue).toString());
        }
        
       bo.setAttrValue(attributeName, serializedValue);
         

        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5,"Exiting method readSimpleTypeElement()");
    }
    
     /**
      * Reads a SOAP fault into a fault BO. The verb comes from the config, faultcode, faultstring
      * and faultactor are copied as strings, and when a detail element exists it is read into a
      * new BO set on the detail attribute. The BO must define attributes with those exact names. A
      * missing faultcode or faultstring makes readFirstFaultElements throw
      * IllegalArgumentException before the verb is set.
      */
     protected void readFault(BusinessObjectInterface businessObject, Element elem, 
            SOAPConfigMO BOConfigMO) throws IllegalArgumentException, SOAPDataHandlerException, 
            CxObjectInvalidAttrException, CxObjectNoSuchAttributeException, 
            BusObjSpecNameNotFoundException{

        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Entering method readFault()");
        
        Hashtable faultStructure = readFirstFaultElements(elem);
        
        try {
            businessObject.setVerb(BOConfigMO.getBOVerb());
        } catch (BusObjInvalidVerbException vie) {
            throw new SOAPDataHandlerException("Failed to set verb. Reason: " + vie.getMessage());
        }
        
        businessObject.setAttrValue("faultcode", faultStructure.get("faultcode"));
        businessObject.setAttrValue("faultstring", faultStructure.get("faultstring"));
        // faultactor is optional; when it is absent the attribute is set to null.
        businessObject.setAttrValue("faultactor", faultStructure.get("faultactor"));

        // Without a detail element the BO's detail attribute is left as it was.
        if(faultStructure.get("detail") == null)
            return;
        
        CxObjectAttr bom = businessObject.getAttrDesc("detail");
        
        BusinessObjectInterface internalBO = JavaConnectorUtil.createBusinessObject(bom.getTypeName());
        
        businessObject.setAttrValue("detail", internalBO);
        
        readElement(internalBO, (Element)faultStructure.get("detail"), BOConfigMO, -1, false, false);
        
        if(JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Exiting method readFault()");

    }
     
     /**
      * Collects the standard fault children of faultElement into a Hashtable: faultcode,
      * faultstring and faultactor as text, detail as the Element itself, and Fault as a one-line
      * summary. Only children that are unqualified or in the SOAP envelope namespace count, and
      * when a name repeats the last occurrence wins. faultcode and faultstring are required.
      */
     public static Hashtable readFirstFaultElements(Element faultElement) {
         
         Element faultCode = null;
         Element faultString = null;
         Element faultActor = null;
         Element detail = null;
         
         String faultCodeStr = "";
         String faultAsString = "";
         String faultActorStr = "";
         String faultStr = "";
         
         Hashtable faultStruct = new Hashtable();
         
         Element tmpElement = DOMUtils.getFirstChildElement(faultElement);
         
         while (tmpElement != null) {
 
             String elementNS = tmpElement.getNamespaceURI();
             String nodeName = tmpElement.getLocalName();
             // Elements built without namespace support have no local name, so the tag name is
             // compared instead.
             if (nodeName == null) {
                 nodeName = tmpElement.getTagName();
             }
             if (elementNS == null
                     || elementNS.equals(Constants.NS_URI_SOAP_ENV)) 
             {
                  if (nodeName.equals(Constants.ELEM_FAULT_CODE)) {
                      faultCode = tmpElement;
                 } else if (nodeName.equals(Constants.ELEM_FAULT_STRING)) {
                      faultString = tmpElement;
                  } else if (nodeName.equals(Constants.ELEM_FAULT_ACTOR)) {
                      faultActor = tmpElement;
                 } else if (nodeName.equals(Constants.ELEM_DETAIL)) {
                     detail = tmpElement;
                 }
             }
             
                 tmpElement = DOMUtils.getNextSiblingElement(tmpElement);
         }
         
         if (faultCode != null) {
            faultCodeStr = DOMUtils.getChildCharacterData(faultCode);
            // The summary is built in the order code, string, actor. Example: code Client, string
            // Bad input and no actor give " Fault Code = Client Fault String = Bad input".
            faultAsString += "" + 
                " Fault Code = " + faultCodeStr;
            faultStruct.put("faultcode", faultCodeStr);
         } else {
                 throw new IllegalArgumentException(
                     "A '"
                         + Constants.Q_ELEM_FAULT
                         + "' element must contain a: '"
                         + Constants.ELEM_FAULT_CODE
                         + "' element."
                     );
         }
         
         if(faultString != null) {
            faultStr = DOMUtils.getChildCharacterData(faultString);
            faultAsString += "" +
                " Fault String = " + faultStr;
            faultStruct.put("faultstring", faultStr);
        }
        else {
            throw new IllegalArgumentException(
                    "A '"
                        + Constants.Q_ELEM_FAULT
                        + "' element must contain a: '"
                        + Constants.ELEM_FAULT_STRING 
                        +"' element."
                    );
        }
        
        if(faultActor != null) {
            faultActorStr = DOMUtils.getChildCharacterData(faultActor);
            faultAsString += "" +
            " Fault Actor = " + faultActorStr;
            faultStruct.put("faultactor", faultActorStr);
        }
        
        // detail is stored as the Element, not its text, so readFault can read it structurally.
        if(detail != null) 
           faultStruct.put("detail", detail);
        
        faultStruct.put("Fault", faultAsString);
         
        return faultStruct;
     }

	/**
	 * Adds the header attribute's index to utilizedAttrIndexVectorForHeader whenever the BO has
	 * one, even an empty one, so the body composers never write it as a body element. The SOAP
	 * Header itself is built only when the attribute holds a value that is neither blank nor
	 * ignore.
	 */
	protected void createHeader(BusinessObjectInterface bo, Envelope env,
			Document doc, SOAPConfigMO configMO,
			Vector utilizedAttrIndexVectorForHeader)
			throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method createHeader()"); 
		
		int headerPos = SOAPUtils.getHeaderPos(bo);
		
		if (headerPos >= 0) {
			utilizedAttrIndexVectorForHeader.add(new Integer(headerPos));

			if (bo.getAttrValue(headerPos) != null
					&& (!bo.isBlank(headerPos)) && (!bo.isIgnore(headerPos))) {
				Header header = composeHeader(
						(BusinessObjectInterface) bo.getAttrValue(headerPos),
						doc, configMO);

				env.setHeader(header);
			}
		}

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method createHeader()"); 
	}
    
    
	/**
	 * Picks a fault, document or RPC layout for the body. This fault check ignores case, unlike
	 * the reader's exact match, so SOAP:Fault also composes a fault. Any style other than document
	 * or doc composes RPC.
	 */
	protected void createTLOWrapper(BusinessObjectInterface bo, Envelope env,
			Body body, Document doc, SOAPConfigMO configMO,
			Vector utilizedAttrIndexVectorForHeader)
			throws SOAPDataHandlerException, CxObjectNoSuchAttributeException {
		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Entering methodcreateTLOWrapper()"); 

		if (configMO.getBodyName().equalsIgnoreCase("soap:fault")) { 
			composeFault(bo, body, doc, configMO);
		} else if (configMO.getStyle().equalsIgnoreCase(
				"document")
				|| configMO.getStyle().equalsIgnoreCase(
						"doc")) {
			composeDocumentBody(bo, body, doc, configMO,
					utilizedAttrIndexVectorForHeader);
		} else {
			composeRPCBody(bo, body, doc, configMO,
					utilizedAttrIndexVectorForHeader);
		}

		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Exiting methodcreateTLOWrapper()"); 
	}
    
	/**
	 * Writes the generic wrapper form that parseNonTLOWrapper reads. A body wrapper element is
	 * built from the wrapper's body name and namespace; inside it goes a child named after the BO,
	 * with an xsi:type of the current prefix and the BO name, then a verb element in a fixed
	 * namespace, then the BO's attributes. The three pushStack calls are matched by three popStack
	 * calls, leaving the write-stack depth unchanged.
	 */
	protected void createNonTLOWrapper(SOAPBOWrapper soapBOWrapper,
			Envelope env, Body body, Document doc)
			throws SOAPDataHandlerException, CxObjectNoSuchAttributeException {
		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Entering methodcreateNonTLOWrapper()"); 

		// Declared on the envelope so the SOAP-ENC prefix is in scope anywhere in the message.
		env.declareNamespace("SOAP-ENC",
				"http://schemas.xmlsoap.org/soap/encoding/");

		Element nonTLO;

		Vector businessObjects = new Vector();

		BusinessObjectInterface bo = soapBOWrapper.getBO();

		((soap)this.soapdh).writeStacks.pushStack();

		SOAPConfigMO wrapperMO = new SOAPConfigMO(soapdh, soapBOWrapper
				.getBodyName(), soapBOWrapper.getBodyNS());

		// Type info is turned on for this wrapper config, and the same config is passed to every
		// nested composer below.
		wrapperMO.setTypeInfo(true);

		nonTLO = SOAPStructUtils.createBodyWrapperElement(doc, wrapperMO,
				((soap)this.soapdh).writeStacks);

		((soap)this.soapdh).writeStacks.pushStack();

		Element typeWrapper = doc.createElement(bo.getName());

		typeWrapper.setAttribute(
				"xsi:type", ((soap)this.soapdh).writeStacks.getCurrentPrefix() + ":" + bo.getName());

		((soap)this.soapdh).writeStacks.pushToPrefixStack(null);

		nonTLO.appendChild(typeWrapper);

		if (wrapperMO.toUseNewLine())
			nonTLO.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

		((soap)this.soapdh).writeStacks.pushStack();

		// The verb is written before the attributes so that it is the first child, which is where
		// parseNonTLOWrapper looks for it.
		Element verb = doc.createElement("wbia:verb");

		// A null or blank verb leaves the element empty, because setElemValue writes nothing for
		// such values.
		setElemValue(doc, verb, bo.getVerb(), ((soap)this.soapdh).writeStacks);

		verb.setAttribute("xmlns:wbia", "http://www.ibm.com/wbia/adapters/webservices");

		((soap)this.soapdh).writeStacks.pushToPrefixStack("wbia");

		typeWrapper.appendChild(verb);

		if (wrapperMO.toUseNewLine())
			typeWrapper.appendChild(doc
					.createTextNode(SOAPUtils.getNewline()));

		((soap)this.soapdh).writeStacks.popStack();

		// Null indices means no attribute is skipped here, unlike the config-driven path, which
		// skips the header attribute.
		composeElement(bo, doc, typeWrapper, wrapperMO,
				(Vector) null);

		((soap)this.soapdh).writeStacks.popStack();

		((soap)this.soapdh).writeStacks.popStack();

		businessObjects.addElement(nonTLO);

		body.setBodyEntries(businessObjects);

		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Exiting methodcreateNonTLOWrapper()"); 
	}
    
    
    /**
     * Writes the RPC form: one wrapper element named by the config holds every BO attribute except
     * the header one, and it becomes the body's only entry. With use encoded and encoding set on
     * Body, the Body element gets the SOAP encoding style attribute.
     */
    private void composeRPCBody(BusinessObjectInterface bo, Body soapBody,
    		Document doc, SOAPConfigMO configMO,
    		Vector utilizedAttrIndexVectorForHeader) throws SOAPDataHandlerException,
			CxObjectNoSuchAttributeException {
		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Entering method composeRPCBody()"); 

		// Both values are compared without case, and the constant comes first, so a null use or
		// setEncodingOn simply skips the attribute.
		if ("encoded"
				.equalsIgnoreCase(configMO.getUse())
				&& "Body"
						.equalsIgnoreCase(configMO.getSetEncodingOn())) {
			soapBody.setAttribute(
					new QName("", "SOAP-ENV:encodingStyle"), "http://schemas.xmlsoap.org/soap/encoding/");
		}

		Vector bodyEntries = new Vector();

		Element elem = null;

		((soap)this.soapdh).writeStacks.pushStack();

		elem = SOAPStructUtils.createBodyWrapperElement(doc,
				configMO, ((soap)this.soapdh).writeStacks);

		composeElement(bo, doc, elem, configMO,
				utilizedAttrIndexVectorForHeader);

		bodyEntries.addElement(elem);

		// setBodyEntries replaces any entries already on the body, so this wrapper is the only
		// entry.
		soapBody.setBodyEntries(bodyEntries);

		((soap)this.soapdh).writeStacks.popStack();

		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Exiting method composeRPCBody()"); 
	}

	/**
	 * Document style has no wrapper. Each attribute is composed straight into the Body, and
	 * appendChildOrAddBodyEntry makes each resulting element a separate body entry. An attribute
	 * with attr_name cannot be written at this level, since the Body is not an Element and
	 * composeAttribute rejects that.
	 */
	private void composeDocumentBody(BusinessObjectInterface bo, Body body,
			Document doc, SOAPConfigMO configMO,
			Vector utilizedAttrIndexVectorForHeader)
			throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Entering methodcomposeDocumentBody()"); 

		composeElement(bo, doc, body, configMO,
				utilizedAttrIndexVectorForHeader);

		if (JavaConnectorUtil.isTraceEnabled(4))
			JavaConnectorUtil.traceWrite(4,
					"Exiting methodcomposeDocumentBody()"); 
	}

	/**
	 * Builds one header entry for each header-BO attribute that holds a value. Each entry is an
	 * element from createComplexElement, filled by composeElement. Attributes with null values
	 * produce neither an entry nor a nil element.
	 */
	private Header composeHeader(BusinessObjectInterface boHeader, Document doc,
			SOAPConfigMO configMO) throws CxObjectNoSuchAttributeException,
			SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering methodcomposeHeader()"); 

		Header header = new Header();

		Vector headerEntries = new Vector();

		Hashtable attrInfoTable = SOAPAttrInfoUtils
				.buildAttrInfoTable(boHeader, null);

		// The loop stops at count minus one, so the header BO's last attribute is never written.
		for (int idx = 0, maxItems = boHeader.getAttrCount() - 1; idx < maxItems; idx++) {

			Element headerEntryElem;

			String attrName = boHeader.getAttrName(idx);

			Object container = boHeader.getAttrValue(idx);

			if (container == null) {
				continue;
			}

			// The value is cast to a BO below, so each header attribute that holds a value must
			// hold a business object.
			AttrInfo ai = (AttrInfo) attrInfoTable.get(attrName);

			((soap)this.soapdh).writeStacks.pushStack();

			headerEntryElem = SOAPStructUtils.createComplexElement(doc,
					configMO, ai, ((soap)this.soapdh).writeStacks);

			// With use encoded, compared without case, each entry is marked with the SOAP encoding
			// style.
			if (configMO.getUse().equalsIgnoreCase("encoded")) {
				headerEntryElem.setAttribute("SOAP-ENV"
						+ ":encodingStyle",
						"http://schemas.xmlsoap.org/soap/encoding/");
			}
			
            composeElement((BusinessObjectInterface) container, doc, headerEntryElem, configMO, null);

			((soap)this.soapdh).writeStacks.popStack();

			headerEntries.addElement(headerEntryElem);

		}

		header.setHeaderEntries(headerEntries);

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting methodcomposeHeader()"); 

		return header;
	}
    
	/**
	 * Writes a SOAP-ENV:Fault body entry from a fault BO. faultcode and faultstring must be
	 * present and non-empty, faultactor is written when the BO defines it, and detail is written
	 * as a nested element when the BO defines it and it holds a BO. The Fault element is placed in
	 * the body before its children are added, so a failure leaves a partial Fault there.
	 */
	protected void composeFault(BusinessObjectInterface createFor, Body soapBody,
			Document doc, SOAPConfigMO configMO) throws CxObjectNoSuchAttributeException,
			IllegalArgumentException, SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeFault()"); 

		BusinessObjectInterface bo = null;

		// The qualified name is written literally; the SOAP-ENV prefix is left to the envelope's
		// own declarations.
		Element elt = doc.createElement("SOAP-ENV:Fault");

		if (configMO.toUseNewLine())
			elt.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

		Vector bodyEntries = new Vector();
		bodyEntries.addElement(elt);

		soapBody.setBodyEntries(bodyEntries);
		
		String[] faultAttrbuteNames = new String[] {
			Constants.ELEM_FAULT_CODE, Constants.ELEM_FAULT_STRING,
			Constants.ELEM_FAULT_ACTOR
		};

		// The three names are written in the order code, string, actor, and the output keeps that
		// order.
		for (int faultIndex = 0; faultIndex < 3; faultIndex++) {

			try {
				String faultNodeValue = (String) createFor
						.getAttrValue(faultAttrbuteNames[faultIndex]);

				// Only indices 0 and 1 (code and string) are required. A null faultactor still
				// produces an element, left empty because setElemValue skips null.
				if (faultIndex < 2 && (faultNodeValue == null || faultNodeValue.equals(""))){
					throw new SOAPDataHandlerException("The attribute has either a null or empty value.");
				    
				}
                                
                                Element faultNode = doc.createElement(faultAttrbuteNames[faultIndex]);

				setElemValue(doc, faultNode, faultNodeValue, null);
                                
				elt.appendChild(faultNode);

				if (configMO.toUseNewLine())
					elt.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

			} catch (CxObjectNoSuchAttributeException enm) {
				if (faultIndex < 2)
                                 throw new SOAPDataHandlerException(faultAttrbuteNames[faultIndex] +
                                                           " is a required fault " +
                                                           "attribute. " +
                                                           enm.getMessage());
			} catch (SOAPDataHandlerException soapdhe) {
                            // Wraps the required-value error so the message names the fault
                            // attribute, for example "faultcode is a required fault attribute. The
                            // attribute has either a null or empty value."
                            throw new SOAPDataHandlerException(faultAttrbuteNames[faultIndex] +
                                                           " is a required fault " +
                                                           "attribute. " +
                                    soapdhe.getMessage());
			}
		}
		Element eltSub;
		try {
		     CxObjectAttr bom = createFor.getAttrDesc("detail");

			// The value is cast to a BO; a value of any other type becomes the single-cardinality
			// error below.
			bo = (BusinessObjectInterface) createFor.getAttribute("detail");

			if (bo == null)
				return;

			// Appended to the Fault only after the detail attribute is known to hold a BO, so a
			// fault without detail has no empty detail element.
			eltSub = doc.createElement("detail");

			if (configMO.toUseNewLine())
				eltSub.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

			elt.appendChild(eltSub);

			if (configMO.toUseNewLine())
				elt.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

		} catch (CxObjectNoSuchAttributeException enm) {
			// A fault BO without a detail attribute simply ends with the standard children written
			// above.
			return;
		} catch (ClassCastException cce) {
			throw new SOAPDataHandlerException("The detail attribute in this fault BO must be a single cardinality business object type.");
		}

		composeElement(bo, doc, eltSub, configMO, (Vector) null);

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeFault()"); 
	}

	/**
	 * Central writer. It walks createFor's attributes by index, skipping any listed in indices,
	 * and writes each under parent, which is either an Element or the SOAP Body. A null value goes
	 * to composeEmptyElement, which writes something only for nillable attributes. Otherwise the
	 * first match wins: dh_mimetype, then attr_name as an XML attribute on parent, then a
	 * multiple-cardinality object, then a single object, else a simple value. Helpers call back
	 * here for nested BOs.
	 */
	protected void composeElement(BusinessObjectInterface createFor,
			Document document, Object parent, SOAPConfigMO configMO,
			Vector indices) throws CxObjectNoSuchAttributeException,
			SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeElement()"); 

		AttrInfo ai;

		Hashtable asiHash;

		Hashtable attrInfoTable = SOAPAttrInfoUtils.buildAttrInfoTable(
				createFor, indices);

		// maxItems is the count minus one and the test is strict, so the final attribute index is
		// excluded. Example: a BO with 5 attributes writes indices 0 to 3.
		for (int idx = 0, maxItems = createFor.getAttrCount() - 1; idx < maxItems; idx++) {

			// Indices are boxed Integers matched by equals, as added by createHeader and
			// composeComplexExtensionOfSimpleType.
			if(null!=indices && indices.contains(new Integer(idx)))
				continue;	
				
			CxObjectAttr bom = createFor.getAttrDesc(idx);
			
			String attrName = createFor.getAttrName(idx);

			Object container = createFor.getAttrValue(attrName);

			ai = (AttrInfo) attrInfoTable.get(attrName);

			asiHash = ai.getAsiHash();

			if (JavaConnectorUtil.isTraceEnabled(4))
				JavaConnectorUtil
						.traceWrite(
								4,
								new StringBuffer().append("Processing BO Attribute: ").append(attrName).toString());
			
			if (container == null) {

				if (JavaConnectorUtil.isTraceEnabled(4))
					JavaConnectorUtil
							.traceWrite(
									4,
									new StringBuffer().append(
											"The value of attribute (").append(
											attrName).append(
											") is not set. Checking for nillability.").toString());

				composeEmptyElement(document, parent, ai, bom, configMO);

				continue;
			}

			if (asiHash.get("dh_mimetype") != null) {
			    callChildDataHandler(container, document, parent, ai, configMO);
			} else if (asiHash.get("attr_name") != null) {
				composeAttribute(container, parent, asiHash,
						createFor.getName(), attrName);
			} else if (bom.isObjectType()) {
				if (bom.isMultipleCard()) {
					composeArrayTypeElement(container, document, parent, ai,
							configMO);
				} else {
					composeComplexTypeElement(container, document, parent, ai,
							configMO);
				}
			} else {
				composeSimpleTypeElement(container, document, parent, ai,
						configMO);
			}
		}

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeElement()"); 
	}

	/**
	 * Writes a BO whose attributes are one N-cardinality list plus XML attributes. The attribute
	 * named arrayName, compared without case, has its items composed into parentElem, and
	 * attributes with attr_name become XML attributes on parentElem. Other attributes are not
	 * written, and as in composeElement the last attribute is excluded. isArray chooses whether
	 * items are written inline (true) or each wrapped in its own element (false).
	 */
	protected void composeArrayWithAttributes(String arrayName, Object boObj,
			Document document, Element parentElem, SOAPConfigMO configMO,
			boolean isArray) throws CxObjectNoSuchAttributeException,
			SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeArrayWithAttributes()");

		// boObj must be a business object; any other value throws ClassCastException here.
		BusinessObjectInterface bo = (BusinessObjectInterface) boObj;

		Hashtable attrInfoTable = SOAPAttrInfoUtils.buildAttrInfoTable(bo, null);

		for (int idx = 0, maxItems = bo.getAttrCount() - 1; idx < maxItems; idx++) {

			CxObjectAttr bom = bo.getAttrDesc(idx);

			String attrName = bom.getName();

			Object container = bo.getAttrValue(attrName);

			AttrInfo ai = (AttrInfo) attrInfoTable.get(attrName);

			Hashtable asiHash = ai.getAsiHash();

			// The named attribute must be N-cardinality. A single-valued attribute of that name is
			// rejected rather than written as one item.
			if (attrName.equalsIgnoreCase(arrayName)) {
				if (!bom.isMultipleCard()) {
					throw new SOAPDataHandlerException("The all wrapper element named: "
							+ attrName + " must be an N-Cardinality type.");
				}
				if (isArray) {
					composeFromObjectContainer((CxObjectContainerInterface) container,
							document, parentElem, configMO, true, ai);
				} else {
					composeFromObjectContainer((CxObjectContainerInterface) container,
							document, parentElem, configMO, false, ai);
				}
			} else if (asiHash.get("attr_name") != null) {
				composeAttribute(container, parentElem, ai.getAsiHash(),
						bo.getName(), attrName);
			}
		}

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeArrayWithAttributes()");
	}

	/**
	 * Serializes a BO attribute through the data handler named by its dh_mimetype ASI and writes
	 * the resulting string as the text of one element under parent. The value must be a BO, and
	 * failures to create the handler or to convert are rethrown as SOAPDataHandlerException. The
	 * element gets xsi:nil only when it is nillable and the handler's string left it empty.
	 */
	private void callChildDataHandler(Object bo, Document document, Object parent, AttrInfo ai, SOAPConfigMO configMO) throws SOAPDataHandlerException {
		if(JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Entering method callChildDataHandler()");
		
		DataHandler childHandler;

		Hashtable asiHash = ai.getAsiHash();
		
		String mimeType = (String) asiHash.get("dh_mimetype");

		BusinessObjectInterface boi;
		// Checked before the handler is created, so a simple value with dh_mimetype fails without
		// loading any handler.
		if (bo instanceof BusinessObjectInterface) {

			boi = (BusinessObjectInterface) bo;
		} else {
			throw new SOAPDataHandlerException("Cannot invoke a child data handler" +
											   "with an attribute that is not of type Business Object");
		}

		try {
			if (JavaConnectorUtil
					.isTraceEnabled(4)) {
				JavaConnectorUtil
						.traceWrite(
								4,
								new StringBuffer()
										.append(
												"Calling child datahandler using mimeType: ")
										.append(mimeType).toString());
			}

			childHandler = DataHandler.createHandler(null, mimeType, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException(
					"Cannot invoke child data handler using mimeType: "	
						+ mimeType + " found at attribute: "
						+ boi.getName());
		}

		String strFromChildDataHandler;

		try {
			strFromChildDataHandler = childHandler.getStringFromBO(boi, null);
		} catch (Exception e) {
			throw new SOAPDataHandlerException(
					"Failed to convert BO: " + boi.getName()
							+ " to String using child data handler.");
		}

		((soap)soapdh).writeStacks.pushStack();
		
		Element simpleElem = SOAPStructUtils.createComplexElement(document,
				configMO, ai, ((soap)soapdh).writeStacks);
		// Written through setElemValue, so when the binary switch is on the handler's string is
		// Base64-encoded.
		setElemValue(document, simpleElem, strFromChildDataHandler, ((soap)soapdh).writeStacks);
		appendChildOrAddBodyEntry(parent, simpleElem, configMO);

		checkAndAddNillAttribute(simpleElem, asiHash, configMO);

		((soap)soapdh).writeStacks.popStack();

		if(JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Exiting method callChildDataHandler()");
	}

	/**
	 * Writes a simple attribute value as an XML attribute, named by the attr_name ASI, on docObj.
	 * A null value writes nothing, while a non-String value, or a Body parent instead of an
	 * Element, throws. With attr_ns, a prefix already bound to that URI on the stack is reused;
	 * otherwise getNextPrefix supplies one, which is declared with xmlns on this element and
	 * registered through addURIToStack.
	 */
	private void composeAttribute(Object container, Object docObj, Hashtable asiHash, String createForName, String attrNameInBO) throws SOAPDataHandlerException{
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeAttribute()");
			
			if (container == null)
				return;
			if (!(container instanceof String))
      	  throw new SOAPDataHandlerException("Found attr_name ASI Property at BO attribute: "
                  + attrNameInBO + " in BO: "
                  + createForName + ". attr_name ASI "
                  + "can only exist for a simple attribute.");
			
			String attrName = (String) asiHash.get("attr_name");
			
			if(!(docObj instanceof Element))
				throw new SOAPDataHandlerException("Unable to create the SOAP attribute: "+attrName+" " +
												   "from a BO attribute at the first level when " +
												   "the Style is document.");
			// Example: attr_name id and attr_ns urn:x with no bound prefix give attributes p:id
			// and xmlns:p="urn:x", where p is the prefix getNextPrefix returned.
			if((String) asiHash.get("attr_ns")!= null)
			{
				String lRetPrefix = ((soap)this.soapdh).writeStacks.getPrefixFromURIInEnvStack((String) asiHash.get("attr_ns"));
				if(lRetPrefix != null)
					((Element) docObj).setAttribute(lRetPrefix+":"+attrName, (String)container);
				else
				{
					lRetPrefix = ((soap)this.soapdh).writeStacks.getNextPrefix();
					((Element) docObj).setAttribute(lRetPrefix+":"+attrName, (String)container);
					((Element) docObj).setAttribute("xmlns:"+lRetPrefix, (String) asiHash.get("attr_ns"));
					((soap)this.soapdh).writeStacks.addURIToStack(lRetPrefix, (String)asiHash.get("attr_ns"));
				}
			}
			else
				((Element) docObj).setAttribute(attrName, (String)container);
			
			if (JavaConnectorUtil.isTraceEnabled(5))
				JavaConnectorUtil.traceWrite(5,
						"Exiting method composeAttribute()");
	}
    
	/**
	 * Writes an N-cardinality object attribute in one of four shapes chosen by ASI. wrapper=true
	 * writes each item's attributes straight into the parent. With neither maxoccurs nor minoccurs
	 * it writes a SOAP-encoded array element sized to the item count, with items inline when
	 * arrayof is set, or each wrapped in an item element otherwise. With all set, each item goes
	 * through composeMaxAndAllElements; otherwise each item becomes its own repeated element.
	 */
	protected void composeArrayTypeElement(Object container, Document document,
				Object docObj, AttrInfo ai, SOAPConfigMO configMO)
					throws CxObjectNoSuchAttributeException,
							SOAPDataHandlerException 
	{
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeArrayTypeElement()");

		Hashtable asiHash = ai.getAsiHash();
		
		CxObjectContainerInterface theObjectContainer = (CxObjectContainerInterface) container;
		
		// Checked first, so wrapper=true wins even when maxoccurs or minoccurs are also set.
		String wrapper = (String) asiHash.get("wrapper");
		
		Element simpleElem = null;

		if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
			composeFromObjectContainer(theObjectContainer, document,
					docObj, configMO, true, ai);
		}
		else if (asiHash.get("maxoccurs")
				== null && asiHash.get("minoccurs") == null) 
		{
			if (asiHash.get("arrayof") != null) 
			{
				((soap)this.soapdh).writeStacks.pushStack();

				// The container's object count is passed so the array element can state its size,
				// together with the SOAP version string 1.1.
				simpleElem = SOAPStructUtils.createArrayElement(document, 
						configMO, ai, theObjectContainer.getObjectCount(), 
						((soap)this.soapdh).writeStacks, "1.1");
			
                appendChildOrAddBodyEntry(docObj, simpleElem, configMO);
                
				composeFromObjectContainer(theObjectContainer, document,
						simpleElem, configMO, true, ai);
				((soap)this.soapdh).writeStacks.popStack();
			} 
			else		
			{
				
				((soap)this.soapdh).writeStacks.pushStack();

				simpleElem = SOAPStructUtils.createArrayElement(document, configMO, 
						ai, theObjectContainer.getObjectCount(), 
						((soap)this.soapdh).writeStacks, "1.1");

                appendChildOrAddBodyEntry(docObj, simpleElem, configMO);

				// A synthetic AttrInfo with element name item and no ASI names each wrapped entry
				// item; with no ASI, neither elem_value nor nillable handling applies to the
				// entries.
				composeFromObjectContainer(theObjectContainer, document,
						simpleElem, configMO, false, new AttrInfo(null, 
								"item",
								null, false, null));

				((soap)this.soapdh).writeStacks.popStack();
			}
		}
		else if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
			composeFromObjectContainer(theObjectContainer, document,
					docObj, configMO, true, ai);
		}
		else {
			String allAttrName = null;
			if ((allAttrName = (String) asiHash.get("all")) != null) {

			// Each item becomes an element holding its all group; the nil check for those elements
			// happens inside composeMaxAndAllElements.
			composeMaxAndAllElements(allAttrName, theObjectContainer, document, docObj, ai, configMO);
			} 
			else {
		 
			composeFromObjectContainer(theObjectContainer, document,
				docObj, configMO, false, ai);
		} 
	}

	// simpleElem is set only in the encoded-array shapes, so in every other shape this call does
	// nothing.
	checkAndAddNillAttribute(simpleElem, asiHash, configMO);
		
	if (JavaConnectorUtil.isTraceEnabled(5))
		{
			JavaConnectorUtil
					.traceWrite(5,
								"Exiting method composeArrayTypeElement()");
		}
	}
	
	/**
	 * Writes one element per item BO. Each is named from ai and holds that item's all group and
	 * attr_name attributes, written through composeArrayWithAttributes. Only the last element
	 * written is checked for xsi:nil; with no items nothing is written and the check sees null.
	 */
	protected void composeMaxAndAllElements(String allAttrName, CxObjectContainerInterface container,
			Document document, Object docObj, AttrInfo ai, SOAPConfigMO configMO) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeMaxAndAllElements()");

		Element simpleElem = null;
		for (int ii = 0; ii < container.getObjectCount(); ii++) {
			BusinessObjectInterface theBOArray = container.getBusinessObject(ii);
	
			((soap)this.soapdh).writeStacks.pushStack();
			
			// Each item's element is created inside its own stack level, so any prefix declared
			// for it does not carry over to the next item.
			simpleElem = SOAPStructUtils.createComplexElement(document, configMO, ai, ((soap)this.soapdh).writeStacks);
			appendChildOrAddBodyEntry(docObj, simpleElem, configMO);

			composeArrayWithAttributes(allAttrName, theBOArray, document, 
					simpleElem, configMO, true);
			
			((soap)this.soapdh).writeStacks.popStack();
			
		}
		
		checkAndAddNillAttribute(simpleElem, ((ai == null)?
				null:ai.getAsiHash()), configMO);
						
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeMaxAndAllElements()");
	}
	
	/**
	 * Writes each BO in objectContainer. With isArray, the BO's attributes go straight into
	 * docObj. Otherwise each BO gets an element named from ai: with a non-empty elem_value ASI
	 * that element carries the elem_value attribute as its text and the other attributes inside
	 * it; without one it is a plain complex element. An empty container writes nothing.
	 */
	protected void composeFromObjectContainer(
			CxObjectContainerInterface objectContainer, Document document,
				Object docObj, SOAPConfigMO configMO, boolean isArray, AttrInfo ai) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
		JavaConnectorUtil.traceWrite(5, "Entering method composeFromObjectContainer()");
		

		Element simpleElem = null;
		
        String elem_value = null;
        boolean simpleDerivativeComplex = false;
        Hashtable ASIHashTable = null;
        
        // elem_value is honored only for wrapped items; with isArray the items are written inline
        // and the ASI is not read.
        if((!isArray) && ai != null )
        {
                ASIHashTable = ai.getAsiHash();
                if (ASIHashTable != null)
                {
                    elem_value = (String) ASIHashTable.get("elem_value"); 	 
        	        if(elem_value!=null && !"".equals(elem_value))
        	        {
        		        simpleDerivativeComplex = true;
			        }
                }
        }
        
        for (int ii = 0; ii < objectContainer.getObjectCount(); ii++) {
      
            BusinessObjectInterface theBO = objectContainer.getBusinessObject(ii);

            if(!isArray)
            {
            	if(simpleDerivativeComplex)
            	{
        			((soap)this.soapdh).writeStacks.pushStack();
            			
        			Vector listToSkip = new Vector();
   
            		// isContainer true makes the helper return the new simple element itself, so
            		// the remaining attributes are composed into that element. listToSkip now
            		// holds the elem_value attribute's index, so composeElement does not write it
            		// a second time.
            		Node nod = composeComplexExtensionOfSimpleType(theBO, elem_value, ai, document, docObj, configMO, listToSkip, true);
  				
            		composeElement(theBO, document, nod, configMO, listToSkip);
        		
            		simpleElem = (Element)nod;
        			
            		((soap)this.soapdh).writeStacks.pushToPrefixStack(null);
                        ((soap)this.soapdh).writeStacks.popStack();
            	} else {
            
            		((soap)this.soapdh).writeStacks.pushStack();
            	
            		simpleElem = SOAPStructUtils.createComplexElement(
            				document, configMO, ai, ((soap)this.soapdh).writeStacks);
            	
            		appendChildOrAddBodyEntry(docObj, simpleElem, configMO);
               
            		composeElement(theBO, document, simpleElem , configMO, null);
           
            		((soap)this.soapdh).writeStacks.popStack();
            	}	
        		
        	}
        	else
        	{
            	composeElement(theBO, document, docObj, configMO, null);
        	}
        	
           // With isArray simpleElem is still null, so the nil check applies only to wrapped
           // items.
           checkAndAddNillAttribute(simpleElem, ASIHashTable, configMO);
       }
        
        if (JavaConnectorUtil.isTraceEnabled(5))
            JavaConnectorUtil.traceWrite(5, "Exiting method composeFromObjectContainer()");
    }
	
	
	/**
	 * Writes a single-cardinality object attribute as one element under parentDocObj, shaped by
	 * ASI the same way the reader expects. arrayof gives an encoded array element sized by the
	 * named array attribute's container, and all gives a complex element holding the all group.
	 * elem_value gives a simple element with the remaining attributes attached; otherwise the
	 * result is a complex element with nested attributes. The whole build runs inside one
	 * pushStack and popStack pair.
	 */
	protected void composeComplexTypeElement(Object container, Document document,
			Object parentDocObj, AttrInfo ai, SOAPConfigMO configMO)
			throws CxObjectNoSuchAttributeException, SOAPDataHandlerException 
	{
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeComplexTypeElement()");
		
		Element simpleElem = null;
		Vector listToSkip = null;
		
		Hashtable asiHash = ai.getAsiHash();
		BusinessObjectInterface soapInternalBO = (BusinessObjectInterface) container;
		
		((soap)this.soapdh).writeStacks.pushStack();
		
		Object tmpContainer;

		String array_of = null;
		if ((array_of = (String) asiHash.get("arrayof")) != null) {
			// The arrayof attribute must hold a container, since its object count sizes the array
			// element; a null there throws NullPointerException when the count is read.
			tmpContainer = soapInternalBO.getAttribute(array_of);

			simpleElem = SOAPStructUtils.createArrayElement(document, 
					configMO, ai, ((CxObjectContainerInterface) tmpContainer).getObjectCount(),
					((soap)this.soapdh).writeStacks, "1.1");

            appendChildOrAddBodyEntry(parentDocObj, simpleElem, configMO);
			
			composeArrayWithAttributes(array_of, soapInternalBO, document, simpleElem, configMO, false);
		}
		else {
			String all = null;
			if ((all = (String) asiHash.get("all")) != null) {
				
				simpleElem = SOAPStructUtils.createComplexElement(document, 
						configMO, ai, ((soap)this.soapdh).writeStacks);
				
                appendChildOrAddBodyEntry(parentDocObj, simpleElem, configMO);
				

				composeArrayWithAttributes(all, soapInternalBO, document, simpleElem, configMO, true);
				
			}
			
			else
			{
				String elem_value = (String) asiHash.get("elem_value");
				
				if(elem_value!=null)
				{
					listToSkip = new Vector();

					// With isContainer false, the helper appends the simple element to the parent
					// and returns the parent's child whose name matches ai's element name; that
					// child receives the other attributes.
					Node nod = composeComplexExtensionOfSimpleType(soapInternalBO, elem_value, ai, document, parentDocObj, configMO, listToSkip, false);

					composeElement(soapInternalBO, document, nod, configMO, listToSkip);

					// The returned node can be a text node when no name matches and the last child
					// is a newline, so only an Element is kept for the nil check.
					if (nod instanceof Element)
						simpleElem = (Element) nod;

					((soap)this.soapdh).writeStacks.pushToPrefixStack(null);
				}
				else
				{
					simpleElem = SOAPStructUtils.createComplexElement(document,
							configMO, ai, ((soap)this.soapdh).writeStacks);

					appendChildOrAddBodyEntry(parentDocObj, simpleElem, configMO);

					composeElement(soapInternalBO, document, simpleElem, configMO, null);
				}
			} 
		}		
		
		checkAndAddNillAttribute(simpleElem, asiHash, configMO);
			
		((soap)this.soapdh).writeStacks.popStack();
			
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeComplexTypeElement()");
	}
	


	/**
	 * Writes the elem_value attribute of createFor as a simple element under parentDocObj and
	 * records its index in listToSkip, so the caller's composeElement does not write it again. The
	 * element's type comes from the attribute's type_name ASI, or from its BO type name when that
	 * ASI is missing; its name and ASI come from ai. It returns the node that the caller should
	 * add the remaining attributes to.
	 */
	protected Node composeComplexExtensionOfSimpleType(
			BusinessObjectInterface createFor, 
			String elem_value,
			AttrInfo ai,
			Document document,
			Object parentDocObj,
			SOAPConfigMO configMO, Vector listToSkip,boolean isContainer)
			throws SOAPDataHandlerException {
		
		CxObjectAttr tmpA;
		Object containerT;
		
		Hashtable asiHash = ai.getAsiHash();
		
		try {
			// If the lookup throws CxObjectNoSuchAttributeException, the error names the ASI value
			// and the BO so the definition can be corrected.
			int aPosition = createFor.getAttributeIndex(elem_value);
			tmpA = createFor.getAttrDesc(aPosition);
			containerT = createFor.getAttrValue(aPosition);
			
			listToSkip.addElement(new Integer(aPosition));
			
		} catch (CxObjectNoSuchAttributeException enfe) {
			throw new SOAPDataHandlerException("ASI elem_value : " + elem_value + " specified for bo : "+createFor.getName()+ " "+
                                               "doesnot exist as an Attribute within the BO" +
                                               "The value of the elem_value ASI property must match the "+
                                               "name of an attribute within the BO.");
		}
		
	    Hashtable attrASIHashTable1 = SOAPAttrInfoUtils.buildAttrAsiTable(tmpA);

	    String type;
	    boolean bCreatedNewAI;
	    // bCreatedNewAI records whether the type came from the BO type name rather than the
	    // type_name ASI, and it is passed into the new AttrInfo.
	    if(attrASIHashTable1 != null &&
	       (type=(String) attrASIHashTable1.get("type_name"))!=null)
	    {
	    	bCreatedNewAI = false;
	    }
	    else
	    {
	        bCreatedNewAI = true;
	    	type = tmpA.getTypeName();
	    }

        Node simpleElement = null;
        simpleElement = composeSimpleTypeElement(containerT, document, parentDocObj,
		   			new AttrInfo(ai.getBoAttrName(), ai.getElemName(), type, bCreatedNewAI, asiHash), 
		   			configMO);
		
        // Container items return the element just built, because each item has its own element to
        // fill.
        if(isContainer)
        	return simpleElement;
        
		// Find the child of the parent whose local name matches the element name; falls back to the last child.
		Node lElement = null;
		if (parentDocObj instanceof Element)
		{
			NodeList children = ((Element) parentDocObj).getChildNodes();
			for (int idx = 0; idx < children.getLength(); idx++)
			{
				lElement = children.item(idx);
				String nodeName = lElement.getNodeName();
				int colonPos;
				// The prefix is dropped before comparing, so ns1:price matches element name price.
				if (nodeName != null && (colonPos = nodeName.indexOf(":")) != -1)
					nodeName = nodeName.substring(colonPos + 1);
				if (ai.getElemName().equals(nodeName))
					return lElement;
			}
			// A parent with no children at all returns null here.
			return lElement;
		}
		
		return simpleElement;
	}
	   
	/**
	 * Writes one simple value as an element under docObj, inside its own write-stack level. It
	 * applies xsi:nil when the element is nillable and nothing was written, and returns the
	 * element so extension callers can attach more content.
	 */
	private Element composeSimpleTypeElement(Object container,
			Document document, Object docObj, AttrInfo ai,
			SOAPConfigMO configMO) throws SOAPDataHandlerException 
	{
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,"Entering method composeSimpleTypeElement()");

		
		((soap)this.soapdh).writeStacks.pushStack();
		// Created before the value is set, so the element's name and type attributes come from ai
		// regardless of the value.
		Element simpleElem = SOAPStructUtils.createSimpleElement(document, 
				configMO, ai, ((soap)this.soapdh).writeStacks);
		
		setElemValue(document, simpleElem, container, ((soap)this.soapdh).writeStacks);
		
        appendChildOrAddBodyEntry(docObj, simpleElem, configMO);
                                        	
        checkAndAddNillAttribute(simpleElem, ((ai == null)?
				null:ai.getAsiHash()), configMO);

		((soap)this.soapdh).writeStacks.popStack();

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeSimpleTypeElement()");
        
        return simpleElem;
	}
    
	/**
	 * Marks element with xsi:nil="true" only when the element exists, its ASI has nillable set
	 * exactly to true, and it holds nothing but newline text. The newline nodes are then removed
	 * so the nil element is truly empty. Callers pass null elements freely, and that is a no-op.
	 */
	protected void checkAndAddNillAttribute(Element element, Hashtable asiHash, SOAPConfigMO configMO) {
		
		if (element != null && 
			hasNillable(asiHash) &&
			isEmpty(element, configMO)) {
		    element.setAttribute("xsi:nil", "true");
			removeWhitespaces(element);
        }
	}
    
    /**
     * Case-sensitive: nillable=True or TRUE does not count, and a null table means not nillable.
     */
    private boolean hasNillable(Hashtable asiHash)
    {
        if(asiHash == null)
            return false;
            
        String check;
       
        if((check = (String)asiHash.get("nillable")) != null &&
            check.equals("true"))
        {
            return true;
        }
        
        return false;
    }
    /**
     * Empty means no child nodes, or only text nodes each exactly equal to SOAPUtils.getNewline().
     * Any element child, or text with other content such as a value or a single space, makes the
     * element non-empty.
     */
    protected boolean isEmpty(Node element, SOAPConfigMO configMO)
    {
        NodeList list = element.getChildNodes();
        int length = list.getLength();

        if(length == 0)
            return true;

        for(int index = 0; index < length; index++)
        {
            Node item = list.item(index);
            if(item.getNodeType() != Node.TEXT_NODE)
                return false;
            
            String itemData = item.getNodeValue();
              if(!SOAPUtils.getNewline().equals(itemData))
                return false;
        }

        return true;
    }

    /**
     * Removes text children that are exactly the newline string, leaving other text and element
     * children in place.
     */
    protected void removeWhitespaces(Node element) 
    {
        NodeList list = element.getChildNodes();
        int length = list.getLength();

        if(length == 0)
            return;

        // Walks backwards because getChildNodes is live: removing an item shifts the later
        // indices, which a forward loop would then skip.
        for(int index = length - 1; index >= 0; index--)
        {
            Node item = list.item(index);
            if(item.getNodeType() == Node.TEXT_NODE)
            {
                String itemData = item.getNodeValue();
                if(SOAPUtils.getNewline().equals(itemData))
                    element.removeChild(item);
            }
        }
    }
    
	/**
	 * Handles an attribute whose value is null according to its shape. Each branch writes an
	 * element only when the attribute's ASI marks it nillable, so a null non-nillable attribute is
	 * left out of the output.
	 */
	protected void composeEmptyElement(Document document, Object docObj, AttrInfo ai,
									   CxObjectAttr bom, SOAPConfigMO configMO) throws SOAPDataHandlerException, CxObjectNoSuchAttributeException {
		
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Entering method composeEmptyElement()");

		if (bom.isObjectType()) {
			if (bom.isMultipleCard()) {
				composeEmptyArrayTypeElement(document, docObj, ai, configMO);
			} else {
				composeEmptyComplexTypeElement(document, docObj, ai, configMO);
			}
		}
		else 
			composeEmptySimpleTypeElement(document, docObj, ai, configMO);
		
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeEmptyElement()");

		return;
	}

	/**
	 * Writes an element for a null simple attribute only when it is nillable. The element gets
	 * xsi:nil when it holds nothing but newline text, and that text is then stripped. A null ai
	 * writes nothing.
	 */
	protected void composeEmptySimpleTypeElement(Document document, Object docObj,
												 AttrInfo ai, SOAPConfigMO configMO) throws SOAPDataHandlerException {
		
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, "Entering method composeEmptySimpleTypeElement()");

		if (ai == null) {
			return;
		}

		Hashtable attrASIHashTable = ai.getAsiHash();

		if (!hasNillable(attrASIHashTable)) {
			if (JavaConnectorUtil.isTraceEnabled(5))
				JavaConnectorUtil
						.traceWrite(5,
								"Exiting method composeEmptySimpleTypeElement()");
			return;
		}

		((soap)this.soapdh).writeStacks.pushStack();

		Element elem = SOAPStructUtils.createSimpleElement(document, configMO, ai, ((soap)this.soapdh).writeStacks);
		
		// Checked before the element is attached to the parent, so the newline that
		// appendChildOrAddBodyEntry adds goes to the parent, not into this element.
		if (isEmpty(elem, configMO)) {
			elem.setAttribute("xsi:nil", "true");
		}
		appendChildOrAddBodyEntry(docObj, elem, configMO);
		removeWhitespaces(elem);
		
		((soap)this.soapdh).writeStacks.popStack();
		
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
					"Exiting method composeElementWithNill()");
		
		return;
	}

	/**
	 * For a null single-object attribute that is nillable, writes an empty array element of size 0
	 * when arrayof is set, and otherwise an empty complex element, then applies the nil check.
	 */
	protected void composeEmptyComplexTypeElement(Document document, Object docObj,
												  AttrInfo ai, SOAPConfigMO configMO) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {

		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5,
				"Entering method composeEmptyComplexTypeElement()");

		Element elem = null;

		Hashtable attrASIHashTable = ai.getAsiHash();
		if (!hasNillable(attrASIHashTable)) {
			if (JavaConnectorUtil.isTraceEnabled(5))
				JavaConnectorUtil
					.traceWrite(5,
							"Exiting method composeEmptyComplexTypeElement()");
			return;
		}

		((soap)this.soapdh).writeStacks.pushStack();
		
		// The all and default branches build the same complex element; only arrayof changes the
		// shape.
		String tmp = (String) attrASIHashTable.get("arrayof");

		if (tmp != null) {
			elem = SOAPStructUtils.createArrayElement(document, 
					configMO, ai, 
					0,
					((soap)this.soapdh).writeStacks, "1.1");
            appendChildOrAddBodyEntry(docObj, elem, configMO);


		}
		else {
			tmp = (String) attrASIHashTable.get("all");
			if (tmp != null) {
				elem = SOAPStructUtils.createComplexElement(document, 
						configMO, ai, ((soap)this.soapdh).writeStacks);
                appendChildOrAddBodyEntry(docObj, elem, configMO);
			} else {
				elem = SOAPStructUtils.createComplexElement(document, configMO, ai, ((soap)this.soapdh).writeStacks);	

                appendChildOrAddBodyEntry(docObj, elem, configMO);
			}
		}

		checkAndAddNillAttribute(elem, attrASIHashTable, configMO);
		
		((soap)this.soapdh).writeStacks.popStack();

		if (JavaConnectorUtil.isTraceEnabled(5))
		{
			JavaConnectorUtil
				.traceWrite(5,
							"Exiting method composeEmptyComplexTypeElement()");
		}
	}


	/**
	 * For a null N-cardinality attribute that is nillable: wrapper=true and all write nothing, and
	 * with neither maxoccurs nor minoccurs a zero-size encoded array element is written. Every
	 * other case delegates to composeEmptyComplexTypeElement, which runs its own nil check.
	 */
	protected void composeEmptyArrayTypeElement(
		Document document, Object docObj, 
		AttrInfo ai, SOAPConfigMO configMO) throws CxObjectNoSuchAttributeException, SOAPDataHandlerException 
	{ 
		if (JavaConnectorUtil.isTraceEnabled(5))
			JavaConnectorUtil.traceWrite(5, 
				"Entering method composeEmptyArrayTypeElement()");
		
		
		Hashtable asiHash = ai.getAsiHash();
		
		String wrapper = (String) asiHash.get("wrapper");
		Element simpleElem = null;
		
		if (!hasNillable(asiHash)) {
			if (JavaConnectorUtil.isTraceEnabled(5))
				JavaConnectorUtil
						.traceWrite(5,
								"Exiting method composeEmptyArrayTypeElement()");
			return;
		}

		// A wrapped list has no element of its own to mark nil, so nothing is written.
		if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
			return;
		}

		// Both arrayof branches write the same zero-size array element; the size passed is 0
		// because there are no items.
		if (asiHash.get("maxoccurs") == null && asiHash.get("minoccurs") == null) {
			if (asiHash.get("arrayof") != null) {
				((soap)this.soapdh).writeStacks.pushStack();

				simpleElem = SOAPStructUtils.createArrayElement(document, 
						configMO, ai, 
						0,
						((soap)this.soapdh).writeStacks, "1.1");
                appendChildOrAddBodyEntry(docObj, simpleElem, configMO);			
				
				((soap)this.soapdh).writeStacks.popStack();
			} else {
				((soap)this.soapdh).writeStacks.pushStack();

				simpleElem = SOAPStructUtils.createArrayElement(document, 
						configMO, ai, 
						0,
						((soap)this.soapdh).writeStacks, "1.1");
				
                appendChildOrAddBodyEntry(docObj, simpleElem, configMO);										
				
				((soap)this.soapdh).writeStacks.popStack();
			}
		} 
		
		else {		
			if (wrapper != null && wrapper.equalsIgnoreCase("true")) {
				return;
			}

			String allAttrName = null;
			if ((allAttrName=(String) asiHash.get("all")) != null) {
				return;
			}
			
			composeEmptyComplexTypeElement(document, docObj, ai, configMO);
		}			
		
		// simpleElem is null on the delegating branch, so this marks only the encoded array
		// element.
		checkAndAddNillAttribute(simpleElem, asiHash, configMO);
		
		if (JavaConnectorUtil.isTraceEnabled(5)) 
		{
			JavaConnectorUtil.traceWrite(5,"Exiting method composeEmptyArrayTypeElement()");
		}
	}
	
	         
	/**
	 * Attaches childObj where the composers are writing. Under an Element parent it is appended,
	 * followed by a newline text node when the config asks for newlines. Any other parent is cast
	 * to Body, and childObj is added to its entries, with a new list created if there is none.
	 */
	protected void appendChildOrAddBodyEntry(Object parent, Element childObj, SOAPConfigMO configMO) {
		if (JavaConnectorUtil.isTraceEnabled(5))
		{
			JavaConnectorUtil
					.traceWrite(5,
							"Entering method appendChildOrAddBodyEntry()");
		}
		if (parent instanceof Element) {
			((Element) parent).appendChild(childObj);

			Document doc = ((Element) parent).getOwnerDocument();

			// This newline is what isEmpty and removeWhitespaces recognize, so formatting text
			// does not make a parent count as non-empty.
			if (configMO.toUseNewLine()) {
				((Element) parent).appendChild(doc.createTextNode(SOAPUtils.getNewline()));
			}
		}
		else {
			// A parent that is neither an Element nor a Body throws ClassCastException here, and
			// no newline is added between body entries.
			Vector entries = ((Body) parent).getBodyEntries();

			if (entries == null) {
				entries = new Vector();
			}

			entries.add(childObj);

			((Body) parent).setBodyEntries(entries);
		}

		if (JavaConnectorUtil.isTraceEnabled(5)) {
                    JavaConnectorUtil
					.traceWrite(	5,
							"Exiting method appendChildOrAddBodyEntry()");
		}
        }

	/**
	 * Appends value as a text child of element. Null or the connector blank value leaves the
	 * element without text, which later lets the nil check apply. The value must be a String, or a
	 * SOAPDataHandlerException naming the element is thrown.
	 */
	protected void setElemValue(Document doc, Element element, Object value, SOAPWriteStacks writeStackMgr)
			throws SOAPDataHandlerException {
		if (JavaConnectorUtil.isTraceEnabled(5))
		{
			JavaConnectorUtil.traceWrite(5,
							"Entering method setElemValue()");
		}
		// Checked first, so a blank value is never encoded and never clears the binary switch.
		if (value != null && !JavaConnectorUtil.isBlankValue(value)) {
			try {
				Text t=null;


				// The switch is read from the handler's writeStacks and cleared after use, so only
				// this one value is Base64-encoded from the string's default-charset bytes.
				if (((soap)this.soapdh).writeStacks != null && ((soap)this.soapdh).writeStacks.getBinarySwitch()) {

					String dataEncoded = Base64.encode(((String) value).getBytes());
					
					t = doc.createTextNode(dataEncoded);
					
			          ((soap)this.soapdh).writeStacks.setBinarySwitch(false);
			     	}
			     	else
	            {
			  	t = doc.createTextNode((String)value);
			       }
								
				element.appendChild(t);
			} catch (ClassCastException cce) {
				throw new SOAPDataHandlerException(
					"Failed to set the value of the element: " + element.getLocalName() + ". The corresponding BO attribute's value is invalid.");
				}
		} 
		if (JavaConnectorUtil.isTraceEnabled(5))
		{
			JavaConnectorUtil.traceWrite(5,
							"Exiting method setElemValue()");
		}
	}


    
}
