/* Stand-in for the procurement application's integration API (not served by any registry): an asynchronous reply's receiver. */
package ariba.util.messaging;

import ariba.integration.core.Message;

public interface ReplyCallback {
    void onReply(Message message);
    void onException(MessagingException e);
}
