/*
 * Polls a OneWorld event table through business functions that share the D5501005 data structure,
 * turns fetched rows into CWConnectorEvent objects, and builds the business object each event
 * refers to. The status update, fetch, delete and archive operations each fill a new D5501005 and
 * pass it to executeOneWorldBF. That method runs the named function on the agent's polling
 * session, first getting a new session from OneWorldSessionPool if the current one is not logged
 * in. A non-zero return code becomes the operation's exception. The instance fields hold the last
 * populated event and the last return code, and each call overwrites them.
 */
package com.ibm.adapters.oneworld;

import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorEvent;
import com.valredor.cwconnectorapi.CWConnectorEventStore;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.ArchiveFailedException;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeNullValueException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.DeleteFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidStatusChangeException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.StatusChangeFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;
import com.ibm.adapters.oneworld.exceptions.OneWorldASIRetrieverException;
import com.ibm.adapters.oneworld.exceptions.OneWorldSessionPoolException;
import com.ibm.adapters.oneworld.utils.LogAndTrace;
import com.jdedwards.application.interop.ibmevents.D5501005;
import com.jdedwards.system.connector.Connector;
import com.jdedwards.system.connector.OneWorldInterface;
import com.jdedwards.system.connector.reject;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class OneWorldEventStore extends CWConnectorEventStore {
    public static final String copyright = "(C) Copyright Sample Vendor 2003.";

    /**
     * Replaced with a new structure by each store operation; fetchEvents reuses one instance
     * across all of its calls.
     */
    D5501005 dsIBMEvent;

    private String eventId = null;
    private String busObjName = null;
    private String verb = null;
    private String IDValues = null;
    private int priority = 0;
    private int status = 0;
    private String connectorID = null;
    /**
     * This field, the delimiter and the triggering user are final nulls, so every packaged event
     * carries null for them.
     */
    private final Date effectiveDate = null;
    /**
     * Never assigned in this class, so events are built with a null timestamp.
     */
    private Date eventTimeStamp = null;
    private String description = null;
    private final String delimiter = null;
    private final String triggeringUser = null;
    
    /**
     * Return code of the last business function; the class treats any non-zero value as failure.
     */
    private int executeStatus = 2;
    
    private String userName = null;
    private String password = null;
    private String environment = null;
    private static final String CONN_OWINTERFACE =
            "Connector::OneWorldInterface";

    /**
     * Creates the event store.
     */
    public OneWorldEventStore() throws Exception {

    }

    /**
     * This method sets the status of the event by executing the
     * "Update_WBIAEvent" business function.
     *
     * @param eventID
     * @param status
     */
    public void setEventStoreStatus(
            String eventID,
            int status)
            throws InvalidStatusChangeException {
                String bfunName = "Update_WBIAEvent";
                CWConnectorUtil.generateAndTraceMsg(4,
                        31001, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bfunName);
                
                dsIBMEvent = new D5501005();

                // A non-numeric ID throws NumberFormatException, which is unchecked and is not
                // turned into InvalidStatusChangeException.
                int eventIDInt = Integer.parseInt(eventID);
                dsIBMEvent.setnEVENT_ID(eventIDInt);
                // Status values set elsewhere in this class are -1 for events with a negative
                // priority and -3 when retrieval returns -7.
                dsIBMEvent.setnEVENT_STATUS(status);
                executeStatus = executeOneWorldBF(bfunName, dsIBMEvent);
                
                if (executeStatus != 0) {
					LogAndTrace.logError(31007, bfunName);
                    throw new InvalidStatusChangeException();
                }
            }

    /**
      * This method fetches up to "PollQuantity" events by executing the
      * "Retrieve_WBIAEvents" business function.
      *
      * A row counts as fetched when the business function marks it "Fetched".
      * Events with a negative priority are not queued; their status is set to -1.
      *
      * @throws StatusChangeFailedException
      */
    public void fetchEvents() throws StatusChangeFailedException {
        // throws StatusChangeFailedException
        int i = 0;
        int noOfEvents = 0;
        String bfunName = "Retrieve_WBIAEvents";
        CWConnectorUtil.generateAndTraceMsg(4,31000, 
                CWConnectorUtil.CONNECTOR_MESSAGE_FILE, bfunName);

		dsIBMEvent =new D5501005();

		// A missing PollQuantity property reaches parseInt as null and throws
		// NumberFormatException.
		String nosOfRows = (String)OneWorldAdapterAgent.connectorProperties.get("PollQuantity");
		noOfEvents = Integer.parseInt(nosOfRows);

		dsIBMEvent.setnEVENT_STATUS(0);
		try {
			// DS_MISC acts as a handshake: the request carries "NotFetched", and the function sets
			// it to "Fetched" only when it returned a row.
			dsIBMEvent.setszDS_MISC("NotFetched");
		} catch (reject e) {
			LogAndTrace.logError(31010, e.getMessage() );
			throw new StatusChangeFailedException();
		}
		
		executeStatus = executeOneWorldBF(bfunName, dsIBMEvent);
		
        if (executeStatus != 0) {
			LogAndTrace.logError(31007, bfunName);
            throw new StatusChangeFailedException();
		} else {					
			// When the first call returns no row, the method ends without calling
			// setEventsToProcess.
			if( dsIBMEvent.getszDS_MISC().equals("Fetched") ) {

				try {
					// The same structure is sent again in the loop, so the marker is reset to tell
					// a new row apart from the one just read.
					dsIBMEvent.setszDS_MISC("NotFetched");
				} catch (reject e1) {
					LogAndTrace.logError(31010, e1.getMessage());
					throw new StatusChangeFailedException();
				}

                                CWConnectorEvent eventToPackage = populateCWConnectorEvent(dsIBMEvent);
				this.priority = eventToPackage.getPriority();
				Vector eventsList = new Vector();

				// An event with a negative priority is marked -1 in the store instead of being
				// queued.
				if(this.priority < 0){ 
					//Don't fetch this event 
					LogAndTrace.logError(31011, this.priority+"");
					try{ 	
						setEventStoreStatus(eventToPackage.getEventID(), -1); 
					} catch (Exception E) { 
						LogAndTrace.logError(31007, bfunName);
						throw new StatusChangeFailedException();
					}
				} else { 
					eventsList.add(eventToPackage);
				}
				// events with a negative priority do not count towards the poll quantity
				for ( i = 1 ; i < noOfEvents ; ){

					executeStatus = executeOneWorldBF(bfunName, dsIBMEvent);

					if (executeStatus != 0) {
						LogAndTrace.logError(31007, bfunName);
						throw new StatusChangeFailedException();
					} else {					
						if( dsIBMEvent.getszDS_MISC().equals("Fetched") ) {

							try {
								dsIBMEvent.setszDS_MISC("NotFetched");
							} catch (reject e2) {
								LogAndTrace.logError(31010, e2.getMessage() );
								throw new StatusChangeFailedException();
							}

							eventToPackage = populateCWConnectorEvent(dsIBMEvent);
							this.priority = eventToPackage.getPriority();

							if(this.priority < 0){	
								//Don't fetch this event 
								LogAndTrace.logError(31011, this.priority+"");
								try{		
									setEventStoreStatus(eventToPackage.getEventID(), -1);	
								} catch (Exception E) {	
									LogAndTrace.logError(31007, bfunName);
									throw new StatusChangeFailedException();
								}	
							} else {
								eventsList.add(eventToPackage);
								++i;
							}

						} else { //no row fetched
							++i;
						}
					}
				} //for

				// The list can be empty when the only fetched row had a negative priority.
				setEventsToProcess(eventsList);
			} //row fetched : first 
		} 
    } 

    public CWConnectorEvent populateCWConnectorEvent( D5501005 event ){

		LogAndTrace.traceMethodEntrance();

		CWConnectorEvent eventToPackage = null;

		this.eventId = Integer.toString(event.getnEVENT_ID());
		// trim throws NullPointerException if the structure returns a null name, verb or key.
		this.busObjName = event.getszOBJECT_NAME().trim();
		this.verb = event.getszOBJECT_VERB().trim();
		this.IDValues = event.getszOBJECT_KEY().trim(); //trim
		this.status = event.getnEVENT_STATUS();
		this.priority = event.getnEVENT_PRIORITY();
		this.connectorID = event.getszADAPTER_ID();
		this.description = event.getszEVENT_DESCRIPTION();
		
		CWConnectorUtil.generateAndTraceMsg(4,31006, 
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			this.eventId + "," +
			this.busObjName + "," +
			this.IDValues + "," +
			this.verb + "," +
			this.priority+  "," +
			this.status);

		// The last argument is the final null delimiter, so how the key string is split is left to
		// getBO and PollAttributeDelimiter.
		eventToPackage = new CWConnectorEvent(
			this.eventId,this.busObjName,this.verb,this.IDValues,
			this.status,this.priority,this.connectorID,this.eventTimeStamp,
			this.effectiveDate,this.triggeringUser,this.description,this.delimiter);

		LogAndTrace.traceMethodExit();

		return eventToPackage;
	}

    public int executeOneWorldBF(String eventStoreBF, D5501005 eventBO) {
        
   		LogAndTrace.traceMethodEntrance();

        Connector con = new Connector();

		int sessionID = 0;
		OneWorldInterface owi = null;
		int rc;
		OneWorldSessionPool sp= null;
		
		//obtain session from session pool 
		OneWorldSessionPool.SessionInfo infoSession = OneWorldAdapterAgent.getPollingSession();

        sessionID = infoSession.sessionId;
        owi = infoSession.owi;

		sp = new OneWorldSessionPool();
		// Preset to 2 so that the failure paths, which return rc, report a non-zero code.
		rc = 2;

        //If the session isn't logged in, log into
        //OneWorld.
		if (!con.IsLoggedIn(sessionID)) {
			
			try {
				// A new pool instance is used only to obtain a fresh session when the polling one
				// is not logged in.
				infoSession = sp.getSession();
				sessionID = infoSession.sessionId;
				owi = infoSession.owi;
			} catch (OneWorldSessionPoolException e) {
				LogAndTrace.logException(e);
				Class excClass = e.getExceptionClass();
				if (excClass != null) {
					// Only FatalException causes are logged as fatal: 32200 when the message
					// starts with "Connection failed", 32100 otherwise. Either way the method
					// returns 2.
					if (excClass.getName().equals("com.jdedwards.system.connector.FatalException")) {
						//short message. Detailed description go in properties file.
						if (e.getMessage().startsWith("Connection failed")) {
							LogAndTrace.logFatalError(32200, "");	
						} else {
							LogAndTrace.logFatalError(32100, ""); 
						}
					}
				}
				return rc;
			}
			//need to make session id accessible 
			OneWorldAdapterAgent.setPollingSession(infoSession);
		}
        try {			
            // The business function's own return code is passed to the caller unchanged, while a
            // reject is logged and yields 2.
            rc = owi.ExecuteBSFN(eventStoreBF,sessionID,eventBO, con);  			
        } catch (reject e) {
			LogAndTrace.logError(31007, eventStoreBF);
            return rc;
        }
        
		LogAndTrace.traceMethodExit();

        return rc;

    } //execute

    public int resubmitArchivedEvents(String specificEventID) {
        return 0;
    }

    /**
     * Delete the event with the given ID from the store by executing the
     * "Delete_WBIAEvent" business function.
     *
     * @throws DeleteFailedException
     */
    public void deleteEvent(String eventID) throws DeleteFailedException {
        // throws DeleteFailedException
                String bfunName = "Delete_WBIAEvent";
				CWConnectorUtil.generateAndTraceMsg(4,
                        31002, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,bfunName);

                dsIBMEvent = new D5501005();
                // Only the event ID is sent; a non-numeric ID throws NumberFormatException.
                int eventIDInt = Integer.parseInt(eventID);
                dsIBMEvent.setnEVENT_ID(eventIDInt);
                executeStatus = executeOneWorldBF(bfunName, dsIBMEvent);
                if (executeStatus != 0) {
                    LogAndTrace.logError(31007, bfunName);
                    throw new DeleteFailedException();
				}
    }

    /**
     * Archive the event with the given ID by executing the
     * "Archive_WBIAEvent" business function.
     *
     * @throws ArchiveFailedException
     */
    public int archiveEvent(String eventID) throws ArchiveFailedException {
		// throws ArchiveFailedException
                String bfunName = "Archive_WBIAEvent";
				CWConnectorUtil.generateAndTraceMsg(4,
                        31003, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,bfunName);

                dsIBMEvent = new D5501005();
                int eventIDInt = Integer.parseInt(eventID);
                dsIBMEvent.setnEVENT_ID(eventIDInt);
                dsIBMEvent.getjdARCHIVE_TIME();
                Calendar.getInstance();
                // Captured before the call and used only in trace message 31012, formatted with
                // the default-locale date format.
                Date nowDate = new java.util.Date(System.currentTimeMillis());
                executeStatus = executeOneWorldBF(bfunName, dsIBMEvent);

                if (executeStatus != 0) {
                    LogAndTrace.logError(31007, bfunName);
                    throw new ArchiveFailedException();
                }
                
				CWConnectorUtil.generateAndTraceMsg(4,
                        31012, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,eventID, DateFormat.getDateInstance().format(nowDate));
                
                // Returns 0 on every path that does not throw.
                return 0;

    }
    /**
     * This method will return the BO specified in the CWConnectorEvent
     * object passed in to it.
     *
     * Here is the procedure this method takes
     *
     * 1. Build a business object based off the business object name of the event.
     *
     * 2. Retrieve the application specific information of the business object.
     *
     * 3. Loop through the ID values of the event.
     *
     * 4. Set the values of the business object (or of its child objects) to those ID values.
     *
     * 5. Retrieve the data with doVerbFor and return the business object
     * with the verb of the event.
     *
     * @param event
     *
     * @return CWConnectorBusObj
     */
    public CWConnectorBusObj getBO(CWConnectorEvent event)
        throws
            AttributeNotFoundException,
            SpecNameNotFoundException,
            InvalidVerbException,
            WrongAttributeException,
            AttributeValueException,
            AttributeNullValueException {
				
		LogAndTrace.traceMethodEntrance();

        // The event's business object name decides the object type; a null result is reported as
        // AttributeNullValueException.
        CWConnectorBusObj boBO =
        	CWConnectorUtil.createBusObj(
        		event.getBusObjName()
        	);

		if(boBO==null)
			throw new AttributeNullValueException();	
        String IdValues = null;

        try {

            IdValues = event.getIDValues();

            //Checks the format of the business object ASI.
            boBO.getBusObjASIHashtable(";");

        } catch (WrongASIFormatException wrongASIFormatEx) {
			
			LogAndTrace.logError(35081, boBO.getName());
            return null;

        }
		
        // Separates the "name=value" pairs inside the event's key string.
        String attributeSeparator =
            (String) OneWorldAdapterAgent.
                connectorProperties.get("PollAttributeDelimiter");
		
        OneWorldAppSpecInfo appSpecInfo = null;

        OneWorldASIRetriever aspInfo = new OneWorldASIRetriever();
		
        try {
            appSpecInfo = aspInfo.retrieve(boBO.getName());
        } catch (OneWorldASIRetrieverException asiRetE) {
			LogAndTrace.logError(80022, boBO.getName(), asiRetE.getMessage());
            // Any ASI retrieval failure is logged with 80022 and rethrown as
            // SpecNameNotFoundException.
            throw new SpecNameNotFoundException();
        }

        Hashtable hashTable = appSpecInfo.getBusObjASItable();
        StringTokenizer attrpair =
            new StringTokenizer(IdValues, attributeSeparator);
        // The presence of a "bfn_name" key selects both how the keys are applied and which verb is
        // run below.
        String myBFName = (String) hashTable.get("bfn_name");
		
		if(myBFName == null){ 

			// Each pair is "Child.Attr=value", e.g. "EBusinessDetailRole.BusinessObjectId=123"
			// creates a child object of that attribute's type, sets BusinessObjectId to "123" and
			// attaches it to the parent. A pair missing "." or "=" throws NoSuchElementException,
			// and "a.b=x=y" yields the value "x".
			while (attrpair.hasMoreTokens()) {

				String temp = attrpair.nextToken();
				temp = temp.trim();
				StringTokenizer equalOp = new StringTokenizer(temp, "=");

				if (equalOp != null) {
					//set the leaf values....
					String splitstr = equalOp.nextToken();
					StringTokenizer dotOp = new StringTokenizer(splitstr, ".");
					// EBusinessDetailRole.BusinessObjectId
					String childName = dotOp.nextToken();
					//  BusinessObjectId
					String attrName = dotOp.nextToken();
					String value = equalOp.nextToken();

					CWConnectorBusObj tempBO = 
						CWConnectorUtil.createBusObj(boBO.getTypeName(childName));

					tempBO.setStringValue(attrName, value);

					boBO.setBusObjValue(childName,tempBO);
				}
			}//while

		} else { //function 
	
			// Objects backed by a business function take plain "Attr=value" pairs, set directly on
			// the top-level object.
			while (attrpair.hasMoreTokens()) {

				String temp = attrpair.nextToken();
				temp = temp.trim();
				StringTokenizer equalOp = new StringTokenizer(temp, "=");
  
				if (equalOp != null) {
					boBO.setStringValue(
					equalOp.nextToken(),
					equalOp.nextToken());
				}
			}	
		}

		// Links the object to the event by the event's ID.
		boBO.setDEEId(event.getEventID());
		
		// Delete events return with only their key values filled and are not retrieved.
		if (event.getVerb().equalsIgnoreCase("Delete")){
				return boBO;
		}

        // Objects backed by a business function are retrieved with Execute.
		if (myBFName != null){
			boBO.setVerb("Execute");
		} else {
			boBO.setVerb("Retrieve");
		} 

        int retVal = 0;
		CWConnectorReturnStatusDescriptor rd = new CWConnectorReturnStatusDescriptor();
		
        retVal = boBO.doVerbFor(rd);
		// -2 logs 31008 and calls setTerminate; -1 returns null; -7 marks the event -3 in the
		// store and returns null whether or not that update succeeds. Other codes fall through to
		// return the object.
		if (retVal == -2) {
			CWConnectorUtil.generateAndLogMsg(31008, 6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
			setTerminate();
			return null;
		} else if (retVal == -1) {
			return null;			
		} else if (retVal == -7) {
			try{
				setEventStoreStatus(event.getEventID(), -3);
				return null;
			} catch (InvalidStatusChangeException e1){
				CWConnectorUtil.generateAndLogMsg(31009, 6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
				return null;
			}
		}
		LogAndTrace.traceMethodExit();

		// Restores the event's verb in place of the Retrieve or Execute used for the lookup.
		boBO.setVerb(event.getVerb());

		return boBO;

	}	

    public void cleanupResources() {  }

}
