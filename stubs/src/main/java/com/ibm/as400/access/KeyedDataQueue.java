/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.io.IOException;

/** A data queue whose entries carry a key; a read takes the first entry with an equal key. */
public class KeyedDataQueue extends BaseDataQueue {
    public KeyedDataQueue(AS400 system, String path) { super(system, path); }

    boolean keyed() { return true; }

    public int getKeyLength() throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        return queue().keyLength;
    }

    /** Reads by a text key, converted in the queue's CCSID and blank-padded to the key length. */
    public DataQueueEntry read(String key) throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        Server.Queue q = queue();
        return take(q, new AS400Text(q.keyLength, q.ccsid).toBytes(key));
    }

    public DataQueueEntry read(byte[] key) throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        Server.Queue q = queue();
        return take(q, checked(q, key));
    }

    public void write(byte[] key, byte[] data) throws AS400SecurityException, ErrorCompletingRequestException, IOException,
            IllegalObjectTypeException, InterruptedException, ObjectDoesNotExistException {
        Server.Queue q = queue();
        add(q, checked(q, key), data);
    }

    private byte[] checked(Server.Queue q, byte[] key) {
        if (key.length != q.keyLength)
            throw new IllegalArgumentException("Key length " + key.length + " is not the key length " + q.keyLength + " of " + path);
        return key;
    }
}
