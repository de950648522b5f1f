/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.cwconnectorapi;

import java.util.ArrayList;
import java.util.List;

/** A connector property: a name, its values and its child properties. */
public class CWProperty {
    private final String name;
    private final List<String> values = new ArrayList<>();
    private final List<CWProperty> children = new ArrayList<>();

    public CWProperty(String name, String value) {
        this.name = name;
        if (value != null && !value.isEmpty()) values.add(value);
    }

    public String getName() { return name; }
    /** The values, or null when the property has none. */
    public String[] getStringValues() { return values.isEmpty() ? null : values.toArray(new String[0]); }
    public boolean getEncryptionFlag() { return false; }
    public boolean hasChildren() { return !children.isEmpty(); }
    public boolean hasValue() { return !values.isEmpty(); }
    public CWProperty[] getHierChildProps() { return children.toArray(new CWProperty[0]); }

    public CWProperty getHierChildProp(String childName) {
        for (CWProperty c : children) if (c.name.equals(childName)) return c;
        return null;
    }

    /** The descendant at a dotted path below this property. */
    public CWProperty getHierProp(String path) {
        CWProperty p = this;
        for (String part : path.split("\\.")) {
            p = p.getHierChildProp(part);
            if (p == null) return null;
        }
        return p;
    }

    public String[] getChildPropValue(String childName) {
        CWProperty c = getHierChildProp(childName);
        return c == null ? null : c.getStringValues();
    }

    public CWProperty[] getChildPropsWithPrefix(String prefix) {
        List<CWProperty> l = new ArrayList<>();
        for (CWProperty c : children) if (c.name.startsWith(prefix)) l.add(c);
        return l.toArray(new CWProperty[0]);
    }

    public void setValues(CWProperty[] props) {
        children.clear();
        for (CWProperty c : props) children.add(c);
    }

    public void addChild(CWProperty c) { children.add(c); }
    public void addValue(String v) { values.add(v); }
}
