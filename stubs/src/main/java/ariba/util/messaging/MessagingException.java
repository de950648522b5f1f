/* Stand-in for the procurement application's integration API (not served by any registry): a messaging failure. */
package ariba.util.messaging;

public class MessagingException extends Exception {
    public MessagingException(String msg) { super(msg); }
    public MessagingException(String msg, Throwable cause) { super(msg, cause); }
    public MessagingException(Throwable cause) { super(cause); }
}
