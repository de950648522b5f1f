/* Stand-in for the Domino client library's lotus.domino.Database (not served by any registry). */
package lotus.domino;

/** A database of the in-memory server as a session sees it. */
public class Database implements Base {
    final Session session;
    final Server.Store store;
    private boolean open = true;

    Database(Session session, Server.Store store) {
        this.session = session;
        this.store = store;
    }

    public boolean isOpen() throws NotesException { return open; }

    public boolean open() throws NotesException {
        session.check();
        return open = true;
    }

    public String getFileName() throws NotesException {
        return store.path.substring(store.path.replace('\\', '/').lastIndexOf('/') + 1);
    }

    public Session getParent() throws NotesException { return session; }

    /** null when the database has no such view. */
    public View getView(String name) throws NotesException {
        session.check();
        String[] def = store.views.get(name);
        return def == null ? null : new View(this, def[0], def[1]);
    }

    /** null when no document has this note id. */
    public Document getDocumentByID(String noteID) throws NotesException {
        session.check();
        Server.Note n = noteID == null ? null : store.notes.get(noteID.trim().toUpperCase());
        return n == null ? null : new Document(this, n);
    }

    /** A new document, stored by its first save. */
    public Document createDocument() throws NotesException {
        session.check();
        return new Document(this, null);
    }

    public void recycle() { open = false; }
}
