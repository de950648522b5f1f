/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class SpecNameNotFoundException extends CWException {
    public SpecNameNotFoundException() { super(); }
    public SpecNameNotFoundException(String msg) { super(msg); }
    public SpecNameNotFoundException(CWConnectorExceptionObject eo) { super(eo); }
}
