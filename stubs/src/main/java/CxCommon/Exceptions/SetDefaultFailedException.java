/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class SetDefaultFailedException extends InterchangeExceptions {
    public SetDefaultFailedException() { super(); }
    public SetDefaultFailedException(String msg) { super(msg); }
}
