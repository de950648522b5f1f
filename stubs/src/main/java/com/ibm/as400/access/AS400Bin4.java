/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A signed 4-byte big-endian binary number. */
public class AS400Bin4 implements AS400DataType {
    public int getByteLength() { return 4; }

    public byte[] toBytes(Object javaValue) {
        long v = ((Number) javaValue).longValue();
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) throw new IllegalArgumentException(v + " does not fit 4 signed bytes");
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public int toInt(byte[] data, int offset) {
        return (data[offset] << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    }

    public Object toObject(byte[] data, int offset) { return toInt(data, offset); }
}
