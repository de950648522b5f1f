/* Stand-in for the procurement application's integration API (not served by any registry): a class's metadata. */
package ariba.integration.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Metadata of one application class of a variant, read from the variant's Classes.table: the entry
 * "Name = { Fields = { field = type; list = (type); ... }; Suffix = ...; Vector = true; }" gives the fields in
 * order; a type in parentheses is a vector of that type. Java types (java.*, ariba.util.core.Date and
 * primitives) are native, other types name classes of the variant.
 */
public class ClassMeta {
    private final String name;
    private final String variant;
    private final String suffix;
    private final boolean vector;
    private final Map<String, String> types = new LinkedHashMap<>();
    private final Map<String, Boolean> vectors = new LinkedHashMap<>();

    public ClassMeta(String name, String variant, Map entry) {
        this.name = name;
        this.variant = variant;
        this.suffix = entry.get("Suffix") == null ? "" : (String) entry.get("Suffix");
        this.vector = "true".equals(entry.get("Vector"));
        Map fields = (Map) entry.get("Fields");
        if (fields != null)
            for (Iterator it = fields.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Object t = e.getValue();
                boolean list = t instanceof List;
                types.put((String) e.getKey(), list ? (String) ((List) t).get(0) : (String) t);
                vectors.put((String) e.getKey(), list);
            }
    }

    public String getName() { return name; }
    public String getVariantName() { return variant; }
    public String getSuffix() { return suffix; }
    public boolean isVector() { return vector; }
    public String[] getFieldNames() { return types.keySet().toArray(new String[0]); }
    public boolean hasField(String field) { return types.containsKey(field); }
    public String getFieldTypeName(String field) { return types.get(field); }
    public boolean isFieldVector(String field) { return Boolean.TRUE.equals(vectors.get(field)); }

    public boolean isFieldNative(String field) {
        String t = types.get(field);
        return t != null && (t.startsWith("java.") || t.equals("ariba.util.core.Date") || !t.contains("."));
    }

    public String toString() { return name + types; }
}
