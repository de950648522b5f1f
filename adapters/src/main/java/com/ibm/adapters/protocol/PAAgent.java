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
 * This class handles the protocol adapters agent initialization and termination. In addition it coordinates the initialization and the termination of the MT engines.
 * It contains the following properties:
 * <li>Configuration meta-object,</li>
 * <li>Java protocol handlers packages</li>
 * <li>Root</li>
 * <li>Benchmark</li>
 * <li>Benchmark Enabled value</li>
 */
public abstract class PAAgent extends CWConnectorAgent
{
    /**
     * This constant holds the copyright statement.
     */
    public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    public final static String P_DH_CONFIG_MO = "DataHandlerMetaObjectName";

    public final static String P_JAVA_PH_PACKAGES = "JavaProtocolHandlerPackages";
    /**
     * This default is written to the JVM property only when no non-blank value is already set
     * there.
     */
    public final static String P_JAVA_PH_PACKAGES_DEFAULT_VALUE = "com.ibm.net.ssl.internal.www.protocol";
	public final static String P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME = "java.protocol.handler.pkgs";

	public final static String P_BENCHMARK = "Benchmark";
	public final static String P_BENCHMARK_ENABLED = "Enabled";

    // Holds the value of the Data Handler meta-object name property in the
    // configuration meta-object.
    protected String dataHandlerConfigMO = null;

    // Constant for Root property
    private final static String P_MY_ROOT = "Root";
    
    /**
     * These fields are static, so every instance in the JVM shares them, and each agentInit
     * overwrites them.
     */
    private static boolean benchmarkEnabled = false;

    // Holds the object that is used to access agent-specific methods, called Agent Util.
    private static PAAgentUtil agentUtilInstance = null;
    private static PABoUtil boUtilInstance = null;

    // Holds the reference of the PAEngine that coordinates the various MT engines.
    private static PAEngine adapterEngine = null;

    // Holds the configuration properties of the connector
    private CWProperty connectorProperties = null;

    /**
	 * <b>This method is a callback that the framework uses to ask
	 * the connector agent to perform initialization. The connector agent
	 * implements this method to handle its specific configuration.</b>
	 * 
	 * @exception PropertyNotSetException
	 * @exception ConnectionFailureException
	 */
    public void agentInit() throws PropertyNotSetException, ConnectionFailureException
    {
        // Init AgentUtil & BoUtil objects
        agentUtilInstance = createAgentUtilInstance();
        boUtilInstance = createBoUtilInstance();

        // Get the configuration properties
        CWProperty mainCWProperty[] = CWConnectorUtil.getAllConfigProperties();

        // A null property array stops init with status -1 before any property is read. The util
        // objects created above stay set.
        if (mainCWProperty == null) // Error log message
        {
            String msgText = CWConnectorUtil.generateMsg(30059, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            CWConnectorUtil.logMsg(msgText, 8);

            CWConnectorExceptionObject ceo = new CWConnectorExceptionObject();

            ceo.setMsg(msgText);
            ceo.setStatus(-1);

            throw new PropertyNotSetException(ceo);
        }
        else
        // re-arrange the properties to create connectorProperty tree
        {
            // All configuration properties are placed under a synthetic "Root" property, and this
            // tree is what adapterEngine.init receives.
            connectorProperties = new CWProperty(P_MY_ROOT, "");
            connectorProperties.setValues(mainCWProperty);
        }

        // Get the benchmark property from the config file and enable/disable
        // benchmark accordingly
        CWConnectorUtil.generateAndTraceMsg(4, 30040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_BENCHMARK);
        String pBenchmark = CWConnectorUtil.getConfigProp(P_BENCHMARK);

        CWConnectorUtil.generateAndTraceMsg(4, 30041, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.objectToString(pBenchmark), P_BENCHMARK);

        // Benchmarking turns on only when the trimmed value equals "Enabled", ignoring case. For
        // example " enabled " turns it on, while "true" or a missing value leaves it off.
        if (pBenchmark != null && pBenchmark.trim().equalsIgnoreCase(P_BENCHMARK_ENABLED))
        {
            CWConnectorUtil.generateAndTraceMsg(5, 30111, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_BENCHMARK, pBenchmark);
            benchmarkEnabled = true;
        }
        else
        {
            CWConnectorUtil.generateAndTraceMsg(5, 30110, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_BENCHMARK, P_BENCHMARK_ENABLED);
            benchmarkEnabled = false;
        }

        // Get the property holding the name of the data handler configuration
        // meta-object
        CWConnectorUtil.generateAndTraceMsg(4, 30040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_DH_CONFIG_MO);
        dataHandlerConfigMO = CWConnectorUtil.getConfigProp(P_DH_CONFIG_MO);

        CWConnectorUtil.generateAndTraceMsg(4, 30041, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerConfigMO == null ? PAAgentUtil.NULL_AS_STRING : dataHandlerConfigMO, P_DH_CONFIG_MO);

        // A missing or whitespace-only meta-object name is fatal. When it is not blank, the
        // untrimmed value goes to DataHandler.setConfigMOName.
        if (dataHandlerConfigMO == null || dataHandlerConfigMO.trim().length() == 0) // If dataHandlerConfigMO is null or empty
        {
            String msgText = CWConnectorUtil.generateMsg(30042, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_DH_CONFIG_MO);

            CWConnectorUtil.logMsg(msgText, 8);

            CWConnectorExceptionObject ceo = new CWConnectorExceptionObject();

            ceo.setMsg(msgText);
            ceo.setStatus(-1);

            throw new PropertyNotSetException(ceo);
        }

        else
        {
            try
            {
                // Any exception from setConfigMOName becomes a PropertyNotSetException with status
                // -1.
                DataHandler.setConfigMOName(dataHandlerConfigMO);

                CWConnectorUtil.generateAndLogMsg(30043, 2, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerConfigMO);
            }
            catch (Exception e)
            {
                // Create error message
                String msgText = CWConnectorUtil.generateMsg(30044, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dataHandlerConfigMO, PAAgentUtil.getDetailedInfo(e));

                CWConnectorUtil.logMsg(msgText);

                CWConnectorExceptionObject ceo = new CWConnectorExceptionObject();

                ceo.setMsg(msgText);
                ceo.setStatus(-1);

                throw new PropertyNotSetException(ceo);
            }
        }

        //Set protocol handler conf property
        CWConnectorUtil.generateAndTraceMsg(4, 30040, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_JAVA_PH_PACKAGES);
        String javaProtocolHandlerPackages = CWConnectorUtil.getConfigProp(P_JAVA_PH_PACKAGES);
        CWConnectorUtil.generateAndTraceMsg(4, 30041, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, javaProtocolHandlerPackages == null ? PAAgentUtil.NULL_AS_STRING : javaProtocolHandlerPackages, P_JAVA_PH_PACKAGES);
        
        boolean protocolHandlerPackagesConfigurationInputWasNotSet = false;

        // When the value is missing or blank, the default package is used and marked as not
        // configured, which lets an existing JVM property take precedence.
        if (javaProtocolHandlerPackages == null || javaProtocolHandlerPackages.trim().length() == 0)
        {
            CWConnectorUtil.generateAndTraceMsg(4, 30093, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_JAVA_PH_PACKAGES, P_JAVA_PH_PACKAGES_DEFAULT_VALUE);
            javaProtocolHandlerPackages = P_JAVA_PH_PACKAGES_DEFAULT_VALUE;
            protocolHandlerPackagesConfigurationInputWasNotSet = true;
        }
    	
        // The JVM property is read before it is overwritten, so a non-blank existing value
        // survives when only the default would replace it.
        String javaProtocolHandlerPackageSystemProperty = System.getProperty(P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME);

        // Keep an existing system property unless the packages were configured explicitly
        if (protocolHandlerPackagesConfigurationInputWasNotSet && javaProtocolHandlerPackageSystemProperty != null && javaProtocolHandlerPackageSystemProperty.trim().length() != 0)
      	{
        	if (CWConnectorUtil.isTraceEnabled(3))
        	{
        		CWConnectorUtil.generateAndTraceMsg(3, 30187, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME, PAAgentUtil.objectToString(javaProtocolHandlerPackageSystemProperty));
        	}
      	}
		else
		{
			// This branch runs when the packages were configured explicitly, or when the JVM
			// property is absent or blank. The trimmed value then replaces any existing JVM-wide
			// setting, so a configured " a.b " is stored as "a.b".
			javaProtocolHandlerPackageSystemProperty = javaProtocolHandlerPackages.trim();

			CWConnectorUtil.generateAndTraceMsg(3, 30094, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME, javaProtocolHandlerPackageSystemProperty);
			System.setProperty(P_JAVA_PH_PACKAGES_SYSTEM_PROPERTY_NAME, javaProtocolHandlerPackageSystemProperty);
		}

        try
        {
            customAgentInit();
        }
        catch (PAInitializationException ie)
        {
            // The engine for this run is not created yet, so terminate() acts only on an engine
            // left in the static field by an earlier init. If there is none, it returns 0.
            terminate();

            // Create error message
            String msgText = CWConnectorUtil.generateMsg(30161, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(ie));

            CWConnectorUtil.logMsg(msgText, 8);

            CWConnectorExceptionObject ceo = new CWConnectorExceptionObject();

            ceo.setMsg(msgText);
            ceo.setStatus(-2);

            // Failures in custom init and in engine init are raised as ConnectionFailureException
            // with status -2. Property failures above use PropertyNotSetException with status -1.
            throw new ConnectionFailureException(ceo);
        }
      
        // Create and init the Adapter Engine
        adapterEngine = createAdapterEngine();

        try
        {
            adapterEngine.init(this, connectorProperties);
        }
        catch (PAInitializationException ae)
        {
            terminate();

            // Create error message
            String msgText = CWConnectorUtil.generateMsg(30045, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(ae));

            CWConnectorExceptionObject ceo = new CWConnectorExceptionObject();

            ceo.setMsg(msgText);
            ceo.setStatus(-2);

            throw new ConnectionFailureException(ceo);
        }
    }

    /**
	 * This method instantiates the agent specific instance of the PAEngine.
	 * 
	 * @return <code>PAEngine</code> instance of the agent PAEngine instance.
	 */
    protected abstract PAEngine createAdapterEngine();

    /**
     * Lets the concrete agent apply its own settings during initialization.
     */
    protected abstract void customAgentInit() throws PAInitializationException;
    
    /**
	 * <b>This method is a callback that the Framework uses to
	 * release connector agent-specific resources prior to
	 * shutting down the connector agent.</b>
	 * 
	 * @return <code>int</code> 0 successful termination, -1 otherwise.
	 */
    public int terminate()
    {
        // Returns 0 when no engine exists, for example when agentInit failed before creating one.
        if (adapterEngine != null)
        {
            if (!adapterEngine.terminate())
            {
                return FAIL;
            }
        }

        return SUCCEED;
    }

    /**
     * This method is a callback that is called by the framework to determine which BO handler the adapter uses to handle each BO type.
     * 
     * @param boType
     *            Business object type name.
     * @return (Business object handler)
     */
    public abstract CWConnectorBOHandler getConnectorBOHandlerForBO(String boType);

    /**
	 * <b>This method is a callback that the Framework calls periodically.
	 * It completes the agent initialization, marks the connector as active
	 * and reports whether the connector is shutting down.</b>
	 * 
	 * @return <code>int</code> 0 normally, -2 to request a shutdown, -1 while terminating
	 */
    public int pollForEvents()
    {
    	// The engine is dereferenced without a null check, so agentInit must have created it. The
    	// first poll marks init complete unless a shutdown is already flagged.
    	if (!adapterEngine.isAgentInitComplete() && !PAEngine.getShutdownFlag())
    	{
    		adapterEngine.setAgentInitComplete();
    	}

        // Waiting threads are woken on every poll, not only when the active state first changes.
        synchronized (PAEngine.connectorStateSemaphore) // Mark the connector active and wake up waiting threads
        {
            if (!PAEngine.isConnectorActive())
            	PAEngine.setConnectorActiveState(true);

            PAEngine.connectorStateSemaphore.notifyAll();
        }

    	// Returns -2 to ask the framework to shut down. Once termination has begun, the result is
    	// -1.
    	if (PAEngine.getShutdownFlag())
        {
            if (!PAEngine.isTerminating())
            {
                return -2;
            }
            else
            {
                return FAIL;
            }
        }
        else
        {
            return SUCCEED;
        }
    }


    /**
     * Returns null until agentInit has run.
     */
    public static PAAgentUtil getAgentUtilInstance()
    {
        return agentUtilInstance;
    }

    public static PABoUtil getBoUtilInstance()
    {
        return boUtilInstance;
    }

    /**
	 * This method creates the agent-specific AgentUtil sub-object.
	 * 
	 * @return PAAgentUtil (reference to the PAAgentUtil object).
	 */
    protected abstract PAAgentUtil createAgentUtilInstance();
    protected abstract PABoUtil createBoUtilInstance();

    /**
     * Returns null until agentInit reaches engine creation.
     */
    public static PAEngine getPAEngine()
    {
        return adapterEngine;
    }
    
    public static boolean isBenchmarkEnabled()
	{
	    return benchmarkEnabled;
	}

}
