package com.ibm.adapters.NightFire;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.InProgressEventRecoveryFailedException;
import com.valredor.cwconnectorapi.exceptions.LogonFailedException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.nightfire.framework.corba.CorbaPortabilityLayer;
import com.nightfire.framework.corba.EventPushConsumer;
import com.nightfire.framework.corba.ObjectLocator;

import java.util.Properties;

import org.omg.CORBA.ORB;

/**
 * NightFire connector agent. Connects to NightFire through the CORBA portability layer,
 * registers an event push consumer on the configured event channel and polls the
 * event store for events to publish.
 */

public class NightFireAgent extends CWConnectorAgent {

	private static final String copyright =
		"\n\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "5724-D17\n"
			+ "(C) Copyright Example Vendor Inc. 2002, 2003. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor Inc.\n\n";

	// Connector name (used @ startup)
	private String name = null;

	// Corba Portability layer class
	private CorbaPortabilityLayer cpl = null;

	// Corba Object Locator class
	private ObjectLocator objLoc = null;

	// java environment properties for CORBA portability layer
	private Properties props = null;

	// Corba Event consumer class
	private EventPushConsumer consumer = null;

	// Connector properties, specific to NightFire
	//   PollQuantity     1 (default)
	//   NFSVCnameroot
	//   NFEventChannel
	//   NFORBInitialHost
	//   NFORBInitialPort
	private int pollQuantity = 1;

	// the event store
	NightFireEventStore eventStore = null;

	/**
	 * agentInit()_ Initializes the connector from its config properties, starts the
	 * CORBA portability layer, registers the event consumer and creates the event store.
	 * @throws ConnectionFailureException if the CORBA layer, the event consumer or the
	 * event store cannot be set up
	 * @throws LogonFailedException
	 * @throws InProgressEventRecoveryFailedException
	 * @throws PropertyNotSetException
	 */
	public void agentInit()
		throws
			PropertyNotSetException,
			ConnectionFailureException,
			InProgressEventRecoveryFailedException,
			LogonFailedException {

		// connector specific NightFire properties
		//   PollQuantity     1 (default)
		//   NFSVCnameroot
		//   NFEventChannel
		//   NFORBInitialHost
		//   NFORBInitialPort

		NFUtil.trace(4, 30001); // start of agentInit()

		// Read first so the startup message can report the connector name and version.
		name = JavaConnectorUtil.getConfigProp("ConnectorName");
		NFUtil.log(30002, 2, name, getVersion());

		String SVCnameroot = JavaConnectorUtil.getConfigProp("NFSVCnameroot");
		NFUtil.trace(4, 40020, "NFSVCnameroot", SVCnameroot);

		String EventChannel = JavaConnectorUtil.getConfigProp("NFEventChannel");
		NFUtil.trace(4, 40020, "NFEventChannel", EventChannel);

		// general CORBA ORB properties passed to the portability layer

		String ORBInitialHost = JavaConnectorUtil.getConfigProp("NFORBInitialHost");
		NFUtil.trace(4, 40020, "NFORBInitialHost", ORBInitialHost);

		String ORBInitialPort = JavaConnectorUtil.getConfigProp("NFORBInitialPort");
		NFUtil.trace(4, 40020, "NFORBInitialPort", ORBInitialPort);

		try {
			// A missing or non-numeric PollQuantity throws inside this try and falls back to 1. A
			// zero or negative value parses without error and makes pollForEvents handle no
			// events.
			pollQuantity = Integer.parseInt(JavaConnectorUtil.getConfigProp("PollQuantity"));
			NFUtil.trace(
				4,
				40020,
				"PollQuantity",
				Integer.toString(pollQuantity));
		} catch (Exception e) {
			pollQuantity = 1;
			NFUtil.trace(4, 30130);
		}

		// create java environment properties for CORBA interface

		props = new Properties();
		// Absent or empty settings are left out of the properties instead of being passed as empty
		// strings.
		if (SVCnameroot != null && SVCnameroot.length() > 0) {
			props.put("SVCnameroot", SVCnameroot);
		}
		if (ORBInitialHost != null && ORBInitialHost.length() > 0) {
			// These keys are the standard CORBA ORB property names for the initial host and port.
			props.put("org.omg.CORBA.ORBInitialHost", ORBInitialHost);
		}
		if (ORBInitialPort != null && ORBInitialPort.length() > 0) {
			props.put("org.omg.CORBA.ORBInitialPort", ORBInitialPort);
		}

		// Start up CORBA Portable Layer

		String[] args = null;

		// Each setup step turns any failure into a ConnectionFailureException with status -1.
		// Later steps build on earlier results: the ORB comes from this layer, and the locator and
		// consumer are built on that ORB.
		try {
			cpl = new CorbaPortabilityLayer(args, props);
		} catch (Exception e) {
			e.printStackTrace();
			NFUtil.log(30010, 6, e.getMessage());
			throw new ConnectionFailureException(
				NFUtil.expobj(-1, 30010, 6, e.getMessage()));
		}
		NFUtil.trace(4, 30140, cpl.toString());

		ORB orb = cpl.getORB();
		NFUtil.trace(4, 30150, orb.toString());

		// Every business object handler receives this locator, so it has to exist before
		// getConnectorBOHandlerForBO is called.
		objLoc = new ObjectLocator(orb);
		NFUtil.trace(4, 30160, objLoc.toString());

		// Start up event channel and register event consumer callback object

		// consumer.disconnect() to stop - see terminate().

		try {
			consumer = new EventPushConsumer(orb, EventChannel, false);
			// The registered NightFireEvent is the callback for the event channel; terminate()
			// disconnects this consumer.
			consumer.register(new NightFireEvent());			
		} catch (Exception e) {
			e.printStackTrace();
			NFUtil.log(30020, 6, e.getMessage());
			throw new ConnectionFailureException(
				NFUtil.expobj(-1, 30020, 6, e.getMessage()));
		}
		NFUtil.trace(4, 30170, consumer.toString());

		// Create the event store

		try {
			// Created last; pollForEvents uses eventStore without a null check.
			eventStore = new NightFireEventStore();
		} catch (Exception e) {
			e.printStackTrace();
			NFUtil.log(30035, 6, e.getMessage());
			throw new ConnectionFailureException(
				NFUtil.expobj(-1, 30035, 6, e.getMessage()));
		}

		NFUtil.log(30040, 2);

	} //agentInit

	/**
	 * terminate()_ Disconnects the event consumer and shuts down the CORBA
	 * portability layer. @return 0
	 */
	public int terminate() {
		NFUtil.log(30100, 2);

		// Requires a completed agentInit, because consumer and cpl are used below without null
		// checks. The consumer is disconnected before the layer shuts down because it was built on
		// the layer's ORB.
		name = null;

		// stop and destroy the event consumer

		consumer.disconnect();
		NFUtil.trace(4, 30180);

		// shutdown the CORBA portability layer

		cpl.shutdown();
		NFUtil.trace(4, 30190);

		NFUtil.log(30110, 2);

		return 0;
	} // terminate

	/**
	 * <br>Method: getConnectorBOHandlerForBO<br>Purpose:<br>
	 *   Creates the business object handler for the given business object.
	 * <br>
	 * @param bizObjName The Business object name for which to create business object handler
	 *   <br>
	 *   @return CWConnectorBOHandler - the business object handler that
	 * was created for this Business Object.
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String bizObjName) {
		NFUtil.trace(5, 30200, bizObjName);
		// A new handler is built for each call, and all of them share the agent's single object
		// locator.
		return new NightFireBOHandler(bizObjName, objLoc);
	} // getConnectorBOHandlerForBO

	/**
	 * pollForEvents()_ Fetches events from the event store, publishes up to
	 * PollQuantity of them and archives each one with its outcome. @return 0
	 */
	public int pollForEvents() {

		NFUtil.trace(1, 30120, Integer.toString(pollQuantity));

		// fetch events into the event store

		eventStore.fetchEvents();

		// fetchEvents runs once per poll, and then at most pollQuantity IDs are taken. Skipped and
		// failed events also count, so with PollQuantity 2 and three pending events, two are
		// handled in this poll whatever their outcome.
		for (int i = 0; i < pollQuantity; i++) {

			String eventID = eventStore.getNextEventID();
			NFUtil.trace(4, 30220, eventID);
			if (eventID == null) {
				break; // no more events
			}

			String eventXML = eventStore.getEventXML(eventID);
			NFUtil.trace(4, 30230);
			NFUtil.trace(5, 30240, eventXML);
			// Archive status codes used in this loop: -3 no XML, -1 conversion or verb failure, 2
			// not subscribed, -2 publish failure, 3 published.
			if (eventXML == null) {
				// no XML string in the event, archive event as error but don't stop pollForEvents
				NFUtil.log(30050, 6, eventID);
				eventStore.archiveEvent(eventID, eventXML, -3);
				continue;
			}

			// convert the XML string to a business object

			CWConnectorBusObj busObj = null;
			try {
				// Any conversion failure archives the event and moves to the next ID without
				// stopping the poll.
				busObj = CWConnectorUtil.stringToBo(busObj, eventXML, "text/xml");
			} catch (Exception e) {
				NFUtil.log(30060, 6, eventID, eventXML);
				eventStore.archiveEvent(eventID, eventXML, -1);
				continue;
			}
			try {
				// Every event is published with the Create verb, whatever the XML carried. Create
				// is the only verb NightFireBOHandler accepts.
				busObj.setVerb("Create");
			} catch (Exception e1) {
				e1.printStackTrace();
				NFUtil.log(30070, 6, busObj.getName(), "Create", e1.getMessage());
				eventStore.archiveEvent(eventID, eventXML, -1);
				continue;
			}

			// dump the event BO

			NFUtil.trace(5, 30250, busObj.dump());

			// check that the event is subscribed

			if (!isSubscribed(busObj.getName(), busObj.getVerb())) {
				NFUtil.log(30080, 6, busObj.getName(), busObj.getVerb());
				eventStore.archiveEvent(eventID, eventXML, 2);
				continue;
			}

			// publish the event to the broker and archive the event accordingly

			int ret = gotApplEvent(busObj);
			if (ret == -10) { // not subscribed
				NFUtil.log(30080, 6, busObj.getName(), busObj.getVerb());
				eventStore.archiveEvent(eventID, eventXML, 2);
			} else if (ret == -9) { // no event
				NFUtil.log(30085, 6);
				eventStore.archiveEvent(eventID, eventXML, -2);
			} else if (ret != 0) { // error
				NFUtil.log(30090, 6, String.valueOf(ret));
				eventStore.archiveEvent(eventID, eventXML, -2);
			} else { // ok
				NFUtil.trace(2, 30210);
				eventStore.archiveEvent(eventID, eventXML, 3);
			}

		} // end for(...)

		// Always returns 0; per-event failures show only in the log and in the archive status.
		return 0;
	} // pollForEvents

} // NightFireAgent
