package com.ibm.adapters.protocol.protocolhandlers.jms;

import javax.jms.Message;

/**
 * Holds the response message or error state for a single request/response
 * exchange.
 * 
 */
public class RequestResponseHandler {

	//========================================================================
	// Class variables
	//========================================================================
	public static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2003.";

	//========================================================================
	// Variables
	//========================================================================
	/** Response JMS Message.
	  */
	private Message responseMessage = null;

	/** Diagnostic message for any Connector/Transport Errors.
	  */
	private String errorMessage = null;

	/** Flag to show if any Connector/Transport Error's have occured.
	  */
	private boolean errorFlag = false;

	//========================================================================
	// Methods
	//========================================================================
	/**
	 * @return	responseMessage
	 */
	public Message getResponseMessage() {
		// Stays null until the listener delivers a reply, and getResponse treats null as a
		// timeout.
		return responseMessage;
	}
	/**
	 * @param newResponseMessage	The responseMessage to set.
	 */
	public void setResponseMessage(Message newResponseMessage) {
		responseMessage = newResponseMessage;
	}

	/**
	 * @return	errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
	/**
	 * @param newErrorMessage	The errorMessage to set.
	 */
	public void setErrorMessage(String newErrorMessage) {
		errorMessage = newErrorMessage;
	}

	/**
	 * @param newErrorFlag	The errorFlag to set.
	 */
	public void setErrorFlag(boolean newErrorFlag) {
		// Set when the reply could not be committed. The reply message may be set as well, but the
		// caller checks this flag first, so the error wins.
		errorFlag = newErrorFlag;
	}
	/**
	 * @return	true if a Connector/Transport error has occured.
	 */
	public boolean isError() {
		// Writers set this while holding this object's monitor, the same one the waiting thread
		// waits on.
		return errorFlag;
	}

}
