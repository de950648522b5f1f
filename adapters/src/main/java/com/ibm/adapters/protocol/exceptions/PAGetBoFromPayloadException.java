package com.ibm.adapters.protocol.exceptions;

public class PAGetBoFromPayloadException extends PAException
{
  public final static String COPYRIGHT = "(C) Copyright Example Vendor 2003.";

  private String faultCode = null;
  /**
   * The fault fields are filled only by their setters. Every constructor leaves both null,
   * whatever message or original exception it receives.
   */
  private String faultMessage = null;

  /**
   * Constructor.
   */
  private PAGetBoFromPayloadException()
  {
    super("");
  }

  /**
   * Constructor.
   * @param message - message text
   */
  public PAGetBoFromPayloadException(String message)
  {
    super(message);
  }

  /**
   * Constructor.
   * @param originalException - original exception throw.
   */
  public PAGetBoFromPayloadException(Exception originalException)
  {
    // This form leaves getMessage(), getFaultCode() and getFaultMessage() all null. The only
    // detail is in getOriginalException().
    super(originalException);
  }

  /**
   * Constructor.
   * @param message - message text
   * @param originalException - original exception throw.
   */
  public PAGetBoFromPayloadException(String message, Exception originalException)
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
	 * Stored as given, without any check for null or an empty string.
	 */
	public void setFaultCode(String string) {
		faultCode = string;
	}

	public void setFaultMessage(String string) {
		faultMessage = string;
	}

} // end of com.ibm.adapters.protocol.exceptions.PAGetBoFromPayloadException
