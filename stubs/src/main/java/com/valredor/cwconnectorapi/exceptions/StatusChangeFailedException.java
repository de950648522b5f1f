/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class StatusChangeFailedException extends CWException {
    public StatusChangeFailedException() { super(); }
    public StatusChangeFailedException(String msg) { super(msg); }
    public StatusChangeFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
