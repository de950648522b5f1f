/*
 * Turns the connector configuration into shared static state for the subclasses and the engine,
 * then starts the engine. agentInit runs a fixed sequence. It builds the utility instances through
 * subclass factories, wraps all configuration properties, reads the Benchmark flag, then requires
 * and registers the data handler meta-object name. It then settles the java.protocol.handler.pkgs
 * system property, calls the subclass hook customAgentInit, and finally creates the engine and
 * initializes it with this agent and the wrapped properties. Property problems surface as
 * PropertyNotSetException with status -1, while hook and engine failures run terminate and surface
 * as ConnectionFailureException with status -2. pollForEvents later updates the engine's init and
 * active state and reports shutdown through its return code.
 */
package com.ibm.adapters.protocol;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;

/**
  *  This is the abstract class for all the Protocol Adapter Agent classes.
  *  It contains the Connector Properties.
  *  The <code>PAAgent</code> class has an instance of an object
  *  of type <code>PAEngine</code> for processing events.
  *
  */
public abstract class PAAgent extends CWConnectorAgent {

  public static final String	COPYRIGHT	=
    "(C) Copyright IBM Corporation 2003.";
  /** Configuration property DataHandlerMetaObjectName name */

  public static final String P_DH_CONFIG_MO = "DataHandlerMetaObjectName";

  /** Configuration property JavaProtocolHandlerPackages name */

  public static final String P_JAVA_PH_PACKAGES = "JavaProtocolHandlerPackages";
  /**
   * Used in place of JavaProtocolHandlerPackages when that property is missing or blank.
   */
  public static final String
    P_JAVA_PH_PACKAGES_DEFAULT_VALUE =
    "com.ibm.net.ssl.internal.www.protocol";

  /**
   * JVM system property that agentInit may overwrite with the chosen package list; the JDK
   * consults it when resolving URL protocol handlers.
   */
  public
    static final String
    P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME
    = "java.protocol.handler.pkgs";

  /**
   * Name of the configuration property read in agentInit; only a value matching
   * P_BENCHMARK_ENABLED switches benchmark mode on.
   */
  public static final String P_BENCHMARK = "Benchmark";

  /** Constant used for enabling or disabling benchmark mode. */

  public static final String P_BENCHMARK_ENABLED = "Enabled";

  /** Name of the data handler meta-object */

  protected String dataHandlerConfigMO = null;

  /** The root for all configuration properties. */

  private static final String P_MY_ROOT = "Root";

  /** Flag used for benchmark mode . */

  private static boolean
    benchmarkEnabled
    = false;

  /** Instance of <code>PAAgentUtil</code> */

  private static PAAgentUtil agentUtilInstance = null;

  /** Instance of <code>PABoUtil</code> */

  private static PABoUtil boUtilInstance = null;

  /** Instance of <code>PAEngine</code> */

  private static PAEngine adapterEngine = null;

  /** The root of all configuration properties. */

  private CWProperty connectorProperties = null;

  /**
   *  The constructor for the Protocol Adapter Agent.
   */
  public PAAgent() {
  }


  /** Initializes the adapter agent.
   *
   */

  public void agentInit()
    throws PropertyNotSetException, ConnectionFailureException {

    // The utility factories run first, so getAgentUtilInstance and getBoUtilInstance already
    // return the new objects to any code that customAgentInit or the engine calls later; these
    // statics are shared by every instance and replaced on each agentInit.
    agentUtilInstance = createAgentUtilInstance();

    boUtilInstance = createBoUtilInstance();

    CWProperty
      configProperties[] = CWConnectorUtil.getAllConfigProperties();

    // Without any configuration properties initialization stops here; the message is logged and
    // thrown with status -1.
    if (configProperties == null) {
      String 
        msg
        =
        CWConnectorUtil.generateMsg(
          30059,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      CWConnectorUtil.logMsg(
        msg,
        8);

      CWConnectorExceptionObject
        excpObj =
        new CWConnectorExceptionObject();
      excpObj.setMsg(msg);
      excpObj.setStatus(-1);
      throw new PropertyNotSetException(excpObj);
    }
    // Wraps all configuration properties under one root property; this object is what the engine
    // receives in init.
    connectorProperties = new CWProperty(P_MY_ROOT, "");

    connectorProperties.setValues(configProperties);

		// Obtain property value for Benchmark.

		CWConnectorUtil.generateAndTraceMsg(4, 30040, 
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                      P_BENCHMARK);

    String benchmarkMode = CWConnectorUtil.getConfigProp(P_BENCHMARK);

		CWConnectorUtil.generateAndTraceMsg(4, 30041, 
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
		                                      PAAgentUtil.objectToString(benchmarkMode), P_BENCHMARK);

		// Benchmark mode is on only when the trimmed value equals Enabled, ignoring case: "
		// enabled " turns it on, while null, "yes" or "true" leave it off. The flag is static, so
		// the last agentInit decides it for the whole process.
		if (benchmarkMode == null ||
		    !(benchmarkMode.trim().equalsIgnoreCase(P_BENCHMARK_ENABLED))) {
      CWConnectorUtil.generateAndTraceMsg(5, 30110,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          P_BENCHMARK, P_BENCHMARK_ENABLED);
      benchmarkEnabled = false;
		} else {
      CWConnectorUtil.generateAndTraceMsg(5, 30111,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          P_BENCHMARK, benchmarkMode);
      benchmarkEnabled = true;
		}

    CWConnectorUtil.generateAndTraceMsg(4, 30040, 
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        P_DH_CONFIG_MO);
    dataHandlerConfigMO   = CWConnectorUtil.getConfigProp(P_DH_CONFIG_MO);
    CWConnectorUtil.generateAndTraceMsg(4, 30041,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        ((dataHandlerConfigMO == null)?"null/not initialized":dataHandlerConfigMO), P_DH_CONFIG_MO);

    // A missing or whitespace-only meta-object name is fatal, because the data handler
    // registration below needs it.
    if (dataHandlerConfigMO == null ||
        dataHandlerConfigMO.trim().length() == 0) {
      String
        errMsg = CWConnectorUtil.generateMsg (
          30042, 
          8, 
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_DH_CONFIG_MO
        );
      CWConnectorUtil.logMsg(errMsg, 8);
      CWConnectorExceptionObject
        excpObj =
        new CWConnectorExceptionObject();
      excpObj.setMsg(errMsg);
      excpObj.setStatus(-1);
      throw new PropertyNotSetException(excpObj);
    } // if()

// Register the data handler meta-object name.

    try {
      // Any exception from registering the name, checked or not, is logged and rethrown as
      // PropertyNotSetException with status -1, so configuration problems reach callers as one
      // failure type.
      DataHandler.setConfigMOName(dataHandlerConfigMO);
      CWConnectorUtil.generateAndLogMsg(30043, 2,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerConfigMO);

    } catch (Exception e) {
      String
        errMsg
        =
        CWConnectorUtil.generateMsg(
          30044,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          dataHandlerConfigMO,
          PAAgentUtil.getDetailedInfo(e));
      CWConnectorUtil.logMsg( errMsg);
      CWConnectorExceptionObject
        excpObj =
        new CWConnectorExceptionObject();
      excpObj.setMsg(errMsg);
      excpObj.setStatus(-1);
      throw new PropertyNotSetException(excpObj);

    } // catch

// Obtain property value for JavaProtocolHandlerPackages

    CWConnectorUtil.generateAndTraceMsg(4, 30040, 
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        P_JAVA_PH_PACKAGES);
    String javaPHPackagesStr     = CWConnectorUtil.getConfigProp(P_JAVA_PH_PACKAGES);
    CWConnectorUtil.generateAndTraceMsg(4, 30041,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        ((javaPHPackagesStr == null)?"null/not initialized":javaPHPackagesStr), P_JAVA_PH_PACKAGES);

    boolean
      usingDefaultValue
      = false;

    // Blank or missing values fall back to the default package list, and usingDefaultValue records
    // that the value was not configured.
    if (javaPHPackagesStr == null || javaPHPackagesStr.trim().length() == 0) {
      CWConnectorUtil
        .generateAndTraceMsg(
          4,
          30093,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          P_JAVA_PH_PACKAGES,
          P_JAVA_PH_PACKAGES_DEFAULT_VALUE);

      javaPHPackagesStr = P_JAVA_PH_PACKAGES_DEFAULT_VALUE;
      usingDefaultValue = true;
    } // if

// read the system property java.protocol.handler.pkgs

    String
      systemPropValue
      =
      System.getProperty(
        P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME);

    // An existing system property is kept when only the default would replace it.
    boolean
      dontAlterSystemProperty
      =
      usingDefaultValue && systemPropValue != null
        && systemPropValue.trim().length() != 0;

    // Example: with no configured value and the system property already set to a.b, a.b is kept
    // and only traced. With a configured value x.y, the system property becomes x.y even if a.b
    // was there. With neither set, the default is written.
    if (dontAlterSystemProperty) {
      if (CWConnectorUtil.isTraceEnabled(3)) {
        CWConnectorUtil
          .generateAndTraceMsg(
            3,
            30187,
            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME,
            PAAgentUtil.objectToString(systemPropValue));
      } // if

    } else {
      // Surrounding spaces of a configured value are removed before it is written into the system
      // property.
      javaPHPackagesStr = javaPHPackagesStr.trim();

      CWConnectorUtil
        .generateAndTraceMsg(
          3,
          30094,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME,
          javaPHPackagesStr);

      System.setProperty(
        P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME,
        javaPHPackagesStr);
    } // if

    try {
      // The hook runs after the shared properties are settled but before the engine is created. On
      // its failure terminate finds adapterEngine still holding the engine of any earlier
      // agentInit, or null the first time, and only that is terminated.
      customAgentInit();
    } catch (PAInitializationException e) {
      terminate();
      String msg =
        CWConnectorUtil.generateMsg(
          30161,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          PAAgentUtil.getDetailedInfo(e));
      CWConnectorUtil.logMsg( msg, 8);

      CWConnectorExceptionObject
        excpObj =
        new CWConnectorExceptionObject();
      excpObj.setMsg(msg);
      excpObj.setStatus(-2);
      throw new ConnectionFailureException(excpObj);
    }

    // The engine is stored in the static field before init, so getPAEngine already returns it
    // while init runs and terminate can reach it if init fails.
    adapterEngine = createAdapterEngine();

    try {
      adapterEngine.init(
        this,
        connectorProperties
        );

    } catch (PAInitializationException e) {
      terminate();
      String msg =
        CWConnectorUtil.generateMsg(
          30045,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          PAAgentUtil.getDetailedInfo(e));

      CWConnectorExceptionObject
        excpObj =
        new CWConnectorExceptionObject();
      excpObj.setMsg(msg);
      excpObj.setStatus(-2);
      throw new ConnectionFailureException(excpObj);
    }
  }

  /**
   * Subclass factory for the engine; called once per agentInit, only after customAgentInit
   * succeeds.
   */
  protected abstract PAEngine createAdapterEngine();

  protected abstract void customAgentInit()
    throws PAInitializationException;
  /**
   *  Terminates the lifecycle of the VALREDOR Connector
   *  by terminating the adapter engine, if one exists.
   */
  public int terminate() {

    // Returns 0 whether or not an engine exists; with no engine yet nothing is done.
    if( adapterEngine != null )
    adapterEngine.terminate();

    return 0;
  } // terminate

  public abstract CWConnectorBOHandler getConnectorBOHandlerForBO(String boName);

  /**
   * (non-Javadoc)
   * @see com.valredor.cwconnectorapi.CWConnectorAgent#pollForEvents()
   */
  public int pollForEvents()
  {
      // The first poll that finds the engine not yet marked complete marks it, unless shutdown has
      // been requested, in which case the engine stays unmarked.
      if (!adapterEngine.isAgentInitComplete() &&
          !PAEngine.getShutdownFlag())
      {
        adapterEngine.setAgentInitComplete();
      }

      // The active state changes and the notification is sent under the shared semaphore's
      // monitor, so threads waiting on it see the active state when woken; notifyAll runs on every
      // poll, not only on the first activation.
      synchronized (PAEngine.connectorStateSemaphore) 
      {
         if (!PAEngine.isConnectorActive())
         {
           PAEngine.setConnectorActiveState(true);
         }

         PAEngine.connectorStateSemaphore.notifyAll();
      }
          
      // With shutdown requested this returns -2 while the engine is not yet terminating and -1
      // once it is; otherwise 0.
      if (PAEngine.getShutdownFlag())
      {
        // Take the required action to quiesce connector.
        if (!PAEngine.isTerminating()) {
          return -2;
        }
        return -1;
      }
  
      return 0; 
  }

  /**
   * Null until agentInit has run createAgentUtilInstance.
   */
  public static PAAgentUtil getAgentUtilInstance()
  {
    return agentUtilInstance;
  }

  public static PABoUtil getBoUtilInstance()
  {
    return boUtilInstance;
  }
  
  
  protected abstract PAAgentUtil createAgentUtilInstance();
  
  protected abstract PABoUtil createBoUtilInstance();
  

/**
 *  Returns the instance of <code>PAEngine</code>.
 *
 *  @return	the instance of <code>PAEngine</code>.
 */

public static PAEngine getPAEngine() {
	// Null until agentInit reaches engine creation; set even if the engine's init then fails.
	return (adapterEngine);
} //getPAEngine

/**
 * Returns whether running in benchmark mode.
 * 
 * @return Whether running in benchmark mode.
 */

public static boolean isBenchmarkEnabled() {
  return (benchmarkEnabled);
}

}
