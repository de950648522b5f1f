/*
 * Picks the default listener classes for the HTTP adapter.
 */
package com.ibm.adapters.http;

import com.ibm.adapters.protocol.PAProtocolListenerFramework;

public class HAProtocolListenerFramework extends PAProtocolListenerFramework
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	private static final String PL_HTTP_DEFAULT_IMPL_CLASS = "com.ibm.adapters.http.protocollisteners.http.Listener";
	private static final String PL_HTTPS_DEFAULT_IMPL_CLASS = "com.ibm.adapters.http.protocollisteners.https.Listener";


	/**
	 * Stores fully qualified class names in the inherited plHttpDefaultImplClass and
	 * plHttpsDefaultImplClass fields: the HTTP and HTTPS Listener classes of this adapter.
	 */
	protected void initProtocolDefaultImplClasses(){
 		plHttpDefaultImplClass = PL_HTTP_DEFAULT_IMPL_CLASS;//HTTP base Protocol-Listener type
 		plHttpsDefaultImplClass = PL_HTTPS_DEFAULT_IMPL_CLASS;//HTTPS base Protocol-Listener type
	}
}
