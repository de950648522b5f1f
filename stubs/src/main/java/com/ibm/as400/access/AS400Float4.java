/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A 4-byte IEEE binary floating point number. */
public class AS400Float4 implements AS400DataType {
    public int getByteLength() { return 4; }

    public byte[] toBytes(Object javaValue) { return new AS400Bin4().toBytes(Float.floatToIntBits(((Number) javaValue).floatValue())); }

    public float toFloat(byte[] data, int offset) { return Float.intBitsToFloat(new AS400Bin4().toInt(data, offset)); }

    public Object toObject(byte[] data, int offset) { return toFloat(data, offset); }
}
