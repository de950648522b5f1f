/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package stubhost;

import CxCommon.CxObjectAttr;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The business object definitions, read from repository files:
 * <pre>
 * [BusinessObjectDefinition]
 * Name=Customer
 * Version=1.0.0
 * AppSpecificInfo=...
 * [Attribute]
 * Name=Id
 * Type=String          (Boolean, Integer, Float, Double, String, Date, LongText or a BO name)
 * Cardinality=1        (1 or N)
 * MaxLength=10
 * IsKey=true
 * IsForeignKey=false
 * IsRequired=true
 * DefaultValue=...
 * AppSpecificInfo=...
 * [Verb]
 * Name=Create
 * AppSpecificInfo=...
 * </pre>
 * Lines starting with # are comments; a definition ends where the next begins.
 */
public class Repository {
    private final Map<String, BOSpec> specs = new LinkedHashMap<>();

    public void load(String file) throws IOException {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            BOSpec spec = null;
            CxObjectAttr attr = null;
            String verb = null;
            String section = "";
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (t.startsWith("[") && t.endsWith("]")) {
                    section = t;
                    attr = null;
                    verb = null;
                    continue;
                }
                int eq = t.indexOf('=');
                if (eq < 0) continue;
                String k = t.substring(0, eq).trim(), v = t.substring(eq + 1).trim();
                switch (section) {
                    case "[BusinessObjectDefinition]":
                        if (k.equals("Name")) { spec = new BOSpec(v); specs.put(v, spec); }
                        else if (spec != null && k.equals("Version")) spec.version = v;
                        else if (spec != null && k.equals("AppSpecificInfo")) spec.appText = v;
                        break;
                    case "[Attribute]":
                        if (spec == null) break;
                        if (k.equals("Name")) { attr = new CxObjectAttr(v); spec.attrs.add(attr); }
                        else if (attr != null) attr.set(k, v);
                        break;
                    case "[Verb]":
                        if (spec == null) break;
                        if (k.equals("Name")) { verb = v; spec.verbs.put(v, ""); }
                        else if (verb != null && k.equals("AppSpecificInfo")) spec.verbs.put(verb, v);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void put(BOSpec spec) { specs.put(spec.name, spec); }
    public BOSpec get(String name) { return name == null ? null : specs.get(name); }
    public String[] names() { return specs.keySet().toArray(new String[0]); }
}
