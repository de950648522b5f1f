/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class InvalidVerbException extends CWException {
    public InvalidVerbException() { super(); }
    public InvalidVerbException(String msg) { super(msg); }
    public InvalidVerbException(CWConnectorExceptionObject eo) { super(eo); }
}
