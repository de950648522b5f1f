/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** An unsigned 2-byte big-endian binary number, 0 to 65535. */
public class AS400UnsignedBin2 implements AS400DataType {
    public int getByteLength() { return 2; }

    public byte[] toBytes(Object javaValue) {
        long v = ((Number) javaValue).longValue();
        if (v < 0 || v > 0xffff) throw new IllegalArgumentException(v + " does not fit 2 unsigned bytes");
        return new byte[] {(byte) (v >> 8), (byte) v};
    }

    public int toInt(byte[] data, int offset) { return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff); }

    public Object toObject(byte[] data, int offset) { return toInt(data, offset); }
}
