/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

/** A data queue on the system, named by its IFS path (/QSYS.LIB/LIB.LIB/QUEUE.DTAQ). */
public abstract class BaseDataQueue {
    final AS400 system;
    final String path;

    BaseDataQueue(AS400 system, String path) {
        this.system = system;
        this.path = path;
    }

    abstract boolean keyed();

    /** The queue, signed on; a queue of the other kind is refused. */
    Server.Queue queue() throws AS400SecurityException, IOException, IllegalObjectTypeException, ObjectDoesNotExistException {
        Server.Queue q = system.connect().queue(path);
        if ((q.keyLength > 0) != keyed())
            throw new IllegalObjectTypeException("CPF9502 " + path + (keyed() ? " is not a keyed data queue." : " is a keyed data queue."));
        return q;
    }

    public boolean exists() throws AS400SecurityException, ErrorCompletingRequestException, IOException, IllegalObjectTypeException,
            InterruptedException {
        try {
            queue();
            return true;
        } catch (ObjectDoesNotExistException e) {
            return false;
        }
    }

    public int getMaxEntryLength() throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        return queue().maxEntryLength;
    }

    public int getCcsid() throws AS400SecurityException, ErrorCompletingRequestException, IOException, IllegalObjectTypeException,
            InterruptedException, ObjectDoesNotExistException {
        return queue().ccsid;
    }

    /** The queue's object name, without library and type. */
    public String getName() {
        String n = path.substring(path.lastIndexOf('/') + 1);
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    /** Adds an entry, refusing data longer than the queue's entries. */
    void add(Server.Queue q, byte[] key, byte[] data) {
        if (data.length > q.maxEntryLength)
            throw new IllegalArgumentException("Length of data (" + data.length + ") is more than the entry length of " + path);
        synchronized (q) {
            q.entries.add(new byte[][] {key, data.clone()});
        }
    }

    /** Takes the first entry (with that key), null when there is none. */
    DataQueueEntry take(Server.Queue q, byte[] key) {
        synchronized (q) {
            byte[][] e = q.take(key);
            return e == null ? null : new DataQueueEntry(e[1]);
        }
    }
}
