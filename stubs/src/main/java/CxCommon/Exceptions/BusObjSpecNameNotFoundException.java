/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class BusObjSpecNameNotFoundException extends InterchangeExceptions {
    public BusObjSpecNameNotFoundException() { super(); }
    public BusObjSpecNameNotFoundException(String msg) { super(msg); }
}
