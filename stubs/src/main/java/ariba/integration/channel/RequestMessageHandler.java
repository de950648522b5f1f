/* Stand-in for the procurement application's integration API (not served by any registry): handler of request messages. */
package ariba.integration.channel;

import ariba.integration.core.Message;
import ariba.util.messaging.MessagingException;
import ariba.util.messaging.ReplyCallback;

/** Takes the application's requests: synchronously (the reply is in the message when it returns) or with a callback. */
public abstract class RequestMessageHandler extends MessageHandler {
    public abstract void processRequest(Message message) throws MessagingException;

    public void processRequestAsync(Message message, ReplyCallback callback) throws MessagingException {
        processRequest(message);
        callback.onReply(message);
    }
}
