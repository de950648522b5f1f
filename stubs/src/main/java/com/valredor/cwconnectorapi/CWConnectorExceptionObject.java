/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

public class CWConnectorExceptionObject {
    private String msg, expl;
    private int msgNumber, status = -1;
    public String getMsg() { return msg; }
    public void setMsg(String m) { msg = m; }
    public String getExpl() { return expl; }
    public void setExpl(String e) { expl = e; }
    public int getMsgNumber() { return msgNumber; }
    public int getStatus() { return status; }
    public void setStatus(int s) { status = s; }
    public void setMsgType(int t) { } // the host reads no message type back
}
