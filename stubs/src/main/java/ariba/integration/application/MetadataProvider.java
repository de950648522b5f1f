/* Stand-in for the procurement application's integration API (not served by any registry): the metadata it serves. */
package ariba.integration.application;

import ariba.integration.core.ClassMeta;
import java.util.LinkedHashMap;
import java.util.Map;

/** The partitions, the variant each belongs to, and the class metadata of each variant. */
public class MetadataProvider {
    private final Map<String, String> partitionVariants = new LinkedHashMap<>();
    private final Map<String, Map<String, ClassMeta>> classes = new LinkedHashMap<>();

    public void addPartition(String partition, String variant) { partitionVariants.put(partition, variant); }

    public void addClassMeta(ClassMeta cm) {
        classes.computeIfAbsent(cm.getVariantName(), k -> new LinkedHashMap<>()).put(cm.getName(), cm);
    }

    public String[] getPartitions() { return partitionVariants.keySet().toArray(new String[0]); }

    /** The variant of the partition, null for an unknown partition. */
    public String getVariant(String partition) { return partitionVariants.get(partition); }

    /** The class's metadata in the variant, null when the variant has no such class. */
    public ClassMeta getClassMeta(String className, String variant) {
        Map<String, ClassMeta> m = classes.get(variant);
        return m == null ? null : m.get(className);
    }

    /** Every class of the variant, by name. */
    public Map getClassMetas(String variant) { return new LinkedHashMap<>(classes.getOrDefault(variant, new LinkedHashMap<>())); }
}
