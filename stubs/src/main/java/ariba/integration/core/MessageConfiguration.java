/* Stand-in for the procurement application's integration API (not served by any registry): a message configuration. */
package ariba.integration.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message definition as configured for one partition and channel: an entry of
 * partitions/&lt;partition&gt;/&lt;channel&gt;/MessageConfiguration.table, whose "Channel" map holds the channel
 * parameters (over the file's "Default" entry's).
 */
public class MessageConfiguration {
    private final MessageDefinition definition;
    private final String partition;
    private final String channelName;
    private final Map channelParameters = new LinkedHashMap();

    public MessageConfiguration(MessageDefinition definition, String partition, String channelName, Map defaults, Map entry) {
        this.definition = definition;
        this.partition = partition;
        this.channelName = channelName;
        if (defaults != null && defaults.get("Channel") instanceof Map) channelParameters.putAll((Map) defaults.get("Channel"));
        if (entry.get("Channel") instanceof Map) channelParameters.putAll((Map) entry.get("Channel"));
    }

    public MessageDefinition getMessageDefinition() { return definition; }
    public String getTopicName() { return definition.getTopicName(); }
    public String getPartitionName() { return partition; }
    public String getChannelName() { return channelName; }
    public String getRequestMergedMessageParamSchemaName() { return definition.getRequestMergedSchema(); }
    public Map getChannelParameters() { return channelParameters; }
    public String toString() { return partition + "/" + getTopicName() + channelParameters; }
}
