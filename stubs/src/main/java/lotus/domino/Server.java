/* Stand-in for a Domino server (none is here): the databases, documents, views and users the client library reaches. */
package lotus.domino;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import stubhost.Host;

/**
 * An in-memory server, loaded afresh for each host run from the file named by the host property HostDominoServer:
 * <pre>
 * [Server]      Name=host name sessions give
 * [User]        Name=..., Password=...
 * [Database]    File=path of the database
 * [View]        Name=..., Select=item=value (documents shown), SortBy=item (order of the view)
 * [Document]    NoteID=hex, UNID=..., Created=..., LastModified=...  (yyyy-MM-dd HH:mm:ss),
 *               then one line per item: name=type:value;value...  (type text, number, datetime, names, readers, authors)
 * </pre>
 */
class Server {
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static Host loadedFor;
    private static Server current;

    String name = "";
    final Map<String, String> users = new HashMap<>();
    final Map<String, Store> stores = new LinkedHashMap<>();

    /** A database on the server. */
    static class Store {
        final String path;
        final Map<String, Note> notes = new LinkedHashMap<>();
        final Map<String, String[]> views = new HashMap<>();
        int lastNoteId = 0;

        Store(String path) { this.path = path; }

        /** A saved document gets the next note id (note ids grow by 4) and a universal id made from it. */
        void add(Note n) {
            if (n.id == null) n.id = Integer.toHexString(lastNoteId + 4).toUpperCase();
            lastNoteId = Math.max(lastNoteId, Integer.parseInt(n.id, 16));
            if (n.unid == null)
                n.unid = UUID.nameUUIDFromBytes((path + "/" + n.id).getBytes()).toString().replace("-", "").toUpperCase();
            notes.put(n.id, n);
        }
    }

    /** A saved document: its items, times and a version that each save raises. */
    static class Note {
        String id, unid;
        Date created, modified;
        int version;
        List<Item> items = new ArrayList<>();
    }

    static synchronized Server get() throws NotesException {
        Host host = Host.get();
        if (loadedFor != host) {
            String file = host.getProperty("HostDominoServer");
            if (file == null) throw new NotesException(4165, "No Domino server: HostDominoServer is not set");
            try {
                current = load(host.resolve(file).getPath());
            } catch (IOException | ParseException | RuntimeException e) {
                throw new NotesException(4165, "Domino server file " + file + ": " + e.getMessage());
            }
            loadedFor = host;
        }
        return current;
    }

    static Store find(Server server, String path) {
        return server.stores.get(path.replace('\\', '/').toLowerCase());
    }

    private static Server load(String file) throws IOException, ParseException {
        Server s = new Server();
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        String section = "", user = null;
        Store store = null;
        String[] view = null;
        Note note = null;
        Map<Note, Store> loaded = new LinkedHashMap<>();
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (t.startsWith("[")) {
                    section = t;
                    if (t.equals("[Document]")) loaded.put(note = new Note(), store);
                    continue;
                }
                int eq = t.indexOf('=');
                String k = t.substring(0, eq).trim(), v = t.substring(eq + 1).trim();
                switch (section) {
                    case "[Server]": if (k.equals("Name")) s.name = v; break;
                    case "[User]":
                        if (k.equals("Name")) user = v.toLowerCase();
                        else if (k.equals("Password")) s.users.put(user, v);
                        break;
                    case "[Database]":
                        store = new Store(v);
                        s.stores.put(v.replace('\\', '/').toLowerCase(), store);
                        break;
                    case "[View]":
                        if (k.equals("Name")) store.views.put(v, view = new String[2]);
                        else if (k.equals("Select")) view[0] = v;
                        else if (k.equals("SortBy")) view[1] = v;
                        break;
                    case "[Document]":
                        if (k.equals("NoteID")) note.id = v.toUpperCase();
                        else if (k.equals("UNID")) note.unid = v;
                        else if (k.equals("Created")) note.created = df.parse(v);
                        else if (k.equals("LastModified")) note.modified = df.parse(v);
                        else note.items.add(Item.parse(k, v, df));
                        break;
                    default: break;
                }
            }
        }
        for (Map.Entry<Note, Store> e : loaded.entrySet()) {
            Note n = e.getKey();
            if (n.created == null) n.created = new Date();
            if (n.modified == null) n.modified = n.created;
            for (Item i : n.items) i.modified = n.modified;
            if (n.id != null) e.getValue().add(n);
        }
        for (Map.Entry<Note, Store> e : loaded.entrySet()) if (e.getKey().id == null) e.getValue().add(e.getKey());
        return s;
    }
}
