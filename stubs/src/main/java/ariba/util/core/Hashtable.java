/* Stand-in for the procurement application's integration API (not served by any registry): its map class. */
package ariba.util.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The application's map: a hash map that keeps insertion order. */
public class Hashtable extends LinkedHashMap {
    public Hashtable() { }
    public Hashtable(Map m) { super(m); }
}
