/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

/** An attribute of a generated business object definition. */
public class BusObjAttr {
    private final String name;
    private final int type;
    private final String typeName;
    private String appText = "", boVersion = "1.0.0", cardinality = "1", comments = "", defaultValue, relationType = "";
    private int maxLength;
    private boolean key, foreignKey, requiredKey;

    public BusObjAttr(String name, int type) { this(name, type, BusObjAttrType.AttrTypes[type]); }

    public BusObjAttr(String name, int type, String childTypeName) {
        this.name = name;
        this.type = type;
        this.typeName = childTypeName;
        if (type == 0) relationType = "Containment";
    }

    public String getName() { return name; }
    public int getAttrType() { return type; }
    public String getAttrTypeName() { return typeName; }
    public String getAppText() { return appText; }
    public void setAppText(String s) throws BusObjInvalidAttrException { appText = s; }
    public String getBOVersion() { return boVersion; }
    public void setBOVersion(String s) { boVersion = s; }
    public String getCardinality() { return cardinality; }
    public void setCardinality(String s) { cardinality = s; }
    public String getComments() { return comments; }
    public String getDefault() { return defaultValue; }
    public void setDefault(String s) { defaultValue = s; }
    public int getMaxLength() { return maxLength; }
    public void setMaxLength(int n) { maxLength = n; }
    public String getRelationType() { return relationType; }
    public void setRelationType(String s) { relationType = s; }
    public boolean isKey() { return key; }
    public void setIsKey(boolean b) { key = b; }
    public boolean isForeignKey() { return foreignKey; }
    public void setIsForeignKey(boolean b) { foreignKey = b; }
    public boolean isRequiredKey() { return requiredKey; }
    public void setIsRequiredKey(boolean b) { requiredKey = b; }
}
