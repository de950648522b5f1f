/*
 * Turns a map of string settings into a live JMS queue connection through JNDI, or does nothing
 * when no JNDI settings are given. initialize runs the steps in a fixed order: it validates the
 * three required keys, reads the factory name and lookup flag, builds the JNDI environment table,
 * creates the directory context and then looks up the factory and starts the connection. Each step
 * leaves its result in a field that the next step reads. Callers then read the context, connection
 * and lookup flag through the getters, and terminate closes the connection before the context.
 */
package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PATerminationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.util.HashMap;
import java.util.Hashtable;

import javax.jms.JMSException;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

/**
 * This class receives properties.  Return a connection 
 * to any JNDI Objects. 
 *
 */
public class PAJNDIContext {

  public static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2003.";

	/**
	 * Keys read from the caller's map; the three above the CTX_ group are required once any JNDI
	 * setting is given, while each CTX_ key is optional and copied by setEnvironment into the
	 * matching javax.naming.Context environment property.
	 */
	private static final String INITIAL_CONTEXT_FACTORY       = "InitialContextFactory"; 
	private static final String JNDI_PROVIDER_URL             = "JNDIProviderURL";
	private static final String CTX_OBJECT_FACTORY            = "CTX_ObjectFactories";
	private static final String CTX_STATE_FACTORY             = "CTX_StateFactories";
	private static final String CTX_AUTHORITATIVE             = "CTX_Authoritative";
	private static final String CTX_BATCHSIZE                 = "CTX_Batchsize";
	private static final String CTX_DNS_URL                   = "CTX_DNS_URL";
	private static final String CTX_LANGUAGE                  = "CTX_Language";
	private static final String CTX_REFERRAL                  = "CTX_Referral";
	private static final String CTX_SECURITY_AUTHENTICATION   = "CTX_SecurityAuthentication";
	private static final String CTX_SECURITY_CREDENTIALS      = "CTX_SecurityCredentials";
	private static final String CTX_SECURITY_PRINCIPAL        = "CTX_SecurityPrincipal";
	private static final String CTX_SECURITY_PROTOCOL         = "CTX_SecurityProtocol";
	private static final String CTX_URL_PACKAGE_PREFIXES      = "CTX_URLPackagePrefixes";
  private static final String LOOKUP_QUEUES_USING_JNDI      = "LookupQueuesUsingJNDI";
  private static final String JNDI_CONNECTION_FACTORY_NAME  = "JNDIConnectionFactoryName";
  
  /**
   * Stays false when the key is absent, blank or not "true"/"false" in any case; only
   * initializingProperties changes it.
   */
  private boolean LookupQueuesUsingJNDI = false;
  private String jndiConnectionFactory = null;
  /**
   * Factory, connection and context are filled in during initialize and stay null if initialize
   * returned early or threw before reaching them.
   */
  private QueueConnectionFactory factory = null;	
	private QueueConnection connection = null;
	private Context ctx = null;
	private Hashtable environment = null;
  private HashMap jndiContext = null;

  /**
   * Init jndi properties and externalized parameter 
   * 
   * @param jndiContext
   */
    public void initialize(HashMap jndiContext) throws PAInitializationException{
      CWConnectorUtil.generateAndTraceMsg(5, 43001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      // The map is kept so every later step reads from it; a null map returns at once, leaving all
      // fields null and the lookup flag false.
      this.jndiContext = jndiContext;
      
      // -- Check to see if the jndiContext is null
      if (this.jndiContext == null) {
      	CWConnectorUtil.generateAndTraceMsg(5, 43002, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      	return;
      }

      // -- If the user has not set properties to connection JNDI, ignore and move on
      if ((this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME) == null || "".equals(((String)this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim()))
	      && (this.jndiContext.get(INITIAL_CONTEXT_FACTORY) == null || "".equals(((String)this.jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim()))
	      && (this.jndiContext.get(JNDI_PROVIDER_URL) == null || "".equals(((String)this.jndiContext.get(JNDI_PROVIDER_URL)).trim()))) {
      	String msgStr = CWConnectorUtil.generateMsg(43029, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      	CWConnectorUtil.logMsg(msgStr);
      	return;
      }

      // -- If we get this far we know that the user has tried to use JNDI
      //    so we do all the checking and setting up
      checkRequiredProperties();
      // Order matters: setEnvironment needs the validated values, createInitialContext needs the
      // environment, and startConnection reads the context through getInitialContext and the
      // factory name set by initializingProperties.
      initializingProperties();		
      setEnvironment();
      createInitialContext();	
      startConnection();

      CWConnectorUtil.generateAndTraceMsg(5, 43003, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    }
	
	/**
	 * Validate the required fields.
	 * 
	 * If they were not set, log exception and stop
	 * 
	 * @throws PAInitializationException
	 */
	private void checkRequiredProperties() throws PAInitializationException {
    // Fails if any one of the three required values is missing or only whitespace; the message is
    // logged before throwing so the cause is recorded even if the caller drops the exception.
    if ((this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME) == null || "".equals(((String)this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim())) ||
    		(this.jndiContext.get(INITIAL_CONTEXT_FACTORY) == null || "".equals(((String)this.jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim())) ||
    		(this.jndiContext.get(JNDI_PROVIDER_URL) == null || "".equals(((String)this.jndiContext.get(JNDI_PROVIDER_URL)).trim()))){
            String msgStr = CWConnectorUtil.generateMsg(43004, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
            CWConnectorUtil.logMsg(msgStr);
            throw new PAInitializationException(msgStr);
    }	
}

	/**
	 * Initializing JNDI properties 
	 * 
	 */
	private void initializingProperties() {
    // checkRequiredProperties has already guaranteed this value is present and non-blank, so the
    // direct trim cannot meet a null here.
    String connFactory = ((String)this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim();
    if (connFactory != null && !"".equals(connFactory)){
      CWConnectorUtil.generateAndTraceMsg(5, 43005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, connFactory);
      this.jndiConnectionFactory = connFactory;
    }
	
	    String lookupStr = trimmedValue(LOOKUP_QUEUES_USING_JNDI);
	    if (lookupStr != null && !"".equals(lookupStr)){
	      // Only a case-insensitive "true" or "false" is accepted; for example "TRUE" sets the
	      // flag to true, while "yes" keeps the default false and traces both the rejected text
	      // and the value in use.
	      if (("true".equalsIgnoreCase(lookupStr) || ("false".equalsIgnoreCase(lookupStr)))) {
	    	this.LookupQueuesUsingJNDI = Boolean.valueOf(lookupStr.toLowerCase()).booleanValue();
	        CWConnectorUtil.generateAndTraceMsg(5, 43007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(LookupQueuesUsingJNDI));
	      } else {
		    CWConnectorUtil.generateAndTraceMsg(5, 43030, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, lookupStr, String.valueOf(LookupQueuesUsingJNDI));
		  }
	    } else {
	      CWConnectorUtil.generateAndTraceMsg(5, 43006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(LookupQueuesUsingJNDI));
	    }
	}

	/**
	 * The trimmed value of a JNDI property; null when it is not set.
	 */
  private String trimmedValue(String key){
    // The value is cast to String, so a non-String entry under a known key throws
    // ClassCastException rather than being skipped.
    Object value = this.jndiContext.get(key);
    return value == null ? null : ((String)value).trim();
  }

	/**
	 * Setting environment 
	 *  
	 */
  private void setEnvironment(){
    // A new table on each call, holding only keys whose trimmed value is non-blank, so unset
    // options fall back to the JNDI provider's own defaults.
    environment = new Hashtable();
		
    // These two values were checked by checkRequiredProperties, so they are always put; the
    // optional CTX_ values below go through trimmedValue and are skipped when absent.
    String initialFactory = ((String)this.jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim();
    if (initialFactory != null && !"".equals(initialFactory)){
      environment.put(Context.INITIAL_CONTEXT_FACTORY, initialFactory);
      CWConnectorUtil.generateAndTraceMsg(5, 43008, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, initialFactory);
    }
		
    String providerURL = ((String)this.jndiContext.get(JNDI_PROVIDER_URL)).trim();
    if (providerURL != null && !"".equals(providerURL)){
      environment.put(Context.PROVIDER_URL, providerURL);
      CWConnectorUtil.generateAndTraceMsg(5, 43009, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, providerURL);
    }
	    
    String objectFactory = trimmedValue(CTX_OBJECT_FACTORY);
    if (objectFactory != null && !"".equals(objectFactory)){
      environment.put(Context.OBJECT_FACTORIES, objectFactory);
      CWConnectorUtil.generateAndTraceMsg(5, 43010, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, objectFactory);
    }
	
	    String stateFactory = trimmedValue(CTX_STATE_FACTORY);
	    if (stateFactory != null && !"".equals(stateFactory)){
	      environment.put(Context.STATE_FACTORIES, stateFactory);
	      CWConnectorUtil.generateAndTraceMsg(5, 43028, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, stateFactory);
	    }
    
    String authoritative = trimmedValue(CTX_AUTHORITATIVE);
    if (authoritative != null && !"".equals(authoritative)) {
      CWConnectorUtil.generateAndTraceMsg(5, 43011, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, authoritative);
      environment.put(Context.AUTHORITATIVE, authoritative);
    }
    
    // Passed on as the trimmed string, not parsed as a number; its meaning is left to the
    // provider.
    String batchsize = trimmedValue(CTX_BATCHSIZE);
    if (batchsize != null && !"".equals(batchsize)) {
      CWConnectorUtil.generateAndTraceMsg(5, 43012, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, batchsize);
      environment.put(Context.BATCHSIZE, batchsize);
    }
    
	  String dns = trimmedValue(CTX_DNS_URL);
    if (dns != null && !"".equals(dns)) {
      CWConnectorUtil.generateAndTraceMsg(5, 43013, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, dns);
      environment.put(Context.DNS_URL, dns);
    }
	
	    String language = trimmedValue(CTX_LANGUAGE);
	    if (language != null && !"".equals(language)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43014, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, language);
	      environment.put(Context.LANGUAGE, language);
	    }
	
	    String referral = trimmedValue(CTX_REFERRAL);
	    if (referral != null && !"".equals(referral)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43015, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, referral);
	      environment.put(Context.REFERRAL, referral);
	    }
	
	    String auth = trimmedValue(CTX_SECURITY_AUTHENTICATION);
	    if (auth != null && !"".equals(auth)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43016, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, auth);
	      environment.put(Context.SECURITY_AUTHENTICATION, auth);
	    }
	
	    String cred = trimmedValue(CTX_SECURITY_CREDENTIALS);
	    if (cred != null && !"".equals(cred)) {
	      // -- Credentials are masked in the trace
	      CWConnectorUtil.generateAndTraceMsg(5, 43017, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "********");
	      environment.put(Context.SECURITY_CREDENTIALS, cred);
	    }
	
	    // Unlike the credentials, the principal is written to the trace in clear form.
	    String principal = trimmedValue(CTX_SECURITY_PRINCIPAL);
	    if (principal != null && !"".equals(principal)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43018, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, principal);
	      environment.put(Context.SECURITY_PRINCIPAL, principal);
	    }
	
	    String protocol = trimmedValue(CTX_SECURITY_PROTOCOL);
	    if (protocol != null && !"".equals(protocol)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43019, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, protocol);
	      environment.put(Context.SECURITY_PROTOCOL, protocol);
	    }
	    
	    String urlPkgPrefixes = trimmedValue(CTX_URL_PACKAGE_PREFIXES);
	    if (urlPkgPrefixes != null && !"".equals(urlPkgPrefixes)) {
	      CWConnectorUtil.generateAndTraceMsg(5, 43020, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, urlPkgPrefixes);
	      environment.put(Context.URL_PKG_PREFIXES, urlPkgPrefixes);
	    }
	    
	}

  /**
   * Getting QueueConnectionFactory
   * Creating connection and starting it
   * 
   * @throws PAInitializationException
   */
   private void startConnection() throws PAInitializationException {
     try {
       CWConnectorUtil.generateAndTraceMsg(5, 43021, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
       // Reuses the context made by createInitialContext; if that step were skipped, ctx would be
       // null and the lookup below would throw.
       ctx = getInitialContext();
       // The bound object is cast to QueueConnectionFactory; a name bound to some other type
       // throws ClassCastException, which the catch below wraps like any lookup or JMS failure.
       factory = (QueueConnectionFactory) ctx.lookup(jndiConnectionFactory);
       connection = factory.createQueueConnection();
       // start lets the connection deliver incoming messages to consumers that callers create
       // later from it.
       if (connection != null){ connection.start(); }
       CWConnectorUtil.generateAndTraceMsg(5, 43022, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
     } catch (Exception e) {
       // Any failure in this block, naming, JMS or cast, becomes a PAInitializationException
       // carrying the original as its cause; unlike createInitialContext, nothing is logged here.
       String msgStr = CWConnectorUtil.generateMsg(43031, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
       throw new PAInitializationException(msgStr, e);
     }
   }


	/**
	 * Instantiate the Initial Context
	 */
	private void createInitialContext() throws PAInitializationException {
		try{
			// An InitialDirContext is created so directory-capable providers work, but it is kept
			// in a plain Context field, so callers see only the Context methods.
			ctx = new InitialDirContext(environment);
		}catch(NamingException e){
      // The message carries the naming error text and stack trace, and the exception thrown has no
      // cause attached.
      String msgStr = CWConnectorUtil.generateMsg(43025, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          e.getMessage(), PAAgentUtil.getStackTrace(e));
      CWConnectorUtil.logMsg(msgStr);
      throw new PAInitializationException(msgStr);
		}		
	}

  /**
   * Only meaningful after initialize; reports whether the settings asked for queues to be found
   * through JNDI.
   */
  public boolean isLookupQueuesUsingJNDI() {
    return LookupQueuesUsingJNDI;
  }

  /** 
   * Return InitialContext 
   */
   public Context getInitialContext() {
     // Null when initialize returned early or failed before the context was built.
     return this.ctx;
   }
   
   /** 
    * Return QueueConnection 
    */
    public QueueConnection getConnection(){
      return this.connection;
    }
    
   /**
    * Stopping 
    * 
    * @throws PATerminationException
    */   
    public void terminate() throws PATerminationException {
    	CWConnectorUtil.generateAndTraceMsg(5, 43026, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
      try{
        // The connection is closed before the context it was obtained through, and each field is
        // cleared only after its own close succeeds; if the connection close throws, the context
        // is left open and still set.
        if(connection != null){connection.close();}
        connection = null;     	
        if(ctx != null){ctx.close();}
        ctx = null;
      }catch(NamingException | JMSException e){
        String msg = CWConnectorUtil.generateMsg(43027, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
            e.getMessage(), PAAgentUtil.getStackTrace(e));
        CWConnectorUtil.logMsg(msg);
        throw new PATerminationException(msg);
      }
    }
}
