/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.math.BigDecimal;
import java.math.BigInteger;

/** A zoned decimal number: one digit a byte (zone F), the last byte's zone the sign (F plus, D minus). */
public class AS400ZonedDecimal implements AS400DataType {
    private final int digits;
    private final int decimalPositions;

    public AS400ZonedDecimal(int numDigits, int numDecimalPositions) {
        if (numDigits < 1 || numDecimalPositions < 0 || numDecimalPositions > numDigits)
            throw new IllegalArgumentException("Zoned decimal " + numDigits + "," + numDecimalPositions + " is not valid");
        digits = numDigits;
        decimalPositions = numDecimalPositions;
    }

    public int getByteLength() { return digits; }

    public byte[] toBytes(Object javaValue) {
        String d = AS400PackedDecimal.digitsOf(javaValue, digits, decimalPositions);
        while (d.length() < digits) d = "0" + d;
        byte[] b = new byte[digits];
        for (int i = 0; i < digits; i++) b[i] = (byte) (0xF0 | (d.charAt(i) - '0'));
        if (((BigDecimal) AS400PackedDecimal.toDecimal(javaValue)).signum() < 0) b[digits - 1] = (byte) (0xD0 | (b[digits - 1] & 0x0F));
        return b;
    }

    public Object toObject(byte[] data, int offset) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            int n = data[offset + i] & 0x0F;
            if (n > 9) throw new NumberFormatException("Decimal data error: digit " + n);
            sb.append((char) ('0' + n));
        }
        int zone = (data[offset + digits - 1] >> 4) & 0x0F;
        BigInteger v = new BigInteger(sb.toString());
        return new BigDecimal(zone == 0x0B || zone == 0x0D ? v.negate() : v, decimalPositions);
    }
}
