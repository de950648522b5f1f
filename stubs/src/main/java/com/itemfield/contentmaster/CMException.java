/* Stand-in for the ContentMaster engine's Java API (outside code, no registry serves it): an engine failure. */
package com.itemfield.contentmaster;

public class CMException extends Exception {
    public CMException(String description) { super(description); }
    public String getDescription() { return getMessage(); }
}
