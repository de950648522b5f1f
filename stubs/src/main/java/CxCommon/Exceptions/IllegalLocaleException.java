/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class IllegalLocaleException extends InterchangeExceptions {
    public IllegalLocaleException() { super(); }
    public IllegalLocaleException(String msg) { super(msg); }
}
