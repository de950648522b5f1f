/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public class PackedDecimalFieldDescription extends FieldDescription {
    public PackedDecimalFieldDescription(AS400PackedDecimal dataType, String name) { super(dataType, name); }
}
