/* Stand-in for a data structure of the ERP's generated Java client jars (com.jdedwards.*, not served by any registry). */
package com.jdedwards.application.sample;

import com.jdedwards.system.connector.JDEDate;
import com.jdedwards.system.connector.JDEMathNumeric;
import com.jdedwards.system.kernel.DSInterface;

/** The data structure of AddAddress and GetAddress. */
public class DSAddress implements DSInterface {
    private int nAddressNumber;
    private String szName;
    private char cAddressType;
    private final JDEMathNumeric mnCreditLimit = new JDEMathNumeric();
    private JDEDate jdEffectiveDate;

    public int getnAddressNumber() { return nAddressNumber; }
    public void setnAddressNumber(int v) { nAddressNumber = v; }
    public String getszName() { return szName; }
    public void setszName(String v) { szName = v; }
    public char getcAddressType() { return cAddressType; }
    public void setcAddressType(char v) { cAddressType = v; }
    public JDEMathNumeric getmnCreditLimit() { return mnCreditLimit; }
    public JDEDate getjdEffectiveDate() { return jdEffectiveDate; }
    public void setjdEffectiveDate(short year, short month, short day) { jdEffectiveDate = new JDEDate(year, month, day); }
}
