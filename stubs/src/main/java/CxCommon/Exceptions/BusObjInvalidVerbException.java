/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon.Exceptions;

public class BusObjInvalidVerbException extends InterchangeExceptions {
    public BusObjInvalidVerbException() { super(); }
    public BusObjInvalidVerbException(String msg) { super(msg); }
}
