/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

public interface CWConnectorEventStoreFactory {
    Object getEventStore();
}
