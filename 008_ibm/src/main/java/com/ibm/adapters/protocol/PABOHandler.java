package com.ibm.adapters.protocol;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.util.PAAgentUtil;

/**
 * Business object handler that passes requests on to the adapter engine.
 * 
 * See the method headers for further description of each method.
 * 
 */

public class PABOHandler extends CWConnectorBOHandler {

	/**
	 * Copyright notice included in the jar file.
	 */
	public final static java.lang.String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	/**
	 * Every request is forwarded to the engine given at construction.
	 */
	private PAEngine paEngine = null;

	/**
	 * creates an instance of the bo handler
	 */
	public PABOHandler(PAEngine paEngine) {

		this.paEngine = paEngine;
	}

	/**
	 * Called by the AppSide Connector Framework when a business object based on
	 * a business object definition needs to be processed.
	 * <p>
	 * Validates the business object and hands it to the adapter engine.
	 * 
	 * @param obj
	 *            the CWConnectorBusObj
	 * @throws ConnectionFailureException
	 *             a fatal failure occurred and the adapter shuts down
	 */
	public int doVerbFor(CWConnectorBusObj obj)
			throws ConnectionFailureException,
			VerbProcessingFailedException {

		PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)",
				"Entering method");

		CWConnectorUtil.generateAndTraceMsg(2,
				31000,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

		/**
		 * check whether shut down has been requested
		 */
		if (PAEngine.getShutdownFlag()) {

			String errmsg = CWConnectorUtil.generateMsg(
					31007, // msg key
					8, // msg severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			// A shutdown requested without termination under way becomes a fatal failure tied to
			// the engine; once terminate() is running, the request gets an ordinary failure
			// instead.
			if (PAEngine.isTerminating() == false) {

				throw PAAgentUtil.generateFatalDoVerbForFailure(errmsg,
						this.paEngine);
			}

			throw PAAgentUtil.generateDoVerbForFailure(errmsg);
		}

		/** validate the input parameters */
		if (obj == null) {

			String errmsg = CWConnectorUtil.generateMsg(
					31002, // msg key
					6, // msg severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

			// A null object is rejected as an ordinary failure; the adapter keeps running.
			throw PAAgentUtil.generateDoVerbForFailure(errmsg);
		}

		/**
		 * tracing
		 */
		if (JavaConnectorUtil.isTraceEnabled(5) == true) {

			// The dump is built only when level 5 tracing is on, so its cost is paid only then.
			CWConnectorUtil.generateAndTraceMsg(
					5,
					31003,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.dump());
		}

		/**
		 * initialize the user attributes and validate them
		 */
		try {
			PAAgentUtil
					.logBenchmarkMessage("PABOHandler.doVerbFor(...)",
							"Calling initAndValidateAttributes(...) method");

			CWConnectorUtil.initAndValidateAttributes(obj);

			PAAgentUtil
					.logBenchmarkMessage("PABOHandler.doVerbFor(...)",
							"Call to initAndValidateAttributes(...) method returned");
		} catch (Exception e) {

			String errmsg = CWConnectorUtil.generateMsg(
					31005, // msg key
					6, // msg severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.getDetailedInfo(e));

			// Attribute validation errors are ordinary failures too, not fatal ones.
			throw PAAgentUtil.generateDoVerbForFailure(errmsg);
		}

		/**
		 * tracing
		 */
		if (JavaConnectorUtil.isTraceEnabled(5) == true) {

			CWConnectorUtil.generateAndTraceMsg(
					5,
					31004,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.dump());
		}
		int result;

		try {
			result = paEngine.doVerbFor(obj);
		} catch (PADoVerbForException e) {

			// The shutdown flag is set first, so every later request is refused by the check above
			// even before termination starts. A VerbProcessingFailedException from the engine is
			// not caught here and reaches the caller unchanged.
			paEngine.setShutdownFlag();

			String errmsg = CWConnectorUtil.generateMsg(
					31006, // msg key
					8, // msg severity
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE,
					PAAgentUtil.getDetailedInfo(e),
					PAAgentUtil.getDetailedInfo(e
							.getOriginalException()));

			throw PAAgentUtil.generateFatalDoVerbForFailure(errmsg,
					this.paEngine);
		}

		/**
		 * tracing
		 */
		if (JavaConnectorUtil.isTraceEnabled(5) == true) {

			CWConnectorUtil.generateAndTraceMsg(
					5,
					31008,
					JavaConnectorUtil.CONNECTOR_MESSAGE_FILE, obj.dump());
		}

		/**
		 * tracing for exiting method
		 * 
		 */
		CWConnectorUtil.generateAndTraceMsg(2,
				31001,
				JavaConnectorUtil.CONNECTOR_MESSAGE_FILE);

		PAAgentUtil.logBenchmarkMessage("PABOHandler.doVerbFor(...)",
				"Exiting method");

		return result;
	}
}
