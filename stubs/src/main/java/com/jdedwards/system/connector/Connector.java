/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

/** The client's proxy to the server: logs sessions in and out and hands out the server's interfaces. */
public class Connector {

    /** Checks the user, password and environment on the server; returns the new session's id. */
    public int Login(String user, String password, String environment) throws FatalException {
        return OneWorldServer.get().login(user, password, environment);
    }

    public boolean IsLoggedIn(int sessionId) { return OneWorldServer.get().isLoggedIn(sessionId); }

    public void Logoff(int sessionId) throws FatalException { OneWorldServer.get().logoff(sessionId); }

    /** "Connector::OneWorldInterface" gives the interface that runs business functions on the session. */
    public Object CreateBusinessObject(String name, int sessionId) throws reject {
        if (!name.equals("Connector::OneWorldInterface")) throw new reject("Unknown business object " + name);
        if (!IsLoggedIn(sessionId)) throw new FatalException("Session " + sessionId + " is not logged in");
        return new OneWorldInterface();
    }
}
