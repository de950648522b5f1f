/* Stand-in for the connector framework's runtime (not in the repo, no registry serves it): the state the host keeps. */
package stubhost;

import CxCommon.BusinessObject;
import com.valredor.cwconnectorapi.CWConnectorAgent;
import com.valredor.cwconnectorapi.CWProperty;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process-wide host state: connector properties (flat, and as a CWProperty tree by their dotted names),
 * the repository of business object definitions, the trace level, the running agent and the events and
 * collaboration requests it handed to the host. Properties the host itself reads:
 * HostRepository (definition files, comma-separated, relative to the properties file),
 * HostTraceLevel (0..5), HostSubscriptions (BO names or Name.Verb; all when unset),
 * HostEventStoreFactory (the CWConnectorEventStoreFactory of the default poll).
 */
public class Host {
    private static Host instance = new Host();

    private final Map<String, List<String>> props = new LinkedHashMap<>();
    private final Repository repository = new Repository();
    private File baseDir = new File(".");
    private int traceLevel;
    private CWConnectorAgent agent;
    public final List<BusinessObject> events = new ArrayList<>();
    public final List<BusinessObject> collaborations = new ArrayList<>();
    public PrintStream out = System.out;

    public static Host get() { return instance; }

    /** Starts afresh: no properties, definitions or agent. */
    public static Host reset() {
        instance = new Host();
        return instance;
    }

    /** Reads "name=value" lines; a name given more than once gets each value. Loads HostRepository. */
    public void loadProperties(String file) throws IOException {
        File f = new File(file);
        baseDir = f.getAbsoluteFile().getParentFile();
        try (BufferedReader r = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                int eq = t.indexOf('=');
                if (t.isEmpty() || t.startsWith("#") || eq <= 0) continue;
                props.computeIfAbsent(t.substring(0, eq).trim(), k -> new ArrayList<>()).add(t.substring(eq + 1).trim());
            }
        }
        String level = getProperty("HostTraceLevel");
        if (level != null) traceLevel = Integer.parseInt(level);
        String repo = getProperty("HostRepository");
        if (repo != null)
            for (String name : repo.split(","))
                repository.load(resolve(name.trim()).getPath());
    }

    public File resolve(String name) {
        File f = new File(name);
        return f.isAbsolute() || f.exists() ? f : new File(baseDir, name);
    }

    public void setProperty(String name, String value) {
        List<String> l = new ArrayList<>();
        l.add(value);
        props.put(name, l);
    }

    public String getProperty(String name) {
        List<String> l = props.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public List<String> getValues(String name) { return props.getOrDefault(name, new ArrayList<>()); }

    public Map<String, List<String>> properties() { return props; }

    /** The top-level properties, a dotted name making a property tree. */
    public CWProperty[] propertyTree() {
        CWProperty root = new CWProperty("Root", "");
        for (Map.Entry<String, List<String>> e : props.entrySet()) {
            CWProperty node = root;
            for (String part : e.getKey().split("\\.")) {
                CWProperty child = node.getHierChildProp(part);
                if (child == null) {
                    child = new CWProperty(part, null);
                    node.addChild(child);
                }
                node = child;
            }
            for (String v : e.getValue()) node.addValue(v);
        }
        return root.getHierChildProps();
    }

    public Repository repository() { return repository; }
    public int traceLevel() { return traceLevel; }
    public CWConnectorAgent agent() { return agent; }
    public void setAgent(CWConnectorAgent a) { agent = a; }

    public boolean isSubscribed(String boName, String verb) {
        List<String> subs = props.get("HostSubscriptions");
        if (subs == null) return true;
        for (String line : subs)
            for (String s : line.split(","))
                if (s.trim().equals(boName) || s.trim().equals(boName + "." + verb)) return true;
        return false;
    }

    public void trace(int level, String msg) {
        if (level <= traceLevel) out.println("[trace " + level + "] " + msg);
    }

    public void log(String msg) { out.println(msg); }

    public static String message(int num, int type, Object... inserts) {
        StringBuilder sb = new StringBuilder("Message ").append(num).append(' ').append(typeName(type));
        String sep = ": ";
        for (Object o : inserts) {
            sb.append(sep).append(o);
            sep = ", ";
        }
        return sb.toString();
    }

    private static String typeName(int type) {
        switch (type) {
            case 1: case 2: return "Info";
            case 3: case 4: return "Warning";
            case 5: case 6: return "Error";
            case 8: return "Fatal";
            default: return "Trace";
        }
    }
}
