/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public class ZonedDecimalFieldDescription extends FieldDescription {
    public ZonedDecimalFieldDescription(AS400ZonedDecimal dataType, String name) { super(dataType, name); }
}
