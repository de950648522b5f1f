/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class ODKException extends Exception {
    public ODKException(String msg) { super(msg); }
    public String getMsg() { return getMessage(); }
}
