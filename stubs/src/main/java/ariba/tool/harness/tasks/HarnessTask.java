/* Stand-in for the procurement application's upgrade harness (not served by any registry): a task. */
package ariba.tool.harness.tasks;

import ariba.tool.harness.Harness;
import ariba.tool.harness.HarnessContext;

/** A step of an upgrade: init reads the arguments (false stops the harness), run does the work. */
public abstract class HarnessTask {
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;
    private String name;

    public boolean init(String name, TaskArgs args, HarnessContext context, Harness harness) {
        this.name = name;
        return true;
    }

    public String getName() { return name; }

    public abstract int run();
}
