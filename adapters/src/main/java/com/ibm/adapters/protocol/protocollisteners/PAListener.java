package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

/**
 * This abstract class implements the PAIListener interface. This is the base class for protocol listener which are
 * invoked by the protocol listener framework.
 *
 */
public abstract class PAListener implements PAIListener, Runnable {
    /**
     * This variable contains the copyright string
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    //The thread object in which the protocol listener is running.
    protected Thread listenerThread = null;

    //The configuration properties for the protocol listener.
    protected CWProperty configProps = null;
    
    //The configuration property RequestWaitTimeout value.
    protected int requestWaitTimeout = 0;

    //The PAProtocolListenerFramework instance running the listener.
    protected PAProtocolListenerFramework plf = null;

    //The protocol name that the listener implements.
    protected String protocol = null;

    //The BOPrefix configuration property value.
    protected String boPrefix = null;

    //The name of the instance of the protocol listener.
    protected String listenerName = null;
    
    //The protocol type of the listener, set by initListenerProtocolType().
    protected int listenerProtocolType = PAAgentUtil.PROTOCOL_UNKNOWN_TYPE;

  
    /**
     * Constructs the PAListener object
     */
    public PAListener() {
       // The thread runs this object's run(), so the subclass's run() becomes the listener loop.
       // It is made once per instance, and a Thread can be started only once, so startListening()
       // can succeed only once per listener.
       listenerThread = new Thread(this);
    }
    
    /**
     * Returns the request wait timeout used when the <b>RequestWaitTimeout</b>
     * configuration property is not set.
     *
     * @return int
     */
    protected abstract int getDefaultRequestWaitTimeout();
    
    
    /**
     * Initializes the protocol type of the listener.
     */
    protected abstract void initListenerProtocolType();

    /**
     * Initializes the protocol property by reading the <b>Protocol</b> property from the configuration 
     * properties
     * 
     * @exception PAInitializationException
     */
    protected void initProtocol() throws PAInitializationException {
        // Runs first in initProperties(), so a missing Protocol fails initialization before
        // BOPrefix and RequestWaitTimeout are read.
        protocol = PAAgentUtil.getChildPropStringValue(configProps, PLP_PROTOCOL );

        // A missing, empty or whitespace-only value is rejected; an accepted value is kept
        // untrimmed.
        if (protocol == null || protocol.trim().length() == 0) {
            String errMsg = CWConnectorUtil.generateMsg(30163, 4, 
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PLP_PROTOCOL);                           
            CWConnectorUtil.logMsg (errMsg); 
            throw new PAInitializationException(errMsg);
        }   
        else
        CWConnectorUtil.generateAndTraceMsg (4, 34021,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                             getListenerName(), PLP_PROTOCOL,
                                            PAAgentUtil.objectToString(protocol));
    }

    /**
     * Initializes the BoPrefix property by reading the <b>BOPrefix</b>
     * property from the configuration properties
     *
     * @exception PAInitializationException
     */
    protected void initBoPrefix() throws PAInitializationException {
        // BOPrefix is optional: a missing value leaves boPrefix null and is only traced, never
        // rejected.
        boPrefix = PAAgentUtil.getChildPropStringValue(configProps, 
                                                       PLP_BO_PREFIX);
                                          
        CWConnectorUtil.generateAndTraceMsg (4, 34021,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                getListenerName(), PLP_BO_PREFIX,
               PAAgentUtil.objectToString(boPrefix));
    }

    /**
     * Initializes the RequestWaitTimeout property by reading the <b>RequestWaitTimeout</b>
     * property from the configuration properties
     *
     * @exception PAInitializationException
     */
    protected void initRequestWaitTimeout() throws PAInitializationException {

        Integer requestWaitTimeoutInt = null;
        try {
           // A missing property yields the subclass default; a value that is not an integer
           // surfaces as NumberFormatException. The value is not range checked, so zero or
           // negative timeouts are kept as given.
           requestWaitTimeoutInt = PAAgentUtil.getChildPropIntegerValue(configProps, PLP_REQUEST_WAIT_TIMEOUT);
        
           if (requestWaitTimeoutInt == null)
              requestWaitTimeout =  getDefaultRequestWaitTimeout();
           else
              requestWaitTimeout =  requestWaitTimeoutInt.intValue();
        } 
        catch (java.lang.NumberFormatException ne) {
             // Reads the raw string again so the error message shows the text that failed to
             // parse.
             String errMsg = CWConnectorUtil.generateMsg(30162, 4, 
                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                            PLP_REQUEST_WAIT_TIMEOUT, 
                            PAAgentUtil.objectToString(PAAgentUtil.getChildPropStringValue(configProps, 
                                                                                           PLP_REQUEST_WAIT_TIMEOUT)),
                            PAAgentUtil.getDetailedInfo(ne));
             CWConnectorUtil.logMsg (errMsg); 
             throw new PAInitializationException(errMsg);
        }   

        CWConnectorUtil.generateAndTraceMsg (4, 34021,CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                             getListenerName(), PLP_REQUEST_WAIT_TIMEOUT, String.valueOf(requestWaitTimeout));

    }

  
    /**
     * Initializes all the protocol listeners properties.
     *
     * @exception PAInitializationException
     */
    protected void initProperties() throws PAInitializationException {
        //Get the protocol property.
        initProtocol();

        //Get the BoPrefix property.
        initBoPrefix();

        //Get the RequestWaitTimeout property.
        initRequestWaitTimeout();
    }
    
    /**
     * Initializes the protocol listener. The configuration properties will be used to get protocol 
     * specific configuration properties.
     *
     * @param plf PAProtocolListenerFramework
     * @param listenerName String
     * @param configProps CWProperty
     * @exception PAInitializationException
     */
    public void initialize(PAProtocolListenerFramework plf, String listenerName, CWProperty configProps) throws PAInitializationException {

        //Name of this particular protocol listener.
        this.listenerName = listenerName;
        // Blank or whitespace-only names are rejected; the name appears in every trace written by
        // the init methods.
        if (listenerName == null || listenerName.trim().length() == 0) {
            String errMsg = CWConnectorUtil.generateMsg(34018, 4, 
                                           CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            CWConnectorUtil.logMsg (errMsg); 
            throw new PAInitializationException(errMsg);
        }

        //Listener specific configuration properties.
        this.configProps = configProps;
        // configProps must be present and have children, since every property lookup below reads
        // its children.
        if (this.configProps == null || !this.configProps.hasChildren()) {
            String errMsg = CWConnectorUtil.generateMsg(34019, 4, 
                                           CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            CWConnectorUtil.logMsg (errMsg); 
            throw new PAInitializationException(errMsg);
        }

        //The protocol listener framework instance that is running this listener.
        this.plf = plf;
        // The framework is required. All three checks run before the subclass hooks below, so
        // initListenerProtocolType() and the init methods can rely on name, configuration and
        // framework being set.
        if (this.plf == null){
            String errMsg = CWConnectorUtil.generateMsg(34020, 4, 
                                           CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            CWConnectorUtil.logMsg (errMsg); 
            throw new PAInitializationException(errMsg);
        }

        //Get the listenerProtocolType.
        initListenerProtocolType();

        //Initialize all the properties.
        initProperties();

    }

    /**
     * Starts listening to the connections for which it is configured. All protocol listener instances are
     * executed in the separate threads. The <i>run()</i> method for listener execution.
     *
     * @exception PAStartListeningException
     */
    public void startListening() throws PAStartListeningException { 
       // Returns at once; the listener runs on its own thread. A second call throws
       // IllegalThreadStateException from Thread.start().
       listenerThread.start();
    } 

    /**
     * The run method which is executed in separate threads for each protocol listener.
     */
    public abstract void run();
     
    /**
     * Terminates any protocol specific resources that the protocol listeners is using.
     *
     * @exception PATerminationException
     */
    public abstract void terminate() throws PATerminationException; 


    /**
     * Gets the name of the protocol on which the protocol listener listens.
     *
     * @return String
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * Gets the PAProtocolListenerFramework for the protocol listener.
     *
     * @return PAProtocolListenerFramework
     */
    public PAProtocolListenerFramework getPLF() {
        return plf;
    }

    /**
     * Gets the name of the protocol listener.
     *
     * @return String
     */
    public String getListenerName() {
        return listenerName;
    }
    
    /**
     * Gets the BOPrefix property.
     *
     * @return String
     */
    public String getBoPrefix() {
        return boPrefix;
    }

    /**
     * Gets the RequestWaitTimeout property.
     *
     * @return int
     */
    public int getRequestWaitTimeout() {
        // Holds 0 until initRequestWaitTimeout() has run.
        return requestWaitTimeout;
    }

    /**
     * Gets the protocol type of the listener.
     *
     * @return int
     */
    public int getListenerProtocolType(){
        // Is -1 unless initListenerProtocolType() has assigned it.
        return listenerProtocolType;
    }
   
    /**
     * Gets the configuration properties for the protocol listener 
     *
     * @return CWProperty
     */
    public CWProperty getConfigProps() {
        return configProps;
    }

  

}
