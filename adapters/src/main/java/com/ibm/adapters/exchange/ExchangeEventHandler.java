/*
 * Both fields are final and set to zero, so each accessor logs an entry trace and always returns
 * 0.
 */
package com.ibm.adapters.exchange;

public class ExchangeEventHandler {
    public static final String COPYRIGHT =
    	"(C) Copyright IBM Corporation 2003.";

	private final int pollQuantity = 0;

	private final int eventsReceived = 0;
	
	/* Accessors */
	int getEventsReceived(){
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEventHandler.getEventsReceived()");
		return eventsReceived; 	
	}
	
	int getPollQuantity(){
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEventHandler.getPollQuantity()");
			return pollQuantity;
	}
}
