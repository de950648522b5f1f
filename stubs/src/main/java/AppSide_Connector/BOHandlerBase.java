/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package AppSide_Connector;

import CxCommon.BusinessObjectInterface;
import CxCommon.ReturnStatusDescriptor;

/** The older API's business object handler. */
public abstract class BOHandlerBase {
    private String name;
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public abstract int doVerbFor(BusinessObjectInterface bo, ReturnStatusDescriptor rsd);
}
