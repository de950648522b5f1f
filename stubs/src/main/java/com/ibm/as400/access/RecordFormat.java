/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

import java.util.ArrayList;
import java.util.List;

/** The layout of a record: its fields in order, and which of them form the key. */
public class RecordFormat {
    final String name;
    final List<FieldDescription> fields = new ArrayList<>();
    final List<FieldDescription> keyFields = new ArrayList<>();

    public RecordFormat(String name) { this.name = name; }

    public void addFieldDescription(FieldDescription field) { fields.add(field); }

    public void addKeyFieldDescription(int index) { keyFields.add(fields.get(index)); }

    public FieldDescription[] getFieldDescriptions() { return fields.toArray(new FieldDescription[0]); }

    public Record getNewRecord() { return new Record(this); }
}
