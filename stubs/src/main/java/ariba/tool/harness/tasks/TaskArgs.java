/* Stand-in for the procurement application's upgrade harness (not served by any registry): a task's arguments. */
package ariba.tool.harness.tasks;

import ariba.tool.harness.HarnessContext;
import java.util.LinkedHashMap;
import java.util.Map;

/** The name=value arguments of one task. */
public class TaskArgs {
    private final Map<String, String> args = new LinkedHashMap<>();

    public void put(String name, String value) { args.put(name, value); }

    /** The argument's value resolved in the context; null when not given. */
    public String getArg(String name, HarnessContext context) { return context.resolve(args.get(name)); }
}
