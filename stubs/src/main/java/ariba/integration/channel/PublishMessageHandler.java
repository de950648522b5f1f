/* Stand-in for the procurement application's integration API (not served by any registry): handler of publish messages. */
package ariba.integration.channel;

import ariba.integration.core.Message;
import ariba.util.messaging.MessagingException;

public abstract class PublishMessageHandler extends MessageHandler {
    public abstract void processRequest(Message message) throws MessagingException;
}
