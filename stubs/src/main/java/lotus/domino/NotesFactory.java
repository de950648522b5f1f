/* Stand-in for the Domino client library's lotus.domino.NotesFactory (not served by any registry). */
package lotus.domino;

/** Opens sessions on the in-memory server (see Server) after checking the user and password. */
public class NotesFactory {
    public static Session createSession(String host, String user, String password) throws NotesException {
        Server server = Server.get();
        if (host == null || host.trim().isEmpty())
            throw new NotesException(4164, "No local Notes installation: a server name is needed");
        if (!server.name.equalsIgnoreCase(host.trim()))
            throw new NotesException(4165, "Could not open a session: server " + host + " not found");
        String known = user == null ? null : server.users.get(user.toLowerCase());
        if (known == null || !known.equals(password))
            throw new NotesException(4063, "Invalid user name or password for " + user);
        return new Session(server, user);
    }
}
