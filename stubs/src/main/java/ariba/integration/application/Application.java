/* Stand-in for the procurement application (not served by any registry): its object store. */
package ariba.integration.application;

import ariba.integration.core.Message;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;
import java.util.Map;

/** The application: the objects stored in it and the messages delivered to it, each printed as it happens. */
public class Application {
    public final List<String> log = new CopyOnWriteArrayList<>(); // the adapter's threads write while others read

    public MessageContext initMessageContext(Message message) { return new MessageContext(message); }

    /** Stores a created object. */
    public void store(String className, Map object) { record("created " + className + " " + object); }

    /** Takes a message the channel hands on. */
    public void deliver(Message message) {
        record("delivered " + message.getTopic() + ": " + message.getSubscribeData());
    }

    public synchronized void record(String line) {
        log.add(line);
        System.out.println("[application] " + line);
    }

    /** Ends a message's work: commits the objects it created. */
    public void release(MessageContext context) { context.commit(); }
}
