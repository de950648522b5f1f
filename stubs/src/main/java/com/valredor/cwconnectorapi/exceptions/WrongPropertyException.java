/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class WrongPropertyException extends CWException {
    public WrongPropertyException() { super(); }
    public WrongPropertyException(String msg) { super(msg); }
    public WrongPropertyException(CWConnectorExceptionObject eo) { super(eo); }
}
