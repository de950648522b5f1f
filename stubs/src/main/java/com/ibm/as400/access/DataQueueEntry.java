/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** An entry read from a data queue (for a keyed queue, without its key). */
public class DataQueueEntry {
    private final byte[] data;

    DataQueueEntry(byte[] data) { this.data = data; }

    public byte[] getData() { return data; }
}
