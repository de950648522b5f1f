/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class InProgressEventRecoveryFailedException extends CWException {
    public InProgressEventRecoveryFailedException() { super(); }
    public InProgressEventRecoveryFailedException(String msg) { super(msg); }
    public InProgressEventRecoveryFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
