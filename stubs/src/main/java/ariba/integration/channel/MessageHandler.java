/* Stand-in for the procurement application's integration API (not served by any registry): a channel's message handler. */
package ariba.integration.channel;

import ariba.integration.core.MessageConfiguration;

/** Handles the messages of one configuration for its channel. */
public abstract class MessageHandler {
    private MessageConfiguration configuration;
    private Channel channel;

    /** Joins the handler to its configuration and channel (before initialize). */
    public void initInternal(MessageConfiguration configuration, Channel channel) {
        this.configuration = configuration;
        this.channel = channel;
    }

    public MessageConfiguration getMessageConfiguration() { return configuration; }
    public Channel getChannel() { return channel; }
    public abstract void initialize();
}
