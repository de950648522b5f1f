/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class AttributeValueException extends CWException {
    public AttributeValueException() { super(); }
    public AttributeValueException(String msg) { super(msg); }
    public AttributeValueException(CWConnectorExceptionObject eo) { super(eo); }
}
