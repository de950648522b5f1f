/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class WrongASIFormatException extends CWException {
    public WrongASIFormatException() { super(); }
    public WrongASIFormatException(String msg) { super(msg); }
    public WrongASIFormatException(CWConnectorExceptionObject eo) { super(eo); }
}
