/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

public class ReturnStatusDescriptor {
    private int status;
    private String errorString;
    public void setStatus(int s) { status = s; }
    public int getStatus() { return status; }
    public void setErrorString(String s) { errorString = s; }
    public String getErrorString() { return errorString; }
}
