/* Stand-in for the procurement application's integration API (not served by any registry): handler of subscribe messages. */
package ariba.integration.channel;

import ariba.integration.core.Message;
import ariba.integration.server.AMFManager;
import ariba.util.messaging.MessagingException;

/** Hands messages from outside to the application, which subscribes to them. */
public abstract class SubscribeMessageHandler extends MessageHandler {
    public void processRequest(Message message) throws MessagingException {
        if (message.getMessageConfiguration() != getMessageConfiguration())
            throw new MessagingException("Message " + message.getTopic() + " is not of this handler's configuration");
        AMFManager.getAMFManager().getApplication().deliver(message);
    }
}
