/* Stand-in for a data structure of the ERP's generated Java client jars (com.jdedwards.*, not served by any registry). */
package com.jdedwards.application.sample;

import com.jdedwards.system.connector.JDEMathNumeric;
import com.jdedwards.system.kernel.DSInterface;

/** The data structure of UpdateCreditLimit. */
public class DSCreditLimit implements DSInterface {
    private int nAddressNumber;
    private final JDEMathNumeric mnCreditLimit = new JDEMathNumeric();

    public int getnAddressNumber() { return nAddressNumber; }
    public void setnAddressNumber(int v) { nAddressNumber = v; }
    public JDEMathNumeric getmnCreditLimit() { return mnCreditLimit; }
}
