/* Stand-in for the ERP server the client library talks to (com.jdedwards.*, not served by any registry): an in-memory host. */
package com.jdedwards.system.connector;

import com.jdedwards.application.interop.ibmevents.D5501005;
import com.jdedwards.application.sample.DSAddress;
import com.jdedwards.application.sample.DSCreditLimit;
import com.jdedwards.system.kernel.DSInterface;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubhost.Host;

/**
 * The server of one host run, loaded from the file named by the host property HostOneWorldServer. Lines,
 * fields separated by '|':
 * <pre>
 * server|&lt;name&gt;|&lt;port&gt;                                  where XML requests are answered
 * user|&lt;user&gt;|&lt;password&gt;|&lt;environment&gt;
 * table|&lt;table&gt;|&lt;NAME&gt;=&lt;ALIAS&gt;,&lt;TYPE&gt;,&lt;LENGTH&gt;|...
 * row|&lt;table&gt;|&lt;ALIAS&gt;=&lt;value&gt;|...
 * event|&lt;id&gt;|&lt;BO name&gt;|&lt;verb&gt;|&lt;key&gt;|&lt;status&gt;|&lt;priority&gt;|&lt;description&gt;
 * </pre>
 * Business functions run by name: the event functions on D5501005 over the event table, and the sample
 * address book functions on DSAddress and DSCreditLimit over table F55ADDR.
 */
public class OneWorldServer {
    /** A column of a table. */
    public static class Column {
        public final String name, alias, type;
        public final int length;
        Column(String name, String alias, String type, int length) {
            this.name = name;
            this.alias = alias;
            this.type = type;
            this.length = length;
        }
    }

    /** A table: its columns and its rows (column alias to value). */
    public static class Table {
        public final String name;
        public final List<Column> columns = new ArrayList<>();
        public final List<Map<String, String>> rows = new ArrayList<>();
        Table(String name) { this.name = name; }
    }

    /** A row of the event table. */
    public static class Event {
        public int id, status, priority;
        public String objectName, verb, key, description;
        public LocalDate archived;
    }

    /**
     * This stub is an in-memory host rather than a database-backed EnterpriseOne server: sessions,
     * tables, events and open lists live only in this object. They start afresh from the
     * configured file whenever the host run changes, so no change outlives a run.
     */
    private static OneWorldServer instance;
    private static Host instanceHost;

    private String serverName;
    private int port = -1;
    private final Map<String, String[]> users = new LinkedHashMap<>();
    private final Map<Integer, String> sessions = new LinkedHashMap<>();
    private int nextSession = 1;
    private final Map<String, Table> tables = new LinkedHashMap<>();
    public final List<Event> events = new ArrayList<>();
    public final List<Event> archive = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> lists = new LinkedHashMap<>();
    private int nextHandle = 1;
    public int listsCreated;

    /** The server of the current host run. */
    public static synchronized OneWorldServer get() {
        if (instance == null || instanceHost != Host.get()) {
            instanceHost = Host.get();
            instance = new OneWorldServer();
            String file = instanceHost.getProperty("HostOneWorldServer");
            if (file != null) {
                try {
                    instance.load(instanceHost.resolve(file).getPath());
                } catch (IOException e) {
                    instanceHost.log("EnterpriseOne server: cannot read " + file + ": " + e.getMessage());
                }
            }
        }
        return instance;
    }

    private void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
                String[] f = line.trim().split("\\|", -1);
                switch (f[0]) {
                    case "server":
                        serverName = f[1];
                        port = Integer.parseInt(f[2]);
                        break;
                    case "user":
                        users.put(f[1], new String[] {f[2], f[3]});
                        break;
                    case "table": {
                        Table t = new Table(f[1]);
                        for (int i = 2; i < f.length; i++) {
                            String[] c = f[i].substring(f[i].indexOf('=') + 1).split(",");
                            t.columns.add(new Column(f[i].substring(0, f[i].indexOf('=')), c[0], c[1], Integer.parseInt(c[2])));
                        }
                        tables.put(t.name, t);
                        break;
                    }
                    case "row": {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (int i = 2; i < f.length; i++) row.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
                        tables.get(f[1]).rows.add(row);
                        break;
                    }
                    case "event": {
                        Event e = new Event();
                        e.id = Integer.parseInt(f[1]);
                        e.objectName = f[2];
                        e.verb = f[3];
                        e.key = f[4];
                        e.status = Integer.parseInt(f[5]);
                        e.priority = Integer.parseInt(f[6]);
                        e.description = f[7];
                        events.add(e);
                        break;
                    }
                    default:
                        throw new IOException("unknown line " + line);
                }
            }
        }
    }

    public void log(String msg) { Host.get().log("EnterpriseOne server: " + msg); }

    // ---- sessions

    int login(String user, String password, String environment) throws FatalException {
        if (serverName == null) throw new FatalException("Connection failed: no EnterpriseOne server is configured");
        checkUser(user, password, environment);
        int id = nextSession++;
        sessions.put(id, user);
        log("session " + id + " logged in for " + user + " in " + environment);
        return id;
    }

    /** Throws when the user, password or environment is wrong. */
    public void checkUser(String user, String password, String environment) throws FatalException {
        String[] u = users.get(user);
        if (u == null || !u[0].equals(password)) throw new FatalException("Login failed: wrong user or password for " + user);
        if (!u[1].equals(environment)) throw new FatalException("Login failed: " + user + " may not use environment " + environment);
    }

    boolean isLoggedIn(int session) { return sessions.containsKey(session); }

    void logoff(int session) throws FatalException {
        if (sessions.remove(session) == null) throw new FatalException("Session " + session + " is not logged in");
        log("session " + session + " logged off");
    }

    /** Whether XML requests reach this server under that name and port. */
    public boolean answers(String name, int port) { return serverName != null && serverName.equalsIgnoreCase(name) && this.port == port; }

    public Table table(String name) { return tables.get(name); }

    public String openList(List<Map<String, String>> rows) {
        String handle = String.valueOf(nextHandle++);
        lists.put(handle, rows);
        listsCreated++;
        return handle;
    }

    public List<Map<String, String>> list(String handle) { return lists.get(handle); }
    public boolean closeList(String handle) { return lists.remove(handle) != null; }
    public int openLists() { return lists.size(); }

    // ---- business functions

    void execute(String function, DSInterface ds, List<String> warnings, List<String> errors, List<Runnable> undo) throws reject {
        // Only the business functions named in this switch exist in this stub, and any other name
        // is rejected as not found; a real server runs whatever functions are built into it.
        switch (function) {
            case "Retrieve_WBIAEvents": retrieveEvent((D5501005) ds, undo); break;
            case "Update_WBIAEvent": {
                Event e = event((D5501005) ds, errors);
                if (e != null) setStatus(e, ((D5501005) ds).getnEVENT_STATUS(), undo);
                break;
            }
            case "Archive_WBIAEvent": {
                Event e = event((D5501005) ds, errors);
                if (e == null) break;
                LocalDate today = LocalDate.now();
                ((D5501005) ds).setjdARCHIVE_TIME(new JDEDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()));
                move(e, events, archive, undo);
                e.archived = today;
                break;
            }
            case "Delete_WBIAEvent": {
                Event e = event((D5501005) ds, errors);
                if (e != null) move(e, events, null, undo);
                break;
            }
            case "Recover_WBIAEvents": recoverEvents((D5501005) ds, undo); break;
            case "AddAddress": addAddress((DSAddress) ds, warnings, errors, undo); break;
            case "GetAddress": getAddress((DSAddress) ds, errors); break;
            case "UpdateCreditLimit": updateCreditLimit((DSCreditLimit) ds, errors, undo); break;
            default: throw new reject("Business function " + function + " not found");
        }
    }

    /** Hands out the first event ready for polling and marks it in progress; "Fetched" when there was one. */
    private void retrieveEvent(D5501005 ds, List<Runnable> undo) throws reject {
        for (Event e : events) {
            if (e.status != 0) continue;
            ds.setnEVENT_ID(e.id);
            ds.setszOBJECT_NAME(e.objectName);
            ds.setszOBJECT_VERB(e.verb);
            ds.setszOBJECT_KEY(e.key);
            ds.setnEVENT_STATUS(e.status);
            ds.setnEVENT_PRIORITY(e.priority);
            ds.setszEVENT_DESCRIPTION(e.description);
            setStatus(e, 1, undo);
            ds.setszDS_MISC("Fetched");
            return;
        }
    }

    /** In-progress events are in doubt: "DontFetch" only reports them, otherwise they are made ready again. */
    private void recoverEvents(D5501005 ds, List<Runnable> undo) throws reject {
        boolean report = "DontFetch".equals(ds.getszDS_MISC());
        int found = 0;
        for (Event e : events) {
            if (e.status != 1) continue;
            found++;
            if (!report) setStatus(e, 0, undo);
        }
        ds.setszDS_MISC(found > 0 ? "Fetched" : "NotFetched");
        log(found + " in-doubt event(s)" + (report || found == 0 ? "" : " made ready again"));
    }

    private Event event(D5501005 ds, List<String> errors) {
        for (Event e : events) if (e.id == ds.getnEVENT_ID()) return e;
        errors.add("Event " + ds.getnEVENT_ID() + " not found");
        return null;
    }

    private void setStatus(Event e, int status, List<Runnable> undo) {
        int old = e.status;
        e.status = status;
        undo.add(() -> e.status = old);
    }

    private static <T> void move(T item, List<T> from, List<T> to, List<Runnable> undo) {
        int at = from.indexOf(item);
        from.remove(at);
        if (to != null) to.add(item);
        undo.add(() -> {
            if (to != null) to.remove(item);
            from.add(at, item);
        });
    }

    private Table addresses(List<String> errors) {
        Table t = tables.get("F55ADDR");
        if (t == null) errors.add("Table F55ADDR not found");
        return t;
    }

    private Map<String, String> address(Table t, int number, List<String> errors) {
        for (Map<String, String> row : t.rows) if (String.valueOf(number).equals(row.get("AN8"))) return row;
        errors.add("Address " + number + " not found");
        return null;
    }

    private void addAddress(DSAddress ds, List<String> warnings, List<String> errors, List<Runnable> undo) {
        Table t = addresses(errors);
        if (t == null) return;
        if (ds.getszName() == null || ds.getszName().trim().isEmpty()) {
            errors.add("Name is required");
            return;
        }
        char type = ds.getcAddressType();
        if (type == 0) {
            type = 'C';
            warnings.add("Address type not given, C used");
        }
        int number = 1000;
        for (Map<String, String> row : t.rows) number = Math.max(number, Integer.parseInt(row.get("AN8")));
        number++;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("AN8", String.valueOf(number));
        row.put("ALPH", ds.getszName().trim());
        row.put("AT1", String.valueOf(type));
        row.put("ACL", ds.getmnCreditLimit().getValue());
        if (ds.getjdEffectiveDate() != null) row.put("EFTJ", ds.getjdEffectiveDate().toString());
        t.rows.add(row);
        undo.add(() -> t.rows.remove(row));
        ds.setnAddressNumber(number);
        ds.setcAddressType(type);
    }

    private void getAddress(DSAddress ds, List<String> errors) {
        Table t = addresses(errors);
        Map<String, String> row = t == null ? null : address(t, ds.getnAddressNumber(), errors);
        if (row == null) return;
        ds.setszName(row.get("ALPH"));
        ds.setcAddressType(row.get("AT1") == null || row.get("AT1").isEmpty() ? ' ' : row.get("AT1").charAt(0));
        ds.getmnCreditLimit().setValue(row.get("ACL") == null ? "0" : row.get("ACL"));
        if (row.get("EFTJ") != null) {
            String[] mdy = row.get("EFTJ").split("/");
            ds.setjdEffectiveDate(Short.parseShort(mdy[2]), Short.parseShort(mdy[0]), Short.parseShort(mdy[1]));
        }
    }

    private void updateCreditLimit(DSCreditLimit ds, List<String> errors, List<Runnable> undo) {
        Table t = addresses(errors);
        Map<String, String> row = t == null ? null : address(t, ds.getnAddressNumber(), errors);
        if (row == null) return;
        BigDecimal limit = ds.getmnCreditLimit().toBigDecimal();
        if (limit.signum() < 0) {
            errors.add("Credit limit " + limit.toPlainString() + " of address " + ds.getnAddressNumber() + " must not be negative");
            return;
        }
        String old = row.get("ACL");
        row.put("ACL", limit.toPlainString());
        undo.add(() -> row.put("ACL", old));
    }
}
