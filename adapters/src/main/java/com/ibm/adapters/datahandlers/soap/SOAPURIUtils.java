package com.ibm.adapters.datahandlers.soap;

import CxCommon.CxObjectAttr;

import com.ibm.adapters.datahandlers.soap.exceptions.SOAPDataHandlerException;

import org.apache.soap.util.xml.DOMUtils;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Element;

/**
 * Checks, while a SOAP message is read, that an element's namespace and its xsi:type agree with
 * what the business object attribute it is read into expects.
 */
public class SOAPURIUtils {

   /**
    * The namespace the element was found in (top of the element stack) must be the one its
    * attribute expects (top of the attribute stack: its elem_ns ASI or the enclosing one). An
    * attribute that expects no namespace takes the element in any.
    */
   public static void validateElemNamespace(Element elem, AttrInfo ai, SOAPReadStacks stacks)
      throws SOAPDataHandlerException {
      String expected = stacks.getLastAttrStack();
      String found = stacks.getLastElemStack();
      if (expected != null && !expected.equals(found)) {
         throw new SOAPDataHandlerException("Namespace Validation failed at element: " + elem.getLocalName()
               + ". The element is in namespace: " + found + " but attribute: " + ai.getBoAttrName()
               + " expects namespace: " + expected + ".");
      }
   }

   /**
    * The element's xsi:type (the item type for an array) must name the attribute's type: its
    * type_name ASI or its business object type, in the type_ns ASI namespace when one is given.
    */
   public static void validateComplexType(Element elem, AttrInfo ai, CxObjectAttr attrDesc, SOAPReadStacks stacks)
      throws SOAPDataHandlerException {
      String typeNS = (ai.getAsiHash() == null) ? null : (String) ai.getAsiHash().get("type_ns");
      validateTypeName(elem, "Complex", ai.getTypeName(), typeNS);
   }

   /**
    * The element's xsi:type must be the schema type of the attribute's simple type, or, for an
    * attribute with a type_name ASI, that type in the type_ns ASI namespace when one is given.
    */
   public static void validateSimpleType(Element elem, AttrInfo ai, CxObjectAttr attrDesc, SOAPReadStacks stacks)
      throws SOAPDataHandlerException {
      if (!ai.getCwType()) {
         String typeNS = (ai.getAsiHash() == null) ? null : (String) ai.getAsiHash().get("type_ns");
         validateTypeName(elem, "Simple", ai.getTypeName(), typeNS);
         return;
      }
      String type = getXsiType(elem, "Simple");
      String prefix = SOAPStructUtils.extractTypePrefix(elem);
      QName qname = new QName(DOMUtils.getNamespaceURIFromPrefix(elem, prefix), SOAPStructUtils.extractTypeName(elem));
      Class found = SOAPStructUtils.getJavaTypeFromQName(qname, elem.getLocalName());
      Class expected = SOAPStructUtils.getJavaClassFromCwldType(attrDesc.getTypeName());
      if (expected != null && !expected.equals(found)) {
         throw new SOAPDataHandlerException("Simple Type Validation failed at element: " + elem.getLocalName()
               + ". Type: " + type + " does not match the type: " + attrDesc.getTypeName() + " of attribute: "
               + attrDesc.getName() + ".");
      }
   }

   private static void validateTypeName(Element elem, String kind, String typeName, String typeNS)
      throws SOAPDataHandlerException {
      String type = getXsiType(elem, kind);
      String name = SOAPStructUtils.extractTypeName(elem);
      String ns = DOMUtils.getNamespaceURIFromPrefix(elem, SOAPStructUtils.extractTypePrefix(elem));
      if (!typeName.equals(name) || (typeNS != null && !typeNS.equals(ns))) {
         throw new SOAPDataHandlerException(kind + " Type Validation failed at element: " + elem.getLocalName()
               + ". Type: " + type + " does not match the expected type: " + typeName
               + (typeNS == null ? "" : " in namespace: " + typeNS) + ".");
      }
   }

   private static String getXsiType(Element elem, String kind) throws SOAPDataHandlerException {
      String type = elem.getAttribute("xsi:type");
      if (type == null || type.indexOf(':') < 0) {
         throw new SOAPDataHandlerException(kind + " Type Validation failed at element: " + elem.getLocalName()
               + ". The element has no prefixed xsi:type. This exception can be suppressed if typeCheck mode is set to \"none\".");
      }
      return type;
   }
}
