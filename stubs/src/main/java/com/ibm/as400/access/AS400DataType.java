/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A conversion between a Java value and the system's bytes for one data type. */
public interface AS400DataType {
    int getByteLength();
    byte[] toBytes(Object javaValue);
    Object toObject(byte[] data, int offset);
}
