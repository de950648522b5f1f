/* Stand-in for the procurement application's integration API (not served by any registry): a message's work in the application. */
package ariba.integration.application;

import ariba.integration.core.ClassMeta;
import ariba.integration.core.Message;
import ariba.integration.server.AMFManager;
import ariba.util.messaging.MessagingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application's side of one message: objects the channel asks it to create (checked against the class
 * metadata of the message's variant) and the reply it prepares; a fatal exception goes to the application's log.
 * With auto-commit on, a created object is stored in the application at once; otherwise when the context is released.
 */
public class MessageContext {
    private final Message message;
    private final List<Object[]> pending = new ArrayList<>();
    private boolean autoCommit = true;
    private Map replyParams;

    public MessageContext(Message message) { this.message = message; }

    public Message getMessage() { return message; }
    public void setAutoCommit(boolean on) { autoCommit = on; }

    public void setFatalException(MessagingException e) {
        AMFManager.getAMFManager().getApplication().record("fatal " + message.getTopic() + ": " + e.getMessage());
    }

    /** Readies the context for the reply of its message. */
    public void prepareForReply() {
        if (replyParams == null) replyParams = new LinkedHashMap();
    }

    /** Readies the context for the reply, with the reply's parameters (operation, partition, class, event source). */
    public void prepareForReply(Map params) {
        replyParams = new LinkedHashMap(params);
        message.setReplyMessageParamData(replyParams);
    }

    private String variant() {
        return AMFManager.getAMFManager().getMetadataProvider().getVariant(message.getMessageConfiguration().getPartitionName());
    }

    /**
     * Creates an object of the class from the data: every key must be a field of the class; a non-native
     * field's map (or a vector's maps) becomes an object of the field's type. Null when the class or a field
     * is unknown.
     */
    public synchronized Object createObjectFromData(String className, Map data) {
        Map obj = build(className, data);
        if (obj == null) return null;
        if (autoCommit) AMFManager.getAMFManager().getApplication().store(className, obj);
        else pending.add(new Object[]{className, obj});
        return obj;
    }

    private Map build(String className, Map data) {
        ClassMeta cm = AMFManager.getAMFManager().getMetadataProvider().getClassMeta(className, variant());
        if (cm == null || data == null) return null;
        Map obj = new LinkedHashMap();
        for (Iterator it = data.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String field = (String) e.getKey();
            if (!cm.hasField(field)) return null;
            Object v = e.getValue();
            if (!cm.isFieldNative(field) && v != null) {
                if (v instanceof List) {
                    List l = new ariba.util.core.Vector();
                    for (Object item : (List) v) {
                        Object child = item instanceof Map ? build(cm.getFieldTypeName(field), (Map) item) : null;
                        if (child == null) return null;
                        l.add(child);
                    }
                    v = l;
                } else {
                    v = v instanceof Map ? build(cm.getFieldTypeName(field), (Map) v) : null;
                    if (v == null) return null;
                }
            }
            obj.put(field, v);
        }
        return obj;
    }

    /** The data of an application object (a map) as the class's fields hold it; null for an unknown class. */
    public Map createDataFromObject(String className, Object object) {
        ClassMeta cm = AMFManager.getAMFManager().getMetadataProvider().getClassMeta(className, variant());
        if (cm == null || !(object instanceof Map)) return null;
        Map data = new LinkedHashMap();
        for (String f : cm.getFieldNames())
            if (((Map) object).get(f) != null) data.put(f, ((Map) object).get(f));
        return data;
    }

    /** Stores the objects created since the last commit. */
    synchronized void commit() {
        for (Object[] p : pending) AMFManager.getAMFManager().getApplication().store((String) p[0], (Map) p[1]);
        pending.clear();
    }
}
