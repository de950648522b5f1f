/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav;

/** What a WebDAV method hands back; the HTTP client's Response is the one kind. */
public interface IResponse {
}
