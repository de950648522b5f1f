/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

public class CharacterFieldDescription extends FieldDescription {
    public CharacterFieldDescription(AS400Text dataType, String name) { super(dataType, name); }
}
