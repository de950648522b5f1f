/* Stand-in for the procurement application's integration API (not served by any registry): its .table files. */
package ariba.util.core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the application's .table files: a map is "{ key = value; ... }", a list is
 * "(value, value, ...)", any other value is a string, written bare when it is a plain word and in
 * double quotes otherwise; "//" starts a comment line. Maps read back keep their order; lists are Vectors.
 */
public class TableUtil {

    /** The map the file holds, or null when it cannot be read or is not a map. */
    public static Map loadMap(File file) {
        try {
            Parser p = new Parser(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            Object o = p.value();
            p.skip();
            if (p.pos != p.text.length()) throw new IOException("text after the table at " + p.pos);
            return o instanceof Map ? (Map) o : null;
        } catch (IOException | RuntimeException e) {
            System.out.println("[TableUtil] cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    /** Writes the object (a map, list or string) to the file; false when it cannot be written. */
    public static boolean writeObject(File file, Object o) {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (Writer w = new FileWriter(file)) {
            StringBuilder sb = new StringBuilder();
            write(sb, o, "");
            w.write(sb.append('\n').toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(StringBuilder sb, Object o, String indent) {
        if (o instanceof Map) {
            sb.append("{\n");
            for (Iterator it = ((Map) o).entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(indent).append("    ").append(quote(String.valueOf(e.getKey()))).append(" = ");
                write(sb, e.getValue(), indent + "    ");
                sb.append(";\n");
            }
            sb.append(indent).append('}');
        } else if (o instanceof List) {
            sb.append('(');
            String sep = "";
            for (Object v : (List) o) {
                sb.append(sep);
                write(sb, v, indent);
                sep = ", ";
            }
            sb.append(')');
        } else {
            sb.append(quote(String.valueOf(o)));
        }
    }

    private static String quote(String s) {
        if (s.matches("[A-Za-z0-9_.:/\\-]+")) return s;
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static class Parser {
        final String text;
        int pos;

        Parser(String text) { this.text = text; }

        void skip() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (Character.isWhitespace(c)) pos++;
                else if (text.startsWith("//", pos)) {
                    while (pos < text.length() && text.charAt(pos) != '\n') pos++;
                } else break;
            }
        }

        void expect(char c) throws IOException {
            skip();
            if (pos >= text.length() || text.charAt(pos) != c) throw new IOException("'" + c + "' expected at " + pos);
            pos++;
        }

        boolean at(char c) {
            skip();
            return pos < text.length() && text.charAt(pos) == c;
        }

        Object value() throws IOException {
            skip();
            if (at('{')) {
                pos++;
                Map m = MapUtil.map();
                while (!at('}')) {
                    String key = string();
                    expect('=');
                    m.put(key, value());
                    if (!at('}')) expect(';');
                }
                pos++;
                return m;
            }
            if (at('(')) {
                pos++;
                Vector v = new Vector();
                while (!at(')')) {
                    v.add(value());
                    if (!at(')')) expect(',');
                }
                pos++;
                return v;
            }
            return string();
        }

        String string() throws IOException {
            skip();
            StringBuilder sb = new StringBuilder();
            if (at('"')) {
                pos++;
                while (pos < text.length() && text.charAt(pos) != '"') {
                    char c = text.charAt(pos++);
                    if (c == '\\' && pos < text.length()) c = text.charAt(pos++);
                    sb.append(c);
                }
                expect('"');
                return sb.toString();
            }
            while (pos < text.length() && "{}();=,\"".indexOf(text.charAt(pos)) < 0
                    && !Character.isWhitespace(text.charAt(pos)))
                sb.append(text.charAt(pos++));
            if (sb.length() == 0) throw new IOException("value expected at " + pos);
            return sb.toString();
        }
    }
}
