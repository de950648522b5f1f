/*
 * Sets up a JNDI context and a JMS queue connection from a map of string settings, and closes them
 * again. initialize checks the map, then runs checkRequiredProperties, initializingProperties,
 * setEnvironment, createInitialContext and startConnection in that order, each relying on what the
 * earlier steps settled. The Hashtable environment is built before the InitialDirContext, and the
 * context exists before the factory lookup. A null map, or one where JNDIConnectionFactoryName,
 * InitialContextFactory and JNDIProviderURL are all blank, makes initialize return without
 * creating anything, leaving the getters at null or false. Setup failures surface as
 * PAInitializationException; terminate closes the connection and then the context, reporting
 * errors as PATerminationException.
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
 *
 * The PAJNDIContext is used to initialize JNDI connection
 * factory and Initial Context and to close them on termination
 */
public class PAJNDIContext {
  public static final String	COPYRIGHT	=
  "(C) Copyright IBM Corporation 2003.";

  // Context constants
  private static final String
      INITIAL_CONTEXT_FACTORY
      = "InitialContextFactory";

  private static final String 
       JNDI_PROVIDER_URL
       = "JNDIProviderURL";

  /**
   * The CTX_ keys name optional map entries that setEnvironment copies, trimmed and only when
   * non-blank, into the JNDI environment under the matching javax.naming.Context constant.
   */
  private static final String 
    CTX_OBJECT_FACTORY
    = "CTX_ObjectFactories";

  private static final String 
    CTX_STATE_FACTORY
    = "CTX_StateFactories";


  private static final String
    CTX_AUTHORITATIVE
    = "CTX_Authoritative";

  private static final String
      CTX_BATCHSIZE
      = "CTX_Batchsize";

  private static final String
      CTX_DNS_URL
      = "CTX_DNS_URL";

  private static final String 
     CTX_LANGUAGE
     = "CTX_Language";

  private static final String
     CTX_REFERRAL
     = "CTX_Referral";

  private static final String
      CTX_SECURITY_AUTHENTICATION
      = "CTX_SecurityAuthentication";

  private static final String
      CTX_SECURITY_CREDENTIALS
      = "CTX_SecurityCredentials";

  private static final String
      CTX_SECURITY_PRINCIPAL
      = "CTX_SecurityPrincipal";

  private static final String
      CTX_SECURITY_PROTOCOL
      = "CTX_SecurityProtocol";

  private static final String
      CTX_URL_PACKAGE_PREFIXES
      = "CTX_URLPackagePrefixes";

  /**
   * Key of an optional true/false setting parsed by initializingProperties; any other value is
   * logged and the current flag kept.
   */
  private static final String
    LOOKUP_QUEUES_USING_JNDI
    = "LookupQueuesUsingJNDI";

  /**
   * Key of the JNDI name that startConnection looks up to obtain the queue connection factory; one
   * of the three required keys.
   */
  private static final String
    JNDI_CONNECTION_FACTORY_NAME
    = "JNDIConnectionFactoryName";

  private static final String
    TERMINATE_ON_JMS_ERROR
    = "TerminateOnJmsError";


  /**
   * Keys of the credentials startConnection passes to createQueueConnection; the user id alone
   * decides whether they are used.
   */
  private static final String
    JMS_USERID
    = "JMSProviderUserid";

  private static final String
    JMS_PASSWORD
    = "JMSProviderPassword";


  /**
   * Set only from a valid LookupQueuesUsingJNDI value; initializingProperties does not reset it,
   * so on a reused instance a blank or invalid value keeps the previous result.
   */
  private boolean
    LookupQueuesUsingJNDI
    = false;

  private String
    jndiConnectionFactory
    = null;

  /**
   * Reset to false at each initializingProperties call before the property is parsed.
   */
  private boolean
    terminateOnJmsError
    = false;

  private QueueConnectionFactory
    factory
    = null;

  private QueueConnection
    connection
    = null;

  private javax.naming.Context
      ctx
      = null;

  /**
   * Built fresh by setEnvironment on each initialize and handed to the InitialDirContext
   * constructor.
   */
  private Hashtable
      environment
      = null;

  /**
   * The map passed to initialize, kept by reference; every later step and startConnection read
   * their values from it.
   */
  private HashMap
    jndiContext
    = null;


  public PAJNDIContext()
  {
  }

  public void initialize(HashMap jndiContext)
      throws PAInitializationException
  {
    CWConnectorUtil.generateAndTraceMsg(
          5,
          43001,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

    this.jndiContext = jndiContext;

    // A null map means JNDI is not configured: the method only traces and returns, so ctx and
    // connection stay null and no exception is thrown.
    if (this.jndiContext == null)
    {
      CWConnectorUtil.generateAndTraceMsg(
        5,
        43002,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
        return;
    }

// First we check to see if the JNDI context properties are set.
// Base this on the JNDIConnectionFactoryName, InitialContextFactory,
// and JNDIProviderURL properties.  These are the basic three required
// values in order to use JNDI initial context.  If none of these are set
// then we'll log a message stating that JNDI isn't going to be used and
// return.
    if (
        (this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME) == null || "".equals(((String)this.jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim()))
        && (this.jndiContext.get(INITIAL_CONTEXT_FACTORY) == null || "".equals(((String)this.jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim()))
        && (this.jndiContext.get(JNDI_PROVIDER_URL) == null || "".equals(((String)this.jndiContext.get(JNDI_PROVIDER_URL)).trim())))
    {
      CWConnectorUtil.logMsg(CWConnectorUtil.generateMsg(43029, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE));
      return;
    }

    // Reached when at least one of the three keys is non-blank; if any of them is blank,
    // checkRequiredProperties throws. Example: a map with only JNDIProviderURL set gets past the
    // test above but fails here.
    checkRequiredProperties();

    initializingProperties();

    // The order matters: setEnvironment reads values checkRequiredProperties guaranteed,
    // createInitialContext consumes the environment, and startConnection looks up the factory
    // through the context created just before it.
    setEnvironment();

    createInitialContext();

    startConnection();

    CWConnectorUtil.generateAndTraceMsg(
      5,
      43003,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
  }

  private void checkRequiredProperties() throws PAInitializationException
  {
    // All three keys must be non-blank after trimming; the first blank one found makes the method
    // log the message and throw.
    if (    (jndiContext.get(JNDI_CONNECTION_FACTORY_NAME) == null || "".equals(((String)jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim()))
         || (jndiContext.get(INITIAL_CONTEXT_FACTORY) == null || "".equals(((String)jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim()))
         || (jndiContext.get(JNDI_PROVIDER_URL) == null || "".equals(((String)jndiContext.get(JNDI_PROVIDER_URL)).trim())))
    {
      String
          errMsg
          = CWConnectorUtil.generateMsg(
                                        43004,
                                        4,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

      CWConnectorUtil.logMsg(errMsg);
      throw new PAInitializationException( errMsg );
    }
  }

  private void initializingProperties()
  {
// Now initialize each of the properties that are not required
// but should have proper attributes set.
// JNDI Connection Factory
    String
      connectionFactoryName
      = ((String)jndiContext.get(JNDI_CONNECTION_FACTORY_NAME)).trim();
    // The value cannot be null or blank here because checkRequiredProperties already passed, so
    // the factory name is always taken.
    if (connectionFactoryName != null && !"".equals(connectionFactoryName))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43005,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          connectionFactoryName);

      jndiConnectionFactory = connectionFactoryName;
    }

// LookupQueuesUsingJNDI
    String
      lookupProp
      = trimmedValue(LOOKUP_QUEUES_USING_JNDI);
    // Only true or false, in any letter case, are accepted: TRUE sets the flag to true, while yes
    // is logged together with the unchanged current value and ignored. A blank value only logs
    // that the current value is used.
    if (lookupProp != null && !"".equals(lookupProp) )
    {
      if ( "true".equalsIgnoreCase(lookupProp)  ||
           "false".equalsIgnoreCase(lookupProp)  )
      {
        LookupQueuesUsingJNDI = Boolean.valueOf(lookupProp.toLowerCase()).booleanValue();

        CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43007,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          String.valueOf(LookupQueuesUsingJNDI));
      }
      else
      {
        CWConnectorUtil.generateAndLogMsg( 43030,
                                         4,
                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                         lookupProp,
                                         String.valueOf(LookupQueuesUsingJNDI));
      }
    }
    else
    {
      CWConnectorUtil.generateAndLogMsg( 43006,
                                       4,
                                       CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                       String.valueOf(LookupQueuesUsingJNDI));
    }

    // Flag that tells whether the connector terminates when a
    // JMSException is thrown during a JMS error.
    terminateOnJmsError = false;
    // The raw value is trimmed only when present, so a missing key reaches the blank branch
    // instead of failing on trim.
    String terminateRaw = (String)jndiContext.get(TERMINATE_ON_JMS_ERROR);
    String propVal      = (terminateRaw != null)?terminateRaw.trim():terminateRaw;
    if (propVal != null && !"".equals(propVal))
    {
      // Same rule as the lookup flag: only true or false, in any case, change it; anything else
      // leaves the false set just above.
      if ( "true".equalsIgnoreCase(propVal)  ||
           "false".equalsIgnoreCase(propVal)  )
      {
        terminateOnJmsError = Boolean.valueOf(propVal.toLowerCase()).booleanValue();

        CWConnectorUtil.generateAndTraceMsg(
                                            4,
                                            43034,
                                            CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                            TERMINATE_ON_JMS_ERROR,
                                            String.valueOf(terminateOnJmsError));
      }
      else
      {
        CWConnectorUtil.generateAndLogMsg( 43035,
                                         4,
                                         CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                         TERMINATE_ON_JMS_ERROR,
                                         propVal,
                                         String.valueOf(terminateOnJmsError));
      }
    }
    else
    {
      CWConnectorUtil.generateAndLogMsg( 43036,
                                       4,
                                       CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                       TERMINATE_ON_JMS_ERROR,
                                       String.valueOf(terminateOnJmsError));
    }

  }

  /**
   * The trimmed value of a JNDI property; null when it is not set.
   */
  private String trimmedValue(String key)
  {
    Object value = jndiContext.get(key);
    return (value == null) ? null : ((String)value).trim();
  }

  private void setEnvironment()
  {
    // A new table on each call, so settings from an earlier initialize do not carry over.
    environment = new Hashtable();
    String
        factoryInitial
        = ((String)jndiContext.get(INITIAL_CONTEXT_FACTORY)).trim();
    // InitialContextFactory and JNDIProviderURL are read directly because checkRequiredProperties
    // guarantees both are present and non-blank, so both always enter the environment.
    if (factoryInitial != null && !"".equals(factoryInitial))
    {
      environment.put(javax.naming.Context.INITIAL_CONTEXT_FACTORY, factoryInitial);
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43008,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          factoryInitial);

    }

    String
        providerUrl
        = ((String)jndiContext.get(JNDI_PROVIDER_URL)).trim();
    if (providerUrl != null && !"".equals(providerUrl))
    {
      environment.put(javax.naming.Context.PROVIDER_URL, providerUrl);
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43009,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          providerUrl);

    }

    String
      objectFactories
      = trimmedValue(CTX_OBJECT_FACTORY);
    // Each optional entry below follows the same pattern: a missing or blank value is left out of
    // the environment, so nothing is set for that key.
    if (objectFactories != null && !"".equals(objectFactories))
    {
      environment.put(javax.naming.Context.OBJECT_FACTORIES, objectFactories);
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43010,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          objectFactories);

    }

    String
        stateFactories
        = trimmedValue(CTX_STATE_FACTORY);
    if (stateFactories != null && !"".equals(stateFactories))
    {
      environment.put(javax.naming.Context.STATE_FACTORIES, stateFactories);
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43028,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          stateFactories);

    }

    String
      authoritative
      = trimmedValue(CTX_AUTHORITATIVE);
    if (authoritative != null && !"".equals(authoritative))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43011,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          authoritative);

      environment.put(javax.naming.Context.AUTHORITATIVE, authoritative);
    }

    String
      batchsize
      = trimmedValue(CTX_BATCHSIZE);
    if (batchsize != null && !"".equals(batchsize))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43012,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          batchsize);

      // The batch size is stored as the trimmed String; it is not converted to a number here.
      environment.put(javax.naming.Context.BATCHSIZE, batchsize);
    }

    String
      dnsUrl
      = trimmedValue(CTX_DNS_URL);
    if (dnsUrl != null && !"".equals(dnsUrl))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43013,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          dnsUrl);

      environment.put(javax.naming.Context.DNS_URL, dnsUrl);
    }

    String
      language
      = trimmedValue(CTX_LANGUAGE);
    if (language != null && !"".equals(language))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43014,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          language);

      environment.put(javax.naming.Context.LANGUAGE, language);
    }

    String
      referral
      = trimmedValue(CTX_REFERRAL);
    if (referral != null && !"".equals(referral))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43015,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          referral);

      environment.put(javax.naming.Context.REFERRAL, referral);
    }

    String
      securityAuthentication
      = trimmedValue(CTX_SECURITY_AUTHENTICATION);
    if (securityAuthentication != null && !"".equals(securityAuthentication))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43016,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          securityAuthentication);

      environment.put(javax.naming.Context.SECURITY_AUTHENTICATION, securityAuthentication);
    }

    String
      securityCredentials
      = trimmedValue(CTX_SECURITY_CREDENTIALS);
    if (securityCredentials != null && !"".equals(securityCredentials))
    {
      // The credentials themselves are never written to the trace.
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43017,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          "********");

      environment.put(javax.naming.Context.SECURITY_CREDENTIALS, securityCredentials);
    }

    String
      securityPrincipal
      = trimmedValue(CTX_SECURITY_PRINCIPAL);
    if (securityPrincipal != null && !"".equals(securityPrincipal))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43018,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          securityPrincipal);

      environment.put(javax.naming.Context.SECURITY_PRINCIPAL, securityPrincipal);

    }

    String
      securityProtocol
      = trimmedValue(CTX_SECURITY_PROTOCOL);
    if (securityProtocol != null && !"".equals(securityProtocol))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43019,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          securityProtocol);

      environment.put(javax.naming.Context.SECURITY_PROTOCOL, securityProtocol);
    }

    String
      urlPackagePrefixes
      = trimmedValue(CTX_URL_PACKAGE_PREFIXES);
    if (urlPackagePrefixes != null && !"".equals(urlPackagePrefixes))
    {
      CWConnectorUtil.generateAndTraceMsg(
                                          5,
                                          43020,
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          urlPackagePrefixes);

      environment.put(javax.naming.Context.URL_PKG_PREFIXES, urlPackagePrefixes);
    }
  }

  private void startConnection()
      throws PAInitializationException
  {
    try
    {
      CWConnectorUtil.generateAndTraceMsg(
        5,
        43021,
        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

      // The context comes from getInitialContext, which returns the InitialDirContext that
      // createInitialContext stored, so this step must follow it.
      ctx = getInitialContext();
      // The object bound under the configured name must be a QueueConnectionFactory; a different
      // type throws ClassCastException, which the catch below wraps like any lookup failure.
      factory = (QueueConnectionFactory) ctx.lookup(jndiConnectionFactory);

      String userId   = (String) jndiContext.get(JMS_USERID);
      String password = (String) jndiContext.get(JMS_PASSWORD);

      // Credentials are used only when the user id is non-blank; user id and password are passed
      // untrimmed, and the password may be null. A blank or missing user id opens the connection
      // without credentials, even if a password is set.
      if ((userId != null) && ( userId.trim().length() != 0))
      {
        CWConnectorUtil
        .generateAndTraceMsg(
          4,
          43032,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          userId);

        connection = factory.createQueueConnection(userId, password);
      } // if
      else
      {
        CWConnectorUtil
        .generateAndTraceMsg(
          4,
          43033,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

        connection = factory.createQueueConnection();
      } // else

      // Starting the connection lets it deliver incoming messages to consumers created on it.
      if (connection != null)
        connection.start();

      CWConnectorUtil.generateAndTraceMsg(
                                           5,
                                           43022,
                                           CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    }
    catch (Exception e)
    {
      // Every failure in this block, whether naming, JMS or cast, becomes a
      // PAInitializationException that keeps the original as its cause; the message is carried,
      // not logged, in this method.
      String
          msg
          = CWConnectorUtil.generateMsg(43031,
                                        8,
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE);

      throw new PAInitializationException( msg, e );
    }
  }

  private void createInitialContext()
      throws PAInitializationException
  {
    try
    {
      // The environment built by setEnvironment is the only source of settings passed to the
      // context.
      ctx = new InitialDirContext(environment);
    }
    catch (NamingException e)
    {
      // The NamingException text and stack trace are folded into the logged message; the exception
      // itself is not attached as a cause.
      String
        msg
        = CWConnectorUtil.generateMsg(43025,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          e.getMessage(),
          PAAgentUtil.getStackTrace(e));

      CWConnectorUtil.logMsg(msg);
      throw new PAInitializationException( msg );
    }
  }

  public boolean isLookupQueuesUsingJNDI() {
    // Reports the value parsed by initializingProperties; false on a new instance when initialize
    // returned early.
    return LookupQueuesUsingJNDI;
  }

  public boolean isTerminateOnJmsError() {
    // False when initialize returned early or the property was blank or invalid.
    return terminateOnJmsError;
  }

  public javax.naming.Context getInitialContext() {
    // Null until createInitialContext succeeds, and again after terminate.
    return ctx;
  }

  public QueueConnection getConnection() {
    // Null when JNDI is not configured or after terminate; otherwise the connection started by
    // startConnection.
    return connection;
  }

  /**
   * Closes the queue connection and the initial context; the factory reference is left as it is.
   */
  public void terminate()
      throws PATerminationException
  {
    CWConnectorUtil.generateAndTraceMsg(
      5,
      43026,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    try
    {
      // The connection is closed before the context it was obtained through; if closing it throws,
      // the method leaves before the context is closed, so both fields keep their values.
      if (connection != null)
        connection.close();

      connection = null;
      if (ctx != null)
        ctx.close();
      ctx = null;
    }
    catch (NamingException | JMSException e)
    {
      // Both NamingException and JMSException end here; the message is logged and a
      // PATerminationException is thrown without the original as its cause.
      String
        msg
        = CWConnectorUtil.generateMsg(43027,
          8,
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          e.getMessage(),
          PAAgentUtil.getStackTrace(e));

      CWConnectorUtil.logMsg(msg);
      throw new PATerminationException( msg );
    }
  }


}
