/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class BusObjInvalidAttrException extends ODKException {
    public BusObjInvalidAttrException(String msg) { super(msg); }
}
