/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

/** The base of an object discovery agent. */
public abstract class ODKAgentBase {
    public String getVersion() { return "1.0.0"; }
    public abstract AgentProperty[] getAgentProperties() throws ODKException;
    public abstract void init() throws ODKException;
    public abstract TreeNode[] getTreeNodes(String path) throws ODKException;
    public abstract BusObjDef[] generateDefs(String[] names) throws ODKException;
    public abstract void terminate();
}
