package com.ibm.adapters.buyer.exceptions;

/**
 * This class extends exception class and will be thrown when
 * no reply callback is registered for a reply key.
 */
public class ABKeyNotFoundException extends java.lang.Exception {

	/**
	 * Constructor defining the error message.
	 * @param msg Error message.
	 */
	public ABKeyNotFoundException(String msg) {
		super(msg);
	}
}
