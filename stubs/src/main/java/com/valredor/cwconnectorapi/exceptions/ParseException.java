/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class ParseException extends CWException {
    public ParseException() { super(); }
    public ParseException(String msg) { super(msg); }
    public ParseException(CWConnectorExceptionObject eo) { super(eo); }
}
