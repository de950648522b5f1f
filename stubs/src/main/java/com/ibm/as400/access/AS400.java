/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

/** A system to work with: its name and the user profile that signs on to it. */
public class AS400 {
    final String systemName;
    final String userId;
    final String password;
    private boolean connected;

    public AS400(String systemName, String userId, String password) {
        this.systemName = systemName;
        this.userId = userId;
        this.password = password;
    }

    /** Checks the user and password on the system, throwing when the system refuses them. */
    public boolean authenticate(String userId, String password) throws AS400SecurityException, IOException {
        Server.get().signOn(systemName, userId, password);
        return true;
    }

    /** Signs this object's user on, as every service does before it works. */
    Server connect() throws AS400SecurityException, IOException {
        Server server = Server.get();
        server.signOn(systemName, userId, password);
        connected = true;
        return server;
    }

    public void disconnectAllServices() { connected = false; }

    public boolean isConnected() { return connected; }
}
