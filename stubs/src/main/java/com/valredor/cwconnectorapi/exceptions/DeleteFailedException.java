/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class DeleteFailedException extends CWException {
    public DeleteFailedException() { super(); }
    public DeleteFailedException(String msg) { super(msg); }
    public DeleteFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
