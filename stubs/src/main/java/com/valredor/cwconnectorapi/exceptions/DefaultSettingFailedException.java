/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi.exceptions;

import com.valredor.cwconnectorapi.CWConnectorExceptionObject;

public class DefaultSettingFailedException extends CWException {
    public DefaultSettingFailedException() { super(); }
    public DefaultSettingFailedException(String msg) { super(msg); }
    public DefaultSettingFailedException(CWConnectorExceptionObject eo) { super(eo); }
}
