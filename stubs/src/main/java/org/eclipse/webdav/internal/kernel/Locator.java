/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.internal.kernel;

/** Names a resource by its URL; the label only describes it. */
public class Locator {
    private final String resourceURL;

    public Locator(String resourceURL, String label) {
        this.resourceURL = resourceURL;
    }

    public String getResourceURL() { return resourceURL; }
}
