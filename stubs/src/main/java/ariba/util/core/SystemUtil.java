/* Stand-in for the procurement application's integration API (not served by any registry): system helpers. */
package ariba.util.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SystemUtil {
    /** The throwable's stack trace as text. */
    public static String stackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
