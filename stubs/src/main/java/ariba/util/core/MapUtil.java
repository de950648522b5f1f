/* Stand-in for the procurement application's integration API (not served by any registry): map helpers. */
package ariba.util.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapUtil {
    /** A new empty map (insertion order kept). */
    public static Map map() { return new LinkedHashMap(); }
}
