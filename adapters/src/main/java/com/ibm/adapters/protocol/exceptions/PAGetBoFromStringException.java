package com.ibm.adapters.protocol.exceptions;

public class PAGetBoFromStringException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  private String faultCode = null;
  /**
   * Separate from the message passed to the constructors. Both fault fields stay null until
   * setFaultCode or setFaultMessage is called.
   */
  private String faultMessage = null;

  /**
   * Constructor.
   */
  private PAGetBoFromStringException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGetBoFromStringException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGetBoFromStringException(Exception originalException)
  {
    // getMessage() returns null for this form, and getCause() does too, because the original
    // exception is held only in the PAException field.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGetBoFromStringException(String message, Exception originalException)
  {
    super(message, originalException);
  }
  
  /**
   * Returns the fault code text.
   * 
   * @return String - error code text
   */
  public String getFaultCode()
  {
  	return faultCode;
  }

    /**
     * Returns the fault message text.
     * 
     * @return String - message text
     */
   	public String getFaultMessage()
   	{
   		return faultMessage;
   	}

	/**
	 * Replaces any earlier value. Both fault setters store their argument unchecked, null
	 * included.
	 */
	public void setFaultCode(String string) {
		faultCode = string;
	}

	public void setFaultMessage(String string) {
		faultMessage = string;
	}

} // end of com.ibm.adapters.protocol.exceptions.PAGetBoFromStringException
