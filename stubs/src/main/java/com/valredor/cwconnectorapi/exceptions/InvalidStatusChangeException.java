/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class InvalidStatusChangeException extends CWException {
    public InvalidStatusChangeException() { super(); }
    public InvalidStatusChangeException(String msg) { super(msg); }
    public InvalidStatusChangeException(CWConnectorExceptionObject eo) { super(eo); }
}
