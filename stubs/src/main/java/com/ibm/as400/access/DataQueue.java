/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

/** A data queue read first in, first out. */
public class DataQueue extends BaseDataQueue {
    public DataQueue(AS400 system, String path) { super(system, path); }

    boolean keyed() { return false; }

    /** The next entry, removed from the queue; null when the queue is empty. */
    public DataQueueEntry read() throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        return take(queue(), null);
    }

    public void write(byte[] data) throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        add(queue(), null, data);
    }
}
