/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class InvalidAttributePropertyException extends CWException {
    public InvalidAttributePropertyException() { super(); }
    public InvalidAttributePropertyException(String msg) { super(msg); }
    public InvalidAttributePropertyException(CWConnectorExceptionObject eo) { super(eo); }
}
