/*
 * Base invocation exception carrying a message plus an optional application throwable.
 */
package com.ibm.adapters.utils.invocation.exception;

public class InvokerException extends java.lang.Exception {

	//	Constant for Copyright.
	private static final String copyright = "(C) Copyright Example Vendor 2003.";


	private Throwable applicationException = null;

	public InvokerException(String message) {
		super(message);
	}

	/**
	 * Only the message goes to the superclass, so getCause stays null and th is stored separately.
	 */
	public InvokerException(String message, Throwable th) {
		super(message);
		this.applicationException = th;
	}

	public Throwable getApplicationException() {
		return this.applicationException;
	}

	public void setApplicationException(Throwable th) {
		this.applicationException = th;
	}
}
