/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** An unsigned 4-byte big-endian binary number, 0 to 4294967295. */
public class AS400UnsignedBin4 implements AS400DataType {
    public int getByteLength() { return 4; }

    public byte[] toBytes(Object javaValue) {
        long v = ((Number) javaValue).longValue();
        if (v < 0 || v > 0xffffffffL) throw new IllegalArgumentException(v + " does not fit 4 unsigned bytes");
        return new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    public long toLong(byte[] data, int offset) { return new AS400Bin4().toInt(data, offset) & 0xffffffffL; }

    public Object toObject(byte[] data, int offset) { return toLong(data, offset); }
}
