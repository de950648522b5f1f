package com.ibm.adapters.exchange;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.http.client.Response;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.Locator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides facilities for getting the URLs of items in Exchange 
 * folders.
 * 
 */

public class FolderItemLister {

  private NamespaceAbbreviations nSAbbrevs;  // namespace abbreviations
  
  /**
   * Listing from the most recent uncached messageExists call, whichever folder it came from. It
   * stays null until such a call succeeds.
   */
  private List cachedFolderItems;

  /**
   * This method accepts a folder URL, which is the URL of an Exchange folder, and
   * it returns a List of WebDAVMessage objects which represent the items in that 
   * Exchange folder.
   * 
   * @param folderPath the URL of an Exchange folder.
   * @param client the client to be used for accessing the folder.
   * @return a List of WebDAVMessage objects which represent the items in the Exchange 
   * folder accessed via folderPath.
   * @throws IOException
   */
  public List getFolderItems(String folderPath, RemoteDAVClient client) 
      throws IOException {
    ExchangeConnectorAgent.trace(4,
        "Entering FolderItemLister.getFolderItems(String, RemoteDAVClient)");
    Response response = null;
    ArrayList folderItems = null;
    try {
      URL folderPathUrl = new URL(folderPath);
      Locator folderLocator = new Locator(folderPath, "Folder");
      Context folderContext = new Context();
      folderContext.setAccept("text/html, text/xml");
      folderContext.setContentType("text/html");
      // Depth 1 makes the server return the folder itself plus its immediate children, never
      // deeper descendants.
      folderContext.setDepth("1");
      folderContext.setHost(folderPathUrl.getHost());
            
      // The body is <D:propfind xmlns:D="DAV:"><D:allprop/></D:propfind>. It asks for every
      // property of each entry, so WebDAVMessage objects can be built from the response alone.
      Document request = new DocumentImpl();
      Element propfindElem = request.createElement("D:propfind");
      propfindElem.setAttribute("xmlns:D", "DAV:");
      propfindElem.appendChild(request.createElement("D:allprop"));
      request.appendChild(propfindElem);

      response = (Response) client.propfind(folderLocator, folderContext, request);
      Document responseDoc = response.getDocumentBody();
      // Prefixes are chosen by the server in each response, so the map is rebuilt for every
      // listing before the tree walk reads it.
      nSAbbrevs = new NamespaceAbbreviations(responseDoc);
      folderItems = new ArrayList();
      getFolderItems(responseDoc, folderItems, folderPath);
    } finally {
      // This runs on success and on failure. A failure while closing is only printed, so it cannot
      // replace the listing or an exception already in flight.
      if (response != null) {  // no more need for response, so close it
        try {
          response.close();
        } catch (IOException e) {

          e.printStackTrace();
        }
      }
    }
    // Non-null whenever the request succeeds; failures leave by exception instead.
    return folderItems;
  }
  
  /**
   * This private method does the actual work of generating the list of items stored in 
   * an Exchange folder.
   * 
   * @param node The current XML node of interest.
   * @param items A List of the items we've found in the folder.  When this method is called
   * externally, the list will be empty.
   * @param url The URL of the folder we're exploring.
   */
  private void getFolderItems(Node node, List items, String url) {
    ExchangeConnectorAgent.trace(4,
      "Entering FolderItemLister.getFolderItems(Node, List, String)");
    // With the trailing slash added, the folder's own href compares equal and is left out of the
    // list. Only the first call changes url, because recursive calls already receive the slash.
    if (url.charAt(url.length()-1) != '/') {
      url += "/";
    }
    if(node == null) { 
      return;
    }
    switch(node.getNodeType()) {
      case Node.ELEMENT_NODE:
        String nodeName = node.getNodeName();
        int indexOfColon = nodeName.indexOf(':');
        // Element names are split at the first colon; an element without a prefix is only walked
        // through. The prefix is then resolved through the document's own declarations,
        // so a response matches under whatever prefix the server bound to DAV:.
        String prefix = nodeName.substring(0, Math.max(indexOfColon, 0));
        String localName = nodeName.substring(indexOfColon+1);
        // The following if statement determines if we're looking at a "D:response" node.
        if (indexOfColon >= 0 && nSAbbrevs.get(prefix).equalsIgnoreCase("DAV:") && 
            localName.equalsIgnoreCase("response")){  

          // Only the response's direct children are searched for href. The whole response node
          // goes to WebDAVMessage so its properties stay reachable.
          Node innerNode = node.getFirstChild();
          while (innerNode != null) {
            nodeName = innerNode.getNodeName();
            indexOfColon = nodeName.indexOf(':');
            if (indexOfColon < 0) {
              innerNode = innerNode.getNextSibling();
              continue;
            }
            prefix = nodeName.substring(0, indexOfColon);
            localName = nodeName.substring(indexOfColon+1);
            if (nSAbbrevs.get(prefix).equalsIgnoreCase("DAV:") && 
                localName.equalsIgnoreCase("href")) { // found it
              
              String resURL = innerNode.getFirstChild().getNodeValue();
              // skip the entry describing the folder itself
              if (resURL.equalsIgnoreCase(url) == false) {  // found an item
                
                items.add(new WebDAVMessage(resURL, node, this.nSAbbrevs.getAbbrevToNamespace()));
              }
              // Only the first href of a response is used.
              break;
            }
            innerNode = innerNode.getNextSibling();
          }
          // A response node is never descended into, so elements nested inside it are never taken
          // as further items.
          break;
        }
        // Other elements are walked depth-first in document order, so items keep the order the
        // server listed them in.
        Node currentChild = node.getFirstChild();
        while (currentChild != null) {
          getFolderItems(currentChild, items, url);
          currentChild = currentChild.getNextSibling();
        }
        break;
      case Node.DOCUMENT_NODE:
        getFolderItems(((Document) node).getDocumentElement(), items, url);
        break;      
      // Text, comments and other node types hold no items.
      default:
        break;
    }
  }
  
  /**
   * This method accepts the URL of an item (messageUrl) and checks if the 
   * entry exists within the folder containing it or not.
   * 
   * @param messageUrl The URL to be tested.
   * @param client The client to be used for accessing the folder.
   * @param useCache indicates whether the previously fetched folder listing should be used
   * instead of fetching a new one.
   * @return true if the entry defined by messageUrl does exist within the 
   * Exchange folder whose URL is the part of messageUrl up to its last '/'.
   * @throws CWException
   * @throws IOException
   */
  public boolean messageExists(String messageUrl, RemoteDAVClient client, boolean useCache)
      throws CWException, IOException {
    ExchangeConnectorAgent.trace(4,
        "Entering FolderItemLister.messageExists(String, RemoteDAVClient, boolean)");
    List myFolderItems = null;
    // Dissect messageUrl  //
    String folderPath = messageUrl.substring(0, messageUrl.lastIndexOf('/')+1);
    
    // folderPath keeps the trailing slash, so "x/f/a.EML" gives "x/f/". A URL with no slash gives
    // an empty folderPath.
    try {
      if (useCache) {
        // The cached listing is reused as it is, even when it was fetched for a different folder
        // than folderPath.
        myFolderItems = cachedFolderItems;
      } else {
        // Get folder listing  //
        myFolderItems = getFolderItems(folderPath, client);
        // The cache is replaced only after a fetch succeeds. A failed fetch leaves the previous
        // listing in place.
        cachedFolderItems = myFolderItems;
      }
    } catch (IOException ioe) {
      CWConnectorUtil.generateAndLogMsg(23013, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
        "FolderItemLister.messageExists(String, RemoteDAVClient, boolean)", folderPath,
        "IOException", ioe.getLocalizedMessage());
      // An IOException reaches the caller unchanged after logging. The failures below are logged
      // and then wrapped in a CWException that names the folder.
      throw ioe;
    } catch(java.lang.ExceptionInInitializerError eiie) {   
      CWConnectorUtil.generateAndLogMsg(23013, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
        "FolderItemLister.messageExists(String, RemoteDAVClient, boolean)", folderPath,
        "java.lang.ExceptionInInitializerError", eiie.getLocalizedMessage());
      
      CWConnectorExceptionObject excObj = new CWConnectorExceptionObject();
      String msg1 = "Could not access folder " + folderPath + 
        ".  ExceptionInInitializerError occurred with error " + eiie.getLocalizedMessage();
      excObj.setMsg(msg1);
      throw new CWException(excObj);
    } catch(MissingResourceException mre) {
      CWConnectorUtil.generateAndLogMsg(23013, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
        "FolderItemLister.messageExists(String, RemoteDAVClient, boolean)", folderPath,
        "java.util.MissingResourceException", mre.getLocalizedMessage());
      
      CWConnectorExceptionObject excObj = new CWConnectorExceptionObject();
      String msg1 = "Could not access folder " + folderPath + 
        ".  MissingResourceException occurred with error " + mre.getLocalizedMessage();
      excObj.setMsg(msg1);
      throw new CWException(excObj);
    } catch(java.lang.RuntimeException runtimeE) {
      CWConnectorUtil.generateAndLogMsg(23013, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
        "FolderItemLister.messageExists(String, RemoteDAVClient, boolean)", folderPath,
        "RuntimeException", runtimeE.getLocalizedMessage());

      CWConnectorExceptionObject excObj = new CWConnectorExceptionObject();
      String msg1 = "Could not access folder " + folderPath + 
        ".  RuntimeException occurred with error " + runtimeE.getLocalizedMessage();
      excObj.setMsg(msg1);
      throw new CWException(excObj);
    }
    // Determine whether item exists or not  //
    messageUrl = Auxiliary.normalizeString(messageUrl);
    // Both sides pass through normalizeString and are compared ignoring case.
    for (int i = 0; i < myFolderItems.size(); i++) {
      if (Auxiliary.normalizeString(((WebDAVMessage) myFolderItems.get(i)).getHref()).
          equalsIgnoreCase(messageUrl)) {
        return true;
      }
    }
    return false;
  }
  
  /** 
   * This method checks whether an entry exists within its folder or not.  It is equivalent to 
   * calling messageExists(messageUrl, client, false).
   * 
   * @param messageUrl The URL of the entry whose existence is being tested.
   * @param client The client to be used for accessing the folder.
   * @return true if the entry defined by messageUrl does exist within the 
   * Exchange folder containing it.
   * @throws CWException
   * @throws IOException
   */
  public boolean messageExists(String messageUrl, RemoteDAVClient client) 
      throws CWException, IOException {
    ExchangeConnectorAgent.trace(4,
        "Entering FolderItemLister.messageExists(String, RemoteDAVClient)");
    try {
      // This always fetches a fresh listing and replaces the cache.
      return messageExists(messageUrl, client, false);
    } catch (CWException cwe) {
      throw cwe;
    } catch (IOException ioe) {
      throw ioe;
    }
  }
}
