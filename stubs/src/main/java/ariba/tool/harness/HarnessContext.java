/* Stand-in for the procurement application's upgrade harness (not served by any registry): its variables. */
package ariba.tool.harness;

import java.util.LinkedHashMap;
import java.util.Map;

/** The harness's variables; a task argument's "${name}" is replaced by the variable's value. */
public class HarnessContext {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public void set(String name, String value) { variables.put(name, value); }

    public String resolve(String value) {
        if (value == null) return null;
        for (Map.Entry<String, String> e : variables.entrySet()) value = value.replace("${" + e.getKey() + "}", e.getValue());
        return value;
    }
}
