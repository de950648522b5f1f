/* Stand-in for the Domino client library's lotus.domino.Session (not served by any registry). */
package lotus.domino;

import java.util.Date;
import java.util.Vector;

/** A user's session on the in-memory server. */
public class Session implements Base {
    final Server server;
    final String user;
    private boolean recycled;

    Session(Server server, String user) {
        this.server = server;
        this.user = user;
    }

    void check() throws NotesException {
        if (recycled) throw new NotesException(4376, "Object has been removed or recycled");
    }

    /** Only the formula @UserName is known. */
    public Vector evaluate(String formula) throws NotesException {
        check();
        if (!formula.trim().equalsIgnoreCase("@UserName")) throw new NotesException(4005, "Formula not supported: " + formula);
        Vector v = new Vector();
        v.add(user);
        return v;
    }

    public Database getDatabase(String serverName, String path) throws NotesException {
        return getDatabase(serverName, path, false);
    }

    /** A null or empty server name is this session's server; a database that does not exist gives null unless createOnFail. */
    public Database getDatabase(String serverName, String path, boolean createOnFail) throws NotesException {
        check();
        if (serverName != null && serverName.length() > 0 && !serverName.equalsIgnoreCase(server.name))
            throw new NotesException(4165, "Server " + serverName + " not found");
        if (path == null) return null;
        Server.Store store = Server.find(server, path);
        if (store == null && createOnFail) {
            store = new Server.Store(path);
            server.stores.put(path.replace('\\', '/').toLowerCase(), store);
        }
        return store == null ? null : new Database(this, store);
    }

    public DateTime createDateTime(Date date) throws NotesException {
        check();
        return new DateTime(date);
    }

    public void recycle() { recycled = true; }
}
