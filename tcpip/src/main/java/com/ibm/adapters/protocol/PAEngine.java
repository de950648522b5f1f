package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

/**
 * Base for a protocol adapter engine. Subclasses supply adapterSpecificInit, createPLF and
 * createPHF. init succeeds when at least one of the listener and handler frameworks initializes.
 */
public abstract class PAEngine implements ProtocolAdapterConstants
{
  public static final String copyright = "\n\nLicensed Materials - Property of IBM"
    + "\n5724-i47"
    + "\n(C) Copyright IBM Corporation 2004. All Rights Reserved."
    + "\nUS Government Users Restricted Rights - Use, duplication or disclosure"
    + "\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n\n";

  public static final String PAP_PLF = "ServerConfiguration";
  public static final String PAP_PHF = "ClientConfiguration";

  // Set to true when the connector is shutting down.
  private static volatile boolean toShutdown = false;

  // The connector properties
  protected CWProperty connectorProperties = null;

  // Protocol Listener Framework
  private PAProtocolListenerFramework paPlf = null;

  // Protocol Handler Framework
  private PAProtocolHandlerFramework paPhf = null;

  private PAAgent paAgent = null;

  // Has the agent completed its initialization?
  protected boolean isAgentInitComplete = false;

  // Was the initialization of PLF successful?
  private boolean plfInitSuccess = false;

  // Was the initialization of PHF successful?
  private boolean phfInitSuccess = false;
  
  // Guards against terminating more than once.
  private static boolean terminateCalled = false;

  /**
   * Creates the Protocol Listener Framework (PLF).
   * 
   * @return PAProtocolListenerFramework
   */
  protected abstract PAProtocolListenerFramework createPLF();

  /**
   * Creates the Protocol Handler Framework (PHF).
   * 
   * @return PAProtocolHandlerFramework
   */
  protected abstract PAProtocolHandlerFramework createPHF();

  /**
   * Adapter Specific Initialization, called by init() before the Protocol
   * Listener Framework and the Protocol Handler Framework are created.
   * 
   * @throws PAInitializationException
   */
  protected abstract void adapterSpecificInit() throws PAInitializationException;

  /**
   * Initialize the instance.
   * 
   * @param paAgent - This is the PAAgent.
   * @param connectorProperties - This is the properties pass during init().
   * @throws PAInitializationException
   */
  public void init(PAAgent paAgent, CWProperty connectorProperties) throws PAInitializationException
  {
    String mn = "PAEngine:init";
    CWConnectorUtil.generateAndTraceMsg(4, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
     
    // Clears the static flag, which every engine in the JVM shares, so the frameworks this init
    // starts are not told to stop at once.
    toShutdown = false;
    terminateCalled = false;
    String msg = null;
    this.connectorProperties = connectorProperties;
    this.paAgent = paAgent;
    isAgentInitComplete = false;

    // Runs before either framework is created. An exception here leaves paPlf and paPhf unset and
    // ends init.
    adapterSpecificInit();

    // Create the Protocol Listener Framework.
    this.paPlf = createPLF();
    CWProperty cProp = connectorProperties.getHierChildProp(PAP_PLF);

    CWProperty[] cPropChildren = null;
    // The listener side needs a ServerConfiguration property with at least one child. Otherwise it
    // is logged and counted as failed, and init goes on. paPlf has already been created either
    // way, so terminate still reaches it.
    if ( cProp == null || ((cPropChildren = cProp.getHierChildProps()) == null)
      || (cPropChildren.length == 0))
    {
      CWConnectorUtil.generateAndLogMsg(50008, 4
              , JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAP_PLF );
      plfInitSuccess = false;
    }
    else
    {
      plfInitSuccess = this.paPlf.initialize(this, cProp);
    }

    // Create the Protocol Handler Framework.
    this.paPhf = createPHF();
    cProp = connectorProperties.getHierChildProp(PAP_PHF);

    // cPropChildren is reassigned inside the condition and read again below.
    if ( cProp == null || ((cPropChildren = cProp.getHierChildProps()) == null)
      || (cPropChildren.length == 0))
    {
      CWConnectorUtil.generateAndLogMsg(50087, 
        4,
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAP_PHF );
      // Turns off request processing so doVerbFor returns -1 instead of reaching handlers that
      // were never initialized.
      paPhf.setConsumesAllowed(false);
      phfInitSuccess = false;
    }
    else
    {
      // Now, we want to make sure that at least 1 client is configured.
      if ( !cPropChildren[0].hasChildren() )
      {
        CWConnectorUtil.generateAndLogMsg(50087,
          4
        , JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAP_PHF );
        paPhf.setConsumesAllowed(false);
        phfInitSuccess = false;
      }
      else
        phfInitSuccess = this.paPhf.initialize(this, cProp);
    }

    // One working side is enough. Only when both fail is this fatal.
    if (!plfInitSuccess && !phfInitSuccess)
    {
      msg =CWConnectorUtil.generateMsg(
              50061, 6,
              JavaConnectorUtil.CONNECTOR_MESSAGE_FILE );
      JavaConnectorUtil.logMsg(msg, 8);
      throw new PAInitializationException(msg);
    }

    CWConnectorUtil.generateAndTraceMsg(4, 
      40039, 
      JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
  }

  public void setShutdownFlag()
  {
    toShutdown = true;
  }

  public static boolean getShutdownFlag()
  {
    return toShutdown;
  }

  /**
   * Terminate the connector, only on the first call. This sets the shutdown
   * flag and then terminates the Protocol Listener Framework and the
   * Protocol Handler Framework.
   */
  public boolean terminate()
  {
    String mn = "PAEngine:terminate";
    CWConnectorUtil.generateAndTraceMsg(4, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
     
    boolean plfTerminated = true, phfTerminated = true;
    // terminateCalled is static and init resets it. After the first call following an init, any
    // instance returns true without doing anything.
    if (!terminateCalled)
    {
      terminateCalled = true;
      // Set the flag to terminate the protocolHandler and protocolListener
      // threads
      setShutdownFlag();
      if (paPlf != null)
      {
        plfTerminated = paPlf.terminate();
      }
      if (paPhf != null)
      {
        phfTerminated = paPhf.terminate();
      }
      CWConnectorUtil.generateAndTraceMsg(4, 
        40039, 
        JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
      // False if either framework reported a failed termination.
      return (plfTerminated && phfTerminated);
    }
    else
      return true;
  }

  /**
   * Passes the Business Object to the Protocol Handler Framework.
   * 
   * @param cbo -
   *          This is the Business Object that would be used to return values.
   * @return int - -1 when the connector is not configured for request processing.
   * @throws PADoVerbForException
   * @throws VerbProcessingFailedException
   */
  public int doVerbFor(CWConnectorBusObj cbo) throws PADoVerbForException,
    VerbProcessingFailedException
  {
    String mn = "PAEngine:doVerbFor";
    CWConnectorUtil.generateAndTraceMsg(4, 40038, JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
    // paPhf is set in init, so this method requires init to have run first.
    if (!this.paPhf.isConsumesAllowed())
    {
      JavaConnectorUtil.traceWrite(4,
              "The connector is not configured for Request Processing.");
      return -1;
    }

    CWConnectorUtil.generateAndTraceMsg(4, 
      40039, 
      JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, mn );
    // The handler framework may also return -1, for example after a handler signals shutdown.
    return this.paPhf.doVerbFor(cbo);
}

  public boolean isAgentInitComplete()
  {
    return isAgentInitComplete;
  }

  public void setAgentInitComplete()
  {
    // The listener framework is told only if it initialized. isAgentInitComplete becomes true
    // regardless.
    if ( plfInitSuccess )
    {
      paPlf.setAgentInitComplete();
    }
    this.isAgentInitComplete = true;
  }

  /**
   * Get reference to PAAgent.
   * 
   * @return CWConnectorAgent
   */
  public CWConnectorAgent getConnectorAgent()
  {
    return paAgent;
  }

  /**
   * Get reference to the Protocol Listener Framework.
   * 
   * @return PAProtocolListenerFramework
   */
  public PAProtocolListenerFramework getPAPLF()
  {
    return paPlf;
  }
}
