package com.ibm.adapters.protocol;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;
import com.ibm.adapters.protocol.exceptions.PADoVerbForException;
import com.ibm.adapters.protocol.util.PABoUtil;
import com.ibm.adapters.tcpip.exceptions.TCPIPException;

/**
 * This class handles the Business Object sent by the framework to the
 * connector and delegates its processing to the engine.
 */

public class PABOHandler extends CWConnectorBOHandler 
	implements ProtocolAdapterConstants{

	public static final String 	copyright = "\n\nLicensed Materials - Property of Example Vendor\n5724-i47\n(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
		                          + "US Government Users Restricted Rights - Use, duplication or disclosure\n"
		                          + "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";

	private PAEngine paEngine = null;
	
	public PABOHandler(PAEngine paEngine) {
		super();
		this.paEngine		= paEngine;
	}
	
	/**
	   * This method implements the doVerbFor() method in the adapters.
	   * The framework calls this method with a business object
	   * to process the verb for the business object passed.
	   *
	   * @return	int 	value returned by the engine indicating whether the
	   * 				verb was executed for the BO successfully or not.
	   * @param obj	A business object for which the verb has to be executed.
	   * @throws ConnectionFailureException
	   */

	public int doVerbFor(CWConnectorBusObj obj)
	throws ConnectionFailureException,
		VerbProcessingFailedException
	{
		int retValue = 0;
		String msg = "";
		// Every exception below, including the fatal failure built from the engine, is caught by
		// the final catch. A VerbProcessingFailedException is passed on to the framework; any
		// other exception reaches it as a ConnectionFailureException.
		try {
		
			CWConnectorUtil.generateAndTraceMsg(5,
											40038, 
											CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
											"PABOHandler.doVerbFor()");
											
			// If shutdown has been requested, fail the request.
			if (PAEngine.getShutdownFlag()) {
				// Requests arriving after shutdown was requested are rejected before the object is
				// examined.
				msg = CWConnectorUtil.generateMsg(40028, 8, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				throw TCPIPException.generateDoVerbForFailure(msg);
			}
	
			// Before doing anything else sanity check the BusObj.
			if (obj == null) {
				msg =
						CWConnectorUtil.generateMsg(40029, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				throw TCPIPException.generateDoVerbForFailure(msg);
			}
	
			// Trace a dump of the business object.
			CWConnectorUtil.generateAndTraceMsg(
				5,
				40030,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				obj.dump());
	
			try {
				// Any exception from attribute initialization or validation rejects the object
				// with the same message.
				CWConnectorUtil.initAndValidateAttributes(obj);
			}
			catch(Exception ex) {
				msg =
						CWConnectorUtil.generateMsg(
							40031,
							6,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				throw TCPIPException.generateDoVerbForFailure(msg);
			}
			
			// Delegate the verb processing to the adapter engine.
			try {
				// The engine's result is returned to the framework unchanged.
				retValue = paEngine.doVerbFor(obj);
			} catch (PADoVerbForException pdover) {
				// Need to set the shutdown flag and stop complete processing if this method
				// was called.
				paEngine.setShutdownFlag();
				// Only a PADoVerbForException from the engine raises the shutdown flag. Any other
				// exception fails just this request through the final catch.
				msg = CWConnectorUtil.generateMsg(
							40033,
							8,
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				throw TCPIPException.generateFatalDoVerbForFailure(msg,paEngine);
			}			
	
			// Trace a dump of the business object after the verb.
			CWConnectorUtil.generateAndTraceMsg(
				5,
				40034,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				obj.dump());
			
			CWConnectorUtil.generateAndTraceMsg(5,
												40039, 
												CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
												"PABOHandler.doVerbFor()");
			return retValue;

		} catch (Exception e) {
			// obj is passed on as received, so it is null when the null check above rejected the
			// request.
			PABoUtil.invokeRequestErrorClass(obj, "InDoVerbFor", e, "request");
			CWConnectorUtil.generateAndLogMsg(51070,
							 4,
							 CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							 "PABOHandler:doVerbFor() -- exception is: " + 
							 PABoUtil.printStackTraceAsString(e));
			if (e instanceof VerbProcessingFailedException) {
				throw (VerbProcessingFailedException) e;
			}
			throw new ConnectionFailureException();
		}
	
	}
	
}
