/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class CxObjectNoSuchAttributeException extends InterchangeExceptions {
    public CxObjectNoSuchAttributeException() { super(); }
    public CxObjectNoSuchAttributeException(String msg) { super(msg); }
}
