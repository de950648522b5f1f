package com.ibm.adapters.protocol.exceptions;

/**
 * A catch for PAException also catches this type, so a catch for this type must come before a
 * PAException catch.
 */
public class PAMTRProcessingException extends PAException {

	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	/**
	 * Constructor.
	 */
	private PAMTRProcessingException() {
		super("");
	}

	/**
	 * Constructor.
	 * 
	 * @param message -
	 *            message text
	 */
	public PAMTRProcessingException(String message) {
		super(message);
	}

	/**
	 * Constructor.
	 * 
	 * @param originalException -
	 *            original exception throw.
	 */
	public PAMTRProcessingException(Exception originalException) {
		// No message is passed up, so getMessage() is null. getCause() is also null, because the
		// original is held only in the PAException field.
		super(originalException);
	}


	/**
	 * Constructor.
	 * 
	 * @param message -
	 *            message text
	 * @param originalException -
	 *            original exception throw.
	 */
	public PAMTRProcessingException(String message, Exception originalException) {
		super(message, originalException);
	}

} // end of com.ibm.adapters.protocol.exceptions.PAMTRProcessingException
