/* Stand-in for the procurement application's integration API (not served by any registry): an application failure. */
package ariba.util.messaging;

public class ApplicationException extends MessagingException {
    public ApplicationException(String msg) { super(msg); }
}
