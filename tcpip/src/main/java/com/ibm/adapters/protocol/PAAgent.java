package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

import CxCommon.Exceptions.BusObjSpecNameNotFoundException;

import com.valredor.DataHandlers.DataHandler;
import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.CWProperty;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.exceptions.PAStartListeningException;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class handles the initialization of the Protocol adapter.
 */

abstract public class PAAgent extends CWConnectorAgent implements
		ProtocolAdapterConstants {

	public static final String copyright = "\n\nLicensed Materials - Property of Example Vendor\n5724-i47\n(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	/**
	 * Name of the wrapper property whose children are all configuration properties received from
	 * the framework; its own value is empty.
	 */
	private static final String P_MY_ROOT = "Root";

	/**
	 * The utility instance and the engine are static and so shared across the JVM. A second agent
	 * instance running agentInit() replaces them for every caller of getBoUtilInstance() and
	 * getPAEngine().
	 */
	private static PABoUtil boUtilInstance = null;

	private static PAEngine adapterEngine = null;

	private CWProperty connectorProperties = null;

	/**
	 * Cached copy of the connector configuration properties.
	 */

	public static HashMap cachedConnectorProperties = null;

	/**
	 * Object built from the ErrorClassName property in agentInit(); it stays null while that
	 * property is absent.
	 */
	public static Object errorClass = null;

	/**
	 * Called from agentInit(). The method gets configuration properties from
	 * the framework, converts and validates them.
	 * 
	 * Note: Valadation for adapter specific properties have to be done by the
	 * adapter team.
	 * 
	 * @throws TCPIPException
	 */

	public void getAndValidateCFGProperties() throws TCPIPException {
		CWConnectorUtil.generateAndTraceMsg(5, 40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.getAndValidateCFGProperties()");

		String msg = "";

		// A null array aborts initialization before anything is stored or cached.
		CWProperty[] configProps = CWConnectorUtil.getAllConfigProperties();
		if (configProps == null) {
			msg = CWConnectorUtil.generateMsg(40023, 8,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			CWConnectorUtil.logMsg(msg, 8);
			CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
			tempCWExcepObject.setMsg(msg);
			tempCWExcepObject.setStatus(-1);
			throw new TCPIPException(msg, new PropertyNotSetException(
					tempCWExcepObject));
		}

		// Store config properties that are passed in by the connector framework.
		this.connectorProperties = new CWProperty(P_MY_ROOT, "");
		// The cache below is built from this tree before any property is checked, so it is filled
		// even when a later check fails.
		this.connectorProperties.setValues(configProps);

		// Generate hashmap too
		PAAgent.cachedConnectorProperties = PABoUtil.cwPropertyToHashMap(
				this.connectorProperties, true);

		// Validate each property by making sure it is passed in from the
		// connector framework.

		// 1. Check for the DataHandlerMetaObjectName property.
		String dataHandlerMetaObjectName = CWConnectorUtil
				.getConfigProp("DataHandlerMetaObjectName");
		// Checks stop at the first failure, so a configuration missing several properties reports
		// only the first. A value made only of whitespace counts as missing, the same as null.
		if (dataHandlerMetaObjectName == null
				|| dataHandlerMetaObjectName.trim().length() == 0) {
			msg = CWConnectorUtil.generateMsg(40019, 8,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"DataHandlerMetaObjectName");
			CWConnectorUtil.logMsg(msg, 8);
			CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
			tempCWExcepObject.setMsg(msg);
			tempCWExcepObject.setStatus(-1);
			throw new TCPIPException(msg, new PropertyNotSetException(
					tempCWExcepObject));
		} else {
			// Metaobject name is passed in. Check if we can create a business
			// object with this name.
			try {
				JavaConnectorUtil
						.createBusinessObject(dataHandlerMetaObjectName);
			} catch (CxCommon.Exceptions.BusObjSpecNameNotFoundException ex) {
				msg = CWConnectorUtil.generateMsg(40013, 6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						dataHandlerMetaObjectName, "DataHandlerMetaObjectName");
				// The created object is discarded; creating it only proves that a definition with
				// the configured name exists.
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg, -1);
			}
			try {
				// Metaobject name is passed in. Check if it can be loaded. If
				// not, throw exception.
				DataHandler.setConfigMOName(dataHandlerMetaObjectName);
				CWConnectorUtil.generateAndLogMsg(40024, 2,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						dataHandlerMetaObjectName);
			} catch (Exception ex) {
				// Any exception from setConfigMOName is reported with this message, not only a
				// missing definition.
				msg = CWConnectorUtil.generateMsg(40022, 8,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						dataHandlerMetaObjectName);
				CWConnectorUtil.logMsg(msg);
				CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
				tempCWExcepObject.setMsg(msg);
				tempCWExcepObject.setStatus(-1);
				throw new TCPIPException(msg, new PropertyNotSetException(
						tempCWExcepObject));
			}
		}
		// 2. Check for the DataHandlerMimeType property.
		String dataHandlerMimeType = CWConnectorUtil
				.getConfigProp("DataHandlerMimeType");
		// Only presence is checked here; the MIME type value itself is not validated.
		if (dataHandlerMimeType == null
				|| dataHandlerMimeType.trim().length() == 0) {
			msg = CWConnectorUtil.generateMsg(40019, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"DataHandlerMimeType");
			CWConnectorUtil.logMsg(msg, 6);
			CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
			tempCWExcepObject.setMsg(msg);
			tempCWExcepObject.setStatus(-1);
			throw new TCPIPException(msg, new PropertyNotSetException(
					tempCWExcepObject));
		} else {
			CWConnectorUtil.generateAndTraceMsg(3, 40018,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"DataHandlerMimeType", dataHandlerMimeType);
		}

		// 3. Check for the ServiceRegistrationMO property.
		String serviceRegistrationMO = CWConnectorUtil
				.getConfigProp("ServiceRegistrationMO");
		if (serviceRegistrationMO == null
				|| serviceRegistrationMO.trim().length() == 0) {
			msg = CWConnectorUtil.generateMsg(40019, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"ServiceRegistrationMO");
			CWConnectorUtil.logMsg(msg, 6);
			CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
			tempCWExcepObject.setMsg(msg);
			tempCWExcepObject.setStatus(-1);
			throw new TCPIPException(msg, new PropertyNotSetException(
					tempCWExcepObject));
		} else {
			try {
				JavaConnectorUtil
						.createBusinessObject(serviceRegistrationMO);
			} catch (CxCommon.Exceptions.BusObjSpecNameNotFoundException ex) {
				msg = CWConnectorUtil.generateMsg(40013, 6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						serviceRegistrationMO, "ServiceRegistrationMO");

				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg, -1);
			}
			CWConnectorUtil.generateAndTraceMsg(3, 40018,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"ServiceRegistrationMO", serviceRegistrationMO);
		}

		// 4. Check for the ConfigurationMetaObject property.
		String configurationMetaObject = CWConnectorUtil
				.getConfigProp("ConfigurationMetaObject");
		if (configurationMetaObject == null
				|| configurationMetaObject.trim().length() == 0) {
			msg = CWConnectorUtil.generateMsg(40019, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"ConfigurationMetaObject");
			CWConnectorUtil.logMsg(msg, 6);
			CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
			tempCWExcepObject.setMsg(msg);
			tempCWExcepObject.setStatus(-1);
			throw new TCPIPException(msg, new PropertyNotSetException(
					tempCWExcepObject));
		} else {
			try {
				JavaConnectorUtil
						.createBusinessObject(configurationMetaObject);
			} catch (CxCommon.Exceptions.BusObjSpecNameNotFoundException ex) {
				msg = CWConnectorUtil.generateMsg(40013, 6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						configurationMetaObject, "ConfigurationMetaObject");
				CWConnectorUtil.logMsg(msg);
				throw new TCPIPException(msg, -1);
			}
			CWConnectorUtil.generateAndTraceMsg(3, 40018,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"ConfigurationMetaObject", configurationMetaObject);
		}

		// Check if the following business objects can be created.
		// 1. The content BO.
		try {
			// These five definitions must exist for every adapter. Unlike the meta-objects above,
			// their names are fixed and cannot be configured.
			CWConnectorUtil.createBusObj("BIA_ContentBO");
		} catch (SpecNameNotFoundException ex) {
			msg = CWConnectorUtil.generateMsg(40017, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_ContentBO");
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ex);
		}
		// 2. The BIA_InputMessage BO.
		try {
			CWConnectorUtil.createBusObj("BIA_InputMessage");
		} catch (SpecNameNotFoundException ex) {
			msg = CWConnectorUtil.generateMsg(40017, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_InputMessage");
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ex);
		}
		// 3. The BIA_ApplicationMessage BO.
		try {
			CWConnectorUtil.createBusObj("BIA_ApplicationMessage");
		} catch (SpecNameNotFoundException ex) {
			msg = CWConnectorUtil.generateMsg(40017, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"BIA_ApplicationMessage");
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ex);
		}
		// 4. The BIA_ResponseMessage BO.

		try {
			CWConnectorUtil.createBusObj("BIA_ResponseMessage");
		} catch (SpecNameNotFoundException ex) {
			msg = CWConnectorUtil.generateMsg(40017, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"BIA_ResponseMessage");
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ex);
		}
		// 5. The BIA_FinalMessage BO.
		try {
			CWConnectorUtil.createBusObj("BIA_FinalMessage");
		} catch (SpecNameNotFoundException ex) {
			msg = CWConnectorUtil.generateMsg(40017, 6,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "BIA_FinalMessage");
			CWConnectorUtil.logMsg(msg);
			throw new TCPIPException(msg, ex);
		}
		CWConnectorUtil.generateAndTraceMsg(5, 40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.getAndValidateCFGProperties()");
	}

	/**
	 * This method implements the agentInit() method in the adapters. The
	 * framework calls this method to initialize an adapter. Any properties
	 * specific to the adapter that need to be read can be read here.
	 * 
	 * @throws PropertyNotSetException
	 * @throws ConnectionFailureException
	 */
	public void agentInit() throws PropertyNotSetException,
			ConnectionFailureException {
		// Every failure inside this block is caught by the final catch, including the
		// PropertyNotSetException and ConnectionFailureException thrown below. The framework
		// therefore only ever receives a bare ConnectionFailureException, and the specific cause
		// is found in the log entries written before it.
		try {
			CWConnectorUtil.generateAndTraceMsg(5, 40038,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"PAAgent.agentInit()");

			// Set the BOUtil instance variable in the Adapter First!
			PAAgent.boUtilInstance = createBoUtilInstance();

			// The utility instance is already in place here, so customAgentInit() and the engine
			// created below can obtain it through getBoUtilInstance().
			try {
				CWConnectorUtil.generateAndTraceMsg(3, 40048,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"Before validating cfg properties",
						"PAAgent.agentInit()");
				getAndValidateCFGProperties();
				CWConnectorUtil.generateAndTraceMsg(3, 40048,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"After validating cfg properties",
						"PAAgent.agentInit()");
			} catch (TCPIPException ex) {
				// Terminate the agent and re-throw the exception to the
				// framework.
				terminate();
				// On a first start the engine does not exist yet, so terminate() finds
				// adapterEngine null and returns 0 without effect.
				throw new PropertyNotSetException();
			}

			// Call the agent initialization routine written by Protocol
			// Adapter.
			try {
				customAgentInit();
			} catch (PAInitializationException pi) {
				// Terminate the agent and re-throw the exception to the
				// framework.
				terminate();
				String msg = CWConnectorUtil.generateMsg(40025, 8,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				CWConnectorUtil.logMsg(msg);
				CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
				tempCWExcepObject.setMsg(msg);
				tempCWExcepObject.setStatus(-2);
				throw new ConnectionFailureException(tempCWExcepObject);
			}

			// The engine is created only after validation and customAgentInit() succeed. An
			// earlier failure leaves adapterEngine unchanged.
			PAAgent.adapterEngine = createAdapterEngine();

			// Initialize adapter engine.
			try {
				CWConnectorUtil.generateAndTraceMsg(3, 40048,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"Before invoking init() of Engine", "PAAgent.agentInit()");
				// The engine receives the whole property tree stored during validation, not just
				// the entries checked there.
				adapterEngine.init(this, this.connectorProperties);
				CWConnectorUtil.generateAndTraceMsg(3, 40048,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						"After invoking init() of Engine", "PAAgent.agentInit()");
			} catch (PAInitializationException eng) {
				// Terminate the agent and re-throw the exception to the
				// framework.
				terminate();
				String msg = CWConnectorUtil.generateMsg(40026, 8,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				CWConnectorUtil.logMsg(msg, 8);
				CWConnectorExceptionObject tempCWExcepObject = new CWConnectorExceptionObject();
				tempCWExcepObject.setMsg(msg);
				tempCWExcepObject.setStatus(-2);
				throw new ConnectionFailureException(tempCWExcepObject);
			}

			// The cache is non-null here because validation built it. When ErrorClassName is
			// absent, errorClass keeps its previous value, which is null on a first start.
			if (PAAgent.cachedConnectorProperties
					.containsKey("ErrorClassName")) {
				errorClass = PABoUtil
						.getObjectForClassName((String) PAAgent.cachedConnectorProperties
								.get("ErrorClassName"));
			}
			printAllConnCachedProps();

			CWConnectorUtil.generateAndTraceMsg(5, 40039,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"PAAgent.agentInit()");

		} catch (Exception e) {
			CWConnectorUtil
					.generateAndLogMsg(51070, 4,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							"PAAgent:agentInit()");
			throw new ConnectionFailureException();
		}
	}

	// Print all Cached Connector Properties
	public static void printAllConnCachedProps() {
		CWConnectorUtil.generateAndTraceMsg(5, 40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.printAllConnCachedProps()");

		// Requires getAndValidateCFGProperties() to have run. Every key and value is cast to
		// String, so any other type in the cache throws ClassCastException.
		Iterator it = cachedConnectorProperties.keySet().iterator();
		CWConnectorUtil.traceWrite(5,
				"*********CONNECTOR PROPS**********************");
		while (it.hasNext()) {
			String paramKey = (String) it.next();
			String paramValue = (String) cachedConnectorProperties.get(paramKey);

			CWConnectorUtil.traceWrite(5, ""
							+ paramKey + ":" + paramValue);
		}
		CWConnectorUtil.traceWrite(5,
				"*********END CONNECTOR PROPS**********************");

		CWConnectorUtil.generateAndTraceMsg(5, 40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.printAllConnCachedProps()");
	}

	/**
	 * This method creates the adpater engine.
	 * 
	 * @return Returns the PAEngine created.
	 */
	abstract protected PAEngine createAdapterEngine();

	/**
	 * The adapters implement this method to provide the agent
	 * initialization. Any property specific to the adapter that need to be read
	 * can be read here.
	 * 
	 * @throws PAInitializationException
	 */
	abstract protected void customAgentInit() throws PAInitializationException;

	/**
	 * Returns -1 only when the engine reports failure. With no engine yet it returns 0 and does
	 * nothing besides tracing. agentInit() calls it on each of its failure paths.
	 */
	public int terminate() {
		CWConnectorUtil.generateAndTraceMsg(5, 40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.terminate()");

		int rc = 0;
		if (PAAgent.adapterEngine != null) {
			if (!PAAgent.adapterEngine.terminate())
				rc = -1;
		}

		CWConnectorUtil.generateAndTraceMsg(5, 40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.terminate()");
		return rc;
	}

	abstract public CWConnectorBOHandler getConnectorBOHandlerForBO(
			String boName);

	/**
	 * Precondition: agentInit() has completed, because adapterEngine is dereferenced without a
	 * null check. Returns -2 while the shutdown flag is set and 0 otherwise, including after a
	 * failed attempt to start listening.
	 */
	public int pollForEvents() {
		CWConnectorUtil.generateAndTraceMsg(5, 40038,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.pollForEvents()");

		// Once agent initialization is complete, start listening on the
		// current listener (done only on the first poll).
		if ((!PAAgent.adapterEngine.isAgentInitComplete())
				&& (!PAEngine.getShutdownFlag())) {
			// we need to start the listening process at this point
			PAAgent.adapterEngine.setAgentInitComplete();

			// The init-complete mark is set before startListening(), so listening is attempted on
			// one poll only and a failure is not retried on later polls.
			try {
				PAAgent.adapterEngine.getPAPLF().currentPl.startListening();
			} catch (PAStartListeningException pastart) {
				String message = CWConnectorUtil.generateMsg(50080, 4,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						adapterEngine.getPAPLF().currentPl
								.getListenerName(), pastart
								.getOriginalExceptionStackTrace());

				CWConnectorUtil.logMsg(message);
				// After this termination the poll still returns 0 unless the shutdown flag is now
				// set.
				PAAgent.adapterEngine.getConnectorAgent().terminate();
			}
		}

		if (PAEngine.getShutdownFlag()) {
			// Shutdown was requested; return -2 so that the connector
			// shuts down.
			CWConnectorUtil.generateAndTraceMsg(5, 40039,
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"PAAgent.pollForEvents()");
			return -2;
		}

		CWConnectorUtil.generateAndTraceMsg(5, 40039,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"PAAgent.pollForEvents()");
		return 0;
	}

	/**
	 * Returns the instance variable containing the adapter util class.
	 * 
	 * @return Returns Returns the utility class implementation for this
	 *         adapter.
	 */
	public static PABoUtil getBoUtilInstance() {
		return boUtilInstance;
	}

	/**
	 * This method should create the utility class instance for the adapter.
	 * 
	 * @return Returns the utility class implementation for this adapter.
	 */
	abstract protected PABoUtil createBoUtilInstance();

	/**
	 * Returns the instance variable containing the adapter engine.
	 * 
	 * @return Returns the adapter engine instance.
	 */
	public static PAEngine getPAEngine() {
		return PAAgent.adapterEngine;
	}

	/*
	 * Gets the config property from the connector properties. Note: This
	 * method should only be used to get default config values in the
	 * connector properties.
	 */
	public Object getConnectorProperty(String propName) {
		Object defaultValue = null;
		// Builds a fresh map from this agent's own property tree on every call rather than reading
		// the shared static cache. A name that is not present yields null.
		HashMap connectorPropertiesHashMap = PABoUtil
				.cwPropertyToHashMap(this.connectorProperties, true);
		defaultValue = connectorPropertiesHashMap.get(propName);
		return defaultValue;
	}

}
