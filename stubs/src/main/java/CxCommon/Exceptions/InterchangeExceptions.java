/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class InterchangeExceptions extends Exception {
    public InterchangeExceptions() { super(); }
    public InterchangeExceptions(String msg) { super(msg); }
    public String getFormattedMessage() { return getClass().getSimpleName() + ": " + getMessage(); }
}
