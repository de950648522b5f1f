/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class DataHandlerCreateException extends CWException {
    public DataHandlerCreateException() { super(); }
    public DataHandlerCreateException(String msg) { super(msg); }
    public DataHandlerCreateException(CWConnectorExceptionObject eo) { super(eo); }
}
