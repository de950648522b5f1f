/* Stand-in for the Domino client library's lotus.domino.Item (not served by any registry). */
package lotus.domino;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/** An item of a document: its name, typed values (text, numbers or date-times) and flags. */
public class Item implements Base {
    static final int NUMBERS = 768, DATETIMES = 1024, NAMES = 1074, READERS = 1075, AUTHORS = 1076, TEXT = 1280;

    final String name;
    final Vector values = new Vector();
    private int type = TEXT;
    private boolean authors, encrypted, names, protect, readers, signed, summary = true;
    Date modified = new Date();

    /** A copy of another item, for a document handle or for the stored document. */
    Item(Item other) {
        name = other.name;
        values.addAll(other.values);
        type = other.type;
        authors = other.authors; encrypted = other.encrypted; names = other.names; protect = other.protect;
        readers = other.readers; signed = other.signed; summary = other.summary;
        modified = other.modified;
    }

    /** An item made from a String, a number, a DateTime or a Vector of one of these. */
    Item(String name, Object value) throws NotesException {
        this.name = name;
        if (value instanceof Vector) values.addAll((Vector) value);
        else if (value != null) values.add(value);
        Object first = values.isEmpty() ? "" : values.get(0);
        type = first instanceof Number ? NUMBERS : first instanceof DateTime ? DATETIMES : TEXT;
        for (int k = 0; k < values.size(); k++) {
            Object v = values.get(k);
            if (v instanceof Number && type == NUMBERS) values.set(k, ((Number) v).doubleValue());
            else if (!(v instanceof String && type == TEXT || v instanceof DateTime && type == DATETIMES))
                throw new NotesException(4000, "Item " + name + ": values of different types");
        }
    }

    /** From the server file: "type:value;value..." with type text, number, datetime, names, readers or authors. */
    static Item parse(String name, String spec, SimpleDateFormat df) throws ParseException {
        int c = spec.indexOf(':');
        String kind = c < 0 ? "" : spec.substring(0, c).trim().toLowerCase();
        if (!kind.matches("text|number|datetime|names|readers|authors"))
            throw new IllegalArgumentException("item " + name + ": type:value expected, not " + spec);
        Vector v = new Vector();
        for (String s : spec.substring(c + 1).split(";"))
            v.add(kind.equals("number") ? (Object) Double.valueOf(s.trim()) : kind.equals("datetime") ? new DateTime(df.parse(s.trim())) : s.trim());
        try {
            Item i = new Item(name, v);
            i.names = kind.equals("names");
            i.readers = kind.equals("readers");
            i.authors = kind.equals("authors");
            return i;
        } catch (NotesException e) {
            throw new IllegalArgumentException(e.text);
        }
    }

    public int getType() throws NotesException {
        if (type != TEXT) return type;
        return authors ? AUTHORS : readers ? READERS : names ? NAMES : TEXT;
    }

    public Vector getValues() throws NotesException { return new Vector(values); }
    public String getName() throws NotesException { return name; }
    public DateTime getLastModified() throws NotesException { return new DateTime(modified); }

    /** The stored length: two bytes of type, then the text (each value with a two-byte length) or eight bytes per value. */
    public int getValueLength() throws NotesException {
        int n = 2;
        for (Object v : values) n += v instanceof String ? 2 + ((String) v).getBytes(StandardCharsets.UTF_8).length : 8;
        return n;
    }

    public boolean isAuthors() throws NotesException { return authors; }
    public boolean isEncrypted() throws NotesException { return encrypted; }
    public boolean isNames() throws NotesException { return names; }
    public boolean isProtected() throws NotesException { return protect; }
    public boolean isReaders() throws NotesException { return readers; }
    public boolean isSigned() throws NotesException { return signed; }
    public boolean isSummary() throws NotesException { return summary; }
    public void setAuthors(boolean f) throws NotesException { authors = f && type == TEXT; }
    public void setEncrypted(boolean f) throws NotesException { encrypted = f; }
    public void setNames(boolean f) throws NotesException { names = f && type == TEXT; }
    public void setProtected(boolean f) throws NotesException { protect = f; }
    public void setReaders(boolean f) throws NotesException { readers = f && type == TEXT; }
    public void setSigned(boolean f) throws NotesException { signed = f; }
    public void setSummary(boolean f) throws NotesException { summary = f; }

    public void recycle() { }
}
