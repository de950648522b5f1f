package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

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
 * adapter engine that owns the protocol listener and protocol handler
 * frameworks
 * 
 */

public abstract class PAEngine {

	/**
	 * Copyright notice included in the jar file.
	 */
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	public static final String PAP_PLF = "ProtocolListenerFramework";

	public static final String PAP_PHF = "ProtocolHandlerFramework";

	public static final String PAP_PROXY_SERVER = "ProxyServer";

	public static final String PAP_SSL = "SSL";

	public static final String PAP_JNDI = "JNDI";

	/**
	 * boolean flag use to mark if the connector should shutdown or not
	 */
	private static volatile boolean toShutdown = false;

	/**
	 * boolean flag use to mark if the connector termination is in progress
	 */
	private static volatile boolean isTerminating = false;

	/**
	 * Object used as the semaphore between calls to terminate()
	 */
	private Object terminatingSemaphore = new Object();

	/** ConnectorProperties */
	protected CWProperty connectorProperties = null;

	/** protocol listener framework object */
	private PAProtocolListenerFramework paPlf = null;

	/** protocol handler framework object */
	private PAProtocolHandlerFramework paPhf = null;

	/** adapter agent */
	private PAAgent paAgent = null;

	/**
	 * SSL security context
	 */
	protected PASecurityContext paSecurityContext = null;

	/** Proxy Context */
	protected PAProxyContext paProxyContext = null;

	/** JNDI Context */
	protected PAJNDIContext paJNDIContext = null;

	/**
	 * indicates if the init step of the agent has been completed or not
	 */
	protected boolean isAgentInitComplete = false;

	/**
	 * flag to indicate if the plf initialized successfully
	 */
	private boolean plfInitSuccess = false;

	/**
	 * flag to indicate if the phf initialized successfully
	 */
	private boolean phfInitSuccess = false;

	/** init proxy context */
	protected void initProxyContext() {

		// The proxy section is optional. Absence is only logged, and a context is still created
		// and initialized, so getProxyContext() returns an object after this runs.
		CWProperty proxyProperty = this.connectorProperties.getHierChildProp(PAP_PROXY_SERVER);

		CWProperty[] proxyChildren = null;

		if (proxyProperty == null
				|| (proxyChildren = proxyProperty.getHierChildProps()) == null
				|| proxyChildren.length == 0) {

			CWConnectorUtil.generateAndLogMsg(30056,
					4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAP_PROXY_SERVER);
		} else {

			if (JavaConnectorUtil.isTraceEnabled(5)) {

				CWConnectorUtil.generateAndTraceMsg(5,
						40504,
						JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
						PAAgentUtil
								.cwPropertyToString(proxyProperty));
			}
		}

		HashMap table = PAAgentUtil.cwPropertyToHashMap(proxyProperty,
				true);

		this.paProxyContext = new PAProxyContext();
		this.paProxyContext.initialize(table);
	}

	/** init JNDI context */
	protected void initJNDIContext() throws PAInitializationException {

		CWProperty jmsProperty = this.connectorProperties
				.getHierProp(PAP_JNDI);

		CWProperty[] jmsChildren = null;

		// As with the proxy, a missing JNDI section is only logged and the context is built
		// anyway; initSecurityContext handles SSL the same way.
		if (jmsProperty == null
				|| (jmsChildren = jmsProperty.getHierChildProps()) == null
				|| jmsChildren.length == 0) {

			CWConnectorUtil.generateAndLogMsg(30056,
					4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAP_JNDI);
		}

		HashMap table = PAAgentUtil.cwPropertyToHashMap(jmsProperty,
				true);

		this.paJNDIContext = new PAJNDIContext();
		this.paJNDIContext.initialize(table);
	}

	/** init ssl context */
	protected void initSecurityContext() throws PAInitializationException {

		CWProperty secProperty = this.connectorProperties
				.getHierProp(PAP_SSL);

		CWProperty[] secChildren = null;

		if (secProperty == null
				|| (secChildren = secProperty.getHierChildProps()) == null
				|| secChildren.length == 0) {

			CWConnectorUtil.generateAndLogMsg(30056,
					4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAP_SSL);
		}

		HashMap table = PAAgentUtil.cwPropertyToHashMap(secProperty,
				true);

		this.paSecurityContext = new PASecurityContext();
		this.paSecurityContext.initialize(table);
	}

	/**
	 * createPLF
	 */
	protected abstract PAProtocolListenerFramework createPLF();

	/**
	 * createPHF
	 */
	protected abstract PAProtocolHandlerFramework createPHF();

	/**
	 * adapterSpecificInit
	 */
	protected abstract void adapterSpecificInit()
			throws PAInitializationException;

	/**
	 * initializes the adapter engine. 1. initialize the protocol listener
	 * framework 2. initialize the protocol handler framework
	 * 
	 * @param paAgent
	 * @param connectorProperties
	 * @throws PAInitializationException
	 */
	public void init(PAAgent paAgent, CWProperty connectorProperties)
			throws PAInitializationException {

		// The static flags are reset so an engine started again after terminate() accepts
		// requests. They are shared by every instance and read through static getters.
		toShutdown = false;
		isTerminating = false;
		// Properties and agent are stored before the subclass hooks below run, so
		// adapterSpecificInit, createPLF and createPHF can rely on them.
		this.connectorProperties = connectorProperties;
		this.paAgent = paAgent;
		isAgentInitComplete = false;

		/** do any adapter specific varilble initilizations */
		adapterSpecificInit();

		/** create protocol listener framework object */
		this.paPlf = createPLF();

		/**
		 * initialize the protocol listener framework
		 */
		CWProperty paListenerProps = 
			this.connectorProperties.getHierChildProp(PAP_PLF);
		CWProperty[] plfChildren = null;
		if (paListenerProps == null
				|| (plfChildren = paListenerProps.getHierChildProps()) == null
				|| plfChildren.length == 0) {

			/**
			 * plf has not been defined
			 */

			CWConnectorUtil.generateAndLogMsg(30054,
					4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAP_PLF);

			// A missing or empty listener section is not an error by itself.
			this.plfInitSuccess = false;

		} else {

			/** plf has been defined, get properties and initialize the PLF. */
			this.plfInitSuccess = this.paPlf.initialize(this,
					paListenerProps);
		}

		/** create protocol handler framework object */
		this.paPhf = createPHF();

		/**
		 * initialize the protocol handler framework
		 */
		CWProperty paHandlerProps = this.connectorProperties
				.getHierChildProp(PAP_PHF);
		CWProperty[] phfChildren = null;
		if (paHandlerProps == null
				|| (phfChildren = paHandlerProps.getHierChildProps()) == null
				|| phfChildren.length == 0) {

			/**
			 * phf has not been defined
			 */

			CWConnectorUtil.generateAndLogMsg(30053,
					4,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, PAP_PHF);

			// Without handler configuration the engine refuses requests: doVerbFor throws a verb
			// failure instead of reaching the PHF.
			this.paPhf.setConsumesAllowed(false);
			this.phfInitSuccess = false;

		} else {

			/** phf has been defined, get properties and initialize the PHF. */
			this.phfInitSuccess = this.paPhf.initialize(this,
					paHandlerProps);
		}

		// Either framework alone is enough: a listener-only or a handler-only configuration
		// starts, and init fails only when neither comes up.
		if (this.plfInitSuccess == false
				&& this.phfInitSuccess == false) {

			String errMsg = CWConnectorUtil.generateMsg(
					30080, // msg
					// key
					6, // msg
					// severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			throw new PAInitializationException(errMsg);
		}
	}

	/**
	 * sets the shutdown flag
	 */
	public void setShutdownFlag() {

		toShutdown = true;
	}

	public PAJNDIContext getJNDIContext() {
		return paJNDIContext;
	}

	public PASecurityContext getSecurityContext() {
		return paSecurityContext;
	}

	/**
	 * This method is called by the protocol listener whenever an event needs to
	 * be processed. This method calls, in turn, the gotApplEvent method of the
	 * PAAgent class.
	 * 
	 * @param cwEvent
	 *            event
	 * @return the status returned by the agent
	 */
	public int gotApplEvent(CWConnectorBusObj cwEvent) {

		// Delegates to the agent stored by init(), so it may only be called after init();
		// executeCollaboration and isSubscribed share this precondition.
		return this.paAgent.gotApplEvent(cwEvent);
	}

	/**
	 * This method is called by the protocol listeners whenever an appl event
	 * needs to be processed. This method calls, in turn, the
	 * executeCollaboration method of the PAAgent class.
	 * 
	 * @param collabName
	 *            String
	 * @param appEvent
	 *            CWConnectorBusObj
	 */
	public void executeCollaboration(String collabName,
			CWConnectorBusObj appEvent,
			CWConnectorReturnStatusDescriptor retStat) {

		this.paAgent.executeCollaboration(collabName, appEvent, retStat);
	}

	/**
	 * This method is called by the protocol listeners to determine if an appl
	 * event needs to be processed. This method calls, in turn, the isSubscribed
	 * method of the PAAgent class.
	 * 
	 * @param boName
	 *            String
	 * @param verb
	 *            String
	 */
	public boolean isSubscribed(String boName, String verb) {

		return this.paAgent.isSubscribed(boName, verb);
	}

	/**
	 * returns the shutdown flag
	 */
	public static boolean getShutdownFlag() {

		return toShutdown;
	}

	/**
	 * shuts down the adapter: 1. shuts down the plf 2. shuts down the phf
	 * 3. releases the JNDI context
	 * 
	 * @return boolean
	 */
	public boolean terminate() {

		// One lock per engine instance. A second caller returns true at once, because the first
		// caller does the work and handles its errors.
		synchronized (this.terminatingSemaphore) {

			if (PAEngine.isTerminating() == true) {

				// returning true (success) because the only way
				// that we could be terminating is if a thread
				// has invoked this method to terminate this connector.
				// given that, it should do it's own error handling
				return true;
			}

			// Both flags are set before the frameworks are stopped, so PABOHandler and
			// PAAgent.pollForEvents already see the shutdown while the frameworks are still
			// running.
			this.registerTermination();
			setShutdownFlag();

			// Each part is stopped even when an earlier one failed. The result is true only if all
			// three succeed; a JNDI failure is logged, not thrown.
			boolean plfTermResult = true;
			boolean phfTermResult = true;
			boolean jndiTermResult = true;

			/** terminate framework */
			if (this.paPlf != null) {

				plfTermResult = this.paPlf.terminate();
			}

			/** terminate handlers */
			if (this.paPhf != null) {

				phfTermResult = this.paPhf.terminate();
			}

			/** release JNDI context */
			if (this.paJNDIContext != null) {

				try {
					CWConnectorUtil.generateAndTraceMsg(4,
								30097,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

					this.paJNDIContext.terminate();
					jndiTermResult = true;

					CWConnectorUtil.generateAndTraceMsg(4,
								30098,
								JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

				} catch (PATerminationException e) {

					jndiTermResult = false;

					CWConnectorUtil.generateAndLogMsg(
							30099,
							4,
							JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
							PAAgentUtil.getDetailedInfo(e),
							PAAgentUtil.getDetailedInfo(e
									.getOriginalException()));
				}
			}

			return plfTermResult && phfTermResult && jndiTermResult;
		}
	}

	/**
	 * framework function to process a business object request
	 * 
	 * @param casBusObj
	 *            CWConnectorBusObj
	 * @return the verb processing status
	 */
	public int doVerbFor(CWConnectorBusObj casBusObj)
			throws PADoVerbForException, VerbProcessingFailedException {

		// Precondition: init() has run, so paPhf is set.
		if (this.paPhf.isConsumesAllowed() == false) {

			String errMsg = CWConnectorUtil.generateMsg(
					30057, // msg key
					6, // severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			throw PAAgentUtil.generateDoVerbForFailure(errMsg);
		}

		return this.paPhf.doVerbFor(casBusObj);
	}

	/**
	 * indicates if the agent has finished the init step
	 */
	public boolean isAgentInitComplete() {

		return this.isAgentInitComplete;
	}

	/**
	 * sets the agent init complete flag
	 */
	public void setAgentInitComplete() {

		/**
		 * need to check if plf init was successful. if init was not successful,
		 * then plf will have to call setAgentInit complete when it is ready to
		 * accept data.
		 * 
		 */
		if (this.plfInitSuccess) {
			this.paPlf.setAgentInitComplete();
		}

		this.isAgentInitComplete = true;
	}

	public PAProxyContext getProxyContext() {

		return this.paProxyContext;
	}

	public CWConnectorAgent getConnectorAgent() {

		return this.paAgent;
	}

	public static boolean isTerminating() {

		return isTerminating;
	}

	public void registerTermination() {

		isTerminating = true;
	}

}
