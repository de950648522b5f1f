package com.ibm.adapters.exchange;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class encapsulates the mapping of XML prefixes in an XML document to the 
 * uniform resource identifiers (URIs) which they associate with.
 * 
 */


public class NamespaceAbbreviations {

 private Document doc;
  
  /**
   * This constructor establishes the XML document for which the map relating 
   * the XML prefixes to the URIs will belong.
   * @param doc The XML document for which the map relating the XML prefixes to the URIs
   * will belong.
   */
  public NamespaceAbbreviations(Document doc) {
    this.doc = doc;
  }
  
  // a map containing prefix/uri pairs
  private Map abbrevToNamespace = null;
  
  /**
   * The walk is depth-first. Once an element declares any xmlns: prefix, its subtree is not
   * scanned, so declarations below it are never recorded. A prefix declared on two scanned
   * elements keeps the last value seen. A plain xmlns default namespace is never recorded.
   */
  private void initializeMap(Node node) {
    if(node == null) {
      return;
    }
    switch(node.getNodeType()) {
      case Node.ELEMENT_NODE:
        Attr[] attrs = Auxiliary.sortAttributes(node.getAttributes());
        boolean nsFound = false;
        for (int i = 0; i < attrs.length; i++) {
          Attr attr = attrs[i];
          String attrName = attr.getNodeName();
          String namespace = "" + attr.getNodeValue();
          if (attrName.startsWith("xmlns:")) {
            String abbrev = attrName.substring("xmlns:".length());
            abbrevToNamespace.put(abbrev, namespace);
            nsFound = true;
          }
        }
        if (nsFound) {
          break;
        } else {
          Node currentChild = node.getFirstChild();
          while (currentChild != null) {
            initializeMap(currentChild);
            currentChild = currentChild.getNextSibling();
          }
          break;
        }
      case Node.DOCUMENT_NODE:
        initializeMap(((Document) node).getDocumentElement());
        break;      
    }
  }
  
  public static void main(String[] args) {
  }
  
  /**
   * This method returns the URI associated with the abbrev XML prefix.
   * @param abbrev An XML prefix whose associated URI is of interest.
   * @return A URI associated with the abbrev XML prefix.
   */
  public String get(String abbrev) {
    // The map is built lazily on the first get, from the whole document.
    if (abbrevToNamespace == null) {
      abbrevToNamespace = new HashMap();
      initializeMap(doc);
    }
    // Null for any prefix that was not recorded.
    return (String) abbrevToNamespace.get(abbrev);
  }

  /**
   * Null until get has run once; this returns the live map.
   */
  public Map getAbbrevToNamespace() {
    return abbrevToNamespace;
  }
  
}
