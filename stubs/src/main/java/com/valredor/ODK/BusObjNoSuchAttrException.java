/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class BusObjNoSuchAttrException extends ODKException {
    public BusObjNoSuchAttrException(String msg) { super(msg); }
}
