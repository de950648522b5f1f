/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import java.util.Locale;

public class CxContext {
    public static Locale getLocale() { return Locale.getDefault(); }
}
