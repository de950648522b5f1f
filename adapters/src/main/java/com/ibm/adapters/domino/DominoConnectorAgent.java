package com.ibm.adapters.domino;

import CxCommon.Exceptions.IllegalLocaleException;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.View;

/**
 * Connector agent. init opens the session, pollForEvents reads the event-table view and posts each
 * event as a business object, and terminate cleans up. theAgent is set in init and read by the
 * other methods, so none of them may run before init.
 */
public class DominoConnectorAgent extends CWConnectorAgent {

    /**
     * Copyright notice.
     */
    public static final String COPYRIGHT = "Licensed Materials - Property of "
            + "IBM 5724-D17 5724-H20 (C) Copyright IBM Corporation "
            + "2003, 2004. All Rights Reserved. US Government Users Restricted "
            + "Rights - Use, duplication or disclosure restricted by GSA "
            + "ADP Schedule Contract with IBM Corp.";

    /**
     * Name of this class.
     */
    private static final String CLASSNAME = "DominoConnectorAgent";

    /**
     * Key constants.
     */
    private static final String INSTANCE = "DominoConnectorAgent::instance";
    /**
     * Each key below has the form "Class::method" and names the method being entered or left in
     * trace and log calls.
     */
    private static final String CONN_AGENT = CLASSNAME + "::" + CLASSNAME;
    private static final String GET_ARCH_NAME = CLASSNAME
            + "::getArchiveViewName";
    private static final String GET_CONN_BOHDL = CLASSNAME
            + "::getConnectorBOHandlerForBO";
    private static final String GET_DTVAL = CLASSNAME + "::getDTValFromDoc";
    private static final String GET_ITEM_ATTR = CLASSNAME + "::getItemAttrName";
    private static final String GET_STR_VAL = CLASSNAME
            + "::getStringValFromDoc";
    private static final String GET_VAL_ETDOC = CLASSNAME
            + "::getValueFromETDocument";
    private static final String GET_VAL_ATTR = CLASSNAME
            + "::getValuesAttrName";
    private static final String GET_VERSION = CLASSNAME + "::getVersion";
    private static final String INIT = CLASSNAME + "::init";
    private static final String POLL_ET = CLASSNAME + "::pollForEvents";
    private static final String TERM = CLASSNAME + "::terminate";
    private static final String UDT_ESTATUS = CLASSNAME
            + "::updateEventStatus";

    /**
     * "Constants" for Event table and view names.
     */
    private static final String ETNOTEID = "t_NoteID";
    private static final String ETUNID = "t_UNID";
    private static final String ETDBNAME = "t_DatabasePath";
    private static final String ETEVENTTIME = "dt_EventDate";
    private static final String ETEVENTTYPE = "cb_EventType";
    /**
     * updateEventStatus writes cb_Status as a literal. The two names must stay equal, or updates
     * land in a different item from the one the poll reads.
     */
    private static final String ETEVENTSTATUS = "cb_Status";
    /**
     * The poll reads events in the order of this view. A database without this view makes every
     * poll return -1.
     */
    private static final String ETEVENTVIEWNAME = "EventTableView";

    /**
     * Item attribute name.
     */
    private static final String ITEMATTRNAME = "Items";

    /**
     * Name of archive view.
     */
    private static final String ETARCHIVEVIEWNAME = "EventArchiveView";

    /**
     * Version number.
     */
    private static final String VERSION = "1.1.2";

    /**
     * Value attribute name.
     */
    private static final String VALUESATTRNAME = "Values";

    /**
     * Connnector agent instance.
     */
    public static DominoConnectorAgent theAgent = null;

    /**
     * The domino session variable.
     */
    private DominoSession dSession = null;

    /**
     * The connector configuration variable.
     */
    private ConnectorConfiguration config = null;

    /**
     * Connector constructor.
     */
    public DominoConnectorAgent() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, CONN_AGENT);
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, CONN_AGENT);
    }

    /**
     * This is called by the base class when the connector first starts up.
     * 
     * @return 0, success. -1, failed
     */
    public int init() {
        super.init();
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, INIT);
        int initStatus = 0;

        // store the reference to the agent so it is accessible to other
        // elements e.g. the polling thread

        theAgent = this;

        // read all the configuration settings
        theAgent.config = new ConnectorConfiguration();
        LogandTrace.trace(5, MessageIds.RETRIEVE_PROPS);
        // Validation and session setup run only when getAllConfiguration returns 0. Any other
        // value is returned unchanged as the init result.
        initStatus = theAgent.config.getAllConfiguration();

        // validate the configuration values
        if (initStatus == 0) {
            LogandTrace.trace(5, MessageIds.VALIDATE_PROPS);
            try {
                initStatus = theAgent.config.validateConfig();
                LogandTrace.trace(5, MessageIds.CONNECT_APPL);

                // The locale must be set before use. getDTValFromDoc and pollForEvents read the
                // locale name and object when formatting dates and creating business objects.
                theAgent.config.setLocaleName();

                // initialise the domino session at startup
                theAgent.dSession = new DominoSession(
                        theAgent.config.getDominoServerName(),
                        theAgent.config.getApplicationUserName(),
                        theAgent.config.getApplicationPassword());

                // Opening the session here makes a bad server name or credential fail init rather
                // than the first poll.
                theAgent.dSession.getSession();
                LogandTrace.trace(5, MessageIds.CONNECTED_APPL);
            } catch (DominoException ex) {
                // Only DominoException is caught here. It turns the init result into -1 whatever
                // validateConfig returned.
                initStatus = -1;
                LogandTrace.logMsg(MessageIds.CHECK_LOGON, 6);
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, INIT, ex
                        .toString());
            }
        }

        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, INIT, new Integer(
                initStatus));
        return initStatus;
    }

    /**
     * This function reads the Domino doc item and returns the string value with
     * the given item name.
     * 
     * @param noteDoc
     *            The Domino doc.
     * @param itemName
     *            The item name for which the value needs to be retrieved.
     * @return string value of item
     * @throws DominoException
     */
    public String getStringValFromDoc(Document noteDoc, String itemName)
            throws DominoException {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_STR_VAL);
        String value = null;
        Vector eventValue;

        try {
            // Every read validates the session first. A failure there is a DominoException and
            // propagates as it is; a NotesException is wrapped below.
            theAgent.dSession.validateSession();
            if (noteDoc != null && itemName != null) {
                eventValue = noteDoc.getItemValue(itemName);
                if (eventValue != null && eventValue.size() > 0) {
                    // Only the first value of a multi-valued item is returned. A null document, a
                    // null item name or an empty item gives null. A non-text first value fails the
                    // cast with ClassCastException, which is not caught here.
                    value = (String) eventValue.elementAt(0);
                    LogandTrace.trace(5, MessageIds.DOC_KEY_VAL, itemName, value);
                }
            }
        } catch (NotesException ex) {
            LogandTrace.logMsg(MessageIds.VAL_RET_FAIL, 6, itemName);
            throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT,
                    6, new Object[] { GET_STR_VAL,
                            ex.text }));
        }
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_STR_VAL, value);
        return value;
    }

    /**
     * This function reads the Domino doc item and returns the date-time value
     * with the given item name in String format.
     * 
     * @param noteDoc
     *            the Domino doc.
     * @param itemName
     *            the item name for which the date-time needs to be retrieved.
     * @return date-time value formatted as a string.
     * @throws DominoException
     */
    public String getDTValFromDoc(Document noteDoc, String itemName)
            throws DominoException {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_DTVAL);
        String value = null;
        String dateAsString = null;
        String timeAsString = null;
        Vector eventValue;
        Date javaDate = null;
        DateFormat dfDate = null;
        DateFormat dfTime = null;

        try {
            theAgent.dSession.validateSession();
            if (noteDoc != null && itemName != null) {
                eventValue = noteDoc.getItemValue(itemName);
                if (eventValue != null && eventValue.size() > 0) {

                    // The first value must be a Domino DateTime. It is converted to a
                    // java.util.Date and formatted with the LONG date and LONG time styles of the
                    // configured locale, joined by one space, giving "<long date> <long time>".
                    DateTime domDate = (DateTime) eventValue.elementAt(0);
                    javaDate = Document2BO.getJavaDate(domDate);

                    dfDate = DateFormat.getDateInstance(DateFormat.LONG, theAgent.config
                            .getLocaleObject());
                    dfTime = DateFormat.getTimeInstance(DateFormat.LONG, theAgent.config
                            .getLocaleObject());

                    dateAsString = dfDate.format(javaDate);
                    timeAsString = dfTime.format(javaDate);

                    if (dateAsString != null && timeAsString != null) {
                        value = dateAsString.concat(" ").concat(timeAsString);
                    }
                    LogandTrace.trace(5, MessageIds.JAVA_DATE_KEY_VAL, itemName, value);
                }
            }

        } catch (NotesException ex) {
            LogandTrace.logMsg(MessageIds.VAL_RET_FAIL, 6, itemName);
            throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT,
                    6, new Object[] { GET_DTVAL,
                            ex.text }));
        }
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_DTVAL, value);
        return value;
    }

    /**
     * This method performs the poll for event-table.
     * 
     * @return polling thread success status
     */
    public int pollForEvents() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, POLL_ET);
        int pollStat = 0; // success
        View eviewT = null;

        // declarations
        Document eventDoc = null;

        try {// validate session
            LogandTrace.trace(5, MessageIds.VALIDATE_CONN);
            theAgent.dSession.validateSession();
        } catch (DominoException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET, ex
                    .getMessage(), new Integer(ex.getStatus()));
            LogandTrace.logMsg(MessageIds.SESSION_VALIDATE_FAIL, 6, POLL_ET);
            // A session that cannot be validated returns -2, the same code FailOnStartup uses to
            // stop the connector. Every other poll failure returns -1.
            return -2;
        }

        try {
            // connect to the event table and get the "unprocessed
            // events"
            // database
            LogandTrace.trace(5, MessageIds.RETRIEVE_ET_INFO);
            String epName = theAgent.config.getEventDBName();

            Database eventDB = theAgent.dSession.getDatabase(epName);
            LogandTrace.trace(5, MessageIds.ET_DB_NAME, epName);

            // open the event table view
            eviewT = eventDB.getView(
                    DominoConnectorAgent.ETEVENTVIEWNAME);
            LogandTrace.trace(5, MessageIds.ET_VIEW_NAME,
                    DominoConnectorAgent.ETEVENTVIEWNAME);

            // A missing event view ends the poll with -1 before any document is touched.
            if (eviewT == null) {
                LogandTrace.logMsg(MessageIds.EVENT_VIEW_FAIL, 6,
                        DominoConnectorAgent.ETEVENTVIEWNAME);
                return -1;
            }
        } catch (DominoException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET, ex
                    .getMessage(), new Integer(ex.getStatus()));
            LogandTrace.logMsg(MessageIds.EVENT_DB_FAIL, 6, POLL_ET);

            return -1;

        } catch (NotesException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET,
                    ex.text);
            LogandTrace.logMsg(MessageIds.EVENT_DB_FAIL, 6, POLL_ET);
            return -1;
        }

        int pollingCount = 0;
        int pollQuantity = 0;
        // get the number of events to process on this polling occasion
        try {
            // A non-numeric poll quantity aborts the poll with -1. A quantity of zero or less
            // skips the loop, and the poll returns 0.
            pollQuantity = theAgent.config.getPollQuantity();
            LogandTrace.trace(5, MessageIds.POLL_QUANT, new Integer(
                    pollQuantity));
        } catch (NumberFormatException nfe) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET, nfe
                    .toString());
            return -1;

        }

        // refresh the view at the beginning of each poll
        if (eviewT != null) {
            try {
                // A refresh failure is only logged, and the poll goes on with the view as last
                // read.
                eviewT.refresh();
            } catch (NotesException e1) {
                // we might consider this a serious error if extra detail is
                // needed
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET,
                        e1.text);
            }
        }

        String status = null;
        String eventStatus = null;
        String eventOID = null;
        String viewUNID = null;
        String viewEventType = null;
        String viewDBName = null;
        String viewDateTime = null;

        int doProcess = 0;
        int noWhileLoop = 0;
        int firstTime = 1;

        // pollingCount counts the events handled in this poll. A document skipped for its status
        // sets noWhileLoop, and the next pass undoes the for-loop increment. With a quantity of 3,
        // one skipped document still leaves room for 3 others. Events dropped by the LogError or
        // Ignore settings do not set the flag, so they do count towards the quantity.
        for (pollingCount = 0; pollingCount < pollQuantity; pollingCount++) {
            status = null;
            eventStatus = null;
            eventOID = null;
            viewUNID = null;
            viewEventType = null;
            viewDBName = null;
            viewDateTime = null;
            doProcess = 0;

            // A document skipped because of its status does not count
            // towards the poll quantity
            if (noWhileLoop != 0) {
                pollingCount--;
                noWhileLoop = 0;
            }

            try {
                theAgent.dSession.validateSession();

                // call getFirstDocument or getNextDocument
                // according to pollingCount
                if (firstTime == 0 || pollingCount > 0) {
                    // firstTime is needed because a skip can bring pollingCount back to 0. Without
                    // it the loop would call getFirstDocument again and read the same skipped
                    // document on every pass.
                    eventDoc = eviewT.getNextDocument(eventDoc);

                } else {
                    firstTime = 0;
                    eventDoc = eviewT.getFirstDocument();
                }

                // if the value of eventDoc is null, that means no document
                // is associated in the view. We have to break out of the
                // polling cycle and return.
                if (eventDoc == null) {
                    // Reaching the end of the view, or an empty view, returns -1 even when some
                    // events were already handled in this poll.
                    LogandTrace.logMsg(MessageIds.EVENT_RETRIEVE_FAIL, 6,
                            new Integer(pollingCount));
                    LogandTrace.logMsg(MessageIds.NO_MORE_EVENTS, 6);
                    return -1;
                }

                // get the status
                status = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETEVENTSTATUS);

                // if any poll events are READY_FOR_POLL, or in progress,
                // (from a previous abend) then proceed to process that event.
                // if not, we should skip this event and continue to process
                // the REST of
                // the events, ignoring those with other status values
                if (status != null
                        && status.compareTo("READY_FOR_POLL") != 0
                        && status.compareTo("IN_PROGRESS") != 0) {
                    // next event doc in the list
                    noWhileLoop = 1;
                    // A document with no status is not skipped here. It falls through and is
                    // marked ERROR_PROCESSING_EVENT by the checks below. Any status other than
                    // READY_FOR_POLL or IN_PROGRESS is left untouched.
                    continue;
                }

                LogandTrace.trace(5, MessageIds.POLL_RECORD_NUM, new Integer(
                        pollingCount));
                LogandTrace.trace(5, MessageIds.RETRIEVED_RECORD_NUM, new Integer(
                        pollingCount));

                // get the values from the view.

                // eventOID
                eventOID = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETNOTEID);
                LogandTrace.trace(5, MessageIds.ET_RECORD_NID, eventOID);

                // UNID
                viewUNID = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETUNID);
                LogandTrace.trace(5, MessageIds.ET_RECORD_UNID, viewUNID);

                // databaseName
                viewDBName = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETDBNAME);
                LogandTrace.trace(5, MessageIds.ET_DB_NAME, viewDBName);

                // dateTime
                viewDateTime = getDTValFromDoc(eventDoc,
                        DominoConnectorAgent.ETEVENTTIME);
                LogandTrace.trace(5, MessageIds.EVENT_TIME, viewDateTime);

                // eventType
                viewEventType = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETEVENTTYPE);
                LogandTrace.trace(5, MessageIds.EVENT_TYPE, viewEventType);

                // EventStatus
                status = getStringValFromDoc(eventDoc,
                        DominoConnectorAgent.ETEVENTSTATUS);
                LogandTrace.trace(5, MessageIds.EVENT_STATUS, status);

                LogandTrace.trace(5, MessageIds.EVENT_DOC_RETRIEVED, new Integer(
                        pollingCount));

                // We have now collected the data from the view and
                // we can validate it
                doProcess = 0;

                // if any of these values is missing, the event cannot be
                // processed and is marked as an error.

                // NoteID
                if (eventOID == null || eventOID.trim().length() == 0) {
                    // All four checks run even after one fails, so every missing field is logged.
                    // eventStatus stays ERROR_PROCESSING_EVENT and is written by the status update
                    // at the end of this pass.
                    doProcess = -1;
                    LogandTrace.logMsg(MessageIds.NULL_NOTE_ID, 6,
                            new Integer(pollingCount));
                    eventStatus = "ERROR_PROCESSING_EVENT";
                }

                // DatabasePath
                if (viewDBName == null || viewDBName.trim().length() == 0) {
                    doProcess = -1;
                    LogandTrace.logMsg(MessageIds.NULL_DOC_DATABASE, 6,
                            new Integer(pollingCount));
                    eventStatus = "ERROR_PROCESSING_EVENT";
                }

                // EventType
                if (viewEventType == null || viewEventType.trim().length() == 0) {
                    doProcess = -1;
                    LogandTrace.logMsg(MessageIds.NULL_EVENT_TYPE, 6,
                            new Integer(pollingCount));
                    eventStatus = "ERROR_PROCESSING_EVENT";
                }

                // EventStatus
                if (status == null || status.trim().length() == 0) {
                    doProcess = -1;
                    LogandTrace.logMsg(MessageIds.NULL_EVENT_STATUS, 6,
                            new Integer(pollingCount));
                    eventStatus = "ERROR_PROCESSING_EVENT";
                }

                // If any one of the field is Null then doProcess will be set
                // to -1.
                if (doProcess == 0) {
                    // IN_PROGRESS on entry means an earlier run marked the event and never wrote a
                    // final status.
                    if (status.compareTo("IN_PROGRESS") == 0) {
                        // the event status is in progress so this
                        // would imply it has previously abended.
                        // Apply re-processing rules.
                        // Get the agent configuration value
                        String inDoubtSetting = config.getInDoubtEvents();
                        // FailOnStartup returns -2 to stop the connector. Reprocess falls through
                        // to normal processing. LogError and Ignore move on without changing the
                        // status, so the document stays IN_PROGRESS and is met again on later
                        // polls. A setting that matches none of these also falls through to
                        // processing.
                        if (inDoubtSetting.compareTo("FailOnStartup") == 0) {
                            // the connector should not start
                            pollStat = -2;
                            LogandTrace.logMsg(MessageIds.IN_PROGRESS_FATAL_ERROR,
                                    7,
                                    new Integer(pollingCount));

                            return pollStat; // connector shutdown
                        } else if (inDoubtSetting.compareTo("Reprocess") == 0) {
                            // proceed with the processing as normal.
                            LogandTrace.trace(5, MessageIds.REPROCESS_EVENT);
                        } else if (inDoubtSetting.compareTo("LogError") == 0) {
                            // add error to log and continue with the next
                            // event in the loop
                            LogandTrace.logMsg(MessageIds.IN_PROGRESS_LOG_ERROR,
                                    6, new Integer(
                                            pollingCount));
                            continue;
                        } else if (inDoubtSetting.compareTo("Ignore") == 0) {
                            // ignore the event - take no action
                            LogandTrace.trace(5, MessageIds.IN_PROGRESS_IGNORE);
                            continue;
                        }
                    } else {
                        // The IN_PROGRESS mark is saved before conversion and posting. If the
                        // process stops mid-event, the next poll finds the mark and applies the
                        // in-doubt setting above.
                        updateEventStatus(eventDoc, "IN_PROGRESS", pollingCount);
                        LogandTrace.trace(5, MessageIds.EVENT_DOC_STATUS_CHANGE, eventOID,
                                "IN_PROGRESS");
                    }
                }

            } catch (DominoException ex) {
                // Any failure while reading the event document marks it ERROR_PROCESSING_EVENT and
                // ends the whole poll. Later documents wait for the next poll.
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET,
                        ex.getMessage(), new Integer(ex.getStatus()));
                LogandTrace.logMsg(MessageIds.EVENT_RETRIEVE_FAIL, 6,
                        new Integer(pollingCount), POLL_ET);
                return -1;
            } catch (NotesException ex) {
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET,
                        ex.text);
                LogandTrace.logMsg(MessageIds.EVENT_RETRIEVE_FAIL, 6,
                        new Integer(pollingCount), POLL_ET);
                return -1;
            }

            // Declare variables
            int objOK = -1;
            Database viewDataB = null;
            Document viewDoc = null;
            Document2BO convertUtil;
            CWConnectorBusObj recast = null;

            try {
                // objOK stays -1 when validation failed, so only the final status update of this
                // pass runs, writing the eventStatus set above.
                if (doProcess == 0) {
                    // if all of these values are valid then determine the
                    // location of the source notes database
                    objOK = 0;

                    // determine the business object name
                    recast = CWConnectorUtil.createBusObj(theAgent.config
                            .getDocBOName(), theAgent.config.getLocaleName());

                    // get a handle to the source database
                    viewDataB = theAgent.dSession.getDatabase(viewDBName);
                    // A Delete event is not flagged when its source database cannot be opened. Any
                    // other event type is marked ERROR_PROCESSING_EVENT.
                    if (viewDataB == null && viewEventType.compareTo("Delete") != 0) {
                        LogandTrace.logMsg(MessageIds.DATABASE_RETRIEVE_FAIL, 6,
                                eventOID, new Integer(pollingCount), viewDBName);
                        eventStatus = "ERROR_PROCESSING_EVENT";
                        objOK = -1;
                    }
                } // endif
                if (objOK == 0) {
                    // get a handle on the Notes document using the note ID
                    if (viewDataB != null) {
                        viewDoc = viewDataB.getDocumentByID(eventOID);
                    }

                    // Recycle cached doc
                    if (viewDoc != null) {
                        // recycle releases the back-end object for the document. Fetching it again
                        // by note ID gives a freshly read copy, so changes saved since the handle
                        // was cached are seen.
                        viewDoc.recycle();

                        viewDoc = viewDataB.getDocumentByID(eventOID);
                    }
                    // For Delete the source document is expected to be gone, so a null viewDoc is
                    // passed on to convert2BO. For other event types a missing document becomes
                    // ERROR_OBJECT_NOT_FOUND.
                    if (viewDoc == null && viewEventType.compareTo("Delete") != 0) {
                        LogandTrace.logMsg(MessageIds.DOC_RETRIEVE_FAIL, 6,
                                eventOID, new Integer(pollingCount));
                        eventStatus = "ERROR_OBJECT_NOT_FOUND";
                        objOK = -1;
                    }
                    if (objOK == 0) {
                        recast.setVerb(viewEventType);
                        convertUtil = new Document2BO();

                        // if a delete event, then the Cworlds Object must
                        // be deleted.

                        if (viewEventType.compareTo("Delete") == 0) {
                            LogandTrace.trace(5, MessageIds.NO_DOC_RETRIEVE,
                                    eventOID);
                            objOK = convertUtil.convert2BO(recast, viewDoc,
                                    true, eventOID, viewDBName, pollingCount);
                        } else {
                            LogandTrace.trace(5, MessageIds.DOC_RETRIEVED,
                                    eventOID);
                            // An Update whose creation and last-modified times format to the same
                            // string is posted with the Create verb. Equality is only as fine as
                            // the output of getFormattedDateValue. If either value is null, the
                            // verb stays Update.
                            if (viewEventType.compareTo("Update") == 0) {
                                String createDate = Document2BO
                                        .getFormattedDateValue(viewDoc
                                                .getCreated(), theAgent.config
                                                .getLocaleObject());
                                String lastMDate = Document2BO
                                        .getFormattedDateValue(
                                                viewDoc.getLastModified(),
                                                theAgent.config
                                                        .getLocaleObject());

                                if (createDate != null
                                        && lastMDate != null
                                        && (createDate.compareTo(lastMDate) == 0))

                                    recast.setVerb("Create");
                            }
                            objOK = convertUtil.convert2BO(recast, viewDoc,
                                    false, eventOID, viewDBName, pollingCount);
                        }

                        // Post the business object as an application event.
                        if (objOK == 0) {
                            LogandTrace.trace(5, MessageIds.DOC_TO_BO);
                            LogandTrace.trace(5, MessageIds.INVOKE_DELIVER);

                            // Return codes map to the stored status: 0 is SUCCESS, -9 and -1 are
                            // ERROR_POSTING_EVENT, -10 is UNSUBSCRIBED. Any other code leaves
                            // eventStatus null for the status update that follows.
                            switch (gotApplEvent(recast)) {

                            case 0:
                                // Success, event was sent
                                eventStatus = "SUCCESS";
                                LogandTrace.trace(5, MessageIds.BO_DELIVER_SUCCEED);
                                break;
                            case -9:
                                // Failure, event not sent
                                eventStatus = "ERROR_POSTING_EVENT";
                                LogandTrace.trace(5, MessageIds.BO_DELIVER_FAIL);
                                LogandTrace.trace(5, MessageIds.CONN_NOT_ACTIVE);
                                LogandTrace.logMsg(MessageIds.BO_DELIVER_FAIL,
                                        6,
                                        eventStatus, new Integer(pollingCount));
                                LogandTrace.logMsg(MessageIds.CONN_NOT_ACTIVE,
                                        6,
                                        eventStatus);
                                break;
                            case -1:
                                // failure, event not sent
                                eventStatus = "ERROR_POSTING_EVENT";
                                LogandTrace.trace(5, MessageIds.BO_DELIVER_FAIL);
                                LogandTrace.logMsg(MessageIds.BO_DELIVER_FAIL,
                                        6,
                                        eventStatus, new Integer(pollingCount));
                                break;
                            case -10:
                                // failure, event not sent
                                eventStatus = "UNSUBSCRIBED";
                                LogandTrace.trace(5, MessageIds.NO_SUBSCRIPTION);
                                LogandTrace.logMsg(MessageIds.NO_SUBSCRIPTION,
                                        6,
                                        eventStatus, new Integer(pollingCount));
                                break;
                            }
                        } else {
                            // there was a problem in the conversion process
                            eventStatus = "ERROR_PROCESSING_EVENT";
                        }
                    }
                }

                // Update the event-table document taking the applicable final
                // eventStatus
                updateEventStatus(eventDoc, eventStatus, pollingCount);

            } catch (SpecNameNotFoundException ex) {
                // Each handler below marks the current event ERROR_PROCESSING_EVENT and ends the
                // poll with -1. The remaining events are left for the next poll.
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.getMessage(),
                        new Integer(ex.getStatus()));

                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            } catch (InvalidVerbException ex) {
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.getMessage(),
                        new Integer(ex.getStatus()));

                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            } catch (lotus.domino.NotesException ex) {
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.text);
                LogandTrace.logMsg(MessageIds.DATABASE_RETRIEVE_FAIL, 6, eventOID,
                        new Integer(pollingCount), viewDBName);
                if (viewEventType.compareTo("Delete") != 0) {
                    LogandTrace.logMsg(MessageIds.DOC_RETRIEVE_FAIL, 6,
                            eventOID, new Integer(pollingCount));
                }
                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            } catch (com.ibm.adapters.domino.DominoException ex) {
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.getMessage(),
                        new Integer(ex.getStatus()));
                LogandTrace.logMsg(MessageIds.DATABASE_RETRIEVE_FAIL, 6, eventOID,
                        new Integer(pollingCount), viewDBName);
                if (viewEventType.compareTo("Delete") != 0) {
                    LogandTrace.logMsg(MessageIds.DOC_RETRIEVE_FAIL, 6,
                            eventOID, new Integer(pollingCount));
                }
                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            } catch (Document2BOException ex) {
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.getMessage(),
                        new Integer(ex.getStatus()));

                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            } catch (IllegalLocaleException ex) {
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                        "DominoConnectorAgent::pollForEvents", ex.getMessage());

                // try and update the event-table document and return
                updateEventStatus(eventDoc, "ERROR_PROCESSING_EVENT",
                        pollingCount);
                return -1;
            }

        } // end for

        // The view is refreshed again after the loop. A failure is logged and the poll still
        // returns pollStat.
        if (eviewT != null) {
            try {
                eviewT.refresh();
            } catch (NotesException e1) {
                // we might consider this a serious error if extra detail is
                // needed
                LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, POLL_ET,
                        e1.text);
            }
        } // end if

        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, POLL_ET, new Integer(
                pollStat));
        return pollStat;
    }

    // updateEventStatus
    /**
     * Update an event doc to update the cb_Status field in the same document.
     * 
     * @param viewDoc
     *            - Doc to update
     * @param status
     *            - New status to set on doc
     * @param logErrorPtr
     *            - Event number (for error logging)
     **/
    public void updateEventStatus(Document viewDoc, String status,
            int logErrorPtr) {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, UDT_ESTATUS);
        // Every failure is logged and swallowed, so callers cannot tell whether the new status was
        // saved. An unsaved status leaves the document as it was for the next poll.
        try {
            // validate the session prior to the update operation.
            theAgent.dSession.validateSession();

            // set the new status
            viewDoc.replaceItemValue("cb_Status", status);

            // save the doc
            viewDoc.save();

            LogandTrace.trace(5, MessageIds.UPDATE_STATUS, status, new Integer(
                    logErrorPtr));
        }
        // catch any exceptions thrown and log them
        catch (NotesException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, UDT_ESTATUS,
                    ex.text);
        } catch (com.ibm.adapters.domino.DominoException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, UDT_ESTATUS,
                    ex.getMessage(), new Integer(ex.getStatus()));
        }
        LogandTrace.trace(5, MessageIds.EXIT_METHOD, UDT_ESTATUS);
    }

    /**
     * This is called by the base class when it is time for the connector to
     * shutdown.
     * 
     * @return 0, success. -1, failed
     */
    public int terminate() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, TERM);
        int termStatus = 0;

        // terminate & clean up the session
        try {
            // Cleanup runs only if init created a session. A DominoException from cleanup still
            // returns 0, but skips the exit trace.
            if (theAgent != null && theAgent.dSession != null) {
                theAgent.dSession.cleanUp();
            }
        } catch (DominoException ex) {
            // just return from here
            return termStatus;
        }
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, TERM, new Integer(
                termStatus));

        return termStatus;
    }

    /**
     * This method is called by the base class when a request comes from
     * CrossWorks to process a given business object
     * 
     * @param boName
     *            name of the business object to be processed.
     * 
     * @return Connector BO handler
     */
    public CWConnectorBOHandler getConnectorBOHandlerForBO(String boName) {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_CONN_BOHDL);
        CWConnectorBOHandler callBOHandler = null;
        // A new handler is made on every call, whatever boName is. boName is only traced.
        callBOHandler = new DominoBOHandler();
        LogandTrace.trace(5, MessageIds.RETURN_HANDLER, boName);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD,
                GET_CONN_BOHDL);
        return callBOHandler;
    }

    /**
     * Get the event value from a Notes entry
     * 
     * @param eventDoc
     *            Note entry
     * @param valueField
     *            Name of var to return
     * @exception DominoException
     *                holds the exception string
     * @return String to value
     */
    public String getValueFromETDocument(Document eventDoc, String valueField)
            throws DominoException {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_VAL_ETDOC);

        try {
            // Unlike getStringValFromDoc, this neither validates the session nor checks its
            // arguments for null. It returns an empty string rather than null when the item is
            // missing or empty.
            Vector vw = eventDoc.getItemValue(valueField);

            // Keep only if data needed
            if (vw != null && vw.size() > 0) {
                return (String) vw.elementAt(0);
            }
        } catch (NotesException ex) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6,
                    GET_VAL_ETDOC, ex.text);
            throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT,
                    6, new Object[] { GET_VAL_ETDOC,
                            ex.text }));
        }
        LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_VAL_ETDOC);
        return "";
    }

    /**
     * Get the connector agent version
     * 
     * @return version of the connector
     */
    public String getVersion() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_VERSION);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_VERSION, VERSION);
        return VERSION;
    }

    /**
     * Code for CWConnectorBOHandler class. Returns the attribute name that will
     * hold the data from the notes record.
     * 
     * @return item Attribute name
     */
    public String getItemAttrName() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_ITEM_ATTR);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_ITEM_ATTR,
                DominoConnectorAgent.ITEMATTRNAME);
        return DominoConnectorAgent.ITEMATTRNAME;
    }

    /**
     * Code for CWConnectorBOHandler class. Returns the attribute name that
     * holds values.
     * 
     * @return Values attribute name
     */
    public String getValuesAttrName() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_VAL_ATTR);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_VAL_ATTR,
                DominoConnectorAgent.VALUESATTRNAME);
        return DominoConnectorAgent.VALUESATTRNAME;
    }

    /**
     * Gets the accociated archive view.
     * 
     * @return archive view
     */
    public String getArchiveViewName() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_ARCH_NAME);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_ARCH_NAME,
                DominoConnectorAgent.ETARCHIVEVIEWNAME);
        return DominoConnectorAgent.ETARCHIVEVIEWNAME;
    }

    /**
     * Get an instance of the connector agent.
     * 
     * @return connector agent instance
     */
    public static DominoConnectorAgent instance() {
        LogandTrace.trace(5, MessageIds.ENTER_METHOD, INSTANCE);
        LogandTrace.trace(5, MessageIds.EXIT_METHOD, INSTANCE);
        // Null until init has run.
        return theAgent;
    }

    /**
     * Gets the domino session.
     * 
     * @return domino session
     */
    public DominoSession getSession() {
        return dSession;
    }

    /**
     * Gets the Configuration object.
     * 
     * @return Configuration object
     */
    public ConnectorConfiguration getConfig() {
        return config;
    }
}
