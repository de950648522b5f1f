/* Stand-in for the procurement application's integration API (not served by any registry): a configuration failure. */
package ariba.integration.core;

public class ConfigurationException extends Exception {
    public static final int CodeUnClassifiedError = 0;

    public ConfigurationException(String msg, int code) {
        super(msg);
    }

    public ConfigurationException(String msg, int code, Throwable cause) {
        super(msg, cause);
    }
}
