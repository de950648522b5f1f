/* Stand-in for the Eclipse WebDAV client library (org.eclipse.webdav, no registry serves it): only what the project calls. */
package org.eclipse.webdav.client;

/** The factory a DAV client is made with; the stand-in's client needs nothing from it. */
public class WebDAVFactory {
}
