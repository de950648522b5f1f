/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class ConnectionFailureException extends CWException {
    public ConnectionFailureException() { super(); }
    public ConnectionFailureException(String msg) { super(msg); }
    public ConnectionFailureException(CWConnectorExceptionObject eo) { super(eo); }
}
