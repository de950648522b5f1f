/* Stand-in for the iSeries system the host access library talks to (there is none here): an in-memory system. */
package com.ibm.as400.access;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stubhost.Host;

/**
 * The system, set up from the host's properties:
 * <pre>
 * HostAS400System=localhost          the name it answers to
 * HostAS400User=DEMO/DEMOPWD         a user profile and its password (one line per user)
 * HostAS400IFS=ifs                   folder holding its integrated file system (relative to the properties file)
 * </pre>
 * In the folder, libraries (X.LIB) and source files (X.FILE) are directories, source members (X.MBR) text files
 * whose lines are the source records. A data queue (X.DTAQ) is a file of "MaxEntryLength=n", "KeyLength=n"
 * (keyed queues only), "CCSID=n" (default 37) and "Entry=text" lines (a keyed entry "key|text"), the entries
 * the queue holds when first used; the queue then lives in memory. A program (X.PGM) is a file whose object
 * name picks one of the programs built in below. State lasts as long as the host's (one launcher run).
 */
final class Server {
    static final int DEFAULT_CCSID = 37;
    /** The shortest source record a source file gets; longer member lines make its records longer. */
    static final int MIN_SOURCE_LENGTH = 80;

    private static Host owner;
    private static Server current;

    private final String systemName;
    private final Map<String, String> passwords = new HashMap<>();
    private final File root;
    private final Map<String, Queue> queues = new HashMap<>();

    static synchronized Server get() {
        if (owner != Host.get()) {
            owner = Host.get();
            current = new Server(owner);
        }
        return current;
    }

    private Server(Host host) {
        systemName = host.getProperty("HostAS400System");
        for (String u : host.getValues("HostAS400User")) {
            int slash = u.indexOf('/');
            if (slash > 0) passwords.put(u.substring(0, slash).trim().toUpperCase(), u.substring(slash + 1).trim());
        }
        String ifs = host.getProperty("HostAS400IFS");
        root = ifs == null ? null : host.resolve(ifs);
    }

    void signOn(String system, String user, String password) throws AS400SecurityException, IOException {
        if (system == null || systemName == null || !systemName.equalsIgnoreCase(system.trim()))
            throw new UnknownHostException("System " + system + " is not known");
        String profile = user == null ? "" : user.trim().toUpperCase();
        String expected = passwords.get(profile);
        if (expected == null) throw new AS400SecurityException("CPF2204 User profile " + profile + " not found.");
        if (!expected.equals(password)) throw new AS400SecurityException("CPF22E2 Password not correct for user profile " + profile + ".");
    }

    /** The local file behind an IFS path; names match in any case, as on the system. */
    File file(String path) {
        File f = root;
        for (String part : path.replace('\\', '/').split("/")) {
            if (part.isEmpty() || f == null) continue;
            File next = new File(f, part);
            String[] names = f.list();
            if (!next.exists() && names != null)
                for (String n : names) if (n.equalsIgnoreCase(part)) next = new File(f, n);
            f = next;
        }
        return f == null ? new File("") : f;
    }

    static boolean hasType(File f, String type) { return f.getName().toUpperCase().endsWith("." + type); }

    static Charset charset(int ccsid) {
        if (ccsid == 1208) return Charset.forName("UTF-8");
        if (ccsid == 1200 || ccsid == 13488) return Charset.forName("UTF-16BE");
        if (ccsid == 819) return Charset.forName("ISO-8859-1");
        String n = String.valueOf(ccsid);
        for (String name : new String[] {"IBM" + (n.length() < 3 ? "0" + n : n), "IBM0" + n, "x-IBM" + n, "Cp" + n})
            if (Charset.isSupported(name)) return Charset.forName(name);
        throw new UnsupportedCharsetException("CCSID " + ccsid);
    }

    // ---- data queues

    static final class Queue {
        final String name;
        int maxEntryLength;
        int keyLength;
        int ccsid = DEFAULT_CCSID;
        final List<byte[][]> entries = new ArrayList<>();

        Queue(String name) { this.name = name; }

        /** Takes the first entry whose key equals the given one (any entry when key is null). */
        byte[][] take(byte[] key) {
            for (int i = 0; i < entries.size(); i++)
                if (key == null || java.util.Arrays.equals(entries.get(i)[0], key)) return entries.remove(i);
            return null;
        }
    }

    synchronized Queue queue(String path) throws ObjectDoesNotExistException, IOException {
        File f = file(path);
        String id = f.getAbsolutePath().toUpperCase();
        Queue q = queues.get(id);
        if (q != null) return q;
        if (!f.isFile() || !hasType(f, "DTAQ")) throw new ObjectDoesNotExistException("CPF9801 Object " + path + " not found.");
        q = new Queue(path);
        List<String> texts = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                int eq = line.indexOf('=');
                if (line.trim().startsWith("#") || eq < 0) continue;
                String k = line.substring(0, eq).trim(), v = line.substring(eq + 1);
                if (k.equals("MaxEntryLength")) q.maxEntryLength = Integer.parseInt(v.trim());
                else if (k.equals("KeyLength")) q.keyLength = Integer.parseInt(v.trim());
                else if (k.equals("CCSID")) q.ccsid = Integer.parseInt(v.trim());
                else if (k.equals("Entry")) texts.add(v);
            }
        }
        for (String t : texts) {
            int bar = q.keyLength > 0 ? t.indexOf('|') : -1;
            byte[] key = bar < 0 ? null : new AS400Text(q.keyLength, q.ccsid).toBytes(t.substring(0, bar));
            q.entries.add(new byte[][] {key, t.substring(bar + 1).getBytes(charset(q.ccsid))});
        }
        queues.put(id, q);
        return q;
    }

    // ---- source files

    /** The records of a source member: each line, converted to CCSID 37 and padded to the file's source length. */
    byte[] sourceRecords(File member) throws IOException {
        int length = sourceLength(member.getParentFile());
        List<String> lines = lines(member);
        byte[] out = new byte[lines.size() * length];
        AS400Text text = new AS400Text(length, DEFAULT_CCSID);
        for (int i = 0; i < lines.size(); i++) text.toBytes(lines.get(i), out, i * length);
        return out;
    }

    /** The length of a source file's SRCDTA field: its longest member line, at least MIN_SOURCE_LENGTH. */
    int sourceLength(File sourceFile) throws IOException {
        int length = MIN_SOURCE_LENGTH;
        File[] members = sourceFile.listFiles();
        if (members != null)
            for (File m : members)
                if (hasType(m, "MBR")) for (String l : lines(m)) length = Math.max(length, l.length());
        return length;
    }

    private static List<String> lines(File f) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) lines.add(line);
        }
        return lines;
    }

    // ---- programs

    interface Program {
        /** Runs on the parameters' storage; false (with messages) when the program ends in error. */
        boolean call(byte[][] parms, List<AS400Message> messages);
    }

    private static final Map<String, Program> PROGRAMS = new HashMap<>();

    static {
        PROGRAMS.put("ORDTOTAL", Server::orderTotal);
    }

    Program program(String path) throws ObjectDoesNotExistException {
        File f = path == null ? new File("") : file(path);
        String name = f.getName().toUpperCase();
        Program p = f.isFile() && hasType(f, "PGM") ? PROGRAMS.get(name.substring(0, name.length() - 4)) : null;
        if (p == null) throw new ObjectDoesNotExistException("CPF9811 Program " + path + " not found.");
        return p;
    }

    /**
     * ORDTOTAL: item CHAR(10), quantity PACKED(5,0), unit price ZONED(7,2) in and out (10% off from 10 pieces),
     * total PACKED(9,2) out, text CHAR(30) out.
     */
    static boolean orderTotal(byte[][] p, List<AS400Message> messages) {
        int[] lengths = {10, 3, 7, 5, 30};
        boolean fits = p.length == lengths.length;
        for (int i = 0; fits && i < p.length; i++) fits = p[i].length >= lengths[i];
        if (!fits) {
            messages.add(new AS400Message("CPD0172", "Parameters passed on CALL do not match those required."));
            return false;
        }
        String item = ((String) new AS400Text(10).toObject(p[0], 0)).trim();
        BigDecimal quantity = (BigDecimal) new AS400PackedDecimal(5, 0).toObject(p[1], 0);
        AS400ZonedDecimal priceType = new AS400ZonedDecimal(7, 2);
        BigDecimal price = (BigDecimal) priceType.toObject(p[2], 0);
        if (quantity.signum() <= 0) {
            messages.add(new AS400Message("ORD0001", "Quantity of " + item + " must be greater than zero."));
            return false;
        }
        if (quantity.compareTo(BigDecimal.TEN) >= 0) price = price.multiply(new BigDecimal("0.90")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal total = price.multiply(quantity).setScale(2, RoundingMode.HALF_UP);
        System.arraycopy(priceType.toBytes(price), 0, p[2], 0, 7);
        System.arraycopy(new AS400PackedDecimal(9, 2).toBytes(total), 0, p[3], 0, 5);
        new AS400Text(30).toBytes(quantity + " " + item + " AT " + price, p[4], 0);
        return true;
    }
}
