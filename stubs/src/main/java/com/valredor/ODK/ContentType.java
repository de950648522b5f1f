/* Stand-in for the framework's Object Discovery Kit (not in the repo, no registry serves it): only what the project calls. */
package com.valredor.ODK;

public class ContentType {
    public static final ContentType BusinessObject = new ContentType("BusinessObject");
    private final String name;
    private ContentType(String name) { this.name = name; }
    public String toString() { return name; }
}
