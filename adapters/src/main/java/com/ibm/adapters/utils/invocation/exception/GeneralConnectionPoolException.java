/*
 * Exception for connection pool failures, caught wherever an InvokerException is handled.
 */
package com.ibm.adapters.utils.invocation.exception;

public class GeneralConnectionPoolException extends InvokerException {

	//	Constant for Copyright.
	private static final String copyright = "(C) Copyright Example Vendor 2003.";


	/**
	 * The throwable is reachable through getApplicationException, not getCause.
	 */
	public GeneralConnectionPoolException(String message, Throwable th) {
		super(message, th);
	}

	public GeneralConnectionPoolException(String message) {
		super(message);
	}
}
