package com.ibm.adapters.exchange;

import AppSide_Connector.JavaConnectorUtil;

import com.valredor.cwconnectorapi.CWConnectorEventStore;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.DeleteFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidStatusChangeException;
import com.valredor.cwconnectorapi.exceptions.StatusChangeFailedException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.webdav.client.RemoteDAVClient;

/**
 * Event store whose entries are messages in an Exchange folder reached over WebDAV. An event's
 * state is held in the message subject as "<eventNumber>-<status>", for example
 * "7-READY_FOR_POLL". Lookups match a status or an event number anywhere in the subject.
 */
public class
    ExchangeEventStore
  extends
    CWConnectorEventStore
{

  private static final String
      ERROR_OBJECT_NOT_FOUND = "ERROR_OBJECT_NOT_FOUND"; //$NON-NLS-1$
  private static final String
      ERROR_POSTING_EVENT = "ERROR_POSTING_EVENT"; //$NON-NLS-1$
  private static final String
      ERROR_PROCESSING_EVENT = "ERROR_PROCESSING_EVENT"; //$NON-NLS-1$
  private String
      eventFolderURL = null;
  private RemoteDAVClient
      davClient = null;
  private String
      inDoubtEvents = null;
  /**
   * The status constants are compared as substrings of subjects, so changing a value changes which
   * messages every lookup matches.
   */
  private static final String
      READY_FOR_POLL = "READY_FOR_POLL"; //$NON-NLS-1$
  public static final String
      IN_PROGRESS = "IN_PROGRESS"; //$NON-NLS-1$
  public static final String
      REPROCESS = "Reprocess"; //$NON-NLS-1$
  public static final String
      LOGERROR = "LogError"; //$NON-NLS-1$
  public static final String
      IGNORE = "Ignore"; //$NON-NLS-1$
  private static final String
      CW_EVENT_TYPE = "CwEventType"; //$NON-NLS-1$
  private static final String
      MESSAGE_CREATED = "MessageCreated"; //$NON-NLS-1$
  private static final String
      MESSAGE_UPDATED = "MessageUpdated"; //$NON-NLS-1$
  private static final String
      MESSAGE_DELETED = "MessageDeleted"; //$NON-NLS-1$
  private static final String
      MESSAGE_TYPE = "MessageType"; //$NON-NLS-1$
  private static final String
      CW_ITEM_URI = "CwItemURI"; //$NON-NLS-1$
  private static final String
      CONFLICT = "CwMsgConflictStatus"; //$NON-NLS-1$
  private static final String
      LINESEPARATOR = "line.separator"; //$NON-NLS-1$
  private static final String
      DASH = "-"; //$NON-NLS-1$
  private static final String
      BUSOBJNAME = "BusObjName = "; //$NON-NLS-1$
  private static final String
      BUSOBJVERB = "BusObjVerb = "; //$NON-NLS-1$
  private static final String
      BUSOBJKEY = "BusObjKey = "; //$NON-NLS-1$
  private static final String
      DELETEEVENT = "deleteEvent"; //$NON-NLS-1$
  public static final String
      NULLPOINTEREXCEPTION = "NullPointerException"; //$NON-NLS-1$
  private static final String
      SETEVENTSTATUS = "setEventStatus"; //$NON-NLS-1$
  private static final String
      NEWEVENTEXISTS = "newEventExists"; //$NON-NLS-1$
  private int
      pollQuantity;
  /**
   * pollQuantity caps how many ready events one fetchEvents call returns. A negative value makes
   * getReadyForPollMessages fail when it sizes its array.
   */
  ExchangeEventStore(int pollQuantity) {
    super();
    this.pollQuantity = pollQuantity;
  }

  /**
   * This method archives an entry in the Exchange event persistent store.
   * The business object name, verb and key are appended to the text of the
   * event message, its subject is set to the user status and the message is
   * moved to the archive folder.
   * 
   * This method produces diagnostic trace as defined for level 4.
   * 
   * @param eventNum    The identifier of the event being archived
   * @param objectType  The name of the business object type processed in the event
   * @param objectVerb  The name of the business object verb processed in the event
   * @param objectKey   The name of a string representation of the identification for the business object processed, or null
   * @param userStatus  An application specific token or message describing the event, possibly null.
   * 
   * @exception   Exception   If an error is detected.
   */
  synchronized void archiveEvent(int eventNum, String objectType, String objectVerb, String objectKey, String userStatus) throws Exception {

    ExchangeConnectorAgent.trace(4, "Entering "
        + "ExchangeEventStore.archiveEvent(int, String, String, String, String)"); //$NON-NLS-1$

    // The inherited one-argument archiveEvent runs first, before the store message is located.
    this.archiveEvent(eventNum + ""); //$NON-NLS-1$ 
    // The lookup matches the number anywhere in a subject, so event 7 also returns "17-Success" or
    // "27-IN_PROGRESS". The loop below keeps only the first message, in listing order, whose
    // trimmed subject starts with "7-".
    WebDAVMessage[] events = this.getEventMessages(eventNum + ""); //$NON-NLS-1$
    int i = 0;
    boolean exists = false;
    WebDAVMessage targetEvent = null;
    
    if (events.length > 0) {
      
      targetEvent = events[i++];
      String subject = eventNum + DASH;
      
      // Each message is checked once. The loop stops at the first match, or after the last element
      // with exists still false.
      while (!exists && i <= events.length ) {
        if (targetEvent.getSubject().trim().startsWith(subject)) {
          exists = true;
        }
        else if (i < events.length)
          targetEvent = events[i++];
        else
          break;
        
      }
    }

    if (exists) {
    	
      // Null arguments are appended as the text "null", for example "BusObjKey = null".
      StringBuffer notesTextBuffString = new StringBuffer(targetEvent.get_Text());
      notesTextBuffString.append (System.getProperty(LINESEPARATOR) + BUSOBJNAME + objectType);
      notesTextBuffString.append (System.getProperty(LINESEPARATOR) + BUSOBJVERB + objectVerb);
      notesTextBuffString.append (System.getProperty(LINESEPARATOR) + BUSOBJKEY + objectKey);
      targetEvent.setText(notesTextBuffString.toString(), davClient);
      
      // Replaces the status part of the subject; a null userStatus gives "7-null".
      String newSubject = eventNum + DASH + userStatus;
      targetEvent.set_Subject(newSubject, davClient);
      
      // The archived copy is named by the new subject: an eventFolderURL of ".../Events" and a
      // subject of "7-Success" give ".../Events/7-Success.EML", whose last segment names it. A new
      // subject does not rename the message, so the move starts from its own href.
      StringBuffer targetURIBuff = new StringBuffer(eventFolderURL);
      if (eventFolderURL.charAt(eventFolderURL.length() - 1) != '/')
        targetURIBuff.append("/"); //$NON-NLS-1$
      targetURIBuff.append(newSubject + ".EML"); //$NON-NLS-1$
      String targetURI = targetURIBuff.toString();
      
      // ArchiveFolderURI must hold a non-empty value, because the last-character check throws on
      // an empty string.
      StringBuffer archiveURIBuff = new StringBuffer(JavaConnectorUtil.getConfigProp("ArchiveFolderURI")); //$NON-NLS-1$
      if (archiveURIBuff.toString().charAt(archiveURIBuff.toString().length() -1) != '/')
        archiveURIBuff.append("/"); //$NON-NLS-1$
      String archiveURI = archiveURIBuff.toString();
      
      String itemURI = targetURI;
      String itemName = itemURI.substring(itemURI.lastIndexOf('/') + 1);
      
      targetEvent.move(archiveURI + itemName, davClient);
      
    }
    else {
      // A missing event is only logged, as 22033 with the event number; no exception reaches the
      // caller.
      Vector msgInserts = null;
      msgInserts = new Vector(1);
      msgInserts.add(eventNum + ""); //$NON-NLS-1$
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22033,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts));
    }
  }
  
  /**
   * This method sets the status of all of the "in progress" messages in the event store according
   * to the method specified in the connector property "InDoubtEvents".  This method produces
   * diagnostic trace as defined for level 4.
   * 
   * @exception   StatusChangeFailedException   If changing the status fails for some reason.
   */
  public synchronized int recoverInProgressEvents()
      throws StatusChangeFailedException, InvalidStatusChangeException {
    
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.recoverInProgressEvents()"); //$NON-NLS-1$ //$NON-NLS-2$
    
    try {
      WebDAVMessage[] inProgressEvents = null;
      // inDoubtEvents must be set through setInDoubtEvents before this runs. The comparison
      // ignores case, and a value other than the three options changes nothing.
      if (inDoubtEvents.equalsIgnoreCase(REPROCESS)) {
        int numInProgEvts = 1;
        inProgressEvents = this.getEventMessages(IN_PROGRESS);
        numInProgEvts = inProgressEvents.length;
        // The folder is queried again after each pass, and the loop ends only when no subject
        // contains IN_PROGRESS.
        while (numInProgEvts > 0) {
          for (int i = 0; i < inProgressEvents.length; i++) {
            WebDAVMessage event = inProgressEvents[i];
            String subject = event.getSubject();
            int loc = subject.indexOf(DASH);
            // Keeps everything before the first dash, so "7-IN_PROGRESS" becomes
            // "7-READY_FOR_POLL". getEventMessages returns only subjects that have a dash.
            subject = subject.substring(0, loc);
            event.set_Subject(subject + DASH + READY_FOR_POLL, davClient);
          }
          inProgressEvents = this.getEventMessages(IN_PROGRESS);
          numInProgEvts = inProgressEvents.length;
        }
      }
      else if (inDoubtEvents.equalsIgnoreCase(LOGERROR)) {
        // In-progress events are left as they are; only message 22023 is logged.
        Vector msgInsertData = new Vector(0);
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22023,
            6,  CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 0, msgInsertData
            ));
      }
      else if (inDoubtEvents.equalsIgnoreCase(IGNORE)) {
      }
    }
    catch (CWException e) {
      // The store error is not attached to the exception thrown here.
      throw new StatusChangeFailedException();
    }
    
    // Always 0, whichever option ran.
    return 0;
  }
  
  /**
   * This method is a place-holder for deleting messages from the event store;
   * the connector does not yet support this operation.
   */
  public synchronized void deleteEvent(String eventId)
      throws DeleteFailedException {
  
    // Nothing is removed from the folder. The only effect is a level-5 trace naming this method.
    if (JavaConnectorUtil
        .isTraceEnabled(5)) {
      Vector msgInserts = new Vector();
      msgInserts.addElement(DELETEEVENT);
      CWConnectorUtil.traceWrite(5, JavaConnectorUtil.generateMsg(5, 22000,
          1, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
          ));
    }
  }
  
  /**
   * This method fetches the new events from the store that apply.
   * 
   * This method produces diagnostic trace as defined for level 4.
   * 
   * @exception   StatusChangeFailedException           	If the events ready for polling could not be read
   */
  public synchronized void fetchEvents()
      throws StatusChangeFailedException {
    
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.fetchEvents()"); //$NON-NLS-1$ //$NON-NLS-2$

    WebDAVMessage[] events = null;
    
    try {
      // Already sorted and capped at pollQuantity.
      events = this.getReadyForPollMessages();
    }
    catch (CWException e) {
      CWConnectorUtil.generateAndLogMsg(22036, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, e.getLocalizedMessage());
      throw new StatusChangeFailedException();
    }
    String userStatus = ""; //$NON-NLS-1$
    ExchangeEvent evt = null;
    Vector eventsToProcess = new Vector();

    for (int i = 1; i <= events.length; i++) {
      WebDAVMessage message = events[i - 1];
      int eventNum = message.getEventID();

      // Fields missing from the text come back from the map as null.
      Map eventTextPieces = parseEventMessageText(message.get_Text());
      String messageType = (String) eventTextPieces.get(CW_EVENT_TYPE);
      String type = (String) eventTextPieces.get(MESSAGE_TYPE);
      String itemURI = (String) eventTextPieces.get(CW_ITEM_URI);
      // Boolean.valueOf gives true only for "true" in any letter case; a missing or different
      // value gives false.
      Boolean conflict = Boolean.valueOf((String) eventTextPieces.get(CONFLICT));
      ExchangeEventType eventType = null;

      // The text must contain CwEventType, or this equals call throws NullPointerException.
      if (messageType.equals(MESSAGE_CREATED)) {
        eventType = ExchangeEventType.FOLDER_ON_MESSAGE_CREATED;
      }
      else if (messageType.equals(MESSAGE_UPDATED)) {
        eventType = ExchangeEventType.MESSAGE_ON_CHANGE;
      }
      else if (messageType.equals(MESSAGE_DELETED)) {
        eventType = ExchangeEventType.FOLDER_ON_MESSAGE_DELETED;
      }
      else {
        Vector msgInsertData = new Vector(1);
        msgInsertData.add(messageType);
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22007,
            6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInsertData
            ));
        // An unrecognised type skips only this message; the other messages are still processed.
        continue;
      }

      String eventID = message.get_ID();
      // Without a MessageType field, the constructor that takes no type argument is used.
      if (type != null) {
        evt = new ExchangeEvent(eventNum, eventType, itemURI, eventID, type, conflict.booleanValue());
      }
      else {
        evt = new ExchangeEvent(eventNum, eventType, itemURI, eventID, conflict.booleanValue());
      }

      eventsToProcess.add(evt);
      evt = null;
    }
    evt = null;

    setEventsToProcess(eventsToProcess);
  }

  /*
   * helper method to parse the message text. Returns a map with fields from the text.
   */
  private Map parseEventMessageText(String text) {

    // Each name is located by its first occurrence in the text. A field value that contains one of
    // these names would therefore cut the preceding value short.
    String [] fields = {CW_EVENT_TYPE, CW_ITEM_URI, MESSAGE_TYPE, "MessageURL", "CwEventTS", CONFLICT, "BusObjName",  //$NON-NLS-1$
        "BusObjVerb", "BusObjKey", "CwFolderURI", "CwMessageID", "CwStoreID"}; //$NON-NLS-1$

    //index of all of the potential fields in the text
    int [] fieldPos = new int[fields.length];
    for (int i = 0; i < fields.length; i++) {
      fieldPos[i] = text.indexOf(fields[i]);
    }
    
    // search through the field positions to calculate the length of each field
    int [] fieldEnd = new int[fields.length];
    // A field ends where the nearest later field begins, or at the end of the text. For example,
    // "CwEventType=MessageCreated CwItemURI=/f/m.EML" gives CwEventType the span up to
    // "CwItemURI", so its value is "MessageCreated".
    for (int i = 0; i < fieldEnd.length; i++) {
      fieldEnd[i] = text.length();
      for (int j = 0; j < fieldPos.length; j++) {
        // Absent fields sit at -1 and never count as a later start.
        if (fieldPos[j] < fieldEnd[i] && fieldPos[j] > fieldPos[i]) {
          fieldEnd[i] = fieldPos[j];
        }
      }
    }

    // save all of the fields in the map
    Map map = new HashMap();
    for (int i = 0; i < fields.length; i++) {
      // Absent fields are left out of the map, not stored as empty strings.
      if (fieldPos[i] != -1) {
        String fieldString = text.substring(fieldPos[i], fieldEnd[i]).trim();
        // The value is everything after the first '=', trimmed. Without an '=', the whole span,
        // field name included, is kept.
        String fieldValue = fieldString.substring(fieldString.indexOf('=') + 1).trim();
        map.put(fields[i], fieldValue);
      }
    }
    return map;
  }
  
  /**
   * Resubmitting archived events is not supported by this event store;
   * the method does nothing and always returns 0.
   * 
   * @param busObjType String representing the business object type of the archived event or the String "ALL"
   * representing all of the business object types of the archived events.
   * @return 0
   */
  public synchronized int resubmitArchivedEvents(String busObjType)
      throws StatusChangeFailedException, InvalidStatusChangeException {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.resubmitArchivedEvents(String)"); //$NON-NLS-1$ //$NON-NLS-2$
    return 0;
  }
  
  /**
   * This method checks the specified status value to make sure it is one of the valid
   * status values.
   * 
   * This method produces diagnostic trace as defined for level 4 (low-level methods).
   * 
   * @return true if valid, false otherwise.
   *
   */
  private synchronized boolean statusValueIsValid(int status) {
    // This must accept exactly the codes that getEventStatusString maps. A code valid here but
    // unmapped there would write "<id>-null" into the subject.
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.statusValueIsValid(int)"); //$NON-NLS-1$ //$NON-NLS-2$

    //valid status values: in progress, ready for poll, unsubscribed, success,
    //processing error, posting error, object not found
    int[] statusValues = { 1, 0, 2, 
        3, -1, -2, -3 
        };

    //loop thru and check status
    for (int i = 0; i < statusValues.length; i++) {
      if (status == statusValues[i]) {
        return true;
      }
    }
    //if status not valid return default false value
    return false;
  }
  
  /**
   * Converts the integer status to a String representation of the status.
   * 
   * @return String representation of the status code
   */
  private synchronized String getEventStatusString(int status) {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.getEventStatusString(int)"); //$NON-NLS-1$ //$NON-NLS-2$

    //valid status values, in the same order as the status strings below
    int[] statusValues = { 1, 0, 2, 
        3, -1, -2, -3 
        };

    //loop thru and check status
    String [] statusStrings = { IN_PROGRESS, READY_FOR_POLL, "Unsubscribed", //$NON-NLS-1$
        "Success", ERROR_PROCESSING_EVENT, ERROR_POSTING_EVENT, ERROR_OBJECT_NOT_FOUND //$NON-NLS-1$
    };
    // statusValues and statusStrings are paired by index: -2 maps to ERROR_POSTING_EVENT and 3
    // maps to "Success".
    for (int i = 0; i < statusValues.length; i++) {
      if (status == statusValues[i]) {
        return statusStrings[i];
      }
    }
    //if status not valid return null
    return null;
  }
  
  /**
   * This method sets the status of an event in the underlying persistent store. The status
   * of an event is stored in the subject of the Exchange connector message, which has the
   * form "event-status". This method checks that the new status is valid and sets
   * the message subject to "event-status". If the status value is invalid, the InvalidStatusChangeException
   * is thrown. If an error occurs, a connector message is logged and processing
   * continues.
   * 
   * @param eventId String representing the identifier for the event
   * @param status integer for the new status of the event
   * 
   * @exception   InvalidStatusChangeException   if status value is invalid
   */
  public synchronized void setEventStoreStatus(String eventId, int status)
      throws InvalidStatusChangeException {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.setEventStoreStatus(String, int)"); //$NON-NLS-1$ //$NON-NLS-2$

    // check the new status is valid
    if (statusValueIsValid(status) == false) {
      throw new InvalidStatusChangeException();
    }
    //else if valid status value, get the message and set the status
    else {
      WebDAVMessage[] messages = null;
      try {
        // The first message in listing order whose subject starts with "<eventId>-" is updated.
        // For example, id "7" with status -3 writes "7-ERROR_OBJECT_NOT_FOUND".
        messages = this.getEventMessages(eventId);
        WebDAVMessage message = findEventMessage(messages, eventId);
        // When no message matches, 23014 is logged with the id before the exception is raised.
        if (message == null) {
          Vector msgInserts = new Vector(1);
          msgInserts.add(eventId);
          JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(23014,
              6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts));
          throw new StatusChangeFailedException();
        }
        String eventStatus = this.getEventStatusString(status);
        message.set_Subject((eventId + DASH + eventStatus), davClient);
      }
      catch (CWException e) {
        // Store errors are logged as 22034 and not rethrown, so the caller cannot tell that the
        // status was not written.
        Vector msgInserts = new Vector(1);
        msgInserts.add(e.getLocalizedMessage());
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22034,
            6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
            ));
      }

    }
  }
  
  /**
   * This method tests whether a new event exists in the store.
   * 
   * This method produces diagnostic trace as defined for level 4.
   * 
   * @return true if the event exists, false otherwise.
   * @exception   CWException   If an error occurs
   * @see #fetchEvents()
   */
  public synchronized boolean newEventExists() throws CWException {
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.newEventExists()"); //$NON-NLS-1$ //$NON-NLS-2$

    boolean eventExists = false;

    try {
      eventExists = this.eventExists(READY_FOR_POLL);
    }
    catch (CWException e) {
      Vector msgInserts = new Vector(1);
      msgInserts.add(e.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22034, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts));
      throw e;
    }
    catch (NullPointerException npe) {
      // A NullPointerException is logged as 22057 and swallowed, and the method then reports
      // false.
      Vector msgInserts = new Vector(3);
      msgInserts.add(NULLPOINTEREXCEPTION);
      msgInserts.add(NEWEVENTEXISTS);
      msgInserts.add(npe.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
          ));
    }
    return eventExists;
  }
  
  /**
   * This method tests whether an event with the specified status exists in the store.
   * 
   * @return true if the event exists, false otherwise.
   * @exception   CWException           	If an error occurs
   */
  public synchronized boolean eventExists(String eventStatus) throws CWException {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.eventExists(String)"); //$NON-NLS-1$ //$NON-NLS-2$
    WebDAVMessage[] events;
    try {
      events = this.getEventMessages(eventStatus);
    }
    catch (CWException e) {
      Vector msgInserts = new Vector(0);
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22023, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 0, msgInserts));
      throw e;
    }
    // Any subject that contains eventStatus anywhere counts as a match.
    boolean eventsFound = events.length > 0;
    events = null;
    return eventsFound;
  }
  
  /**
   * This method returns an optimally sized message array with the messages that should be processed.
   * 
   * @return Array of messages with at most 'pollQuantity' messages in it.
   */
  private synchronized WebDAVMessage[] getReadyForPollMessages()
      throws CWException {

    ExchangeConnectorAgent.trace(4, "Entering ExchangeEventStore.getReadyForPollMessages()"); //$NON-NLS-1$

    WebDAVMessage[] events = null;

    try {
      // All ready messages are fetched without a cap so that the sort sees every one. Capping
      // during the fetch would keep listing order instead of sorted order.
      events = this.getEventMessages(READY_FOR_POLL);
    }
    catch (CWException e) {
      Vector msgInserts = new Vector(1);
      msgInserts.add(e.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22036,
          6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
          ));
      throw e;
    }
    Arrays.sort(events, new EventMessageComparator());
    WebDAVMessage[] pollEvents;
    // For example, 25 ready messages with pollQuantity 10 return the first 10 after sorting, and 4
    // ready messages return 4.
    int size = pollQuantity;
    if (events.length < pollQuantity) {
      size = events.length;
    }
    pollEvents = new WebDAVMessage[size];
    System.arraycopy(events, 0, pollEvents, 0, size);

    return pollEvents;
  }

  /**
   * This method looks in the event store for events with the specified status string.
   * This is determined by examining the subject line of the connector messages in the store.
   * If the subject contains the String of the requested status, it is a match.
   * All messages found with subject containing the specified status are returned in an array.
   * 
   * This method produces diagnostic trace as defined for level 4 (low-level methods).
   * 
   * @param status string indicating the status of the messages to be found
   * 
   * @return array of messages with the specified status in their subject line
   * 
   * @exception   CWException   If an error occurs when communicating with the event store.
   */
  private synchronized WebDAVMessage[] getEventMessages(String status)
      throws CWException {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.getEventMessages(String)"); //$NON-NLS-1$ //$NON-NLS-2$

    // Integer.MAX_VALUE leaves the search uncapped.
    return getEventMessages(status, Integer.MAX_VALUE);
  }
  
  /**
   * This method looks in the event store for events with the status specified and
   * returns an array of messages that are in that status.  This is determined by
   * examining the subject line of the connector messages until maxNumberToFetch messages
   * are located that are in the specified status.
   * 
   * This method produces diagnostic trace as defined for level 4 (low-level methods).
   * 
   * @param status string indicating the status of the events to be found
   * @param maxNumberToFetch maximum number of events to fetch of the specified status.  If
   * maxNumberToFetch events of the specified status are found the search will stop immediately and
   * return the found events.
   * 
   * @return an array containing all of the messages with the specified status (up to maxNumberToFetch)
   * 
   * @exception   CWException   If an error occurs when communicating with the event store.
   */
  private synchronized WebDAVMessage[] getEventMessages(String status, int maxNumberToFetch)
      throws CWException {

    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.getEventMessages(String, int)"); //$NON-NLS-1$ //$NON-NLS-2$

    List messages = new ArrayList();
    
    int numMessages = 0;
    
    try {
      FolderItemLister fil = new FolderItemLister();

      // The whole folder is listed on every call, whatever the cap.
      List allMessages = fil.getFolderItems(eventFolderURL, davClient);

      WebDAVMessage currMsg = null;
      String subject = null;

      int numEventsFound = 0;

      //Collect the messages whose subject contains the status
      for (int i = 0; i < allMessages.size(); i++) {
        currMsg = (WebDAVMessage) allMessages.get(i);
        subject = currMsg.getSubject();
        if (subject != null && subject.indexOf(DASH) >= 0) {
          // This is a substring match: status "7" also matches "17-Success", and "READY" matches
          // "7-READY_FOR_POLL".
          if (subject.indexOf(status) >= 0) {
            messages.add(currMsg);
            // The cap is tested after adding, so a maxNumberToFetch of 0 or less still returns the
            // first match.
            numEventsFound++;
            //check if we have fetched enough messages.
            if (numEventsFound >= maxNumberToFetch)
              break;
          }
        }
        else {
          // Messages without a subject, or whose subject has no dash before which an event id could
          // stand, are logged as 22062 with their href and skipped.
          Vector msgInserts = new Vector(1);
          msgInserts.add(currMsg.getHref());
          JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22062,
              6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
              ));
        }
      }
      numMessages = numEventsFound;
    }
    catch (IOException ioe) {

      CWConnectorUtil.generateAndLogMsg(22062, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          "IOException", "ExchangeEventStore.getEventMessages(String, int)", ioe.getLocalizedMessage() //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
          );
      // The IOException is logged and replaced; its cause is not carried in the CWException.
      throw new CWException();
    }
    return (WebDAVMessage[]) messages.toArray(new WebDAVMessage[numMessages]);
  }

  
  /**
   * Sets the status of the specified event.
   * 
   * This method produces diagnostic trace as defined for level 4 (low-level methods).
   * 
   * @param event The event that is to have its status set.
   * 
   * @param status String containing the new status string for the event
   */
  public synchronized void setEventStatus(ExchangeEvent event, String status) {
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.setEventStatus(ExchangeEvent, String)"); //$NON-NLS-1$ //$NON-NLS-2$

    try {
      String eventId = event.getEventID();
      // The first message whose subject starts with "<eventId>-" is the one rewritten to
      // "<eventId>-<status>".
      WebDAVMessage[] messages = this.getEventMessages(eventId);
      WebDAVMessage message = findEventMessage(messages, eventId);
      if (message == null) {
        Vector msgInserts = new Vector(1);
        msgInserts.add(eventId);
        JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(23014,
            6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts));
        // This is caught by the CWException handler below, so a missing message is only logged and
        // the caller gets no exception.
        throw new CWException();

      }
      message.set_Subject((eventId + DASH + status), davClient);
    }
    catch (NullPointerException e) {
      Vector msgInserts = new Vector(3);
      msgInserts.add(NULLPOINTEREXCEPTION);
      msgInserts.add(SETEVENTSTATUS);
      msgInserts.add(e.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
          ));
    }
    catch (CWException e) {
      Vector msgInserts = new Vector(3);
      msgInserts.add("CWException"); //$NON-NLS-1$
      msgInserts.add(SETEVENTSTATUS);
      msgInserts.add(e.getLocalizedMessage());
      JavaConnectorUtil.logMsg(JavaConnectorUtil.generateMsg(22057, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 1, msgInserts
          ));
    }
  }

  /*
   * Returns the first message whose trimmed subject starts with "<eventId>-", or null.
   */
  private WebDAVMessage findEventMessage(WebDAVMessage[] messages, String eventId) {
    for (int i = 0; i < messages.length; i++) {
      if (messages[i].getSubject().trim().startsWith(eventId + DASH))
        return messages[i];
    }
    return null;
  }

  /**
   * Sets what the connector should do with messages left in the "in progress" state
   * on startup of the connector.
   * 
   * @param recoveryOption String containing how to deal with "in doubt" "in progress" events
   * on connector startup.
   */
  public synchronized void setInDoubtEvents(String recoveryOption) {
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.setInDoubtEvents(String)"); //$NON-NLS-1$ //$NON-NLS-2$

    // Expected to be Reprocess, LogError or Ignore, which recoverInProgressEvents compares
    // ignoring case. It must be set before that method runs.
    inDoubtEvents = recoveryOption;
  }
  
  /**
   * Sets the Exchange DAV client for the event store.
   * 
   * @param davClient
   */
  public void setDavClient(RemoteDAVClient davClient) {
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.setDavClient(RemoteDAVClient)"); //$NON-NLS-1$ //$NON-NLS-2$

    // Every folder listing and message update goes through this client, so it must be set before
    // any store operation.
    this.davClient = davClient;
  }
  
  /**
   * Sets the URL for the Exchange event folder.
   * 
   * @param eventFolderURL URL of the event folder
   */
  public void setEventFolderURL(String eventFolderURL) {
    ExchangeConnectorAgent.trace(4, "Entering " + "ExchangeEventStore.setEventFolderURL(String)"); //$NON-NLS-1$ //$NON-NLS-2$

    // Every lookup lists this folder. When archiveEvent builds URIs from this value, it adds a '/'
    // only if the value lacks one.
    this.eventFolderURL = eventFolderURL;
  }
}
