/*
 * Loader-specific InvokerException; the two-argument constructor keeps the throwable as the
 * application exception rather than the cause.
 */
package com.ibm.adapters.utils.invocation.exception;

public class LoaderException extends InvokerException {

	//	Constant for Copyright.
	private static final String copyright = "(C) Copyright Example Vendor 2003.";


	public LoaderException(String message, Throwable th) {
		super(message, th);
	}

	public LoaderException(String message) {
		super(message);
	}
}
