/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.http.client;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Sends requests to the in-memory mail store (MailStore) that stands for the server named in the URL,
 * answering its Basic challenge with the authenticator's credentials.
 */
public class HttpClient {
    private IAuthenticator authenticator;
    private boolean closed;

    public void setAuthenticator(IAuthenticator authenticator) { this.authenticator = authenticator; }

    public Response invoke(Request request) throws IOException {
        if (closed) throw new IOException("HTTP client closed");
        URL url = new URL(request.url);
        MailStore server = MailStore.serving(url);
        Map credentials = null;
        if (server.challenges() && authenticator != null) {
            credentials = authenticator.getAuthenticationInfo(url, url.getHost(), "Basic");
            if (credentials == null) credentials = authenticator.requestAuthenticationInfo(url, url.getHost(), "Basic");
        }
        return server.handle(request, credentials);
    }

    public void close() {
        closed = true;
    }
}
