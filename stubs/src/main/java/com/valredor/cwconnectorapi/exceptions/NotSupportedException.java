/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class NotSupportedException extends CWException {
    public NotSupportedException() { super(); }
    public NotSupportedException(String msg) { super(msg); }
    public NotSupportedException(CWConnectorExceptionObject eo) { super(eo); }
}
