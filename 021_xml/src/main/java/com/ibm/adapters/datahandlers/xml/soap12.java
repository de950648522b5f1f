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
 * SOAP 1.2 flavour of soap11. It builds arrays with the "1.2" style, resolves references the 1.2
 * way, and reads and writes faults using the Code/Reason/Node/Role/Detail layout in the 2003/05
 * envelope namespace.
 */
public class soap12 extends soap11 {
  /**
   *soap12 constructor
   */
  public soap12(DataHandler dh) {
    super(dh);
  }

  /**
   *Creates a SOAP 1.2 message
   *
   *@param boWrapper SOAPBOWrapper
   *@param env Envelope
   *@param body Body
   *@param doc Document
   *@param mo SOAPConfigMO
   *@param appTypes Vector
   *@return String
   *@exception Exception Thrown if an error occurs.
   */
  protected String createSOAP12Message(SOAPBOWrapper boWrapper, Envelope env, Body body, Document doc, SOAPConfigMO mo,
      Vector appTypes) throws Exception {

    BusinessObjectInterface bo = boWrapper.getBO();
    if (mo != null) {
      createHeader(bo, env, doc, mo, appTypes);
      createTLOWrapper(bo, env, body, doc, mo, appTypes);
    } else
      createNonTLOWrapper(boWrapper, env, body, doc);
    ((soap)soapdh).writeStacks.popStack();

    Header header = env.getHeader();
    Vector headerEntries = new Vector();
    if (header != null)
      headerEntries = header.getHeaderEntries();

    Vector bodyEntries = body.getBodyEntries();
    
    StringBuffer buffer = new StringBuffer();
    String encoding = "UTF-8";
    boolean pretty = (mo == null ? SOAPConfigMO.DEFAULT_USE_NEW_LINE : mo.toUseNewLine());
    
    // The envelope is written by hand around separately serialized header and body entries, not
    // produced by Envelope marshalling. The declared encoding is UTF-8, so whoever turns this
    // String into bytes must use UTF-8 to match.
    buffer.append("<?xml version=\"1.0\" encoding=\"" + encoding +
    							"\"?>" + (pretty ? SOAPUtils.getNewline() : ""));
    buffer.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + (pretty ? SOAPUtils.getNewline() : ""));

    // Add headers
    if (headerEntries.size() > 0) {
      buffer.append("<SOAP-ENV:Header>" + (pretty ? SOAPUtils.getNewline() : ""));
      for (int i = 0; i < headerEntries.size(); i++) {
        StringWriter headerOut = new StringWriter(1000);
        OutputFormat headerFormat = new OutputFormat();
        headerFormat.setIndenting(pretty);
        headerFormat.setOmitXMLDeclaration(true);
        new XMLSerializer(headerOut, headerFormat).serialize((Element) headerEntries.elementAt(i));
        buffer.append(headerOut.toString());
        if (pretty) {
          buffer.append(SOAPUtils.getNewline());
        }
      }
      buffer.append("</SOAP-ENV:Header>" + (pretty ? SOAPUtils.getNewline() : ""));
    }
    //body
    buffer.append("<SOAP-ENV:Body>" + (pretty ? SOAPUtils.getNewline() : ""));
    // Serialize each body entry with the DOM serializer
    for (int i = 0; i < bodyEntries.size(); i++) {
      Element e = (Element)bodyEntries.elementAt(i);
      
      // Create a serializer
      StringWriter stringOut = new StringWriter(1000); // Writer will be a String
      OutputFormat    format = new OutputFormat();
      format.setIndenting(pretty);
      // Each entry is serialized on its own, so without this every entry would carry its own XML
      // declaration inside the envelope.
      format.setOmitXMLDeclaration(true); //set this true otherwise it embeds xml decl for each entry of <body>
      XMLSerializer    serial = new XMLSerializer( stringOut, format );
		
      // As a DOM Serializer
      serial.serialize( e );
      // Unlike header entries, no newline is added between body entries; any line breaks come from
      // the serializer's indenting.
      buffer.append(stringOut.toString());
    }
    buffer.append("</SOAP-ENV:Body>" + (pretty ? SOAPUtils.getNewline() : ""));
    buffer.append("</SOAP-ENV:Envelope>");
    return buffer.toString();

  } //createSOAP12Message

  protected void composeArrayTypeElement(Object _cociObj, Document doc, Object parent, AttrInfo ai, SOAPConfigMO mo)
      throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method composeArrayTypeElement()");

    Hashtable asiHash = ai.getAsiHash();

    CxObjectContainerInterface cociObj = (CxObjectContainerInterface) _cociObj;
    String wrapper = (String) asiHash.get("wrapper");
    Object elemValue = null;
    Element arrayElem = null;

    // With wrapper="true" no array element is created, and the container's items are written
    // straight under the parent. In that case arrayElem stays null when the nil check runs.
    if (wrapper != null && wrapper.equalsIgnoreCase("true")) { // if wrapper is present
      composeFromObjectContainer(cociObj, doc, parent, mo, true, ai);
    } else if ((String) asiHash.get("maxoccurs") == null && (String) asiHash.get("minoccurs") == null) { // no max occurs
      // Without arrayof, each item is written under the array element with the element name
      // "item". With arrayof, the array's own AttrInfo is passed down instead.
      if ((String) asiHash.get("arrayof") == null) { // doesn't have arrayof attribute
        //we're creating the array here, so we need to grow the prefix stack so this array and all its children won't
        //pollute the stack incorrectly
        
        ((soap)soapdh).writeStacks.pushStack();
        arrayElem = SOAPStructUtils.createArrayElement(doc, mo, ai, cociObj.getObjectCount(), ((soap)soapdh).writeStacks, "1.2");
        appendChildOrAddBodyEntry(parent, arrayElem, mo);
        composeFromObjectContainer(cociObj, doc, arrayElem, mo, false, new AttrInfo(null, "item", null, false, null));
        ((soap)soapdh).writeStacks.popStack();
      } else {
        //we're creating the array here, so we need to grow the prefix stack so this array and all its children won't
        //pollute the stack incorrectly
        ((soap)soapdh).writeStacks.pushStack();
        arrayElem = SOAPStructUtils.createArrayElement(doc, mo, ai, cociObj.getObjectCount(), ((soap)soapdh).writeStacks, "1.2");
        appendChildOrAddBodyEntry(parent, arrayElem, mo);
        composeFromObjectContainer(cociObj, doc, arrayElem, mo, true, ai);
        ((soap)soapdh).writeStacks.popStack();
      }
    } else { // if maxs occurs or minoccurs is present
      if (wrapper != null && wrapper.equalsIgnoreCase("true")) { // if wrapper is present, ignore other attributes
        composeFromObjectContainer(cociObj, doc, parent, mo, true, ai);
      } else {
        String allString = (String) asiHash.get("all");
        // With minoccurs or maxoccurs and an "all" list, the elements are produced by
        // composeMaxAndAllElements. Otherwise the items are written directly under the parent,
        // each with the array's AttrInfo.
        if (allString != null) { // all attribute is present
          composeMaxAndAllElements(allString, cociObj, doc, parent, ai, mo);
        } else {
          composeFromObjectContainer(cociObj, doc, parent, mo, false, ai);
        }
      }
    }

    checkAndAddNillAttribute(arrayElem, asiHash, mo);

    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Exiting method composeArrayTypeElement()");

  } // composeArrayTypeElement


  /**
   * - Creates a complex element for complexBO under the parent.
   *
   * @param _complexBO        BusinessObject to map
   * @param doc               Document being written
   * @param parent            Parent Element.
   * @param ai                Attribute information.
   * @param mo                SOAPConfigMO
   *
   * @throws CxObjectNoSuchAttributeException
   * @throws SOAPDataHandlerException
   */
  protected void composeComplexTypeElement(Object _complexBO, Document doc, Object parent, AttrInfo ai, SOAPConfigMO mo)
      throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method composeComplexTypeElement()");

    Element complexElem = null;
    Hashtable asiHash = ai.getAsiHash();
    BusinessObjectInterface complexBO = (BusinessObjectInterface) _complexBO;

    //we're creating the element here, so we need to grow the prefix stack so this element and all its children won't
    //pollute the stack incorrectly
    ((soap)soapdh).writeStacks.pushStack();
    String arrayAttribute = (String) asiHash.get("arrayof");
    // The arrayof value names an attribute of complexBO that holds the container. That container's
    // object count sizes the array element.
    if (arrayAttribute != null) { // if it has arrayof attribute
      CxObjectContainerInterface cociObj = (CxObjectContainerInterface) complexBO.getAttribute(arrayAttribute);

      complexElem = SOAPStructUtils.createArrayElement(doc, mo, ai, cociObj.getObjectCount(), ((soap)soapdh).writeStacks, "1.2"); // create an array element

      appendChildOrAddBodyEntry(parent, complexElem, mo);
      composeArrayWithAttributes(arrayAttribute, complexBO, doc, complexElem, mo, false);

    } else {
      // The "all" value names the attributes that are written as the children of the complex
      // element.
      String allAttr = (String) asiHash.get("all");
      if (allAttr != null) {
        complexElem = SOAPStructUtils.createComplexElement(doc, mo, ai, ((soap)soapdh).writeStacks); // create complex element
        appendChildOrAddBodyEntry(parent, complexElem, mo);
        composeArrayWithAttributes(allAttr, complexBO, doc, complexElem, mo, true);
      } else {
        String elem_value = (String) asiHash.get("elem_value");
        // For elem_value, the element comes back from composeComplexExtensionOfSimpleType.
        // complexElem is set only when that result is an Element, so only then can the nil
        // attribute be applied.
        if (elem_value != null) {
          Vector v = new Vector();
          Node newParent = composeComplexExtensionOfSimpleType(complexBO, elem_value, ai, doc, parent, mo, v, false);
          composeElement(complexBO, doc, newParent, mo , v);
          if (newParent instanceof Element) {
            complexElem = (Element) newParent;
          }
          ((soap)soapdh).writeStacks.pushToPrefixStack(null);
        } else {
          complexElem = SOAPStructUtils.createComplexElement(doc, mo, ai, ((soap)soapdh).writeStacks);
          appendChildOrAddBodyEntry(parent, complexElem, mo);
          composeElement(complexBO, doc, complexElem, mo, null);
        }
      }
    }

    checkAndAddNillAttribute(complexElem, asiHash, mo);

    ((soap)soapdh).writeStacks.popStack(); //pop the prefix stack all is complete

    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Exiting method composeComplexTypeElement()");
  } //composeComplexTypeElement

  protected void composeEmptyComplexTypeElement(Document doc, Object parent, AttrInfo ai, SOAPConfigMO mo)
      throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method composeEmptyComplexTypeElement()");

    Element complexElem = null;
    Object newParent = null;

    Hashtable asiHash = ai.getAsiHash();

    //we're creating the element here, so we need to grow the prefix stack so this element and all its children won't
    //pollute the stack incorrectly
    ((soap)soapdh).writeStacks.pushStack();
    String arrayAttribute = (String) asiHash.get("arrayof");
    if (arrayAttribute != null) { // if it has arrayof attribute
      // An empty BO still gets an array element for arrayof, declared with a size of zero.
      complexElem = SOAPStructUtils.createArrayElement(doc, mo, ai, 0, ((soap)soapdh).writeStacks, "1.2"); // create an array element
      appendChildOrAddBodyEntry(parent, complexElem, mo);
     } else {
      String allAttr = (String) asiHash.get("all");
      if (allAttr != null) {
        complexElem = SOAPStructUtils.createComplexElement(doc, mo, ai, ((soap)soapdh).writeStacks); // create complex element
        appendChildOrAddBodyEntry(parent, complexElem, mo);
      } else {
        complexElem = SOAPStructUtils.createComplexElement(doc, mo, ai, ((soap)soapdh).writeStacks);
        appendChildOrAddBodyEntry(parent, complexElem, mo);
      }
    }

    checkAndAddNillAttribute(complexElem, asiHash, mo);

    ((soap)soapdh).writeStacks.popStack(); //pop the prefix stack all is complete
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Exiting method composeEmptyComplexTypeElement()");

  } // composeEmptyComplexTypeElement


  /**
   *
   * - Creates an empty array element under the parent.
   *
   * @param doc               Document being written
   * @param parent            Parent Element.
   * @param ai                Attribute information.
   * @param mo                SOAPConfigMO
   *
   * @throws CxObjectNoSuchAttributeException
   * @throws SOAPDataHandlerException
   */
  protected void composeEmptyArrayTypeElement(Document doc, Object parent, AttrInfo ai, SOAPConfigMO mo)
      throws CxObjectNoSuchAttributeException, SOAPDataHandlerException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method composeEmptyArrayTypeElement()");

    Hashtable asiHash = ai.getAsiHash();

    String wrapper = (String) asiHash.get("wrapper");
    Element arrayElem = null;

    // With a wrapper, or with an "all" list under minoccurs/maxoccurs, an empty array produces no
    // output at all. These early returns also skip the nil check and the exit trace.
    if (wrapper != null && wrapper.equalsIgnoreCase("true")) { // if wrapper is present
      return;
    } else if ((String) asiHash.get("maxoccurs") == null && (String) asiHash.get("minoccurs") == null) { // no max occurs
      if ((String) asiHash.get("arrayof") == null) { // doesn't have arrayof attribute
        //we're creating the array here, so we need to grow the prefix stack so this array and all its children won't
        //pollute the stack incorrectly
        ((soap)soapdh).writeStacks.pushStack();
        arrayElem = SOAPStructUtils.createArrayElement(doc, mo, ai, 0, ((soap)soapdh).writeStacks, "1.2");
        appendChildOrAddBodyEntry(parent, arrayElem, mo);
        ((soap)soapdh).writeStacks.popStack();
      } else {
        //we're creating the array here, so we need to grow the prefix stack so this array and all its children won't
        //pollute the stack incorrectly
        ((soap)soapdh).writeStacks.pushStack();
        arrayElem = SOAPStructUtils.createArrayElement(doc, mo, ai, 0, ((soap)soapdh).writeStacks, "1.2");
        appendChildOrAddBodyEntry(parent, arrayElem, mo);
        ((soap)soapdh).writeStacks.popStack();

      }
    } else { // if maxs occurs or minoccurs is present
      if (wrapper != null && wrapper.equalsIgnoreCase("true")) { // if wrapper is present, ignore other attributes
        return;
      } else {
        String allString = (String) asiHash.get("all");
        if (allString != null) { // all attribute is present
          return;
        } else {
          // With minoccurs or maxoccurs but no "all" list, the work is delegated, and that method
          // adds its own nil attribute. arrayElem stays null here.
          composeEmptyComplexTypeElement(doc, parent, ai, mo);
        }
      }
    }

    checkAndAddNillAttribute(arrayElem, asiHash, mo);

      if (JavaConnectorUtil.isTraceEnabled(5))
        JavaConnectorUtil.traceWrite(5, "Exiting method composeEmptyArrayTypeElement()");

  } //composeEmptyArrayTypeElement



  /**
   * This method is an overriden method for getting a reference element in a SOAP 1.2 style doc.
   * @param elem Element - possible reference element
   * @return Element - a reference element
   */
  protected Element getReferencedElement(Element elem) {
    // Resolution uses the SOAP 1.2 reference form rather than the one inherited from soap11.
    return (SOAPUtils.get12ReferencedElement(elem));
  } //getReferencedElement


  /**
   *Reads in a SOAP 1.2 fault message.
   *
   *@param boi BusinessObjectInterface
   *@param bodyElem Element
   *@param mo SOAPConfigMO
   *@exception SOAPDataHandlerException Thrown if the verb cannot be set.
   */
  protected void readFault(BusinessObjectInterface boi, Element bodyElem, SOAPConfigMO mo)
      throws IllegalArgumentException, SOAPDataHandlerException, CxObjectInvalidAttrException,
      CxObjectNoSuchAttributeException, BusObjSpecNameNotFoundException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method readFault()");

    // Throws IllegalArgumentException before the verb is set when Code or Reason is missing.
    Hashtable faultElems = read12FaultElements(bodyElem);

    try {
      boi.setVerb(mo.getBOVerb());
    } catch (BusObjInvalidVerbException eBOV) {
      throw new SOAPDataHandlerException("Failed to set verb. Reason: " + eBOV.getMessage());
    }
    // Node and Role may be absent from the table, in which case their attributes are set to null.
    boi.setAttrValue("faultcode", faultElems.get("Code"));
    boi.setAttrValue("faultstring", faultElems.get("Reason"));
    boi.setAttrValue("faultnode", faultElems.get("Node"));
    boi.setAttrValue("faultrole", faultElems.get("Role"));
   
    Object d = null;
    // Without a Detail element the method returns here, so the exit trace is not written.
    if ((d = faultElems.get("Detail")) == null)
      return;
    
    // Read detail
    BusinessObjectInterface newboi = JavaConnectorUtil.createBusinessObject(boi.getAttrDesc("detail").getTypeName());
    boi.setAttrValue("detail", newboi);
    readElement(newboi,  (Element)d, mo, -1, false, false);

    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Exiting method readFault()");

  } //readFault


  /**
   *Creates a SOAP 1.2 fault message.
   *
   *@param boi BusinessObjectInterface
   *@param body Body
   *@param doc Document
   *@param mo SOAPConfigMO
   *@exception SOAPDataHandlerException Thrown if an error occurs.
   */
  protected void composeFault(BusinessObjectInterface boi, Body body, Document doc, SOAPConfigMO mo)
      throws CxObjectNoSuchAttributeException, IllegalArgumentException, SOAPDataHandlerException {
    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Entering method composeFault()");

    Element detailElem = null;
    Element faultElem = doc.createElement("SOAP-ENV:Fault");

    if (mo.toUseNewLine())
      faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

    // The Fault element becomes the only body entry, replacing any earlier entries, before its
    // children are built. Later appends still show up because the same element instance is held.
    Vector faultVector = new Vector();
    faultVector.addElement(faultElem);
    body.setBodyEntries(faultVector);

    // Code and Reason failures propagate as SOAPDataHandlerException. Role and Node are optional,
    // and any failure in them is only traced.
    createFaultCode(boi, doc, faultElem, mo);
    createFaultString(boi, doc, faultElem, mo);
    createFaultNode(boi, doc, faultElem, mo);
    createFaultRole(boi, doc, faultElem, mo);

    BusinessObjectInterface detailBO = null;
    try {
      // Checks that the BO type declares a detail attribute at all. If it does not, the
      // CxObjectNoSuchAttributeException path returns without a Detail element.
      boi.getAttrDesc("detail");
      detailBO = (BusinessObjectInterface) boi.getAttribute("detail");
      if (detailBO == null)
        return;
      else {
        detailElem = doc.createElement("SOAP-ENV:Detail");
        if (mo.toUseNewLine())
          detailElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
        faultElem.appendChild(detailElem);
        if (mo.toUseNewLine())
          faultElem.appendChild(doc.createTextNode(SOAPUtils.getNewline()));
      }
    } catch (CxObjectNoSuchAttributeException ce) {
      return;
    } catch (ClassCastException ce) {
      throw new SOAPDataHandlerException(
          "The detail attribute " + "in this fault BO must be a single " + "cardinality business object type.");
    }
    composeElement(detailBO, doc, detailElem, mo, null);

    if (JavaConnectorUtil.isTraceEnabled(5))
      JavaConnectorUtil.traceWrite(5, "Exiting method composeFault()");

  } //composeFault


  /*
   * Given a Fault element, get and return all the relevant elements.
   *
   * @param faultElem - The fault element
   * @return Hashtable
   * The keys are Code, Reason, Node, Role, Detail and Fault.
   * Code, Reason, Node and Role hold the text values, Detail holds the
   * element and Fault holds a summary message.
  */
  private Hashtable read12FaultElements(Element faultElem) {
    Hashtable elems = new Hashtable();
     Element code = null;
    Element reason = null;
    Element node = null;
    Element role = null;
    Element detail = null;

    String codeStr = "";
    String reasonStr = "";
    String nodeStr = "";
    String roleStr = "";
    String faultMsg = "";

    // Only children in the SOAP 1.2 envelope namespace are recognised. If a name repeats, the last
    // occurrence wins, and unknown names are ignored.
    Element childElem = DOMUtils.getFirstChildElement(faultElem);
    for (; childElem != null; childElem = DOMUtils.getNextSiblingElement(childElem)) {
      String uri = childElem.getNamespaceURI();
      String name = childElem.getLocalName();
      // Falls back to the tag name when the DOM was built without namespace support. Such an
      // element has no namespace URI, so it still fails the check below.
      if (name == null)
        name = childElem.getTagName();
      if ("http://www.w3.org/2003/05/soap-envelope".equals(uri)) {
        if (name.equals("Code")) {
          code = childElem;
        } else if (name.equals("Reason")) {
          reason = childElem;
        } else if (name.equals("Node")) {
          node = childElem;
        } else if (name.equals("Role")) {
          role = childElem;
        } else if (name.equals("Detail")) {
          detail = childElem;
        }
      }
    } //for each elem under <fault>

    // Code and Reason are mandatory and cause an IllegalArgumentException when absent. Node, Role
    // and Detail are optional, and their keys are simply left out of the table.
    if (code != null) {
      String value = getFaultCodeValue(code);
      faultMsg += " Fault Code = " + value;
      elems.put("Code", value);
    } else {
      throw new IllegalArgumentException(
          "A '" + "http://www.w3.org/2003/05/soap-envelope" + "#Fault" + "' element must contain a: '" + "Code" + "' element.");
    }
    if (reason != null) {
      String value = getFaultStringValue(reason);
      faultMsg += " Fault String = " + value;
      elems.put("Reason", value);
    } else {
      throw new IllegalArgumentException(
          "A '" + "http://www.w3.org/2003/05/soap-envelope" + "#Fault" + "' element must contain a: '" + "Reason" + "' element.");
    }
    if (node != null) {
      String value = DOMUtils.getChildCharacterData(node);
      faultMsg += " Fault Node = " + value;
      elems.put("Node", value);
    }
    if (role != null) {
      String value = DOMUtils.getChildCharacterData(role);
      faultMsg += " Fault Role = " + value;
      elems.put("Role", value);
    }
    if (detail != null) {
      elems.put("Detail", detail);
    }
    elems.put("Fault", faultMsg);

    return elems;
  } //read12FaultElements

  /*
   * Given a Code element, loop thru and get it's value.
   * Get each Code subelement's QName (namespaceURI + NCName)
   * and build a string representing the code value.
   * @param code Code element
   * @return Fault subcode value
   */
  private String getFaultCodeValue(Element code) {
    // Walks the nested Code/Subcode chain: the first child of Code is its Value, the next sibling
    // is a Subcode, and that Subcode's first child is the next Value, and so on. For example,
    // Value "env:Sender" followed by a Subcode whose Value is "m:Bad" gives "<env uri>#Sender <m
    // uri>#Bad ", with a trailing space. Empty values are skipped.
    StringBuffer sb = new StringBuffer(100);
    Element childElem = DOMUtils.getFirstChildElement(code);
    Element nextChildElem = code;
    while (childElem != null) {
      String qName = getQNameToAdd(childElem);
      if (!"".equals(qName.trim()))
        sb.append(qName).append(" ");

      //get the next sibling of the childElem
      nextChildElem = DOMUtils.getNextSiblingElement(childElem);
      //if the next child is null, we know thre are no more fault sub codes
      if (nextChildElem == null)
        break;
      //Get the first child of this sub element and check for other subcodes
      childElem = DOMUtils.getFirstChildElement(nextChildElem);
    }
    return sb.toString();

  } //getFaultCodeValue


  /*
   * For a subcode element, get the QName (namespace uri+localname)
   * and return it's string value.
   * If we can't determine the namepace URI, we return the local name only
   * @param subcode Element
   * @return QName string (namespaceURI + localname)
   */
  private String getQNameToAdd(Element subcode) {
    // Splits on the first colon only, so "a:b:c" gives prefix "a" and local name "b:c". The prefix
    // is resolved against the in-scope declarations of the subcode element itself.
    String prefixedSubcode = DOMUtils.getChildCharacterData(subcode);
    String uri = "";
    String nameWithoutPrefix = "";
    if (prefixedSubcode != null) {
      int colon = prefixedSubcode.indexOf(":");
      if (colon != -1) {
        String prefix = prefixedSubcode.substring(0, colon);
        nameWithoutPrefix = prefixedSubcode.substring(colon+1);
        uri = DOMUtils.getNamespaceURIFromPrefix(subcode, prefix);
      } else
        nameWithoutPrefix = prefixedSubcode;
    }
    return getQNameString(uri, nameWithoutPrefix);
  } //getQNameToAdd

  /*
   * Create string for QName...
   */
  private String getQNameString(String uri, String localName) {
    // With no resolvable namespace, the bare local name is returned, even when it is empty. With a
    // namespace but an empty local name, the result is "". For example, ("urn:x", "Bad") gives
    // "urn:x#Bad".
    if (uri == null || "".equals(uri.trim()))
      return localName;

    if (localName == null || "".equals(localName.trim()))
      return "";

    return uri + "#" + localName;
  } //getQNameString

  /*
   * Given a Reason element, get its value from the first child
   * (Text) element.
   * @param reason Reason element
   * @return Fault Reason value
   */
  private String getFaultStringValue(Element reason) {
    // Reads only the first child element of Reason, normally the first Text. Any further Text
    // elements in other languages are ignored.
    Element text = DOMUtils.getFirstChildElement(reason);
    return DOMUtils.getChildCharacterData(text);
  } //getFaultStringValue


  /*
   * Create and append the fault code elements:
   * Create Code element, create Value element and append as child of Code,
   * create textNode and give it the value of the faultcode attribute on fault bo
   * @param boi BusinessObjectInterface
   * @param doc Document
   * @param parent Element
   * @param mo SOAPConfigMO
   */
  private void createFaultCode(BusinessObjectInterface boi, Document doc, Element parent, SOAPConfigMO mo)
      throws SOAPDataHandlerException {
    try {
      String faultCode = (String) boi.getAttrValue("faultcode");
      // Null and "" are both treated as missing, and either one fails fault creation.
      if (faultCode == null || faultCode.equals(""))
        throw new SOAPDataHandlerException("The attribute faultcode has either a null or empty value.");

      Element codeElem = doc.createElement("SOAP-ENV:Code");
      Element valueElem = doc.createElement("SOAP-ENV:" + "Value");
      setElemValue(doc, valueElem, faultCode, null);
      parent.appendChild(codeElem);
      codeElem.appendChild(valueElem);

      if (mo.toUseNewLine())
        parent.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

    } catch (CxObjectNoSuchAttributeException ce) {
      throw new SOAPDataHandlerException("faultcode is a required fault attribute. " + ce.getMessage());
    } catch (SOAPDataHandlerException ex) {
      throw new SOAPDataHandlerException("faultcode is a required fault attribute. " + ex.getMessage());
    }
  } //createFaultCode


  /*
   * Create and append the fault string elements:
   * Create Reason element, create Text element and append as child of Reason,
   * create textNode and give it the value of the faultstring attribute on fault bo,
   * set the xml:lang attribute to en-US
   * @param boi BusinessObjectInterface
   * @param doc Document
   * @param parent Element
   * @param mo SOAPConfigMO
   */
  private void createFaultString(BusinessObjectInterface boi, Document doc, Element parent, SOAPConfigMO mo)
      throws SOAPDataHandlerException {
    try {
      String faultString = (String) boi.getAttrValue("faultstring");
      if (faultString == null || faultString.equals(""))
        throw new SOAPDataHandlerException("The attribute faultstring has either a null or empty value.");

      Element reasonElem = doc.createElement("SOAP-ENV:Reason");
      Element textElem = doc.createElement("SOAP-ENV:" + "Text");
      setElemValue(doc, textElem, faultString, null);
      // The Reason Text is always labelled en-US, whatever language the faultstring is in.
      textElem.setAttribute("xml:lang", "en-US");
      parent.appendChild(reasonElem);
      reasonElem.appendChild(textElem);
      if (mo.toUseNewLine())
        parent.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

    } catch (CxObjectNoSuchAttributeException ce) {
      throw new SOAPDataHandlerException("faultstring is a required fault attribute. " + ce.getMessage());
    } catch (SOAPDataHandlerException ex) {
      throw new SOAPDataHandlerException("faultstring is a required fault attribute. " + ex.getMessage());
    }
  } //createFaultString


  /*
   * Create and append the faultrole element:
   * Create Role element, and give it the value of the faultrole attribute
   * on fault bo.
   * @param boi BusinessObjectInterface
   * @param doc Document
   * @param parent Element
   * @param mo SOAPConfigMO
  */
  private void createFaultRole(BusinessObjectInterface boi, Document doc, Element parent, SOAPConfigMO mo) {
    try {
      String role = (String) boi.getAttrValue("faultrole");
      // Role is optional, so an empty value simply leaves the element out.
      if (role == null || role.equals(""))
        return;

      Element roleElem = doc.createElement("SOAP-ENV:Role");
      setElemValue(doc, roleElem, role, null);
      parent.appendChild(roleElem);

      if (mo.toUseNewLine())
        parent.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

    } catch (Exception e) {
      if (JavaConnectorUtil.isTraceEnabled(5))
        soapdh.traceWrite("Unable to write fault Role element: " + e.getMessage(), 5);
      return;
    }

  } //createFaultRole


  /*
   * Create and append the faultnode element:
   * Create Node element, and give it the value of the faultnode attribute
   * on fault bo.
   * @param boi BusinessObjectInterface
   * @param doc Document
   * @param parent Element
   * @param mo SOAPConfigMO
  */
  private void createFaultNode(BusinessObjectInterface boi, Document doc, Element parent, SOAPConfigMO mo) {
    try {
      String node = (String) boi.getAttrValue("faultnode");
      // Node is optional, so an empty value simply leaves the element out.
      if (node == null || node.equals(""))
        return;

      Element nodeElem = doc.createElement("SOAP-ENV:Node");
      setElemValue(doc, nodeElem, node, null);
      parent.appendChild(nodeElem);

      if (mo.toUseNewLine())
        parent.appendChild(doc.createTextNode(SOAPUtils.getNewline()));

    } catch (Exception e) {
      if (JavaConnectorUtil.isTraceEnabled(5))
        soapdh.traceWrite("Unable to write fault Node element: " + e.getMessage(), 5);
      return;
    }

  } //createFaultNode

} //soap12 class
