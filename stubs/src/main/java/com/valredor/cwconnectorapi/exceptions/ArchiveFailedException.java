/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class ArchiveFailedException extends CWException {
    public ArchiveFailedException() { super(); }
    public ArchiveFailedException(String msg) { super(msg); }
    public ArchiveFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
