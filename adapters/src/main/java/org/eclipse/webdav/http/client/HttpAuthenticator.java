package org.eclipse.webdav.http.client;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The HttpAuthenticator maintains security information. Additional
 * information can be added with the {@link #addAuthenticationInfo(Map)}
 * method. The authentication information is returned for basic
 * authentication.
 */
public class HttpAuthenticator implements IAuthenticator {
	/**
	 * One map serves every URL, realm and scheme, so entries added for one server are returned for
	 * all of them.
	 */
	private Map authenticationInfo = new HashMap();

	/**
	 * Add authentication info. This method acts on the
	 * authenticationInfo field.
	 * <p>
	 * 
	 * @param url the base url that will be used
	 * @param realm the protection realm
	 * @param scheme the authentication scheme that was retrieved
	 *            from the server
	 * @param authInfo the authentication information,for instance
	 *            username, password
	 */
	public void addAuthenticationInfo(URL url, String realm,
			String scheme, Map authInfo) {
		// url, realm and scheme are ignored, and entries with existing keys are overwritten.
		if (authInfo != null)
			authenticationInfo.putAll(authInfo);
	}

	/**
	 * Add the given information to the currently cached list of
	 * authentication info.
	 * <p>
	 * 
	 * @param authInfo a Map of objects required by this
	 *            authenticator. Contents depend on the realm
	 */
	public void addAuthenticationInfo(Map authInfo) {
		// Unlike the four-argument form, this one does not skip a null map.
		authenticationInfo.putAll(authInfo);
	}

	/**
	 * Does nothing.
	 */
	public void addProtectionSpace(URL url, String realm) {
	}

	/**
	 * Get the authentication info. The method acts on the
	 * authenticationInfo field. It returns the cached
	 * authentication info for the Basic scheme, otherwise null.
	 * <p>
	 * 
	 * @param url the base url to check for
	 * @param realm the protection realm which is being checked for
	 * @param scheme the authentication scheme
	 * @return AuthenticationInfo
	 * @see org.eclipse.webdav.http.client.IAuthenticator#getAuthenticationInfo(java.net.URL,
	 *      java.lang.String, java.lang.String)
	 */
	public Map getAuthenticationInfo(URL url, String realm,
			String scheme) {
		if ("Basic".equals(scheme))
			return authenticationInfo;
		return null;
	}

	/**
	 * Get the protection space for the given path.
	 * <p>
	 * 
	 * @param url the base path to check for
	 * @return String the protection space
	 * @see org.eclipse.webdav.http.client.IAuthenticator#getProtectionSpace(java.net.URL)
	 */
	public String getProtectionSpace(URL url) {
		// Returns the same value for every URL; url is not consulted.
		return ""; //$NON-NLS-1$
	}

	/**
	 * Request appropriate authentication info. It returns the
	 * cached authenticationInfo.
	 * <p>
	 * 
	 * @param url the destination the request proxy has sent a
	 *            particular request to
	 * @param realm the type of information being exchanged
	 * @param scheme the authentication scheme
	 * @return Map
	 */
	public Map requestAuthenticationInfo(URL url, String realm,
			String scheme) {
		// Returns the live cached map without prompting, ignoring url, realm and scheme. Changes
		// the caller makes to it alter the cache.
		return authenticationInfo;
	}
}
