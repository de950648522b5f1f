/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.math.BigDecimal;
import java.math.BigInteger;

/** A packed decimal number: two digits a byte, the last half byte the sign (F plus, D minus). */
public class AS400PackedDecimal implements AS400DataType {
    private final int digits;
    private final int decimalPositions;

    public AS400PackedDecimal(int numDigits, int numDecimalPositions) {
        // This stub checks only the lower bounds, unlike the library's class, which also refuses
        // more than 63 digits.
        if (numDigits < 1 || numDecimalPositions < 0 || numDecimalPositions > numDigits)
            throw new IllegalArgumentException("Packed decimal " + numDigits + "," + numDecimalPositions + " is not valid");
        digits = numDigits;
        decimalPositions = numDecimalPositions;
    }

    public int getByteLength() { return digits / 2 + 1; }
    public int getNumberOfDigits() { return digits; }
    public int getNumberOfDecimalPositions() { return decimalPositions; }

    /**
     * This stub takes any object whose text is a number, unlike the library's toBytes, which needs
     * a BigDecimal.
     */
    public byte[] toBytes(Object javaValue) {
        String d = digitsOf(javaValue, digits, decimalPositions);
        int nibbles = getByteLength() * 2 - 1;
        while (d.length() < nibbles) d = "0" + d;
        byte[] b = new byte[getByteLength()];
        for (int i = 0; i < nibbles; i++) b[i / 2] |= (d.charAt(i) - '0') << (i % 2 == 0 ? 4 : 0);
        b[b.length - 1] |= ((BigDecimal) toDecimal(javaValue)).signum() < 0 ? 0x0D : 0x0F;
        return b;
    }

    public Object toObject(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getByteLength() * 2 - 1; i++) {
            int n = (data[offset + i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
            if (n > 9) throw new NumberFormatException("Decimal data error: half byte " + n);
            sb.append((char) ('0' + n));
        }
        int sign = data[offset + getByteLength() - 1] & 0x0F;
        if (sign < 10) throw new NumberFormatException("Decimal data error: sign " + sign);
        BigInteger v = new BigInteger(sb.toString());
        return new BigDecimal(sign == 0x0B || sign == 0x0D ? v.negate() : v, decimalPositions);
    }

    static Object toDecimal(Object javaValue) {
        return javaValue instanceof BigDecimal ? javaValue : new BigDecimal(javaValue.toString());
    }

    /** The absolute value's digits at the given scale; too many digits or decimals are refused. */
    static String digitsOf(Object javaValue, int digits, int decimalPositions) {
        BigDecimal v = (BigDecimal) toDecimal(javaValue);
        if (v.scale() > decimalPositions) throw new IllegalArgumentException(v + " has more than " + decimalPositions + " decimal positions");
        String d = v.setScale(decimalPositions).unscaledValue().abs().toString();
        if (d.length() > digits) throw new IllegalArgumentException(v + " has more than " + digits + " digits");
        return d;
    }
}
