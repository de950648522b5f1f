/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class PropertyNotSetException extends CWException {
    public PropertyNotSetException() { super(); }
    public PropertyNotSetException(String msg) { super(msg); }
    public PropertyNotSetException(CWConnectorExceptionObject eo) { super(eo); }
}
