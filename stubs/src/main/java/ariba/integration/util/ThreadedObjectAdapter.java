/* Stand-in for the procurement application's integration API (not served by any registry): object creation in threads. */
package ariba.integration.util;

import ariba.integration.application.MessageContext;
import ariba.util.messaging.MessagingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Creates objects in a message context on a pool of threads: each createObjectFromData queues one object;
 * after setNoMoreData, waitForDone waits for them all and fails when one could not be created.
 */
public class ThreadedObjectAdapter {
    private final MessageContext context;
    private final Map eventInfo;
    private final ExecutorService pool;
    private final List<Future<Object>> work = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private boolean noMoreData;

    public ThreadedObjectAdapter(MessageContext context, Map eventInfo, int threads) {
        this.context = context;
        this.eventInfo = eventInfo;
        this.pool = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public synchronized void createObjectFromData(Map eventInfo, String className, Map data) throws MessagingException {
        if (noMoreData) throw new MessagingException("No more data is taken for " + this.eventInfo);
        work.add(pool.submit(() -> {
            Object o = context.createObjectFromData(className, data);
            if (o == null) synchronized (failed) { failed.add(className + " " + data); }
            return o;
        }));
    }

    public synchronized void setNoMoreData() {
        noMoreData = true;
        pool.shutdown();
    }

    public void waitForDone() throws MessagingException {
        try {
            for (Future<Object> f : work) f.get();
        } catch (Exception e) {
            throw new MessagingException("Object creation failed", e);
        }
        if (!failed.isEmpty()) throw new MessagingException("Could not create " + failed);
    }
}
