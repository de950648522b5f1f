/*
 * Implements an ODK agent that reads a WSDL document, either from the path or URL in the WSDL_URL
 * property or from a provider found in a UDDI registry, and turns it into a browsable tree and
 * then into business object definitions. getTreeNodes with an empty parent validates the
 * properties and loads the document, which fills the static service, binding, message, types and
 * import collections. Calls with colon-separated parent paths then read those collections to build
 * deeper nodes. generateDefs finally hands the collected types or imports to WSDLODABOSpecBuilder.
 * All this state is static and shared across instances, and init calls cleanupCach to reset most
 * of it before a new browse.
 */
package com.ibm.oda.wsdl;

import com.valredor.ODK.AgentProperty;
import com.valredor.ODK.BusObjDef;
import com.valredor.ODK.ODKAgentBase;
import com.valredor.ODK.ODKException;
import com.valredor.ODK.ODKUtility;
import com.valredor.ODK.TreeNode;
import com.ibm.oda.wsdl.exceptions.SchemaParserException;
import com.ibm.oda.wsdl.exceptions.UDDIException;
import com.ibm.oda.wsdl.exceptions.WSDLParserException;
import com.ibm.uddi4j.wsdl.client.AuthenticationFailureException;
import com.ibm.uddi4j.wsdl.client.UDDIWSDLProxy;
import com.ibm.uddi4j.wsdl.client.UDDIWSDLProxyException;
import com.ibm.uddi4j.wsdl.definition.InvalidServiceDefinitionException;
import com.ibm.uddi4j.wsdl.definition.ServiceDefinition;
import com.ibm.uddi4j.wsdl.definition.ServiceInterface;
import com.ibm.uddi4j.wsdl.definition.WSDLServiceInfo;
import com.ibm.uddi4j.wsdl.provider.ServiceProvider;
import com.ibm.uddi4j.wsdl.util.WSDLDocument;
import com.ibm.wsdl.BindingOperationImpl;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Output;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;

import org.eclipse.emf.common.util.URI;
import org.uddi4j.datatype.Name;
import org.uddi4j.util.FindQualifier;
import org.uddi4j.util.FindQualifiers;

/**
 * ODK agent whose callbacks read and write the static caches below, so two instances in one JVM
 * see the same loaded document.
 */
public class WSDLODA extends ODKAgentBase
{
  private static final String copyright =
      "\n\nLicensed Materials - Property of Northwind Systems\n5724-D17 5724-H09\n" +
      "(C) Copyright Northwind Systems 2003, 2004. All Rights Reserved.\n" +
      "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
      "restricted by GSA ADP Schedule Contract with Northwind Systems.\n\n";



  /**
   * Default bundle
   */
  private static ResourceBundle fAgentPropertyLabels = null;
  /**
   * HashMap of Bindings referenced in the WSDL
   */
  private static HashMap fBindingList = null;
  /**
   * Prefix taken from the BOPrefix property; it starts empty, cleanupCach resets it to empty, and
   * initAndValidateODAProperties rejects values longer than MAX_BO_PREFIX_LENGTH.
   */
  private static String fBOPrefix = new String();
  /**
   * Verb from the BOVerb property; it stays null until initAndValidateODAProperties sees a
   * non-null value.
   */
  private static String fBOVerb = null;
  /**
   * Set once a UDDI provider search returns nodes; getTreeNodes uses it to decide whether a parent
   * path starts with a provider or with a service name.
   */
  private static boolean fIsUDDI = false;
  /**
   * This BasePath is the portion of the URL up to the location of the WSDL,
   * used to resolve relative references to Schema.
   */
  private static String fBasePath = null;
  /**
   * Value of the MimeType property, or null when that property is unset.
   */
  private static String fMimeType = null;
  /**
   * Messages keyed by local name; initLists creates the map, buildBindingsAndMessageLists fills
   * it, and it is null after cleanupCach until a document is loaded.
   */
  private static HashMap fMsgList = null;

  /**
   * HashMap of Services referenced in the WSDL
   */
  private static HashMap svcsList = null;

  /**
   * Types sections gathered from loaded documents; generateDefs prefers these over importArrayList
   * whenever at least one is present.
   */
  private static Vector typesList = new Vector();
  /**
   * Assigned by the constructor and used for tracing, message lookup, message sending and property
   * access throughout.
   */
  private static ODKUtility fOdkUtil = null;
  /**
   * Ten slots that getAgentProperties fills in a fixed order, slot 0 for WSDL_URL through slot 9
   * for SoapVersion.
   */
  private AgentProperty[] agtProperties = null;
  /**
   * The default prefix "SOAP_" has 5 characters and passes; a 9-character prefix is rejected with
   * message 1009.
   */
  private static final int MAX_BO_PREFIX_LENGTH = 8;
  /**
   * Files that terminate tries to delete one by one; cleanupCach sets this to null.
   */
  private static File[] busObjFiles = null;
  /**
   * Each element is a whole Import[] array, one for each document that had no types section, not a
   * single Import.
   */
  private static Vector importArrayList = new Vector();
  /**
   * Scratch field shared by the methods below for the most recently formatted message text.
   */
  private static String msg = new String();
  /**
   * Providers from the last UDDI search, keyed by the exact name shown on their tree node, so a
   * selected node can be mapped back to its provider.
   */
  private static HashMap spList = null;
  /**
   * Set from the document read, on the WSDL URL and registry paths; cleanupCach does not reset it.
   */
  private static Map fNSPrefixToNSMap;


  /**
   * Static accessor so other classes can read the prefix captured during property validation.
   */
  public static String getBOPrefix()
  {
    return fBOPrefix;
  }
  public static String getBOVerb()
  {
    return fBOVerb;
  }
  /**
   * True only after a UDDI lookup produced provider nodes in the current browse.
   */
  public static boolean isUDDI()
  {
    return fIsUDDI;
  }
  public static String getBasePath()
  {
    return fBasePath;
  }
  public static String getMimeType()
  {
    return fMimeType;
  }
  /**
   * Returns null until initLists has run for a loaded document.
   */
  public static HashMap getMessageList()
  {
    return fMsgList;
  }

  /**
   * Stores the ODK utility singleton in a static field so every instance shares it, and allocates
   * the ten property slots.
   */
  public WSDLODA() {
    fOdkUtil = ODKUtility.getODKUtility();
    agtProperties = new AgentProperty[10];
  }

  /**
   * Services keyed by local name; the map is null after cleanupCach until a document is loaded.
   */
  public static HashMap getServiceList() {
    return svcsList;
  }

  /**
   * getBindingList - returns the supported Bindings collected from the WSDL.
   *
   * @return  HashMap of unique WSDL Bindings
   */
  public static HashMap getBindingList() {
    // Only bindings accepted by WSDLODAUtils.checkBindingTypeSupport are stored here, keyed by
    // local name.
    return fBindingList;
  }

  public String formatMessage (String msg) {
    if (msg == null)
      return null;

    StringBuffer sb = new StringBuffer(msg);
    int i = msg.indexOf(" at ");

    if (i != -1)
      sb.setCharAt(i, '_');

    return sb.toString();
  }

  /**
   * Builds business object definitions from the schemas collected while browsing, for at most one
   * top-level tag name; every failure is reported and rethrown as an ODKException carrying a
   * localized message.
   */
  public BusObjDef[] generateDefs(String[] topLevelTagNames)
      throws ODKException {
    fOdkUtil.trace(4, 9000, 4, "generateDefs");
    BusObjDef[] defs = null;
    // An empty array passes this check; only more than one name is rejected with message 1002.
    if (topLevelTagNames.length > 1) {
      msg = fOdkUtil.getMsg(1002, 6);
      fOdkUtil.trace(0, 6, msg);
      fOdkUtil.sendMsg(msg, 80L);
      throw new com.valredor.ODK.ODKException(msg);
    }

    try {
      // The builder receives the namespace prefix map saved from the most recently loaded
      // document.
      WSDLODABOSpecBuilder builder = new WSDLODABOSpecBuilder(topLevelTagNames, fNSPrefixToNSMap);

      // Inline types win over imports; the boolean tells the builder which of the two kinds of
      // vector it is given.
      if (typesList.size() > 0){
        builder.processSchema(typesList, true);
      }
      else {
        if (importArrayList.size() > 0){
          builder.processSchema(importArrayList, false);
        }
        else {
          // Neither types nor imports were gathered, for example when generateDefs runs before any
          // document has been loaded.
          msg = fOdkUtil.getMsg(3010, 6);
          fOdkUtil.trace(0, 6, msg);
          fOdkUtil.sendMsg(msg, 80L);
          throw new com.valredor.ODK.ODKException(msg);
        }
      }

      // Schema diagnostics are only reported, never fatal; an empty string means there is nothing
      // to report.
      String msgs = builder.getSchemaDiagnostics();
      if (!msgs.equals("")) {
        fOdkUtil.trace(3, 4031, 1, msgs);
        fOdkUtil.sendMsg(msgs, 64L);
      }

      defs = builder.generateBO();

      msgs = builder.getWarnings();
      if (!msgs.equals("")){
        fOdkUtil.trace(3, 4032, 1, msgs);
        fOdkUtil.sendMsg(msgs, 64L);
      }
    }
    catch (ODKException ode){
      msg = fOdkUtil.getMsg(4037, 6, ode.getMsg());
      fOdkUtil.trace(0, 4037, 6, ode.getMsg() + WSDLODAUtils.getStackTraceStr(ode));
      fOdkUtil.sendMsg(msg, 80L);
      throw new com.valredor.ODK.ODKException(msg);
    }
    catch (WSDLParserException wpe) {
      fOdkUtil.trace(0, 3011, 6, wpe.getLocalizedMessage() + WSDLODAUtils.getStackTraceStr(wpe));
      msg = fOdkUtil.getMsg(3011, 6, wpe.getLocalizedMessage());
      fOdkUtil.sendMsg(msg, 80L);
      throw new com.valredor.ODK.ODKException(msg);
    }
    catch (SchemaParserException spe) {
      fOdkUtil.trace(0, 2005, 6, spe.getLocalizedMessage() + WSDLODAUtils.getStackTraceStr(spe));
      msg = fOdkUtil.getMsg(2005, 6, spe.getLocalizedMessage());
      fOdkUtil.sendMsg(msg, 80L);
      throw new com.valredor.ODK.ODKException(msg);
    }
    catch (Exception e) {
      msg = fOdkUtil.getMsg(4037, 6, e.toString());
      fOdkUtil.trace(0, 4000, 6, msg + WSDLODAUtils.getStackTraceStr(e));
      fOdkUtil.sendMsg(msg, 80L);
      throw new com.valredor.ODK.ODKException(msg);
    }
    fOdkUtil.trace(4, 9001, 4, "generate Defs");
    return defs;
  }

  /**
   * Defines the ten configurable properties with labels read from the WSDLODAMessages bundle; a
   * missing bundle or key makes ResourceBundle throw MissingResourceException.
   */
  public AgentProperty[] getAgentProperties() throws ODKException {
    fOdkUtil.trace(4, 9000, 4, "getAgentVersion");

    fAgentPropertyLabels = ResourceBundle.getBundle(
        "com.ibm.oda.wsdl.WSDLODAMessages");
    AgentProperty wsdlURL = new AgentProperty("WSDL_URL",
                                              5,
                                              fAgentPropertyLabels.getString("WSDLURL"),
                                              false, false, "1", null, null);
    agtProperties[0] = wsdlURL;
    AgentProperty uddiURL = new AgentProperty(
        "UDDI_InquiryAPI_URL", 5,
        fAgentPropertyLabels.getString("UDDIInqApi"),
        false, false, "1", null, null);
    agtProperties[1] = uddiURL;
    AgentProperty serviceProv = new AgentProperty(
        "WebServiceProvider", 5,
        fAgentPropertyLabels.getString("WebServiceProvider"),
        false, false, "1", null, null);
    agtProperties[2] = serviceProv;
    AgentProperty service = new AgentProperty(
        "WebService", 5,
        fAgentPropertyLabels.getString("WebService"),
        false, false, "1", null, null);
    agtProperties[3] = service;

    // Default values: MimeType "xml/soap", BOPrefix "SOAP_" and, below, BOVerb "Create"; the other
    // properties have no default.
    Object[] def = {"xml/soap"};
    AgentProperty mimeType = new AgentProperty(
        "MimeType", 5,
        fAgentPropertyLabels.getString("MimeType"),
        false, false, "1", null, def);
    agtProperties[4] = mimeType;

    Object[] bopref = {"SOAP_"};
    AgentProperty bOPrefix = new AgentProperty(
        "BOPrefix", 5,
        fAgentPropertyLabels.getString("BOPrefix"),
        false, false, "1", null, bopref);
    agtProperties[5] = bOPrefix;

    Object str[] = {"Create"};
    // BOVerb is the only property built with true as the fourth constructor argument.
    AgentProperty bOVerb = new AgentProperty(
        "BOVerb", 5,
        fAgentPropertyLabels.getString("BOVerb"),
        true, false, "1", null, str);
    agtProperties[6] = bOVerb;

    AgentProperty collab = new AgentProperty(
        "Collaboration", 5,
        fAgentPropertyLabels.getString("Collaboration"),
        false, false, "1", null, null);
    agtProperties[7] = collab;

    AgentProperty generateUniqueBOs = new AgentProperty(
        "GenerateUniqueBOs", 5,
        fAgentPropertyLabels.getString("GenerateUniqueBOs"),
        false, false, "1", null, null);
    agtProperties[8] = generateUniqueBOs;

    AgentProperty soapVersion = new AgentProperty(
        "SoapVersion", 5,
        fAgentPropertyLabels.getString("SoapVersion"),
        false, false, "1", null, null);
    agtProperties[9] = soapVersion;

    fOdkUtil.trace(4, 9001, 4, "terminate");
    return agtProperties;
  }

  /**
   * Reads the implementation version from the package manifest; any exception is traced and the
   * empty string is kept.
   */
  public String getAgentVersion()
  {
    fOdkUtil.trace(4, 9000, 4, "getAgentVersion");
    String version = "";
    try
    {
      Package pkg = Package.getPackage("com.ibm.oda.wsdl");
      // A manifest without an implementation version makes this null, so the method can return
      // null.
      version = pkg.getImplementationVersion();
    } catch (Exception e) {
      fOdkUtil.trace(0, 1001, 6,
       e.toString()+WSDLODAUtils.getStackTraceStr(e));
    }

    fOdkUtil.trace(4, 9001, 4, "getAgentVersion");
    return version;
  }

  /**
   * Returns the children of the node named by sParent. An empty parent yields the root level:
   * either service nodes from a WSDL file or URL, or provider nodes from UDDI. Deeper paths are
   * parsed by splitting on colons and dispatched by how many parts they have.
   */
  public TreeNode[] getTreeNodes(String sParent) throws ODKException
  {
    fOdkUtil.trace(4, 9000, 4, "getTreeNodes");
    TreeNode[] tn = {};
    Vector v = new Vector();

    try {
      // Root request: validate the properties first, because bad values must stop the browse
      // before any document is read.
      if (sParent == null || sParent.equals("")) {
        // Read and validate the ODA properties
        this.initAndValidateODAProperties();
        // An empty WSDL_URL selects the UDDI route; a non-empty one is read directly as a file
        // path or URL.
        Object[] wsdlURLValues = fOdkUtil.getAgentProperty("WSDL_URL").allValues;
        String wsdlURL = new String();
        if (wsdlURLValues[0] != null) {
          wsdlURL = wsdlURLValues[0].toString();
        }

        if (wsdlURL == null || wsdlURL.equalsIgnoreCase("")) {
          try{
            // All three UDDI properties must be set before searching; getServiceProviderNodes
            // throws when nothing matches, so a returned list means UDDI mode.
            checkUDDIRequiredParams();
            if (!(v = getServiceProviderNodes()).isEmpty()) {
              WSDLODA.fIsUDDI = true;
            }
          } catch (UDDIException ue) {
            WSDLODA.msg = fOdkUtil.getMsg(1003, 6, ue.getLocalizedMessage());
            fOdkUtil.trace(0, 6,
              WSDLODA.msg+WSDLODAUtils.getStackTraceStr(ue));
            throw new com.valredor.ODK.ODKException(WSDLODA.msg);
          }
        }
        else {
          try {
            // Loads the document and fills svcsList, fBindingList, fMsgList and the types or
            // imports that later calls depend on.
            initWsdlDocument(wsdlURL);
          } catch (WSDLParserException pe) {
            WSDLODA.msg = fOdkUtil.getMsg(1003, 6, pe.getLocalizedMessage());
            fOdkUtil.trace(0, 6,
              WSDLODA.msg+WSDLODAUtils.getStackTraceStr(pe));
            throw new com.valredor.ODK.ODKException(WSDLODA.msg);
          }
          v = getServiceNodes();
        }

        v.copyInto(new TreeNode[v.size()]);
      }
      else {
        // In UDDI mode a parent without a colon is a provider node name, which triggers loading
        // that provider's WSDL for the WebService property.
        if (fIsUDDI) {
          int lastInd = sParent.lastIndexOf(':');
          if (lastInd == -1) {
            try {
              initUddiWsdlDocument(sParent);
            } catch (UDDIException ue) {
              // If we can't getTree nodes we'll need to throw
              // an ODKException
              throw new com.valredor.ODK.ODKException(ue.toString());
            }
            v = getServiceNodes();
          }
          else {
            // parent path is provider:service[:port[:binding[:operation]]]
            int a = 0;
            int b = 0;
            boolean done = false;
            HashMap hm = new HashMap();
            // Example: "P_1:Svc" yields port nodes of Svc, "P_1:Svc:Pt" yields Pt's binding,
            // "P_1:Svc:Pt:Bnd" yields Bnd's operations and "P_1:Svc:Pt:Bnd:op" yields details of
            // op.
            a = sParent.indexOf(':');
            hm.put("provider", sParent.substring(0, a));
            // Step past the colon so the next part starts right after it.
            a++;
            b = sParent.indexOf(":",a);
            if (b != -1) {
              hm.put("service",
                 sParent.substring(a,b));
            }
            else {
              hm.put("service",
                 sParent.substring(a));
              done = true;
            }
            if (done) {
              v = getServicePortNodes((String)hm.get("service"));
            }
            else {
              a = b + 1;
              b = sParent.indexOf(':',a);
              if (b != -1) {
                hm.put("port", sParent.substring(a,b));
              }
              else {
                hm.put("port", sParent.substring(a));
                done = true;
              }
              if(done) {
                v = getBindingNodes(hm);
              }
              else {
                a = b + 1;
                b = sParent.indexOf(':',a);
                if (b != -1) {
                  hm.put("binding", sParent.substring(a,b));
                  // Everything after the fourth colon becomes the operation name, so an operation
                  // containing ':' stays whole.
                  hm.put("operation", sParent.substring(b + 1));
                }
                else {
                  hm.put("binding", sParent.substring(a));
                  done = true;
                }
                if (done) {
                  v = getBindingOperationNodes(hm);
                }
                else {
                  v = getOperationDetailNodes(hm);
                }
              }
            }
          }
        }
        else {
          // Outside UDDI mode, a parent without a colon is a service name and the children are its
          // ports.
          int lastInd = sParent.lastIndexOf(':');
          if (lastInd == -1) {
            v = getServicePortNodes(sParent);
            v.copyInto(new TreeNode[v.size()]);
          }
          else {
            // parent path is service:port[:binding[:operation]]
            int a = 0;
            int b = 0;
            boolean done = false;
            HashMap hm = new HashMap();
            // Example: "Svc:Pt" yields the binding of port Pt, "Svc:Pt:Bnd" yields the operations
            // of Bnd and "Svc:Pt:Bnd:op" yields the input, output and faults of op.
            a = sParent.indexOf(':');
            hm.put("service", sParent.substring(0, a));
            a++;
            b = sParent.indexOf(':',a);
            if (b != -1) {
              hm.put("port", sParent.substring(a,b));
            }
            else {
              hm.put("port", sParent.substring(a));
              done = true;
            }
            if(done) {
              v = getBindingNodes(hm);
            }
            else {
              a = b + 1;
              b = sParent.indexOf(':',a);
              if (b != -1) {
                hm.put("binding", sParent.substring(a,b));
                // Everything after the third colon is taken as the operation name.
                hm.put("operation", sParent.substring(b + 1));
              }
              else {
                hm.put("binding", sParent.substring(a));
                done = true;
              }
              if (done) {
                v = getBindingOperationNodes(hm);
              }
              else {
                v = getOperationDetailNodes(hm);
              }
            }
          }
        }
      }
    }
    catch (WSDLParserException wpe) {
      String t = fOdkUtil.getMsg(1003, 6, wpe.getLocalizedMessage());
      fOdkUtil.trace(0, 6, t+WSDLODAUtils.getStackTraceStr(wpe));
      throw new com.valredor.ODK.ODKException(t);
    }
    tn = new TreeNode[v.size()];
    v.copyInto(tn);
    fOdkUtil.trace(4, 9001, 4, "getTreeNodes");
    return tn;
  }

  /**
   * Traces the agent version, sets a URL handler package default and resets the cached browse
   * state.
   */
  public void init() throws ODKException
  {
    fOdkUtil.trace(4, 9000, 4, "init");
    fOdkUtil.trace(1, 1000, 4, this.getAgentVersion());

    // Default the URL protocol handler packages when none are set.
    String protos = System.getProperty("java.protocol.handler.pkgs");
    // The default is applied only when the property is missing or empty, so any existing setting
    // is kept; the JVM consults these packages when creating URL stream handlers.
    if (protos == null || protos.equals("")) {
      System.setProperty("java.protocol.handler.pkgs", 
                         "com.ibm.net.ssl.internal.www.protocol");

    }
    this.cleanupCach();
    fOdkUtil.trace(4, 9001, 4, "init");
  }

  /**
   * Deletes each listed file that still exists and traces every deletion; a SecurityException is
   * traced and the loop moves on to the next file.
   */
  public void terminate()

  {
    fOdkUtil.trace(4, 9000, 4, "terminate");
    if (busObjFiles != null
        && busObjFiles.length > 0) {
      for (int i = 0; i < busObjFiles.length; i++) {
        File f = busObjFiles[i];
        String s = f.getName();
        try
        {
          if (f.exists() && f.delete()) {
            fOdkUtil.trace(3, 1008, 4, s);
          }
        }
        catch (SecurityException se) {
          fOdkUtil.trace(3, 1009, 4, s);
        }
      }
    }
    fOdkUtil.trace(4, 9001, 4, "terminate");
  }

  /**
   * Builds the lists of supported Bindings and of Messages contained in the
   * given WSDL document, keyed by local name.
   *
   * @param doc
   * @exception WSDLParserException
   */
  private void buildBindingsAndMessageLists(WSDLDocument doc)
      throws WSDLParserException
  {
    fOdkUtil.trace(4, 9000, 4, "buildBindingsAndMessageLists");
    // Unsupported bindings are left out, so getServicePortNodes later skips ports that use them.
    // Names are local parts only, so a later binding or message with the same local name replaces
    // an earlier one. The maps must already exist, which initLists ensures.
    javax.wsdl.Binding[] bindings = doc.getBindings();
    for (int i = 0; i < bindings.length; i++) {
      if (WSDLODAUtils.checkBindingTypeSupport(bindings[i])) {
        String name = bindings[i].getQName().getLocalPart();
        fBindingList.put(name, bindings[i]);
      }
    }

    javax.wsdl.Message[] messages = doc.getMessages();
    for (int i = 0; i < messages.length; i++)
    {
      String name = messages[i].getQName().getLocalPart();
      fMsgList.put(name, messages[i]);
    }
    fOdkUtil.trace(4, 9001, 4, "buildBindingsAndMessageLists");
  }

  /**
   * Builds a list of all services available within the given WSDL,
   * keyed by local name.
   *
   * @param doc WSDLDocument
   */
  private void buildServiceList(WSDLDocument doc) {
    fOdkUtil.trace(4, 9000, 4, "buildServiceList");
    // svcsList must already exist; two services with the same local name in different namespaces
    // collapse into the last one.
    Service[] services = doc.getServices();
    for (int i = 0; i < services.length; i++) {
      String name = services[i].getQName().getLocalPart();
      svcsList.put(name, services[i]);
    }
    fOdkUtil.trace(4, 9001, 4, "buildServiceList");
  }

  /**
   * Checks that every import has a location and a namespace.
   *
   * @param imports javax.wsdl.Import[]
   * @exception WSDLParserException
   */
  private void checkImports(Import[] imports)
      throws WSDLParserException
  {
    fOdkUtil.trace(4, 9000, 4, "checkImports");
    // The first import with a null or empty location or namespace raises message 3009; an empty
    // array passes.
    for (int i = 0; i < imports.length; i++) {
      Import theImport = imports[i];
      if (theImport.getLocationURI() == null
          || theImport.getNamespaceURI() == null
          || theImport.getLocationURI().equals("")
          || theImport.getNamespaceURI().equals("")) {
        msg = fOdkUtil.getMsg(3009, 6);
        fOdkUtil.trace(0, 3009, 6);
        fOdkUtil.sendMsg(msg, 80L);
        throw new WSDLParserException(msg);
      }
    }
    fOdkUtil.trace(4, 9001, 4, "checkImports");
  }

  /**
   * Checks UDDI related ODA properties for empty strings.
   */
  private void checkUDDIRequiredParams()
    throws UDDIException
  {
    // Checked in order inquiry URL, provider, service; the first empty one raises message 5004
    // naming that property.
    if (fOdkUtil.getAgentProperty("UDDI_InquiryAPI_URL").allValues[0] == null ||
        fOdkUtil.getAgentProperty("UDDI_InquiryAPI_URL").allValues[0].toString().equals(""))
    {
      throw new UDDIException(fOdkUtil.getMsg(5004, 6, "UDDI_InquiryAPI_URL"));
    }
    if (fOdkUtil.getAgentProperty("WebServiceProvider").allValues[0] ==
        null || fOdkUtil.getAgentProperty("WebServiceProvider").allValues[0].
        toString().equals(""))
    {
      throw new UDDIException(fOdkUtil.getMsg(5004, 6, "WebServiceProvider"));
    }
    if (fOdkUtil.getAgentProperty("WebService").allValues[0] == null ||
        fOdkUtil.getAgentProperty("WebService").allValues[0].toString().equals("") )
    {
      throw new UDDIException(fOdkUtil.getMsg(5004, 6, "WebService"));
    }
  }


  /**
   * Resets the cached state.
   */
  private void cleanupCach() {
    fOdkUtil.trace(4, 9000, 4, "cleanupCach");
    // svcsList and fMsgList end up null here; initLists recreates them when the next document is
    // loaded.
    fIsUDDI = false;
    this.svcsList = new HashMap();
    this.fBindingList = new HashMap();
    this.fBOPrefix = new String();
    this.fBOVerb = null;
    this.fIsUDDI = false;
    this.fBasePath = null;
    this.fMimeType = null;
    this.fMsgList = null;
    this.svcsList = null;
    this.typesList = new Vector();
    agtProperties = null;
    busObjFiles = null;
    importArrayList = new Vector();
    msg = new String();
    spList = null;
    fOdkUtil.trace(4, 9001, 4, "cleanupCach");
  }


  /**
   * This method returns a list of the bindings for the selected port.
   * @return Vector
   * @param portSelections HashMap
   */
  private Vector getBindingNodes(HashMap portSelections) {
    // Returns exactly one node, the binding of the chosen port; it relies on svcsList having been
    // filled by the root call.
    fOdkUtil.trace(4, 9000, 4, "getBindingNodes");
    Vector ret = new Vector();
    TreeNode tn = null;
    Service service = (Service) svcsList.get(
        portSelections.get("service"));
    javax.wsdl.Port port = service.getPort((String) portSelections.get(
        "port"));
    String name = port.getBinding().getQName().
        getLocalPart();
    tn = new TreeNode(name, "Port Binding", false, true);
    ret.addElement(tn);
    fOdkUtil.trace(4, 9001, 4, "getBindingNodes");
    return ret;
  }

  /**
   * This method returns a list of the binding operations for the selected
   * binding.
   * @return Vector
   * @param bindingSelections HashMap
   */
  private Vector getBindingOperationNodes(HashMap bindingSelections)
  {
    // Lists each operation name of the chosen binding at most once. A name's second occurrence
    // removes it again and sends warning 3017. For example the names a, b, a produce only b; a
    // third a would be added back.
    fOdkUtil.trace(4, 9000, 4, "getBindingOperationNodes");
    Vector ret = new Vector();
    TreeNode tn = null;
    Vector bindingOps = new Vector();

    javax.wsdl.Binding binding = (javax.wsdl.Binding)
        WSDLODA.fBindingList.get(bindingSelections.get("binding"));
    List list = binding.getBindingOperations();
    Iterator ite = list.iterator();
    while (ite.hasNext()) {
      BindingOperationImpl boi = (BindingOperationImpl) ite.next();
      String name = boi.getName();
      if (!bindingOps.contains(name)) {
        bindingOps.add(name);
      }
      else {
        bindingOps.remove(name);
        msg = fOdkUtil.getMsg(3017, 1, name);
        fOdkUtil.trace(2, 1, msg);
        fOdkUtil.sendMsg(msg, 0L);
      }
    }
    for (int i = 0; i < bindingOps.size(); i++) {
      tn = new TreeNode((String) bindingOps.get(i),
                        "Binding Operation", true, true);
      ret.addElement(tn);
    }
    fOdkUtil.trace(4, 9001, 4, "getBindingOperationNodes");
    return ret;
  }

  /**
   * This method returns a list of the binding operation details for the
   * selected binding operation.
   * @return Vector
   * @param bindingOperationSelections HashMap
   */
  private Vector getOperationDetailNodes(HashMap bindingOperationSelections)
  {
    // Emits detail nodes for every operation of the binding whose name equals the selection, so
    // overloaded operations sharing a name all contribute. Each match adds an input node, an
    // output node when one exists, and one node per binding fault.
    fOdkUtil.trace(4, 9000, 4, "getOperationDetailNodes");
    Vector ret = new Vector();
    TreeNode tn = null;
    String name = null;
    String localName = null;
    javax.wsdl.Binding binding = (javax.wsdl.Binding)
        WSDLODA.fBindingList.get(bindingOperationSelections.get(
        "binding"));
    List list = binding.getBindingOperations();
    Iterator ite = list.iterator();
    while (ite.hasNext()) {
      BindingOperationImpl boi = (BindingOperationImpl) ite.next();

      // only add the binding operations that match the one the user selected
      if ((boi.getName()).equals(bindingOperationSelections.get(
          "operation"))) {

        // Get the binding input.  If named, use the name, otherwise
        // use the local name of the input message.
        name = boi.getOperation().getInput().getName();
        // A named input is shown by its own name; otherwise the local name of its message is used,
        // for example "GetQuoteRequest", with the node type "Binding Input Message".
        if (name != null && !name.equals("")) {
          tn = new TreeNode(name, "Binding Input", false, false);
        }
        else {
          localName = boi.getOperation().getInput().getMessage().getQName().
              getLocalPart();
          tn = new TreeNode(localName,
                            "Binding Input Message", false, false);
        }
        ret.addElement(tn);

        Output output = boi.getOperation().getOutput();
        // One-way operations have no output, so only input and fault nodes are added for them.
        if (output != null) {
          // Get the binding output.  If named, use the name,
          // otherwise use the local name of the output message.
          name = output.getName();
          if (name != null && !name.equals("")) {
            tn = new TreeNode(name, "Binding Output",
                              false, false);
          }
          else {
            localName = boi.getOperation().getOutput().getMessage().getQName().
                getLocalPart();
            tn = new TreeNode(localName, "Binding Output Message",
                              false, false);
          }
          ret.addElement(tn);
        }

        // each fault key is unique, so add this fault as a proper tree node.
        Iterator faultNames = boi.getBindingFaults().keySet().iterator();
        while (faultNames.hasNext()) {
          name = (String) faultNames.next();
          tn = new TreeNode(name, "Binding Fault", false, false);
          ret.addElement(tn);
        }

      }
    }
    fOdkUtil.trace(4, 9001, 4, "getOperationDetailNodes");
    return ret;
  }


  /**
   * This method returns a list of Services
   * @return Vector
   */
  private Vector getServiceNodes() {
    // Builds one node per key of svcsList, in the map's unspecified iteration order, each labeled
    // "Web Service".
    fOdkUtil.trace(4, 9000, 4, "getServiceNodes");
    Vector ret = new Vector();
    TreeNode tn = null;
    String type = null;
    Iterator ite = svcsList.keySet().iterator();
    while (ite.hasNext()) {
      if (type == null || type.equals("")) {
        tn = new TreeNode((String) ite.next(), "Web Service", false,
                          true);
      }
      else {
        tn = new TreeNode((String) ite.next(), type, false, true);
      }
      ret.addElement(tn);
    }
    fOdkUtil.trace(4, 9001, 4, "getServiceNodes");
    return ret;
  }

  /**
   * This method returns a list of ports belonging to the selected service.
   * @return Vector
   * @param serviceSelection String
   * @exception WSDLParserException
   */
  private Vector getServicePortNodes(String serviceSelection)
      throws WSDLParserException
  {
    // Lists the ports of the selected service whose binding is in fBindingList. Ports with
    // unsupported bindings are skipped with warning 3016, while a port without any binding aborts
    // the whole listing with message 3019.
    fOdkUtil.trace(4, 9000, 4, "getServicePortNodes");
    Vector ret = new Vector();
    TreeNode tn = null;
    Service service = (Service) svcsList.get(serviceSelection);
    Iterator ports = service.getPorts().values().iterator();
    while (ports.hasNext()) {
      Port port = (Port) ports.next();
      // If port.getBinding is null, we can't handle this.  Throw an error.
      if (port.getBinding() == null) {
        throw new WSDLParserException(fOdkUtil.getMsg(3019, 6, port.getName()));
      }

      String localName = port.getBinding().getQName().getLocalPart();
      if (fBindingList.containsKey(localName)) {
        tn = new TreeNode(port.getName(), "Service Port",
                          false, true);
        ret.addElement(tn);
      }
      else {
        msg = fOdkUtil.getMsg(3016, 1,
                              localName, port.getName());
        fOdkUtil.trace(2, 1, msg);
        fOdkUtil.sendMsg(msg, 0L);
      }
    }
    fOdkUtil.trace(4, 9001, 4, "getServicePortNodes");
    return ret;
  }

  private Vector getServiceProviderNodes() throws UDDIException {
    fOdkUtil.trace(4, 9000, 4, "getServiceProviderNodes");
    // Searches the registry for providers whose name matches the WebServiceProvider property
    // exactly and case-sensitively, and replaces spList with the results on each call.
    spList = new HashMap();
    Vector ret = new Vector();
    TreeNode tn = null;
    ServiceProvider[] sps = null;
    FindQualifiers findQualifiers = null;
    Vector names = null;

    String Url =
        fOdkUtil.getAgentProperty("UDDI_InquiryAPI_URL").allValues[0].toString();
    String spName =
        fOdkUtil.getAgentProperty("WebServiceProvider").allValues[0].toString();

    // Errors from the UDDI lookup are translated into UDDIException
    String xportClass = "org.uddi4j.transport.ApacheSOAPTransport";
    URL endpointURL = null;
    UDDIWSDLProxy proxy = null;
    try {
      endpointURL = new URL(Url);
      proxy = new UDDIWSDLProxy(endpointURL, xportClass);
      findQualifiers = new FindQualifiers();
      findQualifiers.add(new FindQualifier("exactNameMatch"));
      findQualifiers.add(new FindQualifier("caseSensitiveMatch"));
      names = new Vector();
      names.add(new Name(spName));
      sps = proxy.findAllServiceProviders(
          findQualifiers,
          names,
          null,
          null,
          null,
          null,
          false);
    }
    catch (java.net.MalformedURLException mue) {
      msg = fOdkUtil.getMsg(5001, 6, Url, mue.getLocalizedMessage());
      throw new UDDIException(msg);
    }
    catch (AuthenticationFailureException afex) {
      msg = fOdkUtil.getMsg(5002, 6, afex.getLocalizedMessage(),
                           afex.getTargetException().toString());
      throw new UDDIException(msg);
    }
    catch (UDDIWSDLProxyException upe) {
      msg = fOdkUtil.getMsg(5003, 6, upe.getLocalizedMessage(),
                           upe.getTargetException().getMessage());
      msg = fOdkUtil.getMsg(5007, 6, Url, msg);
      throw new UDDIException(msg);
    }

    if (sps != null && sps.length != 0) {
      // Several matches trigger warning 5008 and get numbered names: two providers called "Prov"
      // become "Prov_1" and "Prov_2", while a single match keeps its plain name.
      if (sps.length > 1) {
        msg = fOdkUtil.getMsg(5008, 5, spName);
        fOdkUtil.sendMsg(msg, 0L);
      }
      int count = 1;
      for (int i = 0; i < sps.length; i++) {
        String sName = sps[i].getName();
        if (sps.length > 1) {
          sName = sName + "_" + (new Integer(count)).toString();
          count++;
        }
        // The key equals the node name, so initUddiWsdlDocument can find the provider from the
        // selected parent path.
        spList.put(sName, sps[i]);
        tn = new TreeNode(sName, "Service Provider", false, true);
        ret.addElement(tn);
      }
    }
    else {
      // No matching provider is an error (5006), not an empty tree.
      msg = fOdkUtil.getMsg(5006, 6, spName);
      throw new UDDIException(msg);
    }
    fOdkUtil.trace(4, 9001, 4, "getServiceProviderNodes");
    return ret;
  }

  /**
   * Creates empty service, binding and message lists.
   */
  private void initLists() {
    // Fresh maps for each loaded document discard the previous document's entries; typesList and
    // importArrayList are left alone and only cleanupCach clears them.
    fOdkUtil.trace(4, 9000, 4, "initLists");
    this.svcsList = new HashMap();
    this.fBindingList = new HashMap();
    this.fMsgList = new HashMap();
    fOdkUtil.trace(4, 9001, 4, "initLists");
  }

  /**
   * Loads the WSDL of the configured web service from the given service
   * provider.
   *
   * @param serviceName key of the service provider
   * @exception WSDLParserException
   * @exception UDDIException
   */
  private void initUddiWsdlDocument(String serviceName)
      throws com.ibm.oda.wsdl.exceptions.WSDLParserException,
      UDDIException
  {
    fOdkUtil.trace(4, 9000, 4, "initUddiWsdlDocument");
    initLists();
    try {
      // The parameter is actually the provider node name, used as the key into spList.
      String key = serviceName;
      ServiceProvider provider = (ServiceProvider) spList.get(key);
      String serviceName1 = fOdkUtil.getAgentProperty("WebService").
          allValues[0].toString();
      ServiceDefinition service = null;
      // An unknown key leaves provider null, so the call throws NullPointerException, which is
      // reported as message 5005 just like a missing service.
      try {
        service = provider.getServiceDefinition(serviceName1);
      }
      catch (NullPointerException npe) {
        msg = fOdkUtil.getMsg(5005, 6, key, serviceName1);
        throw new UDDIException(msg);
      }
      if (service == null ) {
        msg = fOdkUtil.getMsg(5005, 6, key, serviceName1);
        throw new UDDIException(msg);
      }

      WSDLServiceInfo serviceInfo = service.
          getServiceImplementation();
      WSDLDocument doc = serviceInfo.getWSDLDocument();
      // Namespace prefixes come from the implementation document, not from any interface document
      // read below.
      fNSPrefixToNSMap = doc.getDefinitions().getNamespaces();
      buildServiceList(doc);
      String filePath = serviceInfo.getWSDLFilename();
      // The implementation file name must contain "http"; its base path is everything up to and
      // including the last slash.
      if (filePath == null || filePath.indexOf("http") == -1) {
        msg = fOdkUtil.getMsg(1010, 6, "Expecting URI of type HTTP");
        throw new WSDLParserException(msg);
      }
      fBasePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);

      // A complete definition supplies bindings, messages and types itself; otherwise each
      // interface document supplies them.
      if (doc.isCompleteServiceDefinition()) {
        buildBindingsAndMessageLists(doc);
        prepareTypes(doc);
      }
      else {
        // Must get service interfaces
        ServiceInterface[] list = service.getServiceInterfaceList();
        boolean inf = false;
        for (int i = 0; i < list.length; i++) {
          WSDLServiceInfo wsi = (WSDLServiceInfo) list[i];
          WSDLDocument serviceInterface = wsi.getWSDLDocument();
          if (serviceInterface != null) {
            buildBindingsAndMessageLists(serviceInterface);
            prepareTypes(serviceInterface);
          }
          // The base path is taken from the last interface that reports itself as a service
          // interface; if none does, message 3022 is raised.
          if (serviceInterface != null && serviceInterface.isServiceInterface()) {
            inf = true;
            filePath = wsi.getWSDLFilename();
            fBasePath = filePath.substring(
                0, filePath.lastIndexOf("/") + 1);
          }
        }
        if (!inf) {
          throw new WSDLParserException(
              fOdkUtil.getMsg(3022, 6));
        }
      }

    }
    catch (InvalidServiceDefinitionException ise) {
      msg = fOdkUtil.getMsg(3011, 6, ise.toString());
      throw new WSDLParserException(msg);
    }
    fOdkUtil.trace(4, 9001, 4, "initUddiWsdlDocument");
  }

  /**
   * Collects the types of the document, or its imports when it has none.
   *
   * @param doc
   * @throws WSDLParserException
   */
  private void prepareTypes(WSDLDocument doc) throws WSDLParserException {
    // Unlike the file route, a document with neither types nor imports is accepted here silently.
    Types types = doc.getDefinitions().getTypes();
    if (types == null) {
      Import[] imports = doc.getImports();
      if (imports != null) {
        checkImports(imports);
        importArrayList.add(imports);
      }
    }
    else
      typesList.add(types);
  }

  /**
   * @param fileLocation
   * @exception WSDLParserException
   */
  private void initWsdlDocument(String fileLocation)
      throws WSDLParserException
  {
    fOdkUtil.trace(4, 9000, 4, "initWsdlDocument");

    // getURI runs before the base path is computed, so a malformed file: URL fails before any
    // parsing starts.
    String uri = getURI(fileLocation);

    // Stash off the base path of this wsdl file for resolving the locations
    // of imported schema.  If there's a protocol present, strip off the
    // filename and use this as the basepath.  If not, resolve the entire
    // file name first, then strip off the filename.
    if (fileLocation.indexOf("http:") != -1 ||
        fileLocation.indexOf("https:") != -1 ||
        fileLocation.indexOf("file:") != -1) {
      this.fBasePath = fileLocation.substring(0,
          fileLocation.lastIndexOf("/") + 1);
    }
    else {
      // For a plain path the base comes from the file URI of its canonical path; if the path is
      // not an existing file, getFileURI returns "" and the base path becomes "".
      String newName = getFileURI(fileLocation);
      this.fBasePath = newName.substring(0,
          newName.lastIndexOf("/") + 1);
    }

    try {
      WSDLDocument doc = new WSDLDocument(uri);
      initWsdlDocument(doc);
    }
    // WSDL4J exceptions are translated into a WSDLParserException
    catch (WSDLException we) {
      // WSDL4J errors keep their text, run through formatMessage.
      msg = formatMessage(we.getMessage());
      throw new WSDLParserException(msg);
    }
    fOdkUtil.trace(4, 9001, 4, "initWsdlDocument");
  }

  /**
   * Returns the file URI of the canonical path, or "" when the location is not a regular file; an
   * IOException during canonicalization becomes message 1010.
   */
  private String getFileURI(String fileLocation)
      throws WSDLParserException
  {
    String newName = "";
    try {
      File f = new File(fileLocation);
      if (f.isFile()) {
        newName = URI.createFileURI(f.getCanonicalFile().
                                    toString()).
            toString();
      }
    }
    catch (IOException ioe) {
      String errMsg = fOdkUtil.getMsg(1010, 6, fileLocation);
      fOdkUtil.trace(0, 1010, 6,
        fileLocation+"  "+WSDLODAUtils.getStackTraceStr(ioe));
      throw new WSDLParserException(errMsg);
    }
    return newName;
  }

  /**
   * This method takes the fileLocation property and generates a URI based on it.
   *
   * @param fileLocation java.lang.String
   * @exception WSDLParserException
   * @return String
   */
  private static String getURI(String fileLocation)
      throws WSDLParserException
  {
    URL url = null;
    String uri = null;
    try {
      if (fileLocation.indexOf("http:") == -1 &&
          fileLocation.indexOf("https:") == -1) {

        if (fileLocation.indexOf("file:") != -1) {
          url = new URL(fileLocation);
          uri = "//" + url.getHost() +
              url.getPath();
        }
        else {
          url = new File(fileLocation).getAbsoluteFile().toURI().toURL();
          // Once the host is added, the scheme is gone from the result.
          if( url.getHost() != null ) {
            uri = "//" + url.getHost() +
                url.getPath();
          }
        }
      }
      else {
        uri = fileLocation;
      }
    }
    catch (MalformedURLException mue) {
      String msg = fOdkUtil.getMsg(1010, 6, mue.toString());
      throw new WSDLParserException(msg);
    }

    return uri;
  }

  /**
   *
   * @param doc com.ibm.uddi4j.wsdl.util.WSDLDocument
   */
  private void initWsdlDocument(WSDLDocument doc)
      throws WSDLParserException
  {
    // Selects the document that carries type information: the document itself when it is complete,
    // otherwise the service interface it references, failing with 3022 when none is found.
    WSDLDocument stub = null;
    initLists();

    // this block gets the "stub" wsdl file which contains type information
    if (doc.isCompleteServiceDefinition()) {
      stub = doc;
    }
    else {
      try {
        stub = doc.findServiceInterface();
        if (stub == null){
          throw new WSDLParserException(
              fOdkUtil.getMsg(3022, 6));
        }
      } catch (WSDLException ex) {
        msg = formatMessage(ex.getMessage());
        throw new WSDLParserException(msg);
      }
    }

    Types types = stub.getDefinitions().getTypes();
    // Without a types section the stub's imports must exist; null imports raise message 3008, and
    // otherwise they are validated and queued for generateDefs.
    if (types == null) {
      Import[] imports = stub.getImports();
      if (imports == null) {
        msg = fOdkUtil.getMsg(3008, 6);
        fOdkUtil.sendMsg(msg, 80L);
        throw new WSDLParserException(msg);
      }
      checkImports(imports);
      importArrayList.add(imports);
    }
    else
      typesList.add(types);

    // Services come from the given document, while bindings and messages come from the stub, which
    // may be the same document.
    buildServiceList(doc);

    // this may be the same wsdl or the "stub" file
    buildBindingsAndMessageLists(stub);
    Definition dfn = stub.getDefinitions();
    if (dfn != null){
      // The prefix map is saved for generateDefs, which passes it to the schema builder.
      fNSPrefixToNSMap = dfn.getNamespaces();
    }
  }

  /**
   * Reads and validates the ODA properties.
   * @exception com.valredor.ODK.ODKException
   */
  private void initAndValidateODAProperties()
      throws com.valredor.ODK.ODKException
  {
    // Reads the BO-related properties into the static fields and validates the SOAP version and
    // unique-BO flag. A null value leaves a field as it was, so the values reset by cleanupCach
    // stay in place.
    Object tmp = null;

    // Validate BOPrefix
    tmp = fOdkUtil.getAgentProperty("BOPrefix").allValues[0];
    if (tmp != null) {
      fBOPrefix = tmp.toString();
    }
    // BOPrefix may not be longer than MAX_BO_PREFIX_LENGTH
    if (fBOPrefix != null && fBOPrefix.length() > MAX_BO_PREFIX_LENGTH) {
      String msg = fOdkUtil.getMsg(1009, 6);
      fOdkUtil.sendMsg(msg, 16L);
      throw new com.valredor.ODK.ODKException(msg);
    }

    // BOVerb
    tmp = fOdkUtil.getAgentProperty("BOVerb").allValues[0];
    if (tmp != null) {
      fBOVerb = tmp.toString();
    }

    // Mime Type
    tmp = fOdkUtil.getAgentProperty("MimeType").allValues[0];
    if (tmp != null) {
      fMimeType = tmp.toString();
    }

    tmp = fOdkUtil.getAgentProperty("SoapVersion").allValues[0];
    if (tmp != null) {
      // After trimming, only "1.1", "1.2" or "" are accepted: " 1.2 " passes, while "2.0" raises
      // message 1011; the value is only validated, not stored.
      String soapVersion = tmp.toString().trim();
      if ((soapVersion != null) &&
           !"1.1".equals(soapVersion) &&
           !"1.2".equals(soapVersion) &&
           !"".equals(soapVersion)) {
        String msg = fOdkUtil.getMsg(1011, 6);
        fOdkUtil.sendMsg(msg, 16L);
        throw new com.valredor.ODK.ODKException(msg);
      }
    }

    tmp = fOdkUtil.getAgentProperty("GenerateUniqueBOs").allValues[0];
    if (tmp != null){
      // Accepts "true" or "false" in any case, or an empty string; anything else raises message
      // 1012, and the value is not stored.
      String genUniqueBOs = tmp.toString().trim();
      if ((genUniqueBOs != null) &&
          !"true".equalsIgnoreCase(genUniqueBOs) && 
          !"false".equalsIgnoreCase(genUniqueBOs) &&
          !"".equals(genUniqueBOs)){
        String msg = fOdkUtil.getMsg(1012, 6);
        fOdkUtil.sendMsg(msg, 16L);
        throw new com.valredor.ODK.ODKException(msg);
      }
    }
  }


}
