/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A signed 2-byte big-endian binary number. */
public class AS400Bin2 implements AS400DataType {
    public int getByteLength() { return 2; }

    public byte[] toBytes(Object javaValue) {
        long v = ((Number) javaValue).longValue();
        if (v < Short.MIN_VALUE || v > Short.MAX_VALUE) throw new IllegalArgumentException(v + " does not fit 2 signed bytes");
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    public short toShort(byte[] data, int offset) { return (short) ((data[offset] << 8) | (data[offset + 1] & 0xff)); }

    public Object toObject(byte[] data, int offset) { return toShort(data, offset); }
}
