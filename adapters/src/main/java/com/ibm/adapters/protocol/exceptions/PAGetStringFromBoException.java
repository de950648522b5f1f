package com.ibm.adapters.protocol.exceptions;

public class PAGetStringFromBoException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  private String faultCode = null;
  /**
   * No constructor touches faultCode or faultMessage. Both are null until their setters are
   * called, independent of getMessage().
   */
  private String faultMessage = null;

  /**
   * Constructor.
   */
  private PAGetStringFromBoException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGetStringFromBoException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGetStringFromBoException(Exception originalException)
  {
    // Leaves getMessage() and both fault fields null. Only the original exception is kept.
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGetStringFromBoException(String message, Exception originalException)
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
	 * Stored as given, null or empty included. getFaultCode() returns exactly this value.
	 */
	public void setFaultCode(String string) {
		faultCode = string;
	}

	public void setFaultMessage(String string) {
		faultMessage = string;
	}

} // end of com.ibm.adapters.protocol.exceptions.PAGetStringFromBoException
