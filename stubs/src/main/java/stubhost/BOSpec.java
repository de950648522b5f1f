/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package stubhost;

import CxCommon.CxObjectAttr;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A business object definition read from a repository file. */
public class BOSpec {
    public final String name;
    public String version = "1.0.0";
    public String appText = "";
    public final List<CxObjectAttr> attrs = new ArrayList<>();
    public final Map<String, String> verbs = new LinkedHashMap<>();

    public BOSpec(String name) { this.name = name; }

    public int indexOf(String attrName) {
        for (int i = 0; i < attrs.size(); i++)
            if (attrs.get(i).getName().equals(attrName)) return i;
        return -1;
    }
}
