/* Stand-in for the host program that starts connectors, ODAs and data handlers (not in the repo): the launcher. */
package stubhost;

import AppSide_Connector.BOHandlerBase;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.ReturnStatusDescriptor;
import com.valredor.DataHandlers.DataHandler;
import com.valredor.ODK.*;
import com.valredor.cwconnectorapi.*;
import com.valredor.cwconnectorapi.exceptions.CWException;
import java.io.*;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part.
 * <pre>
 * connector   &lt;agent class&gt; &lt;properties&gt; [poll [n]] [verb &lt;BO file&gt;] [wait &lt;s&gt;] [terminate] ...
 *             (first runs each HostServices class: the stand-in of a server the connector talks to)
 * oda         &lt;ODA class&gt; &lt;properties&gt;        (HostTreeNodes, HostTreePattern, HostGenerate, HostOutput)
 * datahandler &lt;handler class or -&gt; &lt;properties&gt; &lt;input file&gt;   (HostDataHandlerMO, HostMimeType,
 *             HostDataHandlerBO: the BO the handler fills, else it names the BO itself)
 * run         &lt;class&gt; [args...]               (a command-line tool's main)
 * </pre>
 * A BO file holds "Name.Verb", then "attr=value" lines; a child's attribute is "child.attr" or "child[i].attr".
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        int status;
        try {
            status = run(args);
        } catch (Throwable t) {
            t.printStackTrace();
            status = 1;
        }
        System.out.flush();
        // The host ends the process after the run, failed or not, as after a connector's terminate (threads may remain).
        System.exit(status < 0 ? -status : status);
    }

    public static int run(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: connector|oda|datahandler|run <class> [properties] ...");
            return 2;
        }
        if (args[0].equals("run")) {
            String[] rest = new String[args.length - 2];
            System.arraycopy(args, 2, rest, 0, rest.length);
            Class.forName(args[1]).getMethod("main", String[].class).invoke(null, (Object) rest);
            return 0;
        }
        Host host = Host.reset();
        if (args.length > 2) host.loadProperties(args[2]);
        switch (args[0]) {
            case "connector": return connector(host, args);
            case "oda": return oda(host, args[1]);
            case "datahandler": return datahandler(host, args[1], args[3]);
            default:
                System.err.println("unknown mode " + args[0]);
                return 2;
        }
    }

    private static int connector(Host host, String[] args) throws Exception {
        for (String service : host.getValues("HostServices"))
            ((Runnable) Class.forName(service).getDeclaredConstructor().newInstance()).run();
        CWConnectorAgent agent = (CWConnectorAgent) Class.forName(args[1]).getDeclaredConstructor().newInstance();
        host.setAgent(agent);
        int status = agent.init();
        host.out.println("init: " + status);
        if (status != 0) return status;
        for (int i = 3; i < args.length; i++) {
            switch (args[i]) {
                case "poll": {
                    int n = i + 1 < args.length && args[i + 1].matches("\\d+") ? Integer.parseInt(args[++i]) : 1;
                    for (int k = 0; k < n; k++) host.out.println("pollForEvents: " + agent.pollForEvents());
                    break;
                }
                case "verb":
                    verb(host, agent, readBO(host.resolve(args[++i]).getPath()));
                    break;
                case "wait":
                    Thread.sleep((long) (Double.parseDouble(args[++i]) * 1000));
                    break;
                case "terminate":
                    host.out.println("terminate: " + agent.terminate());
                    break;
                default:
                    host.out.println("unknown command " + args[i]);
                    return 2;
            }
        }
        return 0;
    }

    /** Runs the BO's verb on the agent's handler for it and prints the status and the BO. */
    public static int verb(Host host, CWConnectorAgent agent, BusinessObject bo) throws Exception {
        int status;
        CWConnectorBOHandler h = agent.getConnectorBOHandlerForBO(bo.getName());
        if (h != null) {
            try {
                status = h.doVerbFor(new CWConnectorBusObj(bo));
            } catch (CWException e) {
                host.out.println("doVerbFor " + bo.getName() + "." + bo.getVerb() + " failed: " + e.getClass().getSimpleName()
                        + " (status " + e.getStatus() + "): " + e.getMessage());
                return e.getStatus();
            }
        } else {
            Method m = agent.getClass().getMethod("getBOHandlerForBO", String.class);
            ReturnStatusDescriptor rsd = new ReturnStatusDescriptor();
            status = ((BOHandlerBase) m.invoke(agent, bo.getName())).doVerbFor(bo, rsd);
            if (rsd.getErrorString() != null) host.out.println("error: " + rsd.getErrorString());
        }
        host.out.println("doVerbFor " + bo.getName() + "." + bo.getVerb() + ": " + status + "\n" + bo.dump());
        return status;
    }

    /** Reads a BO file: "Name.Verb", then "path=value" lines. */
    public static BusinessObject readBO(String file) throws Exception {
        try (BufferedReader r = new BufferedReader(new FileReader(file))) {
            BusinessObject bo = null;
            String line;
            while ((line = r.readLine()) != null) {
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) continue;
                if (bo == null) {
                    int dot = t.lastIndexOf('.');
                    String name = dot > 0 ? t.substring(0, dot) : t;
                    if (Host.get().repository().get(name) == null) throw new IOException("No business object definition " + name);
                    bo = new BusinessObject(name);
                    if (dot > 0) bo.setVerb(t.substring(dot + 1));
                    continue;
                }
                int eq = line.indexOf('=');
                if (eq > 0) bo.setAttributeWithCreate(line.substring(0, eq).trim(), line.substring(eq + 1));
            }
            return bo;
        }
    }

    /** Sets the "path=value" lines of a BO file (the first line, its name, is skipped) into the BO. */
    public static void fillBO(String file, BusinessObject bo) throws Exception {
        boolean named = false;
        for (String line : java.nio.file.Files.readAllLines(new File(file).toPath())) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            int eq = line.indexOf('=');
            if (named && eq > 0) bo.setAttributeWithCreate(line.substring(0, eq).trim(), line.substring(eq + 1));
            named = true;
        }
    }

    private static int oda(Host host, String cls) throws Exception {
        Object agent = Class.forName(cls).getDeclaredConstructor().newInstance();
        ODKUtility util = ODKUtility.getODKUtility();
        try {
            if (agent instanceof ODKAgentBase2) ((ODKAgentBase2) agent).getMetaData();
            util.setAgentProperties(agent instanceof ODKAgentBase ? ((ODKAgentBase) agent).getAgentProperties()
                    : ((ODKAgentBase2) agent).getAgentProperties());
            if (agent instanceof ODKAgentBase) ((ODKAgentBase) agent).init();
            else ((ODKAgentBase2) agent).init();
            host.out.println("init: done");
            for (String path : host.getValues("HostTreeNodes")) {
                TreeNode[] nodes = agent instanceof ODKAgentBase ? ((ODKAgentBase) agent).getTreeNodes(path)
                        : ((ODKAgentBase2) agent).getTreeNodes(path, host.getProperty("HostTreePattern"));
                host.out.println("tree " + (path.isEmpty() ? "(root)" : path) + ":");
                printNodes(host, nodes, "  ");
            }
            List<String> names = host.getValues("HostGenerate");
            if (!names.isEmpty()) {
                String[] n = names.toArray(new String[0]);
                BusObjDef[] defs;
                if (agent instanceof ODKAgentBase) {
                    defs = ((ODKAgentBase) agent).generateDefs(n);
                } else {
                    ContentMetaData cmd = ((IGeneratesBoDefs) agent).generateBoDefs(n);
                    if (cmd.handle >= 0) {
                        defs = ((IGeneratesBoDefs) agent).getBoDefs(cmd.handle);
                    } else {
                        // no handle for the lot: the count definitions are fetched one by one, by index
                        List<BusObjDef> all = new ArrayList<>();
                        for (int k = 0; k < cmd.count; k++) all.addAll(java.util.Arrays.asList(((IGeneratesBoDefs) agent).getBoDefs(k)));
                        defs = all.toArray(new BusObjDef[0]);
                    }
                }
                String text = DefWriter.write(defs);
                host.out.print(text);
                String out = host.getProperty("HostOutput");
                if (out != null) {
                    File f = host.resolve(out);
                    if (f.getAbsoluteFile().getParentFile() != null) f.getAbsoluteFile().getParentFile().mkdirs();
                    try (Writer w = new FileWriter(f)) {
                        w.write(text);
                    }
                    host.out.println("written: " + out + " (" + defs.length + " definitions)");
                }
            }
        } catch (ODKException e) {
            host.out.println("ODKException: " + e.getMsg());
            return 1;
        } finally {
            if (agent instanceof ODKAgentBase) ((ODKAgentBase) agent).terminate();
            else ((ODKAgentBase2) agent).terminate();
        }
        return 0;
    }

    private static void printNodes(Host host, TreeNode[] nodes, String indent) {
        if (nodes == null) return;
        for (TreeNode t : nodes) {
            host.out.println(indent + t.name + (t.isExpandable ? " +" : "") + (t.isGeneratable ? " *" : "")
                    + (t.description != null && !t.description.isEmpty() ? "  - " + t.description : ""));
            printNodes(host, t.children, indent + "  ");
        }
    }

    private static int datahandler(Host host, String cls, String input) throws Exception {
        DataHandler.setConfigMOName(host.getProperty("HostDataHandlerMO"));
        DataHandler dh = DataHandler.createHandler(cls.equals("-") ? null : cls, host.getProperty("HostMimeType"), null);
        if (dh == null) return 1;
        String configName = host.getProperty("HostDataHandlerConfig");
        Object config = configName == null ? null : new BusinessObject(configName);
        String boName = host.getProperty("HostDataHandlerBO");
        BusinessObjectInterface bo = boName == null ? null : new BusinessObject(boName);
        try (InputStream in = new FileInputStream(host.resolve(input))) {
            if (bo == null) bo = dh.getBO((Object) in, config);
            else dh.getBO((Object) in, bo, config);
        } catch (Exception e) {
            host.out.println("getBO failed: " + e.getClass().getName() + ": " + e.getMessage());
            return 1;
        }
        host.out.println("BO:\n" + bo.dump());
        try {
            host.out.println("String:\n" + dh.getStringFromBO(bo, config));
        } catch (Exception e) {
            host.out.println("getStringFromBO failed: " + e.getClass().getName() + ": " + e.getMessage());
            return 1;
        }
        return 0;
    }
}
