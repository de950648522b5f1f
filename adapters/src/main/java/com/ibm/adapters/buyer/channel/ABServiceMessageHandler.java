package com.ibm.adapters.buyer.channel;

import ariba.integration.channel.ServiceMessageHandler;

/**
 * Class used to handle service message type IDocs.
 * <p>
 * IDoc Roles Supported: Buyer
 * <p>
 **/
public class ABServiceMessageHandler extends ServiceMessageHandler {
	/**
	 * Adds nothing to ServiceMessageHandler; initialize is overridden with an empty body.
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	//
	// Methods
	//
	
	public void initialize() 
	{
	    // Don't do anything for the moment
	}
}
