/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class LogonFailedException extends CWException {
    public LogonFailedException() { super(); }
    public LogonFailedException(String msg) { super(msg); }
    public LogonFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
