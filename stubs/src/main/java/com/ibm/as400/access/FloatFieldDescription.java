/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public class FloatFieldDescription extends FieldDescription {
    public FloatFieldDescription(AS400Float4 dataType, String name) { super(dataType, name); }
    public FloatFieldDescription(AS400Float8 dataType, String name) { super(dataType, name); }
}
