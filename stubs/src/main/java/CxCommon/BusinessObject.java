/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

import CxCommon.Exceptions.BusObjInvalidVerbException;
import CxCommon.Exceptions.CxObjectInvalidAttrException;
import CxCommon.Exceptions.CxObjectNoSuchAttributeException;
import stubhost.BOSpec;
import stubhost.Host;

/**
 * A business object: an instance of a definition from the repository, holding a verb, a locale and one
 * value per attribute. Simple values are Strings; a single child is a BusinessObject, a multiple one a
 * BusObjContainer. The same object stands behind CWConnectorBusObj.
 */
public class BusinessObject implements BusinessObjectInterface {
    public static final String BLANK = "CxBlank";
    public static final String IGNORE = "CxIgnore";

    private final BOSpec spec;
    private final Object[] values;
    private String verb;
    private String locale = "en_US";
    private BusinessObject parent;

    public BusinessObject(String name) {
        BOSpec s = Host.get().repository().get(name);
        this.spec = s != null ? s : new BOSpec(name);
        this.values = new Object[spec.attrs.size()];
    }

    public BOSpec getSpec() { return spec; }
    public String getName() { return spec.name; }
    public String getVerb() { return verb; }

    public void setVerb(String verb) throws BusObjInvalidVerbException {
        if (verb != null && !spec.verbs.isEmpty() && !spec.verbs.containsKey(verb))
            throw new BusObjInvalidVerbException("Verb " + verb + " is not supported by " + spec.name);
        this.verb = verb;
    }

    public String getAppText() { return spec.appText; }
    public String getVerbAppText(String verb) { return spec.verbs.get(verb); }
    public String[] getSupportedVerbs() { return spec.verbs.keySet().toArray(new String[0]); }
    public String getLocale() { return locale; }
    public void setLocale(String locale) { this.locale = locale; }
    public void setEventId(String id) { } // the host reads no event id back
    public BusinessObject getParentBusinessObject() { return parent; }
    public void setParent(BusinessObject p) { this.parent = p; }

    public int getAttrCount() { return values.length; }
    public String getAttrName(int i) { return i >= 0 && i < values.length ? spec.attrs.get(i).getName() : null; }

    public int getAttributeIndex(String name) throws CxObjectNoSuchAttributeException {
        int i = spec.indexOf(name);
        if (i < 0) throw new CxObjectNoSuchAttributeException("No attribute " + name + " in " + spec.name);
        return i;
    }

    public int getAttributeType(String name) {
        int i = spec.indexOf(name);
        return i < 0 ? -1 : spec.attrs.get(i).getTypeNum();
    }

    public CxObjectAttr getAttrDesc(String name) throws CxObjectNoSuchAttributeException { return spec.attrs.get(getAttributeIndex(name)); }

    public CxObjectAttr getAttrDesc(int i) throws CxObjectNoSuchAttributeException { return spec.attrs.get(check(i)); }

    public Object getAttrValue(String name) throws CxObjectNoSuchAttributeException { return values[getAttributeIndex(name)]; }
    public Object getAttrValue(int i) throws CxObjectNoSuchAttributeException { return values[check(i)]; }
    public Object getAttribute(String name) throws CxObjectNoSuchAttributeException { return getAttrValue(name); }

    public void setAttrValue(String name, Object v) throws CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
        setAttrValue(getAttributeIndex(name), v);
    }

    public void setAttrValue(int i, Object v) throws CxObjectInvalidAttrException, CxObjectNoSuchAttributeException {
        CxObjectAttr a = spec.attrs.get(check(i));
        if (v == null || v instanceof String && (v == BLANK || v == IGNORE)) { values[i] = v; return; }
        if (!a.isObjectType()) {
            if (v instanceof BusinessObjectInterface || v instanceof CxObjectContainerInterface)
                throw new CxObjectInvalidAttrException("Attribute " + a.getName() + " of " + spec.name + " is not a business object");
            values[i] = String.valueOf(v);
        } else if (v instanceof BusObjContainer) {
            ((BusObjContainer) v).parent = this;
            for (BusinessObjectInterface b : ((BusObjContainer) v).items)
                if (b instanceof BusinessObject) ((BusinessObject) b).parent = this;
            values[i] = v;
        } else if (v instanceof BusinessObject) {
            ((BusinessObject) v).parent = this;
            if (a.isMultipleCard()) {
                BusObjContainer c = container(i);
                c.insertBusinessObject((BusinessObject) v);
            } else {
                values[i] = v;
            }
        } else {
            throw new CxObjectInvalidAttrException("Attribute " + a.getName() + " of " + spec.name + " takes a business object");
        }
    }

    /** The container of a multiple-cardinality attribute, made when first asked for. */
    public BusObjContainer container(int i) {
        if (!(values[i] instanceof BusObjContainer)) {
            BusObjContainer c = new BusObjContainer(spec.attrs.get(i).getTypeName());
            c.parent = this;
            values[i] = c;
        }
        return (BusObjContainer) values[i];
    }

    /** Sets a value by a path of attribute names ("a.b[1].c"), making the child objects on the way. */
    public void setAttributeWithCreate(String path, Object v) throws CxObjectNoSuchAttributeException {
        BusinessObject bo = this;
        String[] parts = path.split("\\.");
        try {
            for (int p = 0; p < parts.length - 1; p++) bo = bo.child(parts[p]);
            bo.setAttrValue(parts[parts.length - 1], v);
        } catch (CxObjectInvalidAttrException e) {
            throw new CxObjectNoSuchAttributeException(e.getMessage());
        }
    }

    /** The child named by "name" or "name[i]", made when it is not there yet. */
    public BusinessObject child(String part) throws CxObjectNoSuchAttributeException, CxObjectInvalidAttrException {
        int index = 0;
        int b = part.indexOf('[');
        if (b > 0) {
            index = Integer.parseInt(part.substring(b + 1, part.indexOf(']')));
            part = part.substring(0, b);
        }
        int i = getAttributeIndex(part);
        CxObjectAttr a = spec.attrs.get(i);
        if (!a.isObjectType()) throw new CxObjectNoSuchAttributeException(part + " is not a business object attribute of " + spec.name);
        if (a.isMultipleCard()) {
            BusObjContainer c = container(i);
            while (c.getObjectCount() <= index) c.insertBusinessObject(new BusinessObject(a.getTypeName()));
            return (BusinessObject) c.getBusinessObject(index);
        }
        if (!(values[i] instanceof BusinessObject)) setAttrValue(i, new BusinessObject(a.getTypeName()));
        return (BusinessObject) values[i];
    }

    public boolean isBlank(String name) { int i = spec.indexOf(name); return i >= 0 && isBlank(i); }
    public boolean isBlank(int i) { return i >= 0 && i < values.length && BLANK.equals(values[i]); }
    public boolean isIgnore(String name) { int i = spec.indexOf(name); return i >= 0 && isIgnore(i); }
    public boolean isIgnore(int i) { return i >= 0 && i < values.length && (values[i] == null || IGNORE.equals(values[i])); }

    public void setDefaultAttrValues() {
        for (int i = 0; i < values.length; i++) {
            CxObjectAttr a = spec.attrs.get(i);
            if (values[i] == null && !a.isObjectType() && a.getDefault() != null) values[i] = a.getDefault();
        }
    }

    /** A deep copy. */
    public BusinessObject objectClone() {
        BusinessObject copy = new BusinessObject(spec);
        copy.verb = verb;
        copy.locale = locale;
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof BusinessObject) {
                BusinessObject c = ((BusinessObject) v).objectClone();
                c.parent = copy;
                copy.values[i] = c;
            } else if (v instanceof BusObjContainer) {
                BusObjContainer c = copy.container(i);
                for (BusinessObjectInterface b : ((BusObjContainer) v).items) {
                    BusinessObject cb = ((BusinessObject) b).objectClone();
                    cb.parent = copy;
                    c.items.add(cb);
                }
            } else {
                copy.values[i] = v;
            }
        }
        return copy;
    }

    private BusinessObject(BOSpec spec) {
        this.spec = spec;
        this.values = new Object[spec.attrs.size()];
    }

    private int check(int i) throws CxObjectNoSuchAttributeException {
        if (i < 0 || i >= values.length) throw new CxObjectNoSuchAttributeException("No attribute " + i + " in " + spec.name);
        return i;
    }

    public String dump() {
        StringBuilder sb = new StringBuilder();
        dump(sb, "");
        return sb.toString();
    }

    private void dump(StringBuilder sb, String indent) {
        sb.append(indent).append(spec.name).append(verb != null ? " (" + verb + ")" : "").append('\n');
        for (int i = 0; i < values.length; i++) {
            String n = indent + "  " + spec.attrs.get(i).getName();
            Object v = values[i];
            if (v instanceof BusinessObject) {
                sb.append(n).append(":\n");
                ((BusinessObject) v).dump(sb, indent + "    ");
            } else if (v instanceof BusObjContainer) {
                BusObjContainer c = (BusObjContainer) v;
                for (int k = 0; k < c.items.size(); k++) {
                    sb.append(n).append('[').append(k).append("]:\n");
                    ((BusinessObject) c.items.get(k)).dump(sb, indent + "    ");
                }
            } else if (v != null) {
                sb.append(n).append(" = ").append(v).append('\n');
            }
        }
    }

    public String toString() { return dump(); }
}
