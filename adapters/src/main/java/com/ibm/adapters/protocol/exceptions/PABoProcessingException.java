package com.ibm.adapters.protocol.exceptions;

/**
 * Class used to indicate there is an exception with the business
 * object.
 * 
 */
public class PABoProcessingException extends PAException
{
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

	/**
	 * Private, so code outside this class cannot create the exception with neither a message nor
	 * an original exception.
	 */
	private PABoProcessingException()
	{
		super("");
	}

	/**
	 * Constructor
	 */
	public PABoProcessingException(String message)
	{
		super(message);
	}

	/**
	 * Constructor
	 */
	public PABoProcessingException(String message, Exception originalException)
	{
		super(message, originalException);
	}

	public PABoProcessingException(Exception originalException)
	{
		super(originalException);
	}

}
