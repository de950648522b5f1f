package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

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
 * Builds an SSLContext from connector SSL properties. Missing settings get defaults, and each
 * checked exception met while building is logged and raised as PAInitializationException. The
 * context stays null when no properties are given.
 */
public class PASecurityContext
{
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

    // Store the SSL Context
	private SSLContext ctx = null;
	// The following collect information about the SSL configuration
	private String sslVersion = null;
	private String sslDebug = null;
	private String keyStoreType = null;
	private String keyStore = null;
	private String keyStorePassword = null;
	private String keyStoreAlias = null;
	private String trustStore = null;
	private String trustStorePassword = null;
	private String useClientAuth = null;

    private HashMap listenerProperties = null;

    //The following are the components of the SSL context
    private KeyManagerFactory keyFactory = null;
    private KeyManager [] keyManagers = null;
    private TrustManagerFactory trustFactory = null;
    private TrustManager [] trustManagers = null;
    private KeyStore kStore = null;
    private KeyStore tStore = null;

	// SSL related properties
	private HashMap sslProperties = null;

	// Property keys
	private static final String SSL = "SSL";

	private static final String SSL_VERSION      = "SSLVersion";
	private static final String SSL_DEBUG        = "SSLDebug";

	private static final String KEY_STORE_TYPE      = "KeyStoreType";
	private static final String KEY_STORE         = "KeyStore";
	private static final String KEY_STORE_PASSWORD  = "KeyStorePassword";
	private static final String KEY_STORE_ALIAS = "KeyStoreAlias";

	private static final String TRUST_STORE        = "TrustStore";
	private static final String TRUST_STORE_PASSWORD   = "TrustStorePassword";
	
	private static final String USE_CLIENT_AUTH  = "UseClientAuth";
	
	// Default values
	private static final String DEF_STORE_TYPES       = "IbmX509";

	private static final String DEF_KEYSTORE_TYPE     = "JKS";
	private static final String FALSE					= "false";
	
	// SSL related Java system properties
	private static final String JAVAX_NET_DEBUG = "javax.net.debug";
	private static final String JAVA_PROTOCOL_HANDLER_PKGS = "java.protocol.handler.pkgs";

	//-------------------------------------------------------------------
	// Method : initialize
	//-------------------------------------------------------------------
	/**
	 * This method is for generating SSL context
	 */
	public void initialize(HashMap pSSLProperties) throws PAInitializationException
	{
		// getSSLProperties must run before checkValidSettings, because the defaults are filled
		// into the fields it reads.
		sslProperties = pSSLProperties;
		
		// Returns at once for a null map, leaving every field null.
		getSSLProperties();

		// With a null map nothing is built, and getSSLContext returns null.
		if(sslProperties != null)
		{   
			//Check if valid settings entered by user
			checkValidSettings();
		
			//Next setup SSLContext
			setupSSLContext();
		} // end if
		else
		{
			// CWPLC0438:SSL is disabled.
			JavaConnectorUtil.logMsg(CWConnectorUtil.generateMsg(36438,4,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE));
		}
	}


	/**
	 * get the SSL context
	 * @return the SSL context
	 */
	public SSLContext getSSLContext()
	{
		// Null until initialize completes with a non-null map.
		return ctx;
	}

	/**
	 * get the SSL related properties and log silently in the connector log.
	 */
	private void getSSLProperties()
	{
		if (sslProperties != null)
		{
			sslVersion = (String)sslProperties.get(SSL_VERSION);
			sslDebug = (String)sslProperties.get(SSL_DEBUG);
	
			keyStoreType = (String)sslProperties.get(KEY_STORE_TYPE);
			keyStore = (String)sslProperties.get(KEY_STORE);
			keyStorePassword = (String)sslProperties.get(KEY_STORE_PASSWORD);
			keyStoreAlias = (String)sslProperties.get(KEY_STORE_ALIAS);
	
			trustStore = (String)sslProperties.get(TRUST_STORE);
			trustStorePassword = (String)sslProperties.get(TRUST_STORE_PASSWORD);
			
			useClientAuth = (String)sslProperties.get(USE_CLIENT_AUTH);
			
			// keep the store passwords out of the trace
			HashMap tracedProperties = new HashMap(sslProperties);
			tracedProperties.remove(KEY_STORE_PASSWORD);
			tracedProperties.remove(TRUST_STORE_PASSWORD);
	
			CWConnectorUtil.generateAndTraceMsg(5,36402,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAAgentUtil.hashtableToString(tracedProperties));
		}
	}

	/**
	 * ensure that only valid settings have been entered by the user.  If not, defaults will be issued
	 *
	 */
	private void checkValidSettings()
	{
		// Null and empty values are treated alike, and each default is traced once when it is
		// applied.
		if (sslVersion == null || sslVersion.equals(""))
		{
			// "SSL" is passed to SSLContext.getInstance as the protocol name.
			sslVersion = SSL;
			// CWPLC0403:Warning : no SSL version property entered.  Default SSL version used {0}.
			CWConnectorUtil.generateAndTraceMsg(5,36403,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,sslVersion);
		}

		if (sslDebug == null || sslDebug.equals(""))
		{
			sslDebug = FALSE;
			// CWPLC0404:Warning : no SSL debug property entered.  Default SSL debug setting used {0}.
			CWConnectorUtil.generateAndTraceMsg(5,36404,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,String.valueOf(sslDebug));
		}

		if (keyStoreType == null || keyStoreType.equals(""))
		{
			keyStoreType = DEF_KEYSTORE_TYPE;
			// CWPLC0405:Warning : no SSL KeyStore type not entered.  Default KeyStore type used {0}.
			CWConnectorUtil.generateAndTraceMsg(5,36405,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStoreType);
		}

		if (useClientAuth == null || useClientAuth.equals(""))
		{
			useClientAuth = FALSE;
			// CWPLC0406:Warning : no SSL Use Client Authentication not entered.  Default KeyStore type used {0}.
			CWConnectorUtil.generateAndTraceMsg(5,36406,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,useClientAuth);
		}
	}

	/**
	 * setup the SSL context for the connector according to the settings entered by the user
	 *
	 */
	private void setupSSLContext() throws PAInitializationException
	{
		// The debug value is upper-cased and set JVM-wide, so it affects every SSL connection in
		// the process. With the default, javax.net.debug becomes "FALSE".
		System.setProperty(JAVAX_NET_DEBUG,sslDebug.toUpperCase());

		try
		{
			ctx = SSLContext.getInstance(sslVersion);
		}
		catch(NoSuchAlgorithmException nsae) 
		{
			//CWPLC0407:NoSuchAlgorithm exception : Could not get SSL context for this protocol " {0} " with exception - {1}
			String logMsg = CWConnectorUtil.generateMsg(36407,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,sslVersion,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);					
		}

		// Without a key store, keyManagers stays null. loadKeyStore sets kStore, which
		// createKeyManagers needs, so the two must run in this order.
		if (keyStore != null && !("".equals(keyStore))) // Keystore has been set
		{
			// Get keystore
			loadKeyStore(); 
			// Create Key Managers
			createKeyManagers();
		}

		// Without a trust store, trustManagers stays null. loadTrustStore sets tStore, which
		// createTrustManagers needs.
		if (trustStore != null && !("".equals(trustStore)))
		{
			// Get truststore
			loadTrustStore();
			// Create Trust Managers
			createTrustManagers();
		}

		try
		{
			// Null manager arrays make the JSSE fall back to its default key or trust managers.
			// The null random source selects the default SecureRandom.
			ctx.init(keyManagers, trustManagers, null);
		}
		catch(KeyManagementException kme)
		{
			//CWPLC0439:KeyManagement exception : - {0}
			String logMsg = CWConnectorUtil.generateMsg(36439,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(kme));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);			
		}
	}

	/**
	 * load keystore into memory, using type given by user
	 *
	 */
	private void loadKeyStore() throws PAInitializationException
	{	
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(keyStore);
		}
		catch (FileNotFoundException fnfe)
		{
			//CWPLC0412:FileNotFoundException exception : Keystore : " {0} " is not accessible.- {1}
			String logMsg = CWConnectorUtil.generateMsg(36412,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,PAAgentUtil.getDetailedInfo(fnfe));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);
		}

		try // now load keystore
		{
			// keyStoreType has already been defaulted to JKS by checkValidSettings when it was
			// unset.
			kStore = KeyStore.getInstance(keyStoreType);
		}
		catch (KeyStoreException kse)
		{
			//CWPLC0413:KeyStore exception : couldn't get instance of keystore, - {1}
			String logMsg = CWConnectorUtil.generateMsg(36413,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,PAAgentUtil.getDetailedInfo(kse));
			closeStream(fis);
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);			
		}

		//1) Get password as char array
		char[] password = keyStorePassword.toCharArray();

		//2) Load up the keyStore using char array password
		try
		{
			kStore.load(fis, password);
		}
		catch (IOException ioe)
		{
			//CWPLC0414:IO error loading keystore : " {0} " - {1}
			String logMsg = CWConnectorUtil.generateMsg(36414,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,PAAgentUtil.getDetailedInfo(ioe));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);						
		}
		catch (CertificateException ce)
		{
			//CWPLC0415:Certificate exception loading keystore : " {0} " - {1}
			String logMsg = CWConnectorUtil.generateMsg(36415,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,PAAgentUtil.getDetailedInfo(ce));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);			
		}
		catch (NoSuchAlgorithmException nsae)
		{
			//CWPLC0416:NoSuchAlgorithm exception loading keystore : " {0} " - {1}
			String logMsg = CWConnectorUtil.generateMsg(36416,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);				
		}
		finally
		{
			closeStream(fis);
		}

		// check that the keyStore alias has an entry in the keyStore.
		try
		{
			// Checked only after load, because containsAlias throws KeyStoreException on a store
			// that has not been loaded.
			if (keyStoreAlias != null && !keyStoreAlias.equals("") && !kStore.containsAlias(keyStoreAlias))
			{
				//CWPLC0417:Key store : "{0}", does not contain KeyStoreAlias - "{1}"				
				String logMsg = CWConnectorUtil.generateMsg(36417,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore,keyStoreAlias);
				JavaConnectorUtil.logMsg(logMsg);
				throw new PAInitializationException(logMsg);							
			}
		}
		catch (PAInitializationException pae)
		{
			// Passes the missing-alias error on unchanged, past the KeyStoreException handler
			// below.
			throw pae;
		}
		catch (KeyStoreException e)
		{
			//CWPLC0418:Key store exception getting keyStoreAlias entry with: "{0}" - {1}
			String logMsg = CWConnectorUtil.generateMsg(36418,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,keyStore, PAAgentUtil.getDetailedInfo(e));	
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);							
		}
	}

	/**
	 * load truststore into memory, using type given by user
	 *
	 */
	private void loadTrustStore() throws PAInitializationException
	{
		FileInputStream fis = null;

		try
		{
			fis = new FileInputStream(trustStore);
		}
		catch (FileNotFoundException fnfe)
		{
			//CWPLC0419:FileNotFoundException exception : TrustStore : " {0} " is not accessible.- {1}
			String logMsg = CWConnectorUtil.generateMsg(36419,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,trustStore,PAAgentUtil.getDetailedInfo(fnfe));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);												
		}


		try // now load trust store
		{
			// The trust store is read with the key store type, since there is no separate type
			// property. A trust store of another type fails here or in load.
			tStore = KeyStore.getInstance(keyStoreType);
		}
		catch (KeyStoreException kse)
		{
			//CWPLC0420:KeyStore exception : couldn't get instance of truststore, - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36420,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,trustStore,PAAgentUtil.getDetailedInfo(kse));
			closeStream(fis);
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);											
		}

		//1) Get trust store password as char array
		char[] password = trustStorePassword == null ? null : trustStorePassword.toCharArray();

		//2) Load up the trust store using char array password

		try
		{
			tStore.load(fis, password);
		}
		catch (IOException ioe)
		{
			//CWPLC0421:IO error loading truststore : " {0} " - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36421,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,trustStore,PAAgentUtil.getDetailedInfo(ioe));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);											
		}
		catch (CertificateException ce)
		{
			//CWPLC0422:Certificate exception loading truststore : " {0} " - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36422,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,trustStore,PAAgentUtil.getDetailedInfo(ce));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);													
		}
		catch (NoSuchAlgorithmException nsae)
		{
			//CWPLC0423:NoSuchAlgorithm exception loading truststore : " {0} " - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36423,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,trustStore,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);				
		}
		finally
		{
			closeStream(fis);
		}
	}

	/**
	 * close a store input stream, ignoring errors on close
	 */
	private void closeStream(FileInputStream fis)
	{
		try
		{
			fis.close();
		}
		catch (IOException ioe)
		{
		}
	}

	/**
	 * create key managers using key store info associated with this security context
	 *
	 */
	private void createKeyManagers() throws PAInitializationException
	{
		// The store password is also used to recover the keys. checkValidKeyStore creates and
		// initializes keyFactory, so it must run before getKeyManagers.
		checkValidKeyStore(keyStorePassword.toCharArray());

		keyManagers = keyFactory.getKeyManagers();

		// Without an alias, the factory's managers are used as returned.
		if (keyStoreAlias == null || keyStoreAlias.equals("")) return;

		/*
		 * X509KeyManagers are used to select an alias for a particular
		 * key type. When a keystore alias is set, each such manager is
		 * wrapped so that the user specified key entry is used.
		 */
		for (int i = 0; i < keyManagers.length; i++)
		{
			if (keyManagers[i] instanceof X509KeyManager)
			{
				// Only X509 managers are wrapped. Any other manager stays at its index as the
				// factory returned it.
				keyManagers[i] = new PAKeyManager((X509KeyManager) keyManagers[i], keyStoreAlias);
			}
		}
	}

	/**
	 * create trust managers given trust store info
	 *
	 */
	private void createTrustManagers() throws PAInitializationException
	{
		// Creates and initializes trustFactory from tStore, which getTrustManagers needs.
		checkValidTrustStore();

		trustManagers = trustFactory.getTrustManagers();

		for (int i = 0; i < trustManagers.length; i++)
		{
			if (trustManagers[i] instanceof X509TrustManager)
			{
				// Only X509 trust managers are wrapped. Any other manager keeps its position as
				// the factory returned it.
				trustManagers[i] = new PATrustManager((X509TrustManager) trustManagers[i]);
			}
		}
	}

	/**
	 * check whether key store is valid
	 * @param password the password to the store
	 */
	private void checkValidKeyStore(char[] password) throws PAInitializationException
	{
		String defaultAlg = null;

		try
		{
			// The platform default algorithm is always used, and no property selects another.
			defaultAlg = KeyManagerFactory.getDefaultAlgorithm();
			keyFactory = KeyManagerFactory.getInstance(defaultAlg);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			//CWPLC0424:Invalid keystore : NoSuchAlgorithm Exception with default algorithm:  " {0} " - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36424,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,defaultAlg,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);						
		}

		try
		{
			keyFactory.init(kStore, password);
		}
		catch (KeyStoreException kse)
		{
			//CWPLC0425:Invalid keystore : KeyStoreException- {0}    
			String logMsg = CWConnectorUtil.generateMsg(36425,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(kse));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);									
		}
		catch (NoSuchAlgorithmException nsae)
		{
			//CWPLC0426:Invalid keystore : NoSuchAlgorithm Exception with default algorithm : "{0}" with exception - {1}		   
			String logMsg = CWConnectorUtil.generateMsg(36426,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,defaultAlg,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);	
		}
		catch (UnrecoverableKeyException uke)
		{
			//CWPLC0427:Invalid keystore - unrecoverable key : "{0}" with exception - {1}
			String logMsg = CWConnectorUtil.generateMsg(36427,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(uke));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);				
		}
	}

	/**
	 * check whether trust store is valid
	 */
	private void checkValidTrustStore() throws PAInitializationException
	{
		String defaultAlg = null;

		try
		{
			defaultAlg = TrustManagerFactory.getDefaultAlgorithm();
			trustFactory = TrustManagerFactory.getInstance(defaultAlg);
		}
		catch (NoSuchAlgorithmException nsae)
		{
			//CWPLC0428:Invalid trust store : NoSuchAlgorithm Exception with default algorithm:  " {0} "- {1}
			String logMsg = CWConnectorUtil.generateMsg(36428,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,defaultAlg,PAAgentUtil.getDetailedInfo(nsae));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);	
		}


		try
		{
			trustFactory.init(tStore);
		}
		catch (KeyStoreException kse)
		{
			//CWPLC0429:Invalid truststore : KeyStoreException- {0}
			String logMsg = CWConnectorUtil.generateMsg(36429,8,JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,PAAgentUtil.getDetailedInfo(kse));
			JavaConnectorUtil.logMsg(logMsg);
			throw new PAInitializationException(logMsg);									
		}
	}
	
	/**
	 * get the the use client authentication flag.
	 * 
	 * @return
	 */
	public String getUseClientAuth()
	{
		// Holds "false" after checkValidSettings when it was unset. It is kept as a string and is
		// never read by this class.
		return useClientAuth;
	}
	
	/**
	 * set the use client authentication flag according to the connector property.
	 * 
	 * @param useClientAuth
	 */
	public void setUseClientAuth(String useClientAuth)
	{
		// Changing this after initialize has no effect on ctx, which is built without it.
		this.useClientAuth = useClientAuth; 
	}
	
}
