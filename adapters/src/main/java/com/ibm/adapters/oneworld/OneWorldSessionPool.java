package com.ibm.adapters.oneworld;

import com.ibm.adapters.oneworld.exceptions.OneWorldSessionPoolException;
import com.ibm.adapters.oneworld.utils.LogAndTrace;
import com.jdedwards.system.connector.Connector;
import com.jdedwards.system.connector.OneWorldInterface;

import java.util.Vector;

public class OneWorldSessionPool {

  public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2003.";
  private String userName = null;
  private String passWord = null;
  private String environment = null;
  private Vector inUseSessionIdVec = new Vector();
  private Vector freeSessionIdVec = new Vector();
  private Connector connProxy = null;
  /**
   * Each call overwrites this shared field, and getSession() returns its value at the end of that
   * call.
   */
  public SessionInfo sessionInfo = null;
  private static final String SESSION_ID = "Session ID ";
  private static final String CONN_OWINTERFACE =
    "Connector::OneWorldInterface";
  private static final int sleepCount = 1000;

  /** Creates a new instance of OneWorldSessionPool */
  public OneWorldSessionPool() {

    userName =
      (String) OneWorldAdapterAgent.connectorProperties.get("Username");
    passWord =
      (String) OneWorldAdapterAgent.connectorProperties.get("Password");
    environment =
      (String) OneWorldAdapterAgent.connectorProperties.get("Environment");
    connProxy = new Connector();
  }

  /**
   * Gets the Connector session based on maximum pool size.
   * If this is less than pool size again login is called and OneWorldInterface out is returned.
   */
  public synchronized SessionInfo getSession()
    throws OneWorldSessionPoolException {
    LogAndTrace.traceMethodEntrance();
    OneWorldInterface out = null;
    int loginId = 0;
    int i = 0;
    // This is read on every call, so a change to PoolSize takes effect on the next request. A
    // missing or non-numeric value throws NumberFormatException.
    int poolSize =
      Integer.parseInt(
        (String) OneWorldAdapterAgent.connectorProperties.get("PoolSize"));

    /*Step 1 : Check whether there are any connection objects in free pool*/
    if (freeSessionIdVec.size() > 0) {
      sessionInfo = (SessionInfo) freeSessionIdVec.firstElement();
      LogAndTrace.logMsg(33007, userName);
      // A pooled session can expire while it sits idle. If so, a fresh login replaces its id and
      // interface in the same SessionInfo object.
      boolean result = connProxy.IsLoggedIn(sessionInfo.getSessionId());
      if (result == false) {
        try {
          LogAndTrace.logError(33008, userName);
          loginId = connProxy.Login(userName, passWord, environment);
          out =
            (OneWorldInterface) connProxy.CreateBusinessObject(CONN_OWINTERFACE
              , loginId);
          LogAndTrace.logMsg(33006, userName);
        } catch (Exception e) {
          LogAndTrace.logException(e);
          LogAndTrace.logError(33000, e.getMessage());
          throw new OneWorldSessionPoolException(e);

        }
        sessionInfo.setSessionId(loginId);
        sessionInfo.setOneWorldInterface(out);
      }
      // The object is added to the in-use pool before it leaves the free pool, so it is always
      // held by one of them.
      inUseSessionIdVec.add(sessionInfo);
      freeSessionIdVec.removeElement(sessionInfo);
    }
    /*
     * Step 2 : If free pool does not contain any connection, check whether the inUse
     * pool contains less connection objects than max pool size.
     * If so log in a new session else wait
     */
    else if (inUseSessionIdVec.size() < poolSize) {
      try {
        loginId = connProxy.Login(userName, passWord, environment);
        out =
            (OneWorldInterface) connProxy.CreateBusinessObject(CONN_OWINTERFACE,
                loginId);
        LogAndTrace.logMsg(33006, userName);
      } catch (Exception e) {
        LogAndTrace.logException(e);
        LogAndTrace.logError(33000, e.getMessage());
        throw new OneWorldSessionPoolException(e);
      }
      sessionInfo = new SessionInfo(out, loginId);
      inUseSessionIdVec.add(sessionInfo);
    }
    /*
     * Step 3 : Both inUse and free pool contains max connection objects,
     * wait for a connection object to be returned to free pool.
     */
    else {
      try {
        LogAndTrace.logError(33001, "");
        // wait() releases the pool's lock until releaseSession() calls notify(). The recursive
        // call then checks the pools again from Step 1, so a woken thread takes the freed session
        // or waits once more.
        wait();
        // take the released session from the free pool
        sessionInfo = getSession();
      } catch (InterruptedException e) {
        LogAndTrace.logError(33002, e.getMessage());
        throw new OneWorldSessionPoolException(e.getMessage());
      }
    }
    LogAndTrace.traceMethodExit();
    return sessionInfo;
  }

  /**
	 * Logs off every session in the free and in-use pools
	 */
  public void close() {
    LogAndTrace.traceMethodEntrance();
    int i = 0;
    // Each pool has its own try block, so a failed logoff in the free pool still lets the in-use
    // pool be closed. Within one pool, the first failure skips the rest of that pool.
    try {
      for (i = 0; i < freeSessionIdVec.size(); i++) {
        SessionInfo s = (SessionInfo) freeSessionIdVec.elementAt(i);
        connProxy.Logoff(s.getSessionId());
      }
    } catch (Exception e) {
      LogAndTrace.logException(e);
    }
    try {
      for (i = 0; i < inUseSessionIdVec.size(); i++) {
        SessionInfo s = (SessionInfo) inUseSessionIdVec.elementAt(i);
        connProxy.Logoff(s.getSessionId());
      }
    } catch (Exception e) {
      LogAndTrace.logException(e);
    }
    LogAndTrace.traceMethodExit();

  }

  /**
   * Returns the session ID and OneWorldInterface for the given user name and pwd.
   */
  public SessionInfo getBOSpecificSession(String userName, String pwd)
    throws OneWorldSessionPoolException {
    LogAndTrace.traceMethodEntrance();
    OneWorldInterface out = null;
    int loginId = 0;
    String connUserName =
      (String) OneWorldAdapterAgent.connectorProperties.get("Username");
    String connPassword =
      (String) OneWorldAdapterAgent.connectorProperties.get("Password");
    int i = 0;
    SessionInfo session = null;
    // Only the connector's own credentials draw from the pool. Any other user gets a dedicated
    // login that is held in neither pool, so close() never logs it off.
    if (connUserName.equals(userName) && connPassword.equals(pwd)) {
      // The password is masked before it is logged.
      LogAndTrace.logError(33003, userName, "********");
      session = getSession();
    } else {
      try {
        loginId = connProxy.Login(userName, pwd, environment);
        out =
            (OneWorldInterface) connProxy.CreateBusinessObject(CONN_OWINTERFACE,
                loginId);
        LogAndTrace.logMsg(33006, userName);
      } catch (Exception e) {
        LogAndTrace.logException(e);
        LogAndTrace.logError(33000, e.getMessage());
        throw new OneWorldSessionPoolException(e);
      }
      session = new SessionInfo(out, loginId);
    }
    LogAndTrace.traceMethodExit();
    return session;
  }

  /**
   * Moves the session ID from inUse to freeSessions and wakes up the threads waiting for a sesssion ID.
   */
  public synchronized void releaseSession(SessionInfo sessionInfo) {
    // SessionInfo does not override equals, so removal matches this exact instance.
    this.inUseSessionIdVec.removeElement(sessionInfo);
    this.freeSessionIdVec.add(sessionInfo);
    // notify() wakes a single waiter, which matches the single session just added to the free
    // pool.
    notify();
  }

  /**
   * returns the Connector Object 
   */
  public Connector getConnectorProxy() {
    return this.connProxy;
  }

  /**
   * <p>Class defined to associate session identifier with OneWorldInterface object.</p>
   */
  public class SessionInfo {
    OneWorldInterface owi = null;
    int sessionId = 0;
    public SessionInfo(OneWorldInterface owi, int sessionId) {
      this.owi = owi;
      this.sessionId = sessionId;
    }

    public OneWorldInterface getOneWorldInterface() {
      return owi;
    }

    public int getSessionId() {
      return this.sessionId;
    }

    public void setSessionId(int sessionId) {
      this.sessionId = sessionId;
    }

    public void setOneWorldInterface(OneWorldInterface oi) {
      this.owi = oi;
    }

    public String toString() {
      return SESSION_ID + sessionId;
    }
  }
}
