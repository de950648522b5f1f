/* Stand-in for the procurement application's integration API (not served by any registry): a message definition. */
package ariba.integration.core;

import java.util.List;
import java.util.Map;

/**
 * One entry of a variant's messages/MessageDefinition.table: "Name = { TopicName = ...; MessageType =
 * Publish|Request|Subscribe|Service; Signature = { Request = { MergedSchema = class; }; Pull = { Schemas =
 * (class, ...); }; Reply = { Schema = class; }; Subscribe = { Schema = class; }; Error = { Schema = class; }; }; }".
 */
public class MessageDefinition {
    public static final String[] TYPES = {"", "Publish", "Request", "Subscribe", "Service"};
    private final String name;
    private final Map entry;

    public MessageDefinition(String name, Map entry) {
        this.name = name;
        this.entry = entry;
    }

    public String getName() { return name; }
    public String getTopicName() { return (String) entry.get("TopicName"); }

    public int getMessageType() {
        for (int i = 1; i < TYPES.length; i++)
            if (TYPES[i].equals(entry.get("MessageType"))) return i;
        return 0;
    }

    public String getMessageTypeString() { return String.valueOf(entry.get("MessageType")); }

    private Object signature(String part, String key) {
        Map sig = (Map) entry.get("Signature");
        Map p = sig == null ? null : (Map) sig.get(part);
        return p == null ? null : p.get(key);
    }

    public String getRequestMergedSchema() { return (String) signature("Request", "MergedSchema"); }

    public String[] getPullSchemas() {
        List l = (List) signature("Pull", "Schemas");
        return l == null ? new String[0] : (String[]) l.toArray(new String[0]);
    }

    public String getReplySchema() { return (String) signature("Reply", "Schema"); }
    public String getSubscribeSchema() { return (String) signature("Subscribe", "Schema"); }
    public String getErrorSchema() { return (String) signature("Error", "Schema"); }
}
