package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * PASecurityContext stores some of the security related settings for the agent, such as, the keystore file,
 * password, truststore, trust, etc.
 */
public class PASecurityContext {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
	/**
	 * The context stays null until initialize runs with a non-null map and setup succeeds. Before
	 * that, getSSLContext returns null.
	 */
	private SSLContext ctx 						= null; 
	private String sslVersion 					= null;
	private String sslDebug 					= null;
	private String keyStoreType 				= null;
	private String keyStore 					= null;
	private String keyStorePassword 			= null;
	private String keyStoreAlias 				= null;
	private String trustStore 					= null;
	private String trustStorePassword 			= null;
	private String useClientAuth				= null;
	

	private HashMap listenerProperties			= null;
	
	// key and trust managers and their stores, used to initialize the SSLContext
	private KeyManagerFactory keyFactory 			= null;
	/**
	 * This stays null when no KeyStore path is configured. SSLContext.init then falls back to the
	 * default key managers.
	 */
	private KeyManager[] keyManagers 			= null;
	private TrustManagerFactory trustFactory 		= null;
	/**
	 * This stays null when no TrustStore path is configured. SSLContext.init then falls back to
	 * the default trust managers.
	 */
	private TrustManager[] trustManagers 		= null;
	private KeyStore kStore 					= null;
	private KeyStore tStore 					= null;
	
	// hashmap to contain the SSL properties
	private HashMap sslProperties = null;	
	
	// SSL
	private static final String SSL				= "SSL";
	
	// SSL Properties
	private static final String SSL_VERSION 		= "SSLVersion";
	private static final String SSL_DEBUG 			= "SSLDebug";
	private static final String KEY_STORE_TYPE		= "KeyStoreType";
	private static final String KEY_STORE			= "KeyStore";
	private static final String KEY_STORE_PASSWORD	= "KeyStorePassword";
	private static final String KEY_STORE_ALIAS		= "KeyStoreAlias";
	private static final String TRUST_STORE			= "TrustStore";
	private static final String TRUST_STORE_PASSWORD= "TrustStorePassword";
	private static final String USE_CLIENT_AUTH		= "UseClientAuth";
	
	// Miscellaneous properties
	private static final String DEF_STORE_TYPES 	= "IbmX509";
	private static final String DEF_KEYSTORE_TYPE   = "JKS";
	private static final String FALSE = "false"; 
	private static final String JAVAX_NET_DEBUG = "javax.net.debug";
	private static final String JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";
	
	public PASecurityContext() {
		
	}
	
	/*************************************************************************************
	* initialize method to initailize the security properties and other parameters used by
	* the keystores
	* @param securityProperties - hashmap containing the security properties
	* @throws PAInitializationException
	**************************************************************************************/
	public void initialize(HashMap securityProperties) throws PAInitializationException { 		
		// getSSLProperties does nothing on a null map. The else branch below then only logs, and
		// no SSLContext is built.
		this.sslProperties = securityProperties;
		
		// get the SSL properties
		getSSLProperties();
		
		// check valid properties settings, if any; we use reasonable defaults if needed.
		if (securityProperties != null) {
			// Defaults must be applied before setupSSLContext. That method calls
			// sslDebug.toUpperCase() and getInstance(sslVersion), and a null in either would
			// throw.
			checkValidSettings();
			
			//setup the SSLContext
			setupSSLContext();
			
		} else {
			String msg = CWConnectorUtil.generateMsg(36438, 4, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);			
			CWConnectorUtil.logMsg(msg);
		}
	}
	
	/*************************************************************************************
	 * getSSLContext method obtains the SSL Context class that was created based on the
	 * security properties that were passed in earlier.
	 * @return SSLContext - the SSL Context object
	 **************************************************************************************/
	public SSLContext getSSLContext() {		
		return this.ctx;
	}
	
	/*************************************************************************************
	 * getSSLProperties obtains various security properties to be used for establishing
	 * SSL connections.
	 **************************************************************************************/
	private void getSSLProperties() {		
		if(sslProperties != null) {
			this.sslVersion			= (String)sslProperties.get(SSL_VERSION);
			this.sslDebug			= (String)sslProperties.get(SSL_DEBUG);
			this.keyStoreType		= (String)sslProperties.get(KEY_STORE_TYPE);
			this.keyStore			= (String)sslProperties.get(KEY_STORE);
			this.keyStorePassword	= (String)sslProperties.get(KEY_STORE_PASSWORD);
			this.keyStoreAlias		= (String)sslProperties.get(KEY_STORE_ALIAS);
			this.trustStore			= (String)sslProperties.get(TRUST_STORE);
			this.trustStorePassword	= (String)sslProperties.get(TRUST_STORE_PASSWORD);
			this.useClientAuth		= (String)sslProperties.get(USE_CLIENT_AUTH);
			
			// mask the passwords before tracing the properties
			HashMap tracedProperties = new HashMap(sslProperties);
			// The map is copied so masking never alters the caller's map. Only keys already
			// present are masked, so absent passwords are not added to the trace.
			if(tracedProperties.containsKey(KEY_STORE_PASSWORD))
				tracedProperties.put(KEY_STORE_PASSWORD, "********");
			if(tracedProperties.containsKey(TRUST_STORE_PASSWORD))
				tracedProperties.put(TRUST_STORE_PASSWORD, "********");
			CWConnectorUtil.generateAndTraceMsg(5, 36402, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.hashtableToString(tracedProperties)); 
		}
	}
	
	/*************************************************************************************
	 * checkValidSettings is a method which checks to see if the various paramters are
	 * configured or are left blank, and sets defaults for those that are left blank.
	 **************************************************************************************/
	private void checkValidSettings() {
		
		// SSL
		if(sslVersion == null || sslVersion.equals("")) {
			// "SSL" is passed to SSLContext.getInstance as the protocol name when none is
			// configured.
			sslVersion = SSL; 
			CWConnectorUtil.generateAndTraceMsg(5,  36403, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, sslVersion);
		}
		
		// Debugging
		if(sslDebug == null || sslDebug.equals("")) {
			// Without this default, the later toUpperCase() on sslDebug would throw
			// NullPointerException.
			sslDebug = FALSE; 
			CWConnectorUtil.generateAndTraceMsg(5,  36404, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, String.valueOf(sslDebug)); 
		}
		
		// Keystore type
		if(keyStoreType == null || keyStoreType.equals("")) {
			// This type is used to open both the keystore and the truststore.
			keyStoreType = DEF_KEYSTORE_TYPE; 
			CWConnectorUtil.generateAndTraceMsg(5,  36405, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStoreType); 
		}
		
		// Client authentication
		if(useClientAuth == null || useClientAuth.equals("")) {
			// This only sets the stored value. Building the SSLContext does not read it.
			useClientAuth = FALSE; 
			CWConnectorUtil.generateAndTraceMsg(5,  36406, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, useClientAuth); 
		}
	}
	
	/*************************************************************************************
	* setupSSLContext is a private method used to set up the standard SSLContext
	* instance with the configured key and trust managers.
	 * @throws PAInitializationException 
	**************************************************************************************/
	private void setupSSLContext() throws PAInitializationException {
	    // set up the debugging if needed.
	    System.setProperty(JAVAX_NET_DEBUG, this.sslDebug.toUpperCase());
	
		// create the SSL context and set the protocol based on the configuration parameters
		try{
			// An unknown protocol name raises NoSuchAlgorithmException. It is logged and rethrown
			// as PAInitializationException, leaving ctx null.
			ctx = javax.net.ssl.SSLContext.getInstance(sslVersion);
		} catch(NoSuchAlgorithmException nsae) {
			String errMsg = CWConnectorUtil.generateMsg(36407, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, sslVersion, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		
		// set SSL context with the keystore manager
		if(keyStore != null && !"".equals(keyStore)) {
			// load the keystore
			loadKeyStore();	
			
			// create the key manager
			createKeyManagers();
		}
		
		// set up the trust store if needed
		if(trustStore != null && !"".equals(trustStore)) {
			// load the truststore
			loadTrustStore();	
			// create the trust manager
			createTrustManagers();
		}
		
		// try to initialize the SSLContext
		try{
			// Either manager array may be null, which selects the defaults for that side. A null
			// SecureRandom selects the default source.
			ctx.init(keyManagers, trustManagers, null);
		} catch(KeyManagementException kme) {
			String errMsg = CWConnectorUtil.generateMsg(36439, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.getDetailedInfo(kme));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
	}
	
	/******************************************************************************
	 * loadKeyStore is a private method used to load the key store as determined by
	 * the settings as read from the configuration for this agent.
	* @throws PAInitializationException
	 **************************************************************************/
	private void loadKeyStore() throws PAInitializationException {		
		FileInputStream kStoreStream = null;
		String errMsg = null;
		
		// open the file for the keystore.
		try {
			// The steps run in a fixed order: open the file, get a KeyStore of keyStoreType, load
			// it with the password, then confirm the alias. Each failure is logged and ends
			// initialization with its own message.
			kStoreStream = new FileInputStream(keyStore);
		} catch(FileNotFoundException fnfe) {
			errMsg = CWConnectorUtil.generateMsg(36412, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(fnfe));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}		
		
		// get the instance of the Keystore
		try {
			this.kStore = KeyStore.getInstance(keyStoreType);	
		} catch(KeyStoreException kse) {
			closeStream(kStoreStream);
			errMsg = CWConnectorUtil.generateMsg(36413, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(kse));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		
		// load the keystore
		char[] kPassword = keyStorePassword.toCharArray();
		// KeyStorePassword must be set whenever KeyStore is, because toCharArray is called on it
		// unconditionally.
		try {
			kStore.load(kStoreStream, kPassword);
		} catch(IOException ioe) {
			errMsg = CWConnectorUtil.generateMsg(36414, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(ioe));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(CertificateException ce) {
			errMsg = CWConnectorUtil.generateMsg(36415, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(ce));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(NoSuchAlgorithmException nsae) {
			errMsg = CWConnectorUtil.generateMsg(36416, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} finally {
			closeStream(kStoreStream);
		}

		// check for valid keystore.
		try {
			// A configured alias must exist in the loaded store. Otherwise initialization stops
			// before any key manager is built.
			if(this.keyStoreAlias != null && !this.keyStoreAlias.equals("") && !kStore.containsAlias(this.keyStoreAlias)) {
				errMsg = CWConnectorUtil.generateMsg(36417, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, keyStoreAlias);
				CWConnectorUtil.logMsg(errMsg);
				throw new PAInitializationException(errMsg);
			}
		} catch(PAInitializationException pie) {
			// This passes the alias error through unchanged, so it is not caught by the
			// KeyStoreException handler below.
			throw pie;
		} catch(KeyStoreException kse) {
			errMsg = CWConnectorUtil.generateMsg(36418, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, keyStore, PAAgentUtil.getDetailedInfo(kse));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);		
		}
	}
	
	/******************************************************************************
	 * loadTrustStore is a private method used to load the trust store as determined by
	 * the settings as read from the configuration for this agent.
	* @throws PAInitializationException
	 ***********************************************************************************/
	private void loadTrustStore() throws PAInitializationException {
		FileInputStream tStoreStream = null;
		String errMsg = null;
		
		// open the file for the truststore.
		try {
			tStoreStream = new FileInputStream(trustStore);
		} catch(FileNotFoundException fnfe) {
			errMsg = CWConnectorUtil.generateMsg(36419, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, trustStore, PAAgentUtil.getDetailedInfo(fnfe));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);	
		}		
		
		// get the instance of the truststore
		try{
			// The truststore is opened with the same keyStoreType as the keystore, because there
			// is no separate type setting.
			this.tStore = KeyStore.getInstance(keyStoreType);
		} catch(KeyStoreException kse) {
			closeStream(tStoreStream);
			errMsg = CWConnectorUtil.generateMsg(36420, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, trustStore, PAAgentUtil.getDetailedInfo(kse));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		
		// load the truststore
		char[] tPassword = trustStorePassword == null ? null : trustStorePassword.toCharArray();
		// Without a TrustStorePassword the truststore is loaded without a password, so its
		// integrity is not checked.
		try {
			tStore.load(tStoreStream, tPassword);	
		} catch(IOException ioe) {
			errMsg = CWConnectorUtil.generateMsg(36421, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, trustStore, PAAgentUtil.getDetailedInfo(ioe));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(CertificateException ce) {
			errMsg = CWConnectorUtil.generateMsg(36422, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, trustStore, PAAgentUtil.getDetailedInfo(ce));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(NoSuchAlgorithmException nsae) {
			errMsg = CWConnectorUtil.generateMsg(36423, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, trustStore, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} finally {
			closeStream(tStoreStream);
		}
	}

	private static void closeStream(FileInputStream in) {
		try {
			in.close();
		} catch(IOException ioe) {
			// nothing more to do with the stream
		}
	}
		
	/******************************************************************************
	 * createKeyManagers is a method used to create the Key manager that will be
	 * using the default Keystore Factory instance and getting the key managers based
	 * on the setttings that we configure.
	* @throws PAInitializationException
	 **************************************************************************/
	private void createKeyManagers() throws PAInitializationException {		
		// check to see if we have a valid keystore
		checkValidKeyStore(this.keyStorePassword.toCharArray());
		
		// obtain the key managers
		keyManagers = keyFactory.getKeyManagers();
		
		// create the key manager based on the alias, if necessary.
		if(this.keyStoreAlias != null && !this.keyStoreAlias.equals("")) {
			// wrap the X509 key managers in a PAKeyManager bound to the alias
			for(int i = 0; i < keyManagers.length; i ++) {
			    // Wrapping happens only when an alias is configured, and only X509 key managers
			    // are wrapped. Any other manager, or all managers when there is no alias, is kept
			    // as the factory returned it.
			    if(keyManagers[i] instanceof X509KeyManager) {
					keyManagers[i] = new PAKeyManager((X509KeyManager)keyManagers[i], this.keyStoreAlias);
			    }
			}
		}
	}
	
	/******************************************************************************
	 * createTrustManagers is a method used to create the Trust manager that will be
	 * using the default TrustStore Factory instance and getting the trust managers based
	 * on the setttings that we configure.
	* @throws PAInitializationException
	 **************************************************************************/
	private void createTrustManagers() throws PAInitializationException {
		// check to see if we have a valid trust store
		checkValidTrustStore();
		
		// get the trust managers
		trustManagers = trustFactory.getTrustManagers();
		
	    // wrap the X509 trust managers in a PATrustManager
		for(int i = 0; i < trustManagers.length; i ++) {
		    if(trustManagers[i] instanceof X509TrustManager) {
				// Every X509 trust manager is wrapped whenever a truststore is configured.
				// Non-X509 managers are left unchanged.
				trustManagers[i] = new PATrustManager((X509TrustManager)trustManagers[i]);
		    }
		}
	}
	
	/**************************************************************************************
	* checkValidKeyStore is a method which is used to create the keystore factory instance
	* and initialize it with the loaded keystore, to check that the keystore can be used.
	 * @param cryptPass - the keystore password
	 * @throws PAInitializationException 
	 **************************************************************************************/
	private void checkValidKeyStore(char[] cryptPass) throws PAInitializationException {
		// create a default keystore instance to create the managers and so on
		String alg = null;
		
		try {
			alg = KeyManagerFactory.getDefaultAlgorithm();
			this.keyFactory = KeyManagerFactory.getInstance(alg);
		} catch(NoSuchAlgorithmException nsae) {
			// log an error message and throw an initialization exception
			String errMsg = CWConnectorUtil.generateMsg(36424, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							alg, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} 
		
		// check by initializing the key store here.
		try {
			// The factory is initialized with the same password used to load the store, so a key
			// protected by a different password fails with UnrecoverableKeyException.
			// createKeyManagers relies on keyFactory being set by this method.
			keyFactory.init(this.kStore, cryptPass);
		} catch(KeyStoreException kse) {
			// log an error message
			String errMsg = CWConnectorUtil.generateMsg(36425, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.getDetailedInfo(kse));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(NoSuchAlgorithmException nsae) {
			// log an error message and throw an initialization exception
			String errMsg = CWConnectorUtil.generateMsg(36426, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							alg, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		} catch(UnrecoverableKeyException uke) {
			// log an error message
			String errMsg = CWConnectorUtil.generateMsg(36427, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							PAAgentUtil.getDetailedInfo(uke));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
	}
	
	/******************************************************************************
	 * checkValidTrustStore is a method which is used to create the truststore factory instance
	 * and initialize it with the loaded truststore, to check that the truststore can be used.
	* @throws PAInitializationException 
	**************************************************************************************/
	private void checkValidTrustStore() throws PAInitializationException {
		// create a default TrustStore instance to create the managers and so on.
		String alg = null;
		try {
			alg = TrustManagerFactory.getDefaultAlgorithm();
			this.trustFactory = TrustManagerFactory.getInstance(alg);
		} catch(NoSuchAlgorithmException nsae) {
			// log an error message and throw an initialization exception
			String errMsg = CWConnectorUtil.generateMsg(36428, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
							alg, PAAgentUtil.getDetailedInfo(nsae));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
		
		// check by initializing the trust store here.
		try {
			// createTrustManagers relies on trustFactory having been set and initialized here
			// before getTrustManagers is called.
			trustFactory.init(this.tStore);
		} catch(KeyStoreException kse) {
			// log an error message
			String errMsg = CWConnectorUtil.generateMsg(36429, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					PAAgentUtil.getDetailedInfo(kse));
			CWConnectorUtil.logMsg(errMsg);
			throw new PAInitializationException(errMsg);
		}
	}

	/**
	 * Returns the useClientAuth.
	 * @return String
	 */
	public String getUseClientAuth() {
		// This is null before initialize, or after initialize with a null map. Otherwise it is the
		// configured value, or "false" when that was blank.
		return useClientAuth;
	}

	/**
	 * Sets the useClientAuth.
	 * @param useClientAuth The useClientAuth to set
	 */
	public void setUseClientAuth(String useClientAuth) {
		// Changing this after initialize does not rebuild or alter the SSLContext returned by
		// getSSLContext.
		this.useClientAuth = useClientAuth;
	}

}
