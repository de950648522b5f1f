package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;

/**
 * Abstract superclass for defining the core functionality for this protocol adapter. These
 * are the core services for starting, running and terminating the adapter. This is a high-level
 * interface.
 */
 
public abstract class PAEngine
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
    
    public static final String PAP_PLF = "ProtocolListenerFramework";
    public static final String PAP_PHF = "ProtocolHandlerFramework";
    public static final String PAP_PROXY_SERVER = "ProxyServer";
    public static final String PAP_SSL = "SSL";
    public static final String PAP_JNDI = "JNDI";    
    
    /**
     * Being static and public, this lock is shared by every engine instance and by any outside
     * code that waits on it.
     */
    public static Object connectorStateSemaphore = new Object();   // Guards the connector state and shutdown flag
    
    private static volatile boolean connectorActive = true; // The connector starts active 

    protected CWProperty connectorProperties = null;
    
    private PAProtocolListenerFramework paPlf = null;
    private PAProtocolHandlerFramework paPhf = null;
    private PAAgent paAgent = null;

    protected PASecurityContext paSecurityContext = null;
    protected PAProxyContext   paProxyContext = null;
    protected PAJNDIContext paJNDIContext = null;

    // plfInitSuccess and phfInitSuccess are used to determine if at least one of the PLF or PHF was successful
    // with initialization.  If neither is, this is fatal.
    private boolean plfInitSuccess = false;
    /**
     * These flags are per instance, while the shutdown and terminating flags are static.
     */
    private boolean phfInitSuccess = false;
    
    /**
     * Initializes the ProxyServer settings for components of this protocol agent.
     */
    protected void initProxyContext()
    {
        // Initialize the ProxyServer properties for the protocol engine
        CWProperty cwprop = connectorProperties.getHierChildProp(PAEngine.PAP_PROXY_SERVER);
        // A missing or empty ProxyServer section is only logged. The context below is still
        // created from cwprop, even when cwprop is null.
        if (cwprop == null || cwprop.getHierChildProps() == null || cwprop.getHierChildProps().length == 0) {
            CWConnectorUtil.generateAndLogMsg(
                    30056,
                4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAP_PROXY_SERVER);
        } else {
            // The configuration is traced only when the section has children.
            if (CWConnectorUtil.isTraceEnabled(5)) {
                CWConnectorUtil.generateAndTraceMsg(
                       5,
                       40504,
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
                    PAAgentUtil.cwPropertyToString(cwprop));
            }
        }

        // Create the Proxy Context with these properties
        HashMap properties = PAAgentUtil.cwPropertyToHashMap(cwprop, true);
        // Each call replaces any earlier proxy context.
        paProxyContext = new PAProxyContext();
        paProxyContext.initialize(properties);
    }
    
    /**
     * Initializes the JNDI context for components of this protocol agent.
     */
    protected void initJNDIContext()
        throws PAInitializationException
    {
        // Initialize the JNDI properties for the protocol engine
        CWProperty cwprop = connectorProperties.getHierProp(PAEngine.PAP_JNDI);
        // As with the proxy settings, a missing JNDI section is only logged here and does not stop
        // the context from being created.
        if (cwprop == null || cwprop.getHierChildProps() == null || cwprop.getHierChildProps().length == 0) {            
            CWConnectorUtil.generateAndLogMsg(
                    30056,
                4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAP_JNDI);
        }
        
        // Create the JNDI Context with these properties
        HashMap properties = PAAgentUtil.cwPropertyToHashMap(cwprop, true);
        paJNDIContext = new PAJNDIContext();
        paJNDIContext.initialize(properties);
    }    

    /**
     * Initialize the security context
     */
    protected void initSecurityContext()
        throws PAInitializationException
    {
        // Initialize the SSL properties for the protocol engine
        CWProperty cwprop = connectorProperties.getHierProp(PAEngine.PAP_SSL);
        // A missing SSL section is only logged, and the security context is still created and
        // initialized.
        if (cwprop == null || cwprop.getHierChildProps() == null || cwprop.getHierChildProps().length == 0) {            
            CWConnectorUtil.generateAndLogMsg(
                    30056,
                4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAP_SSL);
        }
        
        // Create the security context with these properties
        HashMap properties = PAAgentUtil.cwPropertyToHashMap(cwprop, true);
        paSecurityContext = new PASecurityContext();
        paSecurityContext.initialize(properties);    
    }


    /**
     * Generates a PAProtocolListenerFramework object for this protocol adapter. This
     * PAProtocolListenerFramework implementation is always specific to this protocol adapter.
     * @return A PAProtocolListenerFramework object implementation for this protocol adapter.
     */
    protected abstract PAProtocolListenerFramework createPLF();

    /**
     * Generates a PAProtocolHandlerFramework object for this protocol adapter. This
     * PAProtocolHandlerFramework implementation is always specific to this protocol adapter.
     * @return A PAProtocolHandlerFramework object implementation for this protocol adapter.
     */
    protected abstract PAProtocolHandlerFramework createPHF();

    /**
     * Initializes any objects or settings for the protocol engine that are specific to this adpater. This
     * method is invoked before those that are generic to all protocol adapters.
     * @throws PAInitializationException - Indicates some type of failure with the initialization.
     */
    protected abstract void adapterSpecificInit()
        throws PAInitializationException;

    /**
     * The public initialization routine. This method is responsible
     * for creating all the major components of the protocol adapter
     * and initializing them to their starting state. (However, it
     * does not actually start the protocol adapter running). If
     * neither the PLF nor the PHF can be initialized, an exception
     * is thrown.
     * 
     * @param paAgent - The agent this engine works for.
     * @param connectorProperties - The connector properties.
     */    
    public void init(PAAgent paAgent, CWProperty connectorProperties)
        throws PAInitializationException
    {
        // These flags are static, so a new init() clears shutdown and termination for every engine
        // in the process. This lets a re-initialized engine accept work after an earlier
        // terminate().
        toShutdown = false;
        isTerminating = false;
        this.connectorProperties = connectorProperties;
        this.paAgent = paAgent;
        isAgentInitComplete = false;

        // Allow the protocol adapter to perform any special pre-initialization steps that it may need for itself
        // and not specifically for the PLF or PHF (which are done generically below).
        adapterSpecificInit();
        
        // Initialize the PLF
        paPlf = createPLF();
        
        // Next, if there is the proper property configuration for the PLF, then initialize
        // the PLF.
        CWProperty cwprop = connectorProperties.getHierChildProp(PAP_PLF);
        // A missing PLF section is a logged warning, not an error. Failure only counts when the
        // PHF also fails.
        if ((cwprop == null) || (cwprop.getHierChildProps() == null || cwprop.getHierChildProps().length == 0)) {            
            CWConnectorUtil.generateAndLogMsg(
                    30054,
                4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAP_PLF);
            plfInitSuccess = false;
        } else {
            plfInitSuccess = paPlf.initialize(this, cwprop);    
        }
        
        // Initialize the PHF
        paPhf = createPHF();
        
        // Next, if there is the proper property configuration for the PHF, then initialize
        // the PHF; otherwise consuming business objects is not allowed.
        cwprop = connectorProperties.getHierChildProp(PAP_PHF);
        if ((cwprop == null) || (cwprop.getHierChildProps() == null || cwprop.getHierChildProps().length == 0)) {
            CWConnectorUtil.generateAndLogMsg(
                    30053,
                4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAP_PHF);
            // Consuming is disabled only when the PHF section is missing. If initialize() merely
            // returns false, the consume setting is left as the PHF has it.
            paPhf.setConsumesAllowed(false);
            phfInitSuccess = false;
        } else {
            phfInitSuccess = paPhf.initialize(this, cwprop);     
        }
        
        // If both failed, initialization fails
        if (!plfInitSuccess && !phfInitSuccess) {
            // Create an error message
            String msg = CWConnectorUtil.generateMsg(
                  30080,
                  6,
                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            // This throws only when both frameworks fail. With just the PLF working, the adapter
            // can still listen, but doVerbFor() rejects every business object.
            throw new PAInitializationException(msg);         
        }
    }
        
    /*
     * This is used to notify agents to shutdown, so they can perform
     * whatever processing is necessary and then release cleanly.
     */
    private static volatile boolean toShutdown = false;
    
    /**
     * Once set, the flag is cleared only by init().
     */
    public void setShutdownFlag()
    {
        synchronized (connectorStateSemaphore) {
            toShutdown = true;
            // This wakes every thread waiting on connectorStateSemaphore, including waits
            // unrelated to shutdown, so waiters should recheck their condition.
            connectorStateSemaphore.notifyAll();  // Also, be sure to wake up anyone waiting for
                                                  // the shutdown flag.
        }
    }

    /**
     * Get the JNDI context for this protocol adapter. If
     * there is no context, then return null.
     */    
    public PAJNDIContext getJNDIContext() {
        return paJNDIContext;
    }
    
    /**
     * Get the security context for this protocol adapter. The security
     * context should enable the protocol agent to use SSL if this
     * is supported in the implementation of the protocol adapter.
     */
    public PASecurityContext getSecurityContext()
    {
        return paSecurityContext;
    }

    /**
     * The method invoked by protocol adapters to notify the
     * rest of the application that an application-specific
     * event has occurred. The business object is passed on
     * to the agent.
     * 
     * @param appEventData The business object for the event.
     *        
     * @return The status returned by the agent.
     */
    public int gotApplEvent(CWConnectorBusObj appEventData)
    {
        return paAgent.gotApplEvent(appEventData);
    }

    public void executeCollaboration(
            String               container,
            CWConnectorBusObj    obj,
            CWConnectorReturnStatusDescriptor status)
    {
        paAgent.executeCollaboration(container,obj,status);
    }

    public boolean isSubscribed(String name, String event)
    {
        return paAgent.isSubscribed(name, event);
    }
        
    public static boolean getShutdownFlag()
    {
        return toShutdown;
    }

    /*
     * Terminate the protocol adapter gracefully.
     * This should set the appropriate halt flags, notify any threads
     * of the shutdown, and so forth.
     */
    private Object terminatingSemaphore = new Object();  // To make sure only one thread terminates
    /**
     * The terminatingSemaphore lock belongs to each instance, but this flag is static and shared.
     */
    private static boolean isTerminating = false;
    
    /**
     * This returns true at once if termination has already been registered, even if the earlier
     * termination reported failure.
     */
    public boolean terminate()
    {
        // Synchronize, so only one thread can run it.
        synchronized(terminatingSemaphore) {
            // If another thread is terminating, this one can stop processing.
            if (isTerminating()) return true;
        
            // Otherwise, continue the shutdown stuff
            registerTermination();

            // Set the halt flags first, so all workers will
            // know they should stop after each cycle.
            setShutdownFlag();
            
            // Initialize state to true, then set to false if failure occurs
            boolean plfTerminateState = true;
            // The flags start as true, so an absent component counts as terminated successfully.
            boolean phfTerminateState = true;
            boolean jndiTerminateState = true;

            // Shutdown the PLF and PHF.
            if (paPlf != null)
                plfTerminateState = paPlf.terminate();
            if (paPhf != null)
                phfTerminateState = paPhf.terminate();
                
            // Close any JNDI
            if (paJNDIContext != null) {
                try {
                    CWConnectorUtil.generateAndTraceMsg(
                        4,
                        30097,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    
                    paJNDIContext.terminate();
                    jndiTerminateState = true;
                    
                    CWConnectorUtil.generateAndTraceMsg(
                        4,
                        30098,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
                    
                } catch (PATerminationException te) {
                    // A JNDI failure is logged rather than thrown, because the PLF and PHF have
                    // already been terminated.
                    jndiTerminateState = false;
                    CWConnectorUtil.generateAndLogMsg(
                            30099,
                        4,
                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                        PAAgentUtil.getDetailedInfo(te),
                        PAAgentUtil.getDetailedInfo(te.getOriginalException()));
                }
            }
                
            // False if any component failed, but every component was still given its chance to
            // terminate.
            return (plfTerminateState && phfTerminateState && jndiTerminateState);
        }
    }
    
    /**
     * The main method for the protocol adapter that is used for handling the 
     * processing of a single business object, which is passed on to the PHF.
        * @param bo The business object that is passing data into the protocol adapter.
        * @return The return status for the processing of the business object.
        * @throws PADoVerbForException - If a protocol error occurs.
     */
    public int doVerbFor(CWConnectorBusObj bo)
        throws PADoVerbForException, VerbProcessingFailedException
    {
        // If the PHF does not allow consuming, throw an exception
        if (paPhf.isConsumesAllowed()==false) {
            // The rejection uses the same generateDoVerbForFailure path as the handler's null
            // business object check, not the PADoVerbForException that the handler treats as
            // fatal.
            throw PAAgentUtil.generateDoVerbForFailure(CWConnectorUtil.generateMsg(
                30057,
              6,
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE
                ));
        }
        
        // Pass the business object on to the PHF
        return paPhf.doVerbFor(bo);
    }

    /**
     * Indicates whether the agent initialization process has been completed
     *  or is still in progress.
     */
    protected boolean isAgentInitComplete = false;
    
    public boolean isAgentInitComplete() {
        return isAgentInitComplete;
    }

    /**
     * Indicates that agent initialization has been completed.
     */
    public void setAgentInitComplete()
    {
        // If there is a PLF, notify it that agent initialization is complete
        if (plfInitSuccess)
            paPlf.setAgentInitComplete();

        // This is set only after the PLF has been notified.
        isAgentInitComplete = true;
    }
    
    /**
     * Get the ProxyServer settings for this protocol adapter. The proxy
     * configuration should enable the protocol agent to use a ProxyServer
     * if required in any portion of this protocol adapter.
     */
    public PAProxyContext getProxyContext()
    {
        return paProxyContext;
    }
    
    public CWConnectorAgent getConnectorAgent()
    {
        return paAgent;
    }
        
    public static boolean isTerminating() {
        return isTerminating;
    } 
    
    public void registerTermination() {
        // Only init() clears this static flag.
        isTerminating = true;
    }

    /**
     * Indicates whether the connector is active or suspended.
     */
    public static boolean isConnectorActive()
    {   // No synchronization required for getter since no state change is being done.
        return connectorActive;
    }
    
    public static void setConnectorActiveState(boolean connectorActive)
    {
        // The write is made under the shared lock, but no waiting threads are notified of the
        // change.
        synchronized (connectorStateSemaphore) {
            PAEngine.connectorActive = connectorActive;
        }
    }
}
