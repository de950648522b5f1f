/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.http.client;

import java.net.URL;
import java.util.Map;

/** Supplies the credentials ("username", "password") the HTTP client answers a server's challenge with. */
public interface IAuthenticator {
    Map getAuthenticationInfo(URL url, String realm, String scheme);

    Map requestAuthenticationInfo(URL url, String realm, String scheme);
}
