/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;

public interface CxObjectContainerInterface {
    int getObjectCount();
    BusinessObjectInterface getBusinessObject(int i);
    void insertBusinessObject(BusinessObjectInterface bo) throws CxObjectInvalidAttrException;
    void setBusinessObject(int i, BusinessObjectInterface bo);
    void removeBusinessObjectAt(int i) throws CxObjectNoSuchAttributeException;
}
