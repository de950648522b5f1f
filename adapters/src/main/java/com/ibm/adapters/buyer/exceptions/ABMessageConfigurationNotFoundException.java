package com.ibm.adapters.buyer.exceptions;

/**
 * This class extends exception class and will be thrown when mayor problems with
 * MessageConfiguration occur.
 */
public class ABMessageConfigurationNotFoundException extends java.lang.Exception {
	public static final String COPYRIGHT = "(C) Copyright Acme Widgets 2003.";

	/**
	 * Creates the exception without a message, so getMessage() returns null.
	 */
	public ABMessageConfigurationNotFoundException() {
		super();
	}

	/**
	 * Constructor defining the error message.
	 * @param msg Error message.
	 */
	public ABMessageConfigurationNotFoundException(String msg) {
		super(msg);
	}
}
