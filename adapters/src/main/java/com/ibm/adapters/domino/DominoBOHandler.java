package com.ibm.adapters.domino;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.valredor.cwconnectorapi.CWConnectorBusObj;
import com.valredor.cwconnectorapi.CWConnectorExceptionObject;
import com.valredor.cwconnectorapi.CWConnectorUtil;
import com.valredor.cwconnectorapi.exceptions.DefaultSettingFailedException;
import com.valredor.cwconnectorapi.exceptions.SpecNameNotFoundException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * Each call opens the database named by the DatabaseName attribute, then applies the business
 * object's verb to the document named by its NoteID attribute. Failures surface as
 * VerbProcessingFailedException carrying a status: -1 for general failures, -2 when the configured
 * session cannot be obtained, and -7 when the document is not found.
 */
public class DominoBOHandler extends CWConnectorBOHandler {

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";
  public static final String CLASSNAME = "DominoBOHandler";

  private static final String DOVERBFOR         = "DominoBOHandler.doVerbFor()";
  private static final String CREATEDOC         = "DominoBOHandler.createDocument()";
  private static final String DELETEDOC         = "DominoBOHandler.deleteDocument()";
  private static final String EXISTDOC          = "DominoBOHandler.existDocument()";
  private static final String HANDLEITEMS       = "DominoBOHandler.handleItems()";
  private static final String OPENDB            = "DominoBOHandler.openDatabase()";
  private static final String OPENDOC           = "DominoBOHandler.openDocument()";
  private static final String RETRIEVEDOC       = "DominoBOHandler.retrieveDocument()";
  private static final String SAVEDOC           = "DominoBOHandler.saveDocument()";
  private static final String UPDATEDOC         = "DominoBOHandler.updateDocument()";

  /**
   * Looks up an ItemHandler by each item's Type string. One table is kept per handler instance and
   * shared by every verb.
   */
  private ItemHandlerTable table = new ItemHandlerTable();

  public DominoBOHandler() {
    super();
  }


  /**
   * Processes the verb of the given business object against Domino.
   *
   * @param busObj - BusinessObject
   *
   * @return - ValidStatus
   */
  public int doVerbFor(CWConnectorBusObj busObj) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, DOVERBFOR);
    LogandTrace.trace(5, MessageIds.BO_RECEIVE, DOVERBFOR, busObj.dump());

    int retStatus = 0;
    Document rootDoc = null;
    Session session = null;
    boolean ownSession = false;

    // We need to determine what connection to use. If the serverName is set, that indicates that
    // we should use a different connection than what was used for the general application connection.
    UserInfo connectInfo = getUserInfoFromBO(busObj);
    // A null or empty ServerName selects the configured session, so a business object must set a
    // server to have its own UserName and Password used.
    if (connectInfo.getServerName() != null && connectInfo.getServerName().length() > 0) {
        // Connect to a non-default server/user/password
        LogandTrace.logMsg(MessageIds.CREATE_SESSION_BO_INFO, 5);
        ownSession = true;
        try {
            session = NotesFactory.createSession(connectInfo.getServerName(),
	                                         connectInfo.getUserName(),
						 connectInfo.getPassword());
	} catch (NotesException e) {
	    CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	    exceptObj.setStatus(-1);
	    // The password is left out of the message; only the server and user are reported.
	    exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.CREATE_SESSION_ERROR, 6, new Object[]{connectInfo.getServerName(), connectInfo.getUserName(), e.text}));
	    throw new VerbProcessingFailedException(exceptObj);
	}

    } else {

        // Try to connect to the server as the configured application user
	try {
	    // This must be assigned before the session call, so the error messages below and
	    // retrieveDocument see the configured credentials rather than the empty ones read from the
	    // business object.
	    connectInfo = getUserInfoFromConfig();
	    LogandTrace.logMsg(MessageIds.CREATE_SESSION_CP_INFO, 5);
	    session = DominoConnectorAgent.theAgent.getSession().validateSession();
	}
	catch (DominoException e) {
	    CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	    exceptObj.setStatus(-2);
	    exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.CREATE_SESSION_ERROR, 6, new Object[]{connectInfo.getServerName(), connectInfo.getUserName(), e.getMessage()}));
	    throw new VerbProcessingFailedException(exceptObj);
	} catch (NullPointerException e) {
	    CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	    exceptObj.setStatus(-2);
	    exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.CREATE_SESSION_ERROR, 6, new Object[]{connectInfo.getServerName(), connectInfo.getUserName(), e.getMessage()}));
	    throw new VerbProcessingFailedException(exceptObj);
	}
    }

    try {
    // Set the database location
    String dbName = BoUtil.getStringAttr("DatabaseName", busObj);

    // The database is opened before the verb is checked, so an unsupported verb still needs a
    // reachable database.
    Database db = openDatabase(dbName, session);

    // Determine the verb type and process accordingly
    String verb = busObj.getVerb();

    // Verb matching is exact and case-sensitive, so "create" falls through to the unsupported
    // branch.
    if(verb.equals("Create"))
	{
		retStatus = createDocument(db, busObj);
	}
	else if(verb.equals("Retrieve"))
	{
		retStatus = retrieveDocument(db, busObj, session, connectInfo);
	}
	else if(verb.equals("Update"))
	{
		retStatus = updateDocument(db, busObj);
	}
	else if(verb.equals("Delete"))
	{
		retStatus = deleteDocument(db, busObj);
	}
	else if(verb.equals("Exist"))
	{
		retStatus = existDocument(db, busObj);
	}
	else
	{
		// Verb not supported
        CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
        exceptObj.setStatus(-1);
		exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.UNSUPPORTED_VERB_ERROR, 6, new Object[]{verb}));
        throw new VerbProcessingFailedException(exceptObj);
	}
    LogandTrace.trace(5, MessageIds.BO_RETURN, DOVERBFOR, busObj.dump());
    LogandTrace.trace(4, MessageIds.EXIT_METHOD, DOVERBFOR);

    return retStatus;
    } finally {
      // A session created for this business object is released once the verb is done.
      if (ownSession && session != null) {
        try {
          (( lotus.domino.Base ) session).recycle();
        } catch (NotesException e) {
          // Nothing more can be done with the session here.
        }
      }
    }
  }

  /**
   * Update an existing Domino document from the data in the object
   */
  private int updateDocument(Database db, CWConnectorBusObj busObj) throws VerbProcessingFailedException {
    LogandTrace.trace(4, MessageIds.ENTER_METHOD, UPDATEDOC);

    int retStatus = 0;

    // Look up the NoteID from the IBM Domino Document BO
    String docID = BoUtil.getStringAttr("NoteID", busObj);

    LogandTrace.trace(1, MessageIds.UPDATE_NOTEID, UPDATEDOC, docID);

    Document doc = openDocument(db, docID);

    handleItems(doc, busObj);

    // Save the document
    saveDocument(doc);

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, UPDATEDOC);
    return retStatus;
  }

  /**
   * Create a new Domino document from the data in the object
   */
  private int createDocument(Database db, CWConnectorBusObj busObj) throws VerbProcessingFailedException {
    LogandTrace.trace(4, MessageIds.ENTER_METHOD, CREATEDOC);
    // Starts at 1 and drops to 0 only when the new NoteID cannot be read back.
    int retStatus = 1;

    String docID = "";
    boolean useDefaults = DominoConnectorAgent.theAgent.getConfig().getUseDefaults();

    // Handle default attributes if requested
    if(useDefaults)
    {
        try
	    {
            // Defaults are filled and validated before any Domino call, so a rejected object never
            // creates a document.
            CWConnectorUtil.initAndValidateAttributes(busObj);
            LogandTrace.trace(4, MessageIds.BO_INIT_VALIDATE, CREATEDOC, busObj.dump());

	    } catch (DefaultSettingFailedException e) {
			CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
            exceptObj.setStatus(-1);
            exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.BO_INIT_ERROR, 6, new Object[]{ busObj.getName(), e.getMessage()}));
            throw new VerbProcessingFailedException(exceptObj);

	    } catch (SpecNameNotFoundException e) {
			CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
            exceptObj.setStatus(-1);
            exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.BO_INIT_ERROR, 6, new Object[]{ busObj.getName(), e.getMessage()}));
            throw new VerbProcessingFailedException(exceptObj);
		}
    }

    Document doc = null;
    try {
	// Create a new, blank document
	doc = db.createDocument();
    } catch (NotesException e) {
	// Unable to create document in the database
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_CREATE_ERROR, 6, new Object[]{e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }
    // A null document with no exception is reported with the same message as the exception case,
    // but with no details.
    if (doc == null) {
	// Unable to create document in the database
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	// No exception raised, don't report additional details
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_CREATE_ERROR, 6, new Object[]{}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    // Items are written before the first save, so the document is never stored empty.
    handleItems(doc, busObj);

    // Save the newly created document
    saveDocument(doc);

    // Set NoteID on the object
    try {
	// This runs only after a successful save. A failure here is logged rather than thrown, because
	// the document already exists in the database.
	BoUtil.setStringAttr("NoteID", doc.getNoteID(), busObj);
    } catch (NotesException e) {
	// Unable to retrieve the newly assigned NoteID
	LogandTrace.logMsg(MessageIds.DOC_NOTEID_ERROR, 5, new Object[]{});
	retStatus = 0;
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, CREATEDOC);
    return retStatus;

  }

  /**
   * Delete an existing Domino document
   */
  private int deleteDocument(Database db, CWConnectorBusObj busObj) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, DELETEDOC);

    // The retStatus variable is used to store the return status of this method.
    // It is initialized to 0 and will stay that way if this method
    // throws no exceptions
    int retStatus = 0;

    // Determine the forceDelete setting.
    boolean forceDelete = DominoConnectorAgent.theAgent.getConfig().getForceDelete();

    // Look up the NoteID from the IBM Domino Document BO
    String docID = BoUtil.getStringAttr("NoteID", busObj);

    LogandTrace.trace(1, MessageIds.DELETE_NOTEID, DELETEDOC, docID);

    Document doc = openDocument(db, docID);
    try {
	// forceDelete comes from the connector configuration and is passed through unchanged.
	doc.remove(forceDelete);
    } catch (NotesException e) {
	// Unable to remove document from the database
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_DELETE_ERROR, 6, new Object[]{docID, e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, DELETEDOC);

    return retStatus;
  }

  /**
   * Retrieve a document from IBM Domino and map it to the IBM Domino Document
   * BO.
   */
  private int retrieveDocument(Database db, CWConnectorBusObj busObj, Session session, UserInfo userInfo)
	throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, RETRIEVEDOC);
    // Retrieve returns 1 on success, while Update, Delete and Exist return 0.
    int retStatus = 1;
    Document2BO doc2bo = new Document2BO();
    String docID = BoUtil.getStringAttr("NoteID", busObj);

    LogandTrace.trace(1, MessageIds.RETRIEVE_NOTEID, RETRIEVEDOC, docID);

    // Open the IBM Domino document (throws exception if fails)
    Document doc = openDocument(db, docID);

    try {
	// Convert the document to objects (throws exception on failure)
	doc2bo.convert2BO(busObj, session, userInfo.getServerName(), userInfo.getUserName(), userInfo.getPassword(), doc, false, docID, null);
    } catch (Document2BOException e) {
	// Unable to convert Domino document to BO
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_TO_BO_ERROR, 6, new Object[]{docID, e.getMessage()}));
	throw new VerbProcessingFailedException(exceptObj);
    } catch (DominoException e) {
	// Unable to convert Domino document to BO
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_TO_BO_ERROR, 6, new Object[]{docID, e.getMessage()}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, RETRIEVEDOC);
    return retStatus;
  }

  /**
   * Check for existence of an IBM Domino Document based on the NoteID attribute
   * on the business object.
   */
  private int existDocument(Database db, CWConnectorBusObj busObj) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, EXISTDOC);
    int retStatus = 0;
    Document doc = null;

    // Look up the NoteID from the IBM Domino Document BO
    String docID = BoUtil.getStringAttr("NoteID", busObj);

    LogandTrace.trace(1, MessageIds.EXIST_NOTEID, EXISTDOC, docID);

    // Look up the doc in the database
    try {
	// This looks the document up directly instead of calling openDocument, so a missing document
	// and an invalid one both end in status -7.
	doc = db.getDocumentByID(docID);
    } catch (NotesException e) {
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_OPEN_ERROR, 6, new Object[]{docID, e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    if (doc != null) {
	// Doc was found, double-check to make sure it is valid
	try {
	    if (doc.isValid()) {
		// Valid document exists.  Success.
	    } else {
		// Document reference is valid but document no longer exists
		CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
		exceptObj.setStatus(-7);
		exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_NOTFOUND_ERROR, 6, new Object[]{docID}));
		// This is not a NotesException, so it passes through the catch below unchanged.
		throw new VerbProcessingFailedException(exceptObj);
	    }
	} catch (NotesException e) {
	    //Cannot determine if the document reference is still valid
	    CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	    exceptObj.setStatus(-1);
	    exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_VALIDATE_ERROR, 6, new Object[]{docID, e.text}));
	    throw new VerbProcessingFailedException(exceptObj);
	}
    } else {
	// Document was not found
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-7);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_NOTFOUND_ERROR, 6, new Object[]{docID}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, EXISTDOC);

    // Document exists
    return retStatus;
  }

  private void handleItems(Document doc, CWConnectorBusObj busObj) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, HANDLEITEMS);

    // Take the IBM Domino Document BO, handle its various Items and write it to
    // the IBM Domino document.

    if (BoUtil.isMultipleCard("Items", busObj)) {
	int numItems = BoUtil.getObjectCount("Items", busObj);
	// Items are applied in index order, so a later item acts on the document after the earlier
	// ones.
	for (int x = 0; x < numItems; x++) {
	    // Handle objects independently
	    CWConnectorBusObj iBO = BoUtil.getBusObjValue("Items", busObj, x);
	    String itemType = BoUtil.getStringAttr("Type", iBO);

	    ItemHandler ih = table.getItemHandler(itemType);
	    // The business object's verb is passed on so the handler can act per verb.
	    ih.getItem(iBO, doc, busObj.getVerb());
	} // for x
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, HANDLEITEMS);
  }

  /**
   * Save the current Domino document data, using the configured forceSave
   * and makeResponse settings.
   */
  private void saveDocument(Document doc) throws VerbProcessingFailedException {
    LogandTrace.trace(4, MessageIds.ENTER_METHOD, SAVEDOC);
    boolean status = false;
    boolean forceSave = DominoConnectorAgent.theAgent.getConfig().getForceSave();
    boolean makeResponse = DominoConnectorAgent.theAgent.getConfig().getMakeResponse();

    try {
	// Both flags come from the connector configuration, read on every save.
	status = doc.save(forceSave, makeResponse);
    } catch (NotesException e) {
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_SAVE_ERROR, 6, new Object[]{e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }
    // A false return with no exception is treated as a failure, just like a thrown one.
    if (!status) {
	// Save failed with no exception.  This can occur if another user happens to modify the document
	// at the same time we try to save.
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_UNKNOWN_SAVE_ERROR, 6, new Object[]{}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, SAVEDOC);
  }

  /**
   * Open a Domino document by noteID and return its object handle
   */
  private Document openDocument(Database db, String noteID) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, OPENDOC);

    Document doc = null;

    // Check for a null noteID.  Throw error if so.
    if (noteID == null || noteID.length() <= 0) {
	// No NoteID or zero-length NoteID present in IBM Domino document BO
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.NOTEID_ERROR, 6, new Object[]{}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    try {
	doc = db.getDocumentByID(noteID);
    } catch (NotesException e) {
	// NotesException while opening IBM Domino document
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_OPEN_ERROR, 6, new Object[]{noteID, e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    // A null document maps to -7, the same not-found status that existDocument uses.
    if (doc == null) {
	// Invalid NoteID in BO or Document has been deleted
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-7);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DOC_NOTFOUND_ERROR, 6, new Object[]{noteID}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, DominoBOHandler.CLASSNAME + OPENDOC);

    return doc;
  }

  /**
   * Open and return the handle to the specified database.
   */
  private Database openDatabase(String dbName, Session session) throws VerbProcessingFailedException {

    LogandTrace.trace(4, MessageIds.ENTER_METHOD, OPENDB);

    Database db = null;
    boolean status = false;

    try {
	// The null server name is passed as is, and the false flag tells Domino not to create the
	// database if it is absent.
	db = session.getDatabase(null, dbName, false);
    } catch (NotesException e) {
	// NotesException for retrieving database
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_ACCESS_ERROR, 6, new Object[]{dbName, e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    if (db == null) {
	// Database reference was null with no exception
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_NOT_FOUND_ERROR, 6, new Object[]{dbName}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    try {
	// The outer catch covers a failure in isOpen, and the inner one covers a failure in open. Both
	// produce message 5004.
	if (!db.isOpen()) {
	    try {
		status = db.open();
	    } catch (NotesException e) {
		// NotesException for opening database
		CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
		exceptObj.setStatus(-1);
		exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_OPEN_ERROR, 6, new Object[]{dbName, e.text}));
		throw new VerbProcessingFailedException(exceptObj);
	    }
	} else {
	    // Database is already open
	    status = true;
	}
    } catch (NotesException e) {
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_OPEN_ERROR, 6, new Object[]{dbName, e.text}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    // A false result from open, with no exception, is still a failure.
    if (!status) {
	// Database is not open with no exception
	CWConnectorExceptionObject exceptObj = new CWConnectorExceptionObject();
	exceptObj.setStatus(-1);
	exceptObj.setMsg(LogandTrace.formatMessage(MessageIds.DB_EXIST_ERROR, 6, new Object[]{dbName}));
	throw new VerbProcessingFailedException(exceptObj);
    }

    LogandTrace.trace(4, MessageIds.EXIT_METHOD, DominoBOHandler.CLASSNAME + OPENDB);

    return db;
  }


	/**
	 * Get the user info from the BO
	 */
	private UserInfo getUserInfoFromBO(CWConnectorBusObj boToProcess) {
	    String serverName = null;
	    try {
	       serverName = BoUtil.getStringAttr("ServerName", boToProcess);
	    } catch (VerbProcessingFailedException e) {
	        serverName = null;
	    } 
	    
	    String userName = null;
	    try {
	       userName = BoUtil.getStringAttr("UserName", boToProcess);
	    } catch (VerbProcessingFailedException e) {
	        userName = null;
	    }     
	    
	    String password = null;
	    try {
	       password = BoUtil.getStringAttr("Password", boToProcess);
	    } catch (VerbProcessingFailedException e) {
	        password = null;
	    }  
	    return new UserInfo(serverName, userName, password);
	}
	
	/**
	 * Get the user info from the configuration
	 */
	private UserInfo getUserInfoFromConfig() {
	    String serverName = null;
	    try {
	       serverName = DominoConnectorAgent.theAgent.getConfig().getDominoServerName();
	    } catch (NullPointerException e) {
	        serverName = null;
	    } 
	    
	    String userName = null;
	    try {
	       userName = DominoConnectorAgent.theAgent.getConfig().getApplicationUserName();
	    } catch (NullPointerException e) {
	        userName = null;
	    }     
	    
	    String password = null;
	    try {
	       password = DominoConnectorAgent.theAgent.getConfig().getApplicationPassword();
	    } catch (NullPointerException e) {
	        password = null;
	    }  
	    return new UserInfo(serverName, userName, password);
	}

}
