/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.nio.charset.Charset;

/** Fixed-length text in a CCSID (37, EBCDIC US, unless given), padded with blanks. */
public class AS400Text implements AS400DataType {
    private final int length;
    private final int ccsid;

    public AS400Text(int length) { this(length, Server.DEFAULT_CCSID); }

    public AS400Text(int length, int ccsid) {
        if (length < 0) throw new IllegalArgumentException("Text length " + length + " is not valid");
        this.length = length;
        this.ccsid = ccsid;
    }

    public int getByteLength() { return length; }

    public byte[] toBytes(Object javaValue) {
        byte[] b = new byte[length];
        toBytes(javaValue, b, 0);
        return b;
    }

    public int toBytes(Object javaValue, byte[] serverValue) { return toBytes(javaValue, serverValue, 0); }

    /** Converts into the array at the offset: the text cut to the length, then blanks. */
    int toBytes(Object javaValue, byte[] serverValue, int offset) {
        Charset cs = Server.charset(ccsid);
        byte[] text = ((String) javaValue).getBytes(cs);
        byte[] blank = " ".getBytes(cs);
        int n = Math.min(text.length, length);
        System.arraycopy(text, 0, serverValue, offset, n);
        for (int i = n; i < length; i++) serverValue[offset + i] = blank[(i - n) % blank.length];
        return length;
    }

    public Object toObject(byte[] data, int offset) {
        return new String(data, offset, Math.min(length, data.length - offset), Server.charset(ccsid));
    }
}
