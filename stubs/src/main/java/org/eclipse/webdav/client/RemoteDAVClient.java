/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.client;

import java.io.IOException;
import org.eclipse.webdav.IResponse;
import org.eclipse.webdav.http.client.HttpClient;
import org.eclipse.webdav.http.client.Request;
import org.eclipse.webdav.internal.kernel.Context;
import org.eclipse.webdav.internal.kernel.Locator;
import org.w3c.dom.Document;

/** The WebDAV methods, each sent as one request through the HTTP client. */
public class RemoteDAVClient {
    private final HttpClient httpClient;
    private boolean closed;

    /**
     * The factory argument is dropped in this stub, whereas the library's RemoteDAVClient keeps
     * it.
     */
    public RemoteDAVClient(WebDAVFactory factory, HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public IResponse propfind(Locator locator, Context context, Document document) throws IOException {
        return send(new Request("PROPFIND", locator.getResourceURL(), null, context, document));
    }

    public IResponse proppatch(Locator locator, Context context, Document document) throws IOException {
        return send(new Request("PROPPATCH", locator.getResourceURL(), null, context, document));
    }

    public IResponse move(Locator source, Locator destination, Context context, Document document) throws IOException {
        return send(new Request("MOVE", source.getResourceURL(), destination.getResourceURL(), context, document));
    }

    public IResponse delete(Locator locator, Context context) throws IOException {
        return send(new Request("DELETE", locator.getResourceURL(), null, context, null));
    }

    private IResponse send(Request request) throws IOException {
        if (closed) throw new IOException("DAV client closed");
        try {
            return httpClient.invoke(request);
        } finally {
            request.close();
        }
    }

    public void close() {
        closed = true;
    }
}
