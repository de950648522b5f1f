/* Stand-in for the procurement application's upgrade harness (not served by any registry): runs tasks. */
package ariba.tool.harness;

import ariba.tool.harness.tasks.HarnessTask;
import ariba.tool.harness.tasks.TaskArgs;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs one task from the command line: [-root &lt;dir&gt;] &lt;task class&gt; [name=value ...]. The task works
 * in the current directory (the server's root); with -root the harness runs itself again in that directory.
 * It calls the task's init and run, prints the result (2 SUCCESS, 3 FAILED), then each file the task added,
 * changed or removed below the directory.
 */
public class Harness {

    public static void main(String[] args) throws Exception {
        System.exit(run(args));
    }

    public static int run(String[] args) throws Exception {
        if (args.length > 1 && args[0].equals("-root")) {
            List<String> cmd = new ArrayList<>();
            cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            cmd.add("-cp");
            StringBuilder cp = new StringBuilder();
            for (String e : System.getProperty("java.class.path").split(File.pathSeparator))
                cp.append(cp.length() == 0 ? "" : File.pathSeparator).append(new File(e).getAbsolutePath());
            cmd.add(cp.toString());
            cmd.add(Harness.class.getName());
            for (int i = 2; i < args.length; i++) cmd.add(args[i]);
            Process p = new ProcessBuilder(cmd).directory(new File(args[1])).redirectErrorStream(true).start();
            try (InputStream in = p.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0;) System.out.write(buf, 0, n);
            }
            System.out.flush();
            return p.waitFor();
        }
        HarnessTask task = (HarnessTask) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        TaskArgs taskArgs = new TaskArgs();
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0) taskArgs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        HarnessContext context = new HarnessContext();
        context.set("root", new File("").getAbsolutePath());
        String name = args[0].substring(args[0].lastIndexOf('.') + 1);
        Map<String, Long> before = snapshot();
        if (!task.init(name, taskArgs, context, new Harness())) {
            System.out.println(name + ": init failed");
            report(before);
            return 1;
        }
        int status = task.run();
        System.out.println(name + ": run " + status + (status == HarnessTask.SUCCESS ? " (SUCCESS)" : " (FAILED)"));
        report(before);
        return status == HarnessTask.SUCCESS ? 0 : 1;
    }

    private static Map<String, Long> snapshot() {
        Map<String, Long> m = new TreeMap<>();
        walk(new File("."), "", m);
        return m;
    }

    private static void walk(File dir, String prefix, Map<String, Long> m) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String path = prefix + f.getName();
            if (f.isDirectory()) walk(f, path + "/", m);
            else m.put(path, f.length() * 31 + contentHash(f));
        }
    }

    private static int contentHash(File f) {
        try {
            return java.util.Arrays.hashCode(java.nio.file.Files.readAllBytes(f.toPath()));
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    private static void report(Map<String, Long> before) {
        Map<String, Long> after = snapshot();
        for (Map.Entry<String, Long> e : after.entrySet()) {
            Long b = before.get(e.getKey());
            if (b == null) System.out.println("  added   " + e.getKey());
            else if (!b.equals(e.getValue())) System.out.println("  changed " + e.getKey());
        }
        for (String k : before.keySet())
            if (!after.containsKey(k)) System.out.println("  removed " + k);
    }
}
