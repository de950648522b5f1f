/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.http.client;

import java.io.IOException;
import org.eclipse.webdav.IResponse;
import org.w3c.dom.Document;

/** The server's answer: status line and, for a multistatus, the XML body. */
public class Response implements IResponse {
    private final int statusCode;
    private final String statusMessage;
    private final Document body;
    private boolean closed;

    Response(int statusCode, String statusMessage, Document body) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.body = body;
    }

    public int getStatusCode() { return statusCode; }
    public String getStatusMessage() { return statusMessage; }
    public boolean hasDocumentBody() { return body != null; }

    public Document getDocumentBody() throws IOException {
        if (closed) throw new IOException("Response closed");
        if (body == null) throw new IOException("No document body (" + statusCode + " " + statusMessage + ")");
        return body;
    }

    public void close() throws IOException {
        closed = true;
    }
}
