/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class WrongAttributeException extends CWException {
    public WrongAttributeException() { super(); }
    public WrongAttributeException(String msg) { super(msg); }
    public WrongAttributeException(CWConnectorExceptionObject eo) { super(eo); }
}
