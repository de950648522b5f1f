/*
 * Holds one connector event: its numeric id, its event type, the message URL, an upper-cased
 * event-message href, an optional message type and a conflict flag. Each accessor except
 * isConflict logs an entry trace at level 4.
 */
package com.ibm.adapters.exchange;

import com.valredor.cwconnectorapi.CWConnectorEvent;

public class ExchangeEvent extends CWConnectorEvent {
	private ExchangeEventType type;
	private int iD;
	private String eventMessageHref;
	private String messageType;
	private String messageURL;
	private boolean inConflict;
	
	/* Initializers */
    ExchangeEvent( int id, ExchangeEventType eType, String strMessageURL,
            String eventMsgHref, boolean bInConflict)
    {
        iD = id;
        type = eType;
        messageURL = strMessageURL;
        // Upper-cased on storage, so later comparisons on the href ignore case; a null href throws
        // NullPointerException.
        eventMessageHref = eventMsgHref.toUpperCase();
        // Stays empty unless the six-argument constructor sets it.
        messageType = "";
        inConflict = bInConflict;      
    }

    ExchangeEvent( int id, ExchangeEventType eType, String strMessageURL,
            String eventMsgHref, String strMessageType, boolean bInConflict)
    {
        this( id, eType, strMessageURL, eventMsgHref, bInConflict);
        messageType = strMessageType;
	}
	
	/* Accessors */
	public String getEventID() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getEventID()");
		// The id as a decimal string, so 42 gives "42"; getID returns the same value as an int.
		return String.valueOf(iD);
	}
	
	public String getMsgID() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getMsgID()");
		// Returns the same field as getMessageURL.
		return messageURL;
	}
	
	public ExchangeEventType getType() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getType()");
		return type;
	}
	
	public String getEventMessageHref() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getEventMessageHref()");
		return eventMessageHref;
	}
	
	public String getMessageType() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getMessageType()");
		return messageType; 
	}
	
	
	public String getMessageURL() {
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getMessageURL()");
		return messageURL;
	}
	
	public int getID(){
		ExchangeConnectorAgent.trace(
			4,
			"Entering ExchangeEvent.getID()");
			return iD; 
	}
	
	public boolean isConflict(){
		return inConflict;
	}

}
