/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A named field of a record format and its data type. */
public abstract class FieldDescription {
    final AS400DataType dataType;
    private final String fieldName;

    FieldDescription(AS400DataType dataType, String fieldName) {
        this.dataType = dataType;
        this.fieldName = fieldName;
    }

    public String getFieldName() { return fieldName; }

    /** The field's length in bytes. */
    public int getLength() { return dataType.getByteLength(); }
}
