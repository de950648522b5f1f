/* Stand-in for the connector framework (not in the repo, no registry serves it): only what the project calls. */
package CxCommon;

/** One attribute of a business object definition. */
public class CxObjectAttr {
    public static final String[] TYPE_NAMES = {"Object", "Boolean", "Integer", "Float", "Double", "String", "Date", "LongText"};

    String name;
    String typeName = "String";
    String cardinality = "1";
    boolean key, foreignKey, required;
    int maxLength;
    String defaultValue;
    String appText = "";

    public CxObjectAttr(String name) { this.name = name; }

    public String getName() { return name; }
    public String getTypeName() { return typeName; }
    public int getTypeNum() { return typeNumOf(typeName); }
    public String getAppText() { return appText; }
    public String getDefault() { return defaultValue; }
    public int getMaxLength() { return maxLength; }
    public boolean isMultipleCard() { return "N".equalsIgnoreCase(cardinality); }
    public boolean isObjectType() { return getTypeNum() == 0; }
    public boolean isRequiredAttr() { return required; }

    public String getCardinality() { return cardinality; }
    public boolean isKey() { return key; }
    public boolean isForeignKey() { return foreignKey; }

    /** Sets one key of the repository format. */
    public void set(String k, String v) {
        switch (k) {
            case "Type": typeName = v; break;
            case "Cardinality": cardinality = v; break;
            case "MaxLength": maxLength = v.isEmpty() ? 0 : Integer.parseInt(v); break;
            case "IsKey": key = Boolean.parseBoolean(v); break;
            case "IsForeignKey": foreignKey = Boolean.parseBoolean(v); break;
            case "IsRequired": required = Boolean.parseBoolean(v); break;
            case "DefaultValue": defaultValue = v; break;
            case "AppSpecificInfo": appText = v; break;
            default: break;
        }
    }

    public static int typeNumOf(String typeName) {
        for (int i = 1; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equalsIgnoreCase(typeName)) return i;
        return 0;
    }
}
