/* Stand-in for the procurement application's integration API (not served by any registry): the integration server's manager. */
package ariba.integration.server;

import ariba.integration.application.Application;
import ariba.integration.application.MessageContext;
import ariba.integration.application.MetadataProvider;
import ariba.integration.channel.Channel;
import ariba.integration.channel.MessageHandler;
import ariba.integration.core.ConfigurationException;
import ariba.integration.core.Message;
import ariba.integration.core.MessageConfiguration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The running server's state (set up by ApplicationServer): node name, database-load mode, the application,
 * its metadata, the message configurations of each partition and the channels that carry them. A message
 * configuration's handler is made by its channel the first time the configuration is asked for.
 */
public class AMFManager {
    private static AMFManager instance = new AMFManager("", false);

    private final String nodeName;
    private final boolean doingLoadDB;
    private final Application application = new Application();
    private final MetadataProvider metadataProvider = new MetadataProvider();
    final Map<String, Map<String, MessageConfiguration>> configurations = new LinkedHashMap<>();
    final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<MessageConfiguration, MessageHandler> handlers = new LinkedHashMap<>();
    private final ThreadLocal<Boolean> threadContext = new ThreadLocal<>();

    AMFManager(String nodeName, boolean doingLoadDB) {
        this.nodeName = nodeName;
        this.doingLoadDB = doingLoadDB;
    }

    static void setAMFManager(AMFManager m) { instance = m; }

    public static AMFManager getAMFManager() { return instance; }

    public String getNodeName() { return nodeName; }
    public boolean isDoingLoadDB() { return doingLoadDB; }
    public Application getApplication() { return application; }
    public MetadataProvider getMetadataProvider() { return metadataProvider; }

    /** The message configurations of the partition by topic name; each one's handler is made ready. */
    public Map getMessageConfigurations(String partition) {
        Map<String, MessageConfiguration> m = configurations.getOrDefault(partition, new LinkedHashMap<>());
        for (MessageConfiguration mc : m.values()) getMessageHandler(mc);
        return new LinkedHashMap<>(m);
    }

    /** The handler of the configuration, made by its channel; null when the channel cannot take its type. */
    public synchronized MessageHandler getMessageHandler(MessageConfiguration mc) {
        if (handlers.containsKey(mc)) return handlers.get(mc);
        Channel channel = channels.get(mc.getChannelName());
        MessageHandler h = null;
        if (channel != null && channel.canProcessMessageOfType(mc.getMessageDefinition().getMessageType())) {
            try {
                h = channel.getMessageHandler(mc);
            } catch (ConfigurationException e) {
                application.record("configuration " + mc + " failed: " + e.getMessage());
                return null;
            }
            if (h != null) {
                h.initInternal(mc, channel);
                h.initialize();
            }
        }
        handlers.put(mc, h);
        return h;
    }

    public void initThreadContext() { threadContext.set(Boolean.TRUE); }
    public void releaseThreadContext() { threadContext.remove(); }

    /** A context for the message; the calling thread must have a thread context. */
    public MessageContext initMessageContext(Message message) {
        if (threadContext.get() == null) throw new IllegalStateException("No thread context for " + message);
        return application.initMessageContext(message);
    }

    /** Ends the message's work: the objects it created are stored. */
    public void releaseMessageContext(MessageContext context) { application.release(context); }
}
