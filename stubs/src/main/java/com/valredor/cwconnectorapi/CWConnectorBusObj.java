/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import CxCommon.BusObjContainer;
import CxCommon.BusinessObject;
import CxCommon.BusinessObjectInterface;
import CxCommon.CxObjectAttr;
import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import com.valredor.cwconnectorapi.exceptions.*;
import java.util.Hashtable;
import stubhost.Host;

/** The connector API's view of a business object; the same CxCommon.BusinessObject stands behind it. */
public class CWConnectorBusObj {
    private final BusinessObject bo;

    public CWConnectorBusObj(BusinessObjectInterface boi) { this.bo = (BusinessObject) boi; }

    public BusinessObjectInterface getBOIForWSConn() { return bo; }

    /** Runs this BO's verb on the running agent's handler for it. */
    public int doVerbFor(CWConnectorReturnStatusDescriptor rsd) {
        CWConnectorBOHandler h = Host.get().agent() == null ? null : Host.get().agent().getConnectorBOHandlerForBO(getName());
        AppSide_Connector.BOHandlerBase old = h == null ? oldStyleHandler() : null;
        if (old != null) {
            CxCommon.ReturnStatusDescriptor r = new CxCommon.ReturnStatusDescriptor();
            int status = old.doVerbFor(bo, r);
            rsd.setStatus(status);
            if (r.getErrorString() != null) rsd.setErrorString(r.getErrorString());
            return status;
        }
        if (h == null) {
            rsd.setStatus(CWConnectorAgent.FAIL);
            rsd.setErrorString("No handler for " + getName());
            return CWConnectorAgent.FAIL;
        }
        try {
            int status = h.doVerbFor(this);
            rsd.setStatus(status);
            return status;
        } catch (CWException e) {
            rsd.setStatus(e.getStatus());
            rsd.setErrorString(e.getMessage());
            return e.getStatus();
        }
    }

    /** The agent's handler of the older API (getBOHandlerForBO), when the agent has one. */
    private AppSide_Connector.BOHandlerBase oldStyleHandler() {
        if (Host.get().agent() == null) return null;
        try {
            return (AppSide_Connector.BOHandlerBase) Host.get().agent().getClass().getMethod("getBOHandlerForBO", String.class)
                    .invoke(Host.get().agent(), getName());
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public String dump() { return bo.dump(); }
    public String getName() { return bo.getName(); }
    public String getVerb() { return bo.getVerb(); }

    public void setVerb(String verb) throws InvalidVerbException {
        try {
            bo.setVerb(verb);
        } catch (BusObjInvalidVerbException e) {
            throw new InvalidVerbException(e.getMessage());
        }
    }

    public String getAppText() { return bo.getAppText(); }
    public String getAppText(String attrName) throws AttributeNotFoundException { return attr(attrName).getAppText(); }
    public String getAppText(int i) throws AttributeNotFoundException { return attr(i).getAppText(); }

    public String getAppText(int i, String key, String sep) throws AttributeNotFoundException, WrongASIFormatException {
        return (String) parse(attr(i).getAppText(), sep).get(key);
    }

    public String getVerbAppText(String verb) { return bo.getVerbAppText(verb); }
    public String[] getSupportedVerbs() { return bo.getSupportedVerbs(); }

    public Hashtable getBusObjASIHashtable(String sep) throws WrongASIFormatException { return parse(bo.getAppText(), sep); }

    public Hashtable getAttrASIHashtable(String attrName, String sep) throws AttributeNotFoundException, WrongASIFormatException {
        return parse(attr(attrName).getAppText(), sep);
    }

    public Hashtable getAttrASIHashtable(int i, String sep) throws AttributeNotFoundException, WrongASIFormatException {
        return parse(attr(i).getAppText(), sep);
    }

    /** "key=value" pairs split by sep. */
    static Hashtable parse(String asi, String sep) throws WrongASIFormatException {
        Hashtable<String, String> h = new Hashtable<>();
        if (asi == null) return h;
        for (String pair : asi.split(java.util.regex.Pattern.quote(sep))) {
            if (pair.trim().isEmpty()) continue;
            int eq = pair.indexOf('=');
            if (eq <= 0) throw new WrongASIFormatException("Application-specific information \"" + asi + "\" is not key=value" + sep + "...");
            h.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        return h;
    }

    public int getAttrCount() { return bo.getAttrCount(); }
    public int getAttrIndex(String attrName) { return bo.getSpec().indexOf(attrName); }
    public String getAttrName(int i) throws AttributeNotFoundException { return attr(i).getName(); }
    public boolean isAttrPresent(String attrName) { return getAttrIndex(attrName) >= 0; }
    public String getTypeName(String attrName) throws AttributeNotFoundException { return attr(attrName).getTypeName(); }
    public String getTypeName(int i) throws AttributeNotFoundException { return attr(i).getTypeName(); }
    public int getTypeNum(int i) { return spec(i).getTypeNum(); }
    public String getCardinality(int i) { return spec(i).getCardinality(); }
    public String getDefault(String attrName) { int i = getAttrIndex(attrName); return i < 0 ? null : spec(i).getDefault(); }
    public String getDefault(int i) { return spec(i).getDefault(); }
    public int getMaxLength(int i) throws InvalidAttributePropertyException { return spec(i).getMaxLength(); }
    public boolean isKeyAttr(int i) { return spec(i).isKey(); }
    public boolean isForeignKeyAttr(String attrName) { int i = getAttrIndex(attrName); return i >= 0 && spec(i).isForeignKey(); }
    public boolean isForeignKeyAttr(int i) { return spec(i).isForeignKey(); }
    public boolean isRequiredAttr(int i) { return spec(i).isRequiredAttr(); }
    public boolean isIgnore(int i) { return bo.isIgnore(i); }
    public boolean isMultipleCard(String attrName) throws AttributeNotFoundException { return attr(attrName).isMultipleCard(); }
    public boolean isMultipleCard(int i) { return spec(i).isMultipleCard(); }
    public boolean isObjectType(String attrName) { int i = getAttrIndex(attrName); return i >= 0 && spec(i).isObjectType(); }
    public boolean isObjectType(int i) throws AttributeNotFoundException { return attr(i).isObjectType(); }
    public String getLocale() { return bo.getLocale(); }

    public CWConnectorBusObj getParentBusinessObject() {
        return bo.getParentBusinessObject() == null ? null : new CWConnectorBusObj(bo.getParentBusinessObject());
    }

    public CWConnectorBusObj objectClone() { return new CWConnectorBusObj(bo.objectClone()); }

    public void setDEEId(String id) throws AttributeNotFoundException, AttributeValueException { bo.setEventId(id); }

    public void setDefaultAttrValues() { bo.setDefaultAttrValues(); }

    public String getStringValue(String attrName) throws AttributeNotFoundException, WrongAttributeException {
        return getStringValue(index(attrName));
    }

    public String getStringValue(int i) throws WrongAttributeException {
        Object v = value(i);
        if (v instanceof BusinessObject || v instanceof BusObjContainer)
            throw new WrongAttributeException(spec(i).getName() + " is not a simple attribute");
        return (String) v;
    }

    public void setStringValue(String attrName, String v) throws AttributeNotFoundException, AttributeValueException, WrongAttributeException {
        setStringValue(index(attrName), v);
    }

    public void setStringValue(int i, String v) throws AttributeValueException, WrongAttributeException {
        if (spec(i).isObjectType()) throw new WrongAttributeException(spec(i).getName() + " is not a simple attribute");
        set(i, v);
    }

    public boolean getbooleanValue(String attrName) throws AttributeNotFoundException, AttributeNullValueException, WrongAttributeException {
        return getbooleanValue(index(attrName));
    }

    public boolean getbooleanValue(int i) throws AttributeNullValueException {
        return Boolean.parseBoolean(present(i));
    }

    public int getintValue(int i) throws AttributeNullValueException, AttributeValueException {
        try {
            return Integer.parseInt(present(i));
        } catch (NumberFormatException e) {
            throw notANumber(i);
        }
    }

    public float getfloatValue(int i) throws AttributeNullValueException, AttributeValueException {
        try {
            return Float.parseFloat(present(i));
        } catch (NumberFormatException e) {
            throw notANumber(i);
        }
    }

    public double getdoubleValue(int i) throws AttributeNullValueException, AttributeValueException {
        try {
            return Double.parseDouble(present(i));
        } catch (NumberFormatException e) {
            throw notANumber(i);
        }
    }

    /** The attribute's value, trimmed; an attribute with no value throws, as the framework's getters do. */
    private String present(int i) throws AttributeNullValueException {
        String v = string(i);
        if (v == null) throw new AttributeNullValueException(spec(i).getName() + " has no value");
        return v.trim();
    }

    private AttributeValueException notANumber(int i) {
        return new AttributeValueException(spec(i).getName() + ": " + string(i) + " is not a number");
    }

    public void setbooleanValue(String attrName, boolean v) { set(getAttrIndex(attrName), String.valueOf(v)); }
    public void setintValue(String attrName, int v) { set(getAttrIndex(attrName), String.valueOf(v)); }
    public void setintValue(int i, int v) { set(i, String.valueOf(v)); }
    public void setfloatValue(String attrName, float v) { set(getAttrIndex(attrName), String.valueOf(v)); }
    public void setfloatValue(int i, float v) { set(i, String.valueOf(v)); }
    public void setdoubleValue(String attrName, double v) { set(getAttrIndex(attrName), String.valueOf(v)); }
    public void setdoubleValue(int i, double v) { set(i, String.valueOf(v)); }

    public int getObjectCount(String attrName) throws AttributeNotFoundException { return getObjectCount(index(attrName)); }

    public int getObjectCount(int i) {
        Object v = value(i);
        if (v instanceof BusObjContainer) return ((BusObjContainer) v).getObjectCount();
        return v instanceof BusinessObject ? 1 : 0;
    }

    public CWConnectorBusObj getBusObjValue(String attrName) throws AttributeNotFoundException, WrongAttributeException {
        int i = index(attrName);
        if (!spec(i).isObjectType()) throw new WrongAttributeException(attrName + " is not a business object attribute");
        return getBusObjValue(i);
    }

    public CWConnectorBusObj getBusObjValue(String attrName, int k) throws AttributeNotFoundException, WrongAttributeException {
        int i = index(attrName);
        return getBusObjValue(i, k);
    }

    public CWConnectorBusObj getBusObjValue(int i) {
        Object v = value(i);
        if (v instanceof BusObjContainer) v = ((BusObjContainer) v).getBusinessObject(0);
        return v instanceof BusinessObject ? new CWConnectorBusObj((BusinessObject) v) : null;
    }

    public CWConnectorBusObj getBusObjValue(int i, int k) throws WrongAttributeException {
        if (!spec(i).isObjectType()) throw new WrongAttributeException(spec(i).getName() + " is not a business object attribute");
        Object v = value(i);
        if (v instanceof BusObjContainer) v = ((BusObjContainer) v).getBusinessObject(k);
        else if (k != 0) v = null;
        return v instanceof BusinessObject ? new CWConnectorBusObj((BusinessObject) v) : null;
    }

    public void setBusObjValue(String attrName, CWConnectorBusObj child) { setBusObjValue0(getAttrIndex(attrName), child); }

    public void setBusObjValue(String attrName, CWConnectorBusObj child, int k) throws AttributeNotFoundException,
            AttributeNullValueException, AttributeValueException, SpecNameNotFoundException, WrongAttributeException {
        setBusObjValue(index(attrName), child, k);
    }

    public void setBusObjValue(int i, CWConnectorBusObj child) throws AttributeNullValueException { setBusObjValue0(i, child); }

    public void setBusObjValue(int i, CWConnectorBusObj child, int k) throws AttributeNullValueException, AttributeValueException,
            SpecNameNotFoundException {
        if (child == null) throw new AttributeNullValueException("null business object for " + spec(i).getName());
        if (!spec(i).isMultipleCard()) {
            setBusObjValue0(i, child);
            return;
        }
        BusinessObject c = (BusinessObject) child.getBOIForWSConn();
        c.setParent(bo);
        bo.container(i).setBusinessObject(k, c);
    }

    private void setBusObjValue0(int i, CWConnectorBusObj child) {
        try {
            bo.setAttrValue(i, child == null ? null : child.getBOIForWSConn());
        } catch (CxObjectInvalidAttrException | CxObjectNoSuchAttributeException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private void set(int i, String v) {
        try {
            bo.setAttrValue(i, v);
        } catch (CxObjectInvalidAttrException | CxObjectNoSuchAttributeException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    private Object value(int i) {
        try {
            return bo.getAttrValue(i);
        } catch (CxObjectNoSuchAttributeException e) {
            throw new IndexOutOfBoundsException(e.getMessage());
        }
    }

    private String string(int i) {
        Object v = value(i);
        return v == null ? null : v.toString();
    }

    private CxObjectAttr spec(int i) {
        if (i < 0 || i >= bo.getAttrCount()) throw new IndexOutOfBoundsException("No attribute " + i + " in " + getName());
        return bo.getSpec().attrs.get(i);
    }

    private CxObjectAttr attr(int i) throws AttributeNotFoundException {
        if (i < 0 || i >= bo.getAttrCount()) throw new AttributeNotFoundException("No attribute " + i + " in " + getName());
        return bo.getSpec().attrs.get(i);
    }

    private CxObjectAttr attr(String attrName) throws AttributeNotFoundException { return attr(index(attrName)); }

    private int index(String attrName) throws AttributeNotFoundException {
        int i = getAttrIndex(attrName);
        if (i < 0) throw new AttributeNotFoundException("No attribute " + attrName + " in " + getName());
        return i;
    }

    public boolean equals(Object o) { return o instanceof CWConnectorBusObj && ((CWConnectorBusObj) o).bo == bo; }
    public int hashCode() { return System.identityHashCode(bo); }
    public String toString() { return dump(); }
}
