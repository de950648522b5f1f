/* Stand-in for the procurement application's integration API (not served by any registry): a channel. */
package ariba.integration.channel;

import ariba.integration.core.ConfigurationException;
import ariba.integration.core.MessageConfiguration;
import java.util.Map;

/** A way out of the application: configured by its parameters, handing out a handler per message configuration. */
public abstract class Channel {
    public abstract void initialize(Map parms) throws ConfigurationException;
    public abstract boolean canProcessMessageOfType(int messageType);
    public abstract MessageHandler getMessageHandler(MessageConfiguration msgConf) throws ConfigurationException;
    public abstract void releaseMessageHandler(MessageHandler handler);
    public abstract MetaEventProcessor getMetaEventProcessor();
    public abstract boolean isActive();
    public abstract void start();
    public abstract void stop();
    public abstract void shutdown();
}
