package com.ibm.adapters.buyer.exceptions;

/**
 * This class extends exception class and will be thrown when
 * a remote object cannot be initialized.
 */
public class ABInitializationException extends java.lang.Exception {

	/**
	 * Constructor defining the error message.
	 * @param msg Error message.
	 */
	public ABInitializationException(String msg) {
		super(msg);
	}
}
