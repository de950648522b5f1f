/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class AgentMetaData {
    public Object agent;
    public String version;
    public boolean searchableNodes;
    public String searchPatternDesc;

    public AgentMetaData(Object agent, String version) {
        this.agent = agent;
        this.version = version;
    }
}
