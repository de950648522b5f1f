/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** An 8-byte IEEE binary floating point number. */
public class AS400Float8 implements AS400DataType {
    public int getByteLength() { return 8; }

    public byte[] toBytes(Object javaValue) {
        long bits = Double.doubleToLongBits(((Number) javaValue).doubleValue());
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) b[i] = (byte) (bits >> (56 - 8 * i));
        return b;
    }

    public double toDouble(byte[] data, int offset) {
        long bits = 0;
        for (int i = 0; i < 8; i++) bits = (bits << 8) | (data[offset + i] & 0xff);
        return Double.longBitsToDouble(bits);
    }

    public Object toObject(byte[] data, int offset) { return toDouble(data, offset); }
}
