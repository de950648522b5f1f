/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class VerbProcessingFailedException extends CWException {
    public VerbProcessingFailedException() { super(); }
    public VerbProcessingFailedException(String msg) { super(msg); }
    public VerbProcessingFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
