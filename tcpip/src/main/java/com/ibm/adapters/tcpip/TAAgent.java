/*
 * Fills the factory hooks of the agent base class for the TCP/IP adapter. It supplies a TAEngine
 * as the engine, a PABOHandler bound to the agent's engine for each business object, and a plain
 * PABoUtil.
 */
package com.ibm.adapters.tcpip;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PABOHandler;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PABoUtil;

/**
 * <p>This class extends the {@link com.ibm.adapters.protocol.PAAgent} base class
 * to provide the agent for the TCP/IP protocol adapter.</p>
 * 
 * @see com.ibm.adapters.protocol.PAAgent
 */
public class TAAgent extends PAAgent {

	public static final String copyright =
		"\n\n"
			+ "Licensed Materials - Property of Example Vendor\n"
			+ "5724-i47\n"
			+ "(C) Copyright Example Vendor 2004. All Rights Reserved.\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
			+ "restricted by GSA ADP Schedule Contract with Example Vendor.\n\n";
	
	protected PAEngine createAdapterEngine() {
		return new TAEngine();
	}
	
	/**
	 * No TCP/IP-specific agent setup is needed, so the hook is left empty.
	 */
	protected void customAgentInit() throws PAInitializationException {
	}

	/**
	 * The name is ignored: every business object gets the same kind of handler, and each call
	 * creates a new one.
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO(String p_boName) {
		return new PABOHandler(getPAEngine());
	}

	protected PABoUtil createBoUtilInstance() {
		return new PABoUtil();
	}
}
