/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

public class CWConnectorReturnStatusDescriptor {
    private int status;
    private String errorString;
    public int getStatus() { return status; }
    public void setStatus(int s) { status = s; }
    public String getErrorString() { return errorString; }
    public void setErrorString(String s) { errorString = s; }
}
