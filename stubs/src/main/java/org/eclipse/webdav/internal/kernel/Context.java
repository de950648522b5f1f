/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.internal.kernel;

import java.util.LinkedHashMap;
import java.util.Map;

/** The request headers of a WebDAV method. */
public class Context {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setAccept(String value) { headers.put("Accept", value); }
    public void setContentType(String value) { headers.put("Content-Type", value); }
    public void setDepth(String value) { headers.put("Depth", value); }
    public void setHost(String value) { headers.put("Host", value); }
    public void setTranslate(String value) { headers.put("Translate", value); }

    public String get(String name) { return headers.get(name); }
}
