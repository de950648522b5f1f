/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class AttributeNullValueException extends CWException {
    public AttributeNullValueException() { super(); }
    public AttributeNullValueException(String msg) { super(msg); }
    public AttributeNullValueException(CWConnectorExceptionObject eo) { super(eo); }
}
