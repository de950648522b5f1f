/*
 * Transformer-specific InvokerException; like its siblings, the two-argument form stores the
 * throwable as the application exception, not the cause.
 */
package com.ibm.adapters.utils.invocation.exception;

public class TransformerException extends InvokerException {

	//	Constant for Copyright.
	private static final String copyright = "(C) Copyright Example Vendor 2003.";


	public TransformerException(String message, Throwable th) {
		super(message, th);
	}

	public TransformerException(String message) {
		super(message);
	}
}
