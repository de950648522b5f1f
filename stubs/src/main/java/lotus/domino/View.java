/* Stand-in for the Domino client library's lotus.domino.View (not served by any registry). */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/** A view: the documents whose item matches the selection, in the order of the sort item, as of the last refresh. */
public class View implements Base {
    private final Database db;
    private final String select, sortBy;
    private final List<Server.Note> entries = new ArrayList<>();

    View(Database db, String select, String sortBy) throws NotesException {
        this.db = db;
        this.select = select;
        this.sortBy = sortBy;
        refresh();
    }

    public void refresh() throws NotesException {
        db.session.check();
        entries.clear();
        int eq = select == null ? -1 : select.indexOf('=');
        for (Server.Note n : db.store.notes.values()) {
            if (eq > 0) {
                Vector v = first(n, select.substring(0, eq).trim());
                if (v.isEmpty() || !select.substring(eq + 1).trim().equalsIgnoreCase(String.valueOf(v.get(0)))) continue;
            }
            entries.add(n);
        }
        if (sortBy != null) entries.sort((a, b) -> key(a).compareTo(key(b)));
    }

    private static Vector first(Server.Note n, String item) {
        for (Item i : n.items) if (i.name.equalsIgnoreCase(item)) return i.values;
        return new Vector();
    }

    private Comparable key(Server.Note n) {
        Vector v = first(n, sortBy);
        Object o = v.isEmpty() ? "" : v.get(0);
        return o instanceof DateTime ? ((DateTime) o).date() : o instanceof Comparable ? (Comparable) o : String.valueOf(o);
    }

    public Document getFirstDocument() throws NotesException {
        db.session.check();
        return entries.isEmpty() ? null : new Document(db, entries.get(0));
    }

    /** The entry after the given document's, or null at the end of the view. */
    public Document getNextDocument(Document doc) throws NotesException {
        db.session.check();
        for (int i = 0; i < entries.size() - 1; i++)
            if (entries.get(i).id.equals(doc.getNoteID())) return new Document(db, entries.get(i + 1));
        return null;
    }

    public void recycle() { entries.clear(); }
}
