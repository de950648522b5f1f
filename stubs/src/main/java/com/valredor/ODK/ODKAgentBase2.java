/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

/** The base of an object discovery agent that searches nodes and hands over content by handle. */
public abstract class ODKAgentBase2 {
    public String getVersion() { return "1.0.0"; }
    public abstract AgentMetaData getMetaData();
    public abstract AgentProperty[] getAgentProperties() throws ODKException;
    public abstract void init() throws ODKException;
    public abstract TreeNode[] getTreeNodes(String path, String pattern) throws ODKException;
    public abstract long getContentProtocol(ContentType t);
    public abstract void terminate();
}
