/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

/** A property an ODA asks the user for; allValues holds the answer. */
public class AgentProperty {
    public String propName;
    public int type = 5;
    public String description;
    public boolean isRequired;
    public boolean isHidden;
    public boolean isMultiple;
    public String cardinality = "1";
    public Object[] validValues;
    public Object[] allValues;

    public AgentProperty(String name) { this.propName = name; }

    public AgentProperty(String name, int type, String description, boolean isRequired, boolean isMultiple, String cardinality,
                         Object[] values, Object[] valueEncodings) {
        this.propName = name;
        this.type = type;
        this.description = description;
        this.isRequired = isRequired;
        this.isMultiple = isMultiple;
        this.cardinality = cardinality;
        this.validValues = values;
        this.allValues = values;
    }

    public AgentProperty(String name, int type, boolean isRequired, boolean isHidden, boolean isMultiple, String description,
                         boolean isValueList, String cardinality, Object[] values, Object[] valueEncodings) {
        this(name, type, description, isRequired, isMultiple, cardinality, values, valueEncodings);
        this.isHidden = isHidden;
    }
}
