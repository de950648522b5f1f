package com.valredor.connectors.JMS.Exceptions;

/**
 * A failure the connector cannot recover from by retrying the message, e.g. a response consumer that cannot
 * be created or a response selector that cannot be built.
 */
public class UnrecoverableProcessingException extends Exception {

	public UnrecoverableProcessingException(String message) {
		super(message);
	}
}
