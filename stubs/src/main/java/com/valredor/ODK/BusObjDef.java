/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

import java.util.Vector;

/** A generated business object definition. */
public class BusObjDef {
    private final String name;
    private String version = "1.0.0";
    private String appInfo = "";
    private Vector attrs = new Vector();
    private Vector verbs = new Vector();

    public BusObjDef(String name) throws ODKException {
        if (name == null || name.trim().isEmpty()) throw new BusObjInvalidDefException("A business object definition needs a name");
        this.name = name;
        endWithEventId();
    }

    /** Every definition ends with the ObjectEventId attribute, as the framework's definitions do. */
    private void endWithEventId() {
        if (attrs.isEmpty() || !"ObjectEventId".equals(((BusObjAttr) attrs.lastElement()).getName()))
            attrs.add(new BusObjAttr("ObjectEventId", 5));
    }

    public BusObjDef(String name, Vector attrs, String[] verbs, String appInfo) throws ODKException {
        this(name);
        if (attrs != null) this.attrs = attrs;
        endWithEventId();
        if (verbs != null) for (String v : verbs) this.verbs.add(new BusObjVerb(v, ""));
        setAppInfo(appInfo);
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getAppInfo() { return appInfo; }
    public void setAppInfo(String s) { appInfo = s == null ? "" : s; }

    public void addDefaultVerbs() {
        for (String v : new String[] {"Create", "Retrieve", "Update", "Delete"}) {
            boolean present = false;
            for (Object o : verbs) present |= ((BusObjVerb) o).getName().equals(v);
            if (!present) {
                try {
                    verbs.add(new BusObjVerb(v, ""));
                } catch (BusObjInvalidVerbException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public int getAttrCount() { return attrs.size(); }
    public BusObjAttr getAttribute(int i) { return (BusObjAttr) attrs.get(i); }

    public int getAttributeIndex(String attrName) throws BusObjNoSuchAttrException {
        for (int i = 0; i < attrs.size(); i++) if (getAttribute(i).getName().equals(attrName)) return i;
        throw new BusObjNoSuchAttrException("No attribute " + attrName + " in " + name);
    }

    public Vector getAttributeList() { return attrs; }
    public void setAttributeList(Vector attrs) {
        this.attrs = attrs == null ? new Vector() : attrs;
        endWithEventId();
    }

    public void insertAttribute(BusObjAttr a) throws BusObjInvalidAttrException {
        if (a == null) throw new BusObjInvalidAttrException("null attribute");
        for (Object o : attrs)
            if (((BusObjAttr) o).getName().equals(a.getName()))
                throw new BusObjInvalidAttrException("Attribute " + a.getName() + " is already in " + name);
        attrs.add(attrs.size() - 1, a);
    }

    public Vector getVerbList() { return verbs; }
    public void setVerbList(Vector verbs) throws BusObjInvalidVerbException { this.verbs = verbs == null ? new Vector() : verbs; }
}
