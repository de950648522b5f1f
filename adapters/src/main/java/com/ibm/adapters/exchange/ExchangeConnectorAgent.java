/*
 * Runs a connector agent that reads events from a WebDAV event folder on a mail server, turns each
 * event into a business object and passes it on. init reads the config properties, builds one
 * authenticated RemoteDAVClient, checks with PROPFIND that the event and archive folders answer,
 * fills the maps between message class and business object name, and recovers events left
 * IN_PROGRESS. pollForEvents and getBOHandlerForBO depend on the client, event store, proxy and
 * maps that init sets up, so init must run first. pollForEvents takes a batch from
 * ExchangeEventStore, checks each message with FolderItemLister, fills a business object through
 * doVerbFor, delivers it with gotApplEvent, and then archives the event or sets its status.
 * terminate closes both clients and drops the references that init and getBOHandlerForBO built.
 */
package com.ibm.adapters.exchange;

import AppSide_Connector.BOHandlerBase;
import AppSide_Connector.JavaConnectorUtil;

import CxCommon.Exceptions.BusObjSpecNameNotFoundException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import CxCommon.Exceptions.InterchangeExceptions;

import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorReturnStatusDescriptor;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.AttributeNotFoundException;
import com.valredor.cwconnectorapi.exceptions.AttributeValueException;
import com.valredor.cwconnectorapi.exceptions.CWException;
import com.valredor.cwconnectorapi.exceptions.DefaultSettingFailedException;
import com.valredor.cwconnectorapi.exceptions.InProgressEventRecoveryFailedException;
import com.valredor.cwconnectorapi.exceptions.InvalidStatusChangeException;
import com.valredor.cwconnectorapi.exceptions.InvalidVerbException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.StatusChangeFailedException;
import com.valredor.cwconnectorapi.exceptions.WrongASIFormatException;
import com.valredor.cwconnectorapi.exceptions.WrongAttributeException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.webdav.client.RemoteDAVClient;
import org.eclipse.webdav.client.WebDAVFactory;
import org.eclipse.webdav.http.client.HttpAuthenticator;
import org.eclipse.webdav.http.client.HttpClient;
import org.eclipse.webdav.http.client.Response;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.Locator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Connection state is kept per instance, but the map from business object name to message class
 * and the shared message handler are static, so every instance of this class shares them.
 */
public class ExchangeConnectorAgent extends CWConnectorAgent {

  /**
   * Built once in the static block below, with the text framed by blank lines that use the
   * platform's line separator.
   */
  public static final String COPYRIGHT;
  static {
    String lineSep = System.getProperty("line.separator");
    COPYRIGHT =
      lineSep +
      lineSep +
      "Licensed Materials - Property of ExampleCo"     + lineSep +
      "5724-D17 5724-H21"                        + lineSep +
      "(C) Copyright ExampleCo Corporation 2003. All Rights Reserved." + lineSep +
      "US Government Users Restricted Rights - Use, duplication or disclosure" + lineSep +
      "restricted by GSA ADP Schedule Contract with ExampleCo Corp." + lineSep +
      lineSep;
  }

  private static final String PACKAGENAME = "com.ibm.adapters.exchange";
  /**
   * Execution status strings that pollForEvents writes to an event when it archives the event or
   * sets its status.
   */
  static final String SUCCESS = "Success";
  static final String FAILURE = "Failure";
  static final String UNSUBSCRIBED = "Unsubscribed";

  /**
   * Error statuses that pollForEvents stores for an event. Only the first error found for an event
   * is kept.
   */
  static final String ERRORPROCESSINGEVENT = "ERROR_PROCESSING_EVENT";
  static final String ERROROBJECTNOTFOUND = "ERROR_OBJECT_NOT_FOUND";
  static final String ERRORFOLDERNOTFOUND = "ERROR_FOLDER_NOT_FOUND";
  static final String ERRORSERVERNOTFOUND = "ERROR_SERVER_NOT_FOUND";

  /**
   * Names passed to the trace and log messages when a method is entered and left.
   */
  public static final String INIT = "ExchangeConnectorAgent.init";
  public static final String GETBOHANDLERFORBO = "getBOHandlerForBO";
  public static final String GETVERSION = "getVersion";
  public static final String POLLFOREVENTS = "pollForEvents";
  public static final String TERMINATE = "ExchangeConnectorAgent.terminate";

  /**
   * HTTP status codes compared with the result of folderExists. 207 (Multi-Status) is the only
   * answer that init accepts for a folder.
   */
  public static final int WEBDAV_RESOURCE_NOT_FOUND = 404;    
  public static final int WEBDAV_ACCESS_DENIED      = 401;  
  public static final int WEBDAV_MULTI_STATUS       = 207;

  /**
   * Created in init from httpClient. The same client is handed to the event store, to
   * FolderItemLister and to the shared MessageBOHandler.
   */
  private RemoteDAVClient davClient = null;

	private HttpClient httpClient = null;

  private ExchangeEventHandler eventHandler = null;
  private ExchangeEventStore   evts = null;
  /**
   * Created lazily by getBOHandlerForBO and returned for every business object that has a message
   * class. It is static, so it outlives any one instance until terminate clears it.
   */
  private static MessageBOHandler outlookItemHdlr = null;
  private ExchangeProxy        exchangeProxy = null;
  /**
   * Message class to business object name. pollForEvents uses it to pick the business object for
   * an event.
   */
  private HashMap              busObjectNameFromMessageType = null;
  /**
   * Business object name to message class. It is filled alongside the map above.
   */
  private static HashMap    messageTypeFromBusObjectName = null;

  /**
   * Maximum number of events handled per pollForEvents call. It stays 0 until init sets it, and
   * defaults to 1 when the property is missing or empty.
   */
  private int exchangeConnectorPollQuantity = 0;    

  // Dictates whether the exchange connector (in pollforevents) archives
  // events or
  // sets status flag
  private boolean bArchiveEvents = true;

  /**
   * Only the event handler is created here. The clients, event store and maps wait until init has
   * read the configuration.
   */
  public ExchangeConnectorAgent() {
    super();

    eventHandler = new ExchangeEventHandler();

  }

  /**
   * Writes the message only when tracing is enabled at the given level.
   */
  static void trace(int traceLevel,String message) {
    if (CWConnectorUtil.isTraceEnabled(traceLevel)) {
      CWConnectorUtil.traceWrite(traceLevel,message); 
    }
  }
  
	// Sends a PROPFIND for the folder and returns the HTTP status code,
	// or -1 if the request could not be sent.
	private int folderExists(String folderUri) {

		// Stays null when the request never gets a response, so the finally block closes only a
		// response that exists.
		Response response = null;
		int statusCode = -1;
		URL folderUrl = null;

		try {
			// Parsed only to get the host for the request context. A malformed URI jumps to the
			// first catch and leaves the status at -1.
			folderUrl = new URL(folderUri);
			Locator locator = new Locator(folderUri, "Folder");
			Context context = new Context();
			context.setAccept("text/html, text/xml");
			context.setContentType("text/html");
			// Depth 0 keeps the PROPFIND on the folder itself rather than its children.
			context.setDepth("0");
			context.setHost(folderUrl.getHost());

			// The request body is a DAV:propfind element holding DAV:allprop, which asks for every
			// property of the folder.
			Document document = new DocumentImpl();
			Element element = document.createElement("D:propfind");
			element.setAttribute("xmlns:D", "DAV:");
			element.appendChild(document.createElement("D:allprop"));
			document.appendChild(element);

			response = (Response) davClient.propfind(locator, context, document);
			statusCode = response.getStatusCode();

		} catch (MalformedURLException e) {
			CWConnectorUtil.generateAndLogMsg(
				23013, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"ExchangeConnectorAgent.folderExists(String)",
				folderUri,
				e.getClass().getName(),
				e.getLocalizedMessage()
			);
		} catch (IOException e) {
			CWConnectorUtil.generateAndLogMsg(
				23013, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"ExchangeConnectorAgent.folderExists(String) (when sending propfind request)",
				folderUri,
				e.getClass().getName(),
				e.getLocalizedMessage()
			);
		} finally {
			// The response is closed in finally, so the connection is released even when reading
			// the status failed. A failure while closing is only logged and does not change the
			// returned code.
			if (response != null) {try {
				response.close();
			} catch (IOException e) {
				CWConnectorUtil.generateAndLogMsg(
					23013, 
					6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					"ExchangeConnectorAgent.folderExists(String) (when closing Response)",
					folderUri,
					e.getClass().getName(),
					e.getLocalizedMessage()
				);
			}}
		}
		// -1 matches none of the status constants, so init reports it with its generic folder
		// error.
		return statusCode;	
	}

  /**
   * Initialization that gets executed when the connector starts up.
   * Validates the configuration properties and checks that the event
   * and archive folders are reachable.
   */
  public int init() {

    // Never changed, so a successful init returns 0. Each failed check below returns -1 at once,
    // and no later steps run.
    int status = 0;
    String value = null;

    CWConnectorUtil.generateAndTraceMsg(4, 23005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, INIT);

    // Get the connector name from config file
    String name = JavaConnectorUtil.getConfigProp("ConnectorName");

    CWConnectorUtil.generateAndLogMsg(
      20050, 
      2, 
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
      name, 
      getVersion());   

    // A failure to build the proxy stops startup before any property is read.
    try {
			exchangeProxy = new ExchangeProxy();
    } 
		catch (Exception e) {
			CWConnectorUtil.generateAndLogMsg(
				20051, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				e.getClass().getName(),
				"ExchangeConnectorAgent.init",
				e.getLocalizedMessage()
			);
      return -1;
    }                          

    // Validate Windows Name
    String windowsName = JavaConnectorUtil.getConfigProp("WindowsName");
    String windowsPassword = JavaConnectorUtil.getConfigProp("WindowsPassword");

		// Only null is rejected. An empty name or password passes this check and is sent to the
		// server.
		if (windowsName == null) {
			CWConnectorUtil.generateAndLogMsg (
				1014,
				8,
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				"WindowsName"
			);
			return -1;
		}
		
		if ( windowsPassword == null) {
		CWConnectorUtil.generateAndLogMsg (
			1014,
			8,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			"WindowsPassword"
			);
			return -1;
		}		

    // Set windows info for logon to the exchange server
    WebDAVFactory factory = new WebDAVFactory();

    // create a client
    httpClient = new HttpClient();

    // Set the authentication for windows
    HttpAuthenticator creds = new HttpAuthenticator();
    // HttpAuthenticator gets the credentials as a map with "username" and "password" keys. The
    // authenticator is attached to httpClient before davClient wraps it.
    Map credentialsMap = new HashMap();
    credentialsMap.put("username", windowsName);
    credentialsMap.put("password", windowsPassword);

    creds.addAuthenticationInfo(credentialsMap);
    httpClient.setAuthenticator(creds);

    // davClient must exist before the folderExists calls below, because they send their PROPFIND
    // through it.
    davClient = new RemoteDAVClient(factory, httpClient);

    // Validate Event Folder URI
    String eventFolderURI = JavaConnectorUtil.getConfigProp("EventFolderURI");

		if (eventFolderURI == null){
			CWConnectorUtil.generateAndLogMsg (
				1014,
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
				"EventFolderURI"
			);
			return -1;
		}

		// 404 and 401 each have their own message. Any other code except 207, including -1 for a
		// request that could not be sent, gets the generic message.
		int iStatus = folderExists(eventFolderURI);

		if (iStatus == WEBDAV_RESOURCE_NOT_FOUND) {
			CWConnectorUtil.generateAndLogMsg(
				22063, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				eventFolderURI
			);
			return -1;
		}
		else if (iStatus == WEBDAV_ACCESS_DENIED) {
			CWConnectorUtil.generateAndLogMsg(
				22064, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				eventFolderURI
			);
			return -1;
		}
		else if (iStatus != WEBDAV_MULTI_STATUS) {
			CWConnectorUtil.generateAndLogMsg(
				22059, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				eventFolderURI);
			return -1;
		}

    // Validate Archive Processed Events property
    String archiveProcessed = JavaConnectorUtil.getConfigProp("ArchiveProcessed");
		if (archiveProcessed == null) {
			CWConnectorUtil.generateAndLogMsg(1014, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "ArchiveProcessed");
			return -1;
		}
		
		// Only "False", in any letter case, turns archiving off. Any other value, such as "no",
		// keeps archiving on.
		if (archiveProcessed.equalsIgnoreCase("False")) {
			bArchiveEvents = false;
		}
		else {
			bArchiveEvents = true;
		}

    // Validate Archive Event Folder URI property
    String archiveFolderURI = JavaConnectorUtil.getConfigProp("ArchiveFolderURI");
		// The archive folder is required and checked even when ArchiveProcessed turns archiving
		// off.
		if (archiveFolderURI == null) {
			CWConnectorUtil.generateAndLogMsg(1014, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, "ArchiveFolderURI");
			return -1;
		}

		iStatus = folderExists(archiveFolderURI);

		if (iStatus == WEBDAV_RESOURCE_NOT_FOUND) {
			CWConnectorUtil.generateAndLogMsg(
				22065, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				archiveFolderURI
			);
			return -1;
		}
		else if (iStatus == WEBDAV_ACCESS_DENIED) {
			CWConnectorUtil.generateAndLogMsg(22066, 6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE, archiveFolderURI);
			return -1;
		}
		else if (iStatus != WEBDAV_MULTI_STATUS) {
			CWConnectorUtil.generateAndLogMsg(22060, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, archiveFolderURI);
			return -1;
		}

    // Validate Poll Quantity
    value = CWConnectorUtil.getConfigProp("PollQuantity");

		// A missing or empty value means one event per poll. A value that does not parse, such as
		// "ten", fails init. "0" parses, and pollForEvents then handles no events per call.
		if (value == null || value.equals("")) {
			exchangeConnectorPollQuantity = 1;
		}
		else {
			try { 
				exchangeConnectorPollQuantity = Integer.parseInt(value);
			} catch (NumberFormatException e) {
				CWConnectorUtil.generateAndLogMsg(22056, 6, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, value);
				return -1;
			}
		}

		// The folder URL and client are set right after the store is built. The eventExists call
		// below already needs both.
		evts = new ExchangeEventStore(exchangeConnectorPollQuantity);
		evts.setEventFolderURL(eventFolderURI);
		evts.setDavClient(davClient);

		// Passed as read, possibly null. handleInProgressEvents reads the same property again and
		// applies its own default.
		String inDoubtEvents = JavaConnectorUtil.getConfigProp("InDoubtEvents");
		evts.setInDoubtEvents(inDoubtEvents);

    try {
			// The maps must be filled before pollForEvents looks up business object names. A
			// missing business object spec fails startup.
			initializeBusObjectNameMessageTypeMaps(); 
    } catch (WrongASIFormatException e) {
			CWConnectorUtil.generateAndLogMsg(
				22029, 
				6, 
				CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
				e.getClass().getName()
			);
      return -1;
    }

    // Events left in progress by an earlier run must be handled before polling
    try {
			// Recovery runs only when the store reports events still marked IN_PROGRESS. Any
			// CWException here makes init return -1.
			if (evts.eventExists("IN_PROGRESS")) {
      	handleInProgressEvents();
    	}
		} catch (CWException e) {
				CWConnectorUtil.generateAndLogMsg(
					22022, 
					6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
					e.getClass().getName()
				);
				return -1;
		}

    CWConnectorUtil.generateAndLogMsg(
      22021,
      2,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
      INIT, 
      String.valueOf(status));

    CWConnectorUtil.generateAndTraceMsg(4, 23006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, INIT);

    return status;
  }

  /**
   * Decides what happens to events left IN_PROGRESS. With the default FailOnStartup, recovery is
   * refused. With any other value, the store is asked to recover, and a -1 result also fails.
   */
  private void handleInProgressEvents() throws InProgressEventRecoveryFailedException {
    trace(4,"Entering handleInProgressEvents()");
    String inDoubtEvents = CWConnectorUtil.getConfigProp("InDoubtEvents");

    // A missing or empty property falls back to FailOnStartup.
    if (inDoubtEvents == null || inDoubtEvents.equals("")) {
      inDoubtEvents = "FailOnStartup";
    }

    try {
      // With FailOnStartup, in-progress events are not recovered and startup fails
      if (inDoubtEvents.equals("FailOnStartup") || evts.recoverInProgressEvents() == -1) {
        CWConnectorUtil.generateAndLogMsg(
                                          22022, 
                                          6, 
                                          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                          "InProgressEventRecoveryFailedException");

        throw new InProgressEventRecoveryFailedException();
      }
    }

    catch (StatusChangeFailedException e) {
      CWConnectorUtil.generateAndLogMsg(
                                        22022, 
                                        6, 
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        e.getClass().getName()); 

      throw new InProgressEventRecoveryFailedException();
    }

    catch (InvalidStatusChangeException e) {
      CWConnectorUtil.generateAndLogMsg(
                                        22022, 
                                        6, 
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        e.getClass().getName()); 

      throw new InProgressEventRecoveryFailedException();
    }
  }

  /**
   * Executed when connector is stopped
   */
  public int terminate() {

    // Never changed, so terminate always reports and returns 0.
    int status = 0;
    
    CWConnectorUtil.generateAndTraceMsg(4, 23005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, TERMINATE);

    // httpClient is closed before davClient. If either close throws, the finally block still
    // clears the references.
    try {
			httpClient.close();
			davClient.close();
		}
		finally {
			httpClient = null;
			davClient = null;
			eventHandler = null;
			evts = null;
			// Clearing the static handler means the next getBOHandlerForBO after a new init builds
			// a handler with the new davClient instead of the closed one.
			outlookItemHdlr = null;
			exchangeProxy = null;
			busObjectNameFromMessageType = null;
			messageTypeFromBusObjectName = null;
		}

    CWConnectorUtil.generateAndLogMsg(
      22021,
      2,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
      TERMINATE, 
      String.valueOf(status));

    CWConnectorUtil.generateAndTraceMsg(4, 23006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, TERMINATE);

    return status;
  }

  /**
   * For each supported business object name, creates an empty business object and reads the
   * OutlookMessageClass property from its application text. It records the pair in both
   * directions.
   */
  private void initializeBusObjectNameMessageTypeMaps() throws WrongASIFormatException {
    trace(4,"Entering initializeBusObjectNameMessageTypeMaps()");

    String[] busObjNames = this.getSupportedBusObjNames();

    // Both maps are sized to the number of supported names, because each name adds at most one
    // entry.
    busObjectNameFromMessageType = new HashMap(busObjNames.length);
    messageTypeFromBusObjectName = new HashMap(busObjNames.length);

    for (int i = 0; i < busObjNames.length; i++) {

      String boName = busObjNames[i];

      try {      
				String appText = JavaConnectorUtil.createBusinessObject(boName).getAppText();
      	String messageClass = Auxiliary.getAppTextPropertyValue(appText, "OutlookMessageClass");

      	// When two business objects share a message class, the later name replaces the earlier one
      	// in this map. Both entries stay in the reverse map.
      	busObjectNameFromMessageType.put(messageClass, boName);
      	messageTypeFromBusObjectName.put(boName, messageClass);
			} catch (BusObjSpecNameNotFoundException e) {
				CWConnectorUtil.generateAndLogMsg(
					22028, 
					6, 
					CWConnectorUtil.CONNECTOR_MESSAGE_FILE, 
					boName
				);
				throw new WrongASIFormatException();
			}
    }
  }

  /**
   * Fetches pending events from the event store. For each event the
   * message data is retrieved from the exchange server into a business
   * object, which is then delivered. Processed events are archived or
   * get their status set.
   */

  public int pollForEvents() {
    // status and execStatus start afresh for each event, and the value returned is the one left by
    // the last event handled.
    int status = 0;
    // Equals SUCCESS. It is reset for each event in step 1.
    String execStatus = "Success";
    String stage      = "pollForEvents";
    CWConnectorUtil.generateAndTraceMsg(4, 23005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, stage);

    // A failed fetch returns -2, which tells it apart from the -1 returned when a single event
    // cannot be read.
    try {
      evts.fetchEvents();
    } 

    catch (StatusChangeFailedException e) {
      CWConnectorUtil.generateAndLogMsg(
                                        22030, 
                                        6, 
                                        CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                        e.getLocalizedMessage());
      return -2;
    }

    // Stops early when the store has no more events. In that case the method returns 0, even if an
    // earlier event in this call had set status to -1.
    for (int i = 0; i < exchangeConnectorPollQuantity; i++) {
      ExchangeEvent evt = null;

      // STEP 0:
      // Obtain next event from eventstore
      try {
        evt = (ExchangeEvent)evts.getNextEvent();
      }

      catch (Exception e) {
        CWConnectorUtil.generateAndLogMsg(
          22030, 
          6, 
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          e.getLocalizedMessage());

        return -1;
      }

      if (evt == null) { 
        CWConnectorUtil.generateAndLogMsg(
          22051, 
          2, 
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE); 

        return 0; 
      }

      // STEP 1:
      // Initialize the event data
      status = 0; execStatus = SUCCESS;
      String  messageClass = "";
      CWConnectorBusObj busObj = null;
      String  boName = "";
      String  verb = null;

      ExchangeEventType eventType = evt.getType();

      // Created, changed and deleted messages map to the verbs Create, Update and Delete. Any
      // other type is logged and marked ERRORPROCESSINGEVENT, and verb stays null, but the event
      // still goes through the steps below.
      if (eventType == ExchangeEventType.FOLDER_ON_MESSAGE_CREATED) {
          verb = "Create";
      } else if (eventType == ExchangeEventType.MESSAGE_ON_CHANGE) {
          verb = "Update";
      } else if (eventType == ExchangeEventType.FOLDER_ON_MESSAGE_DELETED) {
          verb = "Delete";
      } else {
        CWConnectorUtil.generateAndLogMsg(
          22007, 
          6, 
          CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
          eventType.toString());

        execStatus = ERRORPROCESSINGEVENT; 
        status = -1; 
      }

      String messageURL = evt.getMessageURL();

      // A conflict event is not retrieved or delivered. It is archived or flagged with the status
      // "CONFLICT" under the business object for its message type, or under "UNKNOWN" when the
      // type is null. The archive step further down is skipped for it.
      if (evt.isConflict()) {
        try {
						String messageType = evt.getMessageType();
						String archiveBOName = (messageType == null) ? "UNKNOWN" : (String) busObjectNameFromMessageType.get(messageType);
						if(bArchiveEvents)
							evts.archiveEvent(evt.getID(),archiveBOName,verb,messageURL,"CONFLICT");
						else
							evts.setEventStatus(evt,"CONFLICT");

        } catch (Exception e) {
          	CWConnectorUtil.generateAndLogMsg(
						22032, 
						6, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						e.getLocalizedMessage()); 
					// A failure while archiving or flagging a conflict is logged and sets status
					// to -1, and the loop moves to the next event.
					status = -1; 
        }
      }
      else {
          // STEP 2: Check for existence of object and set business object name    

          boolean bObjectExists = false;
          // Asks the server through the shared davClient whether the message at the event's URL
          // still exists.
          FolderItemLister fil = new FolderItemLister();

          try {
						bObjectExists = fil.messageExists(messageURL,davClient);
          } 
          catch (CWException e) { 
						CWConnectorUtil.generateAndLogMsg(
							22057, 
							6, 
							CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
							e.getClass().getName(),
							stage,
							e.getLocalizedMessage()
						);

						// Keeps the first error. For example, an event already marked
						// ERRORPROCESSINGEVENT for an unknown type keeps that status instead of
						// ERRORFOLDERNOTFOUND.
						if (status == 0) {
							execStatus = ERRORFOLDERNOTFOUND; 
							status = -1;
						}
					} 
          catch (IOException e) { 

            CWConnectorUtil.generateAndLogMsg(
              22054, 
              6, 
              CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                  e.getLocalizedMessage(), e.getClass().getName(), stage);

            if (status == 0) {
              execStatus = ERRORSERVERNOTFOUND;
              status = -1;
            }
          }

          // A delete event goes ahead even when the message is gone, because the deletion itself
          // removed it.
          if ( (bObjectExists) ||(evt.getType()==ExchangeEventType.FOLDER_ON_MESSAGE_DELETED) ) {
                                                        // Determine business object name for that message class.
						messageClass = evt.getMessageType();
            // Null when the message class is not in the map built at init. That null name is then
            // passed to isSubscribed.
            boName = (String) busObjectNameFromMessageType.get(messageClass);
	
						boolean bSubscribed = isSubscribed(boName, verb);
						if (bSubscribed == false) {
							CWConnectorUtil.generateAndLogMsg(
								20026,                  
              	6,
              	CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
								boName, 
								verb); 

							// An unsubscribed business object and verb is not an error. Unless an
							// earlier error is set, the event is archived or flagged as
							// Unsubscribed.
							if (status == 0) {
								// Unsubscribed events still reach the archive step below, with
								// status Unsubscribed and return status 0.
								execStatus = UNSUBSCRIBED;
								status = 0;
							}
						}
						else {
              busObj = null;

              try {
                busObj = CWConnectorUtil.createBusObj(boName);
              } catch (SpecNameNotFoundException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  22028, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  boName);
                return -1;
              }

              if (busObj == null) {
                return status;
              }

              try {
                      CWConnectorUtil.initAndValidateAttributes(busObj);
              } catch (DefaultSettingFailedException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  1010, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  boName);
                return -1;
              } catch (SpecNameNotFoundException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  22028, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  boName);
                return -1;
              }

              // The event is marked IN_PROGRESS before retrieval. If processing stops midway, init
              // finds it on the next start and handleInProgressEvents deals with it. The Retrieve
              // verb is used to fill the object and is replaced by the event's verb after
              // doVerbFor.
              try {
                evts.setEventStatus(evt,"IN_PROGRESS");
                busObj.setVerb("Retrieve");
              } catch (InvalidVerbException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  1001, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                  boName, 
                                                  verb);
                return -1;
              }

              try {
                // Puts the message URL into the business object's key. Each failure here is only
                // logged, and processing continues with an object that may lack its key.
                exchangeProxy.setKey(busObj,messageURL);
              } catch (CxObjectNoSuchAttributeException e) {
								logSetKeyError(e);
              } catch (CxObjectInvalidAttrException e) {
								logSetKeyError(e);    
              } catch (AttributeNotFoundException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  1012, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																									"MessageID");
              } catch (AttributeValueException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  1012, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																					"MessageID");
              } catch (WrongAttributeException e) {
                CWConnectorUtil.generateAndLogMsg(
                                                  1012, 
                                                  6, 
                                                  CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
																					"MessageID");
              }
              
              int doVerbRetVal;
              // A delete whose message no longer exists skips retrieval and counts as a successful
              // doVerbFor result of 0.
              if ((evt.getType() == ExchangeEventType.FOLDER_ON_MESSAGE_DELETED) && (!bObjectExists)) {
                doVerbRetVal = 0; // the object is already gone, so the delete counts as done
              } else {
								doVerbRetVal = busObj.doVerbFor(new CWConnectorReturnStatusDescriptor());
              }
	
							// A return value of 0 or 1 leads to delivery. Any other value marks
							// the event ERRORPROCESSINGEVENT without delivering it.
							if ( (doVerbRetVal == 0) || (doVerbRetVal == 1) ) {
                try { busObj.setVerb(verb); }
                catch (InvalidVerbException e) {
                  CWConnectorUtil.generateAndLogMsg(
                                                    1001, 
                                                    6, 
                                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                    boName, 
                                                    verb);
                }

                try {
                  // Stores the event's ID in the business object before delivery. A failure is
                  // only logged.
                  busObj.setDEEId(evt.getEventID());
                } catch (AttributeNotFoundException e) {
                  CWConnectorUtil.generateAndLogMsg(
                                                   1012, 
                                                   6, 
                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                   "ObjectEventId");

                } catch (AttributeValueException e) {
                  CWConnectorUtil.generateAndLogMsg(
                                                   1012, 
                                                   6, 
                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                   "ObjectEventId");
                }

                CWConnectorUtil.generateAndTraceMsg(5,23007, CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
              	// A non-zero result from gotApplEvent marks the event Failure and logs a dump of
              	// the object. Zero logs the name and verb that were sent.
              	status = gotApplEvent(busObj);
                if (status != 0) {
                  execStatus = FAILURE;
                  CWConnectorUtil.generateAndLogMsg(
                                                   22019,
                                                   6, 
                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                   busObj.dump());
                } else {
                  CWConnectorUtil.generateAndLogMsg(
                                                   22020,
                                                   2, 
                                                   CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                                   busObj.getName(),
                                                   busObj.getVerb());
                }
              } else {
                execStatus = ERRORPROCESSINGEVENT; 
                status = -1;
              }
						}
				} else {
					CWConnectorUtil.generateAndLogMsg(
						22006,
						6,
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						messageURL
					); 
					// A missing message becomes ERROROBJECTNOTFOUND only if no earlier error was
					// recorded for this event.
					if (status == 0) {
						execStatus = ERROROBJECTNOTFOUND; 
						status = -1;
					}
				}

        // Archive the event
			if(bArchiveEvents) {
				try {
					evts.archiveEvent(evt.getID(),boName,verb,messageURL,execStatus);
        } catch (Exception e) {
          	CWConnectorUtil.generateAndLogMsg(
						22032, 
						6, 
						CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
						e.getLocalizedMessage()); 
          status = -1;
        }
			}
			else {
				evts.setEventStatus(evt,execStatus);
			}
      }
    }
    	// Logs the status that the last handled event left, which is also the value returned.
    	CWConnectorUtil.generateAndLogMsg(
      22021,
      2,
      CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
      stage,
      String.valueOf(status));

    CWConnectorUtil.generateAndTraceMsg(4, 23006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, stage);
    return status;
  }

	/**
	 * Shared by both InterchangeExceptions catches for setKey, so they log the same message.
	 */
	private void logSetKeyError(InterchangeExceptions e) {
		CWConnectorUtil.generateAndLogMsg(
			22038,
			6,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			e.getLocalizedMessage()
		);
	}

  /**
   * Returns the version of the connector.
   */
  public String getVersion() {
    
    CWConnectorUtil.generateAndTraceMsg(4,23005,CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GETVERSION);
    
    // Reads the implementation version from the manifest of this package. If the manifest has
    // none, the fixed default below is returned.
    String version = Package.getPackage(PACKAGENAME).getImplementationVersion();
    
		if (version == null) {
			version = "2.0.1";
		}
    
		return version;
  }

  /**
   * Returns Business Object Handler
   * @param BusinessObjectName String
  */
  public BOHandlerBase getBOHandlerForBO (String BusinessObjectName) {
    // Returns the shared MessageBOHandler for any business object whose application text has an
    // OutlookMessageClass property. Returns null when the spec is missing, the property is absent
    // or the application text cannot be parsed.
    CWConnectorUtil.generateAndTraceMsg(4,23005, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GETBOHANDLERFORBO);

		MessageBOHandler handler = null;
    CWConnectorBusObj busObj;

    try {
      // A business object is created only to read its application text.
      busObj = CWConnectorUtil.createBusObj(BusinessObjectName);
    } catch (SpecNameNotFoundException e) {
      CWConnectorUtil.generateAndLogMsg(
                                    22028, 
                                    6, 
                                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
                                    BusinessObjectName);
      return null;
    }

    
    if (busObj == null) {
      return null;
    }

    try {
      String appText = busObj.getAppText();
      // A null result means this business object has no message class, so no handler is given for
      // it.
      String messageClassTmp = Auxiliary.getAppTextPropertyValue(appText, "OutlookMessageClass");
      
      // Only business objects with an Outlook message class get a handler
      if ( messageClassTmp == null ) {
				return null;
     	}
    
        // Create the shared BOHandler if needed
        if(outlookItemHdlr == null) {
					outlookItemHdlr = new MessageBOHandler(davClient);
				}

				handler = outlookItemHdlr;
    } catch (WrongASIFormatException e) {
      CWConnectorUtil.generateAndLogMsg(
                    22029, 
                    6, 
                    CWConnectorUtil.CONNECTOR_MESSAGE_FILE);
    }
    
		CWConnectorUtil.generateAndLogMsg(
			22021,
			2,
			CWConnectorUtil.CONNECTOR_MESSAGE_FILE,
			GETBOHANDLERFORBO, 
			String.valueOf(0));

    CWConnectorUtil.generateAndTraceMsg(4,23006, CWConnectorUtil.CONNECTOR_MESSAGE_FILE, GETBOHANDLERFORBO);
    return handler;
  }

 }
