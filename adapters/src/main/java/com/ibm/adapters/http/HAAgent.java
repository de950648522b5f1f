/*
 * Fits the generic PAAgent to the HTTP adapter by overriding its creation hooks, so the agent gets
 * an HAEngine, an HAAgentUtil and an HABoUtil. Every business object, whatever its name, is
 * handled by a PABOHandler bound to the agent's engine.
 */
package com.ibm.adapters.http;

import com.valredor.cwconnectorapi.CWConnectorBOHandler;
import com.ibm.adapters.http.util.HAAgentUtil;
import com.ibm.adapters.http.util.HABoUtil;
import com.ibm.adapters.protocol.PAAgent;
import com.ibm.adapters.protocol.PABOHandler;
import com.ibm.adapters.protocol.PAEngine;
import com.ibm.adapters.protocol.exceptions.PAInitializationException;
import com.ibm.adapters.protocol.util.PAAgentUtil;
import com.ibm.adapters.protocol.util.PABoUtil;

/**
* Overwrites + extends methods, from the PAAgent level, due to adapter specific differences.
*/

public class HAAgent extends PAAgent
{
  /**
   * our copyright
   */
  public final static String COPYRIGHT =
    "\n\nLicensed Materials - Property of Sample Vendor\n5724-D17 5724-H09 5724-H49\n" + 
    "(C) Copyright Sample Vendor 2003,2004. All Rights Reserved.\n" + 
    "US Government Users Restricted Rights - Use, duplication or disclosure\n" + 
    "restricted by GSA ADP Schedule Contract with Sample Vendor.\n\n";

	protected PAEngine createAdapterEngine(){
		return new HAEngine();
	}

	/**
	 * Left empty, so the HTTP adapter adds no initialization step and never throws from here.
	 */
	protected void customAgentInit() throws PAInitializationException{
		//HA connector specific initialization logic should be added here
	}

	/**
	 * boName is ignored; each call builds a new handler over the same engine returned by
	 * getPAEngine.
	 */
	public CWConnectorBOHandler getConnectorBOHandlerForBO( String boName)
	{
		return new PABOHandler(getPAEngine());
	}

	protected PAAgentUtil createAgentUtilInstance() {
		return new HAAgentUtil();
	}
	
	protected PABoUtil createBoUtilInstance() {
		return new HABoUtil();
	}
}
