/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.http.client;

import java.io.IOException;
import org.eclipse.webdav.internal.kernel.Context;
import org.w3c.dom.Document;

/** One HTTP request: method, URL, destination (MOVE), headers and XML body. */
public class Request {
    final String method;
    final String url;
    final String destination;
    final Context context;
    final Document body;
    private boolean closed;

    public Request(String method, String url, String destination, Context context, Document body) {
        this.method = method;
        this.url = url;
        this.destination = destination;
        this.context = context == null ? new Context() : context;
        this.body = body;
    }

    public void close() throws IOException {
        closed = true;
    }
}
