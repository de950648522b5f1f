/* Stand-in for the Domino client library's lotus.domino.Document (not served by any registry). */
package lotus.domino;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * A handle on a document: it works on its own copy of the items, which save() writes to the database.
 * A save or remove without force fails (returns false) when the stored document changed since this handle read it.
 */
public class Document implements Base {
    private final Database db;
    private Server.Note note;
    private final List<Item> items = new ArrayList<>();
    private final Date created;
    private int version;
    private boolean recycled;

    Document(Database db, Server.Note note) {
        this.db = db;
        this.note = note;
        this.created = note == null ? new Date() : note.created;
        if (note != null) {
            version = note.version;
            for (Item i : note.items) items.add(new Item(i));
        }
    }

    private void check() throws NotesException {
        db.session.check();
        if (recycled) throw new NotesException(4376, "Object has been removed or recycled");
    }

    private boolean stored() { return note != null && db.store.notes.get(note.id) == note; }

    private Item find(String name) {
        for (Item i : items) if (i.name.equalsIgnoreCase(name)) return i;
        return null;
    }

    /** The values of the item, empty when the document has no such item. */
    public Vector getItemValue(String name) throws NotesException {
        check();
        Item i = find(name);
        return i == null ? new Vector() : new Vector(i.values);
    }

    public Item replaceItemValue(String name, Object value) throws NotesException {
        check();
        Item i = new Item(name, value);
        removeItem(name);
        items.add(i);
        return i;
    }

    public void removeItem(String name) throws NotesException {
        check();
        items.removeIf(i -> i.name.equalsIgnoreCase(name));
    }

    public Vector getItems() throws NotesException {
        check();
        return new Vector(items);
    }

    public boolean save() throws NotesException { return save(false, false); }

    public boolean save(boolean force, boolean makeResponse) throws NotesException {
        check();
        if (note != null && !stored()) throw new NotesException(4091, "Document " + note.id + " has been deleted");
        // makeResponse is ignored here: when the stored document changed since this handle read
        // it, an unforced save always returns false, whereas Domino with makeResponse true saves
        // this copy as a response to the stored document.
        if (note != null && !force && note.version != version) return false;
        Server.Note n = note != null ? note : new Server.Note();
        n.items = new ArrayList<>();
        for (Item i : items) n.items.add(new Item(i));
        n.modified = new Date();
        n.version++;
        if (note == null) {
            n.created = created;
            db.store.add(n);
            note = n;
        }
        version = n.version;
        return true;
    }

    public boolean remove(boolean force) throws NotesException {
        check();
        if (!stored() || !force && note.version != version) return false;
        db.store.notes.remove(note.id);
        return true;
    }

    public String getNoteID() throws NotesException { return note == null ? "0" : note.id; }
    public String getUniversalID() throws NotesException { return note == null ? "" : note.unid; }
    public Database getParentDatabase() throws NotesException { return db; }
    public DateTime getCreated() throws NotesException { return new DateTime(created); }
    public DateTime getLastModified() throws NotesException { return note == null ? null : new DateTime(note.modified); }
    public int getFTSearchScore() throws NotesException { return 0; }
    public String getKey() throws NotesException { return ""; }
    public String getNameOfProfile() throws NotesException { return ""; }

    /** A response document names its parent in its $REF item. */
    public String getParentDocumentUNID() throws NotesException {
        Vector v = getItemValue("$REF");
        return v.isEmpty() ? "" : String.valueOf(v.get(0));
    }

    public boolean isResponse() throws NotesException { return getParentDocumentUNID().length() > 0; }
    public String getSigner() throws NotesException { return ""; }
    public String getVerifier() throws NotesException { return ""; }
    /**
     * Always false in this stub, even after setSigned on an item; Domino reports whether the
     * document carries a signature.
     */
    public boolean isSigned() throws NotesException { return false; }
    /**
     * Always false in this stub; Domino returns true when the document holds embedded objects,
     * links or attachments.
     */
    public boolean hasEmbedded() throws NotesException { return false; }
    public boolean isProfile() throws NotesException { return false; }
    public boolean isSentByAgent() throws NotesException { return false; }
    public boolean isDeleted() throws NotesException { return note != null && !stored(); }
    public boolean isValid() throws NotesException { return note == null || stored(); }

    public int getSize() throws NotesException {
        int size = 0;
        for (Item i : items) size += i.name.length() + i.getValueLength();
        return size;
    }

    public String getURL() throws NotesException {
        return "notes://" + db.session.server.name + "/" + db.store.path + "/0/" + getUniversalID() + "?OpenDocument";
    }

    public void recycle() { recycled = true; }
}
