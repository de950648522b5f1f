/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public class BinaryFieldDescription extends FieldDescription {
    public BinaryFieldDescription(AS400Bin2 dataType, String name) { super(dataType, name); }
    public BinaryFieldDescription(AS400Bin4 dataType, String name) { super(dataType, name); }
    public BinaryFieldDescription(AS400UnsignedBin2 dataType, String name) { super(dataType, name); }
    public BinaryFieldDescription(AS400UnsignedBin4 dataType, String name) { super(dataType, name); }
}
