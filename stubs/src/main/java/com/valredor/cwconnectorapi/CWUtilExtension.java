/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import com.valredor.DataHandlers.DataHandler;
import java.util.Locale;

public class CWUtilExtension {
    public static void setEncoding(DataHandler dh, String enc) { if (enc != null) dh.setEncoding(enc); }
    public static void setLocale(DataHandler dh, Locale loc) { if (loc != null) dh.setLocale(loc); }
}
