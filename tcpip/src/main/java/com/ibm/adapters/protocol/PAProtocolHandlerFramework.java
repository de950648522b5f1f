/*
 * Builds, runs and stops the TCP client protocol handlers named in the connector's client
 * configuration. The constructor lets a subclass fill in the handler implementation class names,
 * and initialize then gathers every child of each "Clients" property, instantiates and initializes
 * one handler per distinct trimmed name into handlersTable, and loads the configuration meta
 * object. doVerbFor reads the target handler name from that meta object and hands the business
 * object to that handler's processRequest. terminate stops and removes the registered handlers.
 * The shutdown flag is static state in PAEngine, and consumesAllowed is what PAEngine checks
 * before it forwards any request here.
 */
package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;
import com.ibm.adapters.tcpip.protocolhandlers.PABaseHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Subclasses supply initProtocolDefaultImplClasses; everything else, from handler creation to
 * request routing and shutdown, happens in this class.
 */
public abstract class PAProtocolHandlerFramework implements ProtocolAdapterConstants
{
  public static final String copyright = "\n\nLicensed Materials - Property of IBM" + "\n5724-i47"
      + "\n(C) Copyright IBM Corporation 2004. All Rights Reserved."
      + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
      + "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  // The parent calling the protocol handler framework
  private PAEngine adapterEngine = null;

  // protocolhandler Name vs. protocol handler object
  private HashMap handlersTable = new HashMap();

  /**
   * Holds the handler property nodes that processPhfRelatedProps appends; initialize reads them
   * once and then clears the list.
   */
  private LinkedList handlersProps = new LinkedList();

  // Protocol Handler Framework properties
  private CWProperty phfProperties = null;

  /**
   * Starts true; initialize sets it to whether any handler got registered, terminate sets it
   * false, and PAEngine sets it false when no client configuration exists.
   */
  private boolean consumesAllowed = true;

  /**
   * Of these four names, this class reads only phTcpipDefaultImplClass, through getPhClassName.
   */
  protected String phHttpDefaultImplClass = null;

  protected String phHttpsDefaultImplClass = null;

  protected String phJmsDefaultImplClass = null;

  protected String phTcpipDefaultImplClass = null;

  /**
   * Stays null when the "ConfigurationMetaObject" property is blank or names an unknown spec, and
   * then every doVerbFor call fails.
   */
  private CWConnectorBusObj configurationMetaObject = null;

  public PAProtocolHandlerFramework()
  {
    String mn = "PAProtocolHandlerFramework()";
    CWConnectorUtil.generateAndTraceMsg(5, 40038,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
    // Runs from the constructor, before any subclass field initializers, so an override can only
    // rely on values it sets itself.
    initProtocolDefaultImplClasses();
    
    CWConnectorUtil.generateAndTraceMsg(5, 40039, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
  }

  /**
   * This method is adapter specific. Child classes need to override this method
   * and set into their own local constants.
   *  
   */
  protected abstract void initProtocolDefaultImplClasses();

  /**
   * Initialize the PHF.
   * 
   * @param adapterEngine -
   *          PAEngine reference.
   * @param phfProperties -
   *          Properties related to the Protocol Handler Framework.
   * @throws PAInitializationException
   *  
   */
  public boolean initialize(PAEngine adapterEngine, CWProperty phfProperties)
      throws PAInitializationException
  {
    String mn = "PAProtocolHandlerFramework.initialize()";
    CWConnectorUtil.generateAndTraceMsg(5, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
     
   String msg = null;
   CWConnectorUtil.generateAndLogMsg(
            50063, 2,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

   
    // Both fields must be set before processPhfRelatedProps, which reads phfProperties, and before
    // any handler is handed this framework.
    this.phfProperties = phfProperties;
    this.adapterEngine = adapterEngine;
    processPhfRelatedProps();
       
    Iterator iter = (handlersProps != null) ? handlersProps.iterator() : null;
    PABaseHandler phBase = null;
    String name = null;
    CWProperty paProp = null;
    String phProt = null;
    while (iter != null && iter.hasNext())
    {
      paProp = (CWProperty) iter.next();
      // The trimmed name is the table key, and doVerbFor trims the looked-up name too, so a
      // configured " ClientA " still matches "ClientA".
      name = paProp.getName().trim();
      CWConnectorUtil.generateAndTraceMsg(3, 50065,
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
        paProp == null ? "" : PABoUtil.cwPropertyToString(paProp));

      // Get the Handler type.
       int phTypeValue = getPhType(paProp);
      // The getPhType shown here always returns 3, so a property is skipped here only when a
      // subclass override returns -1.
      if (phTypeValue == -1)
      {
        CWConnectorUtil.generateAndLogMsg(
          50066, 4,
          JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
          paProp == null ? ""
            : PABoUtil.cwPropertyToString(paProp));
        continue;
      }

      // The first property with a given trimmed name wins; for two clients both named "A", only
      // the first is instantiated and the second is logged and skipped.
      if (handlersTable.containsKey(name))
      {
        CWConnectorUtil.generateAndLogMsg(
          50067,
          4,
          JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
          "tcp",
          paProp == null ? "" : paProp.getName(), name);
        continue;
      }

      // Get the Java class implementation of the protocol handler.
      String className = getPhClassName(phTypeValue);
      phProt = getPhProtocol(paProp);

      // If the subclass left the class name null or blank, every client is skipped here, the table
      // stays empty and consumesAllowed ends up false.
      if ((className == null) || (className.trim().length() == 0))
      {
        CWConnectorUtil.generateAndLogMsg(
                50068, 4,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                paProp.getName() == null ? ""
            : paProp.getName(), phProt == null ? ""
            : phProt);
        continue;
      }

      // Needs a public no-argument constructor and a subclass of PABaseHandler; any failure,
      // including a bad cast, aborts the whole initialize, and handlers registered earlier in this
      // loop stay in handlersTable.
      try
      {
        phBase = (PABaseHandler) Class.forName(className).newInstance();
      }
      catch (Exception ex)
      {
         msg = CWConnectorUtil.generateMsg(
                50069, 4,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                className, PABoUtil.cwPropertyToString(paProp));

        JavaConnectorUtil.logMsg(msg);
        throw new PAInitializationException(msg);
      }

      try
      {
        // The handler gets a back reference to this framework and the untrimmed property name, not
        // the trimmed table key.
        phBase.initialize(this, paProp.getName(), paProp);
      }
      catch (PAInitializationException ex)
      {
        String protocolName = "tcp";
        try
        {
          CWConnectorUtil.generateAndTraceMsg(
            5, 50070,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, phBase.getHandlerName(), protocolName);
          phBase.terminate();
          CWConnectorUtil.generateAndTraceMsg(
            5, 50071,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, phBase.getHandlerName(), protocolName);
        }
        catch (PATerminationException ex1)
        {
          CWConnectorUtil.generateAndLogMsg(
                50072, 4,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, phBase.getHandlerName(),
            protocolName);
        }
        throw ex;
      }

      // Only handlers that initialized without an exception are registered.
      handlersTable.put(name, phBase);

      CWConnectorUtil.generateAndTraceMsg(
        3, 50073,
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
        phBase.getHandlerName() == null ? ""
          : phBase.getHandlerName(), phProt == null ? ""
          : phProt);
    }
    // Clearing the list means a second initialize call only sees clients gathered by its own
    // processPhfRelatedProps call.
    handlersProps.clear();
    // The returned value becomes PAEngine's phfInitSuccess, so an empty table makes this framework
    // count as failed there.
    if (this.handlersTable.isEmpty())
    {
      consumesAllowed = false;
      CWConnectorUtil.generateAndLogMsg(
              50074, 4,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
    }
    else
      consumesAllowed = true;

    // The meta object is loaded even when no handler was registered.
    loadStaticMetaObect();
      
  
    CWConnectorUtil.generateAndLogMsg(
            50064, 2,
            JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
    
   CWConnectorUtil.generateAndTraceMsg(5, 40039, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
   return consumesAllowed;
  }

  /**
   * This will load the static meta data objects during startup.
   *  
   */
  private void loadStaticMetaObect()
  {
    String mn = "PAProtocolHandlerFramework.loadStaticMetaObect()";
    CWConnectorUtil.generateAndTraceMsg(5, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
     // The meta object name comes from the static PAAgent.cachedConnectorProperties map, not from
     // phfProperties, so that map must be filled before initialize runs.
     String objectName = (String) PAAgent.cachedConnectorProperties.get(
      "ConfigurationMetaObject");
    if ((objectName == null) || (objectName.trim().length() == 0))
    {
       String msg = CWConnectorUtil.generateMsg(40019,
                                                4,
                                                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                                                "ConfigurationMetaObject");
      JavaConnectorUtil.logMsg(msg, 4);
    }
    else
    {
      CWConnectorUtil.generateAndTraceMsg(3, 
                                          40018,
                                          JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          "ConfigurationMetaObject", objectName);
      // An unknown spec name is only logged, leaving configurationMetaObject null rather than
      // failing startup.
      try
      {
        this.configurationMetaObject = CWConnectorUtil.createBusObj(objectName);
      }
      catch (SpecNameNotFoundException e)
      {
        CWConnectorUtil.generateAndLogMsg(40017, 
                                    4,
                                    JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                                    objectName);
      }
    }
    CWConnectorUtil.generateAndTraceMsg(5, 40039, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
  }

  /**
   * Get the Protocol Handler type.
   * 
   * @param connectorProp -
   *          CWProperty reference.
   * @return int - Always the TCP client type.
   */
  public int getPhType(CWProperty connectorProp)
  {
    // The looked-up protocol is discarded, and the result is the fixed value 3 for every property.
    getPhProtocol(connectorProp);
    
    return 3;
  }

  /**
   * Gets the protocol of the handler described by the CWProperty object.
   * 
   * @param connectorProp -
   *          the CWProperty of the handler.
   * @return String - Always "tcp".
   */
  protected String getPhProtocol(CWProperty connectorProp)
  {
    // The TransportProtocol value is fetched but not used; any handler property yields "tcp".
    connectorProp.getHierChildProp("TransportProtocol");
    return "tcp";
  }

  /**
   * Get the Protocol Handler implementation class name.
   * <p>
   * This is the Java Class that will be instantiated by the framework; the
   * TCP/IP implementation is returned for every handler type.
   * 
   * @param phTypeValue - the handler type.
   * @return Returns the Java Class name that implements the protocol
   */
  private String getPhClassName(int phTypeValue)
  {
    return this.phTcpipDefaultImplClass;
  }

  /**
   * Collects the client handler properties found under "Clients".
   *  
   */
  private void processPhfRelatedProps()
  {
    // Only children named "Clients", compared without case, contribute; each other child is logged
    // with message 50075 and ignored, and several "Clients" children all add their entries in
    // order.
    CWProperty cProps[] = phfProperties.getHierChildProps();
    for (int i = 0; i < cProps.length; i++)
    {
      String name = cProps[i].getName();
      if (name.equalsIgnoreCase("Clients"))
      {
        CWProperty clientProps[] = cProps[i].getHierChildProps();
        // A "Clients" node with no children adds nothing, which later leaves the table empty.
        for (int j = 0; clientProps != null && j < clientProps.length; j++)
        {
          this.handlersProps.add(clientProps[j]);
        }
      }
      else
        CWConnectorUtil.generateAndLogMsg(50075, 
        4,
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE , name );
    }
  }

  /**
   * The flag is static in PAEngine, so setting it through any engine affects every framework and
   * handler that polls it.
   */
  public void setShutdownFlag()
  {
    this.adapterEngine.setShutdownFlag();
  }

  public boolean getShutdownFlag()
  {
    return PAEngine.getShutdownFlag();
  }

  /**
   * Handler lookup runs in order: meta object present, client name found for the business object
   * or "Default", name registered, no shutdown pending; each failed step logs and throws a
   * doVerbFor failure.
   */
  public int doVerbFor(CWConnectorBusObj cbo) throws PADoVerbForException,
    VerbProcessingFailedException
  {
    String mn = "PAProtocolHandlerFramework.doVerbFor()";
    CWConnectorUtil.generateAndTraceMsg(5, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
     String info = "";
    String handlerName = null;
    int retVal = -1;
    PABaseHandler handler = null;

    // Step 1.
    // Find the protocol handler name
    // found in the Meta object property 'client'.
    // Get the protocol handler using the handler name.
    // Now, invoke the protocol handler.processRequest();

    // Step 1 Begin.
    if (configurationMetaObject == null)
    {
       info = CWConnectorUtil.generateMsg(
              40017,
              6,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
              "ConfigurationMetaObject");
      JavaConnectorUtil.logMsg(info);
      throw TCPIPException.generateDoVerbForFailure(info);
    }

    // The meta object attribute named after the business object is parsed for the "client" entry
    // using ";" as separator; for a business object "Order" with no "Order" attribute, the
    // "Default" attribute's client entry is used instead.
    try
    {
      handlerName = PABoUtil.getASIValue(
              configurationMetaObject.getAppText(cbo.getName()), "client", ";");
    }
    catch (AttributeNotFoundException e2)
    {
      try
      {
        handlerName = PABoUtil.getASIValue(
                configurationMetaObject.getAppText("Default"), "client", ";");
      }
      catch (AttributeNotFoundException e)
      {
        info = CWConnectorUtil.generateMsg(
                40005, 6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                configurationMetaObject.getName(), cbo.getName(),
                "Default");
        JavaConnectorUtil.logMsg(info);
        throw TCPIPException.generateDoVerbForFailure(info);
      }
    }
    // An attribute that exists but has no "client" entry gives null and fails here instead of
    // falling back to "Default".
    if (handlerName == null)
    {
      info = CWConnectorUtil.generateMsg(
              40004, 6, 
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
           "client", configurationMetaObject.getName(), cbo.getName());
      JavaConnectorUtil.logMsg(info);
      throw TCPIPException.generateDoVerbForFailure(info);
    }
    handlerName = handlerName.trim();
    // Step 1 End.

    // Step 2.
    // Check if the handlerName is actually implemented as a Protocol handler.

    if (handlersTable.containsKey(handlerName))
    {
      handler = (PABaseHandler) handlersTable.get(handlerName);
      if (handler == null)
      {
         String msg = CWConnectorUtil.generateMsg(
                50076, 6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                handlerName, handlerName);
            
        JavaConnectorUtil.logMsg(msg);
        throw TCPIPException.generateDoVerbForFailure(msg);
      }

      CWConnectorUtil.generateAndTraceMsg(2, 
        50077,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, 
        handlerName, handlerName);
      // retVal stays -1 until processRequest returns; this path itself never yields another value.
      retVal = -1;

      CWConnectorUtil.generateAndTraceMsg(2, 40046,
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
        "PAProtocolHandlerFramework.doVerbFor()", handlerName);

    }
    else
    {
      info = CWConnectorUtil.generateMsg(
              51051, 6,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, handlerName);
      JavaConnectorUtil.logMsg(info);
      throw TCPIPException.generateDoVerbForFailure(info);
    }

    // Shutdown is checked only after the lookup, so an unknown handler name is reported as a
    // lookup error even while shutting down.
    if ((this.adapterEngine == null) || (getShutdownFlag()))
    {
      info = ("The Server is set to Shut Down.");
      throw TCPIPException.generateDoVerbForFailure(info);
    }

    try
    {
      retVal = handler.processRequest(cbo, handlerName);
    }
    catch (TCPIPException pae)
    {
      // A nonzero shutdown indicator turns the failure into a -1 return with the adapter left
      // running; zero terminates the whole engine (both frameworks, once per init) and then
      // throws. Other exceptions from processRequest pass through unchanged.
      if (pae.getShutDownIndicator() != 0)
        retVal = -1;
      else
      {
        // Log the message, terminate the adapter.

        info = CWConnectorUtil.generateMsg(
                40028, 6,
                JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);
        JavaConnectorUtil.logMsg(info);
        adapterEngine.terminate();
        throw TCPIPException.generateDoVerbForFailure(info);
      }
    }
    CWConnectorUtil.generateAndTraceMsg(5, 40039, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );

    return retVal;
  }

  /**
   * Use to trace purpose.
   * 
   * @return String - Returns a string representation of handlersTable
   *         and it's current status.
   */
  private String handlersTableToString()
  {
    // Used only for the trace in terminate; null entries are skipped and the type is always shown
    // as "tcp".
    StringBuffer buff = new StringBuffer();
    Iterator it = this.handlersTable.keySet().iterator();
    PABaseHandler handler = null;
    String key = null;
    buff.append(LINE_SEPARATOR);
    buff.append("<Start of registered handlers list>");
    while (it.hasNext())
    {
      buff.append(LINE_SEPARATOR);
      key = (String) it.next();
      handler = (PABaseHandler) handlersTable.get(key);
      if (handler == null)
        continue;

      String name = handler.getHandlerName();
      buff.append("Name: " + name + ", ");
      String type = "tcp";
      buff.append("Type: " + type + ";");
    }
    buff.append(LINE_SEPARATOR);
    buff.append("<End of registered handlers list>");
    return buff.toString();
  }

  public boolean terminate()
  {
    String mn = "PAAgent.terminate()";
    CWConnectorUtil.generateAndTraceMsg(5, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
    
    // The shutdown flag is raised before the handlers are stopped, so code that polls it can see
    // it while termination is in progress.
    if (adapterEngine != null)
      this.adapterEngine.setShutdownFlag();
    boolean finalResult = true;
    CWConnectorUtil.generateAndTraceMsg(5, 50078,
      JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, handlersTableToString());
    // Disabling consumes first makes PAEngine.doVerbFor return -1 for new requests during
    // shutdown.
    this.setConsumesAllowed(false);
    // Each handler that stops cleanly is removed through the iterator; one that throws stays
    // registered and makes the result false. For three handlers where only the second fails, two
    // are removed, one remains and false is returned.
    synchronized (this.handlersTable)
    {
      Set keys = this.handlersTable.keySet();
      String key = null;
      PABaseHandler handler = null;
      if (keys != null)
      {
        Iterator it = keys.iterator();
        while (it.hasNext())
        {
          String protocolName = "tcp";
          key = (String) it.next();
          handler = (PABaseHandler) handlersTable.get(key);
          try
          {
            CWConnectorUtil.generateAndTraceMsg(
              5, 50070,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, handler.getHandlerName(), protocolName);
            handler.terminate();
            it.remove();
            CWConnectorUtil.generateAndTraceMsg(
              5, 50071,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, handler.getHandlerName(), protocolName);
          }
          catch (PATerminationException ex1)
          {
            finalResult = false;
            CWConnectorUtil.generateAndLogMsg(
              50072, 4,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
              handler.getHandlerName(), protocolName);
          }
        }
      }
    }
    CWConnectorUtil.generateAndTraceMsg(5, 40039, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );

    return finalResult;

  }

  /**
   * Delegates to the engine, so it works only after initialize has set adapterEngine.
   */
  public boolean isAgentInitComplete()
  {
    return this.adapterEngine.isAgentInitComplete();
  }

  public boolean isConsumesAllowed()
  {
    return consumesAllowed;
  }

  public void setConsumesAllowed(boolean consumesAllowed)
  {
    this.consumesAllowed = consumesAllowed;
  }

  /**
   * Returns null when the meta object could not be loaded.
   */
  public CWConnectorBusObj getConfigurationMetaObject()
  {
    return configurationMetaObject;
  }
}
