/* Stand-in for the iSeries host access library (outside code, not fetched): only what the project calls. */
package com.ibm.as400.access;

/** A message a program call left in its job log. */
public class AS400Message {
    private final String text;

    AS400Message(String id, String text) { this.text = id + " " + text; }

    public String getText() { return text; }
}
