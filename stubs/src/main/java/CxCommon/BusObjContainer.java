/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import java.util.ArrayList;
import java.util.List;

/** The value of a multiple-cardinality attribute: business objects of one definition. */
public class BusObjContainer implements CxObjectContainerInterface {
    final String typeName;
    BusinessObject parent;
    final List<BusinessObjectInterface> items = new ArrayList<>();

    public BusObjContainer(String typeName) { this.typeName = typeName; }

    public String getTypeName() { return typeName; }
    public int getObjectCount() { return items.size(); }
    public BusinessObjectInterface getBusinessObject(int i) { return i >= 0 && i < items.size() ? items.get(i) : null; }

    public void insertBusinessObject(BusinessObjectInterface bo) throws CxObjectInvalidAttrException {
        if (bo == null) throw new CxObjectInvalidAttrException("null business object");
        adopt(bo);
        items.add(bo);
    }

    public void setBusinessObject(int i, BusinessObjectInterface bo) {
        adopt(bo);
        while (items.size() <= i) items.add(null);
        items.set(i, bo);
    }

    public void removeBusinessObjectAt(int i) throws CxObjectNoSuchAttributeException {
        if (i < 0 || i >= items.size()) throw new CxObjectNoSuchAttributeException("no object at " + i);
        items.remove(i);
    }

    private void adopt(BusinessObjectInterface bo) {
        if (bo instanceof BusinessObject && parent != null) ((BusinessObject) bo).setParent(parent);
    }
}
