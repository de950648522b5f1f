/* Stand-in for the procurement application's integration API (not served by any registry): receiver of class metadata. */
package ariba.integration.channel;

import ariba.integration.core.ClassMeta;
import ariba.integration.core.ConfigurationException;
import java.util.Map;

/** Told the class metadata of a partition (class name to ClassMeta) when the channel starts. */
public interface MetaEventProcessor {
    void updateObjectMeta(String partition, Map metadata) throws ConfigurationException;
    void updateObjectMeta(ClassMeta classMeta) throws ConfigurationException;
}
