/* Stand-in for the ERP's Java client library (com.jdedwards.*, not served by any registry). */
package com.jdedwards.system.connector;

import java.math.BigDecimal;

/** A numeric field of a data structure, kept as a decimal. */
public class JDEMathNumeric {
    private BigDecimal value = BigDecimal.ZERO;

    /** Throws NumberFormatException for text that is not a number. */
    public void setValue(String v) { value = new BigDecimal(v.trim()); }
    public String getValue() { return value.toPlainString(); }
    public BigDecimal toBigDecimal() { return value; }
    public String toString() { return getValue(); }
}
