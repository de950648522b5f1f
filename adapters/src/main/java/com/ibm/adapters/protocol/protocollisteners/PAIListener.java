package com.ibm.adapters.protocol.protocollisteners;

import com.valredor.cwconnectorapi.CWProperty;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;

/**
 * This interface provides the functionality for various actions which the protocol listener should perform
 *
 */
public interface PAIListener {

    /**
     * Configuration properties which would be used by the protocol listeners to get
     * various information required by the protocol listeners.  
     */
    public static final String PLP_PROTOCOL              = "Protocol";

    /**
     * Child property names looked up in each listener's configuration property. PAListener itself
     * reads only Protocol (required, not blank), BOPrefix (optional) and RequestWaitTimeout (an
     * integer, with a default chosen by the subclass).
     */
    public static final String PLP_CLASS_NAME            = "ClassName";
    public static final String PLP_BO_PREFIX             = "BOPrefix";
    public static final String PLP_REQUEST_WAIT_TIMEOUT  = "RequestWaitTimeout";
    public static final String PLP_URLS_CONFIGURATION    = "URLsConfiguration";
    public static final String PLP_ENABLED               = "Enabled";

    /**
     * Lookups go by the string value, so configuration must use TransformationRules whatever this
     * constant is called. PAListener does not read these three; implementing listeners interpret
     * them.
     */
    public static final String PLP_TRANSFROMATION_RULES  = "TransformationRules";
    public static final String PLP_MIME_TYPE             = "MimeType";
    public static final String PLP_CHARSET               = "Charset";
    
    /**
     * Initializes the protocol listener. The configuration properties will be used to get protocol 
     * specific configuration properties.
     *
     * @param plf PAProtocolListenerFramework
     * @param listenerName String
     * @param configProps CWProperty
     * @exception PAInitializationException
     */
    public void initialize(PAProtocolListenerFramework plf, String listenerName, CWProperty configProps) throws PAInitializationException;
    

    /**
     * Starts listening to the configured connections.
     *
     * @exception PAStartListeningException
     */
    public void startListening() throws PAStartListeningException; 

    /**
     * Terminates any resources that the protocol listener is using.
     *
     * @exception PATerminationException
     */
    public void terminate() throws PATerminationException; 


    /**
     * Gets the PAProtocolListenerFramework for the protocol listener.
     *
     * @return PAProtocolListenerFramework
     */
    public PAProtocolListenerFramework getPLF();
    
    /**
     * Gets the name of the protocol listener.
     *
     * @return String
     */
    public String getListenerName();
    
    /**
     * Gets the name of the protocol on which the protocol listener listens.
     *
     * @return String
     */
    public String getProtocol();
    
}
