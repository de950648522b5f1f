package com.ibm.adapters.domino;

import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/**
 * The DominoSession class implements Domino session methods that facilitate the 
 * creation of a Domino session and information used to create a Domino session. This 
 * is a utility class for the Domino objects.
 */
public class DominoSession {

   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2003.";

   /**
    * The method labels below go into every trace call. Each method traces message 4002 first and
    * 4003 last, and 4007 carries a return value.
    */
   private static final String CLASSNAME = "DominoSession";
   private static final String GET_SESS1  = CLASSNAME + "::getSession(String, String, String)";
   private static final String IS_VALID_SESS1 = CLASSNAME + "::isValidSession(Session)";
   private static final String VALID_SESS1 = CLASSNAME + "::validateSession(Session, String, String, String)";
   private static final String DOM_SESS1 = CLASSNAME + "::" + CLASSNAME + "(String, String, String)";
   // default constructor
   private static final String DOM_SESS2  = CLASSNAME + "::" + CLASSNAME;
   private static final String CL_UP      = CLASSNAME + "::cleanUp";
   private static final String GET_DB     = CLASSNAME + "::getDatabase";
   private static final String GET_HOST  = CLASSNAME + "::getHostString";
   private static final String GET_PASSW = CLASSNAME + "::getPasswordString";
   private static final String GET_SESS2  = CLASSNAME + "::getSession";
   private static final String GET_USR   = CLASSNAME + "::getUserString";
   private static final String IS_VALID_SESS2 = CLASSNAME + "::isValidSession";
   private static final String VALID_SESS2 = CLASSNAME + "::validateSession";

   /**
    * These are the connection values given to the three-argument constructor. The default
    * constructor leaves them null, and getSession() passes them unchanged to NotesFactory.
    */
   private String  hostString = null;
   private String  userString = null;
   private String  passwordString = null;
   /**
    * This is the session owned by this object. getSession() creates it lazily, and
    * validateSession() replaces it when it fails its check.
    */
   private Session dSession = null;

   /**
    * This list is shared by all instances. Every session made by the static getSession is added
    * here, and cleanUp() on any instance recycles all of them.
    */
   private static Vector  inUseSessions = new Vector();
   private static final String EQ = "=";
   private static final String USERNAME = "@UserName";
   private static final String ERRMESSAGE = CLASSNAME + "::getSession(host, user, passwd)";

   /**
    * The DominoSession() constructor constructs a DominoSession object using no 
    * arguments. This is the default constructor for the class.
    */
   public DominoSession() {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, DOM_SESS2);
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, DOM_SESS2);
   }

   /**
    * The DominoSession(String, String, String) constructor constructs a DominoSession 
    * object using three String objects as arguments.
    * 
    * @param hString A String object for the Domino server name
    * @param uString A String object for the log on name
    * @param pString A String object for the password
    */
   public DominoSession(String hString, String uString, String pString) {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, DOM_SESS1);
      hostString = hString;
      LogandTrace.trace(5, "DominoServerName" + EQ + hostString);
      userString = uString;
      LogandTrace.trace(5, "ApplicationUserName" + EQ + userString);
      passwordString = pString;
      // The password itself is not traced, only a fixed mask.
      LogandTrace.trace(5, "ApplicationPassword" + EQ + "********");
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, DOM_SESS1);
   }

   /**
    * The getSession(String,String,String) method creates a Domino session object 
    * to be used to access a Domino client library.
    * 
    * @param hString The Domino server name
    * @param uString The application user name
    * @param pString The application password
    * @return lotus.domino.Session The created session object
    * @exception DominoException An error has occurred attempting to create the 
    * Notes session object.
    * @see lotus.domino.Session
    */
   public static Session getSession(String hString, String uString, String pString) throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_SESS1);
      Session session = null;
      try {
         // A session is recorded only after creation succeeds. A NotesException is rethrown as
         // DominoException with its text, and the list is left unchanged.
         session = lotus.domino.NotesFactory.createSession(hString, uString, pString);
         inUseSessions.add(session);
      } catch (NotesException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { ERRMESSAGE, e.text }));
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_SESS1);
      return session;
   }

   /**
    * The getSession() method returns a Domino session object to be used to access a 
    * Domino client library.
    * 
    * @exception DominoException An error has occurred attempting to create the 
    * Notes session object.
    * @see lotus.domino.Session
    */
   public void getSession() throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_SESS2);
      // An existing session is kept even if it no longer works. validateSession() clears it first
      // when it must be replaced.
      if (dSession == null) {
         try {
            dSession = lotus.domino.NotesFactory.createSession(hostString, userString, passwordString);
         } catch (NotesException e) {
            throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { GET_SESS2, e.text }));
         }
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_SESS2);
   }

   /**
    * The getDatabase(String) method returns the database for the given database path 
    * on the server of this session.
    * 
    * @param dbpath A Domino database path
    * @return lotus.domino.Database The Database object for the object's database path
    * @exception DominoException An error has occurred attempting to access the 
    * Domino database.
    * @see lotus.domino.Database
    */
   public Database getDatabase(String dbpath) throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_DB);
      Database database = null;
      try {
         // This replaces a session that fails its check. A null session counts as valid, so
         // getSession() must have been called before this.
         validateSession();
         database = dSession.getDatabase(null, dbpath);
         LogandTrace.trace(5, MessageIds.EXIT_METHOD, GET_DB);
         return database;
      } catch (NotesException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { GET_DB, e.text }));
      } catch (java.lang.NullPointerException e) {
         // This is reached when no session exists yet, because validateSession() leaves a null
         // session null. It is reported as DominoException, like Notes errors.
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { GET_DB, e.toString() }));
      }
   }

   /**
    * The cleanUp() method recycles the session of this object and the sessions 
    * created by getSession(String, String, String).
    * 
    * @exception DominoException An error has occurred attempting to recycle the 
    * Notes session objects.
    */
   public void cleanUp() throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, CL_UP);
      // Each session, this object's own and the shared ones, is recycled only when it passes the
      // check, so a dead session does not stop the others. The shared list is then emptied.
      Session qSession = null;
      try {
         if (dSession != null && isValidSession()) {
            (( lotus.domino.Base ) dSession).recycle();
         }
      } catch (NotesException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { CL_UP, e.text }));
      } catch (java.lang.NullPointerException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { CL_UP, e.toString() }));
      }
      try {
         // This recycles the sessions of all instances, not only this one. The first exception
         // stops the loop, and the later sessions are left unrecycled.
         for (int i = 0; i < inUseSessions.size(); i++) {
            if (inUseSessions.elementAt(i) != null) {
               qSession = (Session) inUseSessions.elementAt(i);
               // Sessions that fail the check are skipped, so one unusable session does not
               // stop the loop.
               if (qSession != null && isValidSession(qSession)) {
                  (( lotus.domino.Base ) qSession).recycle();
               }
            }
         }
         inUseSessions.clear();
      } catch (NotesException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { CL_UP, e.text }));
      } catch (java.lang.NullPointerException e) {
         throw new DominoException(LogandTrace.exceptionObject(MessageIds.EXCEPTION_CAUGHT, 6, new Object[] { CL_UP, e.toString() }));
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, CL_UP);
   }

   /**
    * The validateSession(Session, String, String, String) method is a static method 
    * to determine if a Domino session is still valid, and if not, creates a new session.
    * 
    * @param dsession A Domino session
    * @param hString The Domino server name
    * @param uString The application user name
    * @param pString The application password
    * @return lotus.domino.Session The validated session object
    * @exception DominoException An error has occurred attempting to create the 
    * Notes session object.
    * @see com.ibm.adapters.domino.DominoException
    */
   public static Session validateSession(Session dsession, String hString, String uString, String pString) throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, VALID_SESS1);
      Session dSess = dsession;
      // A null session counts as valid and is returned unchanged. Only a session whose check fails
      // is replaced.
      if (!isValidSession(dSess)) {
         try {
            // The new session is also added to the shared list that cleanUp() recycles.
            dSess = getSession(hString, uString, pString);
         } catch (DominoException e) {
            // The exception is logged here and rethrown unchanged, so the caller still sees the
            // original status.
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, VALID_SESS1, e.getMessage(), new Integer(e.getStatus()));
            throw e;
         }
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, VALID_SESS1);
      return dSess;
   }

   /**
    * The validateSession() method determines if a Domino session is still 
    * valid, and if not, creates a new session.
    * 
    * @return lotus.domino.Session The validated session object
    * @exception DominoException the Notes session object could not be created
    * @see com.ibm.adapters.domino.DominoException
    */
   public Session validateSession() throws DominoException {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, VALID_SESS2);
      if (!isValidSession()) {
         try {
            // The field is cleared first because getSession() creates a session only when it is
            // null.
            dSession = null;
            getSession();
         } catch (DominoException e) {
            LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, VALID_SESS2, e.getMessage(), new Integer(e.getStatus()));
            throw e;
         }
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD, VALID_SESS2);
      return dSession;
   }

   /**
    * The isValidSession(Session) method attempts to determine if the given session is 
    * a valid session.
    * 
    * @param session The session object to be validated
    * @return boolean A Boolean object:
    * True, the session is valid
    * False, the session is not valid
    */
   public static boolean isValidSession(Session session) {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, IS_VALID_SESS1);
      boolean valid = true;
      String evalString = USERNAME;
      try {
         if (session != null) {
            // The result of evaluating @UserName is discarded. Only whether the call throws
            // matters.
            session.evaluate(evalString);
         }
      } catch (NotesException e) {
         LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, IS_VALID_SESS1, e.text);
         LogandTrace.logMsg(MessageIds.INVALID_SESSION, 6);
         valid = false;
      } catch (java.lang.Exception ex) {
         // Any other failure also counts as invalid, so this check never throws.
         LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, IS_VALID_SESS1, ex.toString());
         LogandTrace.logMsg(MessageIds.INVALID_SESSION, 6);
         valid = false;
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, IS_VALID_SESS1, new Boolean(valid));
      return valid;
   }

   /**
    * The isValidSession() method attempts to determine if the session of this 
    * object is a valid session.
    * 
    * @return A Boolean object:
    * True, the session is valid
    * False, the session is not valid
    */
   public boolean isValidSession() {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, IS_VALID_SESS2);
      boolean valid = true;
      String evalString = USERNAME;
      try {
         if (dSession != null) {
            dSession.evaluate(evalString);
         }
      } catch (NotesException e) {
         LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, IS_VALID_SESS2, e.text);
         LogandTrace.logMsg(MessageIds.INVALID_SESSION, 6);
         valid = false;
      } catch (java.lang.Exception ex) {
         LogandTrace.logMsg(MessageIds.EXCEPTION_CAUGHT, 6, IS_VALID_SESS2, ex.toString());
         LogandTrace.logMsg(MessageIds.INVALID_SESSION, 6);
         valid = false;
      }
      LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, IS_VALID_SESS2, new Boolean(valid));
      return valid;
   }

   /**
    * The getHostString() method obtains the Domino server name.
    * 
    * @return The Domino server name
    */
   public String getHostString() {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_HOST);
      LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_HOST, hostString);
      return hostString;
   }

   /**
    * The getUserString() method obtains the user name for the application user.
    * 
    * @return The application user name
    */
   public String getUserString() {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_USR);
      LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_USR, userString);
      return userString;
   }

   /**
    * The getPasswordString() method obtains the application password.
    * 
    * @return The application password
    */
   public String getPasswordString() {
      LogandTrace.trace(5, MessageIds.ENTER_METHOD, GET_PASSW);
      // The returned value is the real password; only the trace is masked.
      LogandTrace.trace(5, MessageIds.EXIT_METHOD_RESULT, GET_PASSW, "********");
      return passwordString;
   }
}
