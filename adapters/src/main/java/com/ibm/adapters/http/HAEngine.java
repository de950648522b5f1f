/*
 * Engine for the HTTP adapter: its hooks create the HA listener and handler frameworks and run
 * proxy setup, then security setup.
 */
package com.ibm.adapters.http;

import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.PAProtocolHandlerFramework;
import com.ibm.adapters.protocol.PAProtocolListenerFramework;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;

public class HAEngine extends PAEngine
{
	public static final String COPYRIGHT =
		"(C) Copyright Sample Vendor 2003.";

	protected PAProtocolListenerFramework createPLF(){
		return new HAProtocolListenerFramework();
	}

	protected PAProtocolHandlerFramework createPHF(){
		return new HAProtocolHandlerFramework();
	}

	/**
	 * Both helpers are inherited from PAEngine; the proxy context is set up before the security
	 * context.
	 */
	protected void adapterSpecificInit() throws PAInitializationException{
		initProxyContext();
		initSecurityContext();
	}
}
