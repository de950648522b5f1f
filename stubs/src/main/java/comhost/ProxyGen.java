/* Stand-in for the COM proxy generator BIA_COMProxyGen.exe (Windows only, not here), which the COM ODA runs on a type
   library: reads a text stand-in of a type library and writes the Java proxy classes. */
package comhost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Usage: ProxyGen &lt;type library&gt; &lt;output directory&gt; &lt;package&gt; &lt;overwrite: true|false&gt;.
 * The type library stand-in holds, per component, a line "coclass &lt;Name&gt; &lt;ProgID&gt;" followed by its members:
 * "method &lt;type&gt; &lt;Name&gt;(&lt;type&gt; &lt;arg&gt;, ...)" and "property &lt;type&gt; &lt;Name&gt;"; types are int, short, float,
 * double, boolean, String, variant or void, and an argument type may end in []. Each component becomes
 * &lt;dir&gt;/&lt;package&gt;/&lt;Name&gt;.java, a class extending Dispatch: a method builds a Jvariant args[] of its arguments
 * plus the member's dispatch ID and calls invoke_method with DISPATCH_METHOD; a property becomes get_X/set_X with
 * DISPATCH_PROPERTYGET/DISPATCH_PROPERTYPUT. Exit status 0 on success, 1 on a bad type library, 2 on bad usage.
 */
public class ProxyGen {
    public static void main(String[] args) {
        if (args.length < 3) {
            System.err.println("usage: BIA_COMProxyGen <type library> <output directory> <package> [true|false]");
            System.exit(2);
        }
        try {
            generate(new File(args[0]), new File(args[1]), args[2], args.length < 4 || Boolean.parseBoolean(args[3]));
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("BIA_COMProxyGen: " + e.getMessage());
            System.exit(1);
        }
    }

    static void generate(File typeLibrary, File outDir, String pkg, boolean overwrite) throws IOException {
        File dir = new File(outDir, pkg);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new FileReader(typeLibrary))) {
            String line;
            while ((line = r.readLine()) != null) lines.add(line.trim());
        }
        PrintWriter w = null;
        int n = 0;
        try {
            for (String line : lines) {
                n++;
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] t = line.split("\\s+", 2);
                if (t[0].equals("coclass")) {
                    if (w != null) w.println("}");
                    if (w != null) w.close();
                    String[] c = t.length > 1 ? t[1].split("\\s+") : new String[0];
                    if (c.length != 2) throw new IllegalArgumentException("line " + n + ": coclass <Name> <ProgID>");
                    File f = new File(dir, c[0] + ".java");
                    if (f.exists() && !overwrite) throw new IOException(f + " exists");
                    w = new PrintWriter(new FileWriter(f));
                    header(w, pkg, c[0], c[1]);
                } else if (w == null) {
                    throw new IllegalArgumentException("line " + n + ": member before any coclass");
                } else if (t[0].equals("method") && t.length > 1) {
                    method(w, t[1], n);
                } else if (t[0].equals("property") && t.length > 1) {
                    property(w, t[1].split("\\s+"), n);
                } else {
                    throw new IllegalArgumentException("line " + n + ": unknown entry " + line);
                }
            }
            if (w == null) throw new IllegalArgumentException("no coclass in " + typeLibrary);
            w.println("}");
        } finally {
            if (w != null) w.close();
        }
    }

    private static void header(PrintWriter w, String pkg, String name, String progID) {
        w.println("package " + pkg + ";");
        w.println();
        w.println("import com.ibm.adapters.utils.comproxy.*;");
        w.println();
        w.println("public class " + name + " extends Dispatch");
        w.println("{");
        w.println("    public " + name + "()");
        w.println("    {");
        w.println("        super(\"" + progID + "\");");
        w.println("    }");
        w.println();
        w.println("    public " + name + "(Object dispatch)");
        w.println("    {");
        w.println("        super(dispatch);");
        w.println("    }");
    }

    private static void method(PrintWriter w, String sig, int n) {
        int open = sig.indexOf('('), close = sig.lastIndexOf(')');
        String[] head = open > 0 ? sig.substring(0, open).trim().split("\\s+") : new String[0];
        if (head.length != 2 || close < open) throw new IllegalArgumentException("line " + n + ": method <type> <Name>(<args>)");
        List<String[]> params = new ArrayList<>();
        for (String p : sig.substring(open + 1, close).split(",")) {
            if (p.trim().isEmpty()) continue;
            String[] tp = p.trim().split("\\s+");
            if (tp.length != 2) throw new IllegalArgumentException("line " + n + ": argument <type> <name>");
            params.add(tp);
        }
        StringBuilder decl = new StringBuilder(), vars = new StringBuilder();
        for (String[] p : params) {
            if (decl.length() > 0) decl.append(", ");
            decl.append(javaType(p[0], n)).append(' ').append(p[1]);
            vars.append("new Jvariant(").append(p[1]).append(", ").append(vt(p[0], n)).append("), ");
        }
        body(w, head[0], head[1], head[1], decl.toString(), vars.toString(), params.size(), "DISPATCH_METHOD", n);
    }

    private static void property(PrintWriter w, String[] tp, int n) {
        if (tp.length != 2) throw new IllegalArgumentException("line " + n + ": property <type> <Name>");
        body(w, tp[0], "get_" + tp[1], tp[1], "", "", 0, "DISPATCH_PROPERTYGET", n);
        body(w, "void", "set_" + tp[1], tp[1], javaType(tp[0], n) + " value",
                "new Jvariant(value, " + vt(tp[0], n) + "), ", 1, "DISPATCH_PROPERTYPUT", n);
    }

    private static void body(PrintWriter w, String type, String name, String member, String decl, String vars, int count,
                             String flag, int n) {
        w.println();
        w.println("    public " + javaType(type, n) + " " + name + "(" + decl + ")");
        w.println("    {");
        w.println("        Jvariant args[] = { " + vars + "new Jvariant(GetIDsOfNames(\"" + member + "\"), VT_I4) };");
        if (type.equals("void")) {
            w.println("        invoke_method_void(args, " + count + ", " + flag + ");");
        } else {
            w.println("        Jvariant result = null;");
            w.println("        result = invoke_method(args, " + count + ", " + flag + ");");
            w.println("        return " + result(type, n) + ";");
        }
        w.println("    }");
    }

    private static String javaType(String t, int n) {
        String base = t.endsWith("[]") ? t.substring(0, t.length() - 2) : t;
        String j;
        switch (base) {
            case "int": case "short": case "float": case "double": case "boolean": case "String": case "void": j = base; break;
            case "variant": j = "Object"; break;
            default: throw new IllegalArgumentException("line " + n + ": unknown type " + t);
        }
        return t.endsWith("[]") ? j + "[]" : j;
    }

    private static String vt(String t, int n) {
        boolean array = t.endsWith("[]");
        String base = array ? t.substring(0, t.length() - 2) : t;
        String vt;
        switch (base) {
            case "int": vt = "VT_I4"; break;
            case "short": vt = "VT_I2"; break;
            case "float": vt = "VT_R4"; break;
            case "double": vt = "VT_R8"; break;
            case "boolean": vt = "VT_BOOL"; break;
            case "String": vt = "VT_BSTR"; break;
            case "variant": vt = "VT_VARIANT"; break;
            default: throw new IllegalArgumentException("line " + n + ": no argument of type " + t);
        }
        return array ? vt + " | VT_ARRAY" : vt;
    }

    private static String result(String t, int n) {
        switch (t) {
            case "int": return "result.intVal()";
            case "short": return "result.shortVal()";
            case "float": return "result.floatVal()";
            case "double": return "result.doubleVal()";
            case "boolean": return "result.booleanVal()";
            case "String": return "result.StringVal()";
            default: return "(" + javaType(t, n) + ") result.ObjectVal()";
        }
    }
}
