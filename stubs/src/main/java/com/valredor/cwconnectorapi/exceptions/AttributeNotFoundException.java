/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class AttributeNotFoundException extends CWException {
    public AttributeNotFoundException() { super(); }
    public AttributeNotFoundException(String msg) { super(msg); }
    public AttributeNotFoundException(CWConnectorExceptionObject eo) { super(eo); }
}
