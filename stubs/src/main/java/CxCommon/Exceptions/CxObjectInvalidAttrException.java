/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class CxObjectInvalidAttrException extends InterchangeExceptions {
    public CxObjectInvalidAttrException() { super(); }
    public CxObjectInvalidAttrException(String msg) { super(msg); }
}
