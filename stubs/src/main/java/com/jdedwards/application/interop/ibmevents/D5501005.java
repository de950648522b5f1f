/* Stand-in for the ERP's event interoperability data structure (com.jdedwards.*, not served by any registry). */
package com.jdedwards.application.interop.ibmevents;

import com.jdedwards.system.connector.JDEDate;
import com.jdedwards.system.connector.reject;
import com.jdedwards.system.kernel.DSInterface;

/** The data structure of the event business functions: one row of the event table and a message field. */
public class D5501005 implements DSInterface {
    private int nEVENT_ID, nEVENT_STATUS, nEVENT_PRIORITY;
    private String szOBJECT_NAME = "", szOBJECT_VERB = "", szOBJECT_KEY = "", szADAPTER_ID = "", szEVENT_DESCRIPTION = "",
            szDS_MISC = "";
    private JDEDate jdARCHIVE_TIME;

    private static String fit(String field, String value, int length) throws reject {
        if (value != null && value.length() > length) throw new reject(field + " takes at most " + length + " characters: " + value);
        return value == null ? "" : value;
    }

    public int getnEVENT_ID() { return nEVENT_ID; }
    public void setnEVENT_ID(int v) { nEVENT_ID = v; }
    public int getnEVENT_STATUS() { return nEVENT_STATUS; }
    public void setnEVENT_STATUS(int v) { nEVENT_STATUS = v; }
    public int getnEVENT_PRIORITY() { return nEVENT_PRIORITY; }
    public void setnEVENT_PRIORITY(int v) { nEVENT_PRIORITY = v; }
    public String getszOBJECT_NAME() { return szOBJECT_NAME; }
    public void setszOBJECT_NAME(String v) throws reject { szOBJECT_NAME = fit("szOBJECT_NAME", v, 80); }
    public String getszOBJECT_VERB() { return szOBJECT_VERB; }
    public void setszOBJECT_VERB(String v) throws reject { szOBJECT_VERB = fit("szOBJECT_VERB", v, 30); }
    public String getszOBJECT_KEY() { return szOBJECT_KEY; }
    public void setszOBJECT_KEY(String v) throws reject { szOBJECT_KEY = fit("szOBJECT_KEY", v, 254); }
    public String getszADAPTER_ID() { return szADAPTER_ID; }
    public String getszEVENT_DESCRIPTION() { return szEVENT_DESCRIPTION; }
    public void setszEVENT_DESCRIPTION(String v) throws reject { szEVENT_DESCRIPTION = fit("szEVENT_DESCRIPTION", v, 254); }
    public String getszDS_MISC() { return szDS_MISC; }
    public void setszDS_MISC(String v) throws reject { szDS_MISC = fit("szDS_MISC", v, 30); }
    public JDEDate getjdARCHIVE_TIME() { return jdARCHIVE_TIME; }
    public void setjdARCHIVE_TIME(JDEDate v) { jdARCHIVE_TIME = v; }
}
