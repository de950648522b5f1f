/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class CWException extends Exception {
    private final CWConnectorExceptionObject exceptionObject;

    public CWException() { this(new CWConnectorExceptionObject()); }
    public CWException(String msg) { this(objectFor(msg)); }
    public CWException(CWConnectorExceptionObject eo) {
        super(eo == null ? null : eo.getMsg());
        this.exceptionObject = eo == null ? new CWConnectorExceptionObject() : eo;
    }

    private static CWConnectorExceptionObject objectFor(String msg) {
        CWConnectorExceptionObject eo = new CWConnectorExceptionObject();
        eo.setMsg(msg);
        return eo;
    }

    public CWConnectorExceptionObject getExceptionObject() { return exceptionObject; }
    public int getStatus() { return exceptionObject.getStatus(); }
    public String getMessage() { return exceptionObject.getMsg() != null ? exceptionObject.getMsg() : getClass().getSimpleName(); }
}
