/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import com.valredor.cwconnectorapi.exceptions.ConnectionFailureException;
import com.valredor.cwconnectorapi.exceptions.VerbProcessingFailedException;

public abstract class CWConnectorBOHandler {
    private String name;
    protected String getName() { return name; }
    protected void setName(String name) { this.name = name; }
    public abstract int doVerbFor(CWConnectorBusObj bo) throws VerbProcessingFailedException, ConnectionFailureException;
}
