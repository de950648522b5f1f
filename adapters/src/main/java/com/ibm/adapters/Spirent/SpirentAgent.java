/*
 * Connects the connector framework to an application reached through an HTI object, and turns
 * stored events into business objects. agentInit reads and checks the configuration. It builds the
 * event-store and archive table objects on one shared database connection holder, creates the HTI
 * object, and registers a SpirentEventListener that is given the event-store table. pollForEvents
 * fetches a batch of events sized by pollQuantity, parses each event's text into tag/value pairs,
 * and builds a response business object for the framework. It archives each record with a status
 * and then deletes the batch from the event store. getConnectorBOHandlerForBO hands out handlers
 * built on the shared HTI object, and terminate unregisters the listener that agentInit
 * registered.
 */
package com.ibm.adapters.Spirent;

import AppSide_Connector.JavaConnectorUtil;

import HtiServiceProviderInterface.EventError;
import HtiServiceProviderInterface.HtiTagValue;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.InProgressEventRecoveryFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.LogonFailedException;
import com.valredor.cwconnectorapi.exceptions.PropertyNotSetException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Connector agent class based on the Java Connector Framework for communicating with Spirent.
 */
public class SpirentAgent extends CWConnectorAgent {

	public static final String copyrights = "Licensed Material - Property of Example Corp Example Corp(R) WebSphere(R) Business Integration Adapters, 5724-D17. (C) Copyright Example Corp. 2002 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	/**
	 * Labels placed into log and trace messages to name the object or class that was null or could
	 * not be cast; they are message text only.
	 */
	private static final String ERROR_EVENT_LIST = "Event list retrieved in polling";
	private static final String ERROR_DB_RECORD_CLASS = "DBEventRecord class";
	private static final String ERROR_HTI_TAG = "Tag of HTI tag and value";
	private static final String ERROR_HTI_TAG_VALUE = "HTI tag and value object";
	private static final String ERROR_HTI_OBJECT = "HTI object";

	/**
	 * Verb given to every response and tag/value business object built in pollForEvents, and named
	 * in the InvalidVerbException log entry.
	 */
	private static final String BO_VERB_CREATE = "Create";

	//Number of records to retrieve from the DB each poll.
	private int pollQuantity = Constants.MIN_POLL_QUANTITY.intValue();  //Default is the minimum allowed value.

	/**
	 * Set once in agentInit and null until then. It is shared with every handler made by
	 * getConnectorBOHandlerForBO and used to register and unregister the listener.
	 */
	private HTIObject htiObject = null;

	/**
	 * The instance registered in agentInit; terminate must pass this same instance to
	 * unregisterListener.
	 */
	private SpirentEventListener eventListener = null;

	/**
	 * Name under which eventListener is registered; terminate reuses it for unregistering, so it
	 * has to stay the same between the two calls.
	 */
	private String htiListenerName = null;

	/**
	 * Read in agentInit, with a fixed default if the property is empty, and passed to each
	 * SpirentBOHandler no matter which BO name the framework asks for.
	 */
	private String requestBOName = null;

	/**
	 * Business object type created once for each polled event in pollForEvents.
	 */
	private String responseBOName = null;

	/**
	 * Business object type created for each tag/value pair and stored in the response object's
	 * TagAndValue attribute.
	 */
	private String tagValueBOName = null;

	/**
	 * Built in agentInit on a connection holder shared with archiveTable. Both pollForEvents and
	 * the event listener use this same instance.
	 */
	private EventStoreTable eventStoreTable = null;

	/**
	 * Receives one setEvent call for each element polled in pollForEvents, carrying that element's
	 * final status.
	 */
	private ArchiveTable archiveTable = null;

	/**
	 * Connector framework routine that performs agent startup
	 * initialization code. It performs loading, parsing and validation
	 * of the configuration properties used for running the Adapter.
	 * If successful, it initializes the objects that are used to
	 * communicate with the application through HTI.
	 *
	 * @throws PropertyNotSetException
	 * @throws ConnectionFailureException
	 * @throws InProgressEventRecoveryFailedException
	 * @throws LogonFailedException
	 */
	public void agentInit()
					throws	PropertyNotSetException, ConnectionFailureException,
								InProgressEventRecoveryFailedException, LogonFailedException {

		
		String applicationName = "";

		CWConnectorExceptionObject exceptionObject = null;

		Log.writeTrace(10000, 4, null);

		// ApplicationName is only written to the startup log; an empty value is neither checked
		// nor replaced.
		applicationName = JavaConnectorUtil.getConfigProp("ApplicationName");
		Log.writeLog(9000, 5, new String[] {applicationName, getVersion()});

		/**
		 * Initialize the connector.
		 */

		// Request BO
		requestBOName = JavaConnectorUtil.getConfigProp("HTIRequestBO");
		// An empty or missing BO type name falls back to a fixed default and is logged; startup
		// goes on, unlike with the IOR and naming properties below.
		if ((requestBOName == null) || (requestBOName.length() == 0)) {

			requestBOName = "Spirent_TestRequest";
			Log.writeLog(8000, 1, new String[] {"HTIRequestBO", requestBOName, "Spirent_TestRequest"});
		}
		Log.writeTrace(9100, 5, new String[] {"HTIRequestBO", requestBOName});

		// Response BO
		responseBOName = JavaConnectorUtil.getConfigProp("HTIResponseBO");
		if ((responseBOName == null) || (responseBOName.length() == 0)) {

			responseBOName = "Spirent_TestResponse";
			Log.writeLog(8000, 1, new String[] {"HTIResponseBO", responseBOName, "Spirent_TestResponse"});
		}
		Log.writeTrace(9100, 5, new String[] {"HTIResponseBO", responseBOName});

		// Tag Value BO
		tagValueBOName = JavaConnectorUtil.getConfigProp("HTITagValueBO");
		if ((tagValueBOName == null) || (tagValueBOName.length() == 0)) {

			tagValueBOName = "Spirent_TagAndValue";
			Log.writeLog(8000, 1, new String[] {"HTITagValueBO", tagValueBOName, "Spirent_TagAndValue"});
		}
		Log.writeTrace(9100, 5, new String[] {"HTITagValueBO", tagValueBOName});

		// The IOR file name and the three COS naming values are required. Any empty one stops
		// startup with PropertyNotSetException before any database or HTI object is built.
		String iorFileName = JavaConnectorUtil.getConfigProp("IORFileName");
		if ((iorFileName ==  null) || (iorFileName.length() == 0)) {

			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"IORFileName", iorFileName}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"IORFileName", iorFileName});

		// HTI IOR Naming properties.
		String namingProduct = JavaConnectorUtil.getConfigProp("COSNamingProductName");
		if ((namingProduct == null) || (namingProduct.length() == 0)) {

			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"COSNamingProductName", namingProduct}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"COSNamingProductName", namingProduct});

		String namingSite = JavaConnectorUtil.getConfigProp("COSNamingSiteName");
		if ((namingSite == null) || (namingSite.length() == 0)) {

			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"COSNamingSiteName", namingSite}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"COSNamingSiteName", namingSite});

		String namingObjectName = JavaConnectorUtil.getConfigProp("COSNamingObjectName");
		if ((namingObjectName == null) || (namingObjectName.length() == 0)) {

			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"COSNamingObjectName", namingObjectName}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"COSNamingObjectName", namingObjectName});

		// Ready timeout for the HTI object.
		// Use the specified ready timeout, kept within the allowed range.
		Long readyTimeout = null;
		// Non-numeric text falls back to the default, and the parsed value is then clamped to the
		// MIN..MAX range. For example, "abc" becomes the default, and a number above MAX becomes
		// MAX. The clamp runs only in the branch where the property was given, so an empty
		// property takes the default without a range check.
		String timeout = JavaConnectorUtil.getConfigProp("HTIReadyTimeout");
		if ((timeout == null) || (timeout.length() == 0)) {

			readyTimeout = Constants.DEFAULT_HTI_READY_TIME_OUT;
			Log.writeLog(8000, 1, new String[] {"HTIReadyTimeout", timeout, Constants.DEFAULT_HTI_READY_TIME_OUT.toString()});
		} else {

			try {

				// Long.valueOf accepts a leading minus sign, so a negative number parses cleanly
				// and is then raised to the minimum by the check below.
				readyTimeout = Long.valueOf(timeout);
			} catch (NumberFormatException e) {

				readyTimeout = Constants.DEFAULT_HTI_READY_TIME_OUT;
				Log.writeLog(8000, 1, new String[] {"HTIReadyTimeout", timeout, readyTimeout.toString()});
			}
			if (readyTimeout.longValue() < Constants.MIN_HTI_READY_TIME_OUT.longValue()) {

				readyTimeout = Constants.MIN_HTI_READY_TIME_OUT;
				Log.writeLog(8002, 1, new String[] {"HTIReadyTimeout", timeout, readyTimeout.toString()});
			} else if (readyTimeout.longValue() > Constants.MAX_HTI_READY_TIME_OUT.longValue()) {

				readyTimeout = Constants.MAX_HTI_READY_TIME_OUT;
				Log.writeLog(8002, 1, new String[] {"HTIReadyTimeout", timeout, readyTimeout.toString()});
			}
		}
		Log.writeTrace(9100, 5, new String[] {"HTIReadyTimeout", timeout});

		Long sleepTime = null;
		// The timeout variable is reused to hold each raw property string. Loop sleep time is only
		// parsed, with no range check, so any value that parses as a long goes to HTIObject
		// unchanged.
		timeout = JavaConnectorUtil.getConfigProp("LoopSleepTime");
		if ((timeout == null) || (timeout.length() == 0)) {

			sleepTime = Constants.DEFAULT_LOOP_SLEEP_TIME;
			Log.writeLog(8000, 1, new String[] {"LoopSleepTime", timeout, Constants.DEFAULT_LOOP_SLEEP_TIME.toString()});
		} else {

			try {

				sleepTime = Long.valueOf(timeout);
			} catch (NumberFormatException e) {

				sleepTime = Constants.DEFAULT_LOOP_SLEEP_TIME;
				Log.writeLog(8000, 1, new String[] {"LoopSleepTime", timeout, sleepTime.toString()});
			}
		}
		Log.writeTrace(9100, 5, new String[] {"LoopSleepTime", sleepTime.toString()});

		// Set the poll quantity to the number specified or to the minimum allowed.
		timeout = JavaConnectorUtil.getConfigProp("PollQuantity");
		if ((timeout == null) || (timeout.length() == 0)) {

			pollQuantity = Constants.DEFAULT_POLL_QUANTITY.intValue();
			Log.writeLog(8000, 1, new String[] {"PollQuantity", timeout, Constants.DEFAULT_POLL_QUANTITY.toString()});
		} else {

			try {

				pollQuantity = Integer.valueOf(timeout).intValue();
			} catch (NumberFormatException e) {

				pollQuantity = Constants.DEFAULT_POLL_QUANTITY.intValue();
				Log.writeLog(8000, 1, new String[] {"PollQuantity", timeout, Constants.DEFAULT_POLL_QUANTITY.toString()});
			}
			if (pollQuantity < Constants.MIN_POLL_QUANTITY.intValue()) {

				pollQuantity = Constants.MIN_POLL_QUANTITY.intValue();
				Log.writeLog(8002, 1, new String[] {"PollQuantity", timeout, Constants.MIN_POLL_QUANTITY.toString()});
			}
		}
		Log.writeTrace(9100, 5, new String[] {"PollQuantity", timeout});

		/**
		 * Database properties
		 */
		String JDBCDriver = JavaConnectorUtil.getConfigProp("JDBCDriver");
		// Every database property is required. Unlike the naming checks above, each missing value
		// is written to both the log and the trace before PropertyNotSetException is thrown.
		if ((JDBCDriver == null) || (JDBCDriver.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"JDBCDriver", JDBCDriver});
			Log.writeTrace(2000, 1, new String[] {"JDBCDriver", JDBCDriver});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"JDBCDriver", JDBCDriver}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"JDBCDriver", JDBCDriver});

		String dataBaseURL = JavaConnectorUtil.getConfigProp("DataBaseURL");
		if ((dataBaseURL == null) || (dataBaseURL.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"DataBaseURL", dataBaseURL});
			Log.writeTrace(2000, 1, new String[] {"DataBaseURL", dataBaseURL});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"DataBaseURL", dataBaseURL}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"DataBaseURL", dataBaseURL});

		String dataBaseUserName = JavaConnectorUtil.getConfigProp("DataBaseUserName");
		if ((dataBaseUserName == null) || (dataBaseUserName.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"DataBaseUserName", dataBaseUserName});
			Log.writeTrace(2000, 1, new String[] {"DataBaseUserName", dataBaseUserName});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"DataBaseUserName", dataBaseUserName}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"DataBaseUserName", dataBaseUserName});

		String dataBasePassword = JavaConnectorUtil.getConfigProp("DataBasePassword");
		// An empty password is reported like the other database properties, but no success trace
		// entry is written for it.
		if ((dataBasePassword == null) || (dataBasePassword.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"DataBasePassword", dataBasePassword});
			Log.writeTrace(2000, 1, new String[] {"DataBasePassword", dataBasePassword});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"DataBasePassword", dataBasePassword}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}

		// This local and the archiveTable local below hide the fields of the same name, which is
		// why the fields are assigned through "this." further down.
		String eventStoreTable = JavaConnectorUtil.getConfigProp("EventStoreTable");
		if ((eventStoreTable == null) || (eventStoreTable.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"EventStoreTable", eventStoreTable});
			Log.writeTrace(2000, 1, new String[] {"EventStoreTable", eventStoreTable});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"EventStoreTable", eventStoreTable}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"EventStoreTable", eventStoreTable});

		String archiveTable = JavaConnectorUtil.getConfigProp("ArchiveTable");
		if ((archiveTable == null) || (archiveTable.length() == 0)) {

			Log.writeLog(2000, 6, new String[] {"ArchiveTable", archiveTable});
			Log.writeTrace(2000, 1, new String[] {"ArchiveTable", archiveTable});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(2000, 6,new String[] {"ArchiveTable", archiveTable}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}
		Log.writeTrace(9100, 5, new String[] {"ArchiveTable", archiveTable});

		// Instantiate the database objects.
		try{

			// One connection holder backs both table objects. An UnexpectedNullObjectException
			// from these constructors is rethrown as PropertyNotSetException, so the framework
			// sees a configuration failure.
			DBConnectionHolder dbConnectionHolder = new DBConnectionHolder(JDBCDriver, dataBaseURL, dataBaseUserName, dataBasePassword);
			this.eventStoreTable = new EventStoreTable(dbConnectionHolder, eventStoreTable);
			this.archiveTable = new ArchiveTable(dbConnectionHolder, archiveTable);
		} catch (UnexpectedNullObjectException e) {

			Log.writeLog(1000, 6, new String[] {e.getObjectName()});
			Log.writeTrace(1000, 1, new String[] {e.getObjectName()});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(1000, 6, new String[] {e.getObjectName()}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}

		// Get the correct HTI object.
		try {

			// The checked ready timeout and sleep time are handed over here. This must happen
			// before the listener is registered, because registration goes through getHTIObject
			// and would get null otherwise.
			htiObject = new HTIObject(iorFileName, namingProduct, namingSite, namingObjectName, readyTimeout, sleepTime);
		} catch (UnexpectedNullObjectException e) {

			Log.writeLog(1000, 6, new String[] {e.getObjectName()});
			Log.writeTrace(1000, 1, new String[] {e.getObjectName()});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(1000, 6, new String[] {e.getObjectName()}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new PropertyNotSetException(exceptionObject);
		}

		// Instantiate and register the HTI listener.
		htiListenerName = JavaConnectorUtil.getConfigProp("HTIListenerName");
		// A missing listener name is replaced by a fixed default; a configured one is written to
		// the log as well as to the trace below.
		if ((htiListenerName == null) || (htiListenerName.length() == 0)) {

			htiListenerName = "HTI_Event_Listener";
			Log.writeLog(8000, 1, new String[] {"HTIListenerName", htiListenerName, "HTI_Event_Listener"});
		} else {

			Log.writeLog(9100, 5, new String[] {"HTIListenerName", htiListenerName});
		}

		Log.writeTrace(9100, 5, new String[] {"HTIListenerName", htiListenerName});

		// The listener receives the same event-store table that pollForEvents reads from, so the
		// database objects must already exist at this point.
		eventListener = new SpirentEventListener(htiListenerName, getEventStoreTable());

		try {

			// Every failure here, including unchecked ones caught by the Throwable handler,
			// becomes ConnectionFailureException, so startup fails rather than running without a
			// registered listener.
			getHTIObject().registerListener(eventListener, htiListenerName);
		} catch (EventError e) {

			Log.writeLog(6003, 6, new String[] {htiListenerName, e.toString(), Integer.toString(e.code), e.logEntry});
			Log.writeTrace(6003, 1, new String[] {htiListenerName, e.toString(), Integer.toString(e.code), e.logEntry});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(6003, 6, new String[] {htiListenerName, e.toString(), Integer.toString(e.code), e.logEntry}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new ConnectionFailureException(exceptionObject);
		} catch (HTIBindException e) {

			Log.writeLog(6000, 6, new String[] {e.getIORFileName(), e.getNamingContext()});
			Log.writeTrace(6000, 1, new String[] {e.getIORFileName(), e.getNamingContext()});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(6000, 6, new String[] {e.getIORFileName(), e.getNamingContext()}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new ConnectionFailureException(exceptionObject);
		} catch (Throwable t) {

			Log.writeLog(1001, 6, new String[] {t.toString(), t.getMessage()});
			exceptionObject = new CWConnectorExceptionObject();
			exceptionObject.setMsg(Log.generateMessage(1001, 6, new String[] {t.toString(), t.getMessage()}));
			exceptionObject.setStatus(-1);
			exceptionObject.setMsgType(6);
			throw new ConnectionFailureException(exceptionObject);
		}
		Log.writeTrace(10101, 4, new String[] {htiListenerName});

		Log.writeTrace(9001, 5, null);
		Log.writeTrace(10001, 4, null);
	}

	/**
	 * Connector framework routine that performs periodic,
   * regularly scheduled activity for the agent.
	 *
	 * @return -1 if any of the events failed to process successfully, otherwise 0.
	 */
	public int pollForEvents() {

		CWConnectorBusObj responseBO = null;
		CWConnectorBusObj tagValueBO = null;

		// Status written to the archive table for each event; 3 means it was processed without error.
		int eventStatus = 0;
		// Starts at 0 and is only ever set to -1. A single failed event or a database error
		// therefore makes the whole poll return -1, and nothing sets it back.
		int overallStatus = 0;
		Enumeration events = null;
		DBEventRecord dbEventRecord = null;
		HtiTagValue tagAndValue = null;
		String eventKey = null;
		String eventData = null;
		int appRC = 0;
		String tag = null;
		String value = null;
		// Records that were found in the DB.
		// Used for performing the delete.
		Vector dbRecordKeyList = new Vector();

		Log.writeTrace(10002, 1, null);

		Log.writeLog(9002, 5, new String[] {Integer.toString(pollQuantity)});

		try {

			// A null result is only traced. An empty enumeration runs no loop iteration and
			// deletes nothing.
			events = getEventStoreTable().retrieveEvents(pollQuantity);
		
			if(events != null) {
				if(events.hasMoreElements())
					Log.writeTrace(10200, 1, null);
				
				while (events.hasMoreElements()) {
	
					// Each event gets its own status, reset to 3 here. A failure below changes
					// only this event's status and overallStatus before the loop moves on to the
					// next record.
					eventStatus = 3;
					dbEventRecord = null;
	
					// Process the next event.
					try {
	
						// If the element is not a DBEventRecord, control goes to the
						// ClassCastException handler with dbEventRecord still null. That record is
						// then never queued for deletion.
						dbEventRecord = (DBEventRecord)events.nextElement();
						eventKey = dbEventRecord.getKey();
	
						Log.writeTrace(10201, 5, new String[] {eventKey});
	
						eventData = dbEventRecord.getData();
	
						Log.writeTrace(10202, 5, new String[] {eventData});
	
						// If a record was retrieved then construct the response BO
						// and populate it.
						if (dbEventRecord != null) {
	
							// The record is queued for deletion before any conversion work. Events
							// that fail to convert, that name an unknown BO type, or that the
							// framework rejects are therefore still archived with their failure
							// status and then deleted.
							dbRecordKeyList.add(dbEventRecord);
	
							// Get the generic BO type that is used for handling the Tag and Value HTI info.
							responseBO = CWConnectorUtil.createBusObj(responseBOName);
							responseBO.setVerb(BO_VERB_CREATE);
	
							// The event text is parsed into a list of HtiTagValue entries, and
							// each entry with a non-null tag becomes one child object at the same
							// index.
							ArrayList tagsAndValues = XMLConverter.convertStringToArrayList(eventData);
							for (int tagAndValueIndex = 0; tagAndValueIndex < tagsAndValues.size(); ++tagAndValueIndex) {
	
								tagAndValue = (HtiTagValue)tagsAndValues.get(tagAndValueIndex);
	
								// Ensure an actual object exists for the Tag And Value
								if (tagAndValue != null) {
	
									tag = tagAndValue.tag;
									Log.writeTrace(10203, 5, new String[] {tag, Integer.toString(tagAndValueIndex)});
	
									// Ensure an actual tag is present.
									if (tag != null) {
	
										value = tagAndValue.value;
										// Use the blank marker for a missing or empty value.
										if ((value == null) || (value.equals(""))) {
	
											value = "CxBlank";
										}
										Log.writeTrace(10204, 5, new String[] {value, Integer.toString(tagAndValueIndex)});
	
										// A new tag/value object is created for each pair. Both
										// Tag and Value are set on it before it is added to the
										// response object.
										tagValueBO = CWConnectorUtil.createBusObj(tagValueBOName);
										tagValueBO.setVerb(BO_VERB_CREATE);
	
										// Any attribute error here breaks out of the tag loop
										// only. The remaining pairs are skipped, the event gets
										// status -1, and it is not delivered but is still archived
										// and deleted.
										try {
	
											tagValueBO.setStringValue("Tag", tag);
										} catch (AttributeNotFoundException e) {
	
											Log.writeLog(2500, 6, new String[] {responseBOName, "Tag"});
											Log.writeTrace(2500, 1, new String[] {responseBOName, "Tag"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (AttributeValueException e) {
	
											Log.writeLog(2501, 6, new String[] {responseBOName, "Tag"});
											Log.writeTrace(2501, 1, new String[] {responseBOName, "Tag"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (WrongAttributeException e) {
	
											Log.writeLog(2502, 6, new String[] {"Tag", responseBOName});
											Log.writeTrace(2502, 1, new String[] {"Tag", responseBOName});
											overallStatus = -1;
											eventStatus = -1;
											break;
										}
	
										try {
	
											tagValueBO.setStringValue("Value", value);
										} catch (AttributeNotFoundException e) {
	
											Log.writeLog(2500, 6, new String[] {responseBOName, "Value"});
											Log.writeTrace(2500, 1, new String[] {responseBOName, "Value"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (AttributeValueException e) {
	
											Log.writeLog(2501, 6, new String[] {responseBOName, "Value"});
											Log.writeTrace(2501, 1, new String[] {responseBOName, "Value"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (WrongAttributeException e) {
	
											Log.writeLog(2502, 6, new String[] {"Value", responseBOName});
											Log.writeTrace(2502, 1, new String[] {"Value", responseBOName});
											overallStatus = -1;
											eventStatus = -1;
											break;
										}
	
										try {
	
											// This method will add the new tag and value BO to the content
											// of the overall BO.
											responseBO.setBusObjValue("TagAndValue", tagValueBO, tagAndValueIndex);
										} catch (AttributeNotFoundException e) {
	
										Log.writeLog(2500, 6, new String[] {responseBOName, "TagAndValue"});
											Log.writeTrace(2500, 1, new String[] {responseBOName, "TagAndValue"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (AttributeValueException e) {
	
											Log.writeLog(2501, 6, new String[] {responseBOName, "TagAndValue"});
											Log.writeTrace(2501, 1, new String[] {responseBOName, "TagAndValue"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (WrongAttributeException e) {
	
											Log.writeLog(2502, 6, new String[] {"TagAndValue", responseBOName});
											Log.writeTrace(2502, 1, new String[] {"TagAndValue", responseBOName});
											overallStatus = -1;
											eventStatus = -1;
											break;
										} catch (AttributeNullValueException e) {
	
											Log.writeLog(1000, 6, new String[] {"HTITagValueBO"});
											Log.writeTrace(1000, 1, new String[] {"HTITagValueBO"});
											overallStatus = -1;
											eventStatus = -1;
											break;
										}
	
									} else {
	
										// A null tag, or a null entry below, marks the event as
										// failed but does not break the loop. Later pairs are
										// still converted, but the object is never delivered.
										Log.writeLog(1000, 6, new String [] {ERROR_HTI_TAG});
										Log.writeTrace(1000, 1, new String[] {ERROR_HTI_TAG});
										overallStatus = -1;
										eventStatus = -1;
									}
								} else {
	
									Log.writeLog(1000, 6,new String [] {ERROR_HTI_TAG_VALUE});
									Log.writeTrace(1000, 1, new String[] {ERROR_HTI_TAG_VALUE});
									overallStatus = -1;
									eventStatus = -1;
								}
														
							}
						
							// Only an event whose pairs all converted without error is passed to
							// gotApplEvent.
							if(eventStatus == 3) {
								appRC = gotApplEvent(responseBO);
								Log.writeTrace(10301, 2, new String [] {responseBOName, Integer.toString(appRC)});
								Log.writeTrace(10307, 5, new String[] {responseBO.dump()});       
								// Return codes map to archive statuses: -1 gives -1, -9 gives -2,
								// -10 gives 2, and any other nonzero code gives -1. Each of these
								// also makes the poll return -1, while a return of 0 keeps status
								// 3.
								if (appRC != 0) {
									if (appRC == -1) {

										overallStatus = -1;
										eventStatus = -1;
										Log.writeLog(2005, 6, null);
										Log.writeTrace(2005, 1, null);
									} else if (appRC == -9) {

										overallStatus = -1;
										eventStatus = -2;
										Log.writeLog(2003, 6, null);
										Log.writeTrace(2003, 1, null);
									} else if (appRC == -10) {

										overallStatus = -1;
										eventStatus = 2;
										Log.writeLog(2004, 6, null);
										Log.writeTrace(2004, 1, null);
									} else {

										overallStatus = -1;
										eventStatus = -1;
										Log.writeLog(2002, 6, new String [] {ERROR_HTI_TAG});
										Log.writeTrace(2002, 1, new String[] {ERROR_HTI_TAG});
									}
								}
							}
						} else {
	
							Log.writeLog(1000, 6, new String[] {ERROR_DB_RECORD_CLASS});
							Log.writeTrace(1000, 1, new String[] {ERROR_DB_RECORD_CLASS});
							overallStatus = -1;
							eventStatus = -1;
						}
					} catch (ClassCastException e) {
	
						Log.writeLog(1001, 7, new String[] {e.getMessage(),ERROR_DB_RECORD_CLASS});
						Log.writeTrace(1001, 1, new String[] {e.getMessage(),ERROR_DB_RECORD_CLASS});
						overallStatus = -1;
						eventStatus = -1;
					} catch (SpecNameNotFoundException e) {
	
						Log.writeLog(2001, 6, new String[] {responseBOName});
						Log.writeTrace(2001, 1, new String[] {responseBOName});
						overallStatus = -1;
						eventStatus = -3;
					} catch (InvalidVerbException e) {
						Log.writeLog(1002, 7, new String[] {e.getMessage(), BO_VERB_CREATE});
						Log.writeTrace(1002, 1, new String[] {e.getMessage(), BO_VERB_CREATE});
						overallStatus = -1;
						eventStatus = -1;
					}
					// Runs once for each enumerated element, whatever happened above, and always
					// before the batch delete below.
					getArchiveTable().setEvent(dbEventRecord, eventStatus);
	
				} // while more events
	
				// Deletion runs once after the whole batch and covers only the records that
				// reached the queueing step.
				if (dbRecordKeyList.size() > 0) {
	
					getEventStoreTable().deleteEvents(dbRecordKeyList.elements());
				}
			}
			else {
				Log.writeTrace(10205, 1, null); // No list of events was retrieved
			}
		} catch (ConnectionFailedException e) {

			// These handlers sit outside the loop, so a database error raised partway through a
			// batch skips the remaining events and the delete step. The password slot in the
			// message gets a fixed mask instead of the configured password.
			Log.writeLog(4003, 6, new String[] {e.getDBDriver(), e.getDBURL(), e.getDBUserName(), "********"});
			Log.writeTrace(4003, 1, new String[] {e.getDBDriver(), e.getDBURL(), e.getDBUserName(), "********"});
			overallStatus = -1;
		} catch (DBTableAccessException e) {

			Log.writeLog(4004, 6, new String[] {e.getTableName()});
			Log.writeTrace(4004, 1, new String[] {e.getTableName()});
			overallStatus = -1;
		}
		Log.writeTrace(10091, 5, new String[] {Integer.toString(overallStatus)});
		Log.writeTrace(10003, 1, null);

		Log.writeLog(9004, 5, new String[] {Integer.toString(pollQuantity)});

		return overallStatus;
	}

	/**
	 * Factory Method that returns a BO handler for the specified Business Object.
	 *
	 * @param boName
	 * @return Business object handler
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName) {

		Log.writeTrace(10008, 4, null);
		CWConnectorBOHandler boHandler = null;
		// A new SpirentBOHandler is built on every call, sharing the single HTI object. If there
		// is no HTI object, or the constructor throws UnexpectedNullObjectException, the
		// framework's default handler for boName is returned instead.
		if (htiObject != null) {
			try {

				boHandler = new SpirentBOHandler(htiObject, requestBOName);
			} catch (UnexpectedNullObjectException e) {

				boHandler = super.getConnectorBOHandlerForBO(boName);
			}
		} else {

			Log.writeLog(1000, 6, new String[] {ERROR_HTI_OBJECT});
			Log.writeTrace(1000, 1, new String[] {ERROR_HTI_OBJECT});
			boHandler = super.getConnectorBOHandlerForBO(boName);
		}
		Log.writeTrace(10300, 2, new String[] {boHandler.getClass().toString(), boName});
		Log.writeTrace(10091, 5, new String[] {boHandler.getClass().toString()});
		Log.writeTrace(10009, 4, null);
		return boHandler;
	}

	/**
	 * Shuts down the agent by unregistering the listener.
	 *
	 * @return 0 if termination is successful; otherwise, -1.
	 */
	public int terminate() {
		Log.writeTrace(10006, 4, null);
		int status = 0;
		// Only EventError and HTIBindException are turned into a return value of -1. The trace
		// entries after the try block run whether or not unregistering succeeded.
		try {
			getHTIObject().unregisterListener(eventListener, htiListenerName);
		} catch (EventError e) {
			Log.writeLog(6004, 6, new String[] {htiListenerName, e.toString(), Integer.toString(e.code), e.logEntry});
			Log.writeTrace(6004, 1, new String[] {htiListenerName, e.toString(), Integer.toString(e.code), e.logEntry});
			status = -1;
		} catch (HTIBindException e) {
			Log.writeLog(6000, 6, new String[] {e.getIORFileName(), e.getNamingContext()});
			Log.writeTrace(6000, 1, new String[] {e.getIORFileName(), e.getNamingContext()});
			status = -1;
		}
		Log.writeTrace(10102, 4, new String[] {htiListenerName});
		Log.writeTrace(10091, 5, new String[] {Integer.toString(status)});
		Log.writeTrace(10007, 4, null);
		return status;
	}

	/**
	 * Returns the object that is used to communicate with the application through HTI.
	 *
	 * @return HTIObject object used for the HTI communication.
	 */
	private HTIObject getHTIObject() {
		// A missing HTI object is logged, but null is still returned, so callers have to deal with
		// null themselves.
		if (htiObject == null) {
			Log.writeLog(1000, 7, new String[] {ERROR_HTI_OBJECT});
			Log.writeTrace(1000, 1, new String[] {ERROR_HTI_OBJECT});
		}
		return htiObject;
	}

	/**
	 * Returns the object used for interacting with the Event Store table.
	 * @return Table object for the event store.
	 */
	private EventStoreTable getEventStoreTable() {
		// Like getHTIObject, it only logs and then returns null if agentInit has not set the
		// table.
		if (eventStoreTable == null) {
			Log.writeLog(1000, 7, new String[] {"EventStoreTable"});
			Log.writeTrace(1000, 1, new String[] {"EventStoreTable"});
		}
		return eventStoreTable;
	}

	/**
	 * Returns the object used for interacting with the Archive table.
	 * @return Table object for the archive table.
	 */
	private ArchiveTable getArchiveTable() {
		// Logs and returns null if agentInit has not created the archive table object.
		if (archiveTable == null) {
			Log.writeLog(1000, 7, new String[] {"ArchiveTable"});
			Log.writeTrace(1000, 1, new String[] {"ArchiveTable"});
		}
		return archiveTable;
	}


}
